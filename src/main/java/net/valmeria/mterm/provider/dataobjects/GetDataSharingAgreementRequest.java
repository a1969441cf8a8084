/*
 * Builds the GetDataSharingAgreement2 POST request for one customer culture and one dealer, and
 * maps the reply to GetDataSharingAgreementResponse. Both values are final and set once in the
 * constructor before the default headers. setAdditionalRequestBody writes them into the JSON body
 * as CustomerCultureID and DealerNumber.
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
 * Requests the data sharing agreement text for a customer culture and dealer.
 */
public class GetDataSharingAgreementRequest extends BaseMTermPostRequest {
    private final String customerCultureId;
    /**
     * Sent as a JSON number. A value of 0 is passed through like any other.
     */
    private final long dealerNumber;

    public GetDataSharingAgreementRequest(DeviceInfo info, UserInfo userData, String customerCultureId, long dealerNumber) {
        super("GetDataSharingAgreement2", info, userData);

        this.customerCultureId = customerCultureId;
        this.dealerNumber = dealerNumber;

        this.setDefaultHeaderFields();
    }

    @Override
    protected void setAdditionalRequestBody(JSONObject jObject) {
        // A JSONException is logged and not rethrown. If the first put fails, DealerNumber is not
        // added either.
        try {
            jObject.put("CustomerCultureID", this.customerCultureId);
            jObject.put("DealerNumber", this.dealerNumber);
        } catch (JSONException e) {
            Log.e(this, e.getMessage(), e);
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode result, String message) {
        GetDataSharingAgreementResponse response = new GetDataSharingAgreementResponse();
        response.init(result, message);

        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetDataSharingAgreementResponse response = new GetDataSharingAgreementResponse();
        response.init(inputStream);

        return response;
    }
}
