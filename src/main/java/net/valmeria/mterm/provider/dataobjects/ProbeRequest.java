/*
 * Builds a bodiless Probe call with no device or user data, a signed header and its own timeout.
 * The constructor starts the timeout at 10000 and replaces it with any non-zero argument.
 * getTimeoutTime then reports that value through ICustomTimeout. The overridden header setup signs
 * a zero length, which matches getRequestBody returning null.
 */
package net.valmeria.mterm.provider.dataobjects;

import java.io.InputStream;
import java.util.HashMap;

import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.provider.dataobjects.base.BaseMTermPostRequest;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

import org.json.JSONObject;

public class ProbeRequest extends BaseMTermPostRequest implements ICustomTimeout{
	
	private int timeout = 10000;

	public ProbeRequest(int timeOut) {
		super("Probe", null, null);
		setDefaultHeaderFields();

        // Zero keeps the 10000 default, while any other value, negative ones included, is taken as
        // given.
        if (timeOut != 0) {
            timeout = timeOut;
        }
	}
	
	/**
	 * The probe has no body, so the AdditionalInfo header is the MD5 of length 0, an empty body and the key.
	 */
	@Override
	protected void setDefaultHeaderFields(){
		// Creates the map on first use so that the two headers below have somewhere to go.
		if (getHeaderFields() == null){
			setHeaderFields(new HashMap<String, String>());
		}
		getHeaderFields().put("Content-Type", "application/json");
        // The length is fixed at 0 because no body is sent. The hash input is that "0" followed
        // directly by the fixed key string.
        String requestLength = "" + 0;
        String additionalInfo = Helper.md5(requestLength + "" + "YOUR_MASTER_KEY");
        Log.d(this, "AdditionalInfo: " + additionalInfo);
        Log.d(this, "Request Length: " + requestLength);
		getHeaderFields().put("AdditionalInfo", additionalInfo);
	}

	@Override
	protected void setAdditionalRequestBody(JSONObject json) {
		//nothing
	}

	@Override
	public String getRequestBody() {
		// Returns null instead of a JSON body, consistent with the zero length signed in the
		// AdditionalInfo header.
		return null;
	}
	
    @Override
    public BaseResponse getResponse(BaseResponse.ResultCode resultCode, String errorMessage) {
        ProbeResponse response = new ProbeResponse();
        response.init(resultCode, errorMessage);
        return response;
    }

    @Override
    public BaseResponse getResponse(InputStream inputStream) {
        ProbeResponse response = new ProbeResponse();
        response.init(inputStream);
        return response;
    }

	@Override
	public int getTimeoutTime() {
		return timeout;
	}   
}
