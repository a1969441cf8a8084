/*
 * Stand-in for Google Maps' BitmapDescriptor (play-services-maps). The real maps library draws its
 * markers in the device's Play services app, which this host does not have; the stand-in MapView
 * draws the drawable this descriptor names.
 */
package com.google.android.gms.maps.model;

/**
 * A marker image, given as a drawable resource.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The drawable resource; read by the stand-in MapView to draw the marker.
     */
    public int getResourceId() {
        return resourceId;
    }
}
