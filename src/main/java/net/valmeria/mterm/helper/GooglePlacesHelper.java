/*
 * Connects to the Places API through a GoogleApiClient and turns a tap on an autocomplete
 * suggestion into a full Place. The constructor builds the client and the adapter; the host wires
 * getmAdapter and getmAutocompleteClickListener to its view and calls onStart and onStop to
 * connect and disconnect. A click stores the prediction's primary text and requests details by
 * place ID; the details callback then hands the first Place and that text to the result callback.
 * deleteReferences nulls every field, so it belongs after the last use of the helper.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;

import net.valmeria.mterm.adapters.PlaceAutocompleteAdapter;

/**
 * Handles the Places API connection and passes picked places to the set result callback
 */
public class GooglePlacesHelper implements GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;
    /**
     * Written on click and read later in the asynchronous details callback, so the name passed on
     * is that of the most recent click.
     */
    private String selectedPlaceName;
    private IResultCallBack resultCallback;
    private PlaceAutocompleteAdapter adapter;

    private Context context;

    /**
     * Declared with a raw ResultCallback, so onResult receives a plain Result and casts it to
     * PlaceBuffer.
     */
    private ResultCallback<PlaceBuffer> updatePlaceDetailsCallback = new ResultCallback(){
        @Override
        public void onResult(Result result) {
            handlePlaceResult((PlaceBuffer) result);
        }

        public void handlePlaceResult(PlaceBuffer places) {
            // Each exit path releases the buffer, which holds its data until released.
            if (!places.getStatus().isSuccess()) {
                Log.e("PlacesAPI", "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            else if (places.getCount() <= 0){
                places.release();
                return;
            }
            // Get the Place object from the buffers.
            Place place = places.get(0);
            Log.d("PlacesAPI", "Name: " + place.getName() + "\n" + "ID: " + place.getId() + "\n" + "Adress " + place.getAddress() + "\n" + "PhoneNumber  " + place.getPhoneNumber() + "\n" + "WebSiteUri " + place.getWebsiteUri() + "\n" + "Attributions: " + place.getAttributions());
            Log.i("PlacesAPI", "Place details received: " + place.getName());

            // The result callback is optional; without one the place is only logged.
            if (place != null && resultCallback != null)
                resultCallback.onPlacePick(place, selectedPlaceName);

            places.release();
        }
    };

    private AdapterView.OnItemClickListener autocompleteClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a AutocompletePrediction from which we
             read the place ID and title.
              */
            AutocompletePrediction item = adapter.getItem(position);
            Log.d("PlacesAPI", "secondaryText: " + item.getSecondaryText(null));
            final String placeId = item.getPlaceId();

            final CharSequence primaryText = item.getPrimaryText(null);
            // Kept in a field because the Place arrives later through a separate callback.
            selectedPlaceName = primaryText.toString();

            Log.i("PlacesAPI", "Autocomplete item selected: " + primaryText);

            /*
             Issue a request to the Places Geo Data API to retrieve a Place object with additional
             details about the place.
              */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(apiClient, placeId);
            // The details arrive asynchronously in updatePlaceDetailsCallback, not on this call.
            placeResult.setResultCallback(updatePlaceDetailsCallback);

            Log.i("PlacesAPI", "Called getPlaceById to get Place details for " + placeId);
        }
    };

    public GooglePlacesHelper(Context context){
        this.context = context;
        buildApiClient();

        // The adapter shares the client, so its queries depend on onStart having connected it.
        adapter = new PlaceAutocompleteAdapter(context, apiClient, null, null);
    }

    public boolean isConnected(){
        boolean isConnected = false;

        // Reports false when no client exists, for example after deleteReferences.
        if (apiClient != null)
            isConnected = apiClient.isConnected();

        return isConnected;
    }

    public void setResultCallback(IResultCallBack resultCallback){
        this.resultCallback = resultCallback;
    }

    public void deleteReferences() {
        resultCallback = null;
        adapter = null;
        apiClient = null;
        autocompleteClickListener = null;
        updatePlaceDetailsCallback = null;
        context = null;
    }

    /**
     * connect() is asynchronous; readiness is only reported through onConnected.
     */
    public void onStart(){apiClient.connect();}

    public void onStop(){apiClient.disconnect();}

    public ResultCallback<PlaceBuffer> getmUpdatePlaceDetailsCallback() { return updatePlaceDetailsCallback; }

    public AdapterView.OnItemClickListener getmAutocompleteClickListener() {return autocompleteClickListener;}

    public PlaceAutocompleteAdapter getmAdapter(){return adapter;}

    private void buildApiClient(){
        // Adds both Places APIs and routes connection failures to this class's onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(context)
            .addApi(Places.GEO_DATA_API)
            .addApi(Places.PLACE_DETECTION_API)
            .addConnectionCallbacks(
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        Log.d("PlacesAPI", "connected");
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.d("PlacesAPI", "conncetion suspended");
                    }
                }
            )
            .addOnConnectionFailedListener(this)
            .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged with its error code; nothing is retried here.
        Log.e("PlacesAPI", "onConnectionFailed: ConnectionResult.getErrorCode() = " + connectionResult.getErrorCode());
    }
}
