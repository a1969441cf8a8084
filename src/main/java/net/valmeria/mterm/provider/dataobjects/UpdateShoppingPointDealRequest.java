/*
 * Builds the "UpdateShoppingPointDeal" POST request from a CreateDealSummary, handing the whole
 * body layout to JSONHelper.createDealRequest, and wraps each reply in
 * UpdateShoppingPointDealResponse.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateShoppingPointDealRequest extends BaseMTermPostRequest
{
    private String distributedTransactionToken = null;
    private CreateDealSummary summary;


    public UpdateShoppingPointDealRequest(DeviceInfo deviceInfo, UserInfo userInfo, CreateDealSummary summary, String distributedTransactionToken)
    {
        super("UpdateShoppingPointDeal",deviceInfo, userInfo);
        this.summary = summary;
        this.distributedTransactionToken = distributedTransactionToken;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject requestJSOb)
    {
        try
        {
            // The fields in the body are whatever createDealRequest writes for the summary; a
            // JSONException from it is only printed, so the request can go out with a partly
            // filled body.
            JSONHelper.createDealRequest(requestJSOb, summary);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Both overloads create a new UpdateShoppingPointDealResponse, this one from a known result
     * code and text and the next one from the stream.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultStringValue)
    {
        UpdateShoppingPointDealResponse response = new UpdateShoppingPointDealResponse();
        response.init(resultCode, resultStringValue);

        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream responseStream)
    {
        UpdateShoppingPointDealResponse response = new UpdateShoppingPointDealResponse();
        response.init(responseStream);

        return response;
    }
}
