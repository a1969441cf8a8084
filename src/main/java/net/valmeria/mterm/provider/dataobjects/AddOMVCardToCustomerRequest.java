/*
 * Builds the "AddOMVCardToCustomer" POST request, which sends a customer ID, the card number and a
 * transaction token in the body. It creates an AddOMVCardToCustomerResponse either from a result
 * code and message or from the reply stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOMVCardToCustomerRequest extends BaseMTermPostRequest
{
	private String customerId;
	private String omvCardNumber;
	private String transactionToken;

	/**
	 * transactionId is kept as transactionToken and goes out as DistributedTransactionToken.
	 */
	public AddOMVCardToCustomerRequest(DeviceInfo deviceInfo, UserInfo userInfo, String customerId, String omvCardNumber, String transactionId)
	{
		super("AddOMVCardToCustomer", deviceInfo, userInfo);
		this.customerId = customerId;
		this.omvCardNumber = omvCardNumber;
		this.transactionToken = transactionId;
		this.setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject json)
	{
		// The card number goes out under the same NewCardNumber key used by AddCardToCustomer2. A
		// JSONException is dropped without logging, and keys already put stay in the body.
		try 
		{
			json.put("CustomerID", this.customerId);
			json.put("NewCardNumber", this.omvCardNumber);
			json.put("DistributedTransactionToken", this.transactionToken);
		}
		catch (JSONException e) { }
	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage)
	{
		AddOMVCardToCustomerResponse response = new AddOMVCardToCustomerResponse();
		response.init(resultCode, resultMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream can)
	{
		AddOMVCardToCustomerResponse response = new AddOMVCardToCustomerResponse();
		response.init(can);
		return response;
	}
}
