/*
 * Stand-in for Google Play services' GoogleApiAvailability (play-services-base). The real class asks
 * the Play services app of the device whether it is installed and current; this host has no such
 * app, and the stand-ins of com.google.android.gms need none, so the check answers SUCCESS.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability of the Play services that the stand-ins provide.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always {@link ConnectionResult#SUCCESS}: the stand-ins work from the platform alone.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Returns null, the answer for a code that needs no dialog. The only code this stand-in gives
     * out is SUCCESS, so there is never an error to show.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
