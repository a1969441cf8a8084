/*
 * Stand-in for Google Maps' MapsInitializer (play-services-maps). The real class loads the maps
 * code from the device's Play services app, which this host does not have; the stand-in maps need
 * no loading.
 */
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Prepares the maps classes before use.
 */
public final class MapsInitializer {

    private MapsInitializer() {
    }

    /**
     * Nothing to prepare: the stand-in maps are plain views.
     */
    public static void initialize(Context context) {
    }
}
