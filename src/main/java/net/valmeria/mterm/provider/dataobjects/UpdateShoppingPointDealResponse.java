/*
 * Reads per-property validation results from the reply to a deal update and exposes them through
 * IResultListError as a map from property name to message.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.HashMap;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.IResultListError;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateShoppingPointDealResponse extends BaseJSONResponse implements IResultListError
{
    /**
     * Starts empty, so a reply without "ResultList" yields an empty map instead of null.
     */
    public HashMap<String, String> errorList = new HashMap<String, String>();

    @Override
    protected void parse(JSONObject jso)
    {
        try
        {
            JSONArray errorListJSON = jso.getJSONArray("ResultList");

            for (int i = 0; i < errorListJSON.length(); i++)
            {
                JSONObject result = errorListJSON.getJSONObject(i);
                JSONArray errorArray = result.getJSONArray("Errors");
                String errorPropName = result.getString("PropertyName");
                String errorMsg = "";

                // Only the first entry of "Errors" is kept; a property with an empty array still
                // gets an entry, for example {PropertyName:"Title", Errors:[]} maps Title to "".
                if (errorArray.length() > 0)
                {
                    errorMsg = errorArray.get(0).toString();
                }

                // If a PropertyName appears twice, the later message overwrites the earlier one,
                // so the last occurrence wins.
                errorList.put(errorPropName, errorMsg);
            }

            Log.d("UpdateShoppingPointDealResponse", errorList.toString());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public HashMap<String, String> getErrorList()
    {
        return errorList;
    }
}
