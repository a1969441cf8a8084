/*
 * Stand-in for Google Play services' FusedLocationProviderClient (play-services-location). The real
 * client asks the fused provider of the device's Play services app, which this host does not have;
 * the stand-in answers from the platform's LocationManager, taking the newest last known location
 * of any provider.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Location client of one context.
 */
public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A finished task holding the newest last known location of all providers, or null when none
     * has one. Without the location permission the task fails with the SecurityException.
     */
    public Task<Location> getLastLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location newest = null;
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
