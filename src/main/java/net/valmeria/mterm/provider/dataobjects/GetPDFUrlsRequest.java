/*
 * Builds the GetPDFUrls POST request for a country, a culture and a dealer number and wraps either
 * a failure code or the reply stream in a GetPDFUrlsResponse. The three values are stored before
 * setDefaultHeaderFields runs, and setAdditionalRequestBody writes them into the JSON body.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPDFUrlsRequest extends BaseMTermPostRequest {

    private String countryId;
    private String cultureId;
    /**
     * Held as a long, so it goes into the body as a JSON number, unlike the two string IDs.
     */
    private long dealerNumber;

    public GetPDFUrlsRequest(DeviceInfo deviceInfo, UserInfo userData, String countryID, String cultureID, long dealerNumber) {
        super("GetPDFUrls", deviceInfo, userData);

        this.countryId = countryID;
        this.cultureId = cultureID;
        this.dealerNumber = dealerNumber;
        setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject body) {

        try {
            // A null countryId or cultureId drops its key because org.json removes entries put
            // with a null value. The dealer number is a primitive and cannot be null.
            body.put("CountryID", countryId);
            body.put("CultureID", cultureId);
            body.put("DealerNumber", dealerNumber);
        } catch (JSONException e) {
            // nothing to do here really
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        GetPDFUrlsResponse response = new GetPDFUrlsResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream responseInputStream) {
        GetPDFUrlsResponse response = new GetPDFUrlsResponse();
        response.init(responseInputStream);
        return response;
    }

}
