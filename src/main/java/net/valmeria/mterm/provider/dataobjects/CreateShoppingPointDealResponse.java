/*
 * Parses the CreateShoppingPointDeal reply into a map from property name to its first error
 * message, exposed through IResultListError.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.HashMap;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.IResultListError;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateShoppingPointDealResponse extends BaseJSONResponse implements IResultListError {
    /**
     * Holds one entry per distinct PropertyName. A repeated name keeps the last entry's error,
     * because put replaces the earlier value.
     */
    public HashMap<String, String> errorList= new HashMap<>();

    @Override
    protected void parse(JSONObject json) {
        try 		{
            // If ResultList, or an entry's Errors or PropertyName, is missing, the JSONException
            // ends parsing silently and earlier entries stay in the map.
            JSONArray resultLister = json.getJSONArray("ResultList");

            for(int i=0; i<resultLister.length(); i++)
            {
                JSONObject singeValue = resultLister.getJSONObject(i);
                JSONArray childJsonArray = singeValue.getJSONArray("Errors");
                String propertyName = singeValue.getString("PropertyName");

                String errorValue = "";
                // An entry with an empty Errors array maps to "", so the property still appears in
                // the map.
                if(childJsonArray.length() > 0)
                    errorValue = childJsonArray.get(0).toString();
                errorList.put(propertyName, errorValue);
            }

            Log.d("CreateDealResponse", errorList.toString());
        }
        catch (JSONException e) {

        }
    }


    @Override
    public HashMap<String, String> getErrorList() {
        return errorList;
    }
}
