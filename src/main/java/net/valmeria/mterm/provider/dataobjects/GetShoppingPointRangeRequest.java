/*
 * Builds the "GetShoppingPointRange" post request from a deal summary and a currency ID, and turns
 * its outcome into a GetShoppingPointRangeResponse. setAdditionalRequestBody maps the summary's
 * integer deal type to a DealType. It then fills a "RangeData" object with the fields that type
 * uses and sends the others as explicit JSON nulls. Both getResponse overloads create a fresh
 * response: one from a result code and message, the other from the reply stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageOneFragment;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetShoppingPointRangeRequest extends BaseMTermPostRequest {
    /**
     * Supplies the deal type and the price, percentage or amount values that
     * setAdditionalRequestBody picks per type.
     */
    private CreateDealSummary dealSummary;
    private String currencyId;

    public GetShoppingPointRangeRequest(DeviceInfo deviceInfo, UserInfo currentUserInfo, CreateDealSummary dealSummary, String currencyID) {
        super("GetShoppingPointRange", deviceInfo, currentUserInfo);
        this.dealSummary = dealSummary;
        this.currencyId = currencyID;

        setDefaultHeaderFields();
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    protected void setAdditionalRequestBody(JSONObject jsonData) {
        try {
            JSONObject jsonRangeData = new JSONObject();

            // Each case writes the same six keys: two values from the summary, a DealDiscountType
            // code, and three JSONObject.NULL entries. The server therefore gets a complete field
            // set for every handled type. A type with no case here leaves RangeData with only
            // CurrencyID.
            CreateDealsPageOneFragment.DealType type = CreateDealsPageOneFragment.DealType.getTypeForIntegerValue(dealSummary.getDealType());
            switch (type) {
                case DISCOUNT_PRICE:
                    jsonRangeData.put("StandardPrice", dealSummary.getOriginalPrice());
                    jsonRangeData.put("ReducedPrice", dealSummary.getOfferPrice());
                    // The DealDiscountType code is a literal number that differs per case. It is
                    // sent next to the two values that the case takes from the summary.
                    jsonRangeData.put("DealDiscountType", 163001);
                    // set other values to null
                    jsonRangeData.put("MinimumTurnoverAmount", JSONObject.NULL);
                    jsonRangeData.put("DiscountPercentage", JSONObject.NULL);
                    jsonRangeData.put("DiscountAmount", JSONObject.NULL);
                    break;
                case DISCOUNT_PERCENTAGE:
                    jsonRangeData.put("MinimumTurnoverAmount", dealSummary.getMinAmountPercentage());
                    jsonRangeData.put("DiscountPercentage", dealSummary.getSavingsInPercentage());
                    jsonRangeData.put("DealDiscountType", 163002);
                    // set other values to null
                    jsonRangeData.put("DiscountAmount", JSONObject.NULL);
                    jsonRangeData.put("StandardPrice", JSONObject.NULL);
                    jsonRangeData.put("ReducedPrice", JSONObject.NULL);
                    break;
                case FIXED_PRICE:
                    jsonRangeData.put("MinimumTurnoverAmount", dealSummary.getMinAmountCurrency());
                    jsonRangeData.put("DiscountAmount", dealSummary.getSavingsInCurrency());
                    jsonRangeData.put("DealDiscountType", 163003);
                    // set other values to null
                    jsonRangeData.put("DiscountPercentage", JSONObject.NULL);
                    jsonRangeData.put("StandardPrice", JSONObject.NULL);
                    jsonRangeData.put("ReducedPrice", JSONObject.NULL);
                    break;
            }
            // CurrencyID is written after the switch, so it is present whichever deal type was
            // handled.
            jsonRangeData.put("CurrencyID", currencyId);

            jsonData.put("RangeData", jsonRangeData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        GetShoppingPointRangeResponse response = new GetShoppingPointRangeResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        GetShoppingPointRangeResponse response = new GetShoppingPointRangeResponse();
        response.init(inputStream);
        return response;
    }
}
