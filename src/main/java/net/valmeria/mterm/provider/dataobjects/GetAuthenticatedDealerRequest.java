/*
 * Builds the GetAuthenticatedDealer2 POST request from device and user info and maps the server's
 * reply to a GetAuthenticatedDealerResponse. setAdditionalRequestBody is empty, so the body gets
 * no request-specific fields.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

/**
 * This class represents the GetAuthenticatedDealer request.
 */
public class GetAuthenticatedDealerRequest extends BaseMTermPostRequest {

    public GetAuthenticatedDealerRequest(DeviceInfo info, UserInfo userData) {
        super("GetAuthenticatedDealer2",info,userData);
        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jObject) {

    }

    /**
     * Both overloads return a new GetAuthenticatedDealerResponse. This one is initialised from a
     * result code and message, the other from the input stream.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode result, String message) {
        GetAuthenticatedDealerResponse response = new GetAuthenticatedDealerResponse();
        response.init(result, message);

        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetAuthenticatedDealerResponse response = new GetAuthenticatedDealerResponse();
        response.init(inputStream);

        return response;
    }
}
