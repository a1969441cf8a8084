/*
 * Keeps a four-digit PIN through UserConfig, and keeps the lock flag and failed-try count in the
 * private "userPreferences" SharedPreferences. Each failed PIN check raises the count, and once
 * three failures are stored every check fails. unlock clears both the flag and the count, and
 * wipeUserData also erases the PIN. isLocked reports a lock only while a well-formed PIN is
 * stored.
 */
package net.valmeria.mterm.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class LockManager {

    private SharedPreferences preferences;

    private final UserConfig userConfig;

    public LockManager(Context context) {
        preferences = context.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
        userConfig = new UserConfig(context);
    }

    public boolean isPinCodeSet() {
        return isSyntacticallyCorrectPinCode(userConfig.getPinCode());
    }

    public void setPinCode(String pinCode) {
        if (!isSyntacticallyCorrectPinCode(pinCode)) throw new IllegalArgumentException("Not a valid PIN code: " + pinCode);
        userConfig.setPinCode(pinCode);
    }

    public String getPinCode() {
        return userConfig.getPinCode();
    }

    public boolean isSyntacticallyCorrectPinCode(String pinCode) {
        // "1234" passes, while "123" and "12a4" fail; null stops the check before length is read.
        return pinCode != null && pinCode.length() == 4 && isDigitsOnly(pinCode);
    }

    public boolean isValidPinCode(String pinCode) {
        // Once three failures are stored, even the correct PIN returns false and still raises the
        // count.
        if (hasExceededAttempts() || !userConfig.getPinCode().equals(pinCode)) {
            incrementAttempts();
            return false;
        } else {
            return true;
        }
    }

    private void incrementAttempts() {
        int attempts = preferences.getInt("pin_attempts", 0);
        // apply writes to disk later, but updates the in-memory value at once, so the next getInt
        // sees the new count.
        preferences.edit().putInt("pin_attempts", attempts + 1).apply();
    }

    private void resetAttempts() {
        preferences.edit().putInt("pin_attempts", 0).apply();
    }

    private boolean isDigitsOnly(String value) {
        char[] chars = value.toCharArray();
        for (char c : chars) {
            // Character.isDigit also accepts non-ASCII Unicode digits.
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    public boolean hasExceededAttempts() {
        return preferences.getInt("pin_attempts", 0) >= 3;
    }

    public boolean isLocked() {
        if (preferences.getBoolean("pin_locked", false) && isPinCodeSet()) return true;
        else if (preferences.getBoolean("pin_locked", false)) {
            // Locked without a usable PIN code: clear the stale lock
            unlock();
        }
        return false;
    }

    public void lock() {
        preferences.edit().putBoolean("pin_locked", true).apply();
    }

    public void unlock() {
        preferences.edit().putBoolean("pin_locked", false).apply();
        // Unlocking also restores the full three tries.
        resetAttempts();
    }

    private void clearPinCode() {
        userConfig.setPinCode(null);
    }

    public void wipeUserData() {
        resetAttempts();
        // With the PIN gone, isPinCodeSet returns false, so a later lock is not reported by
        // isLocked.
        clearPinCode();
        unlock();
    }
}
