package net.valmeria.mterm.activities;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.CustomerDetailFragment;
import net.valmeria.mterm.fragments.CustomerFragment;
import net.valmeria.mterm.fragments.ICustomerFragment;
import net.valmeria.mterm.fragments.ICustomerFragmentManager;
import net.valmeria.mterm.fragments.IScanContainer;
import net.valmeria.mterm.fragments.OnBoardingSlideFragment;
import net.valmeria.mterm.fragments.ReportFragment;
import net.valmeria.mterm.fragments.ScanFragment;
import net.valmeria.mterm.fragments.StartFragment;
import net.valmeria.mterm.fragments.VoucherFragment;
import net.valmeria.mterm.fragments.VoucherStep1Fragment;
import net.valmeria.mterm.fragments.dialog.BaseLockSetupDialogFragment;
import net.valmeria.mterm.fragments.dialog.PinLockDialogFragment;
import net.valmeria.mterm.helper.CustomerHelper;
import net.valmeria.mterm.helper.DoodleUtil;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.MenuHelper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.boot.Booter;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.ReleaseNotePageSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.SortByType;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.notifications.SolutionPackNotification;
import net.valmeria.mterm.notifications.StartupNotification;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationAzureResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * The launcher and main screen. It runs the boot (Booter) and routes its results, then hosts the
 * start screen, the voucher and customer screens and the daily report. On phones it is also the
 * customer screen's action panel (in the action bar).
 */
public class MainActivity extends BaseMTermActivity implements Booter.BooterCallbacks, StartFragment.IMainScanFragmentListener,
        ICustomerFragmentManager, DoodleUtil.DoodleAnimation {

    private static final int REQUEST_LOGIN = 40;
    private static final int REQUEST_BOOT_LANGUAGE = 41;
    private static final int REQUEST_LANGUAGE = 42;
    private static final int REQUEST_MRM = 43;
    private static final int REQUEST_CREATE_DEAL = 44;

    /**
     * Value of getAppVersionCodeForReleaseNotes once the notes were seen (ReleaseNotesInitializer
     * asks for build 93).
     */
    private static final int RELEASE_NOTES_VERSION = 93;

    /**
     * Menu id of "register customer" in the phone customer actions, next to the
     * CustomerDetailFragment.BUTTON_* ids of the other actions.
     */
    private static final int ACTION_REGISTER_CUSTOMER = 6;

    private Fragment currentFragment;

    /**
     * True once the boot has ended with OK; later results (SessionInitializer can send a second
     * one) only refresh the screen.
     */
    private boolean booted = false;

    /**
     * While the login is open, boot results are ignored; the boot runs again after the login.
     */
    private boolean waitingForLogin = false;

    private View releaseNotesView;

    // Phone customer panel (ICustomerFragmentManager)
    private ICustomerFragment customerFragment;
    private CustomerSummary customerSummary;
    private int selection = CustomerDetailFragment.BUTTON_CASHBACK;
    private View customerActionBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        releaseNotesView = findViewById(R.id.llReleaseNotes);

        reboot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        supportInvalidateOptionsMenu();
    }

    private void reboot() {
        showProgress();
        Booter.start(this, this);
    }

    //region Boot

    @Override
    public void onBooterResult(Booter.Result result) {
        if (isFinishing() || waitingForLogin) {
            return;
        }
        hideProgress();
        final ResourceManager rm = ResourceManager.getInstance(this);

        switch (result) {
            case OK:
                onBootFinished();
                break;
            case LOGIN:
                startLoginActivity();
                break;
            case PICK_LANGUAGE:
                startActivityForResult(new Intent(this, CultureSelectionActivity.class), REQUEST_BOOT_LANGUAGE);
                break;
            case PIN_LOCKED:
                startActivityForResult(new Intent(this, LockScreenActivity.class), CustomerRegistrationMainActivity.REQUEST_CODE_PIN);
                break;
            case MRM:
                startMemberRegistration();
                break;
            case SHOW_RELEASE_NOTES:
                showReleaseNotes();
                break;
            case NO_INTERNET:
                // The boot ended before it loaded the stored culture's texts.
                rm.ensureCulture();
                // Offline builds go on with the stored session; the screens then work offline.
                // Without a session, a terminal a dealer has logged in to before offers the login,
                // which takes that dealer's last credentials offline.
                if (ConfigSettings.OFFLINE_MODE_ACTIVE && !Helper.isNullOrEmpty(UserManager.getInstance(this).getSessionId())) {
                    offlineMode();
                    onBootFinished();
                } else if (ConfigSettings.OFFLINE_MODE_ACTIVE && UserManager.getInstance(this).getDealer() != null) {
                    startLoginActivity();
                } else {
                    showDialog(rm.getString(R.string.ERROR_TITLE), rm.getString(R.string.ERROR_CONNECTIVITY), rm.getString(R.string.BUTTON_RETRY),
                            this::reboot, dialog -> finish());
                }
                break;
            case OUTDATED:
                showDialog(rm.getString(R.string.TITLE_UPDATE_AVAILABLE), rm.getString(R.string.ALERTVIEW_APPSTATE_NOT_SUPPORTED_TEXT), rm.getString(R.string.LABEL_INSTALL),
                        () -> {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            finish();
                        }, dialog -> finish());
                break;
            case PLAY_SERVICE_ERROR:
                showErrorDialog(rm.getString(R.string.ERROR_SERVER), this::finish);
                break;
        }
    }

    private void onBootFinished() {
        if (ConfigSettings.OFFLINE_MODE_ACTIVE) {
            handleConnectivityState();
        }
        if (currentFragment == null) {
            showMainScanFragment();
        }
        if (!booted) {
            booted = true;
            StartupNotification.createAndShow(this);
        }
        SolutionPackNotification.createAndShow(this, (RelativeLayout) findViewById(R.id.rlSolutionPackNotification));
        supportInvalidateOptionsMenu();
    }

    /**
     * The release-note pages in their order; "done" marks them as seen and the boot goes on.
     */
    private void showReleaseNotes() {
        if (releaseNotesView.getVisibility() == View.VISIBLE) {
            return;
        }
        final ResourceManager rm = ResourceManager.getInstance(this);
        final List<ReleaseNotePageSummary> pages = new ArrayList<>();
        if (UserManager.getInstance(this).getReleaseNotes() != null) {
            pages.addAll(UserManager.getInstance(this).getReleaseNotes());
        }
        Collections.sort(pages, new Comparator<ReleaseNotePageSummary>() {
            @Override
            public int compare(ReleaseNotePageSummary a, ReleaseNotePageSummary b) {
                return a.getPosition() - b.getPosition();
            }
        });

        ViewPager pager = (ViewPager) findViewById(R.id.vpReleaseNotes);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                ReleaseNotePageSummary page = pages.get(position);
                OnBoardingSlideFragment fragment = OnBoardingSlideFragment.newInstance(R.layout.release_note_page);
                fragment.setTitleAttirbutes(translate(rm, page.getTitlekey()), -1, rm.getOpenSansSemibold());
                fragment.setDescriptionAttirbutes(translate(rm, page.getDescKey()), -1, rm.getOpenSansRegular());
                if (page.getImageUrl() != null) {
                    fragment.setImageUrl(page.getImageUrl());
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });

        Button done = (Button) findViewById(R.id.btnReleaseNotesDone);
        done.setText(rm.getString(R.string.BUTTON_OK));
        done.setTypeface(rm.getOpenSansRegular());
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseNotesView.setVisibility(View.GONE);
                UserManager.getInstance(MainActivity.this).setHasReleaseNotesSeen(true);
                UserManager.getInstance(MainActivity.this).setAppVersionCodeForRleaseNotes(RELEASE_NOTES_VERSION);
                reboot();
            }
        });
        releaseNotesView.setVisibility(View.VISIBLE);
    }

    private static String translate(ResourceManager rm, String key) {
        String text = rm.getStringFromTranslationKey(key);
        return text != null ? text : rm.getString(key);
    }

    //endregion

    //region Navigation

    @Override
    public void startLoginActivity() {
        if (!waitingForLogin) {
            waitingForLogin = true;
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        }
    }

    /**
     * When the terminal's location is known, the merchants near it go along
     * ("azureDealerListForCRM"): the registration offers them on its last step.
     */
    private void startMemberRegistration() {
        Class<?> registration = getResources().getBoolean(R.bool.isTablet)
                ? CustomerRegistrationMainActivity.class : CustomerRegistrationSmartphoneActivity.class;
        final Intent intent = new Intent(this, registration);
        UserManager userManager = UserManager.getInstance(this);
        Location location = userManager.getStartLocation();
        if (!userManager.isHasValidLocation() || location == null) {
            startActivityForResult(intent, REQUEST_MRM);
            return;
        }
        showProgress();
        CRManager.getInstance(this).searchAzureNearbyDealerByLocation(userManager.getCountryId(), location.getLatitude(),
                location.getLongitude(), userManager.getCultureId(), SortByType.NEAREST_FIRST, new DataManager.IDataManagerListener() {
                    @Override
                    public void onRequestSucceeded(BaseResponse response) {
                        hideProgress();
                        if (response instanceof SearchForDealersByLocationAzureResponse) {
                            intent.putExtra("azureDealerListForCRM", ((SearchForDealersByLocationAzureResponse) response).getDealers());
                        }
                        startActivityForResult(intent, REQUEST_MRM);
                    }

                    @Override
                    public void onRequestFailed(BaseResponse response) {
                        hideProgress();
                        startActivityForResult(intent, REQUEST_MRM);
                    }
                });
    }

    private void showFragment(Fragment fragment) {
        currentFragment = fragment;
        fragmentTransactionQueue.process(fragment, R.id.flMainContent, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        supportInvalidateOptionsMenu();
    }

    public void showMainScanFragment() {
        showFragment(StartFragment.newInstance(this));
        showHome(false);
    }

    public void showHome(boolean b) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(b);
        }
    }

    @Override
    public void onVoucherScanned(VoucherToRedeemSummary voucher) {
        showFragment(VoucherFragment.newInstance(voucher));
        showHome(true);
    }

    @Override
    public void onCardScanned(CustomerSummary cardOrMemberId) {
        showFragment(CustomerFragment.newInstance(cardOrMemberId));
        showHome(true);
    }

    @Override
    public void onBackPressed() {
        navigateBack(true);
    }

    /**
     * Back and the home button: a running scan stops first, a report detail goes back to the
     * overview, any other screen returns to the start screen (asking first when a transaction is
     * open). Only back leaves the app from the start screen.
     */
    private void navigateBack(boolean mayLeave) {
        if (releaseNotesView.getVisibility() == View.VISIBLE) {
            return;
        }
        Fragment step = getStepFragment();
        if (step instanceof IScanContainer && ((IScanContainer) step).isScanning()) {
            ((IScanContainer) step).stopScanning();
        } else if (currentFragment instanceof IScanContainer && ((IScanContainer) currentFragment).isScanning()) {
            ((IScanContainer) currentFragment).stopScanning();
        } else if (currentFragment instanceof ReportFragment && currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            ((ReportFragment) currentFragment).resetFragment();
        } else if (currentFragment == null || currentFragment instanceof StartFragment) {
            if (mayLeave) {
                super.onBackPressed();
            }
        } else if ((currentFragment instanceof CustomerFragment && ((CustomerFragment) currentFragment).hasOpenTransaction())
                || step instanceof VoucherStep1Fragment) {
            showResetTransactionDialog(new OnCancelDialogClickListener() {
                @Override
                public void onCancelBtnClick() {
                }

                @Override
                public void onOkBtnClick() {
                    showMainScanFragment();
                }
            });
        } else {
            showMainScanFragment();
        }
    }

    /**
     * The step shown inside the customer or voucher screen, else the main fragment itself.
     */
    private Fragment getStepFragment() {
        if (currentFragment instanceof CustomerFragment) {
            return ((CustomerFragment) currentFragment).getCurrentFragment();
        } else if (currentFragment instanceof VoucherFragment) {
            return ((VoucherFragment) currentFragment).getCurrentFragment();
        }
        return currentFragment;
    }

    //endregion

    //region Menu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack(false);
                return true;
            case R.id.miLock:
                showPinLockDialog();
                return true;
            case R.id.miDailySummary:
                showFragment(new ReportFragment());
                showHome(true);
                return true;
            case R.id.miCreateDeal:
                startActivityForResult(new Intent(this, CreateShoppingPointDealsActivity.class), REQUEST_CREATE_DEAL);
                return true;
            case R.id.miMemberRegistration:
                startMemberRegistration();
                return true;
            case R.id.miLanguage:
                startActivityForResult(new Intent(this, CultureSelectionActivity.class), REQUEST_LANGUAGE);
                return true;
            case R.id.miOfflineTurnovers:
                startActivity(new Intent(this, OfflineTurnoverListActivity.class));
                return true;
            case R.id.miAllDeals:
                startActivity(new Intent(this, ShowAllDealsActivity.class));
                return true;
            case R.id.miInfo:
                startActivity(new Intent(this, InfoActivity.class));
                return true;
            case R.id.miSettings:
                startActivity(new Intent(this, PreferencesActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The lock icon: the merchant sets (or confirms) the PIN, then the terminal is locked.
     */
    private void showPinLockDialog() {
        PinLockDialogFragment dialogFragment = PinLockDialogFragment.newInstance(new BaseLockSetupDialogFragment.IAcceptance() {
            @Override
            public void onAccept() {
                lockTerminal();
            }

            @Override
            public void onDecline() {
            }
        });
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        dialogFragment.show(getSupportFragmentManager(), "pinlock");
    }

    private void lockTerminal() {
        new LockManager(this).lock();
        startActivityForResult(new Intent(this, LockScreenActivity.class), CustomerRegistrationMainActivity.REQUEST_CODE_PIN);
    }

    //endregion

    //region Inactivity

    @Override
    public boolean isInactivityMonitoringEnabled() {
        return true;
    }

    /**
     * Tablets left alone switch to member registration (auto switch) or lock themselves (auto
     * lock with a PIN set).
     */
    @Override
    public void onInactivity() {
        if (!booted || !getResources().getBoolean(R.bool.isTablet)) {
            return;
        }
        UserConfig userConfig = new UserConfig(this);
        if (userConfig.isAutoSwitchEnabled() && MenuHelper.showMemberRegistrationMode(this, isOffline())) {
            startMemberRegistration();
        } else if (userConfig.isAutoLockEnabled() && new LockManager(this).isPinCodeSet()) {
            lockTerminal();
        }
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOGIN:
                waitingForLogin = false;
                if (resultCode == RESULT_OK) {
                    // The start screen replaces the screen left at the logout at once: a customer
                    // screen left there would reload its customer on resume and, failing, go back.
                    showMainScanFragment();
                    if (ConfigSettings.OFFLINE_MODE_ACTIVE && !ValmeriaHelper.isConnectedToInternet(this)) {
                        // An offline login: the boot needs the service, so the start screen
                        // opens offline.
                        onBootFinished();
                    } else {
                        reboot();
                    }
                } else {
                    finish();
                }
                break;
            case REQUEST_BOOT_LANGUAGE:
                if (resultCode == RESULT_OK) {
                    reboot();
                } else {
                    finish();
                }
                break;
            case REQUEST_LANGUAGE:
                if (resultCode == RESULT_OK) {
                    showMainScanFragment();
                }
                break;
            case CustomerRegistrationMainActivity.REQUEST_CODE_PIN:
                if (resultCode == 1) {
                    new LockManager(this).unlock();
                    if (!booted) {
                        onBootFinished();
                    }
                } else if (resultCode == 2) {
                    startLoginActivity();
                } else if (!booted) {
                    finish();
                }
                break;
            case REQUEST_MRM:
                if (resultCode == 7) {
                    startLoginActivity();
                } else if (!booted) {
                    reboot();
                }
                break;
            case CustomerRegistrationMainActivity.REQUEST_CODE_COMING_FROM_TURNOVER:
                // 124 (registered from the turnover) needs nothing more: the customer screen
                // reloads the customer when it resumes.
                if (resultCode == 7) {
                    startLoginActivity();
                }
                break;
            case REQUEST_CREATE_DEAL:
                if (resultCode == CreateShoppingPointDealsActivity.RESULT_DEAL_INACTIVITY) {
                    onInactivity();
                }
                break;
            case 3:
            case 9:
            case 11:
            case 14:
                deliverScanResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Hands a ScanActivity result to the screen that started the scan: validated cards (modes 3
     * and 9) to an OnScanResultListener, raw codes (modes 11 and 14) to an
     * OnUniversalScanResultListener.
     */
    private void deliverScanResult(int resultCode, Intent data) {
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Fragment target = getStepFragment();
        String code = data.getStringExtra(ScanActivity.EXTRA_SCANNED_CODE);
        CardData cardData = (CardData) data.getSerializableExtra(ScanActivity.EXTRA_CARD_DATA);

        if (target instanceof ScanFragment.OnScanResultListener) {
            if (cardData != null) {
                ((ScanFragment.OnScanResultListener) target).scannedValidCode(cardData);
            } else {
                ((ScanFragment.OnScanResultListener) target).failedScanResultValidation(code, data.getStringExtra(ScanActivity.EXTRA_ERROR_MESSAGE));
            }
        } else if (target instanceof ScanFragment.OnUniversalScanResultListener && code != null) {
            ((ScanFragment.OnUniversalScanResultListener) target).scannedCode(code);
        }
    }

    @Override
    public void runDoodle(ViewGroup mainView) {
        DoodleUtil.animateDoodle(this, mainView != null ? mainView : (ViewGroup) findViewById(R.id.rlMainRoot));
    }

    //region Customer panel in the action bar (phones)

    /**
     * Phones show the customer and the customer actions in the action bar; tablets have the
     * panel inside the customer screen.
     */
    public void showCustomViewInActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null || getResources().getBoolean(R.bool.isTablet)) {
            return;
        }
        if (customerActionBarView == null) {
            customerActionBarView = getLayoutInflater().inflate(R.layout.actionbar_customer, null);
            customerActionBarView.findViewById(R.id.ibCustomerActions).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCustomerActions(v);
                }
            });
        }
        actionBar.setCustomView(customerActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        updateCustomerView();
    }

    public void hideCustomViewInActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }

    private void updateCustomerView() {
        if (customerActionBarView == null || customerSummary == null) {
            return;
        }
        ResourceManager rm = ResourceManager.getInstance(this);
        TextView customerText = (TextView) customerActionBarView.findViewById(R.id.tvActionBarCustomer);
        String name = customerSummary.isOfflineStart() ? rm.getString(R.string.TITLE_UNKNOWN_MEMBERSHIP) : customerSummary.getCustomerName();
        customerText.setText(customerSummary.getCustomerNumberOrCardNumber() + (name != null ? "\n" + name : ""));
        customerText.setTypeface(rm.getOpenSansRegular());
    }

    /**
     * The actions the customer and the dealer allow, as on the tablet panel: offline only
     * cashback, white label only pickup or link.
     */
    private void showCustomerActions(View anchor) {
        if (customerSummary == null) {
            return;
        }
        ResourceManager rm = ResourceManager.getInstance(this);
        AuthenticatedDealerSummary dealer = UserManager.getInstance(this).getDealer();
        boolean whiteLabel = WhiteLabelHelper.isWhiteLabel(this);
        boolean offline = customerSummary.isOfflineStart();

        PopupMenu popup = new PopupMenu(this, anchor);
        Menu menu = popup.getMenu();
        if (!whiteLabel) {
            menu.add(0, CustomerDetailFragment.BUTTON_CASHBACK, 0, rm.getString(R.string.TITLE_CASHBACK));
        }
        if (!offline && !whiteLabel && !customerSummary.isRegularCustomer()) {
            menu.add(0, CustomerDetailFragment.BUTTON_REGULAR, 1, rm.getString(R.string.TITLE_REGULAR));
        }
        if (!offline && canPickCard(dealer)) {
            menu.add(0, CustomerDetailFragment.BUTTON_PICKUP, 2, rm.getString(R.string.TITLE_PICKUP));
        } else if (!offline && canLinkCard(dealer)) {
            menu.add(0, CustomerDetailFragment.BUTTON_PICKUP, 2, rm.getString(R.string.TITLE_PICKUP_LINK));
        }
        if (!offline && !whiteLabel && "AT".equals(dealer.getCountryID()) && customerSummary.isFullyRegistered()) {
            menu.add(0, CustomerDetailFragment.BUTTON_PICKUP_OMV, 3, rm.getString(R.string.TITLE_OMV_PICKUP));
        }
        if (!offline && !whiteLabel && ConfigSettings.HAS_DEALS_ENABLED) {
            menu.add(0, CustomerDetailFragment.BUTTON_DOFFERS, 4, rm.getString(R.string.TITLE_DEALS));
        }
        if (!offline && !whiteLabel && dealer.isCustomerRegistrationEnabled() && !customerSummary.isFullyRegistered()
                && !customerSummary.isUnconfirmedCustomer()) {
            menu.add(0, ACTION_REGISTER_CUSTOMER, 5, rm.getString(R.string.TITLE_REGISTER_CUSTOMER));
        }
        menu.setGroupCheckable(0, true, true);
        MenuItem selected = menu.findItem(selection);
        if (selected != null) {
            selected.setChecked(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case CustomerDetailFragment.BUTTON_CASHBACK:
                        onRegisterTurnover();
                        break;
                    case CustomerDetailFragment.BUTTON_REGULAR:
                        AuthenticatedDealerSummary dealer = UserManager.getInstance(MainActivity.this).getDealer();
                        if (dealer.isRegularCustomerEnabled() && customerSummary.isPotentialRegularCustomer()) {
                            onRegisterRegular();
                        } else {
                            onRegisterRegularDisabled(CustomerHelper.getRegularCustomerDenialReason(customerSummary, dealer));
                        }
                        break;
                    case CustomerDetailFragment.BUTTON_PICKUP:
                        onPickCard();
                        break;
                    case CustomerDetailFragment.BUTTON_PICKUP_OMV:
                        onOMVPickupCard();
                        break;
                    case CustomerDetailFragment.BUTTON_DOFFERS:
                        onShowDeals();
                        break;
                    case ACTION_REGISTER_CUSTOMER:
                        onRegisterCustomer();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private boolean canPickCard(AuthenticatedDealerSummary dealer) {
        return (WhiteLabelHelper.isWhiteLabel(this) || dealer.isCardPickupEnabled()) && customerSummary.isAllowedToPickCard();
    }

    private boolean canLinkCard(AuthenticatedDealerSummary dealer) {
        return (WhiteLabelHelper.isWhiteLabel(this) || dealer.isCardPickupEnabled()) && !customerSummary.isFullyRegistered();
    }

    /**
     * Runs a customer action; with an open transaction only after the user agrees to drop it.
     */
    private void runCustomerAction(final int newSelection, final Runnable action) {
        if (customerFragment == null) {
            return;
        }
        if (customerFragment.hasOpenTransaction()) {
            showResetTransactionDialog(new OnCancelDialogClickListener() {
                @Override
                public void onCancelBtnClick() {
                }

                @Override
                public void onOkBtnClick() {
                    selection = newSelection;
                    action.run();
                }
            });
        } else {
            selection = newSelection;
            action.run();
        }
    }

    @Override
    public void onRegisterRegular() {
        runCustomerAction(CustomerDetailFragment.BUTTON_REGULAR, () -> customerFragment.launchRegularCustomer());
    }

    @Override
    public void onRegisterRegularDisabled(final int reason) {
        runCustomerAction(CustomerDetailFragment.BUTTON_REGULAR, () -> customerFragment.launchRegularCustomerDisabled(reason));
    }

    @Override
    public void onRegisterCustomer() {
        if (customerFragment != null) {
            customerFragment.launchRegistration();
        }
    }

    @Override
    public void onLinkCard() {
        runCustomerAction(CustomerDetailFragment.BUTTON_PICKUP, () -> customerFragment.launchCustomerLink());
    }

    @Override
    public void onPickCard() {
        final AuthenticatedDealerSummary dealer = UserManager.getInstance(this).getDealer();
        runCustomerAction(CustomerDetailFragment.BUTTON_PICKUP, () -> {
            if (canPickCard(dealer)) {
                customerFragment.launchCardPickup();
            } else {
                customerFragment.launchCustomerLink();
            }
        });
    }

    @Override
    public void onOMVPickupCard() {
        runCustomerAction(CustomerDetailFragment.BUTTON_PICKUP_OMV, () -> customerFragment.launchOMVCardpickup());
    }

    @Override
    public void onRegisterTurnover() {
        runCustomerAction(CustomerDetailFragment.BUTTON_CASHBACK, () -> customerFragment.launchCashback());
    }

    @Override
    public void onShowDeals() {
        runCustomerAction(CustomerDetailFragment.BUTTON_DOFFERS, () -> customerFragment.launchDealsAndOffers());
    }

    @Override
    public void setSelection(int selection) {
        this.selection = selection;
    }

    @Override
    public void deleteReferences() {
        customerFragment = null;
        customerSummary = null;
    }

    @Override
    public void init(ICustomerFragment fragment, CustomerSummary customerSummary) {
        this.customerFragment = fragment;
        this.customerSummary = customerSummary;
        updateCustomerView();
    }

    @Override
    public void update() {
        updateCustomerView();
    }

    //endregion
}
