/*
 * Builds the "AddCardToCustomer2" POST request, which links a new card number to a customer, and
 * pairs it with a response type that parses nothing. The constructor settles the consent and
 * registration fields once from the pickup data. setAdditionalRequestBody then writes them,
 * together with the identifiers, into the JSON body. Each getResponse overload creates an
 * AddCardToCustomerResponse, one from a result code and message and the other from the reply
 * stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardToCustomerRequest extends BaseMTermPostRequest
{
	private final String customerId;
	private final String newCardNumber;
	private final String transactionToken;
	
	private final Boolean receiveMail;
	private final Boolean acceptShopperGtc;
	private final Boolean showRegularPart;
	private final String pinCode;
	
	public AddCardToCustomerRequest(DeviceInfo deviceInfo, UserInfo userData,
			String customerId, String newCardNumber, String transactionId, CardPickupData cardPickUpData)
	{
		super("AddCardToCustomer2", deviceInfo, userData);
		
		this.customerId = customerId;
		this.newCardNumber = newCardNumber;
		// The transactionId argument is stored here and sent as DistributedTransactionToken.
		this.transactionToken = transactionId;
		
		// There are three cases. A regular registration copies all four pickup values. Otherwise,
		// if the latest terms are not yet accepted, only the mail and GTC choices are copied.
		// Otherwise every flag is false and no PIN is kept.
		if (cardPickUpData.isShowRegularPart())
		{
			this.receiveMail = cardPickUpData.isReceiveMail();
			this.acceptShopperGtc = cardPickUpData.isAcceptShopperGTC();
			this.showRegularPart = cardPickUpData.isShowRegularPart();
			this.pinCode = cardPickUpData.getPinCode();
		}
		
		else if (!cardPickUpData.isHasAcceptedLatestTerms())
		{
			this.receiveMail = cardPickUpData.isReceiveMail();
			this.acceptShopperGtc = cardPickUpData.isAcceptShopperGTC();
			this.showRegularPart = false;
			this.pinCode = null;
		}
		
		else
		{
			this.receiveMail = false;
			this.acceptShopperGtc = false;
			this.showRegularPart = false;
			this.pinCode = null;
		}
		
		this.setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject json)
	{
		if (json != null)
		{
			try
			{
				json.put("CustomerID", this.customerId);
				json.put("NewCardNumber", this.newCardNumber);
				json.put("DistributedTransactionToken", this.transactionToken);
				
				json.put("AcceptDigitalInfo", this.receiveMail);
				json.put("AcceptShopperGTC", this.acceptShopperGtc);
				json.put("IsRegularRegistration", this.showRegularPart);
				
				// PinCode is left out of the body whenever it is null, so only the
				// regular-registration branch can ever send it.
				if (this.pinCode != null)
					json.put("PinCode", this.pinCode);
			}
			
			catch (JSONException e)
			{
				// A JSONException is logged, and the body keeps whatever keys were put before the
				// failure.
				Log.e(this, e.toString());
			}
		}

	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage)
	{
		AddCardToCustomerResponse response = new AddCardToCustomerResponse();
		response.init(resultCode, resultMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream can)
	{
		AddCardToCustomerResponse response = new AddCardToCustomerResponse();
		response.init(can);
		return response;
	}
}
