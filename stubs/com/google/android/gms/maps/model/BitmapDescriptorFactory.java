/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps). The real maps library
 * draws its markers in the device's Play services app, which this host does not have; the stand-in
 * MapView draws the drawables named here.
 */
package com.google.android.gms.maps.model;

/**
 * Makes marker images.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
