/*
 * Reads the Cultures array of the reply into a list of CultureSummary. Each entry is built from
 * CultureID, TranslationKey and a parsed LastTranslationChangedOn date.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.CultureSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the JSON response from the server on GetCultures
 */
public class GetCulturesResponse extends BaseJSONResponse {

    private List<CultureSummary> cultures;

    @Override
    protected void parse(JSONObject jsonObject) {
        // The list is created before the try, so getCultures returns an empty list rather than
        // null when Cultures is missing, and a partial list when a later entry fails.
        cultures = new ArrayList<CultureSummary>();
        try {
            JSONArray cultureArray = jsonObject.getJSONArray("Cultures");
            for (int i = 0; i < cultureArray.length(); i++) {
                JSONObject jCulture = cultureArray.getJSONObject(i);

                String cultureID = jCulture.optString("CultureID");
                String translationKey = jCulture.optString("TranslationKey");
                Date lastTranslationChangedOn = JSONHelper.JsonDateToDate(jCulture.optString("LastTranslationChangedOn"), false);

                CultureSummary currentCulture = new CultureSummary(cultureID, translationKey, lastTranslationChangedOn);
                cultures.add(currentCulture);
            }
        } catch (JSONException e) {
            // Any JSONException, including one from a non-object entry, marks the response as a
            // business error. Entries parsed before it stay in the list.
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "Cultures JSON Array is null.", e);
        }

    }

    public List<CultureSummary> getCultures() {
        return cultures;
    }
}
