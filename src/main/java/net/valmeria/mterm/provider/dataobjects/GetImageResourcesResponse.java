/*
 * Turns the ImageResources array of a reply into ResourceSummary objects, each holding a key, a
 * URL and a last-modified date.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.ResourceSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetImageResourcesResponse extends BaseJSONResponse {

    private List<ResourceSummary> imageResourceSummaries;

    @Override
    protected void parse(JSONObject json) {

        try {
            // The list exists before the array lookup, so a missing ImageResources array leaves an
            // empty list rather than null, and the response is marked as a business error.
            imageResourceSummaries = new ArrayList<>();

            JSONArray jsonImageResources = json.getJSONArray("ImageResources");

            for (int i = 0; i < jsonImageResources.length(); i++) {
                JSONObject jsonResource = jsonImageResources.getJSONObject(i);

                // optString gives an empty string for a missing Key or Url, so incomplete entries
                // are still kept.
                String key = jsonResource.optString("Key");
                String url = jsonResource.optString("Url");
                Date lastModifiedOn = JSONHelper.JsonDateToDate(jsonResource.optString("LastModifiedOn"), false);

                imageResourceSummaries.add(new ResourceSummary(key, url, lastModifiedOn));
            }
        } catch (JSONException e) {
            // An entry that is not a JSON object also ends up here, and the summaries parsed
            // before it are kept.
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "ImageResources JSON Array is null.", e);
        }
    }

    public List<ResourceSummary> getImageResourceSummaries() {
        return this.imageResourceSummaries;
    }

}
