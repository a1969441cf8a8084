/*
 * Builds the GetCountries POST request, whose body carries a tenant, a cooperation type, a dealer
 * number and a customer-registration flag, and maps the reply to GetCountriesResponse through
 * either a result code and message or an input stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests all available countries.
 */
public class GetCountriesRequest extends BaseMTermPostRequest {
    /**
     * Defaults used when the caller passes a null tenant: tenant "Valmeria" and cooperation type 0.
     */
    private String websiteTenant = "Valmeria";
    /**
     * Stays 0 whenever the caller's tenant is null, even if a non-zero cooperation type was
     * passed.
     */
    private int cooperationTypeId = 0;
    private long dealerNumber = 0;

    private boolean isCustomerRegistration = false;

    public GetCountriesRequest(DeviceInfo info, UserInfo userData, String websiteTenant, int cooperationTypeId, long dealerNumber, boolean isCustomerRegistration) {
        super("GetCountries", info, userData);
        // Tenant and cooperation type are accepted only together. With a null tenant both defaults
        // are kept, so passing (null, 3) sends Valmeria and 0.
        if (websiteTenant != null) {
            this.websiteTenant = websiteTenant;
            this.cooperationTypeId = cooperationTypeId;
        }

        // Dealer number and the registration flag are copied whatever the tenant is.
        this.dealerNumber = dealerNumber;
        this.isCustomerRegistration = isCustomerRegistration;

        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jObject) {
        // All four keys are put inside one try block. An exception stops at that key and leaves
        // the later keys out, and it is only printed, not rethrown.
        try {
            jObject.put("WebsiteTenant", websiteTenant);
            jObject.put("CooperationTypeID", cooperationTypeId);
            jObject.put("DealerNumber", dealerNumber);
            jObject.put("IsCustomerRegistration", this.isCustomerRegistration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode result, String message) {
        GetCountriesResponse response = new GetCountriesResponse();
        response.init(result, message);

        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetCountriesResponse response = new GetCountriesResponse();
        response.init(inputStream);

        return response;
    }
}
