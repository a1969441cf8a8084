/*
 * Keeps per-user settings in the app's default SharedPreferences, each under a fixed key with a
 * default used when unset. Changing the username or dealer number to a new value first clears that
 * user's settings, so values from one user do not carry over to the next.
 */
package net.valmeria.mterm.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class UserConfig {
    private final SharedPreferences prefs;

    private static final String PREF_USER_NAME = "username";
    private static final String PREF_DEBUG_URL = "currentDebugUrlForEndpoint";
    private static final String PREF_DEALERNUMBER = "dealerNumber";
    public static final String PREF_AUTOLOCK = "autolock";
    public static final String PREF_AUTOSWITCH = "autoswitch";
    public static final String PREF_LOGIN_WITH_PIN = "loginWithPin";
    private static final String PREF_STARTUP_NOTIFICATION_HASH = "lastreadstartuphash";
    private static final String PREF_PINCODE = "pincode";
    private static final String PREF_SECUREMRM = "securemrm";

    public UserConfig(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * Any name different from the stored one, including the first one because the default is an
     * empty string, clears the user's settings before the new name is written; both edits use
     * apply and take effect in call order.
     */
    public void setUsername(@NonNull String username) {
        if (!username.equals(getUsername())) {
            clearUserData();
        }

    	prefs.edit().putString(PREF_USER_NAME, username).apply();
    }

    /**
     * Same rule as setUsername; the clear also removes the old dealer number, which is then
     * replaced by the new one.
     */
    public void setDealerNumber(@NonNull String dealerNumber) {
        if (!dealerNumber.equals(getDealerNumber())) {
            clearUserData();
        }

        prefs.edit().putString(PREF_DEALERNUMBER, dealerNumber).apply();
    }

    public String getUsername() {
    	return prefs.getString(PREF_USER_NAME, "");
    }

    public String getDealerNumber() {
        return prefs.getString(PREF_DEALERNUMBER, "");
    }

    public void setAutoLock(boolean autoLock) {
    	prefs.edit().putBoolean(PREF_AUTOLOCK, autoLock).apply();
    }

    public boolean isAutoLockEnabled() {
    	return prefs.getBoolean(PREF_AUTOLOCK, false);
    }

    public void setAutoSwitch(boolean value) {
    	prefs.edit().putBoolean(PREF_AUTOSWITCH, value).apply();
    }

    public boolean isLoginWithPinEnables(){
        return prefs.getBoolean(PREF_LOGIN_WITH_PIN, false);
    }

    public String getCurrentDebugUrl() {
        return prefs.getString(PREF_DEBUG_URL, null);
    }

    public void setCurrentDebugUrl(String currentDebugUrl) {
        prefs.edit().putString(PREF_DEBUG_URL, currentDebugUrl).apply();
    }

    public boolean isAutoSwitchEnabled() {
    	// Defaults to true when never set, unlike auto-lock, which defaults to false.
    	return prefs.getBoolean(PREF_AUTOSWITCH, true);
    }

    protected String getPinCode() {
    	return prefs.getString(PREF_PINCODE, "");
    }

    protected void setPinCode(String pincode) {
    	prefs.edit().putString(PREF_PINCODE, pincode).apply();
    }

    @Deprecated
    public void setSecureMrmEnabled(boolean enabled) {
    	prefs.edit().putBoolean(PREF_SECUREMRM, enabled).apply();
    }

    @Deprecated
    public boolean isSecureMrmEnabled() {
    	return prefs.getBoolean(PREF_SECUREMRM, false);
    }

    public void setStartupNotificationHash(String hash) {
    	prefs.edit().putString(PREF_STARTUP_NOTIFICATION_HASH,hash).apply();
    }

    @Nullable
    public String getStartupNotificationHash() {
    	return prefs.getString(PREF_STARTUP_NOTIFICATION_HASH, null);
    }

    /**
     * Removes auto-lock, auto-switch, PIN, startup notification hash and dealer number; the
     * username, debug URL, PIN-login flag and PREF_SECUREMRM flag are kept.
     */
    private void clearUserData() {
        prefs.edit()
                .remove(PREF_AUTOLOCK)
                .remove(PREF_AUTOSWITCH)
                .remove(PREF_PINCODE)
                .remove(PREF_STARTUP_NOTIFICATION_HASH)
                .remove(PREF_DEALERNUMBER)
                .apply();
    }
}
