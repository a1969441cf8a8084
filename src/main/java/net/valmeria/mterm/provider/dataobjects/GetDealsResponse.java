/*
 * Parses a GetDeals JSON reply into two lists of deals, split by whether each deal reports itself
 * as redeemed. It reads three arrays in turn: fixed price deals, discount deals and discount price
 * deals. Each entry becomes its own Deal subtype before it is sorted into a list. getAllDeals
 * merges both lists into a new, sorted list.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.vouchers.Deal;
import net.valmeria.mterm.manager.businessobjects.vouchers.DealComparator;
import net.valmeria.mterm.manager.businessobjects.vouchers.DiscountDeal;
import net.valmeria.mterm.manager.businessobjects.vouchers.DiscountPriceDeal;
import net.valmeria.mterm.manager.businessobjects.vouchers.FixedPriceDeal;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDealsResponse extends BaseJSONResponse {

    private List<Deal> redeemedDeals;
    private List<Deal> unredeemedDeals;

    @Override
    protected void parse(JSONObject json) {
        // Both lists are created before any array is read, so the getters return non-null lists
        // once parse has run, even when a later array is missing.
        this.redeemedDeals = new ArrayList<>();
        this.unredeemedDeals = new ArrayList<>();

        try {
            // Fixed Price Deals
            JSONArray feed = json.getJSONArray("FixedPriceDeals");

            for (int i = 0; i < feed.length(); i++) {
                // A single malformed entry is logged and skipped, and the rest of this array and
                // the later arrays are still read.
                try {
                    FixedPriceDeal deal = new FixedPriceDeal(feed.getJSONObject(i));
                    if (deal.isRedeemed()) this.redeemedDeals.add(deal);
                    else                   this.unredeemedDeals.add(deal);
                } catch (JSONException e) {
                    Log.i("GetDealsResponse", "Error deflating FixedPriceDeal.", e);
                }
            }

            // Discount Deals
            feed = json.getJSONArray("DiscountDeals");

            for (int i = 0; i < feed.length(); i++) {
                try {
                    DiscountDeal deal = new DiscountDeal(feed.getJSONObject(i));
                    if (deal.isRedeemed()) this.redeemedDeals.add(deal);
                    else                   this.unredeemedDeals.add(deal);
                } catch (JSONException e) {
                    Log.i("GetDealsResponse", "Error deflating DiscountDeal.", e);
                }
            }

            // DiscountPrice Deals
            feed = json.getJSONArray("DiscountPriceDeals");

            for (int i = 0; i < feed.length(); i++) {
                try {
                    DiscountPriceDeal deal = new DiscountPriceDeal(feed.getJSONObject(i));
                    if (deal.isRedeemed()) this.redeemedDeals.add(deal);
                    else                   this.unredeemedDeals.add(deal);
                } catch (JSONException e) {
                    Log.i("GetDealsResponse", "Error deflating DiscountPriceDeal.", e);
                }
            }
        } catch (JSONException e) {
			e.printStackTrace();
			// Reached when one of the three arrays is missing or is not an array. Deals from
			// arrays already read stay in the lists, the remaining arrays are skipped, and the
			// response is marked as a business error.
			resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
			Log.w(this, "GetDeals JSON Object could not be parsed.", e);
		}
    }

    public List<Deal> getRedeemedDeals() {
        return redeemedDeals;
    }

    public List<Deal> getUnredeemedDeals() {
        return unredeemedDeals;
    }

    public List<Deal> getAllDeals() {
        // Copies the unredeemed deals first and the redeemed ones after them. Collections.sort is
        // stable, so deals the comparator ranks equal keep this order: an unredeemed deal stays
        // ahead of an equal redeemed one. The returned list is new, so changing it does not touch
        // the parsed lists.
        List<Deal> allDeals = new ArrayList<>(getUnredeemedDeals());
        allDeals.addAll(getRedeemedDeals());
        Collections.sort(allDeals, new DealComparator());

        return allDeals;
    }

}
