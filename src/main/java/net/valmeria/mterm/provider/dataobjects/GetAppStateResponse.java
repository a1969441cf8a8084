/*
 * Turns the app-state JSON into one AppState. The State string is mapped to the enumeration, and
 * the ImageResources and VideoResources arrays are each turned into a list of
 * ResourceChangedSummary holding a resource key and its last-change date. All three go into a
 * single constructor call, and getAppState reads the result back. A JSONException marks the
 * response as a business error; appState is assigned only after both lists are built, so a failure
 * leaves it unassigned.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.AppState;
import net.valmeria.mterm.manager.businessobjects.ResourceChangedSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppStateResponse extends BaseJSONResponse {

    private AppState appState;

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            // optString yields an empty string when State is missing, so AppState.parse receives a
            // string in that case too, never null.
            net.valmeria.mterm.manager.businessobjects.enumerations.AppState state = net.valmeria.mterm.manager.businessobjects.enumerations.AppState.parse(jsonObject.optString("State"));
            // The parsed date is not passed on to the AppState
            if (!jsonObject.isNull("LastTranslationChangedOn")) {
                JSONHelper.JsonDateToDate(jsonObject.optString("LastTranslationChangedOn"), false);
            }

            {
                JSONArray jsonImageArray = jsonObject.optJSONArray("ImageResources");
                List<ResourceChangedSummary> images = new ArrayList<>();
                // optJSONArray returns null when "ImageResources" is absent, and the image list
                // then stays empty.
                for (int i = 0; jsonImageArray != null && i < jsonImageArray.length(); i++) {
                    // getJSONObject throws JSONException when an entry is not an object, and that
                    // ends the whole parse in the catch below rather than skipping the entry.
                    JSONObject jImage = jsonImageArray.getJSONObject(i);
                    String resourceKey = jImage.optString("ResourceKey");
                    Date lastChangedOn = JSONHelper.JsonDateToDate(jImage.optString("LastChangedOn"), false);

                    images.add(new ResourceChangedSummary(lastChangedOn, resourceKey));
                }

                JSONArray jsonVideoArray = jsonObject.optJSONArray("VideoResources");
                List<ResourceChangedSummary> videos = new ArrayList<>();
                // Same as for images: a missing "VideoResources" array leaves the video list
                // empty.
                for (int i = 0; jsonVideoArray != null && i < jsonVideoArray.length(); i++) {
                    JSONObject jVideo = jsonVideoArray.getJSONObject(i);
                    String resourceKey = jVideo.optString("ResourceKey");
                    // A missing LastChangedOn is read by optString as an empty string and passed
                    // to the date helper like any other value.
                    Date lastChangedOn = JSONHelper.JsonDateToDate(jVideo.optString("LastChangedOn"), false);

                    videos.add(new ResourceChangedSummary(lastChangedOn, resourceKey));
                }

                appState = new AppState(state, null, images, videos);
            }
        } catch (JSONException e) {
            Log.w(this, "JSON Object could not be parsed.", e);
            resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
        }
    }

    public AppState getAppState() {
        return appState;
    }
}
