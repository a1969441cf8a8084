/*
 * Builds the POST request "ValidateCashbackCardNumber", which asks the server to check one
 * cashback card number, optionally for a given dealer. Both getResponse overloads hand the stored
 * card number to the response, because ValidateCashbackCardNumberResponse parses nothing from the
 * reply body and only returns that number.
 */
package net.valmeria.mterm.provider.dataobjects;

import android.support.annotation.Nullable;

import java.io.InputStream;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateCashbackCardNumberRequest extends BaseMTermPostRequest {
    private final String cardNumber;
    private final long dealerNumber;

    public ValidateCashbackCardNumberRequest(DeviceInfo deviceInfo,
                                             UserInfo userData,
                                             String cardNumber,
                                             @Nullable long dealerNumber) {
        super("ValidateCashbackCardNumber", deviceInfo, userData);
        this.cardNumber = cardNumber;
        this.dealerNumber = dealerNumber;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject requestJsonObj) {
        try {
            requestJsonObj.put("CardNumber", cardNumber);
            // A dealer number of 0 leaves the DealerNumber key out of the body entirely. For
            // example, 0L sends only CardNumber, while 4711L sends both keys.
            if (dealerNumber != 0L) {
                requestJsonObj.put("DealerNumber", dealerNumber);
            }
        } catch (JSONException e) {
            // The error is only logged, so the request is still sent with whatever was added.
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage) {
        // The response gets the card number this request sent, not one read from the server.
        ValidateCashbackCardNumberResponse response = new ValidateCashbackCardNumberResponse(cardNumber);
        response.init(resultCode, resultMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        ValidateCashbackCardNumberResponse response = new ValidateCashbackCardNumberResponse(cardNumber);
        response.init(inputStream);
        return response;
    }
}
