/*
 * Builds a GetCityForZipAndCountryID POST request that carries a zip code and a country ID, and
 * pairs it with GetCityForZipAndCountryIDResponse for the reply. The constructor stores both
 * values before setting the default headers, and setAdditionalRequestBody later writes them into
 * the JSON body under CountryID and ZipCode.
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

/**
 * Requests the city for a zip code in a given country.
 */
public class GetCityForZipAndCountryIDRequest extends BaseMTermPostRequest{

    /**
     * The country ID in which the city is looked up.
     */
    private String registrationCountryId;

    /**
     * The zip code is sent exactly as given under ZipCode, with no format check here.
     */
    private String zipCode;

    public GetCityForZipAndCountryIDRequest(DeviceInfo info, UserInfo userData, String zipCode, String registrationCountryId) {
        super("GetCityForZipAndCountryID", info, userData);

        this.registrationCountryId = registrationCountryId;
        this.zipCode = zipCode;
        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jObject) {
        // Both puts share one try, so a failure on CountryID also skips ZipCode. The exception is
        // only logged and is not rethrown.
        try {
            jObject.put("CountryID", registrationCountryId);
            jObject.put("ZipCode", zipCode);
        } catch (JSONException e) {
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode result, String message) {
        GetCityForZipAndCountryIDResponse response = new GetCityForZipAndCountryIDResponse();
        response.init(result, message);

        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetCityForZipAndCountryIDResponse response = new GetCityForZipAndCountryIDResponse();
        response.init(inputStream);

        return response;
    }
}
