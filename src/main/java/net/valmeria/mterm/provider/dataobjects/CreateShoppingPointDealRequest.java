/*
 * Builds the "CreateShoppingPointDeal" POST request, whose body JSONHelper.createDealRequest fills
 * from a CreateDealSummary. It creates CreateShoppingPointDealResponse objects, which collect
 * per-property errors. A nested Weekday enum maps day indexes to the IsMonday through IsSunday
 * names.
 */
package net.valmeria.mterm.provider.dataobjects;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.InputStream;

import net.valmeria.mterm.helper.JSONHelper;
import net.valmeria.mterm.manager.businessobjects.CreateDealSummary;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateShoppingPointDealRequest extends BaseMTermPostRequest {

	private CreateDealSummary dealSummary = null;
	private String distributedTransactionToken = null;

	public CreateShoppingPointDealRequest(DeviceInfo deviceInfo, UserInfo userData, CreateDealSummary dealSummary, String distributedTransactionToken) {
		super("CreateShoppingPointDeal", deviceInfo, userData);
		this.dealSummary = dealSummary;
		this.distributedTransactionToken = distributedTransactionToken;
		this.setDefaultHeaderFields();
	}

	public enum Weekday
	{
		IsMonday, IsTuesDay, IsWednesday, IsThursday, IsFriday, IsSaturday, IsSunday;

		/**
		 * Follows declaration order, so index 0 gives "IsMonday" and 6 gives "IsSunday". Any index
		 * of 7 or more returns null.
		 */
		public static String getNameForInt(int day)
		{
			if (day < 7)
			return CreateShoppingPointDealRequest.Weekday.values()[day].toString();
			else
				return null;
		}
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject json) {
		try {
			// All deal fields come from JSONHelper. A JSONException only prints its stack trace,
			// and whatever was written before it stays in the body.
			JSONHelper.createDealRequest(json, this.dealSummary);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage) {
		CreateShoppingPointDealResponse response = new CreateShoppingPointDealResponse();
		response.init(resultCode, resultMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream can) {
		CreateShoppingPointDealResponse response = new CreateShoppingPointDealResponse();
		response.init(can);
		return response;
	}

}
