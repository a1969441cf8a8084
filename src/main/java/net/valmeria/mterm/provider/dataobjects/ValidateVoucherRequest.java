/*
 * Builds the POST request "ValidateVoucher", which sends one voucher number, and wraps the reply
 * in a ValidateVoucherResponse, which extracts the VoucherToRedeem object. The body gets a single
 * key beyond what the base class adds.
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

public class ValidateVoucherRequest extends BaseMTermPostRequest {
    private final String voucherNumber;

    public ValidateVoucherRequest(DeviceInfo deviceInfo, UserInfo userData, String voucherNumber) {
        super("ValidateVoucher", deviceInfo, userData);
        this.voucherNumber = voucherNumber;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject requestJsonObj) {
        try {
            // A null voucherNumber drops the key instead of sending JSON null.
            requestJsonObj.put("VoucherNumber", voucherNumber);
        } catch (JSONException e) {
            // The error is only logged, and the request is still sent.
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage) {
        // Built from a code and message alone, so getVoucherToRedeem returns null.
        ValidateVoucherResponse response = new ValidateVoucherResponse();
        response.init(resultCode, resultMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        ValidateVoucherResponse response = new ValidateVoucherResponse();
        response.init(inputStream);
        return response;
    }
}
