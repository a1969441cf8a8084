/*
 * Builds the "SendPinCode" POST request, puts the customer ID and the distributed transaction
 * token into its body, and wraps each reply in a SendPinResponse, built either from a known result
 * code and text or from the response stream.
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

public class SendPinRequest extends BaseMTermPostRequest {

    private final String customerId;
    private final String transactionId;

    public SendPinRequest(DeviceInfo deviceInfo, UserInfo userInfo, String customerId, String transactionId) {
        super("SendPinCode", deviceInfo, userInfo);
        this.customerId = customerId;
        this.transactionId = transactionId;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject requestJSOb) {
        // A null body is left alone, and a JSONException is only logged, so the request can go out
        // without these fields.
        if (requestJSOb != null) {
            try {
                // JSONObject.put with a null value removes the key, so a null customerId or
                // transactionId leaves that field out instead of sending JSON null.
                requestJSOb.put("CustomerID", customerId);
                requestJSOb.put("DistributedTransactionToken", transactionId);
            } catch (JSONException e) {
                Log.e(this, e.toString());
            }
        }
    }

    /**
     * Both overloads create a new SendPinResponse, and that response's parse reads nothing from
     * the body.
     */
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultStringValue) {
        SendPinResponse response = new SendPinResponse();
        response.init(resultCode, resultStringValue);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream responseStream) {
        SendPinResponse response = new SendPinResponse();
        response.init(responseStream);
        return response;
    }
}
