/*
 * Runs the customer registration flow inside one activity, showing one registration fragment at a
 * time in the fragment container. BaseCustomerRegistrationFragment.forTarget picks each fragment
 * from an integer target, and the fragment's onSubmit sends the next target back into
 * showFragment. The header and footer show the logged-in dealer's branding, and white-label
 * dealers get extra styling. An idle CountDownTimer sends the flow back to target 10 after the
 * configured timeout and restores the merchant's country and culture, while a ten-minute analytics
 * timer re-reports the start screen. Leaving goes through leaveMemberRegistrationMode, which may
 * first require the PIN lock screen and which sets a result code for the caller.
 */
package net.valmeria.mterm.activities;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.viewmodels.CRMViewModel;
import net.valmeria.mterm.fragments.CustomerRegistrationStartFragment;
import net.valmeria.mterm.fragments.CustomerRegistrationStartHolderFragment;
import net.valmeria.mterm.fragments.ICrmCountDown;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.GooglePlacesHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AppState;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.AzureDealer;
import net.valmeria.mterm.manager.businessobjects.DealerInfo;
import net.valmeria.mterm.manager.businessobjects.RegisterCustomerData;
import net.valmeria.mterm.manager.businessobjects.Setting;
import net.valmeria.mterm.provider.dataobjects.GetAppStateResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.tracking.CustomerRegistrationTracker;

/**
 * Core Activity for the Customer Registration
 * Displays Fragments
 */

public class CustomerRegistrationMainActivity extends BaseMTermActivity {

    public static final String INDIA = "IN";
    /**
     * Intent extra key: when the starting intent carries a card number under this key, onCreate
     * opens target 2 with that number already filled in instead of the start screen.
     */
    public static final String INTENT_EXTRA_CARDNUMBER = "cardnumber";
    /**
     * Extra set to true on the CultureSelectionActivity intent so that screen knows it was opened
     * from registration mode.
     */
    public static final String IS_MRM_LANGUAGE_SELECTION = "isMrmLanguageSelection";
    /**
     * Intent extra key for an ongoing registration; the code in this activity never reads or
     * writes it.
     */
    public static final String IS_ONGOING_REGISTRATION = "isOngoingRegistration";

    /**
     * Request code for LockScreenActivity; onActivityResult maps its result codes 1 and 2 to
     * exiting registration mode.
     */
    public static final int REQUEST_CODE_PIN = 452;
    /**
     * Results returned under this request code, unless cancelled, clear the address fields in
     * tempCrmViewModel and re-show the current target.
     */
    public static final int REQUEST_CODE_REGISTRATION_STARTED = 451;
    /**
     * Request code used when the culture selection screen is opened; the new language shows up
     * because onResume calls refreshUi when control comes back.
     */
    protected static final int REQUEST_CODE_REGISTRATION = 133;
    public static final int REQUEST_CODE_COMING_FROM_TURNOVER = 123;
    public static final String STARTED_MRM_FROM_TURNOVER = "startedMRMFromTurnover";
    /**
     * Read from the STARTED_MRM_FROM_TURNOVER intent extra. While true, a plain exit or a PIN
     * unlock sets result 124 before finishing; the logout menu item clears it so its result 7 is
     * kept.
     */
    private boolean startedMrmFromTurnover = false;

    private TextView cashbackCardIcon;
    private TextView originalCouponIcon;
    private TextView mobileCouponIcon;
    private TextView onlineShoppingIcon;
    private TextView b2bIcon;

    private RelativeLayout accentStripeTop;
    private RelativeLayout accentStripe;

    private ImageView updateNotificationIcon;
    private RelativeLayout updateLayout;

    /**
     * Shared model that onActivityResult edits and passes to showFragment for
     * REQUEST_CODE_REGISTRATION_STARTED; getRegisterCustomerData must return non-null there.
     */
    public CRMViewModel tempCrmViewModel = new CRMViewModel();

    /**
     * Created lazily by reStartCountDown and then reused: later calls cancel and restart the same
     * instance, so the timeout is read only once, when the timer is built.
     */
    private CountDownTimer idleTimer;
    /**
     * Ten-minute timer that restarts itself from onFinish; it runs on the start targets and is
     * cancelled on every other target.
     */
    private CountDownTimer analyticsTimer;

    private AuthenticatedDealerSummary dealerSummary;
    /**
     * Replaced with an empty builder by clearStringBuffer whenever the home button is pressed or
     * the idle timer runs out.
     */
    private StringBuilder stringBuffer;

    private GooglePlacesHelper placesHelper;

    /**
     * Target of the fragment showShown most recently; set first thing in showFragment, reused by
     * onActivityResult and checked in onPause, where 0 means nothing needs pausing.
     */
    private int currentTarget;

    /**
     * Dealer list taken from the starting intent's extras. Each showFragment hands it to the
     * fragment directly and, after conversion, through the view model.
     */
    public ArrayList<AzureDealer> azureDealers;

    public GooglePlacesHelper getPlacesHelper() {
        return placesHelper;
    }

    protected boolean isWhiteLabel;

    /**
     * Fragment currently shown; showFragment replaces it, and the skip, back, home and timer
     * callbacks forward to it.
     */
    protected BaseCustomerRegistrationFragment currentFragment;

    /**
     * Unregistered from LocalBroadcastManager in onPause, but only when it is non-null.
     */
    private BroadcastReceiver receiver;

    private ResourceManager resourceManager;

    private TextView homeButton;

    private ImageView backButton;

    private ImageView skipButton;

    private ImageView footerLogo;

    private RelativeLayout languageChooser;

    private ImageView countryFlag;

    private TextView languageLabel;

    private ImageButton overflowMenuButton;

    private TextView footerHeader;

    private TextView acceptsText;

    private TextView cashbackValue;
    private TextView cashbackIcon;
    private TextView footerPlusIcon;
    private TextView cashbackLabel;

    private TextView shoppingPointsValue;
    private TextView shoppingPointsIcon;
    private TextView shoppingPointsDescription;
    private TextView shoppingPointsLabel;

    private String sequenceA = "AACBA";
    private String sequenceB = "CBCCA";
    private String sequenceC = "BBBABC";

    /**
     * Setup order matters: the fragment queue gets its FragmentManager before any fragment is
     * shown, and all views are bound before showFragment toggles them. Without a dealer, the
     * activity only posts an empty fragment, sets result 7 and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentTransactionQueue.setDebug(true);

        // Marks the user as inside registration mode; exitMemberRegistration resets this flag on
        // the way out.
        UserManager.getInstance(this).setIsInMrm(true);

        // With auto-lock on and a PIN set, registration always starts locked, so leaving later
        // goes through the PIN screen in leaveMemberRegistrationMode.
        if (new UserConfig(this).isAutoLockEnabled() && new LockManager(this).isPinCodeSet()) {
            new LockManager(this).lock();
        }

        if (fragmentTransactionQueue != null) {
            fragmentTransactionQueue.setFragmentManager(getSupportFragmentManager());
        }

        if (fragmentTransactionQueue != null) {
            fragmentTransactionQueue.onResume();
        }

        // Fresh buffer and target 0 before the first showFragment call sets the real target.
        stringBuffer = new StringBuilder();

        currentTarget = 0;

        setContentView(R.layout.activity_crm_main);

        // Created before the dealer check, so onStart, onStop and onDestroy can use it whichever
        // branch runs.
        placesHelper = new GooglePlacesHelper(getApplicationContext());

        resourceManager = ResourceManager.getInstance(this);

        dealerSummary = UserManager.getInstance(this).getDealer();

        if (dealerSummary != null && !dealerSummary.equals(null)) {

            // The update banner starts hidden; checkAppState shows it only when the service
            // reports the app version as no longer supported.
            updateLayout = (RelativeLayout) findViewById(R.id.rlUpdate);
            updateLayout.setVisibility(View.GONE);
            // Opens the store listing for this package through a market URI.
            findViewById(R.id.btnInstall).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final Uri marketUri = Uri
                                    .parse("market://details?id=" + getPackageName());
                            final Intent marketIntent = new Intent(
                                    Intent.ACTION_VIEW, marketUri);
                            startActivity(marketIntent);
                        }
                    });

            // The update icon also starts hidden; tapping it shows a dialog whose OK button opens
            // the same store listing as the install button.
            updateNotificationIcon = (ImageView) findViewById(R.id.ivUpdateNotification);
            if (updateNotificationIcon != null) {
                updateNotificationIcon.setVisibility(View.GONE);

                // react to a click on the update notification image -> show a dialog with additional information
                updateNotificationIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ResourceManager resourceManager = ResourceManager
                                .getInstance(CustomerRegistrationMainActivity.this);
                        showCrmTextDialog(
                                resourceManager.getString(R.string.TITLE_UPDATE_AVAILABLE),
                                resourceManager
                                        .getString(R.string.ALERTVIEW_APPSTATE_SUPPORTED_TEXT),
                                resourceManager.getString(R.string.LABEL_INSTALL),
                                resourceManager.getString(R.string.BUTTON_CANCEL),
                                new OnDialogClickListener() {

                                    @Override
                                    public void onOkBtnClick() {
                                        final Uri marketUri = Uri
                                                .parse("market://details?id="
                                                        + getPackageName());
                                        final Intent marketIntent = new Intent(
                                                Intent.ACTION_VIEW, marketUri);
                                        startActivity(marketIntent);
                                    }
                                });
                    }
                });
            }

            skipButton = (ImageView) findViewById(R.id.ivSkip);
            backButton = (ImageView) findViewById(R.id.ivBack);

            // Skip and back are optional in the layout, so they are null-checked here and in
            // updateMenuTitles; each only forwards to the current fragment.
            if (skipButton != null) {
                skipButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (currentFragment != null) {
                            currentFragment.onSkip();
                        }

                    }
                });
            }

            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (currentFragment != null) {
                            currentFragment.onBack();
                        }

                    }
                });
            }

            TextView companyHeader = (TextView) findViewById(R.id.tvCrmCompanyHeader);

            if (companyHeader != null) {
                companyHeader.setText(UserManager.getInstance(this).getDealer()
                        .getCompanyName());
                companyHeader.setTypeface(resourceManager.getOpenSansRegular());
            }

            overflowMenuButton = (ImageButton) findViewById(R.id.btnCrmHeaderOverflowMenu);
            overflowMenuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The menu is built fresh on each tap so its titles use the current
                    // ResourceManager strings, which matters after a language change.
                    PopupMenu popup = new PopupMenu(CustomerRegistrationMainActivity.this, v);
                    popup.getMenuInflater().inflate(R.menu.menu_crm,
                            popup.getMenu());
                    popup.getMenu().findItem(R.id.miMerchantMode)
                            .setTitle(resourceManager.getString(R.string.LABEL_SWITCH_TO_MERCHANT_MODE));

                    popup.getMenu().findItem(R.id.miMerchantMode).setVisible(true);

                    MenuItem logoutItem = popup.getMenu().findItem(R.id.miLogout);
                    logoutItem.setTitle(resourceManager.getString(R.string.LABEL_LOGOUT));

                    // Logout is offered only for white-label installs; the merchant-mode item is
                    // always visible.
                    if (!WhiteLabelHelper.isWhiteLabel(getApplicationContext())) {
                        logoutItem.setVisible(false);
                    } else {
                        logoutItem.setVisible(true);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(
                                MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.miLanguage:
                                    // Opens culture selection for the language item, the same as
                                    // tapping the language chooser.
                                    initCrashlytics();
                                    break;
                                case R.id.miLogout:
                                    // Result 7 is set and the turnover flag cleared before
                                    // leaving, so leaveMemberRegistrationMode cannot overwrite 7
                                    // with 124; a locked device still goes through the PIN screen
                                    // first.
                                    setResult(7);
                                    startedMrmFromTurnover = false;
                                    leaveMemberRegistrationMode();
                                    break;
                                case R.id.miMerchantMode:
                                    leaveMemberRegistrationMode();
                                    break;

                                default:
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            });

            languageChooser = (RelativeLayout) findViewById(R.id.rlCrmLanguageChooser);
            languageChooser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    initCrashlytics();
                }
            });
            languageLabel = (TextView) languageChooser
                    .findViewById(R.id.tvCrmLabelLanguage);
            languageLabel.setTypeface(resourceManager
                    .getOpenSansRegular());
            countryFlag = (ImageView) languageChooser
                    .findViewById(R.id.ivCrmCountry);

            homeButton = (TextView) findViewById(R.id.btnCrmHeaderHome);
            homeButton.setTypeface(ResourceManager.getInstance(this)
                    .getIconFontValmeria());
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back to the start target with an empty model that keeps only the camera
                    // position. currentFragment is already set here, because this branch of
                    // onCreate always calls showFragment before any click can reach the button.
                    CRMViewModel startCmrModel = new CRMViewModel();

                    startCmrModel.setCameraPos(currentFragment.getCrmViewModel().getCameraPos());

                    showFragment(
                            10,
                            startCmrModel);
                    clearStringBuffer();
                }
            });
            // Hidden at first; showFragment makes it visible on every target other than 0 and 10.
            homeButton.setVisibility(View.GONE);
            startedMrmFromTurnover = getIntent().getBooleanExtra(
                    STARTED_MRM_FROM_TURNOVER, false);
            // The dealer list is optional and is read only when the extras bundle holds a value
            // under this key.
            if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("azureDealerListForCRM") != null) {
                azureDealers = (ArrayList<AzureDealer>) getIntent().getExtras().getSerializable("azureDealerListForCRM");
                Log.d(CustomerRegistrationMainActivity.class.getSimpleName(), "azureDealers only: " + azureDealers.size());
            }

            //check for a card number passed in the intent
            if (getIntent().getStringExtra(INTENT_EXTRA_CARDNUMBER) != null) {
                // Creates a model with the registration start time and card number already set,
                // then resets the tracker so this run counts from a clean state.
                CRMViewModel crmModel = new CRMViewModel();
                crmModel.setRegistrationStart(new Date().getTime());
                RegisterCustomerData registerCustomerData = new RegisterCustomerData();
                registerCustomerData.setCardNumber(getIntent().getStringExtra(INTENT_EXTRA_CARDNUMBER));
                crmModel.setRegisterCustomerData(registerCustomerData);
                CustomerRegistrationTracker.with(this).reset();

                // A given card number skips the start screen and opens target 2 directly;
                // otherwise the flow begins at start target 10.
                showFragment(2, crmModel);
            }
            //default case
            else {
                showFragment(10, new CRMViewModel());
            }
        } else {
            // Posted through a Handler rather than run at once, so the empty fragment is processed
            // after onCreate returns; the activity is then finished with result 7.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    fragmentTransactionQueue.process(
                            new Fragment(),
                            R.id.flFragmentsContainer,
                            4099);
                }
            });
            setResult(7);
            finish();
        }
    }

    /**
     * Forwards lifecycle start and stop to the places helper; the null checks keep these calls
     * harmless if onCreate did not get far enough to create it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (placesHelper != null) {
            placesHelper.onStart();
        }
    }

    @Override
    protected void onStop() {
        if (placesHelper != null) {
            placesHelper.onStop();
        }
        super.onStop();
    }

    /**
     * Hides the keyboard, then opens CultureSelectionActivity for a result with the
     * registration-mode flag set.
     */
    private void initCrashlytics() {
        Helper.hideKeyboard(CustomerRegistrationMainActivity.this);
        Intent intent = new Intent(CustomerRegistrationMainActivity.this,
                CultureSelectionActivity.class);
        intent.putExtra(IS_MRM_LANGUAGE_SELECTION, true);
        startActivityForResult(intent, REQUEST_CODE_REGISTRATION);
    }

    /**
     * Makes the acceptance icons visible, one per accepted card or service. When none is accepted,
     * or the dealer info is missing, the whole acceptance row is hidden. For example, a dealer
     * with only the online-shopping flag shows only that one icon and keeps the label.
     */
    private void refreshCustomerData() {
        final DealerInfo customerData = dealerSummary.getDealerInfo();

        boolean hideLabelAccepts = true;

        if (customerData != null) {
            // Determine which cards and services are accepted
            if (customerData.isHasCashbackCard()) {
                cashbackCardIcon.setVisibility(View.VISIBLE);
                hideLabelAccepts = false;
            }

            if (customerData.isHasOriginalCoupon()) {
                originalCouponIcon.setVisibility(View.VISIBLE);
                hideLabelAccepts = false;
            }

            if (customerData.isHasMobileCoupon()) {
                mobileCouponIcon.setVisibility(View.VISIBLE);
                hideLabelAccepts = false;
            }

            if (customerData.isHasOnlineShopping()) {
                onlineShoppingIcon.setVisibility(View.VISIBLE);
                hideLabelAccepts = false;
            }

            if (customerData.isHasB2b()) {
                b2bIcon.setVisibility(View.VISIBLE);
                hideLabelAccepts = false;
            }

        }

        if (hideLabelAccepts) {
            final LinearLayout llAcceptance = (LinearLayout) findViewById(R.id.llAcceptanceAll);
            llAcceptance.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the footer on every refreshUi call, and so on every onResume. Each acceptance icon
     * is given the icon typeface and a glyph character and then hidden, before refreshCustomerData
     * shows the ones that apply.
     */
    private void updateNotificationState() {
        final ResourceManager resourceManager = ResourceManager
                .getInstance(this);

        footerLogo = (ImageView) findViewById(R.id.ivFooterLogo);

        // Picasso shows the placeholder drawable until the dealer logo has loaded.
        if (dealerSummary != null) {
            Log.d("MainActivity", "setting dealerlogo url");
            Picasso.with(getApplicationContext())
                    .load(dealerSummary.getDealerLogoUrl())
                    .placeholder(R.drawable.ic_placeholder_cachbackcard)
                    .into(footerLogo);
        }

        footerHeader = (TextView) findViewById(R.id.tvFooterHeader);
        footerHeader.setTypeface(resourceManager.getOpenSansBold());
        footerHeader.setText(dealerSummary.getCompanyName());

        cashbackCardIcon = (TextView) findViewById(R.id.tvAcceptanceIcon1);
        cashbackCardIcon.setTypeface(resourceManager.getIconFontValmeria());
        cashbackCardIcon.setText("B");
        cashbackCardIcon.setVisibility(View.GONE);

        originalCouponIcon = (TextView) findViewById(R.id.tvAcceptanceIcon2);
        originalCouponIcon.setTypeface(resourceManager.getIconFontValmeria());
        originalCouponIcon.setText("C");
        originalCouponIcon.setVisibility(View.GONE);

        mobileCouponIcon = (TextView) findViewById(R.id.tvAcceptanceIcon3);
        mobileCouponIcon.setTypeface(resourceManager.getIconFontValmeria());
        mobileCouponIcon.setText("\u00a8");
        mobileCouponIcon.setVisibility(View.GONE);

        onlineShoppingIcon = (TextView) findViewById(R.id.tvAcceptanceIcon4);
        onlineShoppingIcon.setTypeface(resourceManager.getIconFontValmeria());
        onlineShoppingIcon.setText("D");
        onlineShoppingIcon.setVisibility(View.GONE);

        b2bIcon = (TextView) findViewById(R.id.tvAcceptanceIcon5);
        b2bIcon.setTypeface(resourceManager.getIconFontValmeria());
        b2bIcon.setText("8");
        b2bIcon.setVisibility(View.GONE);

        acceptsText = (TextView) findViewById(R.id.tvAcceptanceText1);
        acceptsText.setTypeface(resourceManager.getOpenSansRegular());
        acceptsText.setText(resourceManager
                .getString(R.string.LABEL_ACCEPTS));
        acceptsText.setAllCaps(true);

        // Must come after the five icon views are bound above, because refreshCustomerData only
        // changes their visibility.
        refreshCustomerData();

        cashbackIcon = (TextView) findViewById(R.id.tvCashBackIcon);
        cashbackIcon.setTypeface(resourceManager.getIconFontValmeria());
        cashbackIcon.setText("E");

        cashbackLabel = (TextView) findViewById(R.id.tvCashbackText);
        cashbackLabel.setTypeface(resourceManager.getOpenSansRegular());
        cashbackLabel.setText(resourceManager
                .getString(R.string.LABEL_CASHBACK));
        cashbackLabel.setAllCaps(true);

        cashbackValue = (TextView) findViewById(R.id.tvCashBackValue);
        cashbackValue
                .setTypeface(resourceManager.getOpenSansSemibold());
        cashbackValue.setText(dealerSummary.getCashbackInfo());

        footerPlusIcon = (TextView) findViewById(R.id.tvFooterPlus);
        footerPlusIcon.setTypeface(resourceManager.getIconFontValmeria());
        footerPlusIcon.setText("\u00a1");

        shoppingPointsValue = (TextView) findViewById(R.id.tvShoppingPointsValue);
        shoppingPointsValue.setTypeface(resourceManager
                .getOpenSansSemibold());
        // Shopping points show only for a count above zero; at zero or with no dealer info, the
        // summary and the plus sign between the cashback and points blocks are hidden.
        if (dealerSummary.getDealerInfo() != null && dealerSummary.getDealerInfo().getShoppingPointsCount().floatValue() > 0.0) {
            shoppingPointsValue.setText(ValmeriaHelper.getPercentageForDisplaying(dealerSummary.getDealerInfo().getShoppingPointsCount()));
        } else {
            final LinearLayout shoppingPointsSummary = (LinearLayout) findViewById(R.id.llShoppingPointsSummary);
            shoppingPointsSummary.setVisibility(View.GONE);
            footerPlusIcon.setVisibility(View.GONE);
        }

        shoppingPointsIcon = (TextView) findViewById(R.id.tvShoppingPointsIcon);
        shoppingPointsIcon.setTypeface(resourceManager
                .getIconFontValmeria());
        shoppingPointsIcon.setText("F");

        shoppingPointsLabel = (TextView) findViewById(R.id.tvShoppingPointsText);
        shoppingPointsLabel.setTypeface(resourceManager
                .getOpenSansRegular());
        shoppingPointsLabel.setText(resourceManager
                .getString(R.string.LABEL_SHOPPING_POINTS));
        shoppingPointsLabel.setAllCaps(true);

        shoppingPointsDescription = (TextView) findViewById(R.id.tvShoppingPointsDescription);
        shoppingPointsDescription.setTypeface(resourceManager
                .getOpenSansCondensedBold());
        // Uses the exchanged amount and currency symbol when both are present; otherwise it falls
        // back to the literal amount 100 with a euro sign.
        if (dealerSummary.getDealerInfo() != null && dealerSummary.getDealerInfo().getExchangedCurrencyAmount() != null
                && dealerSummary.getDealerInfo().getExchangedCurrencySymbol() != null) {
            shoppingPointsDescription.setText(" "
                    + resourceManager.getFormattedString(
                    R.string.INFO_SHOPPING_POINTS_VALUE,
                    ValmeriaHelper.getPercentageForDisplaying(dealerSummary.getDealerInfo().getExchangedCurrencyAmount()),
                    dealerSummary.getDealerInfo().getExchangedCurrencySymbol() + "\n"));
        } else {
            shoppingPointsDescription
                    .setText(" "
                            + resourceManager.getFormattedString(
                            R.string.INFO_SHOPPING_POINTS_VALUE, "100",
                            "\u20ac\n"));
        }
        shoppingPointsDescription.setAllCaps(true);

        UserManager.getInstance(this).setApplicationDidStart(true);

        // apply the white label styling
        if (WhiteLabelHelper.isWhiteLabel(getApplicationContext())) {
            // White-label styling runs last so it can override the colours, logos and header text
            // set above.
            updateMenuTitles();
        }

    }

    /**
     * Short-circuits to false when either the dealer or its cooperation type is null, and is true
     * only for a white-label cooperation type.
     */
    public boolean coopIdIsNotNullAndIsWhiteLabel() {

        return UserManager.getInstance(getApplicationContext()).getDealer() != null &&
                UserManager.getInstance(
                        getApplicationContext()).getDealer().getCooperationTypeID() != null &&
                UserManager.getInstance(
                        getApplicationContext()).getDealer().getCooperationTypeID()
                        .isWhiteLabelDealer();

    }

    /**
     * Swaps the standard branding for the white-label look: the footer becomes invisible and the
     * white-label footer is shown, header icons are tinted with the provider's dark primary
     * colour, and the dealer logo and partner name are filled in.
     */
    private void updateMenuTitles() {
        final ResourceManager resourceManager = ResourceManager
                .getInstance(getApplicationContext());

        final RelativeLayout footer = (RelativeLayout) findViewById(R.id.rlMrmFooter);
        footer.setVisibility(View.INVISIBLE);

        accentStripeTop = (RelativeLayout) findViewById(R.id.accentStripeTop);
        accentStripe = (RelativeLayout) findViewById(R.id.accentStripe);

        accentStripeTop.setBackgroundColor(
                ColorProvider.getPrimaryColor(this));
        accentStripe.setBackgroundColor(
                ColorProvider.getRegistrationFooterDeviderColor(this));

        languageLabel.setTextColor(
                ColorProvider.getPrimaryDarkColor(this));
        overflowMenuButton.setColorFilter(
                ColorProvider.getPrimaryDarkColor(this));
        homeButton.setTextColor(
                ColorProvider.getPrimaryDarkColor(this));

        if (skipButton != null) {
            skipButton.setColorFilter(
                    ColorProvider.getPrimaryDarkColor(this));
        }
        if (backButton != null) {
            backButton.setColorFilter(
                    ColorProvider.getPrimaryDarkColor(this));
        }

        final ImageView valmeriaLogo = (ImageView) findViewById(R.id.ivValmeriaLogo);
        final ImageView valmeriaLogoOld = (ImageView) findViewById(R.id.ivValmeriaLogoOld);
        // The two logo views switch places and the side highlights are removed; INVISIBLE rather
        // than GONE keeps the hidden views' space in the layout.
        valmeriaLogo.setVisibility(View.INVISIBLE);
        valmeriaLogoOld.setVisibility(View.VISIBLE);

        final ImageView rightHighlight = (ImageView) findViewById(R.id.ivRightHighlight);
        final ImageView leftHighlight = (ImageView) findViewById(R.id.ivLeftHighlight);
        rightHighlight.setVisibility(View.GONE);
        leftHighlight.setVisibility(View.GONE);

        final ImageView bubbleBackground = (ImageView) findViewById(R.id.ivBubbleBackground);
        bubbleBackground.setVisibility(View.VISIBLE);

        final ImageView descriptionOperatedBye = (ImageView) findViewById(R.id.ivOperatedBye);
        descriptionOperatedBye.setVisibility(View.INVISIBLE);

        final RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.rlCrmHeader);
        headerLayout.setBackgroundColor(
                ColorProvider.getPrimaryColor(this));

        final RelativeLayout whiteLabelLayout = (RelativeLayout) findViewById(R.id.rlWhiteLabelFooter);
        whiteLabelLayout.setVisibility(View.VISIBLE);

        final ImageView whiteLabelLogo = (ImageView) findViewById(R.id.ivWhiteLabelLogo);
        String url = null;
        if (dealerSummary != null) {
            url = dealerSummary.getDealerLogoUrl();
        }
        Picasso.with(getApplicationContext())
                .load(url)
                .placeholder(R.drawable.ic_placeholder_cachbackcard)
                .into(whiteLabelLogo);

        final String whiteLabelName;

        // With no dealer summary, the name falls back to the app's default white-label string
        // resource.
        if (dealerSummary != null) {
            whiteLabelName = dealerSummary.getCoopPartnerName();
        } else {
            whiteLabelName = getString(R.string.TITLE_WHITELABEL_NAME);
        }

        final TextView companyHeader = (TextView) findViewById(R.id.tvCrmCompanyHeader);
        companyHeader.setText(
                whiteLabelName + " " +
                        resourceManager.getString(R.string.TITLE_WHITELABEL_DESCRIPTION));
        companyHeader.setVisibility(View.VISIBLE);
        companyHeader.setTextColor(
                ColorProvider.getPrimaryDarkColor(this));

        final TextView whiteLabelNameTitle = (TextView) findViewById(R.id.tvWhiteLabelName);
        whiteLabelNameTitle.setTypeface(
                resourceManager.getOpenSansCondensedBold());
        whiteLabelNameTitle.setText(whiteLabelName);

        final TextView whiteLabelNameSubtitle
                = (TextView) findViewById(R.id.tvWhiteLabelNameSubtitle);
        whiteLabelNameSubtitle.setTypeface(
                resourceManager.getOpenSansRegular());
        whiteLabelNameSubtitle.setText(
                resourceManager.getString(R.string.TITLE_WHITELABEL_DESCRIPTION));

        // A dealer colour is applied only when it is exactly six characters long and gets a
        // leading hash, for example "1A2B3C" becomes "#1A2B3C"; otherwise the title keeps its
        // layout colour.
        if (dealerSummary.getDealerInfo() != null && dealerSummary.getDealerInfo().getPrimaryColor() != null &&
                dealerSummary.getDealerInfo().getPrimaryColor().length() == 6) {
            final String whiteLabelColor = "#" + dealerSummary.getDealerInfo().getPrimaryColor();
            whiteLabelNameTitle.setTextColor(Color.parseColor(whiteLabelColor));
            whiteLabelNameSubtitle.setTextColor(Color.parseColor(whiteLabelColor));
        }
    }

    /**
     * Empty on purpose, so the system back button does nothing here; leaving goes only through the
     * overflow menu, and in-flow back goes through the back icon.
     */
    @Override
    public void onBackPressed() {
        // The hardware back button is disabled during customer registration
    }

    /**
     * Refreshes the texts in case the language changed while another activity was on top, then
     * restarts both timers; onPause cancels them in the opposite order.
     */
    @Override
    protected void onResume() {
        super.onResume();

        refreshUi();

        reStartCountDown();
        startAnalyticsTimer();
    }

    @Override
    protected void onPause() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    receiver);
        }

        cancelIdleTimer();
        cancelAnalyticsTimer();
        super.onPause();

        // Only targets above 0 pause their fragment; any exception from setPaused is swallowed so
        // onPause always completes.
        if (currentTarget > 0) {
            try {
                currentFragment.setPaused(true);
            } catch (Exception ex) {
                // really nothing to do here, this can go wrong in many ways,
                // but there is nothing, we can do about it
            }
        }
    }

    /**
     * Stops both timers so they cannot fire into a destroyed activity, and releases the tracker
     * and places helper references.
     */
    @Override
    protected void onDestroy() {
        cancelIdleTimer();
        cancelAnalyticsTimer();
        CustomerRegistrationTracker.deleteReference();
        placesHelper.deleteReferences();
        Log.d("PlacesAPI", "onDestroy deleteReferences From placesHelper");
        super.onDestroy();
    }

    /**
     * Any touch resets the idle countdown, including on start targets where showFragment had
     * cancelled it, and fragments that implement ICrmCountDown also restart their pager countdown.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        Log.d(this, "onUserInteraction()");
        reStartCountDown();

        if (currentFragment instanceof ICrmCountDown) {
            currentFragment.restartPagerCountDown();
        }
    }

    /**
     * Wraps the caller's listener so both buttons restart the idle countdown first; the cancel
     * callback reaches the caller only when its listener implements OnCancelDialogClickListener.
     */
    @Override
    protected void showDialog(String title, String message, String btnOkText,
                              String btnCancelText, final OnDialogClickListener listener, final DialogInterface.OnCancelListener onCancelListener) {
        super.showDialog(title, message, btnOkText, btnCancelText,
                new OnCancelDialogClickListener() {

                    @Override
                    public void onOkBtnClick() {
                        reStartCountDown();

                        if (listener != null) {
                            listener.onOkBtnClick();
                        }
                    }

                    @Override
                    public void onCancelBtnClick() {
                        reStartCountDown();

                        if (listener instanceof OnCancelDialogClickListener) {
                            ((OnCancelDialogClickListener) listener)
                                    .onCancelBtnClick();
                        }
                    }
                }, onCancelListener);
    }

    /**
     * showHint-Dialog specifically for crm process
     *
     * @param title       Titel (large text)
     * @param text        Textcontent
     * @param okText      Text for Ok-Button
     * @param cancelText  Text for cancel-button
     * @param onDialogClickListener OnClickListener
     */
    public void showCrmTextDialog(String title, String text, String okText,
                                  String cancelText, final OnDialogClickListener onDialogClickListener) {
        // Builds the text body for a dialog and hands it to showCrmDialog, so the idle countdown
        // also restarts here when a button is pressed.
        final View contentView = getLayoutInflater().inflate(
                R.layout.crm_text_dialog_content, null);
        final TextView contentText = (TextView) contentView
                .findViewById(R.id.tvContent);
        contentText.setText(text);
        contentText.setTypeface(
                ResourceManager.getInstance(this).getOpenSansRegular());
        showCrmDialog(title, contentView, okText, cancelText, onDialogClickListener);
    }

    /**
     * Same wrapping as showDialog but for the CRM dialog layout: the idle timer restarts before
     * any caller callback runs.
     */
    @Override
    public void showCrmDialog(String title, View contentView, String btnOkText,
                              String btnCancelText,
                              final OnDialogClickListener onDialogClickListener) {
        super.showCrmDialog(title, contentView, btnOkText, btnCancelText,
                new OnCancelDialogClickListener() {

                    @Override
                    public void onOkBtnClick() {
                        reStartCountDown();

                        if (onDialogClickListener != null) {
                            onDialogClickListener.onOkBtnClick();
                        }
                    }

                    @Override
                    public void onCancelBtnClick() {
                        reStartCountDown();

                        if (onDialogClickListener instanceof OnCancelDialogClickListener) {
                            ((OnCancelDialogClickListener) onDialogClickListener)
                                    .onCancelBtnClick();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PIN) {
            // PIN result 1 unlocks and exits, with 124 when the flow came from turnover; result 2
            // exits with 7. Any other result code leaves the activity open.
            switch (resultCode) {

                case 1: {
                    new LockManager(this).unlock();
                    if (startedMrmFromTurnover) {
                        setResult(124);
                    }
                    exitMemberRegistration();
                    break;
                }
                case 2: {
                    setResult(7);
                    exitMemberRegistration();
                    break;
                }
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_REGISTRATION_STARTED:
                    // Clears the lookup lists and every address field of the shared model, then
                    // shows the current target again with the cleared data.
                    if (resultCode != RESULT_CANCELED) {
                        tempCrmViewModel.setDistricts(null);
                        tempCrmViewModel.setRegions(null);
                        tempCrmViewModel.setSalutations(null);

                        tempCrmViewModel.getRegisterCustomerData().setStreet(null);
                        tempCrmViewModel.getRegisterCustomerData().setStreet2(null);
                        tempCrmViewModel.getRegisterCustomerData().setCity(null);
                        tempCrmViewModel.getRegisterCustomerData().setDistrict(null);
                        tempCrmViewModel.getRegisterCustomerData().setRegion(null);
                        tempCrmViewModel.getRegisterCustomerData().setPoBox(false);
                        tempCrmViewModel.getRegisterCustomerData().setZip(null);
                        tempCrmViewModel.getRegisterCustomerData().setPersonalId(null);
                        showFragment(currentTarget, tempCrmViewModel);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * show fragment with a pre-defined transition animation
     * fragment is selected based on target, one fragment specifies a specific target
     *
     * @param target       int target ID
     * @param crmViewModel View model containing all data for the current fragment
     */
    private void showFragment(int target, CRMViewModel crmViewModel) {
        // Order matters: the target is stored first, then the tracker is updated, and the fragment
        // is built only after the header and timers are set for the new target.
        currentTarget = target;

        // Automatically try to hide keyboard on every transition
        Helper.hideKeyboard(this);

        dispatchLifecycleEvent(target);

        // Targets 10 and 0 count as the start screen: home is hidden, language choice is offered,
        // the idle timeout stops and the analytics keep-alive runs. Every other target does the
        // reverse.
        if (target == 10 || target == 0) {
            homeButton.setVisibility(View.GONE);
            languageChooser.setVisibility(View.VISIBLE);
            cancelIdleTimer();
            startAnalyticsTimer();
        } else {
            homeButton.setVisibility(View.VISIBLE);
            languageChooser.setVisibility(View.INVISIBLE);
            reStartCountDown();
            cancelAnalyticsTimer();
        }

        // The dealer list is converted into each new view model, so a model a fragment passes
        // along picks up the current list.
        crmViewModel.setNearbyDealers(ValmeriaHelper.toOldDealerList(azureDealers));
        currentFragment = BaseCustomerRegistrationFragment.forTarget(target, crmViewModel);

        // Navigation is driven by the fragments: each submit calls showFragment again with the
        // next target and model.
        currentFragment.setListener(new BaseCustomerRegistrationFragment.ICustomerRegistrationFragmentListener() {
            @Override
            public void onSubmit(int target, CRMViewModel crmViewModel) {
                showFragment(target, crmViewModel);
            }
        });

        currentFragment.setAuthDealerSummary(dealerSummary);
        currentFragment.setAzureDealers(azureDealers);

        // Skip and back visibility is decided by the new fragment before it is added to the
        // container.
        skipButton.setVisibility(currentFragment.needsSkip() ? View.VISIBLE : View.GONE);
        backButton.setVisibility(currentFragment.needsBack() ? View.VISIBLE : View.GONE);

        fragmentTransactionQueue.process(
                currentFragment,
                R.id.flFragmentsContainer,
                4099);
    }

    /**
     * @param target       int new target ID
     * @param crmViewModel new ViewModel which should be used in the next call of showFragment()
     */
    public void delegateFromInterface(int target, CRMViewModel crmViewModel) {
        // Public way for other code to move the flow to a target; it does exactly what a fragment
        // submit does.
        showFragment(target, crmViewModel);
    }

    /**
     * dispatch lifecycle events and forward them to other places
     * e.g. {@link CustomerRegistrationTracker}
     *
     * @param target int target ID
     */
    private void dispatchLifecycleEvent(int target) {
        //very likely we have restarted registration process again
        if (target == 0 || target == 10) {
            // Restarting at a start target resets the tracker before logging the step, so each run
            // of the flow is tracked from its beginning.
            CustomerRegistrationTracker.with(this).reset();
        }

        CustomerRegistrationTracker.with(this).trackStep(target);
    }

    private void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
        }
    }

    /**
     * Starts over at target 10 with an empty model, which also resets tracking and stops the idle
     * timer.
     */
    public void restartRegistration() {
        showFragment(10, new CRMViewModel());

    }

    /**
     * Creates the idle timer on the first call and restarts it on every later call. The timeout
     * comes from settings in seconds, for example 90 becomes 90000 ms, and is 60000 ms when no
     * settings object exists.
     */
    public void reStartCountDown() {

        if (idleTimer == null) {
            final Setting settings = MTermManager.getInstance(this).getSettings();
            long customerModeTimeout = 60000;
            if (settings != null) {
                customerModeTimeout = (settings.getCustomerModeTimeout()) * 1000;
            } else {
                Log.e(this,
                        "no settings-object found in MTermManager when trying to set customerModeTimeout");
            }

            idleTimer = new CountDownTimer(customerModeTimeout, 1000) {
                @Override
                public void onFinish() {
                    // On timeout, the keyboard and every open dialog, picker and list are closed
                    // before the flow is reset, so nothing stale stays on screen.
                    Helper.hideKeyboard(getWindow().getDecorView().findViewById(android.R.id.content));
                    hideDialog();
                    hideCrmDialog();
                    hideNotificationDialog();
                    dismissDatePicker();
                    dismissGenericList();
                    clearStringBuffer();

                    // The start holder screen is not reset, so an idle start screen just keeps its
                    // place; any other screen reports a timeout and starts over.
                    if (!(currentFragment instanceof CustomerRegistrationStartHolderFragment)) {
                        AnalyticsHelper.submitTimeoutScreen(getApplicationContext(), currentTarget);
                        restartRegistration();
                    }

                    final UserManager userManager = UserManager.getInstance(CustomerRegistrationMainActivity.this);
                    // Restores the merchant's country and culture if a customer switched either
                    // one, then reloads resources and refreshes the UI once they arrive.
                    if (!userManager.getCountryId().equals(userManager.getMerchantCountryId())
                            || !userManager.getCultureId().equals(userManager.getMerchantCultureId())) {

                        userManager.setCountryAndCultureFromMerchantCountryAndCulture();
                        ResourceManager.getInstance(CustomerRegistrationMainActivity.this).fetchResources(new DataManager.IDataManagerListener() {
                            @Override
                            public void onRequestSucceeded(BaseResponse response) {
                                refreshUi();
                            }

                            @Override
                            public void onRequestFailed(BaseResponse response) {
                            }
                        });

                        if (getResources().getBoolean(R.bool.isTablet)) {
                        }
                    }

                    // Each timeout may also recheck the app state. Because restartRegistration
                    // cancelled the timer, the final call starts it again, so the idle cycle keeps
                    // running.
                    checkAppState();
                    reStartCountDown();

                    Log.d(CustomerRegistrationMainActivity.class.getSimpleName(), "Refreshed App State - restart Countdown");
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    //Nothing to do so far
                }
            };
        } else {
            idleTimer.cancel();
        }

        idleTimer.start();
    }

    /**
     * Both helpers forward to the current fragment so the timeout can close whatever popup it has
     * open.
     */
    private void dismissGenericList() {
        currentFragment.dismissGenericListFragment();
    }

    private void dismissDatePicker() {
        currentFragment.dismissDatePickerFragment();

    }

    /**
     * Reports the start screen again only while the start holder fragment is shown; other
     * fragments are skipped.
     */
    private void trackAnalyticsScreen() {
        if (currentFragment instanceof CustomerRegistrationStartHolderFragment) {
            Log.d("Analytics", "Refreshing Screen to keep User alive in analytics");
            AnalyticsHelper.trackScreenView(this, "CustomerRegistrationStart");
        }
    }

    private void cancelAnalyticsTimer() {
        if (analyticsTimer != null) {
            analyticsTimer.cancel();
            Log.d("Analytics", "Cancel Analytics CountDown");
        }
    }

    /**
     * Ten-minute cycle: onFinish reports the screen and then calls this method again, which
     * cancels and restarts the same timer instance.
     */
    private void startAnalyticsTimer() {

        if (analyticsTimer == null) {
            analyticsTimer = new CountDownTimer(600000, 1000) {
                @Override
                public void onFinish() {
                    trackAnalyticsScreen();
                    startAnalyticsTimer();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    //Nothing to do so far
                }
            };
        } else {
            analyticsTimer.cancel();
        }

        Log.d("Analytics", "Starting the Analytics Countdown");
        analyticsTimer.start();
    }

    /**
     * Check whether the currently installed app is up to date or not.
     */
    private void checkAppState() {

        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored time of 0 means no check has been made yet, so the first call always goes to
        // the service; after that, calls within 10800000 ms (three hours) of the last one return
        // at once.
        final long lastUpdate = sharedPreferences.getLong("LAST_APP_STATE_UPDATE", 0);
        final long timeNow = new Date().getTime();
        // check at most every three hours
        if (timeNow < lastUpdate + 10800000L) {
            Log.d("CustomerRegistrationMainActivity", "Not checking AppState");
            return;
        }

        final MTermManager mTermManager = MTermManager.getInstance(this);
        mTermManager.loadAppState(new DataManager.IDataManagerListener() {

            @Override
            public void onRequestSucceeded(BaseResponse response) {
                // The update icon is shown for both out-of-date states; the full banner with the
                // install button appears only when the version is no longer supported.
                final AppState appState = ((GetAppStateResponse) response).getAppState();
                if (appState.getState() == net.valmeria.mterm.manager.businessobjects.enumerations.AppState.ACTIVE) {
                    if (updateNotificationIcon != null) {
                        updateNotificationIcon.setVisibility(View.GONE);
                    }
                } else if (appState.getState() == net.valmeria.mterm.manager.businessobjects.enumerations.AppState.SERVICE_OUT_OF_DATE_BUT_SUPPORTED) {
                    if (updateNotificationIcon != null) {
                        updateNotificationIcon.setVisibility(View.VISIBLE);
                    }
                } else if (appState.getState() == net.valmeria.mterm.manager.businessobjects.enumerations.AppState.SERVICE_OUT_OF_DATE_AND_NOT_SUPPORTED) {
                    if (updateNotificationIcon != null) {
                        updateNotificationIcon.setVisibility(View.VISIBLE);
                    }

                    updateLayout.setVisibility(View.VISIBLE);

                    final Button installButton = (Button) findViewById(R.id.btnInstall);
                    installButton.setTypeface(ResourceManager.getInstance(CustomerRegistrationMainActivity.this).getOpenSansRegular());
                    installButton.setText(ResourceManager.getInstance(CustomerRegistrationMainActivity.this).getString(R.string.LABEL_INSTALL));

                    final TextView updateText = (TextView) findViewById(R.id.tvUpdateNotification);
                    updateText.setTypeface(ResourceManager.getInstance(CustomerRegistrationMainActivity.this).getOpenSansRegular());
                    updateText.setText(ResourceManager.getInstance(CustomerRegistrationMainActivity.this).getString(R.string.ALERTVIEW_APPSTATE_NOT_SUPPORTED_TEXT));
                } else {
                    if (updateNotificationIcon != null) {
                        updateNotificationIcon.setVisibility(View.GONE);
                    }
                }

                // set last update time to now
                final long timeNow = new Date().getTime();
                // The time is saved on success and on failure alike, so a failed request also
                // waits three hours before the next try.
                sharedPreferences.edit().putLong("LAST_APP_STATE_UPDATE", timeNow).apply();
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                // set last update time to now
                final long timeNow = new Date().getTime();
                sharedPreferences.edit().putLong("LAST_APP_STATE_UPDATE", timeNow).apply();
            }
        });
    }

    /**
     * Reloads the flag, footer and language label from the current culture; the start fragment
     * also reloads its own strings.
     */
    private void refreshUi() {
        Picasso.with(getApplicationContext())
                .load(UserManager.getInstance(this).getCountryFlagUrl())
                .into(countryFlag);
        updateNotificationState();
        languageLabel.setText(resourceManager.getString(R.string.LABEL_CHOOSE_LANGUAGE));

        // Only really necessary to be executed if we refresh Language
        if (currentFragment != null && currentFragment instanceof CustomerRegistrationStartFragment) {
            ((CustomerRegistrationStartFragment) currentFragment).setResourceStrings();
        }

    }

    /**
     * leave member registration mode - show pin entry view if locked
     */
    public void leaveMemberRegistrationMode() {
        // Checks run in this order: without a valid session it exits with 7; a locked device goes
        // to the PIN screen, which continues in onActivityResult; otherwise it exits, with 124
        // when the flow came from turnover.
        if (!UserManager.getInstance(this).hadValidSessionAtLastCheck()) {
            setResult(7);
            exitMemberRegistration();
        } else if (new LockManager(this).isLocked()) {

            // Launch reason 1 is passed to the lock screen, and its result comes back under
            // REQUEST_CODE_PIN.
            final Intent pinIntent = new Intent(
                    getApplicationContext(), LockScreenActivity.class);
            pinIntent.putExtra("launchreason",
                    1);

            startActivityForResult(pinIntent, REQUEST_CODE_PIN);
        } else if (startedMrmFromTurnover) {
            setResult(124);
            exitMemberRegistration();
        } else {
            exitMemberRegistration();
        }

    }

    /**
     * The registration flag is cleared and the merchant culture and resources are restored before
     * finish, so the merchant screens come back in the merchant's language.
     */
    private void exitMemberRegistration() {
        UserManager.getInstance(this).setIsInMrm(false);

        // When we left the MRM we need to make sure that the culture is switch back
        UserManager.getInstance(this).setCountryAndCultureFromMerchantCountryAndCulture();
        // And if it was switched also the resources must be switched back
        ResourceManager.getInstance(this).ensureCulture();

        finish();
    }

    private void clearStringBuffer() {
        stringBuffer = new StringBuilder();
    }

    /**
     * Both progress overrides point the base class at the root container, so the indicator covers
     * the whole registration screen.
     */
    @Override
    public void showProgress() {
        super.showProgress(findViewById(R.id.rlContainer));
    }

    @Override
    public void hideProgress() {
        super.hideProgress(findViewById(R.id.rlContainer));
    }

    /**
     * Callback with one method, finished, that reports through a boolean whether the work
     * succeeded.
     */
    public interface IIndiaInfos {

        void finished(boolean success);
    }

}
