package net.valmeria.mterm.provider.dataobjects.base;

import java.util.HashMap;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.businessobjects.DeviceInfo;
import net.valmeria.mterm.manager.businessobjects.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A POST of one JSON object to the mTerm web service operation named in the constructor. The body
 * holds the device and user info every request carries, under "DeviceInfo" and "UserInfo", beside
 * the operation's own keys from setAdditionalRequestBody. Subclasses call setDefaultHeaderFields()
 * at the end of their constructor, once every field the body needs is set.
 */
public abstract class BaseMTermPostRequest extends BasePostRequest {

    /**
     * Placeholder for the secret the AdditionalInfo header is salted with.
     */
    private static final String MASTER_KEY = "YOUR_MASTER_KEY";

    private final String methodName;
    private final DeviceInfo deviceInfo;
    private final UserInfo userInfo;
    private boolean azure;

    /**
     * @param methodName the operation, e.g. "Login3"; for the Azure partner search the path
     *                   "/Search/Partners/App"
     * @param deviceInfo may be null (Probe)
     * @param userInfo   may be null (Probe)
     */
    public BaseMTermPostRequest(String methodName, DeviceInfo deviceInfo, UserInfo userInfo) {
        this.methodName = methodName;
        this.deviceInfo = deviceInfo;
        this.userInfo = userInfo;
    }

    /**
     * An Azure request goes to the partner search host and sends only its own keys.
     */
    public void setAzure(boolean azure) {
        this.azure = azure;
    }

    /**
     * The base URL is read on every call, so a changed endpoint setting applies to the next
     * request.
     */
    @Override
    public String getUrlString() {
        if (azure) {
            String base = ConfigSettings.getAzureBaseUrl();
            if (base.endsWith("/") && methodName.startsWith("/")) {
                base = base.substring(0, base.length() - 1);
            }
            return base + methodName;
        }
        return ConfigSettings.getBaseUrl() + methodName;
    }

    /**
     * Built anew on every call from the same fields, so the body the header was computed over and
     * the body sent are the same. Null values leave their key out.
     */
    @Override
    public String getRequestBody() {
        JSONObject json = new JSONObject();
        if (!azure) {
            try {
                if (deviceInfo != null) {
                    JSONObject device = new JSONObject();
                    device.put("ApplicationID", deviceInfo.getApplicationID());
                    device.put("ClientAppVersion", deviceInfo.getClientAppVersion());
                    device.put("DeviceID", deviceInfo.getDeviceID());
                    device.put("DeviceType", deviceInfo.getDeviceType());
                    device.put("OperatingSystem", deviceInfo.getOperatingSystem());
                    json.put("DeviceInfo", device);
                }
                if (userInfo != null) {
                    JSONObject user = new JSONObject();
                    user.put("SessionID", userInfo.getSessionID());
                    user.put("CountryID", userInfo.getCountryID());
                    user.put("CultureID", userInfo.getCultureID());
                    user.put("UserName", userInfo.getUserName());
                    json.put("UserInfo", user);
                }
            } catch (JSONException e) {
                Log.e(this, e.getMessage(), e);
            }
        }
        setAdditionalRequestBody(json);
        return json.toString();
    }

    /**
     * Content-Type and the AdditionalInfo header, the MD5 of length, body and the key, over the
     * finished body.
     */
    protected void setDefaultHeaderFields() {
        if (getHeaderFields() == null) {
            setHeaderFields(new HashMap<String, String>());
        }
        getHeaderFields().put("Content-Type", "application/json");
        String body = getRequestBody();
        getHeaderFields().put("AdditionalInfo", Helper.md5(body.length() + body + MASTER_KEY));
    }

    /**
     * Puts the operation's own keys into the body.
     */
    protected abstract void setAdditionalRequestBody(JSONObject json);
}
