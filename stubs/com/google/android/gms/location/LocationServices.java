/*
 * Stand-in for Google Play services' LocationServices (play-services-location). The real fused
 * location provider runs in the device's Play services app, which this host does not have; the
 * stand-in client answers from the platform's LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

/**
 * Entry point of the location services.
 */
public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
