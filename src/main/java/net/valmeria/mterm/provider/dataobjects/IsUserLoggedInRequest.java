/*
 * Builds the "IsUserLoggedIn" post request, which sends no fields beyond the base request's, and
 * pairs it with an IsUserLoggedInResponse. The constructor names the operation and sets the
 * default headers. One getResponse overload wraps a result code and message, and the other passes
 * the reply stream to the response's init.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class IsUserLoggedInRequest extends BaseMTermPostRequest {

    public IsUserLoggedInRequest(DeviceInfo deviceInfo, UserInfo currentUserInfo) {
        super("IsUserLoggedIn", deviceInfo, currentUserInfo);
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jsonData) {
        // No additional Data needed.
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        IsUserLoggedInResponse response = new IsUserLoggedInResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        IsUserLoggedInResponse response = new IsUserLoggedInResponse();
        response.init(inputStream);
        return response;
    }
}
