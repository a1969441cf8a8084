/*
 * Reads the "Setting" object of a settings reply into one Setting, which holds the cancellation
 * reasons and three timeout values, and exposes it through getSetting. A JSON failure, or a reply
 * with no reasons array, marks the response as a business error.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;
import java.util.List;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.CancellationReason;
import net.valmeria.mterm.manager.businessobjects.Setting;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSettingsResponse extends BaseJSONResponse {

    /**
     * Stays null when the "Setting" object is missing or when parsing throws before the
     * constructor call at the end.
     */
    private Setting setting;

    public GetSettingsResponse() {
        super();
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            JSONObject jsonSetting = jsonObject.getJSONObject("Setting");

            List<CancellationReason> cancellationReasons = new ArrayList<>();
            // optInt yields 0 for a missing or non-numeric value, so an absent timeout reaches
            // Setting as 0 instead of failing the parse.
            int customerModeTimeout = jsonSetting.optInt("CustomerModeTimeout");
            int refreshApplicationStateTimeout = jsonSetting.optInt("RefreshAppStateTimeout");
            int cardScanTimeout = jsonSetting.optInt("CardScanTimeoutInSeconds");

            if (jsonSetting.has("CancellationReasons")) {
                JSONArray jsonCancellationReasons = jsonSetting.getJSONArray("CancellationReasons");
                for (int i = 0; i < jsonCancellationReasons.length(); i++) {
                    JSONObject jsonCancellationReason = jsonCancellationReasons.getJSONObject(i);
                    int id = jsonCancellationReason.optInt("ID");
                    String reasonKey = JSONHelper.getJSONStringOrNull(jsonCancellationReason, "ReasonKey");
                    // Entries for which the helper returns a null key are skipped, so the list can
                    // be shorter than the JSON array.
                    if (reasonKey != null) {
                        cancellationReasons.add(new CancellationReason(id, reasonKey));
                    }
                }
            } else {
                // A missing array flags a business error, but the Setting below is still built,
                // with an empty reason list and the timeouts read above.
                this.resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            }

            this.setting = new Setting(cancellationReasons, customerModeTimeout, refreshApplicationStateTimeout, cardScanTimeout);

        } catch (JSONException e) {
            this.resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "Settings json object is null.", e);
        }
    }

    public Setting getSetting() {
        return this.setting;
    }
}
