/*
 * Reads VoucherNumber from a redemption reply and exposes it through a getter and setter.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

public class RedeemVoucherAndSubmitTurnoverResponse extends BaseJSONResponse {
    
        String voucherNumber;

    @Override
    protected void parse(JSONObject jsonObject) {
        if(jsonObject!=null){
            // optString gives "" when the key is missing, so a parsed reply without it leaves an
            // empty string, not null. The field stays null only when jsonObject is null.
            this.voucherNumber = jsonObject.optString("VoucherNumber");
        }
    }

	public String getVoucherNumber() {
		return voucherNumber;
	}

	public void setVoucherNumber(String voucherNumber) {
		this.voucherNumber = voucherNumber;
	}
    
    

}
