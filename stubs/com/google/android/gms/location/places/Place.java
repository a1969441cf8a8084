/*
 * Stand-in for Google Play services' Place (play-services-places). The real Places API runs in the
 * device's Play services app and calls a web service that is no longer served; the stand-in places
 * are addresses found by the platform's Geocoder.
 */
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * Details of a place: an address with its position. Immutable.
 */
public final class Place {

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final String phoneNumber;
    private final Uri websiteUri;

    Place(String id, String name, String address, LatLng latLng, String phoneNumber, Uri websiteUri) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.phoneNumber = phoneNumber;
        this.websiteUri = websiteUri;
    }

    public String getId() {
        return id;
    }

    /**
     * The primary text of the address (usually street and number).
     */
    public CharSequence getName() {
        return name;
    }

    /**
     * The whole address, parts joined with ", ".
     */
    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * The geocoder's phone number for the address, or null.
     */
    public CharSequence getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * The geocoder's URL for the address, or null.
     */
    public Uri getWebsiteUri() {
        return websiteUri;
    }

    /**
     * Null: geocoder answers carry no third-party attributions.
     */
    public CharSequence getAttributions() {
        return null;
    }
}
