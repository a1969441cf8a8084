/*
 * Shows the legal-consent step of customer registration: checkboxes for terms, privacy, contact,
 * regular-customer sharing, e-signature and lottery, each kept in step with the registration data
 * of a CRMViewModel. The host must call setCrmViewModel and setListener before the view is
 * created, because onCreateView checks the model first and then wires the register button with
 * whatever listener is set at that moment. onCreateView finds the views, styles the texts, decides
 * which optional boxes are required, attaches listeners and then copies the stored acceptances
 * into the boxes. Tapping a legal link or row opens a dialog whose accept or decline sets the
 * matching box and writes the flag back at once. The host calls acceptedAllTerms to validate and
 * storeCustomerData to copy every box back into the model.
 */
package net.valmeria.mterm.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.activities.viewmodels.CRMViewModel;
import net.valmeria.mterm.fragments.dialog.LargeDialogFragment;
import net.valmeria.mterm.fragments.dialog.PDFDialogFragment;
import net.valmeria.mterm.fragments.dialog.SharingAgreementDialogFragment;
import net.valmeria.mterm.helper.CustomerRegistrationHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;

/**
 * Fragment holding the consent boxes; the required flags below are decided in onCreate and
 * setupTexts and then read by the validation methods.
 */
public class CustomerRegistrationTermsFragment extends Fragment {

    //<editor-fold desc="PARAMS">
    protected CheckBox cbTerms, cbEsign, cbRegular, cbPrivacyAndAdditionalTerms, cbContact, cbLottery;

    /**
     * tvPrivacyAndAdditionalTerms is not assigned in findViews but later, in setupTexts.
     */
    protected TextView tvTerms, tvRegular, tvEsign, tvPrivacyAndAdditionalTerms, tvContact, tvLottery,
            tvRevertAcceptance, tvUSSpecialInformation;

    /**
     * Rows that are shown, hidden or shaken as a whole rather than only their checkbox.
     */
    private View termsLayout, regularLayout, esignLayout, lotteryLayout, privacyLayout,
            revertAcceptanceLayout, usSpecialInfoLayout;

    /**
     * Read only once, when setupRegisterButtonAndEmailNotice attaches it, so setting it after the
     * view exists has no effect on the button.
     */
    private View.OnClickListener registerClickListener;

    /**
     * Logged-in dealer read in onCreate; its company name fills the regular-customer label and may
     * be null.
     */
    private AuthenticatedDealerSummary dealer;

    /**
     * Supplied by setter, not by fragment arguments, so an instance recreated by the system starts
     * without it; checkIfCRMViewModelIsStillPresent detects that case.
     */
    private CRMViewModel crmViewModel;

    /**
     * esignRequired and lotteryRequired are set in setupTexts through the two update…Visibility
     * methods; regularRequired and whiteLabel are set in onCreate. All start false.
     */
    boolean esignRequired = false, regularRequired = false, whiteLabel = false, lotteryRequired = false;

    //</editor-fold>

    //<editor-fold desc="CREATION">

    public static CustomerRegistrationTermsFragment newInstance() {
        // Takes no arguments; the view model and register listener must be passed through the
        // setters afterwards.
        CustomerRegistrationTermsFragment fragment = new CustomerRegistrationTermsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so regularRequired and whiteLabel are known when setupTexts
        // decides which rows to show.
        dealer = UserManager.getInstance(getContext()).getDealer();
        regularRequired = isRequiredToBecomeRegular();
        whiteLabel = WhiteLabelHelper.isWhiteLabel(getContext());
    }

    /**
     * Must be called before the view is created, otherwise onCreateView treats the model as lost.
     */
    public void setCrmViewModel(CRMViewModel viewModel) {
        this.crmViewModel = viewModel;
    }

    /**
     * Returns false, after showing a toast and asking the host activity to leave
     * member-registration mode, when either the view model or its registration data is missing;
     * otherwise returns true.
     */
    protected boolean checkIfCRMViewModelIsStillPresent() {
        boolean result = true;
        Log.d(this.toString(), "Check CRM Model");
        if (crmViewModel == null || crmViewModel.getRegisterCustomerData() == null) {
            String s = ResourceManager.getInstance(getActivity()).getString(R.string.INFO_LOST_CRMVIEWMODEL);
            Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();

            //There is no way to recovery when this fails :'(
            Log.d("SmartphoneActivity", "seems like we lost also our listener");
            // Only the two registration activities are handled; any other host gets the toast but
            // stays where it is.
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).leaveMemberRegistrationMode();
            } else if (getActivity() instanceof CustomerRegistrationMainActivity) {
                ((CustomerRegistrationMainActivity) getActivity()).leaveMemberRegistrationMode();
            }

            result = false;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is always inflated and returned, even when the model is missing, so the
        // fragment still has a (blank, unwired) view.
        View v = inflater.inflate(R.layout.include_terms, container, false);

        // Every later step reads crmViewModel.getRegisterCustomerData(), so none may run without
        // it.
        if (checkIfCRMViewModelIsStillPresent()) {
            // Must come first: every following step uses the fields it fills.
            findViews(v);
            setupRegisterButtonAndEmailNotice(v);
            setupTexts(v);
            setupCheckBoxListeners();
            // Runs after the listeners are attached, so any box whose stored value differs from
            // its current state fires checkAll while loading.
            loadCustomerData();
            // The country test uses equalsIgnoreCase, so "US" and "us" both show the notice; the
            // layout is never hidden here.
            showUsSpecialInfo();
        }

        return v;
    }

    private void showUsSpecialInfo() {
        if (crmViewModel.getRegisterCustomerData().getRegistrationCountryID().equalsIgnoreCase("US")) {
            usSpecialInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setupRegisterButtonAndEmailNotice(View v) {
        // On tablets the register button and e-mail notice are left untouched by this fragment.
        boolean isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            CustomerRegistrationHelper helper = CustomerRegistrationHelper.CustomerRegistrationHelperForBackground(getContext());
            ResourceManager rm = ResourceManager.getInstance(getContext());
            Button btnRegister = (Button) v.findViewById(R.id.btnRegister);
            if (btnRegister != null) {
                btnRegister.setText(rm.getString(R.string.BUTTON_REGISTER));
                btnRegister.setTypeface(rm.getOpenSansSemibold());
                helper.setBtnBackground(btnRegister);

                // Attaches the listener held at this moment; a null listener leaves the button
                // without a click action.
                btnRegister.setOnClickListener(registerClickListener);
            }

            TextView tvConfirmationNotice = (TextView) v.findViewById(R.id.confirmationEmailNotice);
            if (tvConfirmationNotice != null) {
                // Builds bold HTML fragments: predial 49 and number 1701234 give "<b> +49
                // 1701234</b>", and the e-mail address is wrapped the same way before both are
                // formatted into the notice.
                String info = rm.getFormattedString(R.string.CONFIRMATION_EMAIL_NOTICE,
                        "<b> +" + crmViewModel.getRegisterCustomerData().getPhonePredial() + " " + crmViewModel.getRegisterCustomerData().getPhoneNumber() + "</b>",
                        "<b>" + crmViewModel.getRegisterCustomerData().getEmailAddress() + "</b>");
                tvConfirmationNotice.setVisibility(View.VISIBLE);
                tvConfirmationNotice.setText(Html.fromHtml(info));
                tvConfirmationNotice.setTypeface(rm.getOpenSansRegular());
                // The notice is drawn in the same colour used for wrong input, to stand out.
                tvConfirmationNotice.setTextColor(ColorProvider.getWrongInputColor(getContext()));
            }
        }
    }

    public void loadCustomerData() {
        // Returns quietly if the views were never found or no model is set; cbContact is not part
        // of this guard.
        if (cbTerms == null || cbEsign == null || cbRegular == null || cbPrivacyAndAdditionalTerms == null || cbLottery == null || crmViewModel == null)
            return;
        // Each setChecked that changes a box triggers that box's listener and therefore checkAll.
        cbTerms.setChecked(crmViewModel.getRegisterCustomerData().isHasAcceptedTerms());
        cbEsign.setChecked(crmViewModel.getRegisterCustomerData().isAccpetedEsign());
        cbRegular.setChecked(crmViewModel.getRegisterCustomerData().isRegisteringAsRegular());
        cbPrivacyAndAdditionalTerms.setChecked(crmViewModel.getRegisterCustomerData().isAccpetedPrivacy());
        cbLottery.setChecked(crmViewModel.getRegisterCustomerData().isHasAcceptedLottery());
        cbContact.setChecked(crmViewModel.getRegisterCustomerData().isHasAcceptedContact());
    }

    public void storeCustomerData() {
        // Same guard as loadCustomerData, so nothing is written when the view was never set up.
        if (cbTerms == null || cbEsign == null || cbRegular == null || cbPrivacyAndAdditionalTerms == null || cbLottery == null || crmViewModel == null)
            return;

        // Copies every box into the model, including optional ones that are hidden on screen.
        crmViewModel.getRegisterCustomerData().setRegisteringAsRegular(cbRegular.isChecked());
        crmViewModel.getRegisterCustomerData().setHasAcceptedTerms(cbTerms.isChecked());
        crmViewModel.getRegisterCustomerData().setAccpetedEsign(cbEsign.isChecked());
        crmViewModel.getRegisterCustomerData().setAccpetedPrivacy(cbPrivacyAndAdditionalTerms.isChecked());
        crmViewModel.getRegisterCustomerData().setHasAcceptedContact(cbContact.isChecked());
        crmViewModel.getRegisterCustomerData().setHasAcceptedLottery(cbLottery.isChecked());

    }

    /**
     * Must be called before onCreateView; see registerClickListener.
     */
    public void setListener(View.OnClickListener listener) {
        this.registerClickListener = listener;
    }

    private void findViews(View v) {
        cbTerms = (CheckBox) v.findViewById(R.id.cbTerms);
        cbContact = (CheckBox) v.findViewById(R.id.cbContact);
        cbRegular = (CheckBox) v.findViewById(R.id.cbRegular);
        // The resource IDs spell "Addtiional"; they must match the layout as written.
        cbPrivacyAndAdditionalTerms = (CheckBox) v.findViewById(R.id.cbPrivacyAndAddtiionalTerms);
        cbEsign = (CheckBox) v.findViewById(R.id.cbEsign);
        cbLottery = (CheckBox) v.findViewById(R.id.cbLottery);

        regularLayout = v.findViewById(R.id.llRegular);
        termsLayout = v.findViewById(R.id.llTerms);
        privacyLayout = v.findViewById(R.id.llPrivacyAndAddtiionalTerms);
        esignLayout = v.findViewById(R.id.llEsign);
        lotteryLayout = v.findViewById(R.id.llLottery);
        // The US notice row starts in whatever visibility the layout gives it; showUsSpecialInfo
        // only ever makes it visible.
        revertAcceptanceLayout = v.findViewById(R.id.llRevertAcceptanceNotice);
        usSpecialInfoLayout = v.findViewById(R.id.llUSSpecialInformation);

        tvTerms = (TextView) v.findViewById(R.id.tvTerms);
        tvContact = (TextView) v.findViewById(R.id.tvContact);
        tvRegular = (TextView) v.findViewById(R.id.tvRegular);
        tvEsign = (TextView) v.findViewById(R.id.tvEsign);
        tvLottery = (TextView) v.findViewById(R.id.tvLottery);
        tvRevertAcceptance = (TextView) v.findViewById(R.id.tvRevertAcceptanceNotice);
        tvUSSpecialInformation = (TextView) v.findViewById(R.id.tvUSSpecialInformation);
    }

    //</editor-fold>

    //<editor-fold desc="LOGIC">

    private void updateEsignVisibility() {
        // Skipped when the layout lacks the e-sign row, leaving esignRequired unchanged.
        if (esignLayout == null) return;

        // With the feature on but a non-e-sign country, neither the row nor the flag is touched,
        // so the row keeps its layout visibility and esignRequired stays at its previous value.
        if (ConfigSettings.ESIGN_ACTIVE) {
            if (crmViewModel.getRegisterCustomerData().isEsignCountry()) {
                esignRequired = true;
                esignLayout.setVisibility(View.VISIBLE);
            }
        } else {
            esignLayout.setVisibility(View.GONE);
            esignRequired = false;
        }
    }

    /**
     * Terms and privacy are always mandatory; e-sign, regular and lottery only when their flags
     * are set; the contact box is never checked. Any failure triggers checkAll, which marks every
     * missing box red and shakes it, and returns false. For example, with terms and privacy
     * ticked, esignRequired true and e-sign unticked, the result is false and only the e-sign row
     * is shaken. The checkboxes must already have been found.
     */
    public boolean acceptedAllTerms() {
        boolean result = true;

        boolean hasAcceptedTerms = cbTerms.isChecked();
        boolean hasAcceptedRegular = cbRegular.isChecked();
        boolean hasAcceptedEsign = cbEsign.isChecked();
        boolean hasAcceptedPrivacyAndAdditional = cbPrivacyAndAdditionalTerms.isChecked();
        boolean hasAcceptedLottery = cbLottery.isChecked();

        if (hasAcceptedTerms && hasAcceptedPrivacyAndAdditional) {

            // Only the first missing optional box decides the branch, but checkAll still marks
            // every missing one.
            if (esignRequired && !hasAcceptedEsign) {
                checkAll();
                result = false;
            } else if (regularRequired && !hasAcceptedRegular) {
                checkAll();
                result = false;
            } else if (lotteryRequired && !hasAcceptedLottery) {
                checkAll();
                result = false;
            }
        } else {
            checkAll();
            result = false;
        }
        return result;
    }

    private void updateLotteryVisibility() {
        // Skipped when the layout has no lottery row.
        if (lotteryLayout == null) return;

        // Only white-label builds can require the lottery box, and only when the registration data
        // marks the lottery as active.
        if (whiteLabel) {
            if (crmViewModel.getRegisterCustomerData().isLotteryActive()) {
                lotteryRequired = true;
                lotteryLayout.setVisibility(View.VISIBLE);
            } else
                lotteryLayout.setVisibility(View.GONE);
        } else {
            lotteryLayout.setVisibility(View.GONE);
            lotteryRequired = false;
        }
    }

    private void setupTexts(View v) {
        // Requires findViews and a present view model; several views here are used without null
        // checks.
        ResourceManager rm = ResourceManager.getInstance(getContext());

        // cbLottery is not recoloured here, unlike the other boxes.
        if (cbTerms != null)
            cbTerms.setTextColor(ColorProvider.getButtonTextColor(getContext()));
        if (cbContact != null)
            cbContact.setTextColor(ColorProvider.getButtonTextColor(getContext()));
        if (cbRegular != null)
            cbRegular.setTextColor(ColorProvider.getButtonTextColor(getContext()));
        if (cbEsign != null)
            cbEsign.setTextColor(ColorProvider.getButtonTextColor(getContext()));

        if (cbPrivacyAndAdditionalTerms != null)
            cbPrivacyAndAdditionalTerms.setTextColor(ColorProvider.getButtonTextColor(getContext()));

        // Sets esignRequired and lotteryRequired, which checkAll and acceptedAllTerms read later.
        updateEsignVisibility();
        updateLotteryVisibility();

        // The legal PDFs are chosen by the registration culture with the white-label postfix
        // appended, together with the country.
        String customerLang = crmViewModel.getRegisterCustomerData().getRegistrationCultureID() + WhiteLabelHelper.getWhiteLabelPostfix(getContext());
        String countryID = crmViewModel.getRegisterCustomerData().getRegistrationCountryID();

        final CustomerRegistrationHelper helper = CustomerRegistrationHelper
                .CustomerRegistrationHelperForPDFs(getContext(), customerLang, countryID);

        // The helper returns text with clickable spans; a span click passes its LegalText to
        // showPDFWithType, which opens the PDF dialog for it.
        tvTerms.setText(helper.getTermsSpannableString(new CustomerRegistrationHelper.ICustomerRegistrationHelper() {
            @Override
            public void showPDFWithType(PDFDialogFragment.LegalText mLegalText) {
                PDFDialogFragment pdfDialog =
                        helper.getPDFDialog(mLegalText, new LargeDialogFragment.IAcceptance() {
                            @Override
                            public void onAccept() {
                                // Accepting in the PDF ticks the box and stores the flag
                                // immediately, so the model is current without a later
                                // storeCustomerData call; the box change also triggers checkAll.
                                cbTerms.setChecked(true);
                                crmViewModel.getRegisterCustomerData().setHasAcceptedTerms(cbTerms.isChecked());
                            }

                            @Override
                            public void onDecline() {
                                cbTerms.setChecked(false);
                                crmViewModel.getRegisterCustomerData().setHasAcceptedTerms(cbTerms.isChecked());
                            }
                        });
                // Shown on the child fragment manager, so the dialog belongs to this fragment.
                pdfDialog.show(getChildFragmentManager(), "pdf");
            }
        }, PDFDialogFragment.LegalText.GTC));
        // LinkMovementMethod is what makes the spans respond to taps.
        tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvTerms.setHighlightColor(Color.TRANSPARENT); // hack to do only the spannable click and not the whole textview
        tvTerms.setTypeface(rm.getOpenSansRegular());

        int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());
        int buttonTextColor = ColorProvider.getButtonTextColor(getContext());

        tvTerms.setTextColor(primaryDarkColor);
        tvTerms.setLinkTextColor(buttonTextColor);

        // Looked up here rather than in findViews, so it is null before setupTexts runs.
        tvPrivacyAndAdditionalTerms = (TextView) v.findViewById(R.id.tvPrivacyAndAddtiionalTerms);

        // Tells the helper whether the privacy text also includes the additional terms of use.
        boolean useAddtionalTerms = crmViewModel.getRegisterCustomerData().isAdditionalTermsOfUseAgreementValmeria();
        tvPrivacyAndAdditionalTerms.setText(helper.getPrivacySpannableString(useAddtionalTerms, new CustomerRegistrationHelper.ICustomerRegistrationHelper() {
            @Override
            public void showPDFWithType(PDFDialogFragment.LegalText mLegalText) {
                PDFDialogFragment pdfDialog =
                        helper.getPDFDialog(mLegalText, new LargeDialogFragment.IAcceptance() {
                            @Override
                            public void onAccept() {
                                cbPrivacyAndAdditionalTerms.setChecked(true);
                                crmViewModel.getRegisterCustomerData().setAccpetedPrivacy(cbPrivacyAndAdditionalTerms.isChecked());
                            }

                            @Override
                            public void onDecline() {
                                cbPrivacyAndAdditionalTerms.setChecked(false);
                                crmViewModel.getRegisterCustomerData().setAccpetedPrivacy(cbPrivacyAndAdditionalTerms.isChecked());
                            }
                        });
                pdfDialog.show(getChildFragmentManager(), "pdf");
            }
        }, PDFDialogFragment.LegalText.PRIVACY_TEXT));
        tvPrivacyAndAdditionalTerms.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyAndAdditionalTerms.setHighlightColor(Color.TRANSPARENT); // hack to do only the spannable click and not the whole textview
        tvPrivacyAndAdditionalTerms.setTypeface(rm.getOpenSansRegular());
        tvPrivacyAndAdditionalTerms.setTextColor(primaryDarkColor);
        tvPrivacyAndAdditionalTerms.setLinkTextColor(buttonTextColor);

        // The contact text is plain, with no dialog, and its box is optional.
        tvContact.setText(rm.getString(R.string.LABEL_CHECK_CONTACT));
        tvContact.setTypeface(rm.getOpenSansRegular());
        tvContact.setTextColor(primaryDarkColor);

        // HTML_TERMS_START and HTML_TERMS_END wrap part of the label for Html.fromHtml; a missing
        // dealer gives an empty company name.
        String infoRegular = rm.getFormattedString(R.string.LABEL_CHECK_REGULAR_CUSTOMER,
                this.dealer != null ? this.dealer.getCompanyName() : "",
                getString(R.string.HTML_TERMS_START),
                getString(R.string.HTML_TERMS_END));
        tvRegular.setText(Html.fromHtml(infoRegular));
        tvRegular.setTypeface(rm.getOpenSansRegular());

        tvRegular.setTextColor(primaryDarkColor);

        String infoEsign = rm.getFormattedString(R.string.CONTENT_ACCEPT_ESIGN,
                rm.getString(R.string.HTML_TERMS_START),
                rm.getString(R.string.HTML_TERMS_END));
        tvEsign.setText(Html.fromHtml(infoEsign));
        tvEsign.setTypeface(rm.getOpenSansRegular());
        tvEsign.setTextColor(primaryDarkColor);

        // Shown only when the dealer enables regular customers, as decided in onCreate.
        regularLayout.setVisibility(regularRequired ? View.VISIBLE : View.GONE);

        // The whole row, not just the text, opens the sharing-agreement dialog.
        regularLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegularAgreementDialog();
            }
        });

        // Unlike the other texts, the e-sign text is not a span: any tap on it opens the
        // e-signature PDF.
        tvEsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDFDialogFragment pdfDialog =
                        helper.getPDFDialog(PDFDialogFragment.LegalText.ESIGN_TEXT, new LargeDialogFragment.IAcceptance() {
                            @Override
                            public void onAccept() {
                                cbEsign.setChecked(true);
                                crmViewModel.getRegisterCustomerData().setAccpetedEsign(cbEsign.isChecked());
                            }

                            @Override
                            public void onDecline() {
                                cbEsign.setChecked(false);
                                crmViewModel.getRegisterCustomerData().setAccpetedEsign(cbEsign.isChecked());
                            }
                        });

                pdfDialog.show(getChildFragmentManager(), "pdf");
            }
        });

        // The lottery wording and PDF location come from the registration data rather than from
        // resources.
        String content = crmViewModel.getRegisterCustomerData().getTextToDisplayForLottery();
        final String url = crmViewModel.getRegisterCustomerData().getPdfUrlForLottery();

        // The lottery dialog also receives the PDF url, captured as final for use inside the
        // callback.
        tvLottery.setText(helper.getLotterySpannableString(new CustomerRegistrationHelper.ICustomerRegistrationHelper() {
            @Override
            public void showPDFWithType(PDFDialogFragment.LegalText mLegalText) {
                PDFDialogFragment pdfDialog =
                        helper.getPDFDialog(mLegalText, new LargeDialogFragment.IAcceptance() {
                            @Override
                            public void onAccept() {
                                cbLottery.setChecked(true);
                                crmViewModel.getRegisterCustomerData().setHasAcceptedLottery(cbLottery.isChecked());
                            }

                            @Override
                            public void onDecline() {
                                cbLottery.setChecked(false);
                                crmViewModel.getRegisterCustomerData().setHasAcceptedLottery(cbLottery.isChecked());
                            }
                        }, url);
                pdfDialog.show(getChildFragmentManager(), "pdf");
            }
        }, content, PDFDialogFragment.LegalText.LOTTERY_TEXT));

        tvLottery.setMovementMethod(LinkMovementMethod.getInstance());
        tvLottery.setHighlightColor(Color.TRANSPARENT); // hack to do only the spannable click and not the whole textview
        tvLottery.setTypeface(rm.getOpenSansRegular());
        tvLottery.setTextColor(primaryDarkColor);
        tvLottery.setLinkTextColor(buttonTextColor);

        // Always filled and styled, whether or not its row is visible.
        tvRevertAcceptance.setText(rm.getString(R.string.CONTENT_REVERT_DATA_ACCEPTANCE_INFO));
        tvRevertAcceptance.setTypeface(rm.getOpenSansRegular());
        tvRevertAcceptance.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));

        // Null-checked because the layout may not contain the US notice.
        if (tvUSSpecialInformation != null) {
            tvUSSpecialInformation.setText(rm.getString(R.string.CONTENT_REGISTRATION_INFO_US));
            tvUSSpecialInformation.setTypeface(rm.getOpenSansRegular());
            tvUSSpecialInformation.setLinkTextColor(ColorProvider.getButtonTextColor(getContext()));
            tvUSSpecialInformation.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));
        }
    }

    private void showRegularAgreementDialog() {
        // Stays 0 when there is no dealer or its number is 0, and 0 is then passed to the dialog.
        long dealerNumber = 0;

        AuthenticatedDealerSummary dealerSummary = UserManager.getInstance(this.getActivity()).getDealer();
        if (dealerSummary != null && dealerSummary.getDealerNumber() != 0)
            dealerNumber = dealerSummary.getDealerNumber();

        // The agreement text is chosen by the registration culture without the white-label postfix
        // used for the PDFs.
        SharingAgreementDialogFragment sharingAgreementDialogFragment = SharingAgreementDialogFragment.newInstance(crmViewModel.getRegisterCustomerData().getRegistrationCultureID(), dealerNumber);
        // Tablets get a floating Holo light dialog; phones get the full-screen app theme.
        sharingAgreementDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
        boolean cancelabe = true;
        sharingAgreementDialogFragment.setCancelable(cancelabe);
        sharingAgreementDialogFragment.setMemberRegistration(true);
        // Accept and decline set cbRegular and write the choice through setAccpetedRegular; the
        // box change also runs checkAll.
        sharingAgreementDialogFragment.setCallback(new LargeDialogFragment.IAcceptance() {
            @Override
            public void onAccept() {
                cbRegular.setChecked(true);
                crmViewModel.getRegisterCustomerData().setAccpetedRegular(cbRegular.isChecked());
            }

            @Override
            public void onDecline() {
                cbRegular.setChecked(false);
                crmViewModel.getRegisterCustomerData().setAccpetedRegular(cbRegular.isChecked());
            }
        });
        // Tagged "privacy" on the child fragment manager, while the PDF dialogs use "pdf".
        sharingAgreementDialogFragment.show(getChildFragmentManager(), "privacy");

    }

    /**
     * False when the fragment is not attached, when there is no dealer, or when the dealer has
     * regular customers disabled.
     */
    protected boolean isRequiredToBecomeRegular() {
        boolean result = false;
        if (getActivity() != null) {
            AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();
            if (dealer != null) {
                result = dealer.isRegularCustomerEnabled();
            }
        }
        return result;
    }
    //</editor-fold>

    //<editor-fold desc="CHECK THE CHECKBOXES">

    private void setupCheckBoxListeners() {
        // Every box gets the normal drawable here and a listener that runs checkAll on any change,
        // so ticking one box revalidates all of them.
        if (cbTerms != null) {
            cbTerms.setButtonDrawable(R.drawable.cbw_checkbox);
            cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkAll();
                }
            });
        }

        if (cbPrivacyAndAdditionalTerms != null) {
            cbPrivacyAndAdditionalTerms.setButtonDrawable(R.drawable.cbw_checkbox);
            cbPrivacyAndAdditionalTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkAll();
                }
            });
        }

        if (cbContact != null) {
            cbContact.setButtonDrawable(R.drawable.cbw_checkbox);
            cbContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkAll();
                }
            });
        }

        if (cbRegular != null) {
            cbRegular.setButtonDrawable(R.drawable.cbw_checkbox);
            cbRegular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkAll();
                }
            });
        }

        if (cbLottery != null) {
            cbLottery.setButtonDrawable(R.drawable.cbw_checkbox);
            cbLottery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkAll();
                }
            });
        }
    }

    /**
     * Marks each missing required box with the red drawable and shakes its row; no step here
     * restores the normal drawable once a box is ticked.
     */
    protected void checkAll() {
        checkTerms();
        checkPrivacyAndAdditionalTerms();
        checkRegular();
        checkEsign();
        checkLottery();
    }

    /**
     * Terms are always required, so an unticked box is always marked.
     */
    protected void checkTerms() {
        if (cbTerms != null) {
            if (!cbTerms.isChecked()) {
                cbTerms.setButtonDrawable(R.drawable.cbw_checkbox_red);
                animateFaultyInput(termsLayout);
            }
        }
    }

    /**
     * Returns false when the box exists and is unticked; the result is ignored by checkAll.
     */
    protected boolean checkPrivacyAndAdditionalTerms() {
        boolean result = true;
        if (cbPrivacyAndAdditionalTerms != null) {
            if (!cbPrivacyAndAdditionalTerms.isChecked()) {
                cbPrivacyAndAdditionalTerms.setButtonDrawable(R.drawable.cbw_checkbox_red);
                animateFaultyInput(privacyLayout);
                result = false;
            }
        }
        return result;
    }

    protected boolean checkRegular() {
        boolean result = true;
        if (cbRegular != null) {
            // Reads the requirement fresh from the dealer instead of the cached regularRequired.
            if (!cbRegular.isChecked() && isRequiredToBecomeRegular()) {
                cbRegular.setButtonDrawable(R.drawable.cbw_checkbox_red);
                animateFaultyInput(regularLayout);
                result = false;
            }
        }
        return result;
    }

    protected boolean checkEsign() {
        boolean result = true;
        if (cbEsign != null) {
            // Only marked when updateEsignVisibility has made the e-signature required.
            if (!cbEsign.isChecked() && esignRequired) {
                cbEsign.setButtonDrawable(R.drawable.cbw_checkbox_red);
                animateFaultyInput(esignLayout);
                result = false;
            }
        }
        return result;
    }

    protected boolean checkLottery() {
        boolean result = true;
        if (cbLottery != null) {
            // Only marked when updateLotteryVisibility has made the lottery required.
            if (!cbLottery.isChecked() && lotteryRequired) {
                cbLottery.setButtonDrawable(R.drawable.cbw_checkbox_red);
                animateFaultyInput(lotteryLayout);
                result = false;
            }
        }
        return result;
    }

    /**
     * Plays the library's shake animation on the given row after a 100 ms delay; the row may be
     * null when the layout lacks it.
     */
    public void animateFaultyInput(View v) {
        YoYo.with(Techniques.Shake)
                .delay(100)
                .playOn(v);
    }

    //</editor-fold>
}
