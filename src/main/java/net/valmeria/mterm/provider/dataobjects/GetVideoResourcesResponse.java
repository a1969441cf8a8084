/*
 * Reads the "VideoResources" array into ResourceSummary objects, each holding a key, a URL and a
 * last-modified date, and exposes them through getVideoResourceSummaries. A missing array or a
 * non-object entry marks the response as a business error.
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

public class GetVideoResourcesResponse extends BaseJSONResponse {

    /**
     * Null when "VideoResources" is missing. When an entry fails, it holds the summaries read up
     * to that point.
     */
    private List<ResourceSummary> videoResourceSummaries;

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            JSONArray jsonVideoResources = jsonObject.getJSONArray("VideoResources");
            this.videoResourceSummaries = new ArrayList<>();

            for (int i = 0; i < jsonVideoResources.length(); i++) {
                JSONObject jsonVideo = jsonVideoResources.getJSONObject(i);
                // optString gives an empty string for a missing key, so every object in the array
                // becomes a summary, even one without a key or URL.
                String key = jsonVideo.optString("Key");
                String url = jsonVideo.optString("Url");
                String jsonTime = jsonVideo.optString("LastModifiedOn");
                // The date string, which may be empty, goes to JsonDateToDate with its second
                // argument false, and the result is stored as returned.
                Date LastModifiedDate = JSONHelper.JsonDateToDate(jsonTime, false);
                videoResourceSummaries.add(new ResourceSummary(key, url, LastModifiedDate));
            }

        } catch (JSONException e) {
            this.resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "VideoResources JSON Array is null.", e);
        }
    }

    public List<ResourceSummary> getVideoResourceSummaries() {
        return this.videoResourceSummaries;
    }
}
