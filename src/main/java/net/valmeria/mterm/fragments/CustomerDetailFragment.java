/*
 * Shows one customer's details and a panel of action buttons, and turns button taps into calls on
 * the ICustomerFragment callback. The int selection records which action is current. Each tap
 * handler launches its action through the callback, stores the matching BUTTON_ constant and calls
 * updateView. updateView rebuilds labels, statuses, icons and visibility from the customer
 * summary, the logged-in dealer, the white-label check and the offline setting. When the callback
 * reports an open transaction, the launch waits until the user confirms the reset dialog;
 * updateView does nothing until onCreateView has bound the views, so newInstance can set the
 * summary first.
 */
package net.valmeria.mterm.fragments;

import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lb.auto_fit_textview.AutoResizeTextView;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.util.Calendar;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.helper.CustomerHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.SortByType;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationAzureResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.CustomerButtonView;

/**
 * Also acts as the ICustomerFragmentManager for its host, which can move the highlight through
 * setSelection or ask for a refresh through update.
 */
public class CustomerDetailFragment extends BaseFragment implements ICustomerFragmentManager {

    // region Constants

    public static final int BUTTON_CASHBACK = 1;
    /**
     * Values of selection. The tap handlers and setSelection store one of them, and updateView
     * marks the matching button STATUS_ACTIVE; any other value leaves every action button
     * inactive.
     */
    public static final int BUTTON_REGULAR = 2;
    public static final int BUTTON_PICKUP = 3;
    public static final int BUTTON_DOFFERS = 4;
    public static final int BUTTON_PICKUP_OMV = 5;

    /**
     * Status codes handed to CustomerButtonView.setStatus through configureButton; updateView uses
     * only ACTIVE, INACTIVE and DISABLED.
     */
    public static final int STATUS_ACTIVE = 0;
    public static final int STATUS_INACTIVE = 1;
    public static final int STATUS_DISABLED = 2;
    public static final int STATUS_INVISIBLE = 3;

    /**
     * Strings given to CustomerButtonView.setImage on the regular button: the checkmark for an
     * existing regular customer, add when regular registration is possible, hint when it is not.
     */
    public static final String ICON_CHECKMARK = "d";
    public static final String ICON_ADD = "%";
    public static final String ICON_HINT = "$";

    // endregion

    // region Memberfields

    int selection;
    /**
     * Customer being shown. updateView and the can... checks read it without a null check, so it
     * must be set before the view is created.
     */
    private CustomerSummary customerSummary;
    /**
     * Host callback that performs the launches. It is cleared in onDestroy, after which every tap
     * handler does nothing because each checks it for null.
     */
    private ICustomerFragment customerFragment;
    /**
     * Logged-in dealer, read once in onCreateView; its flags gate customer registration, card
     * pickup, linking and regular registration.
     */
    private AuthenticatedDealerSummary dealer;

    private Button registerButton;
    private CustomerButtonView regularButton;
    private CustomerButtonView pickupButton;
    private CustomerButtonView cashbackButton;
    private CustomerButtonView dealsButton;
    private CustomerButtonView omvPickupButton;
    private TextView customerNumberText;
    private TextView activateRegularText;
    private TextView customerInfoText;
    private TextView customerInfoTitleText;
    private TextView lyconetInfoText;
    private AutoResizeTextView customerNameText;
    private ImageView customerImage;
    private ImageView infoIcon;
    /**
     * Supplies the typefaces in onCreateView; updateView fetches its own ResourceManager for
     * strings.
     */
    private ResourceManager resourceManager;


    // endregion

    // region Constructors

    /**
     * Returns a new instance of the CustomerDetailFragment.
     * @param customerSummary The customer summary to display.
     * @param iCustomerFragment The caller implementing the
     *                          ICustomerFragment interface.
     * @return The new CustomerDetailFragment.
     */
    public static CustomerDetailFragment newInstance(CustomerSummary customerSummary,
                                                     ICustomerFragment iCustomerFragment)
    {
        // setCustomerSummary runs updateView here, but no views are bound yet, so the guard in
        // updateView skips it and the first real fill happens in onCreateView.
        CustomerDetailFragment fragment = new CustomerDetailFragment();
        fragment.setCustomerSummary(customerSummary);
        fragment.setiCustomerFragment(iCustomerFragment);
        return fragment;
    }

    // endregion

    // region Override methods

    @Override
    public void onDestroy() {
        Log.d("Destroy", "class: " + this.toString());
        // Dropping the callback and the button listeners removes the links from the host and the
        // views back to this fragment once it is destroyed.
        setiCustomerFragment(null);
        regularButton.setOnClickListener(null);
        pickupButton.setOnClickListener(null);
        cashbackButton.setOnClickListener(null);
        dealsButton.setOnClickListener(null);
        omvPickupButton.setOnClickListener(null);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_customerdetails, container, false);

        // Both are fetched before updateView runs at the end of this method, since updateView and
        // the capability checks read dealer.
        resourceManager = ResourceManager.getInstance(getActivity());
        dealer = UserManager.getInstance(getActivity()).getDealer();

        // Cashback is the default selection; white-label builds start on pickup instead.
        selection = CustomerDetailFragment.BUTTON_CASHBACK;

        if (WhiteLabelHelper.isWhiteLabel(getActivity()))
            selection = CustomerDetailFragment.BUTTON_PICKUP;

        this.registerButton = (Button) view.findViewById(R.id.btnRegister);
        this.regularButton = (CustomerButtonView) view.findViewById(R.id.btnRegisterRegular);
        this.pickupButton = (CustomerButtonView) view.findViewById(R.id.btnCardPickup);
        this.cashbackButton = (CustomerButtonView) view.findViewById(R.id.btnCashback);
        this.dealsButton = (CustomerButtonView) view.findViewById(R.id.btnDealsAndOffers);
        this.omvPickupButton = (CustomerButtonView) view.findViewById(R.id.btnCardPickupOMV);
        this.customerNameText = (AutoResizeTextView) view.findViewById(R.id.tvCustomerName);
        this.customerNumberText = (TextView) view.findViewById(R.id.tvCustomerNumber);
        this.activateRegularText = (TextView) view.findViewById(R.id.tvActivateRegisterRegular);
        this.customerInfoText = (TextView) view.findViewById(R.id.tvCustomerInfo);
        this.customerInfoTitleText = (TextView) view.findViewById(R.id.tvTitleCustomerInfo);
        this.customerImage = (ImageView) view.findViewById(R.id.ivCustomer);
        this.infoIcon = (ImageView) view.findViewById(R.id.ivInfoIcon);
        this.lyconetInfoText = (TextView) view.findViewById(R.id.tvLyconetCustomerInformation);

        // Fonts are set only here; updateView changes texts, statuses and visibility but not
        // typefaces.
        lyconetInfoText.setTypeface(resourceManager.getOpenSansRegular(), Typeface.ITALIC);
        customerNameText.setTypeface(resourceManager.getOpenSansSemibold());
        customerNumberText.setTypeface(resourceManager.getOpenSansLight());
        registerButton.setTypeface(resourceManager.getOpenSansRegular());
        customerInfoText.setTypeface(resourceManager.getOpenSansRegular(), Typeface.ITALIC);
        customerInfoTitleText.setTypeface(resourceManager.getOpenSansRegular(), Typeface.BOLD);
        // tvActivateRegisterRegular may be missing from the inflated layout, hence the null check
        // here and again in updateView.
        if (activateRegularText != null) {
            activateRegularText.setTypeface(resourceManager.getOpenSansRegular());
        }

        // Each listener only forwards to its handler, which checks capability and the
        // open-transaction state and then updates selection.
        regularButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegularButtonClicked();
            }
        });

        pickupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPickCard();
            }
        });

        omvPickupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOMVPickupCard();
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterCustomer();
            }
        });

        cashbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterTurnover();
            }
        });

        dealsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowDeals();
            }
        });

        // Order matters: updateView fills everything, hideCustomerActions then hides the info box
        // and most action buttons, and applyOfflineMode last hides the rest when offline. Later
        // updateView calls, such as from onResume, show the register button, the deals button and
        // the info box again only when their own conditions hold.
        updateView();
        hideCustomerActions();
        applyOfflineMode();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshes on each return to the screen, so the connection state and the current year are
        // checked again; dealer is not reloaded here.
        updateView();
    }

    // endregion

    // region Properties

    public CustomerSummary getCustomerSummary() {
        return customerSummary;
    }

    public void setCustomerSummary(CustomerSummary customerSummary) {
        // Refreshes at once when the view exists; before onCreateView the call is skipped by the
        // guard in updateView.
        this.customerSummary = customerSummary;
        updateView();
    }

    public ICustomerFragment getiCustomerFragment() {
        return customerFragment;
    }

    public void setiCustomerFragment(ICustomerFragment iCustomerFragment) {
        this.customerFragment = iCustomerFragment;
    }

    // endregion

    // region Private Methods

    private void configureButton(CustomerButtonView button, String buttonText, int buttonStatus) {
        button.setLabel(buttonText);
        button.setStatus(buttonStatus);
    }

    public void updateView() {
        // pickupButton stays null until onCreateView binds it, and isAdded is false once the
        // fragment is detached, so calls from newInstance or from late callbacks do nothing. Past
        // this guard customerSummary must be non-null.
        if (this.pickupButton != null && isAdded()) {

            this.customerNumberText.setText(this.customerSummary.getCustomerNumberOrCardNumber());

            ResourceManager resMan = ResourceManager.getInstance(getActivity());

            // region Cashback Button Config
            int status = STATUS_INACTIVE;

            // Example: after a cashback tap, selection is BUTTON_CASHBACK (1), so cashback becomes
            // STATUS_ACTIVE while the other buttons get inactive or disabled states.
            if (selection == BUTTON_CASHBACK) {
                status = STATUS_ACTIVE;
            }

            configureButton(this.cashbackButton, resMan.getString(R.string.TITLE_CASHBACK), status);
            // endregion

            // region Regular Button Config
            if (this.customerSummary.isRegularCustomer()) {
                // Branches are tried in order. An existing regular customer gets the disabled
                // checkmark even when BUTTON_REGULAR is selected; otherwise a selected button is
                // active with no icon; otherwise the hint icon shows when registration is refused,
                // and the add icon with a flash when it is allowed.
                configureButton(this.regularButton, resMan.getString(R.string.TITLE_REGULAR_ALREADY), STATUS_DISABLED);

                this.regularButton.setImageEnabled(true);
                this.regularButton.setImageColor(ContextCompat.getColor(getContext(), R.color.buttonColorCBSolutions));
                this.regularButton.setImage(ICON_CHECKMARK);
            }
            else if (selection == BUTTON_REGULAR)
            {
                this.regularButton.setImageEnabled(false);
                configureButton(this.regularButton, resMan.getString(R.string.TITLE_REGULAR), STATUS_ACTIVE);
            }
            else if (!canRegisterRegular()) {
                configureButton(this.regularButton, resMan.getString(R.string.TITLE_REGULAR), STATUS_INACTIVE);

                this.regularButton.setImageEnabled(true);
                this.regularButton.setImageColor(ContextCompat.getColor(getContext(), R.color.textColorCBSolutionsHeadLines));
                this.regularButton.setImage(ICON_HINT);
            }
            else {
                configureButton(this.regularButton, resMan.getString(R.string.TITLE_REGULAR), STATUS_INACTIVE);

                this.regularButton.setImportant(true);
                this.regularButton.setImageEnabled(true);
                this.regularButton.setImageColor(ContextCompat.getColor(getContext(), R.color.buttonTextColor));
                this.regularButton.setImage(ICON_ADD);

                // The flash plays on every updateView pass that reaches this branch, including
                // onResume and each selection change.
                YoYo.with(Techniques.Flash).playOn(this.regularButton);
            }
            // endregion

            // region PickupButton Config
            if (!canPickCard() && !canLinkCard())
            {
                // Neither pickup nor linking is possible, so the button is disabled with its own
                // label.
                configureButton(this.pickupButton, resMan.getString(R.string.TITLE_PICKUP_DISABLED), STATUS_DISABLED);
            }
            else if (canPickCard() || !canLinkCard()) {
                if (selection == BUTTON_PICKUP) {
                    configureButton(this.pickupButton, resMan.getString(R.string.TITLE_PICKUP), STATUS_ACTIVE);
                }
                else {
                    configureButton(this.pickupButton, resMan.getString(R.string.TITLE_PICKUP), STATUS_INACTIVE);
                }
            }
            // endregion

            // region OMV Pickup Button Config
            if(this.dealer != null && this.dealer.getCountryID().equals("AT") && this.customerSummary.isFullyRegistered()) {
                // Reached only for a non-null dealer whose country ID is "AT" and a fully
                // registered customer. In every other case the button is set GONE, and no line of
                // this method sets it back to VISIBLE.
                if (selection == BUTTON_PICKUP_OMV) {
                    configureButton(this.omvPickupButton, resMan.getString(R.string.TITLE_OMV_PICKUP), STATUS_ACTIVE);
                }
                else {
                    configureButton(this.omvPickupButton, resMan.getString(R.string.TITLE_OMV_PICKUP), STATUS_INACTIVE);
                }
            }
            else
            {
                // Hide button
                this.omvPickupButton.setVisibility(View.GONE);
            }
            // endregion

            // region PickupButton Link Card Config
            if (canLinkCard() && selection == BUTTON_PICKUP) {
                // Because this block runs after the pickup block, a customer who can both pick and
                // link ends with the link label. Example: white label, isAllowedToPickCard true,
                // not fully registered: both checks are true, TITLE_PICKUP is set first, then
                // overwritten with TITLE_PICKUP_LINK.
                configureButton(this.pickupButton, resMan.getString(R.string.TITLE_PICKUP_LINK), STATUS_ACTIVE);
            }
            else if (canLinkCard()) {
                configureButton(this.pickupButton, resMan.getString(R.string.TITLE_PICKUP_LINK), STATUS_INACTIVE);
            }
            // endregion

            // region RegisterButton Config
            if (canRegisterCustomer()) {
                // Each pass that shows the register button also starts a dealer search when a
                // start location is stored, so every refresh can send a new request.
                this.registerButton.setText(resMan.getString(R.string.TITLE_REGISTER_CUSTOMER));
                this.registerButton.setVisibility(View.VISIBLE);

                // Search for nearby dealers
                Location location = UserManager.getInstance(getContext()).getStartLocation();
                if(location != null)
                    searchNearbyDealers(location);
            }
            else {
                this.registerButton.setVisibility(View.GONE);
            }
            // endregion

            // region RegisterDealsAndOffers Config
            if(ConfigSettings.HAS_DEALS_ENABLED) {
                this.dealsButton.setVisibility(View.VISIBLE);

                // Show number of unredeemed DealsAndOffers
                if(this.customerSummary.getNumberOfUnredeemedDeals() > 0)
                    this.dealsButton.setBubbleContent(" " + this.customerSummary.getNumberOfUnredeemedDeals() + " ");
                // Example: 3 unredeemed deals give the bubble text " 3 "; with 0 the earlier
                // bubble text is not touched, but the bubble is disabled.
                this.dealsButton.setBubbleEnabled(this.customerSummary.getNumberOfUnredeemedDeals() > 0);

                if (selection == BUTTON_DOFFERS) {
                    configureButton(this.dealsButton, resMan.getString(R.string.TITLE_DEALS), STATUS_ACTIVE);
                } else {
                    configureButton(this.dealsButton, resMan.getString(R.string.TITLE_DEALS), STATUS_INACTIVE);
                }
            }
            else {
                this.dealsButton.setVisibility(View.GONE);
            }
            // endregion


            this.customerNameText.setText((this.customerSummary.getCustomerName() != null) ? this.customerSummary.getCustomerName() : resMan.getString(this.customerSummary.isFullyRegistered() ? R.string.PLACEHOLDER_CUSTOMER_REGISTERED : R.string.PLACEHOLDER_CUSTOMER_UNREGISTERED));

            // Loads the profile picture scaled to 200 by 200 and center-cropped, showing the
            // avatar drawable while loading and on error. The name line above falls back to a
            // registered or unregistered placeholder when the name is null.
            Picasso.with(getActivity()).load(this.customerSummary.getCustomerProfilePictureUrl())
                    .placeholder(R.drawable.avatar)   // optional
                    .error(R.drawable.avatar) // optional
                    .resize(200, 200)                        // optional
                    .centerCrop()                            // optional
                    .into(this.customerImage);

            // Shows the activate label only outside white label and only for dealers without
            // regular-customer support; otherwise the text keeps the visibility it already had.
            if (!WhiteLabelHelper.isWhiteLabel(getActivity())) {
                if (this.activateRegularText != null) {
                    if(!this.dealer.isRegularCustomerEnabled()) {
                        this.activateRegularText.setText(resMan.getString(R.string.BUTTON_ACTIVATE));
                        this.activateRegularText.setVisibility(View.VISIBLE);
                    }
                 }
            }

            // region InfoBoxText Config
            if (this.customerSummary.isFullyRegistered() && this.customerSummary.isRegularCustomer() && this.getActivity() != null) {
                // The date format follows the device's date settings; getActivity is part of the
                // condition above because it is needed here.
                java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this.getActivity());

                // The title is formatted with the current calendar year as a string.
                String actYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                customerInfoTitleText.setText(resMan.getFormattedString(R.string.TITLE_MICROPROFILE, actYear));
                customerInfoTitleText.setVisibility(View.VISIBLE);

                customerInfoText.setVisibility(View.VISIBLE);
                // Three wordings: fewer than 1 turnover, exactly 1, or more. The two with
                // turnovers show the amount with two decimals in the default locale (125.5 becomes
                // "125.50", or "125,50" in a comma locale), plus the currency and the last
                // turnover date.
                if (this.customerSummary.getNumberOfTurnoversForCurrentYear() < 1) {
                    customerInfoText.setText(resMan.getString(R.string.TEXT_CUSTOMER_NO_TURNOVERS_THIS_YEAR));
                } else if (this.customerSummary.getNumberOfTurnoversForCurrentYear() == 1) {
                    customerInfoText.setText(resMan.getFormattedString(R.string.TEXT_CUSTOMER_ONE_TURNOVER_THIS_YEAR,
                            dateFormat.format(this.customerSummary.getLastTurnoverDate()),
                            String.format("%.2f", this.customerSummary.getTurnoverAmountThisYear()),
                            this.customerSummary.getTurnoverCurrency()));
                } else {
                    // The multiple-turnover wording gets a leading space and takes the count as
                    // its first format argument, with the date last.
                    customerInfoText.setText(" " + resMan.getFormattedString(R.string.TEXT_CUSTOMER_MULTIPLE_TURNOVERS_THIS_YEAR,
                            this.customerSummary.getNumberOfTurnoversForCurrentYear(),
                            String.format("%.2f", this.customerSummary.getTurnoverAmountThisYear()),
                            this.customerSummary.getTurnoverCurrency(),
                            dateFormat.format(this.customerSummary.getLastTurnoverDate())));
                }
            }
            else {
                // Hidden for customers who are not both fully registered and regular, and when the
                // activity is gone.
                customerInfoText.setVisibility(View.GONE);
                customerInfoTitleText.setVisibility(View.GONE);
            }
            // endregion

            //region Lyconet Content Config

            if(isLyconetCustomer()) {
                // infoIcon may be absent from the layout. The Lyconet text is only ever shown by
                // this method, never hidden.
                if(this.infoIcon != null)
                    this.infoIcon.setVisibility(View.VISIBLE);
                lyconetInfoText.setText(resMan.getString(R.string.CONTENT_LYCONET_CUSTOMER_NOTIFICATION));
                lyconetInfoText.setVisibility(View.VISIBLE);
            }

            //endregion

            if(WhiteLabelHelper.isWhiteLabel(getActivity())) {
                // Hide customer actions for white label
                hideCustomerActions();
            }

            // Converts the action panel to offline mode (only if offline mode is active). Should be called last to hide other actions
            applyOfflineMode();
        }
    }

    private void searchNearbyDealers(Location location) {
        // Sends an asynchronous nearby-dealer search, nearest first, using the user's country and
        // culture IDs. The result only sets UserManager's valid-location flag: true when at least
        // one dealer came back, false for an empty list or a failed request; a success of another
        // response type leaves the flag as it was.
        final UserManager userManager = UserManager.getInstance(getContext());

        CRManager.getInstance(getContext()).searchAzureNearbyDealerByLocation(
                userManager.getCountryId(),
                location.getLatitude(),
                location.getLongitude(),
                userManager.getCultureId(),
                SortByType.NEAREST_FIRST,
                new DataManager.IDataManagerListener() {
                    @Override
                    public void onRequestSucceeded(BaseResponse baseResponse) {
                        // The progress dialog is hidden on both the success and the failure path.
                        hideProgressDialog();

                        if (baseResponse instanceof SearchForDealersByLocationAzureResponse) {
                            SearchForDealersByLocationAzureResponse azureResponse = (SearchForDealersByLocationAzureResponse) baseResponse;

                            // Check if dealers could be found.
                            if(azureResponse.getDealers().size() == 0)
                                userManager.setHasValidLocation(false);
                            else
                                userManager.setHasValidLocation(true);
                        }
                    }

                    @Override
                    public void onRequestFailed(BaseResponse baseResponse) {
                        userManager.setHasValidLocation(false);
                        hideProgressDialog();
                    }
                }
        );
    }

    /**
     * Hides the info box and every action button except pickup. It is used once after the first
     * fill in onCreateView and on each white-label pass of updateView.
     */
    private void hideCustomerActions() {
        customerInfoTitleText.setVisibility(View.GONE);
        customerInfoText.setVisibility(View.GONE);
        cashbackButton.setVisibility(View.GONE);
        omvPickupButton.setVisibility(View.GONE);
        dealsButton.setVisibility(View.GONE);
        regularButton.setVisibility(View.GONE);
        registerButton.setVisibility(View.GONE);
    }

    private void applyOfflineMode() {
        // Applies only when offline mode is configured and there is no connection. It hides
        // everything except the cashback button and replaces the name with the unknown-membership
        // title; being called last in updateView, it overrides the visibility set there.
        if(ConfigSettings.OFFLINE_MODE_ACTIVE && !ValmeriaHelper.isConnectedToInternet(getContext())) {
            // Will hide all functionalities

            customerInfoTitleText.setVisibility(View.GONE);
            customerInfoText.setVisibility(View.GONE);
            omvPickupButton.setVisibility(View.GONE);
            dealsButton.setVisibility(View.GONE);
            regularButton.setVisibility(View.GONE);
            registerButton.setVisibility(View.GONE);
            pickupButton.setVisibility(View.GONE);
            customerNameText.setText(ResourceManager.getInstance(getContext()).getString(R.string.TITLE_UNKNOWN_MEMBERSHIP));
        }
    }

    private boolean canRegisterCustomer() {
        // All four must hold: the dealer allows registration, and the customer is not fully
        // registered, not unconfirmed and not an offline start.
        return this.dealer.isCustomerRegistrationEnabled() && !this.customerSummary.isFullyRegistered() && !customerSummary.isUnconfirmedCustomer() && !this.customerSummary.isOfflineStart();
    }

    private boolean canPickCard() {
        // White-label builds ignore the dealer's pickup flag and use only the customer's
        // permission; otherwise both the dealer flag and the customer permission must be true.
        return (WhiteLabelHelper.isWhiteLabel(getActivity()) ? customerSummary.isAllowedToPickCard() : this.dealer.isCardPickupEnabled() && this.customerSummary.isAllowedToPickCard());
    }

    private boolean canRegisterRegular() {
        // Both the dealer's regular-customer support and the customer's potential-regular status
        // are required.
        return this.dealer.isRegularCustomerEnabled() && this.customerSummary.isPotentialRegularCustomer();
    }

    private boolean isLyconetCustomer() {
        return (this.customerSummary.isCustomerLyconet());
    }

    private boolean canLinkCard() {
        // Linking applies only to customers who are not fully registered; outside white label the
        // dealer must also have card pickup enabled.
        if (WhiteLabelHelper.isWhiteLabel(getActivity())) {
            return !(this.customerSummary.isFullyRegistered());
        }
        else {
            return (this.dealer.isCardPickupEnabled() && !this.customerSummary.isFullyRegistered());
        }
    }

    // endregion

    // region ICustomerFragmentManager Interface

    @Override
    public void init(ICustomerFragment customerFragment, CustomerSummary customerSummary) {
    }

    @Override
    public void update() {
        // Host-triggered refresh; it goes through the same guard as any other updateView call.
        updateView();
    }

    @Override
    public void deleteReferences() {
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }

    @Override
    public void setSelection(int pos) {
        // Lets the host move the highlight without launching anything; pos should be one of the
        // BUTTON_ constants.
        this.selection = pos;
        updateView();
    }

    // endregion

    // region ButtonEvents

    private void onRegularButtonClicked() {
        // Allowed registrations go to onRegisterRegular. Otherwise the denial reason from
        // CustomerHelper is passed on, and a code of -1 additionally logs the customer and dealer
        // strings to Crashlytics first.
        if(canRegisterRegular()) {
            onRegisterRegular();
        }
        else{
            int reasonCode = CustomerHelper.getRegularCustomerDenialReason(customerSummary, dealer);

            if(reasonCode == -1) {
                // Log customer and dealer information
                Crashlytics.getInstance().core.log("Customer: " + customerSummary.toString());
                Crashlytics.getInstance().core.log("Dealer: " + dealer.toString());
            }

            onRegisterRegularDisabled(reasonCode);
        }
    }

    @Override
    public void onRegisterCustomer() {
        // Repeats the check updateView used to show the button, since the customer or dealer state
        // may have changed since then.
        if (customerFragment != null && canRegisterCustomer())
            customerFragment.launchRegistration();
    }

    @Override
    public void onRegisterRegular() {
        if (customerFragment != null && canRegisterRegular()) {
            // With an open transaction the launch waits for the reset dialog: OK launches and
            // selects BUTTON_REGULAR, Cancel leaves selection and screen unchanged.
            if (customerFragment.hasOpenTransaction()) {
                ((BaseActivity) getActivity()).showResetTransactionDialog(new BaseActivity.OnCancelDialogClickListener() {
                    @Override
                    public void onCancelBtnClick() {
                    }

                    @Override
                    public void onOkBtnClick() {
                        customerFragment.launchRegularCustomer();
                        selection = BUTTON_REGULAR;
                        updateView();
                    }
                });
            } else {
                customerFragment.launchRegularCustomer();
                selection = BUTTON_REGULAR;
                updateView();
            }
        }
    }

    @Override
    public void onRegisterRegularDisabled(final int reason) {
        // Acts only when regular registration is refused and the customer is not already regular,
        // so tapping the checkmark of an existing regular customer does nothing.
        if (customerFragment != null && !canRegisterRegular() && !customerSummary.isRegularCustomer() ) {
            if (customerFragment.hasOpenTransaction()) {
                ((BaseActivity) getActivity()).showResetTransactionDialog(new BaseActivity.OnCancelDialogClickListener() {
                    @Override
                    public void onCancelBtnClick() {
                    }

                    @Override
                    public void onOkBtnClick() {
                        customerFragment.launchRegularCustomerDisabled(reason);
                        selection = BUTTON_REGULAR;
                        updateView();
                    }
                });
            } else {
                customerFragment.launchRegularCustomerDisabled(reason);
                selection = BUTTON_REGULAR;
                updateView();
            }
        }
    }

    @Override
    public void onPickCard() {
        // Card pickup takes priority over linking; both paths select BUTTON_PICKUP and refresh.
        if (customerFragment != null && (canPickCard() || canLinkCard())) {
            if (customerFragment.hasOpenTransaction()) {
                ((BaseActivity) getActivity()).showResetTransactionDialog(new BaseActivity.OnCancelDialogClickListener() {
                    @Override
                    public void onCancelBtnClick() {
                    }

                    @Override
                    public void onOkBtnClick() {
                        // The capabilities are evaluated again when OK is pressed, so the choice
                        // uses the state at that moment rather than at the tap.
                        if (canPickCard()) {
                            customerFragment.launchCardPickup();
                            selection = BUTTON_PICKUP;
                            updateView();
                        } else if (canLinkCard()) {
                            customerFragment.launchCustomerLink();
                            selection = BUTTON_PICKUP;
                            updateView();
                        }
                    }
                });
            } else if (canPickCard()) {
                customerFragment.launchCardPickup();
                selection = BUTTON_PICKUP;
                updateView();
            } else if (canLinkCard()) {
                customerFragment.launchCustomerLink();
                selection = BUTTON_PICKUP;
                updateView();
            }
        }
    }

    @Override
    public void onLinkCard() {
    }

    @Override
    public void onOMVPickupCard() {
        // Only the callback is checked, with no capability test; selection is stored before the
        // launch call rather than after it.
        if(customerFragment != null)
        {
            if (customerFragment.hasOpenTransaction()) {
                ((BaseActivity) getActivity()).showResetTransactionDialog(new BaseActivity.OnCancelDialogClickListener() {
                    @Override
                    public void onCancelBtnClick() {
                    }

                    @Override
                    public void onOkBtnClick() {
                        selection = BUTTON_PICKUP_OMV;
                        customerFragment.launchOMVCardpickup();
                        updateView();
                    }
                });
            } else {
                selection = BUTTON_PICKUP_OMV;
                customerFragment.launchOMVCardpickup();
                updateView();
            }
        }
    }

    @Override
    public void onRegisterTurnover() {
        // Cashback has no capability check: the callback and the open-transaction state alone
        // decide between the dialog and a direct launch.
        if (customerFragment != null && customerFragment.hasOpenTransaction()) {
            ((BaseActivity)getActivity()).showResetTransactionDialog(new BaseActivity.OnCancelDialogClickListener() {
                @Override
                public void onCancelBtnClick() {
                }
                @Override
                public void onOkBtnClick() {
                    customerFragment.launchCashback();
                    selection = BUTTON_CASHBACK;
                    updateView();
                }
            });
        } else if (customerFragment != null) {
            customerFragment.launchCashback();
            selection = BUTTON_CASHBACK;
            updateView();
        }
    }

    @Override
    public void onShowDeals() {
        // Same flow as cashback, selecting BUTTON_DOFFERS after the launch.
        if (customerFragment != null && customerFragment.hasOpenTransaction()) {
            ((BaseActivity)getActivity()).showResetTransactionDialog(new BaseActivity.OnCancelDialogClickListener() {
                @Override
                public void onCancelBtnClick() {
                }
                @Override
                public void onOkBtnClick() {
                    customerFragment.launchDealsAndOffers();
                    selection = BUTTON_DOFFERS;
                    updateView();
                }
            });
        } else if (customerFragment != null) {
            customerFragment.launchDealsAndOffers();
            selection = BUTTON_DOFFERS;
            updateView();
        }
    }


    // endregion
}
