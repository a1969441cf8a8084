package net.valmeria.mterm.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.Dealer;
import net.valmeria.mterm.manager.businessobjects.enumerations.SortByType;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationAzureResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * Map page of the registration start slider, shown only when the start location is known: the
 * partner dealers near that location as markers, their count in the title, and a start button
 * that goes to the scan step like the other start pages.
 */
public class CustomerRegistrationStartMapFragment extends BaseCustomerRegistrationFragment implements OnMapReadyCallback {

    private MapView mapView;
    private GoogleMap googleMap;
    private TextView titleView;
    /**
     * Stays false until the map's first camera change, which tells that it is laid out; the camera
     * is only moved after that.
     */
    private boolean cameraChanged;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        // Like the other pages of the slider, the page itself is not tracked.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crm_start_map, container, false);
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        titleView = (TextView) view.findViewById(R.id.tvNerbyDealerTitle);
        titleView.setTypeface(resourceManager.getOpenSansSemibold());
        titleView.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));

        Button startButton = (Button) view.findViewById(R.id.btnNext);
        startButton.setText(resourceManager.getString(R.string.BUTTON_MRM_START));
        startButton.setTypeface(resourceManager.getOpenSansSemibold());
        setBtnBackground(startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });

        // The view is new, so the map it hands out is too.
        googleMap = null;
        cameraChanged = false;
        mapView = (MapView) view.findViewById(R.id.mvMap);
        mapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(getActivity());
        mapView.getMapAsync(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The dealers are fetched once per page; a new view shows the ones already loaded.
        if (crmViewModel.getNearbyDealers() == null) {
            loadNearbyDealers();
        }
        showDealers();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Searches around the start location in the signed-in user's country and culture, nearest
     * first. A failure only leaves the map without markers.
     */
    private void loadNearbyDealers() {
        UserManager userManager = UserManager.getInstance(getContext());
        Location location = userManager.getStartLocation();
        CRManager.getInstance(getContext()).searchAzureNearbyDealerByLocation(userManager.getCountryId(), location.getLatitude(),
                location.getLongitude(), userManager.getCultureId(), SortByType.NEAREST_FIRST, new DataManager.IDataManagerListener() {

                    @Override
                    public void onRequestSucceeded(BaseResponse response) {
                        crmViewModel.setNearbyDealers(ValmeriaHelper.toOldDealerList(((SearchForDealersByLocationAzureResponse) response).getDealers()));
                        showDealers();
                    }

                    @Override
                    public void onRequestFailed(BaseResponse response) {
                        Log.w(CustomerRegistrationStartMapFragment.this, "The nearby dealers could not be loaded.");
                    }
                });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (new RuntimePermissionHelper(getActivity()).isLocationGranted()) {
            googleMap.setMyLocationEnabled(true);
        }
        // A one-shot listener: the first camera change marks the map as laid out and draws the
        // dealers.
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                cameraChanged = true;
                googleMap.setOnCameraChangeListener(null);
                showDealers();
            }
        });
    }

    /**
     * Writes the dealer count into the title and, once the map is laid out, puts a marker on every
     * dealer with a valid location and frames them together with the start location.
     */
    private void showDealers() {
        String count = crmViewModel.getNearbyDealers() != null ? String.valueOf(crmViewModel.getNearbyDealers().size()) : "0";
        titleView.setText(ResourceManager.getInstance(getActivity()).getFormattedString(R.string.TITLE_LOYALTY_MERCHANTS_NEARBY, count));

        if (googleMap == null || !cameraChanged || crmViewModel.getNearbyDealers() == null) {
            return;
        }
        googleMap.clear();
        // The frame spans at least 0.02 degrees around the start location, so a single close
        // dealer does not zoom the map in to street level.
        Location start = UserManager.getInstance(getContext()).getStartLocation();
        LatLngBounds.Builder builder = new LatLngBounds.Builder()
                .include(new LatLng(start.getLatitude() - 0.01, start.getLongitude() - 0.01))
                .include(new LatLng(start.getLatitude() + 0.01, start.getLongitude() + 0.01));
        for (Dealer dealer : crmViewModel.getNearbyDealers()) {
            if (dealer.isHasValidLocation()) {
                LatLng position = new LatLng(dealer.getLatitude(), dealer.getLongitude());
                builder.include(position);
                googleMap.addMarker(new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_darkprimary)));
            }
        }
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                GraphicsHelper.getPX(getActivity(), 5.0F)));
    }
}
