/*
 * Parses the GetCountries reply into CountrySummary objects, each with its own list of
 * CultureSummary entries read from a nested Cultures array. At the same time countryIds collects
 * the ID of each parsed country in the same order, so index i in both lists refers to the same
 * country. Both the top-level Countries array and every country's Cultures array are required. A
 * missing one raises JSONException, which sets a business-error result code.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.CountrySummary;
import net.valmeria.mterm.manager.businessobjects.CultureSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the JSON response from the server on GetCountries
 */
public class GetCountriesResponse extends BaseJSONResponse {

    /**
     * Stays null when the Countries array is missing. If a later entry fails, it holds the
     * countries parsed before the error.
     */
    private List<CountrySummary> countries;
    /**
     * Created at construction, so getCountryIds never returns null, even when parsing fails. After
     * a failure it holds the IDs added before the error.
     */
    private ArrayList<String> countryIds = new ArrayList<String>();

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            JSONArray countryArray = jsonObject.getJSONArray("Countries");
            countries = new ArrayList<CountrySummary>();

            for (int i = 0; i < countryArray.length(); i++) {
                JSONObject jCountry = countryArray.getJSONObject(i);

                String countryId = jCountry.optString("CountryID");
                String flagUrl = jCountry.optString("FlagURL");

                String translatedName = jCountry.optString("TranslatedName");
                String translationKey = jCountry.optString("TranslationKey");

                // optBoolean defaults to false, so a country without the flag counts as not
                // enabled for customer registration.
                boolean isCustomerRegistrationEnabled = jCountry.optBoolean("IsCustomerRegistrationEnabled");

                List<CultureSummary> cultures = new ArrayList<>();
                JSONArray culturesArray = jCountry.getJSONArray("Cultures");
                for (int j = 0; j < culturesArray.length(); j++) {
                    JSONObject jCulture = culturesArray.getJSONObject(j);
                    String cultureId = jCulture.optString("CultureID");
                    String cultureTranslationKey = jCulture.optString("TranslationKey");
                    Date lastTranslationChangedOn = JSONHelper.JsonDateToDate(jCulture.optString("LastTranslationChangedOn"), false);

                    cultures.add(new CultureSummary(cultureId, cultureTranslationKey, lastTranslationChangedOn));
                }

                CountrySummary countrySummary = new CountrySummary(countryId, translatedName, translationKey, flagUrl, isCustomerRegistrationEnabled, cultures);
                countries.add(countrySummary);
                // The ID is added only after the country's cultures have parsed, which keeps this
                // list aligned with countries.
                countryIds.add(countryId);
            }

        } catch (JSONException e) {
            Log.w(this, "Countries JSON Array is null.", e);
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
        }
    }

    public List<CountrySummary> getCountries() {
        return countries;
    }

    public ArrayList<String> getCountryIds() {
        return countryIds;
    }
}
