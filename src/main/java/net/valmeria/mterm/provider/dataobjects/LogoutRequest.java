/*
 * Sends the Logout call with only the base request body and header fields, and wraps either the
 * reply or a failure result in a LogoutResponse.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class LogoutRequest extends BaseMTermPostRequest {

	public LogoutRequest(final DeviceInfo deviceInfo, final UserInfo userData) {
		super("Logout", deviceInfo, userData);
		setDefaultHeaderFields();
	}

    @Override
    protected void setAdditionalRequestBody(JSONObject json) {
        // nothing	
    }
    
    /**
     * Each overload creates a fresh LogoutResponse. This one fills it from a result code and
     * message, and the one below fills it from the reply stream.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        LogoutResponse response = new LogoutResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        LogoutResponse response = new LogoutResponse();
        response.init(inputStream);
        return response;
    }
	
}
