/*
 * Keeps two debug settings in one private SharedPreferences file: an on/off flag and a language ID
 * string. Each setter opens the same file, writes one key and applies the change. Each getter
 * reads that key back with a default, false for the flag and an empty string for the language ID,
 * so reads before any write return those defaults.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A class to keep debug specific stuff
 *
 */
public class DebugHelper {

    /**
     * saves a boolean in sharedprefs for debugging
     */
    public static void setWhiteLabelDebugSetting(Context context, boolean withdebugCommands) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("debugSharedPrefsForMeItsHere", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("debugWhitelabelOptions", withdebugCommands);
        // apply() writes to disk in the background, but the new value is visible at once to the
        // getters in the same process.
        editor.apply();
    }

    public static boolean getWhiteLabelDebugSetting(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("debugSharedPrefsForMeItsHere", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("debugWhitelabelOptions", false);
    }

    public static void setWhiteLabelDebugLanguageID(Context context, String languageID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("debugSharedPrefsForMeItsHere", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("theDebugWhiteLabelLanguageID", languageID);
        editor.apply();
    }

    public static String getWhiteLabelDebugLanguageID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("debugSharedPrefsForMeItsHere", Context.MODE_PRIVATE);
        return sharedPreferences.getString("theDebugWhiteLabelLanguageID", "");
    }
}
