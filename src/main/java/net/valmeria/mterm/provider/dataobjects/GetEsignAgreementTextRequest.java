/*
 * Builds the GetESignAgreementText POST request for a given country and culture and wraps either a
 * failure code or the reply stream in a GetEsignAgreementTextResponse. The constructor takes the
 * culture ID before the country ID, and setAdditionalRequestBody writes both into the JSON body.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEsignAgreementTextRequest extends BaseMTermPostRequest {

	private final String countryId;
	private final String cultureId;

	public GetEsignAgreementTextRequest(DeviceInfo deviceInfo,
			UserInfo userData, String customerCultureID, String countryID) {
		super("GetESignAgreementText", deviceInfo, userData);

		// The parameter order is culture first, then country, so swapped arguments at a call site
		// would send each value under the other key.
		this.cultureId = customerCultureID;
		this.countryId = countryID;
		setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject body) {
		try {
			body.put("CountryID", countryId);
			body.put("CultureID", cultureId);
		} catch (JSONException e) {
		}
	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode,
			String errorMessageCode) {

		GetEsignAgreementTextResponse response = new GetEsignAgreementTextResponse();
		response.init(resultCode, errorMessageCode);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream responseInputStream) {
		GetEsignAgreementTextResponse response = new GetEsignAgreementTextResponse();
		response.init(responseInputStream);
		return response;
	}

}
