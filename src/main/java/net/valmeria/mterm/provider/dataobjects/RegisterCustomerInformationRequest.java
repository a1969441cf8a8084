/*
 * Builds the POST request that sends a dealer number, country, culture and cooperation type to the
 * RegisterCustomerInformation call, and pairs it with RegisterCustomerInformationResponse. The
 * constructor stores the four values and then calls setDefaultHeaderFields.
 * setAdditionalRequestBody later copies the values into the JSON body. The two getResponse
 * overloads build the typed response either from a result code and message or by reading the reply
 * stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCustomerInformationRequest extends BaseMTermPostRequest {

    private long dealerNumber;
    private String countryID;
    private String cultureID;
    private int cooperationTypeId;

    public RegisterCustomerInformationRequest(DeviceInfo deviceInfo, UserInfo userData,
                                              long dealerNumber, String countryID, String cultureID, int cooperationTypeIDInt) {
        // The request name is handed to the base class together with the device and user data.
        super("RegisterCustomerInformation", deviceInfo, userData);
        this.dealerNumber = dealerNumber;
        this.countryID = countryID;
        this.cultureID = cultureID;
        this.cooperationTypeId = cooperationTypeIDInt;
        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jsonRequest) {

        // A JSONException here is swallowed, so keys put before the failing one stay in the body
        // and the rest are missing.
        try {
            jsonRequest.put("DealerNumber", this.dealerNumber);
            jsonRequest.put("CultureID", this.cultureID);
            jsonRequest.put("CountryID", this.countryID);
            jsonRequest.put("CooperationTypeID", this.cooperationTypeId);

            jsonRequest.put("WebsiteTenant", null);

        } catch (JSONException e) {
            //ignored
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode code, String msg) {
        RegisterCustomerInformationResponse response = new RegisterCustomerInformationResponse();
        response.init(code, msg);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream is) {
        RegisterCustomerInformationResponse response = new RegisterCustomerInformationResponse();
        response.init(is);
        return response;
    }

}
