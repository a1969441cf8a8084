package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;

import org.json.JSONObject;

/**
 * This class represents the JSON response from the server on GetCityForZipAndCountryID
 */
public class GetCityForZipAndCountryIDResponse extends BaseJSONResponse {

    private String city;

    @Override
    protected void parse(JSONObject jsonObject) {

        // Missing or null "City" yields an empty string rather than null, so getCity() callers
        // need no null check.
        city = JSONHelper.getJSONStringOrEmpty(jsonObject, "City");

    }

    public String getCity() {
        return city;
    }
}
