/*
 * Builds the POST request "ValidatePassword", which carries a password and a dealer login ID in
 * the JSON body, and wraps the reply in a ValidatePasswordResponse. That response parses no
 * fields, so the outcome is only what BaseJSONResponse keeps, such as its resultCode field.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidatePasswordRequest extends BaseMTermPostRequest {

    private final String password;
    private final String dealerLoginId;

    public ValidatePasswordRequest(DeviceInfo deviceInfo, UserInfo userData, String password, String dealerLoginID) {
        super("ValidatePassword", deviceInfo, userData);

        this.password = password;
        this.dealerLoginId = dealerLoginID;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject requestJsonObj) {
        try {
            // Both values are put as given. A null value makes org.json drop the key instead of
            // sending JSON null.
            requestJsonObj.put("Password", password);
            requestJsonObj.put("DealerLoginID", dealerLoginId);
        } catch (JSONException e) {
            // The error is only logged, and the request is still sent.
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage) {
        // Built from a code and message alone; there is no body to parse.
        ValidatePasswordResponse response = new ValidatePasswordResponse();
        response.init(resultCode, resultMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        ValidatePasswordResponse response = new ValidatePasswordResponse();
        response.init(inputStream);
        return response;
    }

}
