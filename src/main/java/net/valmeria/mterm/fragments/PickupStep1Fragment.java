/*
 * Runs the first step of a card pickup: the user types or scans a new card number, may have to
 * accept the terms or fill in an embedded sub-form, and then the card is sent to the server.
 * setCardPickupData, setTurnoverSummary and setCustomerSummary must be called before the view is
 * created, because bindViews reads cardPickupData and turnoverSummary and the terms dialogs read
 * customerSummary. The next button validates the input and calls MTermManager.addCardToCustomer
 * with this fragment as listener, and onRequestSucceeded then reports onCardPicked to the listener
 * passed to newInstance. A scan either swaps a scan child fragment into flScanContainer and hides
 * the content, or starts ScanActivity when that container is absent.
 */
package net.valmeria.mterm.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.ScanActivity;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.fragments.base.BaseScanFragment;
import net.valmeria.mterm.fragments.dialog.LargeDialogFragment;
import net.valmeria.mterm.fragments.dialog.PDFDialogFragment;
import net.valmeria.mterm.fragments.dialog.TermsDialogFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardData;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.provider.dataobjects.AddCardToCustomerResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.LabelledValue;

public class PickupStep1Fragment extends BaseFragment implements View.OnClickListener, ICustomerActionFragment, IScanContainer,
        ScanFragment.OnScanResultListener, DataManager.IDataManagerListener {

    /**
     * Notified when the card was added on the server, or when the embedded sub-form reports its
     * save click.
     */
    public interface IRegularStep1FragmentListener {
        void onCardPicked();
    }

    private AuthenticatedDealerSummary dealer;
    private EditText cardNumberInput;
    private TurnoverSummary turnoverSummary;
    /**
     * Shared with the embedded sub-form, which receives this same reference in addRegularFragment;
     * onClick and scannedValidCode write the new card number into it.
     */
    private CardPickupData cardPickupData;
    private CustomerSummary customerSummary;
    /**
     * Stays null unless isShowRegularPart is true; onClick and hasOpenTransaction decide their
     * result differently when it is set.
     */
    private Fragment regularFragment;
    private RelativeLayout regularContainer;
    private IRegularStep1FragmentListener regularListener;
    private Button nextButton;
    private ImageButton scanButton;
    /**
     * Non-null exactly while a scan is shown; isScanning relies on this, and stopScanning resets
     * it to null after removing the child.
     */
    private ScanFragment scanFragment = null;
    /**
     * Null when the inflated layout has no flScanContainer, in which case startScan falls back to
     * ScanActivity.
     */
    private FrameLayout scanContainer = null;
    private RelativeLayout scanLayout;
    private RelativeLayout contentLayout;
    private CheckBox termsCheckBox;
    private TextView termsText;


    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "PickupStep1";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pickup_step_1, container, false);

        // get resource and user manager
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        final UserManager userManager = UserManager.getInstance(getActivity());

        // get the dealer summary
        dealer = userManager.getDealer();

        // get the card number input and the layouts
        cardNumberInput = (EditText)view.findViewById(R.id.etNewCard);
        scanButton = (ImageButton)view.findViewById(R.id.ibScan);
        scanLayout = (RelativeLayout)view.findViewById(R.id.rlScan);
        contentLayout = (RelativeLayout)view.findViewById(R.id.rlContent);
        regularContainer = (RelativeLayout)view.findViewById(R.id.rlRegular);
        // Cleared on every view creation so a rebuilt view does not keep a child from an earlier
        // view; addRegularFragment assigns it again when needed.
        regularFragment = null;
        scanContainer = (FrameLayout)view.findViewById(R.id.flScanContainer);

        // get the next button
        nextButton = (Button)view.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });

        termsText = (TextView)view.findViewById(R.id.tvTerms);
        termsCheckBox = (CheckBox)view.findViewById(R.id.cbTerms);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTermsDialog();
            }
        });

        // Must run after all views are looked up, since bindViews uses nextButton,
        // cardNumberInput, termsCheckBox and termsText.
        bindViews(view);

        return view;
    }

    /**
     * Without the CAMERA permission it only issues the request and returns, so no scan starts on
     * this tap and the user has to tap again once the permission is granted.
     */
    private void startScan()
    {
        RuntimePermissionHelper permissionHelper = new RuntimePermissionHelper(getActivity());
        if(!permissionHelper.isPermissionGranted(Manifest.permission.CAMERA))
        {
            permissionHelper.requestPermission(Manifest.permission.CAMERA);
        }
        else
        {
            if(scanContainer != null)
            {
                hideNotifications();
                hideKeyboard();
                // Opens the camera the user last switched to, as stored by switchCameraPosition.
                startCamera(ValmeriaHelper.getDefaultUserCameraPosition(getActivity()));
            }
            else
            {
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                // Mode 9 is also the request code here and the mode given to
                // MerchantModeScanFragment in startCamera.
                intent.putExtra("SCANMODE", 9);
                hideKeyboard();
                // Started from the activity, so the result arrives in the activity's
                // onActivityResult and not in this fragment's.
                getActivity().startActivityForResult(intent, 9);
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

    private void bindViews(View view) {

        // use the resource manager for strings and fonts
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        nextButton.setText(resourceManager.getString(R.string.BUTTON_SAVE));
        nextButton.setTypeface(resourceManager.getOpenSansRegular());
        cardNumberInput.setTypeface(resourceManager.getOpenSansRegular());
        TextView labelCardNumber = (TextView)view.findViewById(R.id.tvLabelNewCardNumber);
        labelCardNumber.setText(resourceManager.getString(R.string.LABEL_NEW_CARDNUMBER));

        LabelledValue lav_MemberId = (LabelledValue)view.findViewById(R.id.lavMemberId);
        lav_MemberId.setLabel(resourceManager.getString(R.string.LABEL_MEMBER_ID));
        // Throws if setTurnoverSummary was not called before the view was created.
        lav_MemberId.setValue(turnoverSummary.getCustomerNumberOrCardNumber());

        View lav_Sponsor = view.findViewById(R.id.lavSponsor);
        lav_Sponsor.setVisibility(View.GONE);

        TextView txt_Scan = (TextView)view.findViewById(R.id.tvScanInfo);
        txt_Scan.setTypeface(resourceManager.getOpenSansRegular());
        txt_Scan.setText(resourceManager.getString(R.string.INFO_CARD_PICKUP));

        // INVISIBLE rather than GONE keeps the container's space in the layout when the sub-form
        // is not used.
        if(cardPickupData.isShowRegularPart())
        {
            regularContainer.setVisibility(View.VISIBLE);
            addRegularFragment();
        }
        else
        {
            regularContainer.setVisibility(View.INVISIBLE);
        }

        // The terms row appears only when there is no sub-form and the latest terms are not yet
        // accepted; onClick requires the checkbox under exactly the same condition. Example:
        // isShowRegularPart false and isHasAcceptedLatestTerms false gives a visible row that must
        // be checked.
        if(!cardPickupData.isShowRegularPart() && !cardPickupData.isHasAcceptedLatestTerms())
        {
            showTermsRow();
        }
        else
        {
            termsCheckBox.setVisibility(View.GONE);
            termsText.setVisibility(View.GONE);
        }
        termsText.setTypeface(resourceManager.getOpenSansRegular());
        // The label is parsed as HTML, with the two HTML_TERMS strings passed as format arguments
        // around the terms wording; the tap on this text that opens the dialog is wired in
        // onCreateView.
        termsText.setText(Html.fromHtml(resourceManager.getFormattedString(
                R.string.LABEL_GTC_ACCEPT,
                getString(R.string.HTML_TERMS_START),
                getString(R.string.HTML_TERMS_END)))
        );
    }

    private void showTermsRow() {
        termsCheckBox.setVisibility(View.VISIBLE);
        termsText.setVisibility(View.VISIBLE);
    }

    private void addRegularFragment() {
        // A save inside the sub-form reports onCardPicked straight to this fragment's listener,
        // without the addCardToCustomer call that onClick makes.
        this.regularFragment = RegisterAsRegularWithinCardPickUp.newInstance(new RegisterAsRegularWithinCardPickUp.IRegisterAsRegularWithinCardPickUp() {
            @Override
            public void onSaveClicked() {
                regularListener.onCardPicked();
            }
        });

        // The child gets the same data objects this fragment holds, so changes either side makes
        // to cardPickupData are visible to both.
        if(this.regularFragment instanceof ICustomerActionFragment)
        {
            ((ICustomerActionFragment)this.regularFragment).setCardPickupData(cardPickupData);
            ((ICustomerActionFragment)this.regularFragment).setTurnoverSummary(turnoverSummary);
            ((ICustomerActionFragment)this.regularFragment).setCustomerSummary(customerSummary);
        }

        // The add is posted to the current thread's looper, so the transaction runs on a later
        // pass, after onCreateView has returned the view that contains rlRegular.
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

                fragmentTransaction.add(R.id.rlRegular, regularFragment);
                fragmentTransaction.commit();
            }
        });

    }

    /**
     * The listener is kept only in a field and is not written to the arguments Bundle.
     */
    public static PickupStep1Fragment newInstance(IRegularStep1FragmentListener listener) {

        PickupStep1Fragment fragment = new PickupStep1Fragment();
        fragment.setiRegularStep1FragmentListener(listener);
        return  fragment;
    }

    public void setiRegularStep1FragmentListener(IRegularStep1FragmentListener iRegularStep1FragmentListener)
    {
        this.regularListener = iRegularStep1FragmentListener;
    }

    @Override
    public String getTitle(ResourceManager resourceManager) {
        return resourceManager.getString(R.string.TITLE_CARD_PICKUP);
    }

    /**
     * The checks run in order and stop at the first failure: empty card number, then terms that
     * are shown but unchecked, then validation of the sub-form.
     */
    @Override
    public void onClick(View view) {
        hideNotifications();

        // check if the card number is set
        if(this.cardNumberInput.getText().toString().equals("")) {
            showErrorNotification(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CARD_EMPTY));
        } else {
            // the terms must be accepted if they are shown
            if(!cardPickupData.isHasAcceptedLatestTerms() && !cardPickupData.isShowRegularPart() && !termsCheckBox.isChecked())
            {
                showErrorNotification(ResourceManager.getInstance(getContext()).getString(R.string.ERROR_TERMS));
            }
            else
            {
                boolean validOk = false;
                cardPickupData.setNewCardNumber(this.cardNumberInput.getText().toString());
                // The GTC flag is written only when the terms row was shown; otherwise the value
                // already in cardPickupData stays unchanged.
                if(!cardPickupData.isShowRegularPart() && !cardPickupData.isHasAcceptedLatestTerms())
                {
                    cardPickupData.setAcceptShopperGTC(termsCheckBox.isChecked());
                }

                // With a sub-form, its validateFields decides. Without one, validOk is true only
                // when no sub-form is expected; if isShowRegularPart is true but regularFragment
                // is still null, nothing is sent and no message is shown.
                if(regularFragment != null && regularFragment instanceof RegisterAsRegularWithinCardPickUp)
                {
                    RegisterAsRegularWithinCardPickUp regular = (RegisterAsRegularWithinCardPickUp)regularFragment;
                    validOk = regular.validateFields();
                }
                else
                {
                    if(!cardPickupData.isShowRegularPart())
                    {
                        validOk = true;
                    }
                }

                if(validOk)
                {
                    // show the progress view
                    showProgress();
                    // The progress view shown just before is hidden again in both
                    // onRequestSucceeded and onRequestFailed.
                    MTermManager.getInstance(getActivity()).addCardToCustomer(this,
                            cardPickupData.getCustomerId(),
                            cardPickupData.getNewCardNumber(),
                            cardPickupData.getTransactionId(), cardPickupData);
                }
            }
        }
    }

    @Override
    public void setTurnoverSummary(final TurnoverSummary turnoverSummary) {
        this.turnoverSummary = turnoverSummary;
    }

    @Override
    public void onRequestSucceeded(BaseResponse response) {
        hideProgress();

        // Responses of any other type only hide the progress view.
        if(response instanceof AddCardToCustomerResponse)
        {
            if(regularListener != null)
            {
                this.regularListener.onCardPicked();
            }
        }
    }

    @Override
    public void onRequestFailed(BaseResponse response) {
        hideProgress();

        // After hiding progress, the failure is passed on to BaseFragment's handling.
        super.onRequestFailed(response);
        if(response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR)
        {

        }
    }

    @Override
    public void setCardPickupData(CardPickupData data)
    {
        this.cardPickupData = data;
    }

    @Override
    public void setCustomerSummary(CustomerSummary customerSummary) {
        this.customerSummary = customerSummary;
    }

    @Override
    public void setOmvCardPickupData(OMVCardPickupData omvData) {

    }

    /**
     * Reports unsaved input: a non-empty card number field, or, when the sub-form is used,
     * whatever its own hasOpenTransaction returns. Example: empty card field but an open sub-form
     * gives true.
     */
    @Override
    public boolean hasOpenTransaction()
    {
        boolean result = false;

        if(!cardPickupData.isShowRegularPart())
        {
            result = cardNumberInput != null && cardNumberInput.getText() != null &&
                    cardNumberInput.getText().length() > 0;
        }
        else
        {
            boolean cardOpen = cardNumberInput != null && cardNumberInput.getText() != null &&
                    cardNumberInput.getText().length() > 0;
            boolean regularOpen = false;

            if(regularFragment instanceof RegisterAsRegularWithinCardPickUp)
            {
                regularOpen = ((RegisterAsRegularWithinCardPickUp)regularFragment).hasOpenTransaction();
            }

            if(cardOpen || regularOpen)
            {
                result = true;
            }
        }

        return result;
    }

    private void startCamera(BaseScanFragment.CAMERA_POSITION position)
    {
        // Passes -1 as the rotation, which the overload forwards unchanged to
        // setSurfaceOrientation.
        startCamera(position, -1);
    }

    private void startCamera(BaseScanFragment.CAMERA_POSITION position, int rotation)
    {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        // A running scan fragment is removed in the same transaction that adds the new one; its
        // listeners are cleared first so it cannot call back, for example to restart the camera,
        // once it is being replaced.
        if(scanFragment != null)
        {
            scanFragment.setScanListener(null);
            scanFragment.setOnScanFragmentListener(null);
            fragmentTransaction.remove(scanFragment);
        }

        scanFragment  = new MerchantModeScanFragment();
        scanFragment.setMode(9);

        scanFragment.setCameraPosition(position);
        scanFragment.setSurfaceOrientation(rotation);
        scanFragment.setScanListener(this);
        scanFragment.setOnScanFragmentListener(new ScanFragment.OnScanFragmentListener() {
            @Override
            public void onCameraSwitch() {
                PickupStep1Fragment.this.switchCameraPosition();
            }

            // A rotation change rebuilds the whole scan fragment with the current camera position
            // and orientation, through this same method.
            @Override
            public void onSurfaceRotationChanged() {
                if(scanFragment != null)
                {
                    startCamera(scanFragment.getCameraPosition(), scanFragment.getSurfaceOrientation());
                }
            }
        });

        // While scanning, the scan layout replaces the content and the next button; stopScanning
        // restores both.
        scanLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        hideKeyboard();
        fragmentTransaction.add(R.id.flScanContainer, scanFragment).commit();
    }

    public void reinitCamera()
    {
        if(this.scanFragment != null)
        {
            // Restarts with the default rotation of -1, so the orientation of the old scan
            // fragment is not carried over.
            startCamera(this.scanFragment.getCameraPosition());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Every pause ends a running scan and removes the camera fragment; after resuming, the
        // user has to start the scan again.
        stopScanning();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void scannedValidCode(CardData cardData) {
        hideNotifications();
        // The number goes both into the input field and into cardPickupData, although onClick
        // copies the field into cardPickupData again before sending.
        this.cardNumberInput.setText(cardData.getCustomerOrCardNumber());
        this.cardPickupData.setNewCardNumber(cardData.getCustomerOrCardNumber());
        stopScanning();
    }

    @Override
    public void failedScanResultValidation(String customerOrCardNumber, String errorMessage) {
        stopScanning();
        // The scanned text still fills the input field, so the user can correct it by hand.
        this.cardNumberInput.setText(customerOrCardNumber);
        if(errorMessage != null) {
            showErrorNotification(errorMessage);
        }
        stopScanning();
        Log.e(PickupStep1Fragment.class.getSimpleName(), "The barcode could not be validated: " + errorMessage);
    }

    @Override
    public void stopScanning() {
        // Does nothing when no scan is running, so it is safe to call from onPause and from both
        // scan callbacks.
        if(this.scanFragment != null)
        {
            scanLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            scanFragment.setScanListener(null);
            scanFragment.setOnScanFragmentListener(null); // to remove the listener that starts the camera again. As we want to remove the fragment
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(scanFragment);
            transaction.commit();
            scanFragment = null;
        }
    }

    @Override
    public boolean isScanning() {
        return scanFragment != null;
    }

    public void switchCameraPosition()
    {
        if(scanFragment != null)
        {
            BaseScanFragment.CAMERA_POSITION newPos = scanFragment.getSwitchedCameraPosition();
            // Stored as the user's default so the next startScan opens the same camera.
            ValmeriaHelper.setDefaultUserCameraPosition(getActivity(), newPos);
            startCamera(newPos);
        }
    }

    /**
     * show the terms dialog with the question to accept the terms
     */
    private void showTermsDialog() {

        // ConfigSettings.PDF_DIALOGS chooses between the PDF dialog and TermsDialogFragment; both
        // only set or clear the checkbox and send no request.
        if(ConfigSettings.PDF_DIALOGS)
        {
            this.showPdfTermsDialog();
        }
        else
        {
            TermsDialogFragment termsDialog = TermsDialogFragment.newInstance(customerSummary.getCultureId(), customerSummary.getCountryId());
            // The isTablet resource picks the style: tablets get a floating Holo light dialog,
            // other devices the full-screen app theme.
            boolean isLandScape = getResources().getBoolean(R.bool.isTablet);
            termsDialog.setStyle(DialogFragment.STYLE_NO_TITLE, isLandScape ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);

            termsDialog.setCancelable(true);

            termsDialog.setCallback(new LargeDialogFragment.IAcceptance() {
                @Override
                public void onAccept() {
                    termsCheckBox.setChecked(true);
                }

                @Override
                public void onDecline() {
                    termsCheckBox.setChecked(false);
                }
            });
            termsDialog.show(getChildFragmentManager(), "terms");
        }
    }

    private void showPdfTermsDialog()
    {
        // An empty syncVersion is passed along with the customer's culture and country.
        this.showPdfDialog(customerSummary.getCultureId(), customerSummary.getCountryId(), "", PDFDialogFragment.LegalText.GTC, new LargeDialogFragment.IAcceptance() {
            @Override
            public void onAccept() {
                termsCheckBox.setChecked(true);
            }

            @Override
            public void onDecline() {
                termsCheckBox.setChecked(false);
            }
        });
    }

    private void showPdfDialog(String cultureId, String countryId, String syncVersion, PDFDialogFragment.LegalText legalText, LargeDialogFragment.IAcceptance acceptance)
    {
        // Reads the dealer number from UserManager, so a dealer must be present when the PDF
        // dialog opens.
        PDFDialogFragment pdfDialog = PDFDialogFragment.newInstance(cultureId, countryId, UserManager.getInstance(getContext()).getDealer().getDealerNumber(),
                syncVersion, acceptance, null, legalText);
        boolean isLandScape = getResources().getBoolean(R.bool.isTablet);
        pdfDialog.setStyle(DialogFragment.STYLE_NO_TITLE, isLandScape ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
        pdfDialog.show(getChildFragmentManager(), "pdf");
    }
}
