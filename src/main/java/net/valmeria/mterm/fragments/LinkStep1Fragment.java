/*
 * Runs the first step of linking a new card to an existing customer: the user types or scans a
 * member or card number, the backend validates it, and the new card number held in the shared
 * CardPickupData is then added to that customer. The CardPickupData object must be supplied
 * through setCardPickupData before the view is created, because setupViews reads it straight away.
 * A lookup runs on the keyboard's Done action, when the field loses focus, or after a successful
 * scan. The lookup stores the customer id and terms state in pickupData, and it may embed a child
 * registration form for regular customers. Save checks the input, the terms and that form, then
 * adds the card either at once or after validating first; the add-card response leads to the
 * listener's onCardPicked.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import net.valmeria.mterm.provider.dataobjects.ValidateCardNumberOrCustomerNumberResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.LabelledValue;

/**
 * Acts as the save button's click listener, as the scan result receiver of the embedded scan
 * fragment, and as the data listener for the add-card request sent in pickCard; the two validation
 * requests use their own anonymous listeners instead.
 */
public class LinkStep1Fragment extends BaseFragment implements View.OnClickListener, ICustomerActionFragment, IScanContainer, ScanFragment.OnScanResultListener, DataManager.IDataManagerListener {
    /**
     * Cached once in onCreateView; lookupCustomer reads its dealer number and regular-customer
     * flag from here, while validateInput and showPdfDialog fetch the dealer again from
     * UserManager.
     */
    private AuthenticatedDealerSummary dealer;
    private EditText cardInput;
    /**
     * Gets onUserSelected after each accepted validation, and onCardPicked after the add-card
     * response or after the embedded registration form's save.
     */
    private ILinkStep1FragmentListener listener;
    private Button nextButton;
    private ImageButton scanButton;
    private RelativeLayout scanLayout;
    private RelativeLayout contentLayout;


    /**
     * Non-null exactly while a scan is running: isScanning reports this, and lookupCustomer does
     * nothing while it is set.
     */
    private ScanFragment scanFragment = null;
    /**
     * Bound in onCreateView; if the layout has no scan container it is null, and the scan button
     * starts ScanActivity instead of an embedded camera.
     */
    private FrameLayout scanContainer = null;

    private ImageView stepImage;
    private RelativeLayout regularLayout;
    /**
     * Created once by showRegularFragment and then kept; onClick and hasOpenTransaction only
     * consult it when it is a RegisterAsRegularWithinCardPickUp.
     */
    private Fragment regularFragment;
    /**
     * Shared with the caller by reference, and also handed to the registration fragment; lookups,
     * the terms checkbox and hideRegularFragment all write into it.
     */
    private CardPickupData pickupData;
    /**
     * Set from outside through setCardPickupData's sibling setCustomerSummary; the terms dialogs
     * take culture and country ids from it, while summaries returned by lookups stay in local
     * variables and do not replace it.
     */
    private CustomerSummary customerSummary;
    private CheckBox termsCheckBox;
    private TextView termsText;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "LinkStep1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pickup_step_1, container, false);
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());
        // verifyDealer only logs when this is null; lookupCustomer dereferences the field without
        // a check.
        dealer = UserManager.getInstance(getActivity()).getDealer();

        cardInput = (EditText) v.findViewById(R.id.etNewCard);
        scanButton = (ImageButton) v.findViewById(R.id.ibScan);
        scanLayout = (RelativeLayout) v.findViewById(R.id.rlScan);
        contentLayout = (RelativeLayout) v.findViewById(R.id.rlContent);
        stepImage = (ImageView) v.findViewById(R.id.ivStep);
        stepImage.setVisibility(View.GONE);
        scanContainer = (FrameLayout) v.findViewById(R.id.flScanContainer);
        regularLayout = (RelativeLayout) v.findViewById(R.id.rlRegular);
        regularFragment = null;
        nextButton = (Button) v.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);


        // With an embedded container the camera opens here at the user's stored preferred
        // position; otherwise ScanActivity starts with scan mode 3 and request code 3, launched
        // from the activity, so its result is delivered to the activity's onActivityResult rather
        // than this fragment's.
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanContainer != null) {
                    hideNotifications();
                    hideKeyboard();
                    startCamera(ValmeriaHelper.getDefaultUserCameraPosition(getActivity()));
                } else {
                    Intent intent = new Intent(getActivity(), ScanActivity.class);
                    intent.putExtra("SCANMODE", 3);
                    hideKeyboard();
                    getActivity().startActivityForResult(intent, 3);
                }
            }
        });

        termsText = (TextView) v.findViewById(R.id.tvTerms);
        termsCheckBox = (CheckBox) v.findViewById(R.id.cbTerms);
        // Any tap on the terms label opens the terms dialog, whose accept and decline callbacks
        // check or uncheck the terms box.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsDialog();
            }
        });

        // Must run after the views above are bound and needs pickupData already set, because
        // setupViews fills values from it and applies its visibility flags.
        setupViews(v);
        verifyDealer();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupViews(View v) {
        ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

        nextButton.setText(resourceManager.getString(R.string.BUTTON_SAVE));
        nextButton.setTypeface(resourceManager.getOpenSansRegular());

        cardInput.setTypeface(resourceManager.getOpenSansRegular());
        cardInput.setHint(resourceManager.getString(R.string.HINT_CUSTOMER_ID));

        LabelledValue lavMemberId = (LabelledValue) v.findViewById(R.id.lavMemberId);
        TextView labelMemberId = (TextView) v.findViewById(R.id.tvLabelNewCardNumber);

        // Shows the new card number already stored in pickupData; cardInput, by contrast, holds
        // the number that identifies the existing customer.
        lavMemberId.setValue(pickupData.getNewCardNumber());
        lavMemberId.setLabel(resourceManager.getString(R.string.LABEL_NEW_CARDNUMBER));
        labelMemberId.setText(resourceManager.getString(R.string.LABEL_MEMBERID_OR_CARD));

        View sponsoring = v.findViewById(R.id.lavSponsor);
        sponsoring.setVisibility(View.GONE);

        TextView scanText = (TextView) v.findViewById(R.id.tvScanInfo);
        scanText.setTypeface(resourceManager.getOpenSansRegular());
        scanText.setText(resourceManager.getString(R.string.INFO_CARD_LINK));

        termsText.setTypeface(resourceManager.getOpenSansRegular());
        // The GTC label is a format string filled with two HTML fragments from resources and
        // rendered through Html.fromHtml; taps are handled by the whole TextView's click listener,
        // not by a link span.
        termsText.setText(Html.fromHtml(resourceManager.getFormattedString(R.string.LABEL_GTC_ACCEPT, getString(R.string.HTML_TERMS_START), getString(R.string.HTML_TERMS_END))));

        // Applies the regular-part and terms flags that pickupData carries in at creation time.
        updateRegularVisibility();

        // Returning true consumes every editor action, so the keyboard's default handling is
        // suppressed for all of them, while only Done starts a lookup.
        cardInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                    lookupCustomer();
                }
                return true;
            }
        });

        // Losing focus also starts a lookup, so Done followed by a focus change can send two
        // lookups for the same number; each response overwrites pickupData again.
        cardInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    lookupCustomer();
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the regular area's space in the layout, whereas hideRegularFragment uses
     * GONE and collapses it.
     */
    private void updateRegularVisibility() {
        if (pickupData.isShowRegularPart()) {
            regularLayout.setVisibility(View.VISIBLE);
        } else {
            regularLayout.setVisibility(View.INVISIBLE);
        }

        updateTermsVisibility();
    }

    /**
     * Checkbox and label show only while the customer has not accepted the latest terms; onClick
     * demands the box only when no regular part is shown as well.
     */
    private void updateTermsVisibility() {
        if (pickupData.isHasAcceptedLatestTerms()) {
            termsCheckBox.setVisibility(View.GONE);
            termsText.setVisibility(View.GONE);
        } else {
            termsCheckBox.setVisibility(View.VISIBLE);
            termsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is stored in a field; pickup data must still be set through setCardPickupData
     * before the view is created.
     */
    public static LinkStep1Fragment newInstance(ILinkStep1FragmentListener listener) {
        LinkStep1Fragment f = new LinkStep1Fragment();
        f.setiLinkStep1FragmentListener(listener);
        return f;
    }

    public void setiLinkStep1FragmentListener(ILinkStep1FragmentListener listener) {
        this.listener = listener;
    }

    private void verifyDealer() {
        if (dealer == null) {
            Log.e(this, "No Dealer is present");
        }
    }

    @Override
    public String getTitle(ResourceManager resourceManager) {
        return resourceManager.getString(R.string.TITLE_CARD_PICKUP);
    }

    /**
     * Empty input gives an error; next, unaccepted terms with no regular part and an unchecked box
     * give an error. Otherwise the registration form decides validity when the regular part is
     * shown, and without the regular part the input counts as valid. Example: a stored customer
     * id, input "ab12" and stored number "AB12" match ignoring case, so pickCard runs without a
     * new validation.
     */
    @Override
    public void onClick(View v) {
        hideNotifications();
        if (cardInput.getText() == null || cardInput.getText().toString().equals("")) {
            showErrorNotification(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_CARD_EMPTY));
        } else {
            if (!pickupData.isHasAcceptedLatestTerms() && !pickupData.isShowRegularPart() && !termsCheckBox.isChecked()) {
                showErrorNotification(ResourceManager.getInstance(getContext()).getString(R.string.ERROR_TERMS));
            } else {
                boolean validUser = false;
                // Terms acceptance is copied into pickupData only without a regular part and only
                // while the latest terms are not yet accepted; the add-card request receives
                // pickupData.
                if (!pickupData.isShowRegularPart()) {
                    if (!pickupData.isHasAcceptedLatestTerms()) {
                        pickupData.setAcceptShopperGTC(termsCheckBox.isChecked());
                    }
                }

                // If the regular part is shown but no registration fragment exists, validUser
                // stays false and the click ends without a request.
                if (regularFragment != null && regularFragment instanceof RegisterAsRegularWithinCardPickUp && pickupData.isShowRegularPart()) {
                    RegisterAsRegularWithinCardPickUp registerAsRegularWithinCardPickUp = (RegisterAsRegularWithinCardPickUp)regularFragment;
                    validUser = registerAsRegularWithinCardPickUp.validateFields();
                } else if (!pickupData.isShowRegularPart()){
                    validUser = true;
                }

                if (validUser) {
                    // Compares against the number returned by the last lookup, not the text that
                    // was sent; after the field is edited, the input no longer matches and is
                    // validated again first.
                    if (pickupData.getCustomerId() != null && cardInput.getText() != null && cardInput.getText().toString().equalsIgnoreCase(pickupData.getCustomerOrCardNumber())) {
                        //If it was already validated do not try to get it again
                        pickCard();
                    } else {
                        validateInput();
                    }
                }
            }
        }
    }

    /**
     * Later calls only make the layout visible again and keep the existing instance with whatever
     * was entered in it; the child shares the same pickupData object and reports its save directly
     * as onCardPicked.
     */
    private void showRegularFragment() {
        regularLayout.setVisibility(View.VISIBLE);

        if (regularFragment == null) {
            regularFragment = RegisterAsRegularWithinCardPickUp.newInstance(new RegisterAsRegularWithinCardPickUp.IRegisterAsRegularWithinCardPickUp() {
                @Override
                public void onSaveClicked() {
                    listener.onCardPicked();
                }
            });

            if (regularFragment instanceof ICustomerActionFragment) {
                ((ICustomerActionFragment) regularFragment).setCardPickupData(pickupData);
                ((ICustomerActionFragment) regularFragment).setCustomerSummary(customerSummary);
            }

            // The add is posted to the message queue of the current thread's looper, so the child
            // transaction runs after the current callback, such as a lookup response, has
            // returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.rlRegular, regularFragment);
                    transaction.commit();
                }
            });
        }
    }

    /**
     * Needs a customer id from an earlier lookup or validation; the response arrives at this
     * fragment's own onRequestSucceeded or onRequestFailed.
     */
    public void pickCard() {
        showProgress();
        MTermManager.getInstance(getActivity()).addCardToCustomer(this, pickupData.getCustomerId(), pickupData.getNewCardNumber(), pickupData.getTransactionId(), pickupData);
    }

    /**
     * Sends the same validation request as lookupCustomer but then adds the card right away;
     * without a dealer the dealer number sent is 0. Unlike lookupCustomer it does not update the
     * terms state or show the registration form.
     */
    public void validateInput() {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(getContext()).getDealer();
        long dealerNumber = 0;
        if (dealer != null) {
            dealerNumber = dealer.getDealerNumber();
        }

        // The text is read when the request is built, so edits during the request do not affect
        // it.
        String inputString = cardInput.getText().toString();

        showProgress();
        MTermManager.getInstance(getActivity()).validateCardNumberOrCustomerNumber(
                new DataManager.IDataManagerListener() {
                    @Override
                    public void onRequestSucceeded(BaseResponse response) {
                        hideProgress();
                        ValidateCardNumberOrCustomerNumberResponse validatenResponse = (ValidateCardNumberOrCustomerNumberResponse) response;
                        CustomerSummary customerSummary = validatenResponse.getCustomerSummary();

                        // A rejected customer leaves pickupData unchanged and no card is added.
                        if (!customerSummary.isAllowedToPickCard()) {
                            showErrorNotification(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_PICKUP_UNAVAILABLE_FOR_CUSTOMER));
                        } else {

                            pickupData.setAlreadyRegular(customerSummary.isRegularCustomer());
                            pickupData.setCustomerId(customerSummary.getCustomerId());
                            pickupData.setCustomerOrCardNumber(customerSummary.getCustomerNumberOrCardNumber());

                            if (!customerSummary.isPotentialRegularCustomer()) {
                                hideRegularFragment();
                                pickupData.setShowRegularPart(false);
                            }

                            //Hand back the selected customer
                            if (listener != null) {
                                listener.onUserSelected(customerSummary);
                            }

                            // Runs after the customer id from this response was stored above, so
                            // the card goes to the customer just validated.
                            pickCard();
                        }
                    }

                    @Override
                    public void onRequestFailed(BaseResponse response) {
                        hideProgress();
                        showErrorNotification(response.getResultMessage());
                    }
                }, inputString, dealerNumber);
    }

    /**
     * The flag is cleared and the area collapsed; regularFragment keeps its instance, so a later
     * showRegularFragment shows the same form again instead of adding a new one.
     */
    private void hideRegularFragment() {
        pickupData.setShowRegularPart(false);
        regularLayout.setVisibility(View.GONE);
        getFragmentManager().beginTransaction().remove(regularFragment);
    }

    @Override
    public void setTurnoverSummary(TurnoverSummary turnoverSummary) {

    }

    /**
     * Only an add-card response leads to onCardPicked; other successful responses just hide the
     * progress indicator.
     */
    @Override
    public void onRequestSucceeded(BaseResponse response) {
        hideProgress();
        if (response instanceof AddCardToCustomerResponse) {
            if (listener != null) {
                listener.onCardPicked();
            }
        }
    }

    @Override
    public void onRequestFailed(BaseResponse response) {
        // Progress is hidden first; reporting the failure is left to the base class.
        hideProgress();
        super.onRequestFailed(response);
    }

    @Override
    public void setOmvCardPickupData(OMVCardPickupData omvData) {
    }

    /**
     * Keeps the caller's object itself, so every change made here is visible to the caller and to
     * the registration fragment.
     */
    @Override
    public void setCardPickupData(CardPickupData cardPickupData) {
        pickupData = cardPickupData;
    }

    /**
     * Fresh starts pass -1 as the orientation, while rotation restarts pass the scan fragment's
     * current surface orientation.
     */
    private void startCamera(BaseScanFragment.CAMERA_POSITION cameraPosition) {
        startCameraWithOrientation(cameraPosition, -1);
    }

    /**
     * Replaces any running scan in one transaction. The old scan fragment's listeners are detached
     * before its removal, so its late callbacks no longer reach this fragment, and a new
     * merchant-mode scan fragment in mode 3 is added. A rotation restarts with the same camera and
     * orientation; a camera switch goes through switchCameraPosition.
     */
    private void startCameraWithOrientation(BaseScanFragment.CAMERA_POSITION cameraPosition, int orientation) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (scanFragment != null) {
            scanFragment.setScanListener(null);
            scanFragment.setOnScanFragmentListener(null);
            transaction.remove(scanFragment);
        }
        scanFragment = new MerchantModeScanFragment();
        scanFragment.setMode(3);
        scanFragment.setCameraPosition(cameraPosition);
        scanFragment.setSurfaceOrientation(orientation);
        scanFragment.setScanListener(this);
        scanFragment.setOnScanFragmentListener(new ScanFragment.OnScanFragmentListener() {
            @Override
            public void onCameraSwitch() {
                switchCameraPosition();
            }

            @Override
            public void onSurfaceRotationChanged() {
                if (scanFragment != null) {
                    startCameraWithOrientation(scanFragment.getCameraPosition(), scanFragment.getSurfaceOrientation());
                }
            }
        });

        // While scanning only the scan area is visible; stopScanning restores these three views.
        scanLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

        hideKeyboard();
        transaction.add(R.id.flScanContainer, scanFragment).commit();
    }

    /**
     * Restarts at the current camera position with the default orientation; does nothing when no
     * scan is running.
     */
    public void reinitCamera() {
        if (scanFragment != null) {
            startCamera(scanFragment.getCameraPosition());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground ends any running scan and removes the camera fragment.
        stopScanning();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scanning has to stop before lookupCustomer, because lookupCustomer returns without a request
     * while isScanning is true.
     */
    @Override
    public void scannedValidCode(CardData cardData) {
        hideNotifications();
        cardInput.setText(cardData.getCustomerOrCardNumber());
        stopScanning();
        lookupCustomer();
    }

    /**
     * Skipped while the fragment is being removed, is detached or is scanning. The regular part is
     * then assumed to be shown until the answer arrives. On success the customer id, number and
     * terms state are stored, and the listener is told. The registration form shows only for a
     * potential regular customer with a dealer that has regular customers enabled; otherwise it is
     * hidden. A failure hides it and shows the server's message.
     */
    private void lookupCustomer() {
        if (!isRemoving() && !isDetached() && !isScanning()) {
            showProgress();
            // The regular-customer part is assumed to be shown until the response, or its failure,
            // says otherwise; onClick and hasOpenTransaction branch on this flag.
            pickupData.setShowRegularPart(true);
            MTermManager.getInstance(getActivity()).validateCardNumberOrCustomerNumber(
                    new DataManager.IDataManagerListener() {
                        @Override
                        public void onRequestSucceeded(BaseResponse response) {
                            hideProgress();
                            ValidateCardNumberOrCustomerNumberResponse validatenResponse = (ValidateCardNumberOrCustomerNumberResponse) response;
                            CustomerSummary customerSummary = validatenResponse.getCustomerSummary();

                            if (!customerSummary.isAllowedToPickCard()) {
                                showErrorNotification(ResourceManager.getInstance(getActivity()).getString(R.string.ERROR_PICKUP_UNAVAILABLE_FOR_CUSTOMER));
                                // The field is cleared so that the rejected number cannot be
                                // submitted with the button; a number typed next is validated on
                                // save, as no regular part is shown.
                                cardInput.setText("");
                                hideRegularFragment();
                            } else {
                                pickupData.setAlreadyRegular(customerSummary.isRegularCustomer());
                                pickupData.setCustomerId(customerSummary.getCustomerId());
                                pickupData.setCustomerOrCardNumber(customerSummary.getCustomerNumberOrCardNumber());
                                pickupData.setHasAcceptedLatestTerms(customerSummary.hasAcceptedLatestTerms());

                                //Hand back the selected customer
                                if (listener != null) {
                                    listener.onUserSelected(customerSummary);
                                }

                                updateTermsVisibility();

                                // Example: a potential regular customer with the dealer setting
                                // off is hidden below, which clears the flag, so onClick then
                                // demands the terms checkbox if the latest terms are not accepted.
                                if (customerSummary.isPotentialRegularCustomer() && dealer.isRegularCustomerEnabled()) {
                                    // Member has not enrolled for regular customer yet
                                    // => show registration fragment

                                    Log.d("CustomerFragment", "About to load regularfragment");
                                    showRegularFragment();
                                } else {
                                    if (!customerSummary.hasAcceptedLatestTerms()) {
                                        hideRegularFragment();
                                    } else {
                                        Log.d("CustomerFragment", "About to remove regularfragment");
                                        hideRegularFragment();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onRequestFailed(BaseResponse response) {
                            hideProgress();
                            hideRegularFragment();
                            showErrorNotification(response.getResultMessage());
                        }
                    }, cardInput.getText().toString(), dealer.getDealerNumber());
        }
    }

    /**
     * The raw barcode is put into the field for correction and no lookup is started; the error is
     * shown only when one is given.
     */
    @Override
    public void failedScanResultValidation(String barCode, String errorString) {
        stopScanning();
        cardInput.setText(barCode);

        if (errorString != null) {
            showErrorNotification(errorString);
        }
        stopScanning();
        Log.e("LinkStep1Fragment", "The barcode could not be validated: " + errorString);
    }


    /**
     * Does nothing when no scan runs; otherwise it restores the content, detaches the listeners
     * before removal and clears the reference, so isScanning turns false.
     */
    @Override
    public void stopScanning() {
        if (scanFragment != null) {
            scanLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            scanFragment.setScanListener(null);
            scanFragment.setOnScanFragmentListener(null);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(scanFragment);
            transaction.commit();
            scanFragment = null;
        }
    }

    @Override
    public boolean isScanning() {
        return (scanFragment != null);
    }

    /**
     * The switched position is saved as the user's default, so the next scan button press opens
     * that camera; the scan then restarts on it.
     */
    public void switchCameraPosition() {
        if (scanFragment != null) {
            BaseScanFragment.CAMERA_POSITION newPos = scanFragment.getSwitchedCameraPosition();
            ValmeriaHelper.setDefaultUserCameraPosition(getActivity(), newPos);
            startCamera(newPos);
        }
    }

    /**
     * Callbacks to the host: onUserSelected with each accepted customer, onCardPicked once the
     * card is added or the registration form saves.
     */
    public interface ILinkStep1FragmentListener {
        void onCardPicked();

        void onUserSelected(CustomerSummary selected);
    }

    @Override
    public void setCustomerSummary(CustomerSummary customerSummary) {
        this.customerSummary = customerSummary;
    }

    /**
     * Reports whether the user has entered anything. Without a regular part only the card or
     * member text counts; with one, that text or any content in the registration form counts.
     * Example: empty input, regular part shown and a filled form give true.
     */
    @Override
    public boolean hasOpenTransaction() {
        boolean returnValue = false;

        if (!pickupData.isShowRegularPart()) {
            returnValue = (cardInput != null && cardInput.getText() != null && cardInput.getText().length() > 0);
        } else {
            boolean enteredMemberId = (cardInput != null && cardInput.getText() != null && cardInput.getText().length() > 0);

            boolean enteredRegularInformation = false;
            if (regularFragment != null && regularFragment instanceof RegisterAsRegularWithinCardPickUp) {
                enteredRegularInformation = ((RegisterAsRegularWithinCardPickUp) regularFragment).hasOpenTransaction();
            }

            returnValue = enteredMemberId || enteredRegularInformation;
        }

        return returnValue;
    }

    /**
     * ConfigSettings.PDF_DIALOGS selects the PDF dialog; otherwise a terms dialog is shown. Both
     * read culture and country ids from the customerSummary field, so it must be set first.
     * Tablets get a Holo light dialog theme and phones the app theme; accept checks the box and
     * decline unchecks it.
     */
    private void showTermsDialog() {
        if (ConfigSettings.PDF_DIALOGS) {
            showPdfTermsDialog();
        } else {
            TermsDialogFragment dialog = TermsDialogFragment.newInstance(customerSummary.getCultureId(), customerSummary.getCountryId());
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, (getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme));
            dialog.setCancelable(true);
            dialog.setCallback(new LargeDialogFragment.IAcceptance() {
                @Override
                public void onAccept() {
                    termsCheckBox.setChecked(true);
                }

                @Override
                public void onDecline() {
                    termsCheckBox.setChecked(false);
                }
            });
            dialog.show(getChildFragmentManager(), "terms");
        }
    }

    private void showPdfTermsDialog() {
        // Same accept and decline handling as the non-PDF dialog, with the GTC legal text.
        showPdfDialog(customerSummary.getCultureId(), customerSummary.getCountryId(), "", PDFDialogFragment.LegalText.GTC, new LargeDialogFragment.IAcceptance() {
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

    /**
     * Fetches the dealer again for its number; the dialog is shown in the child fragment manager
     * under the tag "pdf", separate from the "terms" tag used by the other dialog.
     */
    private void showPdfDialog(String cultureId, String countryId, String customerId, PDFDialogFragment.LegalText legalText, LargeDialogFragment.IAcceptance listener) {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(getContext()).getDealer();
        long dealerNumber = dealer.getDealerNumber();

        PDFDialogFragment dialog = PDFDialogFragment.newInstance(cultureId, countryId, dealerNumber, customerId, listener, null, legalText);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, (getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme));
        dialog.show(getChildFragmentManager(), "pdf");
    }
}
