/*
 * Stand-in for Google Play services' PlaceBuffer (play-services-places). The real Places API runs
 * in the device's Play services app and calls a web service that is no longer served; the stand-in
 * buffer holds the places found again with the platform's Geocoder.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/**
 * The places of one details query, with the status of the query.
 */
public final class PlaceBuffer extends DataBuffer<Place> implements Result {

    private final Status status;

    PlaceBuffer(Status status, List<Place> places) {
        super(places);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
