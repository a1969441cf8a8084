/*
 * Builds the GetDailyTransactions POST request from device and user info with no extra body
 * fields, and returns a GetDailyTransactionsResponse on both reply paths.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class GetDailyTransactionsRequest extends BaseMTermPostRequest {

    public GetDailyTransactionsRequest(DeviceInfo info, UserInfo userData) {
        super("GetDailyTransactions", info, userData);

        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jObject) {

    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode result, String message) {
        GetDailyTransactionsResponse response = new GetDailyTransactionsResponse();
        response.init(result, message);

        return response;
    }

    /**
     * Each call creates a new response and gives it the stream to initialise; nothing is kept on
     * the request.
     */
    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetDailyTransactionsResponse response = new GetDailyTransactionsResponse();
        response.init(inputStream);

        return response;
    }
}
