/*
 * Sends a RegisterAsRegularCustomer call carrying a customer ID, a PIN code, two acceptance flags
 * and a transaction token. The constructor stores these in final fields. setAdditionalRequestBody
 * writes them under fixed keys, and replies are wrapped in RegisterAsRegularCustomerResponse.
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

public class RegisterAsRegularCustomerRequest extends BaseMTermPostRequest {
	private final String customerId;
	private final String pinCode;
	private final boolean acceptDigitalInfo;
	private final boolean acceptShopperGtc;
	private final String transactionToken;

	public RegisterAsRegularCustomerRequest(DeviceInfo deviceInfo, UserInfo userData, String customerId, String pinCode, boolean acceptDigitalInfo,
											boolean acceptShopperGTC, String transactionId) {
		super("RegisterAsRegularCustomer", deviceInfo, userData);
		this.customerId = customerId;
		this.pinCode = pinCode;
		this.acceptDigitalInfo = acceptDigitalInfo;
		this.acceptShopperGtc = acceptShopperGTC;
		// The transactionId parameter is what gets sent as DistributedTransactionToken.
		this.transactionToken = transactionId;
		setDefaultHeaderFields();
	}

	/**
	 * JSONException while filling the request body is only logged.
	 */
	@Override
	protected void setAdditionalRequestBody(JSONObject json) {
		// A null body object is skipped without error.
		if (json != null) {

			try {
				// A null customer ID, PIN or token goes through plain put, which removes the key
				// rather than writing JSON null, so that key is left out. The two booleans are
				// always written.
				json.put("CustomerID", this.customerId);
				json.put("PinCode", pinCode);
				json.put("AcceptDigitalInfo", acceptDigitalInfo);
				json.put("AcceptShopperGTC", acceptShopperGtc);
				json.put("DistributedTransactionToken", transactionToken);
			} catch (JSONException e) {
				Log.e(this, e.toString());
			}
		}
	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
		RegisterAsRegularCustomerResponse response = new RegisterAsRegularCustomerResponse();
		response.init(resultCode, errorMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream inputStream) {
		RegisterAsRegularCustomerResponse response = new RegisterAsRegularCustomerResponse();
		response.init(inputStream);
		return response;
	}
}
