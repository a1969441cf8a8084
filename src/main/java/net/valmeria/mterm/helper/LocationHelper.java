package net.valmeria.mterm.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

public class LocationHelper {

    private static final long MIN_TIME_TO_REQUEST_SEC = 1;
    private static final long ONE_MINUTE = 1000 * 60;
    private static final float minDistance = 500;

    /**
     * Registers the listener on every enabled provider. Updates come at most once per minute (1 *
     * 60,000 ms) and after 500 m of movement.
     */
    public static void requestLocationUpdates(Context caller, LocationListener listener) {

        LocationManager locationManager;
        locationManager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            List<String> providers = locationManager.getAllProviders();

            for (String provider : providers) {
                // The permission check is repeated per provider, so nothing is requested without
                // location permission.
                if (locationManager.isProviderEnabled(provider))
                    if (new RuntimePermissionHelper(caller).isLocationGranted())
                        locationManager.requestLocationUpdates(provider, MIN_TIME_TO_REQUEST_SEC * ONE_MINUTE, minDistance, listener);
            }
        }
    }

    public static void removeUpdates(Context caller, LocationListener listener) {

        LocationManager locationManager;
        locationManager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {

            if (new RuntimePermissionHelper(caller).isLocationGranted())
                locationManager.removeUpdates(listener);
        }
    }

    public static Location getBestLastKnownLocation(Context caller) {

        Location bestLocation = null;
        LocationManager locationManager;
        locationManager = (LocationManager) caller.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            List<String> providers = locationManager.getAllProviders();

            // Walks all enabled providers and keeps the best last fix according to
            // getBetterLocation. Returns null if none has a fix or permission is missing.
            for (String provider : providers) {
                if (locationManager.isProviderEnabled(provider)) {
                    if (new RuntimePermissionHelper(caller).isLocationGranted()) {
                        Location location = locationManager.getLastKnownLocation(provider);
                        bestLocation = getBetterLocation(location, bestLocation);
                    }
                }
            }
        }
        return bestLocation;
    }

    /**
     * Determines whether one Location reading is better than the current Location fix
     *
     * @param location            The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    public static Location getBetterLocation(Location location, Location currentBestLocation) {

        Location bestLocation;
        if (location == null) {
            // No new reading, keep the current fix
            bestLocation = currentBestLocation;
        } else {

            if (currentBestLocation == null)
                bestLocation = location;
            else {

                final int TWO_MINUTES = 1000 * 60 * 2;

                // Check whether the new location fix is newer or older
                long timeDelta = location.getTime() - currentBestLocation.getTime();
                boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
                boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;

                boolean isNewer = timeDelta > 0;

                // If it's been more than two minutes since the current location, use the new location
                // because the user has likely moved
                if (isSignificantlyNewer) {
                    bestLocation = location;
                }

                // If the new location is more than two minutes older, it must be worse
                else if (isSignificantlyOlder) {
                    bestLocation = currentBestLocation;
                } else {
                    // Check whether the new location fix is more or less accurate
                    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                    boolean isLessAccurate = accuracyDelta > 0;
                    boolean isMoreAccurate = accuracyDelta < 0;
                    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                    // Check if the old and new location are from the same provider
                    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

                    // Determine location quality using a combination of timeliness and accuracy
                    if (isMoreAccurate) {
                        bestLocation = location;
                    } else if (isNewer && !isLessAccurate) {
                        bestLocation = location;
                    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                        bestLocation = location;
                    } else {
                        bestLocation = currentBestLocation;
                    }
                }
            }
        }

        return bestLocation;

    }


    /**
     * Null-safe equality: two null providers count as the same.
     */
    public static boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

}
