/*
 * Stand-in for Google Maps' CameraPosition (play-services-maps). The real maps library draws its
 * maps in the device's Play services app, which this host does not have; the stand-in GoogleMap
 * keeps its camera as one of these.
 */
package com.google.android.gms.maps.model;

/**
 * Where the map looks: the point in the middle of the view and the zoom level (0 shows the whole
 * world in 256 dp).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
