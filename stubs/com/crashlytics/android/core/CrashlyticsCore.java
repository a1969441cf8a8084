/*
 * Stand-in for the core of Crashlytics (Fabric's crash reporting service), which cannot be reached
 * from here: messages and caught exceptions go to android.util.Log only.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "Crashlytics";

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    public void logException(Throwable throwable) {
        Log.w(TAG, "Caught exception", throwable);
    }
}
