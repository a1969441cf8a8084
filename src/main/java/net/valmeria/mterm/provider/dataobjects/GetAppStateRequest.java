/*
 * Builds the "GetAppState" POST request. It adds no fields of its own to the body, so only the
 * base request's content is sent. It creates GetAppStateResponse objects either from a result code
 * and message or from the reply stream.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;

import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class GetAppStateRequest extends BaseMTermPostRequest
{
	public GetAppStateRequest(DeviceInfo deviceInfo, UserInfo userData)
	{
		super("GetAppState", deviceInfo, userData);
		this.setDefaultHeaderFields();
	}
	
	@Override
	protected void setAdditionalRequestBody(JSONObject json) { }
	
	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage)
	{
		GetAppStateResponse response = new GetAppStateResponse();
		response.init(resultCode, resultMessage);
		return response;
	}
	
	@Override
	public BaseResponse getResponse(InputStream inputStream)
	{
		GetAppStateResponse response = new GetAppStateResponse();
		response.init(inputStream);
		return response;
	}
}
