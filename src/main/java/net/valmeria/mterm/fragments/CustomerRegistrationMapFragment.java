/*
 * Shows the dealers near the user as a list and as map markers, and keeps a picked list row, its
 * marker and a details panel in step. onCreateView binds the views and asks for the map once
 * Google Play services report success. onResume loads dealers through CRManager only when the view
 * model holds none. updateDealerList then rebuilds the adapter and calls updateMapMarkers, which
 * redraws the markers and fits the camera. The markers and the list share one index: two maps link
 * a marker id and its list position in both directions. Clicks on a row or a marker highlight that
 * marker and fill the details panel, and the arrow button hides the panel again.
 */
package net.valmeria.mterm.fragments;

import android.app.Dialog;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.viewmodels.CRMViewModel;
import net.valmeria.mterm.adapters.DealerListAdapter;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.helper.GraphicsHelper;
import net.valmeria.mterm.helper.LocationHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.Dealer;
import net.valmeria.mterm.manager.businessobjects.enumerations.SortByType;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationAzureResponse;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.UrlImageViewRelativeLayout;

public class CustomerRegistrationMapFragment extends BaseCustomerRegistrationFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, DataManager.IDataManagerListener {
    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CustomerRegistrationMerchants";
    }

    private ResourceManager resourceManager;
    private MapView mapView;
    /**
     * Null until onMapReady delivers the map, and set back to null in onCreateView. Because of
     * that reset, requestMap asks for the map again for each new view, and updateMapMarkers does
     * nothing while it is null.
     */
    private GoogleMap googleMap;

    private ListView dealerListView;
    private DealerListAdapter dealerListAdapter;
    private TextView dealerListTitle;

    private RelativeLayout dealerDetailsLayout;
    private View dealerDetailsView;
    private TextView cashbackIcon;
    private TextView shoppingPointIcon;
    private TextView cashbackLabel;
    private TextView cashbackValue;
    private TextView shoppingPointsLabel;
    private TextView shoppingPointsValue;
    private ImageButton arrowUpButton;
    /**
     * Maps a marker id to the dealer's index in crmViewModel.getNearbyDealers(), which is also its
     * adapter position. Only dealers with a valid location get an entry, so the indexes can have
     * gaps. onMarkerClick reads it to find the list row.
     */
    private HashMap<String, Integer> markerIdToPosition;
    /**
     * The reverse of markerIdToPosition, used by highlightMarker to find the marker for a list
     * row. A row whose dealer has no marker has no entry.
     */
    private HashMap<Integer, String> positionToMarkerId;
    /**
     * Every marker added by updateMapMarkers. highlightMarker scans this list to find a marker by
     * its id.
     */
    private ArrayList<Marker> markers;
    private LayoutInflater layoutInflater;
    /**
     * Row whose dealer the details panel shows last. onClick unchecks this row when the panel is
     * closed.
     */
    private int selectedPosition = 0;
    private int noPosition = -1;
    /**
     * Marker now drawn with the highlighted icon. Its icon is set back to the default before
     * another marker is highlighted.
     */
    private Marker selectedMarker = null;
    private Marker pendingMarker = null;
    /**
     * Stays false until the first camera-change event. updateMapMarkers moves the camera to fit
     * the markers only once it is true.
     */
    private boolean cameraChanged;

    private RelativeLayout bonusLayout;
    private UrlImageViewRelativeLayout companyLogoView;
    private TextView companyNameView;
    private TextView streetView;
    private TextView zipCityView;
    private TextView acceptedView;
    private TextView cashbackCardIcon;
    private TextView originalVoucherIcon;
    private TextView mobileVoucherIcon;
    private TextView onlineShoppingIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        resourceManager = ResourceManager.getInstance(getActivity());

        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_crm_map, container,
                false);

        // Set to null so that showDealerDetails binds the panel's child views again for this new
        // view hierarchy on its first call.
        dealerDetailsView = null;

        markerIdToPosition = new HashMap<>();
        positionToMarkerId = new HashMap<>();
        markers = new ArrayList<>();

        cameraChanged = false;
        googleMap = null;

        mapView = ((MapView)view.findViewById(R.id.mvMap));
        if (mapView != null) {
            // MapView needs its lifecycle calls forwarded by hand, and onCreate, given the saved
            // state, has to come before getMapAsync and the other forwarded calls.
            mapView.onCreate(savedInstanceState);
        }

        // getErrorDialog returns null for a success status. In that case the maps SDK is set up
        // and the map is requested. Otherwise the error dialog is shown and no map is requested
        // here.
        int success = GoogleApiAvailability.getInstance().
                isGooglePlayServicesAvailable(getActivity());
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                getActivity(), success, 0/* requestCode */);

        if (dialog != null) {
            dialog.show();
        } else {
            try {
                MapsInitializer.initialize(getActivity());
                requestMap();
            } catch (Exception e) {
                Log.e(this, e.toString());
            }
        }

        dealerListView = ((ListView) view.findViewById(R.id.lvNearbyDealers));
        // Single-choice mode lets setItemChecked mark exactly one row as the selected dealer.
        dealerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        dealerListView.setOnItemClickListener(this);

        dealerListTitle = ((TextView) view.findViewById(R.id.tvNerbyDealerTitle));
        dealerListTitle.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansSemibold());

        dealerDetailsLayout = ((RelativeLayout) view
                .findViewById(R.id.rlDealerDetails));
        // Stays hidden until a dealer is picked from the list or the map.
        dealerDetailsLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
            // Asks again in case the map was not delivered earlier. requestMap returns at once
            // when a map is already held.
            requestMap();
        }

        // Dealers are fetched only when the view model has none. Otherwise the cached list is
        // simply shown again by updateDealerList below.
        if(crmViewModel.getNearbyDealers() == null || crmViewModel.getNearbyDealers().size() == 0){
            showProgress();
            Location location = LocationHelper.getBestLastKnownLocation(getActivity());
            // A last known fix is reused only if it is at most 1000 * 60 * 10 = 600000 ms (10
            // minutes) old. For example, a 9-minute-old fix starts the search at once, while an
            // 11-minute-old fix, or no fix at all, waits for a fresh location update.
            if(location != null && System.currentTimeMillis() - location.getTime() <= 1000 * 60 * 10){
                loadNearbyDealers(location);
            } else {
                LocationHelper.requestLocationUpdates(getActivity(), new LocationListener() {

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {}

                    @Override
                    public void onProviderEnabled(String s) {}

                    @Override
                    public void onProviderDisabled(String s) {}

                    @Override
                    public void onLocationChanged(Location location) {
                        try {
                            loadNearbyDealers(location);
                            // Updates are removed after the first fix has started a search, so
                            // later fixes do not search again. If loadNearbyDealers throws, the
                            // removal is skipped and the next fix tries again.
                            LocationHelper.removeUpdates(getActivity(), this);
                        } catch (Exception e) {
                            Log.w(this, "The location could not be updated.", e);
                        }
                    }
                });
            }
        }

        // Runs at once with whatever is cached. With no dealers yet, the title shows a count of
        // "0" and the list and markers are left as they are.
        updateDealerList();
    }

    /**
     * Searches nearest-first by the user's country, culture and the given coordinates. The result
     * reaches an anonymous listener, not this fragment's own callbacks. Progress is hidden on
     * success and failure alike, including a success with an unexpected response type.
     */
    private void loadNearbyDealers(Location location) {
        UserManager userManager = UserManager.getInstance(getContext());
        CRManager crManager = CRManager.getInstance(getContext());
        crManager.searchAzureNearbyDealerByLocation(userManager.getCountryId(), location.getLatitude(),
                location.getLongitude(), userManager.getCultureId(), SortByType.NEAREST_FIRST, new DataManager.IDataManagerListener() {

                    @Override
                    public void onRequestSucceeded(BaseResponse response) {
                        if(response instanceof SearchForDealersByLocationAzureResponse){
                            // The service's dealers are converted to Dealer objects for the list
                            // and map. The unconverted list is also handed to the host activity
                            // when it is a CustomerRegistrationMainActivity.
                            crmViewModel.setNearbyDealers(ValmeriaHelper.toOldDealerList(((SearchForDealersByLocationAzureResponse) response).getDealers()));
                            if(getActivity() instanceof CustomerRegistrationMainActivity)
                                ((CustomerRegistrationMainActivity) getActivity()).azureDealers = ((SearchForDealersByLocationAzureResponse) response).getDealers();
                            updateDealerList();
                            // A null or empty result makes the fragment call listener.onSubmit
                            // with a new, empty CRMViewModel.
                            if(((SearchForDealersByLocationAzureResponse) response).getDealers() == null ||
                                    ((SearchForDealersByLocationAzureResponse) response).getDealers().size() == 0){
                                listener.onSubmit(10, new CRMViewModel());
                            }
                        }
                        hideProgress();
                    }

                    @Override
                    public void onRequestFailed(BaseResponse response) {
                        hideProgress();
                    }
                }
        );
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
            // Dropping the reference means the next highlight does not try to reset the icon of a
            // marker from before the pause.
            selectedMarker = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);

        if (mapView != null) {
            // The map's state goes into the same bundle that onCreateView later passes to
            // mapView.onCreate.
            mapView.onSaveInstanceState(outstate);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /***********************************************************
     * Layout/presentation/GUI
     ***********************************************************/
    @Override
    public void onRequestSucceeded(BaseResponse response) {
        // Handles the plain SearchForDealersByLocationResponse, which is separate from the service
        // response handled in loadNearbyDealers. Other response types only hide the progress.
        hideProgress();

        if (response instanceof SearchForDealersByLocationResponse) {
            List<Dealer> dealers = ((SearchForDealersByLocationResponse) response)
                    .getDealers();
            crmViewModel.setNearbyDealers(dealers);
            updateDealerList();
        }
    }

    @Override
    public void onRequestFailed(BaseResponse response) {
        hideProgress();

        // The message shown comes from the failed response.
        showErrorDialog(getErrorMessage(response));
    }

    private void updateDealerList() {
        ResourceManager rm = ResourceManager.getInstance(getActivity());

        // Falls back to "0" so the title still reads correctly before any dealers have loaded.
        String countText = "0";
        if(crmViewModel.getNearbyDealers() != null)
            countText = String.valueOf(crmViewModel.getNearbyDealers().size());

        dealerListTitle.setText(rm.getFormattedString(R.string.TITLE_LOYALTY_MERCHANTS_NEARBY,
                countText));
        dealerListTitle.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));

        // The adapter is rebuilt from the current list each time, and the markers are redrawn so
        // their indexes match the adapter positions. When the list is null, the old adapter and
        // markers stay.
        if (crmViewModel.getNearbyDealers() != null) {
            dealerListAdapter = new DealerListAdapter(getActivity(),
                    crmViewModel.getNearbyDealers());
            dealerListView.setAdapter(dealerListAdapter);
            updateMapMarkers();
        }
    }

    private void updateMapMarkers() {
        if (googleMap != null) {
            // clear() removes every marker from the map. The marker-click listener is set again
            // each time the markers are redrawn.
            googleMap.clear();
            googleMap.setOnMarkerClickListener(this);

            if (crmViewModel.getNearbyDealers() != null
                    && crmViewModel.getNearbyDealers().size() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                // The better of the map's own location and the best last known fix becomes part of
                // the bounds, so the user's position stays in view.
                Location lastLocation = LocationHelper.getBetterLocation(googleMap
                                .getMyLocation(),
                        LocationHelper.getBestLastKnownLocation(getActivity())
                );

                if (lastLocation != null) {
                    LatLng currentLocation = new LatLng(lastLocation
                            .getLatitude(), lastLocation.getLongitude());
                    builder.include(currentLocation);
                }

                // LatLngBounds.Builder.build throws IllegalStateException when no point was
                // included, so this tracks whether any point was added.
                boolean hasBoundsPoint = lastLocation != null;
                for (int i = 0; i < crmViewModel.getNearbyDealers().size(); i++) {
                    Dealer currentDealer = crmViewModel.getNearbyDealers()
                            .get(i);
                    // Dealers without a valid location get no marker and no entry in the two maps,
                    // but i still advances, so the stored positions keep matching the adapter
                    // positions.
                    if (currentDealer.isHasValidLocation()) {
                        LatLng currentLatLng = new LatLng(
                                currentDealer.getLatitude(),
                                currentDealer.getLongitude()
                        );

                        builder.include(currentLatLng);
                        hasBoundsPoint = true;

                        Marker marker = googleMap.addMarker(new MarkerOptions()
                                .position(currentLatLng)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker_darkprimary)));

                        markerIdToPosition.put(marker.getId(), i);
                        positionToMarkerId.put(i, marker.getId());
                        markers.add(marker);
                    }
                }

                // build() is reached only when the user location or at least one dealer location
                // was included.
                if (hasBoundsPoint) {
                    LatLngBounds bounds = builder.build();

                    // widen the bounds to a minimum span so the camera does not zoom in too far
                    double minLatDelta = 0.02;
                    double minLongDelta = 0.02;

                    double latitudeAbs = Math.abs(bounds.southwest.latitude
                            - bounds.northeast.latitude);
                    double longitudeAbs = Math.abs(bounds.southwest.longitude
                            - bounds.northeast.longitude);

                    // Each side is padded by half the shortfall of its axis. For example, one
                    // dealer and no user location give a span of 0 by 0, so each side moves out by
                    // (0.02 - 0) / 2 = 0.01 and the span becomes 0.02 by 0.02. For an axis that is
                    // already wider, say 0.05, the pad is negative, -0.015. The point it gives
                    // lies inside the bounds, and include never shrinks bounds.
                    if (latitudeAbs < minLatDelta || longitudeAbs < minLongDelta) {
                        LatLng sw = new LatLng(bounds.southwest.latitude
                                - (minLatDelta - latitudeAbs) / 2,
                                bounds.southwest.longitude
                                        - (minLongDelta - longitudeAbs) / 2
                        );

                        LatLng ne = new LatLng(bounds.northeast.latitude
                                + (minLatDelta - latitudeAbs) / 2,
                                bounds.northeast.longitude
                                        + (minLongDelta - longitudeAbs) / 2
                        );

                        builder.include(sw);
                        builder.include(ne);
                    }
                    // The bounds are built again so they hold the widened corners, with a padding
                    // of 5 dp converted to pixels.
                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(
                            builder.build(),
                            GraphicsHelper.getPX(getActivity(),
                                    5.0F)
                    );
                    // newLatLngBounds without a size needs a laid-out map. cameraChanged becomes
                    // true only in the first camera-change callback, so calls made before it only
                    // place the markers.
                    if (cameraChanged)
                        googleMap.animateCamera(update);
                }
            }
        }
    }

    /**
     * Shows the my-location layer only when the location permission is granted. googleMap must not
     * be null here, and onMapReady sets it just before calling this.
     */
    public void activateMyLocationForMaps(){
        RuntimePermissionHelper runtimePermissionHelper = new RuntimePermissionHelper(getActivity());
        if (runtimePermissionHelper.isLocationGranted()) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onMapReady(GoogleMap asynchMap) {

        if(asynchMap != null){
            googleMap = asynchMap;
            activateMyLocationForMaps();
            // A one-shot listener. The first camera event marks the map as ready to move, redraws
            // the markers with a camera fit, and then unregisters itself, so later camera moves do
            // not fit the camera again.
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition arg0) {
                    cameraChanged = true;
                    updateMapMarkers();
                    if (googleMap != null) {
                        googleMap.setOnCameraChangeListener(null);
                    }

                }
            });
        }
    }

    /**
     * Asks only while no map is held, and the result arrives in onMapReady.
     */
    private void requestMap() {
        if (googleMap == null) {
            mapView.getMapAsync(this);
        }
    }

    private void showDealerDetails(Dealer dealer) {
        // A non-null dealerDetailsView shows that the panel's children are already bound, styled
        // and labelled. This one-time setup runs on the first call after each onCreateView.
        if (dealerDetailsView == null) {
            dealerDetailsView = dealerDetailsLayout;

            companyLogoView = ((UrlImageViewRelativeLayout) dealerDetailsView
                    .findViewById(R.id.ivCompanyLogo));

            companyNameView = ((TextView) dealerDetailsView
                    .findViewById(R.id.tvCompany));
            companyNameView.setTypeface(resourceManager.getOpenSansRegular());
            streetView = ((TextView) dealerDetailsView
                    .findViewById(R.id.tvStreet));
            streetView.setTypeface(resourceManager.getOpenSansRegular());
            zipCityView = ((TextView) dealerDetailsView
                    .findViewById(R.id.tvZipCity));
            zipCityView.setTypeface(resourceManager.getOpenSansRegular());

            acceptedView = (TextView) dealerDetailsView.findViewById(R.id.tvAccepted);
            acceptedView.setTypeface(resourceManager.getOpenSansSemibold());
            acceptedView.setText(resourceManager.getString(R.string.LABEL_ACCEPTS));

            cashbackCardIcon = (TextView) dealerDetailsView.findViewById(R.id.tvCashbackCardIcon);
            originalVoucherIcon = (TextView) dealerDetailsView.findViewById(R.id.tvOriginalVoucherIcon);
            mobileVoucherIcon = (TextView) dealerDetailsView.findViewById(R.id.tvMobileVoucherIcon);
            onlineShoppingIcon = (TextView) dealerDetailsView.findViewById(R.id.tvOnlineShoppingIcon);

            cashbackCardIcon.setTypeface(resourceManager.getIconFontValmeria());
            cashbackCardIcon.setText("B");
            originalVoucherIcon.setTypeface(resourceManager.getIconFontValmeria());
            originalVoucherIcon.setText("C");
            mobileVoucherIcon.setTypeface(resourceManager.getIconFontValmeria());
            mobileVoucherIcon.setText("\u00a8");
            onlineShoppingIcon.setTypeface(resourceManager.getIconFontValmeria());
            onlineShoppingIcon.setText("D");

            cashbackLabel = (TextView) dealerDetailsView.findViewById(R.id.tvCashbackLabel);
            cashbackLabel.setTypeface(resourceManager.getOpenSansSemibold());
            cashbackLabel.setText(resourceManager.getString(R.string.LABEL_CASHBACK));

            cashbackIcon = (TextView) dealerDetailsView.findViewById(R.id.tvCashbackIcon);
            cashbackIcon.setTypeface(resourceManager.getIconFontValmeria());
            cashbackIcon.setText("E");
            // On layouts where the is7Inch flag is set, the cashback and shopping-point icons are
            // hidden.
            if(getResources().getBoolean(R.bool.is7Inch)){
                cashbackIcon.setVisibility(View.GONE);
            }
            cashbackValue = (TextView) dealerDetailsView.findViewById(R.id.tvCashback);
            cashbackValue.setTypeface(resourceManager.getOpenSansCondensedBold());

            shoppingPointsLabel = (TextView) dealerDetailsView.findViewById(R.id.tvShoppingPointsLabel);
            shoppingPointsLabel.setTypeface(resourceManager.getOpenSansSemibold());
            shoppingPointsLabel.setText(resourceManager.getString(R.string.LABEL_SHOPPING_POINTS));

            shoppingPointIcon = (TextView) dealerDetailsView.findViewById(R.id.tvShoppingPointIcon);
            shoppingPointIcon.setTypeface(resourceManager.getIconFontValmeria());
            shoppingPointIcon.setText("F");
            if(getResources().getBoolean(R.bool.is7Inch)){
                shoppingPointIcon.setVisibility(View.GONE);
            }
            shoppingPointsValue = (TextView) dealerDetailsView.findViewById(R.id.tvShoppingPoints);
            shoppingPointsValue.setTypeface(resourceManager.getOpenSansCondensedBold());

            arrowUpButton = ((ImageButton) dealerDetailsView
                    .findViewById(R.id.ibArrowUp));
            arrowUpButton.setOnClickListener(this);
            TextView plusIconView = (TextView) dealerDetailsView.findViewById(R.id.tvPlus);
            plusIconView.setTypeface(resourceManager.getIconFontValmeria());
            plusIconView.setText("\u00a1");
        }

        // A null dealer gets only the one-time setup, and the panel's contents stay unchanged.
        if (dealer != null) {
            companyLogoView.setImageURI(dealer.getImageURL(), true);
            companyNameView.setText(dealer.getCompanyName());
            // Blank fields are set to an empty string so that text from the previously shown
            // dealer does not remain.
            if(dealer.getStreet() != null && dealer.getStreet().length() > 0)
                streetView.setText(dealer.getStreet());
            else
                streetView.setText("");
            // Zip and city appear only when both are non-empty. For example, zip "123" and city
            // "Town" give "123 Town", while a missing city leaves the line empty.
            if(dealer.getZip() != null && dealer.getZip().length() > 0 &&
                    dealer.getCity() != null && dealer.getCity().length() > 0)
                zipCityView.setText(String.format("%s %s", dealer.getZip(), dealer.getCity()));
            else
                zipCityView.setText("");

            if(dealer.isAcceptsCashbackCard()){
                cashbackCardIcon.setVisibility(View.VISIBLE);
            }else{
                cashbackCardIcon.setVisibility(View.GONE);
            }
            if(dealer.isAcceptsOriginalCoupon()){
                originalVoucherIcon.setVisibility(View.VISIBLE);
            }else{
                originalVoucherIcon.setVisibility(View.GONE);
            }
            if(dealer.isAcceptsMobileCoupon()){
                mobileVoucherIcon.setVisibility(View.VISIBLE);
            }else{
                mobileVoucherIcon.setVisibility(View.GONE);
            }
            if(dealer.isAcceptsOnlineShopping()){
                onlineShoppingIcon.setVisibility(View.VISIBLE);
            }else{
                onlineShoppingIcon.setVisibility(View.GONE);
            }

            bonusLayout = (RelativeLayout) dealerDetailsView.findViewById(R.id.rlBonus);
            // INVISIBLE hides the bonus block but keeps its space in the layout, unlike GONE.
            if(!dealer.isHasValidCashbackInfo()) {
                bonusLayout.setVisibility(View.INVISIBLE);
            }else{
                bonusLayout.setVisibility(View.VISIBLE);
            }

            // Only the cashback value gets a "%" appended. The shopping-points value is shown
            // without one.
            cashbackValue.setText(ValmeriaHelper.getPercentageForDisplaying(dealer
                    .getInstantReimbursementPercentage()).concat("%"));
            shoppingPointsValue.setText(ValmeriaHelper.getPercentageForDisplaying(dealer
                    .getRemainingDiscountPercentageCutted()));

            if (dealer.isHasValidLocation() && googleMap != null) {
                LatLng currentLatLng = new LatLng(dealer.getLatitude(),
                        dealer.getLongitude());

                // Zooms to level 16 around the dealer, when the dealer has a location and the map
                // is ready.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16));
            }
        }
    }

    /**
     * Sets the previously highlighted marker back to the default icon, then highlights the marker
     * stored for the given position. For a row with no marker, markerId is null and
     * equalsIgnoreCase(null) is false. No marker is highlighted then, and selectedMarker still
     * points at the marker that was just reset.
     */
    private void highlightMarker(int position) {
        if (selectedMarker != null) {
            BitmapDescriptor newIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_darkprimary);
            selectedMarker.setIcon(newIcon);
        }

        String markerId = positionToMarkerId.get(position);
        for (Marker marker : markers) {
            if (marker.getId().equalsIgnoreCase(markerId)) {
                BitmapDescriptor newIcon = BitmapDescriptorFactory
                        .fromResource(R.drawable.map_marker_highlighted);
                marker.setIcon(newIcon);
                selectedMarker = marker;
            }
        }
    }

    /***********************************************************
     * View implementations
     ***********************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row position is the dealer's index in the view model list, because the adapter was
        // built from that list.
        Dealer clickedDealer = (Dealer) parent.getItemAtPosition(position);

        // The marker is highlighted before the null check, so the map changes even when no dealer
        // is found at that row.
        highlightMarker(position);

        if (clickedDealer != null) {
            selectedPosition = position;
            dealerDetailsLayout.setVisibility(View.VISIBLE);
            showDealerDetails(clickedDealer);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibArrowUp:
                // Closing the panel also unchecks the row that opened it.
                dealerDetailsLayout.setVisibility(View.GONE);
                dealerListView.setItemChecked(selectedPosition, false);
                break;
        }
    }




    @Override
    public boolean onMarkerClick(Marker marker) {
        // The marker id leads back to the list position stored when the marker was added.
        int markerPosition = markerIdToPosition.get(marker.getId());

        if (selectedMarker != null) {
            BitmapDescriptor newIcon = BitmapDescriptorFactory
                    .fromResource(R.drawable.map_marker_darkprimary);
            selectedMarker.setIcon(newIcon);
        }

        BitmapDescriptor newIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.map_marker_highlighted);
        marker.setIcon(newIcon);
        selectedMarker = marker;

        Dealer clickedDealer = (Dealer) dealerListView
                .getItemAtPosition(markerPosition);

        if (clickedDealer != null) {
            selectedPosition = markerPosition;
            dealerDetailsLayout.setVisibility(View.VISIBLE);
            showDealerDetails(clickedDealer);

            // Checks the matching row and scrolls to it, so the list follows a selection made on
            // the map.
            dealerListView.setItemChecked(markerPosition, true);
            dealerListView.setSelection(markerPosition);
        }
        // Returning false lets the map also run its default marker-click handling.
        return false;
    }
}
