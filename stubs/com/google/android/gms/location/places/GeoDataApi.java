/*
 * Stand-in for Google Play services' GeoDataApi (play-services-places). The real Places API runs in
 * the device's Play services app and calls a web service that is no longer served. The stand-in
 * answers from the platform's Geocoder: predictions are the addresses found for the typed text
 * (within the bounds and the filter's country), and a place id carries the address text and
 * position, so that the details call can find the same address again.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Address predictions and place details. A place id has the form
 * {@code "<latitude>,<longitude>;<address text>"}.
 */
public final class GeoDataApi {

    /** Predictions given at most per query. */
    private static final int MAX_PREDICTIONS = 5;
    /** Addresses asked of the geocoder per query, before the country filter. */
    private static final int MAX_ADDRESSES = 20;
    /** Addresses asked of the geocoder when finding a place again. */
    private static final int MAX_PLACE_MATCHES = 5;

    GeoDataApi() {
    }

    /**
     * Geocodes the typed text and makes a prediction of each address that has a position and lies
     * in the filter's country. A geocoder failure gives an empty buffer with an error status.
     *
     * @param bounds where to search, or null for anywhere
     * @param filter the country to keep, or null for any
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
            final String query, final LatLngBounds bounds, final AutocompleteFilter filter) {
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            protected AutocompletePredictionBuffer compute(long timeoutMillis) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                try {
                    for (Address address : findByName(client.getContext(), query, MAX_ADDRESSES, bounds, timeoutMillis)) {
                        if (predictions.size() == MAX_PREDICTIONS) {
                            break;
                        }
                        if (!address.hasLatitude() || !address.hasLongitude()) {
                            continue;
                        }
                        if (filter != null && filter.getCountry() != null
                                && !filter.getCountry().equalsIgnoreCase(address.getCountryCode())) {
                            continue;
                        }
                        String text = textOf(address);
                        String placeId = address.getLatitude() + "," + address.getLongitude() + ";" + text;
                        predictions.add(new AutocompletePrediction(placeId, primaryOf(text), secondaryOf(text), query));
                    }
                    return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions);
                } catch (TimeoutException e) {
                    return new AutocompletePredictionBuffer(new Status(Status.TIMEOUT, "geocoder timed out"), predictions);
                } catch (IOException e) {
                    return new AutocompletePredictionBuffer(new Status(Status.ERROR, e.getMessage()), predictions);
                }
            }
        };
    }

    /**
     * Geocodes the address text of each id again and takes the address nearest to the id's
     * position. An id whose address is not found any more gives no place.
     */
    public PendingResult<PlaceBuffer> getPlaceById(final GoogleApiClient client, final String... placeIds) {
        return new PendingResult<PlaceBuffer>() {
            @Override
            protected PlaceBuffer compute(long timeoutMillis) {
                List<Place> places = new ArrayList<>();
                try {
                    for (String placeId : placeIds) {
                        int separator = placeId.indexOf(';');
                        String[] position = placeId.substring(0, separator).split(",");
                        double latitude = Double.parseDouble(position[0]);
                        double longitude = Double.parseDouble(position[1]);
                        String text = placeId.substring(separator + 1);

                        Address nearest = null;
                        float nearestDistance = Float.MAX_VALUE;
                        for (Address address : findByName(client.getContext(), text, MAX_PLACE_MATCHES, null, timeoutMillis)) {
                            if (!address.hasLatitude() || !address.hasLongitude()) {
                                continue;
                            }
                            float[] distance = new float[1];
                            Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), distance);
                            if (distance[0] < nearestDistance) {
                                nearest = address;
                                nearestDistance = distance[0];
                            }
                        }
                        if (nearest != null) {
                            String foundText = textOf(nearest);
                            places.add(new Place(placeId, primaryOf(foundText), foundText,
                                    new LatLng(nearest.getLatitude(), nearest.getLongitude()), nearest.getPhone(),
                                    nearest.getUrl() != null ? Uri.parse(nearest.getUrl()) : null));
                        }
                    }
                    return new PlaceBuffer(Status.RESULT_SUCCESS, places);
                } catch (TimeoutException e) {
                    return new PlaceBuffer(new Status(Status.TIMEOUT, "geocoder timed out"), places);
                } catch (IOException e) {
                    return new PlaceBuffer(new Status(Status.ERROR, e.getMessage()), places);
                }
            }
        };
    }

    /**
     * Asks the platform's geocoder for addresses matching the text. From Android 13 on through
     * its listener, waiting at most timeoutMillis (0: no limit); before that with the blocking call.
     */
    private static List<Address> findByName(Context context, String text, int maxResults, LatLngBounds bounds,
            long timeoutMillis) throws IOException, TimeoutException {
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (bounds == null) {
                return geocoder.getFromLocationName(text, maxResults);
            }
            return geocoder.getFromLocationName(text, maxResults, bounds.southwest.latitude,
                    bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude);
        }

        final CountDownLatch done = new CountDownLatch(1);
        final List<Address> found = new ArrayList<>();
        final String[] error = new String[1];
        Geocoder.GeocodeListener listener = new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.addAll(addresses);
                done.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                error[0] = errorMessage != null ? errorMessage : "geocoder failed";
                done.countDown();
            }
        };
        if (bounds == null) {
            geocoder.getFromLocationName(text, maxResults, listener);
        } else {
            geocoder.getFromLocationName(text, maxResults, bounds.southwest.latitude, bounds.southwest.longitude,
                    bounds.northeast.latitude, bounds.northeast.longitude, listener);
        }
        try {
            if (timeoutMillis > 0) {
                if (!done.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    throw new TimeoutException();
                }
            } else {
                done.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
        if (error[0] != null) {
            throw new IOException(error[0]);
        }
        return found;
    }

    /**
     * The address as one text: its address lines, or else street and number (or the feature name),
     * postal code and town, and country; parts joined with ", ".
     */
    private static String textOf(Address address) {
        List<String> parts = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            addPart(parts, address.getAddressLine(i));
        }
        if (parts.isEmpty()) {
            String street = joinPresent(address.getThoroughfare(), address.getSubThoroughfare());
            addPart(parts, street.isEmpty() ? address.getFeatureName() : street);
            addPart(parts, joinPresent(address.getPostalCode(), address.getLocality()));
            addPart(parts, address.getCountryName());
        }
        return TextUtils.join(", ", parts);
    }

    /** The text up to the first ", " (usually street and number). */
    private static String primaryOf(String text) {
        int comma = text.indexOf(", ");
        return comma < 0 ? text : text.substring(0, comma);
    }

    /** The text after the first ", ", or "" when there is none. */
    private static String secondaryOf(String text) {
        int comma = text.indexOf(", ");
        return comma < 0 ? "" : text.substring(comma + 2);
    }

    private static void addPart(List<String> parts, String part) {
        if (part != null && !part.isEmpty()) {
            parts.add(part);
        }
    }

    private static String joinPresent(String first, String second) {
        List<String> words = new ArrayList<>();
        addPart(words, first);
        addPart(words, second);
        return TextUtils.join(" ", words);
    }
}
