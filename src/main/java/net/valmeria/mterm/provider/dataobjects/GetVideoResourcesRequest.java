/*
 * Builds the "GetVideoResources" post request, which adds nothing to the base body, and turns its
 * outcome into a GetVideoResourcesResponse. The constructor passes the operation name to the base
 * class and then sets the default headers. The getResponse overloads build a response either from
 * a result code and message or from the reply stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class GetVideoResourcesRequest extends BaseMTermPostRequest {

    public GetVideoResourcesRequest(DeviceInfo deviceInfo, UserInfo currentUserInfo) {
        super("GetVideoResources", deviceInfo, currentUserInfo);

        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jsonData) {
        // No additional Data needed.
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        GetVideoResourcesResponse response = new GetVideoResourcesResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetVideoResourcesResponse response = new GetVideoResourcesResponse();
        response.init(inputStream);
        return response;
    }
}
