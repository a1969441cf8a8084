/*
 * Builds the "ToggleDealActiveness" POST request, whose body carries only the deal ID, and wraps
 * each reply in a ToggleDealActivenessResponse.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ToggleDealActivenessRequest extends BaseMTermPostRequest
{

    private String dealId;

    public ToggleDealActivenessRequest(DeviceInfo deviceInfo, UserInfo userInfo, String dealID)
    {
        super("ToggleDealActiveness", deviceInfo, userInfo);
        this.dealId = dealID;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject requestJSOb)
    {
        // A JSONException is swallowed without any logging, and a null dealId removes the key, so
        // either case sends a body without DealID; requestJSOb must not be null.
        try
        {
            requestJSOb.put("DealID", dealId);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Both overloads return a new response, this one from an already known result code and text,
     * the next one by parsing the stream.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultStringValue)
    {
        ToggleDealActivenessResponse resp = new ToggleDealActivenessResponse();
        resp.init(resultCode, resultStringValue);

        return resp;
    }

    @Override
    public BaseResponse getResponse(InputStream responseStream)
    {
        ToggleDealActivenessResponse resp = new ToggleDealActivenessResponse();
        resp.init(responseStream);

        return resp;
    }

}
