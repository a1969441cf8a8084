/*
 * Builds the "SubmitTurnover" POST request from values fixed in the constructor and writes them as
 * flat fields of the body. A missing reference number, quantity or cashback card number is sent as
 * JSON null, while other null values drop their key. Replies become SubmitTurnoverResponse
 * objects.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;
import java.math.BigDecimal;

import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitTurnoverRequest extends BaseMTermPostRequest {
	private final String customerNumberOrCardNumber;
	private final String referenceNumber;
	private final BigDecimal amount;
	private final BigDecimal quantity;
	private final String transactionToken;
	private final String dealerLocationId;
	private final String userName;
    private final String validatedCashbackCardNumber;
    private final String segmentId;

	/**
	 * Most parameters are Strings, so swapping two of them still compiles; segmentId comes before
	 * the customer number, and userName comes before the cashback card number.
	 */
	public SubmitTurnoverRequest(DeviceInfo deviceInfo, UserInfo userInfo, String segmentId, String customerNumberOrCardNumber, String referenceNumber, BigDecimal amount, BigDecimal quantity, String transactionToken, String dealerLocationId, String userName, String validatedCashbackCardNumber) {
		super("SubmitTurnover", deviceInfo, userInfo);
        this.segmentId = segmentId;
		this.customerNumberOrCardNumber = customerNumberOrCardNumber;
		this.referenceNumber = referenceNumber;
		this.amount = amount;
		this.quantity = quantity;
		this.transactionToken = transactionToken;
		this.dealerLocationId = dealerLocationId;
		this.userName = userName;
		this.validatedCashbackCardNumber = validatedCashbackCardNumber;
		setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject requestJSOb) {
		// requestJSOb must not be null, because the catch below handles only JSONException.
		try {
            requestJSOb.put("SegmentID", segmentId);
			requestJSOb.put("CustomerNumberOrCardNumber", customerNumberOrCardNumber);
			// JSONObject.NULL keeps the key in the body, because put with a plain null would
			// remove it.
			requestJSOb.put("ReferenceNumber", (referenceNumber == null) ? JSONObject.NULL : referenceNumber);
			// Amount, token, location ID and user name have no null fallback, so a null value for
			// any of them leaves that key out.
			requestJSOb.put("Amount", amount);
			requestJSOb.put("Quantity", (quantity == null) ? JSONObject.NULL : quantity);
			requestJSOb.put("DistributedTransactionToken", transactionToken);
			requestJSOb.put("DealerLocationID", dealerLocationId);
			requestJSOb.put("UserName", userName);
			// isNullOrEmpty treats an empty card number like a missing one, so "" is also sent as
			// JSON null.
			if (Helper.isNullOrEmpty(validatedCashbackCardNumber))
			{
				requestJSOb.put("CashbackCardNumber", JSONObject.NULL);
			}
			else
			{
				requestJSOb.put("CashbackCardNumber", this.validatedCashbackCardNumber);
			}
		} catch (JSONException e) {
			// The exception is logged only; keys put before the failure stay in the body.
			Log.e(this, e.getMessage(), e);
		}
	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultStringValue) {
		SubmitTurnoverResponse response = new SubmitTurnoverResponse();
		response.init(resultCode, resultStringValue);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream responseStream) {
		SubmitTurnoverResponse response = new SubmitTurnoverResponse();
		response.init(responseStream);
		return response;
	}
}
