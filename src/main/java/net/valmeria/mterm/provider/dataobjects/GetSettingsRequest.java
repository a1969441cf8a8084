/*
 * Builds the "GetSettings" post request, which sends only the base request's fields, and turns its
 * outcome into a GetSettingsResponse. The constructor names the operation and then fills the
 * default headers. The first getResponse overload wraps a result code and message without parsing
 * anything. The second overload passes the reply stream to the new response's init.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class GetSettingsRequest extends BaseMTermPostRequest {

    public GetSettingsRequest(DeviceInfo deviceInfo, UserInfo currentUserInfo) {
        super("GetSettings", deviceInfo, currentUserInfo);

        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jsonData) {
        // No additional Data needed.
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        GetSettingsResponse response = new GetSettingsResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetSettingsResponse response = new GetSettingsResponse();
        response.init(inputStream);
        return response;
    }
}
