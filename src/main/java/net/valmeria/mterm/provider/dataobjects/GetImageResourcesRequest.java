/*
 * Builds the GetImageResources POST request, which adds nothing of its own to the body, and wraps
 * either a failure code or the reply stream in a GetImageResourcesResponse.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class GetImageResourcesRequest extends BaseMTermPostRequest {

    public GetImageResourcesRequest(DeviceInfo deviceInfo, UserInfo userData) {
        super("GetImageResources", deviceInfo, userData);
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject body) {
        // the request has no additional body content
    }

    /**
     * Used when there is no reply body: the response is built from a result code and a message
     * instead of a stream.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        GetImageResourcesResponse response = new GetImageResourcesResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream responseInputStream) {
        GetImageResourcesResponse response = new GetImageResourcesResponse();
        response.init(responseInputStream);
        return response;
    }

}
