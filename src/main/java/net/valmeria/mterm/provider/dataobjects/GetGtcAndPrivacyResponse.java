/*
 * Holds the texts from a GetGtcAndPrivacy reply: the GTC text, the privacy text and an additional
 * terms text, each with a getter and a setter.
 */
package net.valmeria.mterm.provider.dataobjects;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.dataobjects.base.BaseJSONResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGtcAndPrivacyResponse extends BaseJSONResponse {

	private String gtcText;
	private String privacyText;
    private String additionalTermsText;

	@Override
	protected void parse(JSONObject json) {

		try {
			// GtcText and PrivacyText are read with getString, which throws when a key is missing,
			// and the catch below then marks the response as a business error.
			this.gtcText = json.getString("GtcText");
			this.privacyText = json.getString("PrivacyText");
            // This is read last, so it stays null when either of the earlier keys is missing.
            additionalTermsText = JSONHelper.getJSONStringOrEmpty(json, "AdditionalTermsOfUseAgreementValmeria");
		} catch (JSONException e) {
			resultCode = BaseResponse.ResultCode.RESULT_CODE_BUSINESS_ERROR;
			Log.w(this, "Login JSON Object could not be parsed.", e);
		}

	}

    public String getAdditionalTermsText() {
        return additionalTermsText;
    }

    public void setAdditionalTermsText(String additionalTermsText) {
        this.additionalTermsText = additionalTermsText;
    }

    public String getGtcText() {
		return gtcText;
	}

	public void setGtcText(String gtcText) {
		this.gtcText = gtcText;
	}

	public String getPrivacyText() {
		return privacyText;
	}

	public void setPrivacyText(String privacyText) {
		this.privacyText = privacyText;
	}

}
