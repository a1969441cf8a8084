/*
 * Reads the AgreementText string from the reply. If the key is missing, getString throws,
 * agreementText stays null and the response is marked as a business error.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the JSON response from the server on GetDataSharingAgreement
 */
public class GetDataSharingAgreementResponse extends BaseJSONResponse {

    private String agreementText;

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            this.agreementText = jsonObject.getString("AgreementText");
        } catch (JSONException e) {
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "Login JSON Object could not be parsed.", e);
        }
    }

    /**
     * Null when parsing failed or has not run.
     */
    public String getAgreementText() {
        return agreementText;
    }
}
