/*
 * Builds the "GetTranslations" post request, which has no body fields of its own, and turns its
 * outcome into a GetTranslationsResponse. The constructor sets the operation name and then the
 * default headers. One getResponse overload builds a response from a result code and message. The
 * other hands the reply stream to the response's init for parsing.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class GetTranslationsRequest extends BaseMTermPostRequest {

    public GetTranslationsRequest(DeviceInfo deviceInfo, UserInfo currentUserInfo) {
        super("GetTranslations", deviceInfo, currentUserInfo);

        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jsonData) {
        // No additional Data needed.
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        GetTranslationsResponse response = new GetTranslationsResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetTranslationsResponse response = new GetTranslationsResponse();
        response.init(inputStream);
        return response;
    }
}
