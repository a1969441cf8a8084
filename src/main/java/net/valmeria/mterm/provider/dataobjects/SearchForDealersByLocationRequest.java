/*
 * Builds the POST request for the SearchForDealersByLocation call from a dealer login id, a
 * country and a position, and pairs it with SearchForDealersByLocationResponse. The constructor
 * stores the values and then calls setDefaultHeaderFields. setAdditionalRequestBody writes the
 * values as four JSON keys. The getResponse overloads build the response from either a code and
 * message or the reply stream.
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

public class SearchForDealersByLocationRequest extends BaseMTermPostRequest {

    private final String dealerLoginId;
    private final String countryId;
    private final double longitude;
    private final double latitude;

    /**
     * Takes longitude before latitude, the reverse of the Azure request's constructor, so callers
     * must match the argument positions carefully.
     */
    public SearchForDealersByLocationRequest(DeviceInfo deviceInfo, UserInfo userData,
                                             String dealerLoginID, String countryID, double longitude, double latitude) {
        super("SearchForDealersByLocation", deviceInfo, userData);
        this.dealerLoginId = dealerLoginID;
        this.countryId = countryID;
        this.longitude = longitude;
        this.latitude = latitude;

        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jsonRequest) {

        // A JSONException is logged and ends the body early, so keys after the failing put are
        // missing; a null login id or country drops that key.
        try {
            jsonRequest.put("DealerLoginID", this.dealerLoginId);
            jsonRequest.put("CountryID", this.countryId);
            jsonRequest.put("Longitude", this.longitude);
            jsonRequest.put("Latitude", this.latitude);

        } catch (JSONException e) {
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode code, String msg) {
        SearchForDealersByLocationResponse response = new SearchForDealersByLocationResponse();
        response.init(code, msg);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream is) {
        SearchForDealersByLocationResponse response = new SearchForDealersByLocationResponse();
        response.init(is);
        return response;
    }
}
