/*
 * Builds the "Login3" post request, which carries a username, password and dealer number, and
 * pairs it with a LoginResponse. The three values are fixed at construction and added to the body
 * by setAdditionalRequestBody. getResponse wraps either a result code and message or the reply
 * stream.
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

public class LoginRequest extends BaseMTermPostRequest {

    /**
     * The three values are final and set once, so a given LoginRequest always sends the same ones.
     */
    private final String username;
    private final String password;
    private final String dealerNumber;


    public LoginRequest(DeviceInfo deviceInfo, UserInfo currentUserInfo, String username, String password, String dealerNumber) {
        super("Login3", deviceInfo, currentUserInfo);
        this.username = username;
        this.password = password;
        this.dealerNumber = dealerNumber;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jsonData) {
        // The three puts share one try block. A JSON failure therefore stops at the failing key
        // and leaves the later keys out of the body, and the error is logged, not rethrown.
        try {
            jsonData.put("Username", this.username);
            jsonData.put("Password", this.password);
            jsonData.put("DealerNumber", this.dealerNumber);
        } catch (JSONException e) {
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        LoginResponse response = new LoginResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        LoginResponse response = new LoginResponse();
        response.init(inputStream);
        return response;
    }
}
