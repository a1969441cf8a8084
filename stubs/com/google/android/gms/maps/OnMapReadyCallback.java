/*
 * Stand-in for Google Maps' OnMapReadyCallback (play-services-maps). The real maps library draws
 * its maps in the device's Play services app, which this host does not have; the stand-in MapView
 * hands over its own plain GoogleMap.
 */
package com.google.android.gms.maps;

/**
 * Told on the main thread when the map of a {@link MapView} can be used.
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
