/*
 * Stand-in for Google Play services' Places (play-services-places). The real Places API runs in the
 * device's Play services app and calls a web service that is no longer served; the stand-in
 * answers predictions and place details from the platform's Geocoder.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/**
 * Entry point of the Places services.
 */
public final class Places {

    public static final Api GEO_DATA_API = new Api();
    public static final Api PLACE_DETECTION_API = new Api();
    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
