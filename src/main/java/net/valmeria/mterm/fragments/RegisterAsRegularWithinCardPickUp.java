/*
 * Collects a customer's consent to terms and to data sharing, plus a PIN sent on request, and
 * copies them into the card pick-up data once they pass validation. The host must call
 * setCustomerSummary before the view is built, because setupTermsViews and the PIN button read it.
 * It must also call setCardPickupData before validateFields, which writes into that object.
 * Tapping a label opens a terms or sharing dialog, and accepting or declining there sets the
 * matching checkbox. The send button requests a PIN and shows a spinner until the request answers.
 */
package net.valmeria.mterm.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.base.BaseFragment;
import net.valmeria.mterm.fragments.dialog.LargeDialogFragment;
import net.valmeria.mterm.fragments.dialog.PDFDialogFragment;
import net.valmeria.mterm.fragments.dialog.SharingAgreementDialogFragment;
import net.valmeria.mterm.fragments.dialog.TermsDialogFragment;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CardPickupData;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.OMVCardPickupData;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.tracking.PinCodeRandy;
import net.valmeria.mterm.tracking.RegularCustomerRandy;

public class RegisterAsRegularWithinCardPickUp extends BaseFragment implements ICustomerActionFragment {

	public interface IRegisterAsRegularWithinCardPickUp {
		public void onSaveClicked();
	}

	/**
	 * The listener is kept only in a field, not in the arguments, so a fragment recreated by the
	 * system has none until it is set again.
	 */
	public static RegisterAsRegularWithinCardPickUp newInstance(IRegisterAsRegularWithinCardPickUp listener) {
		RegisterAsRegularWithinCardPickUp fragment = new RegisterAsRegularWithinCardPickUp();
		fragment.setRegisterAsRegularWithinCardPickUpListener(listener);
		return fragment;
	}

	private AuthenticatedDealerSummary dealer;
	private CardPickupData cardPickupData;
	private IRegisterAsRegularWithinCardPickUp listener;
	private TextView termsText;
	private CheckBox termsCheckBox;
	private CheckBox privacyCheckBox;
	private TextView privacyText;
	private CustomerSummary customerSummary;
	private EditText pinCodeField;
	private Button sendPinButton;
	private ProgressBar progressBar;
	private boolean pinRequested;

	public RegisterAsRegularWithinCardPickUp() {
		// Required empty public constructor
	}

	public void setRegisterAsRegularWithinCardPickUpListener(IRegisterAsRegularWithinCardPickUp listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_register_as_regular_within_card_pick_up, container, false);

		// Cached because setupTermsViews (company name) and showPrivacyDialog (dealer number) both
		// read it; it must be loaded before setupTermsViews runs below.
		dealer = UserManager.getInstance(getActivity()).getDealer();

		termsCheckBox = (CheckBox) view.findViewById(R.id.cbTerms);
		privacyCheckBox = (CheckBox) view.findViewById(R.id.cbPrivacy);
		termsText = (TextView) view.findViewById(R.id.tvTerms);
		privacyText = (TextView) view.findViewById(R.id.tvPrivacy);

		termsText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTermsDialog();
			}
		});

		privacyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrivacyDialog();
			}
		});

		// Runs only after the four terms and privacy views above are looked up, since it sets
		// their text and visibility.
		setupTermsViews(view);

		// Both trackers record a step each time the view is created, so a recreated view records
		// them again.
		PinCodeRandy.with(getActivity()).trackStart();
		RegularCustomerRandy.with(getActivity()).trackProgress();

		pinCodeField = (EditText) view.findViewById(R.id.etPinCode);
		sendPinButton = (Button) view.findViewById(R.id.btnPin);
		progressBar = (ProgressBar) view.findViewById(R.id.pbPin);

		// The PIN views must be looked up first, because this call wires the button and styles all
		// three.
		setupPinSection(view);

		return view;
	}

	private void setupPinSection(View view) {
		sendPinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PinCodeRandy.with(getActivity()).trackPinCode();

				RegisterAsRegularWithinCardPickUp.this.pinRequested = true;
				// The request is sent with the current customer's id. Either callback hides the
				// spinner and re-enables the button that are set just below.
				MTermManager.getInstance(getActivity()).sendPinCode(new DataManager.IDataManagerListener() {
					@Override
					public void onRequestSucceeded(BaseResponse response) {
						showSuccessNotification(ResourceManager.getInstance(getActivity()).getString(R.string.SUCCESS_PIN_SENT));
						progressBar.setVisibility(View.GONE);
						sendPinButton.setEnabled(true);
					}

					@Override
					public void onRequestFailed(BaseResponse response) {
						showErrorNotification(getErrorMessage(response));
						progressBar.setVisibility(View.GONE);
						sendPinButton.setEnabled(true);
					}
				}, customerSummary.getCustomerId());
				progressBar.setVisibility(View.VISIBLE);
				sendPinButton.setEnabled(false);
				// Clears any earlier success or error notice so it is not taken as the outcome of
				// this request.
				hideNotifications();
			}
		});

		ResourceManager resManager = ResourceManager.getInstance(getActivity());

		TextView infoText = (TextView) view.findViewById(R.id.tvRegularCustomerInfo);
		infoText.setTypeface(resManager.getOpenSansRegular());
		infoText.setText(resManager.getString(R.string.INFO_CONFIRM_REGULAR_CUSTOMER_PIN));

		pinCodeField.setTypeface(resManager.getOpenSansRegular());

		((TextView) view.findViewById(R.id.tvLabelPinCode)).setText(resManager
				.getString(R.string.LABEL_PIN_CODE));

		sendPinButton.setTypeface(resManager.getOpenSansRegular());
		sendPinButton.setText(resManager.getString(R.string.BUTTON_SEND_PIN));

		// Only intervention value 2 restyles the button; 3 and every other value keep the layout's
		// default look.
		if (RegularCustomerRandy.with(getActivity()).getIntervention() == 2) {
			styleSendPinButton();
		} else if (RegularCustomerRandy.with(getActivity()).getIntervention() == 3) {
		}
	}

    /**
     * Checks run in a fixed order and only the first failure is shown: both consents missing, then
     * terms missing, then sharing missing, then an empty PIN. Terms are required only while the
     * customer has not accepted the latest terms.
     */
    public boolean validateFields() {
        boolean valid = false;

        ResourceManager resManager = ResourceManager.getInstance(getActivity());

        hideNotifications();

        // Example: a customer who accepted the latest terms earlier, with the sharing box ticked
        // and PIN 4821, passes every check. The PIN is only tested for length, so a PIN of spaces
        // alone also passes.
        if (!termsCheckBox.isChecked() && !customerSummary.hasAcceptedLatestTerms() &&
                !privacyCheckBox.isChecked()) {
            showErrorNotification(resManager.getString(R.string.ERROR_DATA_FORWARDING_AND_TERMS));

        } else if (!termsCheckBox.isChecked() && !customerSummary.hasAcceptedLatestTerms()) {
            showErrorNotification(resManager.getString(R.string.ERROR_TERMS));

        } else if (!privacyCheckBox.isChecked()) {
            showErrorNotification(resManager.getString(R.string.ERROR_DATA_FORWARDING));

        } else if (pinCodeField.getText().length() == 0) {
            showErrorNotification(resManager.getString(R.string.ERROR_PIN_EMPTY));

        } else {
            // The pick-up data is changed only when every check passes. Mail is always switched
            // on. The terms flag copies the checkbox, so it stays false when the box was hidden
            // and never ticked.
            cardPickupData.setReceiveMail(true);
            cardPickupData.setAcceptShopperGTC(termsCheckBox.isChecked());
            cardPickupData.setPinCode(pinCodeField.getText().toString());

            valid = true;
        }

        return valid;
    }

	/**
	 * Both labels are built as HTML from a formatted string, with the terms start and end markup
	 * wrapped around part of the text. The sharing label also includes the dealer's company name.
	 */
	private void setupTermsViews(View view) {
		ResourceManager resManager = ResourceManager.getInstance(getActivity());

		termsText.setTypeface(resManager.getOpenSansRegular());
		termsText.setText(Html.fromHtml(resManager.getFormattedString(R.string.LABEL_GTC_ACCEPT, getString(R
				.string
				.HTML_TERMS_START), getString(R.string.HTML_TERMS_END))));

		privacyText.setTypeface(resManager.getOpenSansRegular());
		privacyText.setText(Html.fromHtml(resManager.getFormattedString(R.string.LABEL_CHECK_REGULAR_CUSTOMER, dealer
				.getCompanyName(), getString(R.string.HTML_TERMS_START), getString
				(R.string.HTML_TERMS_END))));

		// A customer who already accepted the latest terms gets no terms row, and validateFields
		// skips the terms check for them; the two must stay in step.
		if (customerSummary.hasAcceptedLatestTerms()) {
			termsCheckBox.setVisibility(View.GONE);
			termsText.setVisibility(View.GONE);
		} else {
			termsCheckBox.setVisibility(View.VISIBLE);
			termsText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears notices left over from before the screen was paused or covered.
		hideNotifications();
	}

	@Override
	public String getTitle(ResourceManager resourceManager) {
		return null;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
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
	public void setOmvCardPickupData(OMVCardPickupData omvData) {

	}

	@Override
	public void setTurnoverSummary(TurnoverSummary turnoverSummary) {

	}

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "RegisterAsRegularWithinCardPickUp";
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference so the detached fragment no longer points at its host.
		this.listener = null;
	}

	/**
	 * Handles accept and decline the same way as the non-PDF branch of showTermsDialog, but shows
	 * the shared PDF viewer with the GTC legal text.
	 */
	private void showGtcDialog() {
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
	
	private void showTermsDialog() {
        // A setting chooses between the PDF viewer and the plain terms dialog; both routes end by
        // setting termsCheckBox from the user's answer.
        if (ConfigSettings.PDF_DIALOGS) {
            showGtcDialog();
        } else {
            TermsDialogFragment terms = TermsDialogFragment.newInstance(customerSummary.getCultureId(), customerSummary
                    .getCountryId());
            // Tablets get a Holo light dialog window and phones get the full app theme; the
            // privacy and PDF dialogs use the same choice.
            terms.setStyle(DialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
            terms.setCancelable(true);
            terms.setCallback(new LargeDialogFragment.IAcceptance() {

                @Override
                public void onAccept() {
                    termsCheckBox.setChecked(true);
                }

                @Override
                public void onDecline() {
                    termsCheckBox.setChecked(false);
                }
            });
            // Shown through the child fragment manager, so the dialog belongs to this fragment
            // rather than to the activity.
            terms.show(getChildFragmentManager(), "terms");
        }
	}
	
	private void showPrivacyDialog() {
		// Unlike the terms dialog, this one is built from the customer's culture and the dealer
		// number, not from the country.
		SharingAgreementDialogFragment privacy = SharingAgreementDialogFragment.newInstance(customerSummary
				.getCultureId(), dealer.getDealerNumber());
		privacy.setStyle(DialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
		privacy.setCancelable(true);
		privacy.setCallback(new LargeDialogFragment.IAcceptance() {

			@Override
			public void onAccept() {
				privacyCheckBox.setChecked(true);
			}

			@Override
			public void onDecline() {
				privacyCheckBox.setChecked(false);
			}
		});
		privacy.show(getChildFragmentManager(), "privacy");
	}

	@Override
	public boolean hasOpenTransaction() {
		// True as soon as either box is ticked or any PIN text is typed. A ticked terms box counts
		// even when its row is hidden. The null checks cover calls made before the view exists.
		return (termsCheckBox != null && termsCheckBox.isChecked()) ||
				(privacyCheckBox != null && privacyCheckBox.isChecked() ||
						(pinCodeField != null && pinCodeField.getText().length() > 0));
	}

	private void styleSendPinButton() {
		if (sendPinButton != null) {
			sendPinButton.setTextColor(getResources().getColor(R.color.text_color_white));
			sendPinButton.setBackgroundResource(R.drawable.button_green_selector);
		}
	}

    int attempts = 0;
    final int maxAttempts = 6;
    int timeoutMillis = 8000;
    /**
     * Reads the dealer number from UserManager at call time instead of using the cached dealer
     * field.
     */
    private void showPdfDialog(String cultureId, String countryId, String pdfFileName, PDFDialogFragment.LegalText legalText, LargeDialogFragment.IAcceptance dialogAcceptanceCallback) {
        PDFDialogFragment pdfDialog = PDFDialogFragment.newInstance(cultureId, countryId, UserManager.getInstance(getContext()).getDealer().getDealerNumber(), pdfFileName, dialogAcceptanceCallback, null, legalText);
        pdfDialog.setStyle(DialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
        pdfDialog.show(getChildFragmentManager(), "pdf");
    }

}
