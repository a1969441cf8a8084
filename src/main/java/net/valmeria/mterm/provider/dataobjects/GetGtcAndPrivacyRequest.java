/*
 * Builds the GetGtcAndPrivacy POST request for a culture and a country and wraps either a failure
 * code or the reply stream in a GetGtcAndPrivacyResponse. Both IDs are stored before
 * setDefaultHeaderFields runs, and setAdditionalRequestBody later writes them into the JSON body
 * under CultureID and CountryID.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGtcAndPrivacyRequest extends BaseMTermPostRequest {

	private final String cultureId;
	private final String countryId;

	public GetGtcAndPrivacyRequest(DeviceInfo deviceInfo, UserInfo userData,
			String cultureId, String countryId) {
		super("GetGtcAndPrivacy", deviceInfo, userData);

		this.cultureId = cultureId;
		this.countryId = countryId;
		setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject body) {
		try {
			body.put("CultureID", this.cultureId);
			body.put("CountryID", this.countryId);
		} catch (JSONException e) {
			// When adding a key fails, the error is logged and the method returns normally, so the
			// body keeps only the keys added before the failure.
			Log.e(this, e.getMessage(), e);
		}

	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
		GetGtcAndPrivacyResponse response = new GetGtcAndPrivacyResponse();
		response.init(resultCode, errorMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream responseInputStream) {
		GetGtcAndPrivacyResponse response = new GetGtcAndPrivacyResponse();
		response.init(responseInputStream);
		return response;
	}

}
