/*
 * Parses the partner search reply into a list of AzureDealer objects and the reported total, and
 * also keeps the raw JSON object. The total and documents fields are required. A missing one, or a
 * bad entry, raises a JSONException that parse catches, leaving totalPartners and dealers with
 * whatever was read before the failure. Each document's text fields default to empty strings,
 * while the logo, location, benefit and cashback types may be null.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.AzureDealer;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchForDealersByLocationAzureResponse extends BaseJSONResponse {

    private JSONObject jsonObject;
    private ArrayList<AzureDealer> dealers = new ArrayList<>();
    private int totalPartners = 0;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @SuppressWarnings("PMD.NcssMethodCount")
    @Override
    protected void parse(JSONObject jsonObject) {

        try {
            this.jsonObject = jsonObject;
            // total is read before the documents and is never compared with their count.
            totalPartners = jsonObject.getInt("total");

            JSONArray jsonPartnerArray = jsonObject.getJSONArray("documents");

            for (int i = 0, len = jsonPartnerArray.length(); i < len; i++) {

                JSONObject partner = jsonPartnerArray.getJSONObject(i);
                JSONArray cashbackTypes = JSONHelper.getJSONArrayOrNull(partner, "cashbackTypes");
                JSONObject location = JSONHelper.getJSONObjectOrNull(partner, "location");

                BigDecimal distance = JSONHelper.getDoubleOrNull(partner, "distance");
                String city = JSONHelper.getJSONStringOrEmpty(partner, "city");
                String zip = JSONHelper.getJSONStringOrEmpty(partner, "zip");
                String street = JSONHelper.getJSONStringOrEmpty(partner, "street");
                String region = JSONHelper.getJSONStringOrEmpty(partner, "region");
                String district = JSONHelper.getJSONStringOrEmpty(partner, "district");
                String name = JSONHelper.getJSONStringOrEmpty(partner, "name");
                String address = JSONHelper.getJSONStringOrEmpty(partner, "address");
                String description = JSONHelper.getJSONStringOrEmpty(partner, "description");

                String logoURL = JSONHelper.getJSONStringOrNull(partner, "logoUrl");
                JSONObject benefitJson = JSONHelper.getJSONObjectOrNull(partner, "benefit");

                double cashback = 0.0;
                double shoppingPoints = 0.0;

                // benefit is optional, but once it is present both cashback and shoppingPoints
                // must be there; otherwise getDouble throws and the remaining documents are
                // skipped. Without benefit both values stay 0.0.
                if (benefitJson != null) {
                    cashback = benefitJson.getDouble("cashback");
                    shoppingPoints = benefitJson.getDouble("shoppingPoints");
                }

                BigDecimal longitude = null;
                BigDecimal latitude = null;

                if (location != null) {
                    // new BigDecimal(double) keeps the exact binary value, so a lat of 0.1 becomes
                    // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
                    longitude = new BigDecimal(location.getDouble("lon"));
                    latitude = new BigDecimal(location.getDouble("lat"));
                }

                // Stays null when no cashbackTypes array was found; otherwise the JSON ints are
                // copied in order, so [1, 3] becomes a two-element array.
                int[] cashbackTypeArray = null;

                if (cashbackTypes != null) {
                    cashbackTypeArray = new int[cashbackTypes.length()];
                    for (int z = 0; z < cashbackTypes.length(); z++) {
                        cashbackTypeArray[z] = cashbackTypes.getInt(z);
                    }
                }

                dealers.add(new AzureDealer(city, zip, street, region,
                        district, name, address, description, logoURL, longitude, latitude, cashback,
                        shoppingPoints, distance, cashbackTypeArray));
            }

            Log.d("SearchForNearbyDealers", "total: " + totalPartners + "\ndealers: " + dealers.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getTotalPartners() {
        return totalPartners;
    }

    /**
     * Returns the list held by this response, not a copy, so changes made by callers show up in
     * later calls.
     */
    public ArrayList<AzureDealer> getDealers() {
        return dealers;
    }

}
