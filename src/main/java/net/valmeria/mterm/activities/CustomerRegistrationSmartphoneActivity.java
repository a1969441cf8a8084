package net.valmeria.mterm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.viewmodels.CRMViewModel;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.GooglePlacesHelper;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.AzureDealer;
import net.valmeria.mterm.manager.businessobjects.RegisterCustomerData;
import net.valmeria.mterm.manager.businessobjects.Setting;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.tracking.CustomerRegistrationTracker;

/**
 * Member registration on phones, the counterpart of {@link CustomerRegistrationMainActivity}:
 * start (0), scan (1), data (2), contact data (5), address (6), terms (7), thank you (3) and the
 * merchants nearby (4). The data steps show their place in the road map; swiping goes back or
 * skips. Results: 7 logout or no valid session, 124 started from a turnover.
 */
public class CustomerRegistrationSmartphoneActivity extends BaseMTermActivity {

    /**
     * Set by ScanFragment when the customer skips scanning the card.
     */
    public boolean skippedScanning;

    public String mStartMRMAgain;
    public String mGoToTurnOverTitle;

    /**
     * The registration parked while the customer picks another country (request 451).
     */
    public CRMViewModel tempCrmViewModel = new CRMViewModel();

    /**
     * Set on every step's root view: a swipe to the right goes back, to the left skips.
     */
    public View.OnTouchListener swipeListener;

    private GooglePlacesHelper placesHelper;
    private AuthenticatedDealerSummary dealerSummary;
    private ArrayList<AzureDealer> azureDealers;
    private boolean startedMrmFromTurnover = false;

    private BaseCustomerRegistrationFragment currentFragment;
    private int currentTarget;
    private CountDownTimer idleTimer;

    public GooglePlacesHelper getPlacesHelper() {
        return placesHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserManager.getInstance(this).setIsInMrm(true);
        if (new UserConfig(this).isAutoLockEnabled() && new LockManager(this).isPinCodeSet()) {
            new LockManager(this).lock();
        }

        setContentView(R.layout.activity_crm_smartphone);
        placesHelper = new GooglePlacesHelper(getApplicationContext());

        ResourceManager rm = ResourceManager.getInstance(this);
        setTitle(rm.getString(R.string.TITLE_MRM_SMARTPHONE));
        mStartMRMAgain = rm.getString(R.string.BUTTON_REGISTER_CUSTOMER);
        mGoToTurnOverTitle = rm.getString(R.string.LABEL_SWITCH_TO_MERCHANT_MODE);

        final GestureDetector swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || currentFragment == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < 100 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx > 0 && currentFragment.needsBack()) {
                    currentFragment.onBack();
                } else if (dx < 0 && currentFragment.needsSkip()) {
                    currentFragment.onSkip();
                }
                return true;
            }
        });
        swipeListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipeDetector.onTouchEvent(event);
            }
        };

        dealerSummary = UserManager.getInstance(this).getDealer();
        if (dealerSummary == null) {
            setResult(7);
            finish();
            return;
        }

        startedMrmFromTurnover = getIntent().getBooleanExtra(CustomerRegistrationMainActivity.STARTED_MRM_FROM_TURNOVER, false);
        if (getIntent().getExtras() != null && getIntent().getExtras().getSerializable("azureDealerListForCRM") != null) {
            azureDealers = (ArrayList<AzureDealer>) getIntent().getExtras().getSerializable("azureDealerListForCRM");
        }

        String cardNumber = getIntent().getStringExtra(CustomerRegistrationMainActivity.INTENT_EXTRA_CARDNUMBER);
        if (cardNumber != null) {
            CRMViewModel crmModel = new CRMViewModel();
            crmModel.setRegistrationStart(new Date().getTime());
            RegisterCustomerData registerCustomerData = new RegisterCustomerData();
            registerCustomerData.setCardNumber(cardNumber);
            crmModel.setRegisterCustomerData(registerCustomerData);
            CustomerRegistrationTracker.with(this).reset();
            showFragment(BaseCustomerRegistrationFragment.ENTER_DATA, crmModel);
        } else {
            showFragment(BaseCustomerRegistrationFragment.START, new CRMViewModel());
        }
    }

    private void showFragment(int target, CRMViewModel crmViewModel) {
        currentTarget = target;
        Helper.hideKeyboard(this);

        if (target == BaseCustomerRegistrationFragment.START) {
            CustomerRegistrationTracker.with(this).reset();
            cancelIdleTimer();
        } else {
            reStartCountDown();
        }
        CustomerRegistrationTracker.with(this).trackStep(target);

        if (target != BaseCustomerRegistrationFragment.ENTER_DATA && target != BaseCustomerRegistrationFragment.ENTER_CONTACT_DATA
                && target != BaseCustomerRegistrationFragment.ENTER_ADDRESS && target != BaseCustomerRegistrationFragment.AGB_SMARTPHONE) {
            findViewById(R.id.llRoadMap).setVisibility(View.GONE);
        }

        crmViewModel.setNearbyDealers(ValmeriaHelper.toOldDealerList(azureDealers));
        currentFragment = BaseCustomerRegistrationFragment.forTarget(target, crmViewModel);
        currentFragment.setListener(new BaseCustomerRegistrationFragment.ICustomerRegistrationFragmentListener() {
            @Override
            public void onSubmit(int target, CRMViewModel crmViewModel) {
                showFragment(target, crmViewModel);
            }
        });
        currentFragment.setAuthDealerSummary(dealerSummary);
        currentFragment.setAzureDealers(azureDealers);

        fragmentTransactionQueue.process(currentFragment, R.id.flFragmentsContainer, 4099);
    }

    /**
     * Marks the data steps 2, 5, 6 and 7 as the first to fourth stop of the road map above the
     * step (the step's own view needs no change).
     */
    public void setRoadMapStep(int step, View fragmentRoot) {
        int[] steps = {BaseCustomerRegistrationFragment.ENTER_DATA, BaseCustomerRegistrationFragment.ENTER_CONTACT_DATA,
                BaseCustomerRegistrationFragment.ENTER_ADDRESS, BaseCustomerRegistrationFragment.AGB_SMARTPHONE};
        int[] stopIds = {R.id.tvRoadMapStep1, R.id.tvRoadMapStep2, R.id.tvRoadMapStep3, R.id.tvRoadMapStep4};
        int reached = -1;
        for (int i = 0; i < steps.length; i++) {
            if (steps[i] == step) {
                reached = i;
            }
        }
        for (int i = 0; i < stopIds.length; i++) {
            findViewById(stopIds[i]).setBackgroundColor(ContextCompat.getColor(this,
                    i <= reached ? R.color.primary_color : R.color.tab_inactive));
        }
        findViewById(R.id.llRoadMap).setVisibility(reached >= 0 ? View.VISIBLE : View.GONE);
    }

    public void restartRegistration() {
        showFragment(BaseCustomerRegistrationFragment.START, new CRMViewModel());
    }

    private void cancelIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
        }
    }

    /**
     * The idle timer (Setting.CustomerModeTimeout seconds, else one minute): when it runs out the
     * registration starts again and the merchant's language comes back.
     */
    public void reStartCountDown() {
        if (idleTimer == null) {
            final Setting settings = MTermManager.getInstance(this).getSettings();
            long customerModeTimeout = 60000;
            if (settings != null) {
                customerModeTimeout = (settings.getCustomerModeTimeout()) * 1000;
            } else {
                Log.e(this, "no settings-object found in MTermManager when trying to set customerModeTimeout");
            }
            idleTimer = new CountDownTimer(customerModeTimeout, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    Helper.hideKeyboard(CustomerRegistrationSmartphoneActivity.this);
                    hideDialog();
                    hideCrmDialog();
                    hideNotificationDialog();
                    currentFragment.dismissDatePickerFragment();
                    currentFragment.dismissGenericListFragment();

                    if (currentTarget != BaseCustomerRegistrationFragment.START) {
                        AnalyticsHelper.submitTimeoutScreen(getApplicationContext(), currentTarget);
                        restartRegistration();
                    }

                    UserManager userManager = UserManager.getInstance(CustomerRegistrationSmartphoneActivity.this);
                    if (!userManager.getCountryId().equals(userManager.getMerchantCountryId())
                            || !userManager.getCultureId().equals(userManager.getMerchantCultureId())) {
                        userManager.setCountryAndCultureFromMerchantCountryAndCulture();
                        ResourceManager.getInstance(CustomerRegistrationSmartphoneActivity.this).fetchResources(new DataManager.IDataManagerListener() {
                            @Override
                            public void onRequestSucceeded(BaseResponse response) {
                                setTitle(ResourceManager.getInstance(CustomerRegistrationSmartphoneActivity.this).getString(R.string.TITLE_MRM_SMARTPHONE));
                            }

                            @Override
                            public void onRequestFailed(BaseResponse response) {
                            }
                        });
                    }
                }
            };
        } else {
            idleTimer.cancel();
        }
        idleTimer.start();
    }

    /**
     * Same order as on the tablet: an invalid session leaves at once, a locked terminal asks for
     * the PIN first, a registration started from a turnover answers 124.
     */
    public void leaveMemberRegistrationMode() {
        if (!UserManager.getInstance(this).hadValidSessionAtLastCheck()) {
            setResult(7);
            exitMemberRegistration();
        } else if (new LockManager(this).isLocked()) {
            Intent pinIntent = new Intent(getApplicationContext(), LockScreenActivity.class);
            pinIntent.putExtra("launchreason", 1);
            startActivityForResult(pinIntent, CustomerRegistrationMainActivity.REQUEST_CODE_PIN);
        } else if (startedMrmFromTurnover) {
            setResult(124);
            exitMemberRegistration();
        } else {
            exitMemberRegistration();
        }
    }

    private void exitMemberRegistration() {
        UserManager.getInstance(this).setIsInMrm(false);
        UserManager.getInstance(this).setCountryAndCultureFromMerchantCountryAndCulture();
        ResourceManager.getInstance(this).ensureCulture();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miMerchantMode:
                leaveMemberRegistrationMode();
                return true;
            case R.id.miLogout:
                startedMrmFromTurnover = false;
                setResult(7);
                leaveMemberRegistrationMode();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CustomerRegistrationMainActivity.REQUEST_CODE_PIN) {
            if (resultCode == 1) {
                new LockManager(this).unlock();
                if (startedMrmFromTurnover) {
                    setResult(124);
                }
                exitMemberRegistration();
            } else if (resultCode == 2) {
                setResult(7);
                exitMemberRegistration();
            }
        } else if (requestCode == CustomerRegistrationMainActivity.REQUEST_CODE_REGISTRATION_STARTED && resultCode != RESULT_CANCELED) {
            // The country changed: its address data must be entered again.
            tempCrmViewModel.setDistricts(null);
            tempCrmViewModel.setRegions(null);
            tempCrmViewModel.setSalutations(null);
            RegisterCustomerData customerData = tempCrmViewModel.getRegisterCustomerData();
            customerData.setStreet(null);
            customerData.setStreet2(null);
            customerData.setCity(null);
            customerData.setDistrict(null);
            customerData.setRegion(null);
            customerData.setPoBox(false);
            customerData.setZip(null);
            customerData.setPersonalId(null);
            showFragment(currentTarget, tempCrmViewModel);
        }
    }

    /**
     * Back only goes back a step; registration mode is left through the menu.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment.needsBack()) {
            currentFragment.onBack();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (currentTarget != BaseCustomerRegistrationFragment.START) {
            reStartCountDown();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        placesHelper.onStart();
    }

    @Override
    protected void onStop() {
        placesHelper.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentTarget != BaseCustomerRegistrationFragment.START) {
            reStartCountDown();
        }
    }

    @Override
    protected void onPause() {
        cancelIdleTimer();
        super.onPause();
        if (currentTarget > 0 && currentFragment != null) {
            currentFragment.setPaused(true);
        }
    }

    @Override
    protected void onDestroy() {
        cancelIdleTimer();
        CustomerRegistrationTracker.deleteReference();
        placesHelper.deleteReferences();
        super.onDestroy();
    }
}
