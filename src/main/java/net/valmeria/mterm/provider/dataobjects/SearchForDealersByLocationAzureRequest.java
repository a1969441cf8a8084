/*
 * Builds the partner search request sent to the /Search/Partners/App path with setAzure(true),
 * from a country, a language, a sort order and a position. Most of the JSON body is fixed; only
 * the country, language, sort order and coordinates come from the constructor. Replies are parsed
 * by SearchForDealersByLocationAzureResponse through the two getResponse overloads.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.manager.businessobjects.enumerations.SortByType;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchForDealersByLocationAzureRequest extends BaseMTermPostRequest {

    private final double longitude;
    private final double latitude;
    private final String languageId;
    private final String countryId;
    private final SortByType sortOrder;

    /**
     * Takes latitude before longitude, the reverse of SearchForDealersByLocationRequest. sortOrder
     * must be non-null because its id is read when the body is built.
     */
    public SearchForDealersByLocationAzureRequest(DeviceInfo deviceInfo, UserInfo userData,
                                                  String countryID, double currentLatitude, double currentLongitude,
                                                  String languageId, SortByType sortOrder) {
        super("/Search/Partners/App", deviceInfo, userData);
        this.countryId = countryID;
        this.longitude = currentLongitude;
        this.latitude = currentLatitude;
        this.languageId = languageId;
        this.sortOrder = sortOrder;

        this.setAzure(true);

        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jsonRequest) {

        try {
            Log.d("SearchForNearbyDealers", "starting azure request with:  " + countryId + "  &&  " + languageId);

            // cooperationType is always 0, and customerNumber is sent as an explicit JSON null
            // rather than left out.
            jsonRequest.put("cooperationType", 0);
            jsonRequest.put("customerNumber", JSONObject.NULL);
            jsonRequest.put("countryId", this.countryId);
            jsonRequest.put("languageId", this.languageId);
            // Only page 1 with a pageSize of 100 is ever requested, so results beyond the first
            // hundred are not fetched by this class.
            jsonRequest.put("page", 1);
            jsonRequest.put("pageSize", 100);
            jsonRequest.put("sortBy", sortOrder.getId());
            // The empty array is sent as cashbackTypes, and searchText and tenant are sent as
            // empty strings.
            JSONArray jsonArray = new JSONArray();
            jsonRequest.put("searchText", "");
            jsonRequest.put("cashbackTypes", jsonArray);
            jsonRequest.put("extraFilters", JSONObject.NULL);
            jsonRequest.put("tenant", "");
            jsonRequest.put("lat", latitude);
            jsonRequest.put("lng", longitude);
            // radius is a fixed number, and lat and lng are the constructor's coordinates,
            // unchanged.
            jsonRequest.put("radius", 50000);

        } catch (JSONException e) {
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode code, String msg) {
        SearchForDealersByLocationAzureResponse response = new SearchForDealersByLocationAzureResponse();
        response.init(code, msg);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream is) {
        SearchForDealersByLocationAzureResponse response = new SearchForDealersByLocationAzureResponse();
        response.init(is);
        return response;
    }

}
