/*
 * Builds the "ChangePassword" POST request, which carries a username with the current and the new
 * password. It creates ChangePasswordResponse objects from a result code and message or from the
 * reply stream.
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

public class ChangePasswordRequest extends BaseMTermPostRequest
{
	private final String username;
	private final String currentPassword;
	private final String newPassword;
	
	/**
	 * The username parameter is sent on its own, apart from anything inside userData. Both
	 * passwords are held as plain strings until the body is written.
	 */
	public ChangePasswordRequest(DeviceInfo deviceInfo, UserInfo userData,
			String username, String currentPassword, String newPassword)
	{
		super("ChangePassword", deviceInfo, userData);
		
		this.username = username;
		this.currentPassword = currentPassword;
		this.newPassword = newPassword;
		
		this.setDefaultHeaderFields();
	}
	
	@Override
	protected void setAdditionalRequestBody(JSONObject json)
	{
		try
		{
			json.put("NewPassword", this.newPassword);
			json.put("Username", this.username);
			json.put("CurrentPassword", this.currentPassword);
		}
		
		catch (JSONException e)
		{
			// Logs with the exception attached, whereas the sibling requests log only its text.
			// Keys put before the failure stay in the body.
			Log.e(this, e.getMessage(), e);
		}
	}

	@Override
	public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String resultMessage)
	{
		ChangePasswordResponse response = new ChangePasswordResponse();
		response.init(resultCode, resultMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream can)
	{
		ChangePasswordResponse response = new ChangePasswordResponse();
		response.init(can);
		return response;
	}
}
