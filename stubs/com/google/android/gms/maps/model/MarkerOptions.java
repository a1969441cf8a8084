/*
 * Stand-in for Google Maps' MarkerOptions (play-services-maps). The real maps library draws its
 * markers in the device's Play services app, which this host does not have; the stand-in GoogleMap
 * keeps its markers from these options.
 */
package com.google.android.gms.maps.model;

/**
 * What a new marker looks like and where it stands.
 */
public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The image, or null for the plain dot.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
