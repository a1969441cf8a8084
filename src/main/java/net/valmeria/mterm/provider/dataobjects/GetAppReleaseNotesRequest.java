/*
 * Builds the release-notes POST request, which sends the app build number and the device kind.
 * IsAndroid is always true and IsiOS always false. It creates GetAppReleaseNotesResponse objects
 * from a result code and message or from the reply stream.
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

public class GetAppReleaseNotesRequest extends BaseMTermPostRequest
{
	private int appBuildVersion;
	/**
	 * android and ios are fixed in the constructor; only tablet comes from the caller.
	 */
	private boolean tablet, ios, android;
	
	public GetAppReleaseNotesRequest(DeviceInfo deviceInfo, UserInfo userData, int appBuildVersion, boolean isTablet)
	{
		super("GetAppReleaseNotesRequest", deviceInfo, userData);
		
		this.appBuildVersion = appBuildVersion;
		this.tablet = isTablet;
		this.android = true;
		this.ios = false;
		
		this.setDefaultHeaderFields();
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject json)
	{
		// A null body is skipped. A JSONException is logged, and the keys after it are not added.
		if (json != null)
		{
			try
			{
				json.put("AppBuildVersion", this.appBuildVersion);
				json.put("IsTablet", this.tablet);
				json.put("IsAndroid", this.android);
				json.put("IsiOS", this.ios);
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
		GetAppReleaseNotesResponse response = new GetAppReleaseNotesResponse();
		response.init(resultCode, resultMessage);
		return response;
	}

	@Override
	public BaseResponse getResponse(InputStream can)
	{
		GetAppReleaseNotesResponse response = new GetAppReleaseNotesResponse();
		response.init(can);
		return response;
	}
}
