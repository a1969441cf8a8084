/*
 * Turns a "Translations" array into TranslationSummary key-and-message pairs and exposes them
 * through getTranslations. A missing array or a malformed entry marks the response as a business
 * error. Whether each kept pair is logged depends on ConfigSettings.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.util.ArrayList;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.TranslationSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTranslationsResponse extends BaseJSONResponse {

    /**
     * Null if "Translations" is missing. If an entry fails partway through the array, the pairs
     * read before it remain.
     */
    private List<TranslationSummary> translations;

    public GetTranslationsResponse() {
        super();
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            JSONArray jsonTranslations = jsonObject.getJSONArray("Translations");

            this.translations = new ArrayList<>();
            for (int i = 0; i < jsonTranslations.length(); i++) {
                JSONObject jsonTranslation = jsonTranslations.getJSONObject(i);
                String key = JSONHelper.getJSONStringOrNull(jsonTranslation, "Key");
                String message = JSONHelper.getJSONStringOrEmpty(jsonTranslation, "Message");
                // Only entries with a non-null key are kept and logged. The message is read with
                // getJSONStringOrEmpty, not the null-returning helper.
                if (key != null) {
                    this.translations.add(new TranslationSummary(key, message));
                    if (ConfigSettings.isTranslationLoggingEnabled()) {
                        Log.v("TRANSLATION", key + ": " + message);
                    }
                }
            }

        } catch (JSONException e) {
            // The flag is set after any partial list has already been built, so the result code,
            // not the list, tells whether the parse succeeded.
            this.resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
            Log.w(this, "Translations JSON Array is null.", e);
        }
    }

    public List<TranslationSummary> getTranslations() {
        return translations;
    }
}
