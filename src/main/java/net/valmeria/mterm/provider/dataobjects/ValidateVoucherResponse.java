/*
 * Extracts the VoucherToRedeem object from the reply and turns it into a VoucherToRedeemSummary
 * through VoucherToRedeemSummaryImpl.createFromJSON. Any failure leaves no voucher and marks the
 * result a business error.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummaryImpl;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class ValidateVoucherResponse extends BaseJSONResponse {

    private VoucherToRedeemSummary voucherToRedeem;

    @Override
    protected void parse(JSONObject responseJSON) {
        try {
            // getJSONObject throws when the key is missing or is not an object. Because the catch
            // takes every Exception, an error thrown inside createFromJSON is handled the same
            // way: the result code becomes a business error and voucherToRedeem stays null.
            voucherToRedeem = VoucherToRedeemSummaryImpl.createFromJSON(responseJSON.getJSONObject("VoucherToRedeem"));
        } catch (Exception e) {
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "VoucherToRedeem JSON Object is null.", e);
        }
    }

    /**
     * Null whenever parse failed or was never run.
     */
    public VoucherToRedeemSummary getVoucherToRedeem() { return voucherToRedeem; }
}
