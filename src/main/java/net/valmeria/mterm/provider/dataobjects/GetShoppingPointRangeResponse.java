/*
 * Parses a shopping-point range reply into a lower limit, an upper limit and a map from property
 * name to error message, which getErrorList exposes for IResultListError. The full parse is tried
 * first. If any required key is missing, it retries by reading only "ResultList". If that also
 * fails, the response keeps whatever it already held.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.HashMap;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.IResultListError;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShoppingPointRangeResponse extends BaseJSONResponse implements IResultListError {

    /**
     * Each limit stays 0.0 unless its own key was read before any failure.
     */
    private double min;
    private double max;
    private HashMap<String, String> errorList;

    public GetShoppingPointRangeResponse() {
       errorList = new HashMap<>();
    }

    @Override
    protected void parse(JSONObject jsonObject) {

        try {
            min = jsonObject.getDouble("lowerLimit");
            max = jsonObject.getDouble("upperLimit");

            JSONArray jsonResultList = jsonObject.getJSONArray("ResultList");

            for (int j = 0; j < jsonResultList.length(); ++j) {
                JSONObject obj = jsonResultList.getJSONObject(j);

                JSONArray errors = obj.getJSONArray("Errors");

                String propertyName = obj.getString("PropertyName");
                // Each property keeps only its first error, or an empty string when its Errors
                // array is empty. A repeated property name overwrites the earlier entry.
                String val = "";
                if (errors.length() > 0 ) {
                    val = errors.get(0).toString();
                }

                errorList.put(
                        propertyName, val);
            }

            Log.d("CreateDealResponse", errorList.toString());

        } catch (JSONException e) {
            // limits missing: read only the result list
            try {


                // Any entries the first loop put before it failed are written again here under the
                // same keys, so the map gains no duplicates.
                JSONArray jsonResultList = jsonObject.getJSONArray("ResultList");

                for (int j = 0; j < jsonResultList.length(); ++j) {
                    JSONObject obj = jsonResultList.getJSONObject(j);

                    JSONArray errors = obj.getJSONArray("Errors");

                    String propertyName = obj.getString("PropertyName");
                    String val = "";
                    if (errors.length() > 0 ) {
                        val = errors.get(0).toString();
                    }

                    errorList.put(
                            propertyName, val);
                }

                Log.d("CreateDealResponse", errorList.toString());
            }catch (JSONException e1) {
                // no error
            }
        }
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    @Override
    public HashMap<String, String> getErrorList() {
        return errorList;
    }
}
