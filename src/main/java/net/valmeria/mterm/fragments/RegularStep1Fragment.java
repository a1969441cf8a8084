/*
 * Collects the consents and a PIN needed to register an existing customer as a regular customer of
 * the logged-in dealer, then submits that registration. The host must inject customerSummary and
 * cardPickupData through the setters before the view is built. The save button checks the terms
 * and privacy checkboxes and the PIN, writes them into cardPickupData, and sends the registration
 * with this fragment as listener. Only a registration success reaches the host, through
 * onSaveClick. The PIN button requests a PIN over a separate listener. The terms and privacy
 * dialogs tick or clear their checkboxes through accept and decline callbacks.
 */
package net.valmeria.mterm.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.fragments.dialog.LargeDialogFragment;
import net.valmeria.mterm.fragments.dialog.PDFDialogFragment;
import net.valmeria.mterm.fragments.dialog.SharingAgreementDialogFragment;
import net.valmeria.mterm.fragments.dialog.TermsDialogFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.provider.dataobjects.RegisterAsRegularCustomerResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.tracking.PinCodeRandy;
import net.valmeria.mterm.tracking.RegularCustomerRandy;

/**
 * Serves as the data listener only for the registration request, so its two callback methods below
 * see registration responses and any others routed here, but never the PIN request's responses.
 */
public class RegularStep1Fragment extends BaseFragment implements ICustomerActionFragment, DataManager.IDataManagerListener {

    /**
     * Set only through newInstance or the setter; onRequestSucceeded tolerates it being null.
     */
    private IRegularStep1FragmentListener listener;
    private AuthenticatedDealerSummary dealer;
    private Button saveButton;
    private CheckBox termsCheckBox, privacyCheckBox;
    private TextView tvTerms, tvPrivacy;
    private EditText pinCodeInput;
    private ProgressBar pbPin;
    private boolean pinSent;
    private Button btnPin;
    private ImageView dealerLogo;
    private CustomerSummary customerSummary;
    private CardPickupData cardPickupData;
    /**
     * Generated once per fragment instance and sent with every registration attempt, so repeated
     * saves from the same screen carry the same value.
     */
    private String randomUuid = ValmeriaHelper.getRandomUUID();

    int retryCount = 0;
    final int maxRetries = 6;
    int timeoutMillis = 8000;

    @Override
    public void setTurnoverSummary(TurnoverSummary turnoverSummary) {
    }

    @Override
    public void setCardPickupData(CardPickupData cardPickupData) {
        this.cardPickupData = cardPickupData;
    }

    @Override
    public void setCustomerSummary(CustomerSummary customerSummary) {
        this.customerSummary = customerSummary;
    }

    @Override
    public void setOmvCardPickupData(OMVCardPickupData omvCardPickupData) {

    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "RegularStep1";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regular_step_1,
                container, false);

        final ResourceManager rm = ResourceManager.getInstance(getActivity());
        dealer = UserManager.getInstance(getActivity()).getDealer();

        termsCheckBox = (CheckBox) view.findViewById(R.id.cbTerms);
        privacyCheckBox = (CheckBox) view.findViewById(R.id.cbPrivacy);
        pinCodeInput = (EditText) view.findViewById(R.id.etPinCode);
        btnPin = (Button) view.findViewById(R.id.btnPin);
        pbPin = (ProgressBar) view.findViewById(R.id.pbPin);
        dealerLogo = (ImageView) view.findViewById(R.id.ivDealerLogo);
        tvTerms = (TextView) view.findViewById(R.id.tvTerms);
        tvPrivacy = (TextView) view.findViewById(R.id.tvPrivacy);
        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTermsDialog();
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });
        saveButton = (Button) view.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNotifications();

                // Checks run in a fixed order: both consents missing, then terms, then privacy,
                // then an empty PIN. For a customer who already accepted the latest terms but left
                // privacy unchecked, the first two tests are false and ERROR_DATA_FORWARDING is
                // shown.
                if (!termsCheckBox.isChecked() && !customerSummary.hasAcceptedLatestTerms() && !privacyCheckBox.isChecked()) {
                    showErrorNotification(rm.getString(R.string.ERROR_DATA_FORWARDING_AND_TERMS));
                } else if (!termsCheckBox.isChecked() && !customerSummary.hasAcceptedLatestTerms()) {
                    showErrorNotification(rm.getString(R.string.ERROR_TERMS));
                } else if (!privacyCheckBox.isChecked()) {
                    showErrorNotification(rm.getString(R.string.ERROR_DATA_FORWARDING));
                } else if (pinCodeInput.getText().toString().equals("")) {
                    showErrorNotification(rm.getString(R.string.ERROR_PIN_EMPTY));
                } else {

                    cardPickupData.setPinCode(pinCodeInput.getText().toString());
                    // Progress is hidden again in both registration callbacks, onRequestSucceeded
                    // and onRequestFailed.
                    showProgress();
                    cardPickupData.setReceiveMail(true);
                    // Records the checkbox state as it is. When the terms row is hidden because
                    // the latest terms were accepted, this is whatever the hidden checkbox holds.
                    cardPickupData.setAcceptShopperGTC(termsCheckBox.isChecked());
                    submitRegistration();
                }
            }
        });
        btnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinCodeRandy.with(getActivity()).trackPinCode();

                pinSent = true;
                // Uses its own anonymous listener, so PIN results show notifications here and
                // never reach this fragment's registration callbacks. Both outcomes hide the
                // spinner and re-enable the button.
                MTermManager.getInstance(getActivity()).sendPinCode(new DataManager.IDataManagerListener() {

                    @Override
                    public void onRequestSucceeded(BaseResponse response) {
                        showSuccessNotification(ResourceManager.getInstance(getActivity()).getString(R.string.SUCCESS_PIN_SENT));
                        pbPin.setVisibility(View.GONE);
                        btnPin.setEnabled(true);
                    }

                    @Override
                    public void onRequestFailed(BaseResponse response) {
                        showErrorNotification(getErrorMessage(response));
                        pbPin.setVisibility(View.GONE);
                        btnPin.setEnabled(true);
                    }

                }, customerSummary.getCustomerId());
                // The spinner is shown and the button disabled right after the request is issued,
                // so further taps are blocked until a callback runs.
                pbPin.setVisibility(View.VISIBLE);
                btnPin.setEnabled(false);
                hideNotifications();
            }
        });


        // setupViews reads customerSummary without a null check, so setCustomerSummary must be
        // called before the view is created. A missing dealer leaves its name and logo out, and
        // checkDealer only logs it.
        setupViews(view);
        checkDealer();

        PinCodeRandy.with(getActivity()).trackStart();
        RegularCustomerRandy.with(getActivity()).trackProgress();

        // The tracker's intervention value picks the PIN button style; only value 2 changes it
        // here.
        if (RegularCustomerRandy.with(getActivity()).getIntervention() == 2) {
            highlightPinButton();
        } else if (RegularCustomerRandy.with(getActivity()).getIntervention() == 3) {
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears notifications left over from before the fragment was paused.
        hideNotifications();
    }

    /**
     * Submits the regular customer registration.
     */
    private void submitRegistration() {
        PinCodeRandy.with(getActivity()).trackSubmission();

        // Passing this fragment as listener routes the result to onRequestSucceeded or
        // onRequestFailed below.
        MTermManager.getInstance(getActivity()).registerAsRegularCustomer(this, cardPickupData, randomUuid);
    }

    private void showGtcDialog() {
        // Opens the GTC document with an empty sales document key. Accepting ticks the terms
        // checkbox and declining clears it.
        showPdfDialog(customerSummary.getCultureId(), customerSummary.getCountryId(),
                "", PDFDialogFragment.LegalText.GTC,
                new LargeDialogFragment.IAcceptance() {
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

    private void showTermsDialog() {
        // ConfigSettings.PDF_DIALOGS chooses between the PDF viewer and TermsDialogFragment; both
        // paths drive the same checkbox through their callbacks.
        if (ConfigSettings.PDF_DIALOGS) {
            showGtcDialog();
        } else {
            TermsDialogFragment dialogFragment = TermsDialogFragment.newInstance(customerSummary.getCultureId(), customerSummary.getCountryId());
            // Tablets get a floating Holo light dialog; other devices get the app theme.
            dialogFragment.setStyle(TermsDialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
            dialogFragment.setCancelable(true);
            dialogFragment.setCallback(new LargeDialogFragment.IAcceptance() {
                @Override
                public void onAccept() {
                    termsCheckBox.setChecked(true);
                }

                @Override
                public void onDecline() {
                    termsCheckBox.setChecked(false);
                }
            });
            dialogFragment.show(getChildFragmentManager(), "terms");
        }
    }

    private void showPrivacyDialog() {
        // The agreement is requested for the customer's culture and the dealer's number, and its
        // callbacks drive the privacy checkbox.
        SharingAgreementDialogFragment dialogFragment = SharingAgreementDialogFragment.newInstance(customerSummary.getCultureId(), dealer.getDealerNumber());
        dialogFragment.setStyle(SharingAgreementDialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
        dialogFragment.setCancelable(true);
        dialogFragment.setCallback(new LargeDialogFragment.IAcceptance() {
            @Override
            public void onAccept() {
                privacyCheckBox.setChecked(true);
            }

            @Override
            public void onDecline() {
                privacyCheckBox.setChecked(false);
            }
        });
        dialogFragment.show(getChildFragmentManager(), "privacy");
    }

    @SuppressWarnings("deprecation")
    private void setupViews(View view) {
        ResourceManager rm = ResourceManager.getInstance(getActivity());

        TextView tvRegularCustomerInfo = (TextView) view.findViewById(R.id.tvRegularCustomerInfo);
        tvRegularCustomerInfo.setTypeface(rm.getOpenSansRegular());
        tvRegularCustomerInfo.setText(rm.getString(R.string.INFO_CONFIRM_REGULAR_CUSTOMER_PIN));

        pinCodeInput.setTypeface(rm.getOpenSansRegular());
        TextView tvLabelPinCode = (TextView) view.findViewById(R.id.tvLabelPinCode);
        tvLabelPinCode.setText(rm.getString(R.string.LABEL_PIN_CODE));
        btnPin.setTypeface(rm.getOpenSansRegular());
        btnPin.setText(rm.getString(R.string.BUTTON_SEND_PIN));

        TextView tvDealerName = (TextView) view.findViewById(R.id.tvDealerName);
        tvDealerName.setTypeface(rm.getOpenSansRegular(), Typeface.BOLD);
        // An absent dealer gives an empty name instead of hiding the view.
        tvDealerName.setText(dealer != null ? dealer.getCompanyName() : "");

        saveButton.setText(rm.getString(R.string.BUTTON_NEXT));
        saveButton.setTypeface(rm.getOpenSansRegular());

        tvTerms.setTypeface(rm.getOpenSansRegular());
        // The format string receives HTML start and end markers around the link text, and
        // Html.fromHtml turns the result into styled text.
        tvTerms.setText(Html.fromHtml(rm.getFormattedString(R.string.LABEL_GTC_ACCEPT, getString(R.string.HTML_TERMS_START), getString(R.string.HTML_TERMS_END))));
        tvPrivacy.setTypeface(rm.getOpenSansRegular());
        // The privacy label names the dealer's company, or uses an empty name when there is no
        // dealer.
        tvPrivacy.setText(Html.fromHtml(rm.getFormattedString(R.string.LABEL_CHECK_REGULAR_CUSTOMER, dealer != null ? dealer.getCompanyName() : "", getString(R.string.HTML_TERMS_START), getString(R.string.HTML_TERMS_END))));


        // Hiding the terms row matches the save handler, which skips the terms checks for
        // customers who have already accepted.
        if (customerSummary.hasAcceptedLatestTerms()) {
            termsCheckBox.setVisibility(View.GONE);
            tvTerms.setVisibility(View.GONE);
        } else {
            termsCheckBox.setVisibility(View.VISIBLE);
            tvTerms.setVisibility(View.VISIBLE);
        }

        ImageView ivStep = (ImageView) view.findViewById(R.id.ivStep);
        ivStep.setImageResource(R.drawable.step1of2);

        String dealerLogoUrl = dealer != null ? dealer.getDealerLogoUrl() : null;
        // With no logo URL the view is removed. Otherwise Picasso loads it asynchronously and
        // shows the placeholder if loading fails.
        if (Helper.isNullOrEmpty(dealerLogoUrl)) {
            dealerLogo.setVisibility(View.GONE);
        } else {
            Picasso.with(getActivity())
                    .load(dealerLogoUrl)
                    .error(R.drawable.logo_placeholder)
                    .into(dealerLogo);
        }
    }

    /**
     * The listener is held in a field, not in the fragment's arguments.
     */
    public static RegularStep1Fragment newInstance(IRegularStep1FragmentListener listener) {
        RegularStep1Fragment f = new RegularStep1Fragment();
        f.setiRegularStep1FragmentListener(listener);
        return f;
    }

    public void setiRegularStep1FragmentListener(IRegularStep1FragmentListener listener) {
        this.listener = listener;
    }

    private void checkDealer() {
        if (dealer == null) {
            Log.e(this, "No Dealer is present");
        }
    }

    @Override
    public boolean hasOpenTransaction() {
        // && binds tighter than ||, so this is true when terms is ticked, privacy is ticked, or
        // the PIN field holds any text. The null checks let it run before the view exists.
        return termsCheckBox != null && termsCheckBox.isChecked() || privacyCheckBox != null && privacyCheckBox.isChecked() || pinCodeInput != null && pinCodeInput.getText() != null && pinCodeInput.getText().length() > 0;
    }

    @Override
    public String getTitle(ResourceManager rm) {
        return rm.getString(R.string.LABEL_REGISTER_REGULAR_CUSTOMER);
    }

    @Override
    public void onRequestSucceeded(BaseResponse response) {
        hideProgress();
        // Only a registration response moves the flow on to the host.
        if (response instanceof RegisterAsRegularCustomerResponse)
            if (listener != null)
                listener.onSaveClick();
    }

    @Override
    public void onRequestFailed(BaseResponse response) {
        // Progress is hidden for any failure, and error display is left to
        // BaseFragment.onRequestFailed.
        hideProgress();
        if (response instanceof RegisterAsRegularCustomerResponse) {
            super.onRequestFailed(response);
        }

        super.onRequestFailed(response);
    }

    private void highlightPinButton() {
        // Guards against running before onCreateView has assigned the button.
        if (btnPin != null) {
            btnPin.setTextColor(getResources().getColor(R.color.text_color_white));
            btnPin.setBackgroundResource(R.drawable.button_green_selector);
        }
    }

    private void showPdfDialog(String languageCode, String countryCode, String salesDocumentKey, PDFDialogFragment.LegalText document, LargeDialogFragment.IAcceptance callback) {
        // The dealer number is read from UserManager at the time the dialog opens, not from the
        // dealer field.
        PDFDialogFragment pdfDialogFragment = PDFDialogFragment.newInstance(languageCode, countryCode, UserManager.getInstance(getContext()).getDealer().getDealerNumber(), salesDocumentKey, callback, null, document);
        pdfDialogFragment.setStyle(PDFDialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
        pdfDialogFragment.show(getChildFragmentManager(), "pdf");
    }

    /**
     * Implemented by the host to leave this step after a registration succeeds.
     */
    public interface IRegularStep1FragmentListener {
        void onSaveClick();
    }
}
