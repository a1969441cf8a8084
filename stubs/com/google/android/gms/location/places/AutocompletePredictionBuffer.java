/*
 * Stand-in for Google Play services' AutocompletePredictionBuffer (play-services-places). The real
 * Places API runs in the device's Play services app and calls a web service that is no longer
 * served; the stand-in buffer holds the predictions made from the platform's Geocoder.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

/**
 * The predictions of one autocomplete query, with the status of the query.
 */
public final class AutocompletePredictionBuffer extends DataBuffer<AutocompletePrediction> implements Result {

    private final Status status;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(predictions);
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
