/*
 * Runs the first cashback step, where a staff member types a customer or card number or a voucher
 * number, or scans one with the camera. submitEntry is the single path for typed, scanned and
 * retried input: it validates online through MTermManager and passes a voucher or customer summary
 * to the IMainScanFragmentListener. When offline mode is configured and no connection is found, it
 * probes the endpoint and, if that fails, accepts a digit-checked card number locally. The camera
 * scanner is a child UniversalScanFragment placed in flScanContainer in place of the manual-entry
 * views. A non-null mScanFragment marks the scanning state that every scan method checks.
 */
package net.valmeria.mterm.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.MainActivity;
import net.valmeria.mterm.activities.ScanActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.fragments.base.BaseScanFragment;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.ConnectivityHelper;
import net.valmeria.mterm.helper.DoodleUtil;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.helper.validator.base.CustomerOrCardNumberValidator;
import net.valmeria.mterm.helper.validator.base.DigitOnlyValidator;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.provider.dataobjects.ValidateCardNumberOrCustomerNumberResponse;
import net.valmeria.mterm.provider.dataobjects.ValidateVoucherResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * Main, first screen (Voucher + Customer)
 */

public class StartFragment extends BaseFragment implements ICashbackStepFragment, INotificationToggle, IScanContainer, ScanFragment.OnUniversalScanResultListener
{
    //region Members
    private EditText mVoucherInput;
    private EditText mCustomerInput;
    private ImageButton mScanWithCamera;
    private Button mNext;
    private TextView mLabelScan;
    private TextView mLabelVoucher;
    /**
     * Set by showScanner and cleared by stopScanning, so it is non-null only while a scanner child
     * fragment is attached; isScanning, reinitCamera and switchCameraPosition all test it.
     */
    private UniversalScanFragment mScanFragment = null;
    /**
     * Stays null in layouts without flScanContainer, and startScan then falls back to a separate
     * ScanActivity.
     */
    private FrameLayout mScanFragmentContainer = null;
    private RelativeLayout mContentContainer = null;
    /**
     * Receives the validated voucher or customer; may be null, and every call site checks it
     * before forwarding.
     */
    private IMainScanFragmentListener mainScanListener;
    private String mInputMode = "Manual";


    //endregion

    public StartFragment()
    {
    }

    /**
     * Callbacks through which the host learns what the entry resolved to; exactly one of them
     * fires for a successful submit.
     */
    public interface IMainScanFragmentListener
    {
        void onVoucherScanned(VoucherToRedeemSummary voucher);

        void onCardScanned(CustomerSummary cardOrMemberId);
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "MainScan";
    }

    @Override
    public void hideINotification() {
        hideNotifications();
    }

    @Override
    public void showIErrorNotification(String errorMessage) {
        showErrorNotification(errorMessage);
    }

    @Override
    public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
    }

    /**
     * The listener is held in a field rather than in the fragment arguments, so it must be set on
     * every instance through this factory or setMainScanFragmentListener.
     */
    public static StartFragment newInstance(IMainScanFragmentListener mainScanFragmentListener)
    {
        StartFragment fragment = new StartFragment();
        fragment.setMainScanFragmentListener(mainScanFragmentListener);
        return fragment;
    }

    @Override
    public String getTitle(ResourceManager resourceManager)
    {
        return resourceManager.getString(R.string.TITLE_CASHBACK_STEP1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        // Both input fields and the Next button lead to submitEntry, so typed input and button
        // presses share one validation path.
        View view = inflater.inflate(R.layout.fragment_main_scan, container, false);
        mScanFragmentContainer = (FrameLayout)view.findViewById(R.id.flScanContainer);
        mContentContainer = (RelativeLayout)view.findViewById(R.id.rlManualEntryContent);
        mCustomerInput = (EditText) view.findViewById(R.id.etCustomerOrCard);
        mCustomerInput.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());
        mVoucherInput = (EditText) view.findViewById(R.id.etVoucherNumber);
        mVoucherInput.setTypeface(ResourceManager.getInstance(getActivity()).getOpenSansRegular());

        mNext = (Button) view.findViewById(R.id.btnNext);
        mNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                submitEntry();
            }
        });

        RelativeLayout mNotifications = (RelativeLayout) view
                .findViewById(R.id.rlNotification);
        // The notification bar starts hidden and is shown only through the base class's show
        // methods.
        if (mNotifications != null)
        {
            mNotifications.setVisibility(View.GONE);
        }

        mCustomerInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only editor action id 6 submits and closes the keyboard; returning true consumes
                // the action, while any other id returns false so the default editor handling
                // still runs.
                if (actionId == 6)
                {
                    submitEntry();
                    Helper.hideKeyboard(v);
                    return true;
                } else
                {
                    return false;
                }
            }
        });

        mVoucherInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == 6)
                {
                    submitEntry();
                    Helper.hideKeyboard(v);
                    return true;
                } else
                {
                    return false;
                }
            }
        });

        mScanWithCamera = (ImageButton) view.findViewById(R.id.ibScan);
        mScanWithCamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                startScan();
            }
        });

        // styleViews assigns mLabelScan and mLabelVoucher, so it must run before
        // applyWhiteLabelLayout, which dereferences both labels.
        styleViews(view);

        if (WhiteLabelHelper.isWhiteLabel(getActivity())) {
            applyWhiteLabelLayout();
        }

        return view;
    }

    /**
     * Hides the voucher label and field, so in white-label builds only the customer or card path
     * and the scan button remain.
     */
    private void applyWhiteLabelLayout() {
        mLabelVoucher.setVisibility(View.GONE);
        mVoucherInput.setVisibility(View.GONE);
        mLabelScan.setText(ResourceManager.getInstance(getActivity()).getString(R.string.LABEL_SCAN_CASHBACK_BUTTON_WL));
    }


    /**
     * Picks one of three outcomes: ask for the camera permission, show the inline scanner, or
     * launch ScanActivity when the layout has no scan container.
     */
    private void startScan()
    {
        RuntimePermissionHelper permissionHelper = new RuntimePermissionHelper(getActivity());
        // Without the camera permission this call only requests it and starts nothing; a later tap
        // on the scan button opens the scanner once access is granted.
        if (!permissionHelper.isPermissionGranted(Manifest.permission.CAMERA)) {
            RuntimePermissionHelper runtimePermissionHelper = new RuntimePermissionHelper(getActivity());
            runtimePermissionHelper.requestPermission(Manifest.permission.CAMERA);
        }
        else if (mScanFragmentContainer != null)
        {
            hideNotifications();
            hideKeyboard();

            // Uses the camera position the user last chose, which switchCameraPosition stores.
            BaseScanFragment.CAMERA_POSITION defaultPosition = ValmeriaHelper.getDefaultUserCameraPosition(getActivity());
            showScannerAt(defaultPosition);
        }
        else
        {
            // Started from the activity, so the result goes to the activity's onActivityResult and
            // not to this fragment.
            Intent intent = new Intent(getActivity(), ScanActivity.class);
            intent.putExtra("SCANMODE", 11);
            hideKeyboard();
            getActivity().startActivityForResult(intent, 11);
        }
    }

    /**
     * Passes -1 as the surface orientation, so every scanner opened this way starts without a
     * carried-over orientation; only a rotation event passes a real value.
     */
    private void showScannerAt(BaseScanFragment.CAMERA_POSITION position)
    {
        if (getActivity() instanceof  MainActivity) {
            ((MainActivity)getActivity()).showHome(true);
        }

        showScanner(position, -1);
    }

    /**
     * Both events rebuild the scanner: a camera switch rebuilds it at the new position, and a
     * rotation rebuilds it at the same position with the fragment's current surface orientation.
     */
    private ScanFragment.OnScanFragmentListener getScanFragmentListener() {
        return new ScanFragment.OnScanFragmentListener() {
            @Override
            public void onCameraSwitch() {
                switchCameraPosition();
            }

            @Override
            public void onSurfaceRotationChanged() {
                if (mScanFragment != null) {
                    showScanner(mScanFragment.getCameraPosition(), mScanFragment.getSurfaceOrientation());
                }
            }
        };
    }

    /**
     * Detaches the listeners of any existing scanner before removing it, so callbacks from the old
     * instance can no longer reach this fragment. The removal and the add of the new instance
     * happen in one transaction. The manual-entry content and the Next button are hidden until
     * stopScanning restores them.
     */
    private void showScanner(BaseScanFragment.CAMERA_POSITION cameraPosition, int surfaceOrientation) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mScanFragment != null) {
            mScanFragment.setUniversalListener(null);
            mScanFragment.setOnScanFragmentListener(null);
            transaction.remove(mScanFragment);
        }
        mScanFragment = new UniversalScanFragment();
        mScanFragment.setUniversalListener(this);
        // Mode 11 is the same value that startScan passes to ScanActivity.
        mScanFragment.setMode(11);
        mScanFragment.setCameraPosition(cameraPosition);
        mScanFragment.setSurfaceOrientation(surfaceOrientation);
        mScanFragment.setOnScanFragmentListener(getScanFragmentListener());
        mScanFragmentContainer.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.GONE);
        mNext.setVisibility(View.GONE);
        transaction.add(R.id.flScanContainer, mScanFragment);
        transaction.commit();
    }

    /**
     * Does nothing when no scanner is open; otherwise it reopens at the same camera position, with
     * the orientation reset to -1.
     */
    public void reinitCamera() {
        if (mScanFragment != null) {
            BaseScanFragment.CAMERA_POSITION position = mScanFragment.getCameraPosition();
            showScannerAt(position);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        hideSuccessNotification();
        hideErrorNotification();

        // On tablets both fields are cleared on every resume, so an earlier entry is not carried
        // over; phones keep the text.
        if(getResources().getBoolean(R.bool.isTablet)){
            // Reset card and voucher number on tablet
            mCustomerInput.setText("");
            mVoucherInput.setText("");
        }

        // Only shows a hint here; the offline decision itself is made again in submitEntry.
        if (ConfigSettings.OFFLINE_MODE_ACTIVE) {
            if (!ValmeriaHelper.isConnectedToInternet(getContext())) {
                ResourceManager resourceManager = ResourceManager.getInstance(getContext());
                String errorMessage = resourceManager.getString(R.string.TITLE_HINT_OFFLINE);
                showErrorNotification(errorMessage);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Removes the scanner child while the fragment is paused, so resuming shows the
        // manual-entry view until the user scans again.
        stopScanning();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode,
                                 Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles offline first, then three cases on the online path. A special voucher triggers the
     * doodle, both fields empty show an error, and otherwise a single network validation runs.
     * When both fields are filled, the customer field wins and the voucher is not sent.
     */
    private void submitEntry()
    {
        long mDealerNumber = 0;
        // In offline mode without a connection, the endpoint is probed. If the probe succeeds, the
        // user is marked online and submitEntry runs again. If it fails, the user is marked
        // offline and the input goes to submitOffline.
        if (ConfigSettings.OFFLINE_MODE_ACTIVE && !ValmeriaHelper.isConnectedToInternet(getContext())) {
            ConnectivityHelper.probeEndpoint(RegionFragment.context, new DataManager.IDataManagerListener() {
                @Override
                public void onRequestSucceeded(BaseResponse response) {
                    UserManager.getInstance(RegionFragment.context).setIsOnlineDueToLastEndpointProbe(true);
                    submitEntry();
                }

                @Override
                public void onRequestFailed(BaseResponse baseResponse) {
                    mInputMode = "Manual";
                    UserManager.getInstance(RegionFragment.context).setIsOnlineDueToLastEndpointProbe(false);
                    submitOffline();
                }
            });
        } else {
            mInputMode = "Manual";

            // getText can be null, and then an empty string is used, so the emptiness checks below
            // still work.
            String customerNumberOrCardNumber = mCustomerInput.getText() == null ? "" : mCustomerInput.getText().toString();
            final String voucherNumber = mVoucherInput.getText() == null ? "" : mVoucherInput.getText().toString();

            // The normal path runs unless the voucher is exactly "123456" and UserManager allows
            // the easter egg. For example, "123456" with the easter egg not possible is validated
            // like any other voucher.
            if (Helper.isNullOrEmpty(voucherNumber)
                    || !voucherNumber.equals("123456")
                    || !UserManager.getInstance(getActivity()).isEasterEggPossible()) {
                if (Helper.isNullOrEmpty(customerNumberOrCardNumber) && Helper.isNullOrEmpty(voucherNumber)) {
                    ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
                    String errorMessage = resourceManager.getString(R.string.ERROR_HOME_NO_VALUES);
                    showErrorNotification(errorMessage);
                } else {
                    hideNotifications();
                    showProgress();

                    // An empty customer field means a voucher-only submit. For example, customer
                    // "" and voucher "987" validates the voucher, while customer "42" and voucher
                    // "987" validates only the customer.
                    if (Helper.isNullOrEmpty(customerNumberOrCardNumber)) {
                        MTermManager.getInstance(getActivity()).validateVoucher(new DataManager.IDataManagerListener() {
                            @Override
                            public void onRequestSucceeded(BaseResponse response) {
                                hideProgress();

                                ValidateVoucherResponse validateVoucherResponse = (ValidateVoucherResponse) response;
                                // Stores the typed number on the returned voucher, so the next
                                // step has the number the user entered along with the server data.
                                validateVoucherResponse.getVoucherToRedeem().setScannedVoucherNumber(voucherNumber);

                                if (mainScanListener != null) {
                                    mainScanListener.onVoucherScanned(validateVoucherResponse.getVoucherToRedeem());
                                }
                            }

                            @Override
                            public void onRequestFailed(BaseResponse baseResponse) {
                                // Probes the endpoint with no listener after a failed voucher
                                // check; the outcome is handled inside ConnectivityHelper and does
                                // not change this screen.
                                ConnectivityHelper.probeEndpoint(RegionFragment.context, null);
                                hideProgress();
                                StartFragment.this.onRequestFailed(baseResponse);
                                // remove voucher if incorrect
                                if (baseResponse.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR) {
                                    mVoucherInput.setText("");
                                }
                            }
                        }, voucherNumber);
                    } else {
                        // The dealer number stays 0 when no dealer is stored or the stored dealer
                        // number is 0, and 0 is then sent with the request.
                        AuthenticatedDealerSummary dealerSummary = UserManager.getInstance(getContext()).getDealer();
                        if ((dealerSummary != null) && (dealerSummary.getDealerNumber() != 0)) {
                            mDealerNumber = dealerSummary.getDealerNumber();
                        }

                        MTermManager.getInstance(getActivity()).validateCardNumberOrCustomerNumber(new DataManager.IDataManagerListener() {
                            @Override
                            public void onRequestSucceeded(BaseResponse response) {
                                hideProgress();

                                ValidateCardNumberOrCustomerNumberResponse validateCardNumberOrCustomerNumberResponse = (ValidateCardNumberOrCustomerNumberResponse) response;

                                if (mainScanListener != null) {
                                    // In white-label builds the customer is forwarded only if
                                    // canWhiteLabelPerformPickUpActions allows it; otherwise the
                                    // progress is hidden and the screen stays as it is, with no
                                    // notification.
                                    if (WhiteLabelHelper.isWhiteLabel(getActivity())) {
                                        if (WhiteLabelHelper.canWhiteLabelPerformPickUpActions(validateCardNumberOrCustomerNumberResponse.getCustomerSummary())) {
                                            mainScanListener.onCardScanned(validateCardNumberOrCustomerNumberResponse.getCustomerSummary());
                                        }
                                    } else {
                                        mainScanListener.onCardScanned(validateCardNumberOrCustomerNumberResponse.getCustomerSummary());
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailed(BaseResponse baseResponse) {
                                hideProgress();
                                StartFragment.this.onRequestFailed(baseResponse);
                                // remove card if incorrect
                                if (baseResponse.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR) {
                                    // Clears a card number the server rejected as a business
                                    // error, the same way as the voucher case above.
                                    mCustomerInput.setText("");
                                }
                            }
                        }, customerNumberOrCardNumber, mDealerNumber);
                    }
                }
            } else {
                // The easter egg is logged and animated only when the host is a MainActivity, and
                // the doodle runs only if the activity also implements DoodleAnimation.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    UserManager.getInstance(getActivity()).logEasterEgg();
                    AnalyticsHelper.logEasterEgg(getActivity(), "VoucherDoodle", "MM");
                    if (getActivity() instanceof DoodleUtil.DoodleAnimation) {
                        ((DoodleUtil.DoodleAnimation) getActivity()).runDoodle(null);
                    }
                }
                // Clears the special voucher in every case, so a second submit goes through normal
                // validation.
                mVoucherInput.setText("");
            }
        }
    }

    /**
     * Reached only when the endpoint probe has failed. Vouchers cannot be processed offline, but
     * the two field checks are independent. For example, a filled voucher and a valid card number
     * show the voucher error and still forward the offline customer.
     */
    private void submitOffline() {
        if (!Helper.isNullOrEmpty(mVoucherInput.getText().toString())) {
            ResourceManager resourceManager = ResourceManager.getInstance(getContext());
            String errorMessage = resourceManager.getString(R.string.ERROR_NO_DEALS_OFFLINE);
            showErrorNotification(errorMessage);
        }

        if (!Helper.isNullOrEmpty(mCustomerInput.getText().toString())) {
            String customerNumberOrCardNumber = mCustomerInput.getText().toString();

            // Checks the card or customer number locally, since no server validation is possible
            // here.
            CustomerOrCardNumberValidator customerOrCardNumberValidator = new CustomerOrCardNumberValidator(new DigitOnlyValidator());
            if (!customerOrCardNumberValidator.validate(customerNumberOrCardNumber)) {
                ResourceManager resourceManager = ResourceManager.getInstance(getContext());
                String errorMessage = resourceManager.getString(R.string.ERROR_WRONG_CARDNUMBER);
                showErrorNotification(errorMessage);
            }
            else {
                // Marked with setOfflineStart(true), so the following steps can tell that this
                // customer was not validated by the server.
                CustomerSummary customer = new CustomerSummary(customerNumberOrCardNumber);
                customer.setOfflineStart(true);
                customer.setCustomerNumberOrCardNumber(customerNumberOrCardNumber);
                if (mainScanListener != null) {
                    mainScanListener.onCardScanned(customer);
                }
            }
        }
    }

    /**
     * Also assigns mLabelScan and mLabelVoucher, which applyWhiteLabelLayout reads later.
     */
    private void styleViews(View view)
    {
        ResourceManager resources = ResourceManager.getInstance(getActivity());

        mLabelScan = (TextView) view.findViewById(R.id.tvScan);
        mLabelScan.setText(resources.getString(R.string.LABEL_SCAN_CASHBACK_BUTTON));
        mLabelScan.setTypeface(resources.getOpenSansRegular());

        mLabelVoucher = (TextView) view.findViewById(R.id.tvLabelVoucherNumber);
        mLabelVoucher.setText(resources.getString(R.string.LABEL_VOUCHER_NUMBER_OR_SECURITYCODE));
        mLabelVoucher.setTypeface(resources.getOpenSansSemibold());

        TextView labelCutomerOrCardNumber = (TextView) view.findViewById(R.id.tvLabelCustomerOrCard);
        labelCutomerOrCardNumber.setText(resources.getString(R.string.LABEL_MEMBERID_OR_CARD));
        labelCutomerOrCardNumber.setTypeface(resources.getOpenSansSemibold());

        mVoucherInput.setHint(resources.getString(R.string.HINT_VOUCHER));
        mCustomerInput.setHint(resources.getString(R.string.HINT_CUSTOMER_ID));
        mNext.setText(resources.getString(R.string.BUTTON_NEXT));
        mNext.setTypeface(resources.getOpenSansRegular());
    }

    public void setMainScanFragmentListener(IMainScanFragmentListener mainScanFragmentListener)
    {
        this.mainScanListener = mainScanFragmentListener;
    }

    /**
     * Closes the scanner, clears both fields and classifies the code with
     * ValmeriaHelper.getInputType. Type 1 goes into the customer field and type 2 into the voucher
     * field before submitEntry runs; any other type leaves both fields empty and submits nothing.
     */
    @Override
    public void scannedCode(String msg) {
        Log.e("MainScanFragment", "Scanned Code: " + msg);
        stopScanning();

        // Guards against a scan result that arrives after the view was torn down or before it was
        // created.
        if ((mVoucherInput == null) || (mCustomerInput == null)) {
            return;
        }

        mVoucherInput.setText("");
        mCustomerInput.setText("");
        int barcodeType = ValmeriaHelper.getInputType(msg);
        switch (barcodeType) {
            case 1:
                mCustomerInput.setText(msg);
                submitEntry();
                break;
            case 2:
                mVoucherInput.setText(msg);
                submitEntry();
                break;
            default:
                break;
        }
    }

    /**
     * A timeout discards any partial entry and returns to the manual-entry view.
     */
    @Override
    public void onScanTimeout() {
        mVoucherInput.setText("");
        mCustomerInput.setText("");
        stopScanning();
    }

    /**
     * Reverses showScanner: it restores the manual-entry view, detaches all three listeners,
     * removes the child fragment and clears mScanFragment. It then calls showHome(false) to undo
     * the showHome(true) from showScannerAt.
     */
    @Override
    public void stopScanning() {
        if (mScanFragment != null) {
            mScanFragmentContainer.setVisibility(View.GONE);
            mContentContainer.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.VISIBLE);

            mScanFragment.setScanListener(null);
            mScanFragment.setOnScanFragmentListener(null);
            mScanFragment.setUniversalListener(null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(mScanFragment);
            transaction.commit();
            mScanFragment = null;

            ((MainActivity)getActivity()).showHome(false);
        }
    }

    @Override
    public boolean isScanning() {
        // Derived from mScanFragment and not stored separately, so it cannot drift from the actual
        // scanner state.
        return (mScanFragment != null);
    }

    /**
     * Saves the switched position as the user's default, so the next startScan opens the same
     * camera, and rebuilds the scanner there.
     */
    public void switchCameraPosition() {
        if (mScanFragment != null) {
            BaseScanFragment.CAMERA_POSITION newPosition = mScanFragment.getSwitchedCameraPosition();
            ValmeriaHelper.setDefaultUserCameraPosition(getActivity(), newPosition);
            showScannerAt(newPosition);
        }
    }




}
