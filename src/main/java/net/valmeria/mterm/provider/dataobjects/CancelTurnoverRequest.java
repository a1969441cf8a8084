/*
 * Builds the "CancelTurnover" POST request, which names a turnover and a cancellation reason ID in
 * the JSON body. It creates CancelTurnoverResponse objects either from a result code and message
 * or from the reply stream.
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

public class CancelTurnoverRequest extends BaseMTermPostRequest
{
	private final String turnoverId;
	/**
	 * The reason ID is sent as a JSON number, while the turnover ID stays a string.
	 */
	private final int turnoverCancellationReasonId;

	public CancelTurnoverRequest(DeviceInfo deviceInfo, UserInfo userData, 
			String turnoverID, int turnoverCancellationReasonID)
	{
		super("CancelTurnover", deviceInfo, userData);
		
		this.turnoverId = turnoverID;
		this.turnoverCancellationReasonId = turnoverCancellationReasonID;
		this.setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject json)
	{
		// A null body is skipped. A JSONException is logged and stops any further keys from being
		// added.
		if (json != null)
		{
			try
			{
				json.put("TurnoverID", turnoverId);
				json.put("TurnoverCancellationReasonID", turnoverCancellationReasonId);
			}
			
			catch (JSONException e)
			{
				Log.e(this, e.toString());
			}
		}

	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage)
	{
		CancelTurnoverResponse response = new CancelTurnoverResponse();
		response.init(resultCode, resultMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream can)
	{
		CancelTurnoverResponse response = new CancelTurnoverResponse();
		response.init(can);
		return response;
	}
}
