/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps). The real map is drawn by the device's
 * Play services app, which this host does not have. The stand-in keeps the markers, the camera and
 * the listeners itself, and its MapView draws them plainly (Web Mercator projection, 256 dp for
 * the world at zoom 0).
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map of one {@link MapView}. Camera changes are reported to the listener on the main looper
 * after the move, with the listener set at that time.
 */
public class GoogleMap {

    /**
     * Told when a marker is tapped. Returning false lets the map run its default behaviour: the
     * camera moves to the marker.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Told after the camera has moved, and once when the map is first laid out.
     */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every marker on the map, in the order added, with the options it was made from (which its
     * setters update).
     */
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            view.invalidate();
        }
    };
    private int nextMarkerId = 0;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private boolean myLocationEnabled;

    GoogleMap(MapView view) {
        this.view = view;
    }

    /**
     * Adds a marker with a copy of the options; ids run "m0", "m1", ... and are not reused after
     * {@link #clear()}.
     */
    public Marker addMarker(MarkerOptions options) {
        MarkerOptions copy = new MarkerOptions().position(options.getPosition()).icon(options.getIcon());
        Marker marker = new Marker("m" + nextMarkerId++, copy, redraw);
        markers.put(marker, copy);
        view.invalidate();
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    /**
     * Moves the camera (without frames in between) and then reports the change.
     */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.apply(camera, view.getWidth(), view.getHeight(),
                view.getResources().getDisplayMetrics().density));
    }

    /**
     * Turns the my-location layer on or off: while on, the map shows the device's last known
     * location and {@link #getMyLocation()} returns it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        view.invalidate();
    }

    /**
     * The device's last known location from the location client, or null while the my-location
     * layer is off or no location is known.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        Task<Location> task = LocationServices.getFusedLocationProviderClient(view.getContext()).getLastLocation();
        return task.isSuccessful() ? task.getResult() : null;
    }

    List<Marker> getMarkers() {
        return new ArrayList<>(markers.keySet());
    }

    BitmapDescriptor getMarkerIcon(Marker marker) {
        return markers.get(marker).getIcon();
    }

    CameraPosition getCamera() {
        return camera;
    }

    /**
     * A tap on a marker: the listener first, then the default move unless it returned true.
     */
    void markerClicked(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            setCamera(CameraPosition.fromLatLngZoom(marker.getPosition(), camera.zoom));
        }
    }

    /**
     * Posts the current camera to the camera listener.
     */
    void reportCameraChange() {
        final CameraPosition position = camera;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    private void setCamera(CameraPosition position) {
        camera = position;
        view.invalidate();
        reportCameraChange();
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /**
     * Size of the whole world in pixels at the zoom.
     */
    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /**
     * Web Mercator x of a longitude, 0 (west) to 1 (east).
     */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /**
     * Web Mercator y of a latitude, 0 (north) to 1 (south).
     */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
