/*
 * Builds the POST request "ValidateCardOrCustomerAndGetCustomer", which sends one number that may
 * be either a customer number or a card number, together with the dealer number. Both getResponse
 * overloads pass the submitted number into the response, so the response keeps it as
 * getScannedNumber even when parsing fails.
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

public class ValidateCardNumberOrCustomerNumberRequest extends BaseMTermPostRequest {
    private final String customerNumberOrCardNumber;
    private final long dealerNumber;

    public ValidateCardNumberOrCustomerNumberRequest(DeviceInfo deviceInfo, UserInfo userData, String customerOrCardNumber, long dealerNumber) {
        super("ValidateCardOrCustomerAndGetCustomer", deviceInfo, userData);
        this.customerNumberOrCardNumber = customerOrCardNumber;
        this.dealerNumber = dealerNumber;
        setDefaultHeaderFields();
    }

    @Override
	protected void setAdditionalRequestBody(JSONObject requestJsonObj) {
        try {
            // The number goes out exactly as entered under a single key. This code does not tell a
            // card number from a customer number.
            requestJsonObj.put("CustomerNumberOrCardNumber", customerNumberOrCardNumber);
            // DealerNumber is always sent, even when it is 0, unlike
            // ValidateCashbackCardNumberRequest, which leaves out a zero dealer number.
            requestJsonObj.put("DealerNumber", dealerNumber);
        } catch (JSONException e) {
            // A failed put is only logged, so the request is still sent with whatever keys were
            // added before it.
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage) {
        ValidateCardNumberOrCustomerNumberResponse response = new ValidateCardNumberOrCustomerNumberResponse(customerNumberOrCardNumber);
        response.init(resultCode, resultMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        ValidateCardNumberOrCustomerNumberResponse response = new ValidateCardNumberOrCustomerNumberResponse(customerNumberOrCardNumber);
        response.init(inputStream);
        return response;
    }
}
