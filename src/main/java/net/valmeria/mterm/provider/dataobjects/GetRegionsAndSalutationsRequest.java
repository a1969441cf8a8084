/*
 * Builds the GetRegionsAndSalutations POST request for a country and a culture and wraps either a
 * failure code or the reply stream in a GetRegionsAndSalutationsResponse. Both IDs are final, are
 * set before setDefaultHeaderFields runs, and are copied into the JSON body by
 * setAdditionalRequestBody.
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

public class GetRegionsAndSalutationsRequest extends BaseMTermPostRequest {

	private final String countryId;
	private final String cultureId;

	public GetRegionsAndSalutationsRequest(DeviceInfo deviceInfo,
			UserInfo userData, String countryId, String cultureId) {
		super("GetRegionsAndSalutations", deviceInfo, userData);
		this.countryId = countryId;
		this.cultureId = cultureId;
		setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject body) {
		try {
			// A null ID removes its key, as org.json does for null values. A JSONException while
			// adding is logged and leaves the body with the keys added so far.
			body.put("CountryID", this.countryId);
			body.put("CultureID", this.cultureId);
		} catch (JSONException e) {
			Log.e(this, e.getMessage(), e);
		}

	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
		GetRegionsAndSalutationsResponse response = new GetRegionsAndSalutationsResponse();
		response.init(resultCode, errorMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream responseInputStream) {
		GetRegionsAndSalutationsResponse response = new GetRegionsAndSalutationsResponse();
		response.init(responseInputStream);
		return response;
	}

}
