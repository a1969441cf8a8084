/*
 * Builds the "GetAllDeals" POST request, whose only body field of its own is the IsActive flag. It
 * creates GetAllDealsResponse objects from a result code and message or from the reply stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllDealsRequest extends BaseMTermPostRequest {

    private final boolean active;

    public GetAllDealsRequest(DeviceInfo deviceInfo, UserInfo userData, boolean isActive) {
        super("GetAllDeals", deviceInfo, userData);
        this.active = isActive;
        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject json) {
        // A JSONException here is dropped without logging and leaves the body without IsActive.
        try {
            json.put("IsActive", this.active);

        } catch (JSONException e) {
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage) {
        GetAllDealsResponse response = new GetAllDealsResponse();
        response.init(resultCode, resultMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream can) {
        GetAllDealsResponse response = new GetAllDealsResponse();
        response.init(can);
        return response;
    }
}
