/*
 * Stand-in for Google Maps' LatLng (play-services-maps). The real maps library draws its maps in
 * the device's Play services app, which this host does not have; the stand-ins of
 * com.google.android.gms.maps keep the same model on their own.
 */
package com.google.android.gms.maps.model;

import java.math.BigDecimal;

/**
 * A point in degrees. The latitude is clamped to [-90, 90], the longitude wrapped into [-180, 180).
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        if (-180.0 <= longitude && longitude < 180.0) {
            this.longitude = longitude;
        } else {
            this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        }
    }

    /**
     * The same point from decimal degrees, as the dealers hold their position.
     */
    public LatLng(BigDecimal latitude, BigDecimal longitude) {
        this(latitude.doubleValue(), longitude.doubleValue());
    }
}
