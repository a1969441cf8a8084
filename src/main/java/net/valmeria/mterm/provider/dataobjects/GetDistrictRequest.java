/*
 * Builds the GetDistrict POST request, which asks for the districts of one region in one country,
 * and wraps either a failure code or the reply stream in a GetDistrictResponse. Both IDs are final
 * and are set before setDefaultHeaderFields runs, and setAdditionalRequestBody copies them into
 * the JSON body.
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

public class GetDistrictRequest extends BaseMTermPostRequest {

	private final String countryId;
	private final String regionId;

	public GetDistrictRequest(DeviceInfo deviceInfo, UserInfo userData,
			String countryId, String regionId) {
		super("GetDistrict", deviceInfo, userData);
		this.countryId = countryId;
		this.regionId = regionId;
		setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject body) {
		try {
			// Both values go in as strings, and a null ID drops its key because org.json removes
			// entries put with a null value.
			body.put("CountryID", this.countryId);
			body.put("RegionID", this.regionId);
		} catch (JSONException e) {
			Log.e(this, e.getMessage(), e);
		}

	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
		GetDistrictResponse response = new GetDistrictResponse();
		response.init(resultCode, errorMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream responseInputStream) {
		GetDistrictResponse response = new GetDistrictResponse();
		response.init(responseInputStream);
		return response;
	}

}
