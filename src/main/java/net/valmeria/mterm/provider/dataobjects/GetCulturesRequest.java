/*
 * Builds the GetCultures POST request, which adds no fields of its own to the body, and maps the
 * reply to GetCulturesResponse through either a result code and message or an input stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

/**
 * Requests all available cultures.
 */
public class GetCulturesRequest extends BaseMTermPostRequest{

    public GetCulturesRequest(DeviceInfo info, UserInfo userData) {
        super("GetCultures", info, userData);

        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jObject) {

    }

    /**
     * Returns a new GetCulturesResponse initialised with the given code and message instead of a
     * stream.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode result, String message) {
        GetCulturesResponse response = new GetCulturesResponse();
        response.init(result, message);

        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetCulturesResponse response = new GetCulturesResponse();
        response.init(inputStream);

        return response;
    }
}
