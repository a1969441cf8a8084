/*
 * Builds the "SendSms" POST request, which carries a turnover ID and the distributed transaction
 * token in its body, and turns each reply into a SendSmsResponse, either from a result code and
 * text or by reading the stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsRequest extends BaseMTermPostRequest {

    private final String turnoverId;
    private final String transactionId;

    public SendSmsRequest(DeviceInfo deviceInfo, UserInfo userInfo, String turnoverId, String transactionId) {
        super("SendSms", deviceInfo, userInfo);
        this.turnoverId = turnoverId;
        this.transactionId = transactionId;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject requestJSOb) {
        // The body is filled only when it is not null; a JSONException is logged and not rethrown,
        // so fields may be missing.
        if (requestJSOb != null) {
            try {
                // put with a null value deletes the key, so a null turnoverId or transactionId is
                // left out of the body instead of being sent as JSON null.
                requestJSOb.put("TurnoverID", turnoverId);
                requestJSOb.put("DistributedTransactionToken", transactionId);
            } catch (JSONException e) {
                Log.e(this, e.toString());
            }
        }
    }

    /**
     * Each call returns a new SendSmsResponse; this overload takes a known outcome, the next one
     * parses the stream.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultStringValue) {
        SendSmsResponse response = new SendSmsResponse();
        response.init(resultCode, resultStringValue);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream responseStream) {
        SendSmsResponse response = new SendSmsResponse();
        response.init(responseStream);
        return response;
    }
}
