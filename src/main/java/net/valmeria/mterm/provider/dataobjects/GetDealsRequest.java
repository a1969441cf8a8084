/*
 * Builds the GetDeals POST request, which carries a customer ID and a dealer location ID in its
 * body, and wraps either a failure code or the server's reply stream in a GetDealsResponse. The
 * constructor stores both IDs before setDefaultHeaderFields runs, and setAdditionalRequestBody
 * later writes them into the JSON body.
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

public class GetDealsRequest extends BaseMTermPostRequest {

	private String customerId;
	private String dealerLocationId;

	public GetDealsRequest(DeviceInfo deviceInfo, UserInfo userData,
						   String customerId, String dealerLocationId) {
		super("GetDeals", deviceInfo, userData);
		this.customerId = customerId;
		this.dealerLocationId = dealerLocationId;
		setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject body) {
		try {
			// In org.json, putting a null value removes the key, so a null ID leaves that field
			// out of the body instead of sending a JSON null.
			body.put("CustomerID", this.customerId);
			body.put("DealerLocationID", this.dealerLocationId);
		} catch (JSONException e) {
			Log.e(this, e.getMessage(), e);
		}

	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
		GetDealsResponse response = new GetDealsResponse();
		response.init(resultCode, errorMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream responseInputStream) {
		GetDealsResponse response = new GetDealsResponse();
		response.init(responseInputStream);
		return response;
	}

}
