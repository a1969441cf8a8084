/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps). The real maps library moves its
 * camera in the device's Play services app, which this host does not have; the stand-in GoogleMap
 * applies these updates to its own camera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move, made by {@link CameraUpdateFactory}.
 */
public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /**
     * The camera after this move.
     *
     * @param width   width of the map view in pixels
     * @param height  height of the map view in pixels
     * @param density pixels per dp
     */
    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
