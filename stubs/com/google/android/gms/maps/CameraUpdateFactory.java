/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps). The real maps library moves
 * its camera in the device's Play services app, which this host does not have; the stand-in
 * GoogleMap applies these updates to its own camera, in the Web Mercator projection.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera moves.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return CameraPosition.fromLatLngZoom(latLng, GoogleMap.clampZoom(zoom));
            }
        };
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit into the view, less the
     * padding on every side. While the view has no room the zoom stays as it is.
     *
     * @param padding pixels kept free on each side
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double west = GoogleMap.worldX(bounds.southwest.longitude);
                double east = GoogleMap.worldX(bounds.northeast.longitude);
                double top = GoogleMap.worldY(bounds.northeast.latitude);
                double bottom = GoogleMap.worldY(bounds.southwest.latitude);
                LatLng centre = new LatLng(GoogleMap.latitudeOf((top + bottom) / 2),
                        GoogleMap.longitudeOf((west + east) / 2));

                float zoom = current.zoom;
                double roomX = width - 2.0 * padding;
                double roomY = height - 2.0 * padding;
                if (roomX > 0 && roomY > 0) {
                    double zoomX = east > west ? log2(roomX / ((east - west) * GoogleMap.worldSize(0, density))) : Double.MAX_VALUE;
                    double zoomY = bottom > top ? log2(roomY / ((bottom - top) * GoogleMap.worldSize(0, density))) : Double.MAX_VALUE;
                    zoom = GoogleMap.clampZoom((float) Math.min(zoomX, zoomY));
                }
                return CameraPosition.fromLatLngZoom(centre, zoom);
            }
        };
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
