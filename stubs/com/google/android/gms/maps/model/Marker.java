/*
 * Stand-in for Google Maps' Marker (play-services-maps). The real maps library draws its markers
 * in the device's Play services app, which this host does not have; the stand-in GoogleMap keeps
 * these and its MapView draws them.
 */
package com.google.android.gms.maps.model;

/**
 * A marker on a map, made by GoogleMap.addMarker. Its id is unique on its map, also after the map
 * is cleared.
 */
public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final Runnable onChange;

    /**
     * Made by the stand-in GoogleMap.
     *
     * @param options  the map's copy of the marker's options, updated by the setters
     * @param onChange run after a change, so the map redraws
     */
    public Marker(String id, MarkerOptions options, Runnable onChange) {
        this.id = id;
        this.options = options;
        this.onChange = onChange;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        onChange.run();
    }
}
