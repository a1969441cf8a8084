/*
 * Runs the registration step that collects the address and the customer's consent to the legal
 * terms. It finds the checkbox, label and address-input views. It wires street autocomplete
 * through a places helper taken from the hosting activity, and shows the legal texts as tappable
 * links that open PDF or terms dialogs. Picking a suggested place clears the stored address,
 * reverse-geocodes the coordinates to fill zip, city and region, and then reloads the view state.
 * storeCustomerData and loadCustomerData move checkbox states to and from the shared registration
 * data in the view model. completeRegistration sends one register request at a time, and the
 * request callbacks clear that guard, record analytics and hand the step number to the listener.
 */
package net.valmeria.mterm.fragments.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.CustomerRegistrationAcceptAGBSmartphone;
import net.valmeria.mterm.fragments.CustomerRegistrationTermsFragment;
import net.valmeria.mterm.fragments.GenericListFragment;
import net.valmeria.mterm.fragments.dialog.LargeDialogFragment;
import net.valmeria.mterm.fragments.dialog.PDFDialogFragment;
import net.valmeria.mterm.fragments.dialog.TermsDialogFragment;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.ClickableSpanWithType;
import net.valmeria.mterm.helper.CustomerRegistrationHelper;
import net.valmeria.mterm.helper.GooglePlacesHelper;
import net.valmeria.mterm.helper.IResultCallBack;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.District;
import net.valmeria.mterm.manager.businessobjects.IListable;
import net.valmeria.mterm.manager.businessobjects.Region;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;
import net.valmeria.mterm.provider.dataobjects.RegisterCustomerResponse;
import net.valmeria.mterm.provider.dataobjects.SearchForDealersByLocationResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;

public abstract class BaseCustomerRegistrationAddressFragment extends BaseCustomerRegistrationFragment implements DataManager.IDataManagerListener {
	/**
	 * Step number of this screen. It is recorded as the furthest step reached, passed to the
	 * listener on submit, and appended to the analytics screen name, which gives
	 * "CustomerRegistrationStep3".
	 */
	protected final int STEP = 3;
	protected static final String ICON_ADDRESS = "x";

	protected Button btnNext;
	protected Button btnRegister;
	protected CheckBox cbTerms;
	protected CheckBox cbContact;
	protected CheckBox cbRegular;
	protected CheckBox cbEsign;
	protected CheckBox cbPrivacyAndAdditionalTerms;
	protected TextView tvContact;
	protected TextView tvTerms;
	protected TextView tvRegular;
	protected TextView tvEsign;
	protected TextView tvPrivacyAndAdditionalTerms;
	/**
	 * Row views that animateFaultyInput shakes when their checkbox fails validation.
	 */
	private View viewTerms;
	private View viewRegular;
	protected View llEsign;
	private View viewPrivacyAndAdditionalTerms;
	protected TextView tvConfirmationEmailNotice;
	protected RegistrationInputAutoComplete riAutoComplete;
	protected RegistrationInput riZip;
	protected RegistrationInput riCity;
	protected RegistrationInput riStreet2;
	protected RegistrationInput riColony;
	protected RegistrationInput riId;
	/**
	 * Kept as a field so it can be handed to the places helper and dropped again in onDestroy.
	 */
	private IResultCallBack resultCallback;
	/**
	 * Taken from the hosting registration activity. It stays null for any other host, and then no
	 * autocomplete wiring is done.
	 */
	private GooglePlacesHelper placesHelper;
	/**
	 * Non-null only on tablets or on the smartphone AGB screen. When set, completeRegistration
	 * waits for its acceptedAllTerms, and storing or loading consent state goes through it.
	 */
	protected CustomerRegistrationTermsFragment termsFragment;
	/**
	 * Currently selected region. The region picker or a geocoded admin area sets it, and it is
	 * reset to null when the geocoded area matches no known region.
	 */
	protected Region region;


	private ImageView poweredByGoogleImage;
	/**
	 * Sub-admin area from the last reverse geocode, kept for setDistrict. A later geocode without
	 * one leaves the old value in place.
	 */
	private String subAdminArea = null;
	/**
	 * District chosen by setDistrict from the remembered sub-admin area.
	 */
	protected District district;
    /**
     * Link texts captured by storeLinkText while the privacy label is built. They are passed as
     * the url argument of the matching legal dialog.
     */
    private String additionalTermsText;
    private String privacyText;
    /**
     * Chooses the crm_ checkbox drawables when true and the cbw_ ones otherwise, both for normal
     * and red states.
     */
    private boolean whiteLabel = false;
	private RelativeLayout termsLayout;
	/**
	 * Set by isCameraPermissionGranted. checkEsign flags the e-sign box only while this is true.
	 */
	private boolean esignShown = false;

	/**
	 * Looks up every view, configures it and returns the same view. setupKeyboardHiding assigns
	 * riAutoComplete, so handleKeyboardActionNext must run after it to see the street input. The
	 * other address inputs are only chained if they are already set when this runs.
	 */
	public View onCreateView(View v) {
		viewTerms = v.findViewById(R.id.llTerms);
		viewRegular = v.findViewById(R.id.llRegular);
		llEsign = v.findViewById(R.id.llEsign);

		viewPrivacyAndAdditionalTerms = v.findViewById(R.id.llPrivacyAndAddtiionalTerms);

		// The combined privacy and additional-terms row is used only with PDF dialogs, so it is
		// hidden otherwise.
		if(!ConfigSettings.PDF_DIALOGS){
			viewPrivacyAndAdditionalTerms.setVisibility(View.GONE);
		}

		cbTerms = v.findViewById(R.id.cbTerms);
		cbContact = v.findViewById(R.id.cbContact);
		cbRegular = v.findViewById(R.id.cbRegular);
		cbEsign = v.findViewById(R.id.cbEsign);
		cbPrivacyAndAdditionalTerms = v.findViewById(R.id.cbPrivacyAndAddtiionalTerms);

		tvContact = v.findViewById(R.id.tvContact);
		tvTerms = v.findViewById(R.id.tvTerms);
		tvRegular = v.findViewById(R.id.tvRegular);
		tvEsign = v.findViewById(R.id.tvEsign);
		tvPrivacyAndAdditionalTerms = v.findViewById(R.id.tvPrivacyAndAddtiionalTerms);
		termsLayout = v.findViewById(R.id.rlTerms);

		// On tablets and on the smartphone AGB screen, the terms live in a child fragment placed
		// into rlTerms. Only the AGB screen gives it a click listener that completes registration;
		// on tablets the listener is null.
		if (getActivity().getResources().getBoolean(R.bool.isTablet) || this instanceof CustomerRegistrationAcceptAGBSmartphone) {
			termsFragment = CustomerRegistrationTermsFragment.newInstance();
			termsFragment.setCrmViewModel(crmViewModel);
			termsFragment.setListener(this instanceof CustomerRegistrationAcceptAGBSmartphone ? new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					completeRegistration();
				}
			} : null);
			getChildFragmentManager().beginTransaction().replace(R.id.rlTerms, termsFragment).commit();
		}

		tvConfirmationEmailNotice = v.findViewById(R.id.confirmationEmailNotice);

		// Must be set before the checkbox drawables below are chosen.
		whiteLabel = WhiteLabelHelper.isWhiteLabel(getContext());

		setupKeyboardHiding(v);
		handleKeyboardActionNext();

		btnRegister = v.findViewById(R.id.btnRegister);
		if (btnRegister != null) {
			btnRegister.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					completeRegistration();
				}
			});
		}

		btnNext = v.findViewById(R.id.btnNext);
		if (btnNext != null) {
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					continueClicked();

				}
			});
		}

		// Each checkbox present gets the brand drawable and calls checkAll on every change.
		// checkAll is empty here, so subclasses decide what a change triggers.
		if (cbTerms != null) {
			if(whiteLabel){
				cbTerms.setButtonDrawable(R.drawable.crm_checkbox);
			} else {
				cbTerms.setButtonDrawable(R.drawable.cbw_checkbox);
			}

			cbTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkAll();
				}
			});
		}

		if (cbPrivacyAndAdditionalTerms != null) {
			if(whiteLabel){
				cbPrivacyAndAdditionalTerms.setButtonDrawable(R.drawable.crm_checkbox);
			} else {
				cbPrivacyAndAdditionalTerms.setButtonDrawable(R.drawable.cbw_checkbox);
			}

			cbPrivacyAndAdditionalTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkAll();
				}
			});
		}

		if (cbContact != null) {
			if(whiteLabel){
				cbContact.setButtonDrawable(R.drawable.crm_checkbox);
			} else {
				cbContact.setButtonDrawable(R.drawable.cbw_checkbox);
			}
			cbContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkAll();
				}
			});
		}

		if (cbRegular != null) {
			if(whiteLabel){
				cbRegular.setButtonDrawable(R.drawable.crm_checkbox);
			} else {
				cbRegular.setButtonDrawable(R.drawable.cbw_checkbox);
			}

			cbRegular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkAll();
				}
			});
		}


		if (cbEsign != null) {
			if(whiteLabel){
			cbEsign.setButtonDrawable(R.drawable.crm_checkbox);
		} else {
			cbEsign.setButtonDrawable(R.drawable.cbw_checkbox);
		}

			cbEsign.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkAll();
				}
			});
		}

		// Decides whether the e-sign row is shown and sets esignShown to match.
		isCameraPermissionGranted();

		return v;
	}

	/**
	 * When e-sign is active in the config, the row is shown only for e-sign countries. For other
	 * countries its visibility and esignShown are left as they were, and esignShown starts out
	 * false. When e-sign is inactive, the row is hidden.
	 */
	private void isCameraPermissionGranted(){
		if (llEsign != null) {
			if (ConfigSettings.ESIGN_ACTIVE) {
				if (crmViewModel.getRegisterCustomerData().isEsignCountry()) {
					llEsign.setVisibility(View.VISIBLE);
					esignShown = true;
				}

			} else {
				llEsign.setVisibility(View.GONE);
				esignShown = false;
			}
		}
	}

	/**
	 * Chains the keyboard Next action through whichever address inputs exist. Street goes to
	 * street2, else zip, else city. Street2 goes to city. Zip goes to city or hides the keyboard.
	 * City goes to colony, else id, else hides the keyboard. Colony and id hide it. Only
	 * IME_ACTION_NEXT is reported as handled, so other actions keep their default behaviour.
	 */
	protected void handleKeyboardActionNext() {
		if (riAutoComplete != null) {
			// Focus starts in the street field.
			riAutoComplete.getEditText().requestFocus();
			riAutoComplete.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			riAutoComplete.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						if (riStreet2 != null) {
							riStreet2.requestFocus();
						} else {
							if (riZip != null) {
								riZip.requestFocus();
							} else {
								if (riCity != null) {
									riCity.requestFocus();
								}
							}
						}
						// The Next action is consumed even when no following field exists.
						handled = true;
					}
					return handled;
				}
			});
		}
		if (riStreet2 != null) {
			riStreet2.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			riStreet2.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {

						if (riCity != null) {
							riCity.requestFocus();
						}
						handled = true;
					}
					return handled;
				}
			});
		}
		if (riZip != null) {
			riZip.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			riZip.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						if (riCity != null) {
							riCity.requestFocus();
						} else {
							hideKeyboard();
						}
						handled = true;
					}
					return handled;
				}
			});
		}
		if (riCity != null) {
			riCity.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			riCity.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						if (riColony != null) {
							riColony.requestFocus();
						} else {
							if (riId != null) {
								riId.requestFocus();
							} else {
								hideKeyboard();
							}
						}
						handled = true;
					}
					return handled;
				}
			});
		}
		if (riColony != null) {
			riColony.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			riColony.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {

						hideKeyboard();
						handled = true;
					}
					return handled;
				}
			});
		}
		if (riId != null) {
			riId.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			riId.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {

						hideKeyboard();
						handled = true;
					}
					return handled;
				}
			});
		}

	}

	/**
	 * Gets the places helper from whichever registration activity hosts this fragment, registers
	 * the place-picked callback with it, and binds the street autocomplete to the helper's
	 * adapter.
	 */
	private void setupKeyboardHiding(View view) {

		if (getActivity() instanceof CustomerRegistrationMainActivity) {
			placesHelper = ((CustomerRegistrationMainActivity) getActivity()).getPlacesHelper();
		} else if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
			placesHelper = ((CustomerRegistrationSmartphoneActivity) getActivity()).getPlacesHelper();
		} else {
			placesHelper = null;
		}
		resultCallback = new IResultCallBack() {
			@Override
			public void onPlacePick(Place place, String searchString) {
				if (riAutoComplete != null) {
					clearAddressData();
					// Geocoder lookup runs on this thread before the view data is reloaded, so
					// loadCustomerData and checkAll below already see the geocoded city, zip and
					// region.
					geocodeLocation(place.getLatLng());
					crmViewModel.getRegisterCustomerData().setLocation(place.getLatLng());
					crmViewModel.getRegisterCustomerData().setStreet(searchString);
					Log.d("PlacesAPI", "Seelcted searchString: " + searchString);
					Log.d("PlacesAPI", "Google adress       : " + place.getAddress());

					riAutoComplete.getEditText().setThreshold(1000); //trick to prevent autocompleteView popup
					loadCustomerData();
					checkAll();
					riAutoComplete.getEditText().setThreshold(3); //restore default setting
					riAutoComplete.getEditText().setSelection(riAutoComplete.getEditText().getText().length());
				}
			}
		};
		if (placesHelper != null) {
			placesHelper.setResultCallback(resultCallback);
		}
		riAutoComplete = view.findViewById(R.id.riStreet);
		if (placesHelper != null && riAutoComplete != null) {
			// Suggestions start after three typed characters. onPlacePick restores the same value
			// after its threshold trick.
			riAutoComplete.getEditText().setThreshold(3);
			riAutoComplete.getEditText().setOnItemClickListener(placesHelper.getmAutocompleteClickListener());
			// Restricts suggestions to the registration country.
			placesHelper.getmAdapter().setmPlaceFilter(new AutocompleteFilter.Builder().setCountry(crmViewModel.getRegisterCustomerData().getRegistrationCountryID()).build());
			riAutoComplete.getEditText().setAdapter(placesHelper.getmAdapter());
			poweredByGoogleImage = view.findViewById(R.id.ivPoweredByGoogle);
			// Shows the Google attribution only when the image exists and the helper is connected.
			// In every other case the street input's clear button is hidden.
			if (poweredByGoogleImage != null && placesHelper.isConnected()) {
				poweredByGoogleImage.setVisibility(View.VISIBLE);
			} else {
				riAutoComplete.hideClearBtn();
			}
		}

	}

	/**
	 * Nulls each address part in the registration data, but not the location. It does nothing when
	 * the data object is null.
	 */
	private void clearAddressData() {
		if (crmViewModel.getRegisterCustomerData() != null) {
			crmViewModel.getRegisterCustomerData().setStreet(null);
			crmViewModel.getRegisterCustomerData().setStreet2(null);
			crmViewModel.getRegisterCustomerData().setRegion(null);
			crmViewModel.getRegisterCustomerData().setZip(null);
			crmViewModel.getRegisterCustomerData().setCity(null);
			crmViewModel.getRegisterCustomerData().setDistrict(null);
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Empty overload taking a skip flag; nothing in this class calls it.
	 */
	protected void completeRegistration(boolean skip) {
	}

	@Override
	protected void completeRegistration() {
		if (termsFragment == null || termsFragment.acceptedAllTerms()) {
			CooperationTypeID cooperationTypeID = CooperationTypeID.VALMERIA;
			UserManager uMgr = UserManager.getInstance(getActivity());
			long dealerNumber = 0;
			AuthenticatedDealerSummary dealer = uMgr.getDealer();

			if (dealer != null && dealer.getDealerNumber() != 0)
				dealerNumber = dealer.getDealerNumber();
			else
				Log.w(this, "Found no valid dealerNumber for request \"registerCustomer\"");

			if (dealer != null && dealer.getCooperationTypeID() != null)
				cooperationTypeID = dealer.getCooperationTypeID();

			String dealerLocationID = uMgr.getDealerLocationID();
			// Cancelling the progress dialog cancels the requests CRManager holds for this
			// fragment.
			showProgressDialog(ResourceManager.getInstance(getActivity()).getString(R.string.PROGRESS_TITLE), ResourceManager.getInstance(getActivity()).getString(R.string.PROGRESS_SIGNING_UP), new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					CRManager.getInstance(getActivity()).cancelRequests(BaseCustomerRegistrationAddressFragment.this);
				}
			});
			// Blocks a second register request while one is out. Both request callbacks clear the
			// flag when they receive a RegisterCustomerResponse.
			if (!this.registrationInProgress2) {
				this.registrationInProgress2 = true;
				CRManager.getInstance(getActivity()).registerCustomer(BaseCustomerRegistrationAddressFragment.this, dealerNumber, crmViewModel.getRegisterCustomerData(), cooperationTypeID, dealerLocationID);
			}
		}
	}

	/**
	 * Set by completeRegistration. It is cleared only in the two request callbacks for a register
	 * response.
	 */
	private boolean registrationInProgress2 = false;

	/**
	 * True only when the fragment is attached and the logged-in dealer has regular customers
	 * enabled. It is false when there is no activity or no dealer.
	 */
	protected boolean isRequiredToBecomeRegular() {
		boolean isRequired = false;
		if (getActivity() != null) {
			AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();
			if (dealer != null) {
				isRequired = dealer.isRegularCustomerEnabled();
			}
		}
		return isRequired;
	}

	/**
	 * Copies consent state into the shared registration data, through the terms fragment when one
	 * exists. The three checkboxes are stored only when all three are present. Either path records
	 * this step as the furthest reached, which later makes loadCustomerData show validation errors
	 * immediately.
	 */
	protected void storeCustomerData() {
		if (termsFragment != null) {
			termsFragment.storeCustomerData();
			crmViewModel.setMaxStep(STEP);
		}

		if (cbTerms != null && cbContact != null && cbRegular != null) {
			Log.d(this.toString(), "Dont Touch This");
			crmViewModel.getRegisterCustomerData().setHasAcceptedTerms(cbTerms.isChecked());
			crmViewModel.getRegisterCustomerData().setHasAcceptedContact(cbContact.isChecked());
			crmViewModel.getRegisterCustomerData().setRegisteringAsRegular(cbRegular.isChecked());
			crmViewModel.setMaxStep(STEP);
		}
	}

	/**
	 * Restores the checkbox states written by storeCustomerData. If this step was reached before
	 * (max step 3 or more), unchecked required boxes turn red at once.
	 */
	protected void loadCustomerData() {
		if (termsFragment != null) {
			termsFragment.loadCustomerData();
		}

		if (cbTerms != null && cbContact != null && cbRegular != null) {
			cbTerms.setChecked(crmViewModel.getRegisterCustomerData().isHasAcceptedTerms());
			cbContact.setChecked(crmViewModel.getRegisterCustomerData().isHasAcceptedContact());
			cbRegular.setChecked(crmViewModel.getRegisterCustomerData().isRegisteringAsRegular());
			if (crmViewModel.getMaxStep() >= STEP) {
				checkTerms();
				checkRegular();
				checkPrivacyAndAdditionalTerms();
			}
		}
		// A random transaction id is created only when none exists, so repeated submissions share
		// one id. onRequestFailed replaces it only after a duplicate-transaction result.
		if (crmViewModel.getRegisterCustomerData().getTransactionId() == null)
			crmViewModel.getRegisterCustomerData().setTransactionId(ValmeriaHelper.getRandomUUID());
	}

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "CustomerRegistrationStep" + STEP;
	}

	@Override
	protected void setResources(View v) {
		super.setResources(v);
		loadCustomerData();

		int primaryDarkColor = ColorProvider.getPrimaryDarkColor(getContext());
		int buttonTextColor = ColorProvider.getButtonTextColor(getContext());

		AuthenticatedDealerSummary dealer = UserManager.getInstance(getActivity()).getDealer();
		ResourceManager rManager = ResourceManager.getInstance(getActivity());

		if (tvTerms != null && tvContact != null && tvRegular != null && tvEsign != null) {

			SpannableStringBuilder legalText;
			// This local shadows the privacyText field. The field is filled as a side effect
			// inside buildTermsText, through storeLinkText.
			SpannableStringBuilder privacyText;

			String termsAndConditions;

			// With the additional-terms agreement flag and the config switch both set, the second
			// label covers privacy plus additional terms; otherwise it covers privacy alone. The
			// GTC label is the same in both branches.
			if (crmViewModel.getRegisterCustomerData().isAdditionalTermsOfUseAgreementValmeria() && ConfigSettings.ADDITIONAL_AGREEMENT_TEXT) {
				legalText = buildTermsText(R.string.LABEL_GTC_ACCEPT, true);
				privacyText = buildTermsText(R.string.LABEL_PRIVACY_AND_ADDITIONAL_GTC_ACCEPT, false);
				termsAndConditions = rManager.getFormattedString(R.string.LABEL_CHECK_TERMS_ADDITIONAL, rManager.getString(R.string.HTML_TERMS_START), rManager.getString(R.string.HTML_TERMS_END));
			} else {
				legalText = buildTermsText(R.string.LABEL_GTC_ACCEPT, true);
				privacyText = buildTermsText(R.string.LABEL_PRIVACY_ACCEPT, false);
				// The non-PDF label has four plain placeholders. {0}/{1} and {2}/{3} each wrap one
				// link with the HTML start and end strings, and Html.fromHtml later renders them.
				termsAndConditions = rManager.getString(R.string.LABEL_CHECK_TERMS).replace("{0}", getString(R.string.HTML_TERMS_START)).replace("{1}", getString(R.string.HTML_TERMS_END)).replace("{2}", getString(R.string.HTML_TERMS_START)).replace("{3}", getString(R.string.HTML_TERMS_END));
			}

			// Clickable spans receive taps only with LinkMovementMethod. The transparent highlight
			// keeps a tapped link from showing a coloured box.
			if(ConfigSettings.PDF_DIALOGS){
				tvTerms.setText(legalText);
				tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
				tvTerms.setHighlightColor(Color.TRANSPARENT);
				tvPrivacyAndAdditionalTerms.setText(privacyText);
				tvPrivacyAndAdditionalTerms.setMovementMethod(LinkMovementMethod.getInstance());
				tvPrivacyAndAdditionalTerms.setHighlightColor(Color.TRANSPARENT);
			} else {
				tvTerms.setText(Html.fromHtml(termsAndConditions));
			}

			tvTerms.setTypeface(rManager.getOpenSansRegular());
			tvTerms.setTextColor(primaryDarkColor);
			tvTerms.setLinkTextColor(buttonTextColor);

			tvPrivacyAndAdditionalTerms.setTypeface(rManager.getOpenSansRegular());
			tvPrivacyAndAdditionalTerms.setTextColor(primaryDarkColor);
			tvPrivacyAndAdditionalTerms.setLinkTextColor(buttonTextColor);


			String checkContact = rManager.getString(R.string.LABEL_CHECK_CONTACT);
			tvContact.setText(checkContact);
			tvContact.setTypeface(rManager.getOpenSansRegular());
			tvContact.setTextColor(primaryDarkColor);
			// The dealer's company name fills the first slot, or an empty string when there is no
			// dealer.
			String checkRegularCustomer = rManager.getFormattedString(R.string.LABEL_CHECK_REGULAR_CUSTOMER, dealer != null ? dealer.getCompanyName() : "", getString(R.string.HTML_TERMS_START), getString(R.string.HTML_TERMS_END));
			tvRegular.setText(Html.fromHtml(checkRegularCustomer));
			tvRegular.setTypeface(rManager.getOpenSansRegular());
			tvRegular.setTextColor(primaryDarkColor);
			// The regular-customer row is visible only when the dealer requires it, matching
			// checkRegular, which flags the box only in that case.
			v.findViewById(R.id.llRegular).setVisibility(isRequiredToBecomeRegular() ? View.VISIBLE : View.GONE);

			String acceptEsign = rManager.getFormattedString(R.string.CONTENT_ACCEPT_ESIGN, rManager.getString(R.string.HTML_TERMS_START), rManager.getString(R.string.HTML_TERMS_END));
			tvEsign.setText(Html.fromHtml(acceptEsign));
			tvEsign.setTypeface(rManager.getOpenSansRegular());
			tvEsign.setTextColor(primaryDarkColor);
		}

		if (tvConfirmationEmailNotice != null) {

			// The phone is shown bold with a leading plus. For example, predial 49 and number
			// 1701234 give " +49 1701234", followed by the bold email address.
			String confirmationNotice = rManager.getFormattedString(R.string.CONFIRMATION_EMAIL_NOTICE, "<b> +" + crmViewModel.getRegisterCustomerData().getPhonePredial() + " " + crmViewModel.getRegisterCustomerData().getPhoneNumber() + "</b>", "<b>" + crmViewModel.getRegisterCustomerData().getEmailAddress() + "</b>");
			tvConfirmationEmailNotice.setVisibility(View.VISIBLE);
			tvConfirmationEmailNotice.setText(Html.fromHtml(confirmationNotice));
			tvConfirmationEmailNotice.setTypeface(rManager.getOpenSansRegular());
			tvConfirmationEmailNotice.setTextColor(ColorProvider.getWrongInputColor(getContext()));
		}
		// Static helper call made with the current context; it sits between label and button
		// setup.
		CustomerRegistrationHelper.CustomerRegistrationHelperForBackground(getContext());

		if (btnRegister != null) {
			btnRegister.setText(rManager.getString(R.string.BUTTON_REGISTER));
			btnRegister.setTypeface(rManager.getOpenSansSemibold());
			setBtnBackground(btnRegister);

		}

		if (btnNext != null) {
			btnNext.setText(rManager.getString(R.string.BUTTON_NEXT));
			btnNext.setTypeface(rManager.getOpenSansRegular());
			setBtnBackground(btnNext);
		}

		// Empty here; the region display is filled in by overriding it.
		updateRegion();
	}

	/**
	 * Empty hook; the region picker and setRegionByName call it after a region is chosen.
	 */
	protected void loadDistricts() {
	}

	/**
	 * Empty hook; called after setResources, after a region pick and after a geocoded region is
	 * set or reset.
	 */
	protected void updateRegion() {
	}

	/**
	 * Empty hook taking the zip input and the city input it should fill.
	 */
	protected void loadCityFromZip(RegistrationInput zipView, RegistrationInput riCity) {
	}

	/**
	 * A dealer-search response only stores the nearby dealers and leaves the progress dialog
	 * showing. Any other response hides the dialog. For a register response the guard is cleared,
	 * terms reading and the elapsed time go to analytics, and step 3 is submitted to the listener.
	 */
	@Override
	public void onRequestSucceeded(BaseResponse response) {
		if (response instanceof SearchForDealersByLocationResponse) {
			crmViewModel.setNearbyDealers(((SearchForDealersByLocationResponse) response).getDealers());
			Log.d("baseCustomerRegistrationAddressFragment", "successful set nearbyDealers");
		} else {
			hideProgressDialog();
			if (response instanceof RegisterCustomerResponse) {
				this.registrationInProgress2 = false;
				AnalyticsHelper.submitTermsAndConditionsRead(getActivity(), crmViewModel.hasReadTerms());
				crmViewModel.setRegistrationEnd((new Date()).getTime());
				// A start of 0 means no start was recorded, so no time is tracked. For example,
				// start 1000 and end 61000 report 60000 ms.
				if (crmViewModel.getRegistrationStart() > 0) {
					AnalyticsHelper.trackRegistrationTime(getActivity(), crmViewModel.getRegisterCustomerData().getRegistrationCountryID(), crmViewModel.getRegistrationEnd() - crmViewModel.getRegistrationStart(),
							crmViewModel.wasPaused());
				}

				// When the post-registration popup setting is "on", submission waits for OK in the
				// host activity's notification dialog. With a host of another type, onSubmit is
				// not called in this branch.
				if (ResourceManager.getInstance(getActivity()).getString(R.string.SETTING_POST_REGISTRATION_POPUP).equalsIgnoreCase("on")) {
					if (getActivity() instanceof CustomerRegistrationMainActivity) {
						((CustomerRegistrationMainActivity) getActivity()).showNotificationDialog(new BaseActivity.OnDialogClickListener() {
							@Override
							public void onOkBtnClick() {
								listener.onSubmit(BaseCustomerRegistrationAddressFragment.this.STEP, crmViewModel);
							}
						});
					} else if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
						((CustomerRegistrationSmartphoneActivity) getActivity()).showNotificationDialog(new BaseActivity.OnDialogClickListener() {
							@Override
							public void onOkBtnClick() {
								listener.onSubmit(BaseCustomerRegistrationAddressFragment.this.STEP, crmViewModel);
							}
						});
					}
				} else {
					listener.onSubmit(STEP, crmViewModel);
				}
			}

		}
	}

	@Override
	public void onRequestFailed(BaseResponse response) {
		hideProgressDialog();
		if (response instanceof RegisterCustomerResponse)
			this.registrationInProgress2 = false;

		try {
			// A duplicate-transaction result gets a fresh transaction id, so the next attempt is
			// not treated as the same transaction. An exception while reading the result code is
			// only printed.
			if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_DUPLICATE_TRANSACTION) {
				Log.e("RegisterCustomer", "Request returned with RESULT_CODE_MTERM_APPLICATION_BUSINESS_ERROR");
				crmViewModel.getRegisterCustomerData().setTransactionId(ValmeriaHelper.getRandomUUID());
			} else {
				Log.e("RegisterCustomer", "Request returned with a general error.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Dealer-search failures show no error dialog; all other failures show the derived error
		// message.
		if(!(response instanceof SearchForDealersByLocationResponse)){
			showErrorDialog(getErrorMessage(response));
		}
	}

	/**
	 * Empty hook run on every checkbox change and after a place is picked.
	 */
	protected void checkAll() {

	}

	/**
	 * Restarts the main registration activity's countdown when the fragment is attached.
	 */
	public void restartCountdown() {
		if (getActivity() != null) {
			((CustomerRegistrationMainActivity) getActivity()).reStartCountDown();
		}
	}

	/**
	 * Empty hook run by the Next button.
	 */
	protected void continueClicked() {

	}

	/**
	 * Marks the terms box red and shakes its row when the box exists and is unchecked. It returns
	 * no result.
	 */
	protected void checkTerms() {
		if (cbTerms != null && !cbTerms.isChecked()) {
			if(whiteLabel) {
				cbTerms.setButtonDrawable(R.drawable.crm_checkbox_red);
			} else {
				cbTerms.setButtonDrawable(R.drawable.cbw_checkbox_red);
			}
			animateFaultyInput(viewTerms);
		}
	}

	/**
	 * Returns false and flags the row only when the box exists and is unchecked. A missing box
	 * counts as passed.
	 */
	protected boolean checkPrivacyAndAdditionalTerms(){
		if (cbPrivacyAndAdditionalTerms != null && !cbPrivacyAndAdditionalTerms.isChecked()) {
			if(whiteLabel) {
				cbPrivacyAndAdditionalTerms.setButtonDrawable(R.drawable.crm_checkbox_red);
			} else {
				cbPrivacyAndAdditionalTerms.setButtonDrawable(R.drawable.cbw_checkbox_red);
			}

			animateFaultyInput(viewPrivacyAndAdditionalTerms);

			return false;
		}

		return true;
	}

	/**
	 * Always passes here; the region picker calls it after a pick.
	 */
	protected boolean checkRegion() {
		return true;
	}

	/**
	 * An unchecked regular box fails only when the dealer requires regular customers.
	 */
	protected boolean checkRegular() {
		if (cbRegular != null && !cbRegular.isChecked() && isRequiredToBecomeRegular()) {
			if(whiteLabel) {
				cbRegular.setButtonDrawable(R.drawable.crm_checkbox_red);
			} else {
				cbRegular.setButtonDrawable(R.drawable.cbw_checkbox_red);
			}

			animateFaultyInput(viewRegular);
			return false;
		}
		return true;
	}

	/**
	 * An unchecked e-sign box fails only while the e-sign row was shown by
	 * isCameraPermissionGranted.
	 */
	protected boolean checkEsign() {
		if (cbEsign != null && !cbEsign.isChecked() && esignShown) {
			if(whiteLabel) {
				cbEsign.setButtonDrawable(R.drawable.crm_checkbox_red);
			} else {
				cbEsign.setButtonDrawable(R.drawable.cbw_checkbox_red);
			}

			animateFaultyInput(llEsign);
			return false;
		}
		return true;
	}

	/**
	 * Lists the view model's regions in a picker dialog, copied into an IListable list because
	 * that is what the list fragment takes. A pick stores the region, then updates its display,
	 * validates and loads districts, in that order.
	 */
	protected void selectRegion() {
		List<Region> regions = crmViewModel.getRegions();
		ArrayList<IListable> el = new ArrayList<>();
		for (IListable e : regions) {
			el.add(e);
		}
		genericListFragment = GenericListFragment.newInstance(R.string.TITLE_SELECT_REGION, el);
		genericListFragment.setElementPickedListener(new GenericListFragment.ElementPickedListener() {

			@Override
			public void onElementPicked(IListable e) {
				region = (Region) e;
				updateRegion();
				checkRegion();
				loadDistricts();
			}
		});
		genericListFragment.show(getFragmentManager(), "regions");
	}

    /**
     * Opens the GTC PDF dialog, passing the terms title string as the url argument.
     */
    private void showGtcDialog(String cultureID) {
    	showLegalDialog(cultureID, ResourceManager.getInstance(getContext()).getFormattedString(R.string.TITLE_TERMS_AND_CONDITIONS), PDFDialogFragment.LegalText.GTC);
    }

	/**
	 * A null culture id is replaced by the registration culture, plus the white-label postfix when
	 * white-labelled. The captured additional-terms link text is passed as the url.
	 */
	private void showAdditionalTermsDialog(String cultureID){
    	if(cultureID == null){
    		cultureID = crmViewModel.getRegisterCustomerData().getRegistrationCultureID();

    		if(WhiteLabelHelper.isWhiteLabel(getContext())) {
				cultureID += WhiteLabelHelper.getWhiteLabelPostfix(getContext());
			}
		}
    	showLegalDialog(cultureID, additionalTermsText, PDFDialogFragment.LegalText.ADDITIONAL_GTC);
	}

	/**
	 * Resolves the culture id the same way as the additional-terms dialog and passes the captured
	 * privacy link text.
	 */
	private void showPrivacyDialog(String cultureID){
    	if(cultureID == null){
    		cultureID = crmViewModel.getRegisterCustomerData().getRegistrationCultureID();

			if(WhiteLabelHelper.isWhiteLabel(getContext())) {
				cultureID += WhiteLabelHelper.getWhiteLabelPostfix(getContext());
			}
		}
		showLegalDialog(cultureID, privacyText, PDFDialogFragment.LegalText.PRIVACY_TEXT);
	}

	/**
	 * Opens a PDF dialog for one legal text type with the culture, registration country and dealer
	 * number. Accepting or declining checks or unchecks the matching box through setLegalAccepted.
	 */
	private void showLegalDialog(String cultureID, String url, final PDFDialogFragment.LegalText type){
		PDFDialogFragment pdfDialog = PDFDialogFragment.newInstance(
				cultureID,
				getCrmViewModel().getRegisterCustomerData().getRegistrationCountryID(),
				getAuthDealerSummary().getDealerNumber(),
				url,
				new LargeDialogFragment.IAcceptance() {
					@Override
					public void onAccept() {
						setLegalAccepted(true, type);
					}

					@Override
					public void onDecline() {
						setLegalAccepted(false, type);
					}
				},
				null,
				type);

		// Tablets get a Holo light dialog; phones get the full app theme.
		pdfDialog.setStyle(PDFDialogFragment.STYLE_NO_TITLE,  getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
		pdfDialog.show(getChildFragmentManager(),"pdf");
	}

	/**
	 * Maps a legal text type to its checkbox. Additional terms, privacy and the combined type all
	 * drive the single combined box. Data sharing sets the regular box without re-validating it.
	 */
	private void setLegalAccepted(boolean accepted, PDFDialogFragment.LegalText type){
		switch (type) {
			case GTC:
				cbTerms.setChecked(accepted);
				checkTerms();
				break;
			case ADDITIONAL_GTC:
				cbPrivacyAndAdditionalTerms.setChecked(accepted);
				checkPrivacyAndAdditionalTerms();
				break;
			case PRIVACY_TEXT:
				cbPrivacyAndAdditionalTerms.setChecked(accepted);
				checkPrivacyAndAdditionalTerms();
				break;
			case DATA_SHARING_AGREEMENT_TEXT:
				cbRegular.setChecked(accepted);
				break;
			case ESIGN_TEXT:
				cbEsign.setChecked(accepted);
				checkEsign();
				break;
			case GTC_ADDITIONAL_AND_PRIVACY:
				cbPrivacyAndAdditionalTerms.setChecked(accepted);
				checkPrivacyAndAdditionalTerms();
				break;
		}

	}

	/**
	 * The culture id gets the white-label postfix when white-labelled. PDF mode opens the GTC PDF
	 * dialog; otherwise a TermsDialogFragment opens, and its accept or decline sets the terms box
	 * and re-runs checkTerms.
	 */
	private void showTermsAndConditions() {
		String cultureID = crmViewModel.getRegisterCustomerData().getRegistrationCultureID();
		if (WhiteLabelHelper.isWhiteLabel(getContext())) {
			cultureID += WhiteLabelHelper.getWhiteLabelPostfix(getContext());
		}

    	if(ConfigSettings.PDF_DIALOGS) {
    		this.showGtcDialog(cultureID);
		} else {
			TermsDialogFragment termsDialog = TermsDialogFragment.newInstance(
					cultureID,
					crmViewModel.getRegisterCustomerData().getRegistrationCountryID()
			);
			termsDialog.setStyle(TermsDialogFragment.STYLE_NO_TITLE, getResources().getBoolean(R.bool.isTablet) ? android.R.style.Theme_Holo_Light_Dialog : R.style.AppTheme);
			termsDialog.setCancelable(true);
			termsDialog.setMemberRegistration(true);
			termsDialog.setCallback(new LargeDialogFragment.IAcceptance() {
				@Override
				public void onAccept() {
					cbTerms.setChecked(true);
					checkTerms();
				}

				@Override
				public void onDecline() {
					cbTerms.setChecked(false);
					checkTerms();
				}
			});
			termsDialog.show(getChildFragmentManager(), "terms");
		}
	}

	@Override
	public void onDestroy() {
		Log.d("BaseCustomerRegistrationAddressFragment", "ondestroy");
		if (riAutoComplete != null && riAutoComplete.getEditText() != null) {
			Log.d("BaseCustomerRegistrationAddressFragment", "releasing autoCompletestuff");
			riAutoComplete.getEditText().setOnItemClickListener(null);
			riAutoComplete.setOnClickListener(null);
			riAutoComplete.getEditText().setAdapter(null);
			if (placesHelper != null) {
				placesHelper.setResultCallback(null);
			}
			resultCallback = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		Log.d("BaseCustomerRegistrationAddressFragment", "onPause");
		super.onPause();
	}

	@Override
	public void onBack() {
		super.onBack();
		storeCustomerData();

		if (this instanceof CustomerRegistrationAcceptAGBSmartphone) {
			if (WhiteLabelHelper.isShortRegistrationAvailable(getContext())) {
				listener.onSubmit(5, crmViewModel);
			} else {
				listener.onSubmit(6, crmViewModel);
			}
		} else {
			listener.onSubmit(5, crmViewModel);
		}
	}

	@Override
	public boolean needsBack() {
		return true;
	}

	/**
	 * Uses the locale from ValmeriaHelper, or else the user's culture id with the hyphen replaced,
	 * so "de-AT" becomes "de_AT". At most one address is requested.
	 */
	private void geocodeLocation(LatLng latLng) {
		Locale browserLocale = ValmeriaHelper.getLocaleForGeocoder(UserManager.getInstance(getActivity()).getCountryId(), getContext());
		if (browserLocale == null) {
			browserLocale = new Locale(UserManager.getInstance(getActivity()).getCultureId().replace("-", "_"));
		}
		Log.d("PlacesAPI", "CultureID: " + UserManager.getInstance(getActivity()).getCultureId());
		Log.d("PlacesAPI", "MerchantCultureID : " + UserManager.getInstance(getActivity()).getMerchantCultureId());
		Geocoder gcd = new Geocoder(getActivity(), browserLocale);
		Log.d("PlacesAPI", "Starting Geocoder with Locale: " + browserLocale.toString() + " to find City information");
		List<Address> addresses;
		try {
			String zip = null;
			String city = null;
			String state = null;
			// getFromLocation blocks the calling thread. An IOException is only printed, and no
			// zip, city or region is written.
			addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
			if (addresses.size() > 0) {
				Log.d("PlacesAPI", "The adresses: " + addresses.get(0));
				if (addresses.get(0).getPostalCode() != null) {
					zip = addresses.get(0).getPostalCode();
					Log.d("PlacesAPI zip:", zip);
				}
				// The sub-admin area is only remembered here; setDistrict matches it against the
				// loaded districts later.
				if (addresses.get(0).getSubAdminArea() != null) {
					String substate = addresses.get(0).getSubAdminArea();
					//set district
					Log.d("PlacesAPI substate:", substate);
					this.subAdminArea = substate;
				}
				if (addresses.get(0).getLocality() != null) {
					city = addresses.get(0).getLocality();
					Log.d("PlacesAPI city:", city);
				}
				// The admin area selects the region by title, which can in turn load districts.
				if (addresses.get(0).getAdminArea() != null) {
					//set region
					state = addresses.get(0).getAdminArea();
					Log.d("PlacesAPI state:", state);
					setRegionByName(state);
				}
				if (addresses.get(0).getCountryName() != null) {
					// THIS CAN DIFFER FROM SELECTED MT COUNTRY AND THUS JUST LOG AND DON'T SET!!
					String country = addresses.get(0).getCountryName();
					Log.d("PlacesAPI country:", country);
				}
				// City and zip are written only on screens that have those inputs. A missing
				// locality or postal code writes null.
				if (riCity != null) {
					crmViewModel.getRegisterCustomerData().setCity(city);
				}
				if (riZip != null) {
					crmViewModel.getRegisterCustomerData().setZip(zip);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches the name case-insensitively against the view model's region titles; callers here
	 * pass a non-null name. Each match sets the region and loads districts. With no match, the
	 * region is reset to null and updateRegion runs.
	 */
	private void setRegionByName(String name) {
		boolean missed = true;
		for (Region r : getCrmViewModel().getRegions()) {
			if (name.equalsIgnoreCase(r.getTitle())) {
				//set region
				Log.d("PlacesAPI", "Found Region with Name: " + r.getTitle());
				crmViewModel.getRegisterCustomerData().setRegion(r);
				region = r;
				updateRegion();
				loadDistricts();
				missed = false;
			}
		}
		if(missed){
			//reset
			crmViewModel.getRegisterCustomerData().setRegion(null);
			region = null;
			updateRegion();
		}
	}

	/**
	 * Finds the district whose title matches the remembered sub-admin area, ignoring case, and the
	 * last match wins. With no area, no districts or no match, district keeps its previous value.
	 */
	protected void setDistrict() {
		//set district
		Log.d("PlacesAPI", "setDistrict()");
		if (this.subAdminArea != null) {
			if (getCrmViewModel().getDistricts() != null) {
				for (District d : getCrmViewModel().getDistricts()) {
					if (d.getTitle().equalsIgnoreCase(subAdminArea)) {
						Log.d("PlacesAPI", "Found District with: " + d.getTitle());
						this.district = d;
					}
				}
			}
		}
	}

	private SpannableStringBuilder buildTermsText(final int resId, final boolean isGtc) {
		String termsDesc = ResourceManager.getInstance(getContext()).getString(resId);
		// Only single-digit placeholders match, and String.split drops trailing empty pieces.
		final String[] split = termsDesc.split("%[0-9]\\$s");
		Log.d("BaseCustomerRegistrationAdress", "termsDesc: " + termsDesc);
		SpannableStringBuilder termsSpanBuilder = SpannableStringBuilder.valueOf("");
		if (split != null) {
			int linkStartIndex = 0;
			int linkEndIndex;
			for (int i = 0; i < split.length; i++) {
				termsSpanBuilder.append(split[i]);
				linkEndIndex = termsSpanBuilder.length();
				// True for odd i. linkStartIndex was set to the builder length before this piece
				// was appended, so the span covers exactly this piece.
				if (((i + 1) % 2) == 0) {
					Log.d("BaseCustomerRegistrationAdress", "set Spann for: " + linkStartIndex + " and: " + linkEndIndex);
					termsSpanBuilder.setSpan(new UnderlineSpan(), linkStartIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The link's 1-based piece number (2, 4, 6, ...) and split.length / 2 pick its
					// type. For example, five pieces give a link count of 2.
					final PDFDialogFragment.LegalText type = pickLegalText(i + 1, split.length / 2, isGtc);
					// Privacy and additional-terms link texts are saved to fields for the dialogs.
					// A later build overwrites them.
					storeLinkText(termsSpanBuilder, linkStartIndex, linkEndIndex, type);
					ClickableSpan clickableSpan = new ClickableSpanWithType(type) {
						@Override
						public void onClick(View widget) {
							Log.d("BaseCustomerRegistrationAdress", "clickable Span: " + type);
							if (type == PDFDialogFragment.LegalText.GTC) {
								showTermsAndConditions();
							} else if (type == PDFDialogFragment.LegalText.ADDITIONAL_GTC) {
								showAdditionalTermsDialog(null);
							} else if (type == PDFDialogFragment.LegalText.PRIVACY_TEXT) {
								showPrivacyDialog(null);
							}
						}

					};
					termsSpanBuilder.setSpan(clickableSpan, linkStartIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				linkStartIndex = termsSpanBuilder.length();
			}
		}
		return termsSpanBuilder;
	}

	/**
	 * Only additional-terms and privacy links are recorded; other types are ignored.
	 */
	private void storeLinkText(SpannableStringBuilder termsSpanBuilder, int linkStartIndex, int linkEndIndex, PDFDialogFragment.LegalText type) {
		switch (type){
			case ADDITIONAL_GTC:
				additionalTermsText = termsSpanBuilder.subSequence(linkStartIndex, linkEndIndex).toString();
				break;
			case PRIVACY_TEXT:
				privacyText = termsSpanBuilder.subSequence(linkStartIndex, linkEndIndex).toString();
				break;
		}
	}

	/**
	 * GTC labels always link to GTC. Other labels with at most two links map piece 2 to privacy
	 * and piece 4 to additional terms. With more links, pieces 2, 4 and 6 map to GTC, privacy and
	 * additional terms. Any other position falls back to GTC.
	 */
	private PDFDialogFragment.LegalText pickLegalText(int splitcount, int linkCount, boolean isGtc) {
		PDFDialogFragment.LegalText type;
		Log.d("BaseAdressFragment","splitcount: "+splitcount + "   linkCount: "+linkCount+ "   isGtc: "+isGtc);
		if(isGtc){
			type = PDFDialogFragment.LegalText.GTC;
		} else if(linkCount <= 2 && !isGtc) {
			switch (splitcount) {
				case 2:
					type = PDFDialogFragment.LegalText.PRIVACY_TEXT;
					break;
				case 4:
					type = PDFDialogFragment.LegalText.ADDITIONAL_GTC;
					break;
				default:
					type = PDFDialogFragment.LegalText.GTC;
					break;
			}
		} else {

			switch (splitcount) {
				case 2:
					type = PDFDialogFragment.LegalText.GTC;
					break;
				case 4:
					type = PDFDialogFragment.LegalText.PRIVACY_TEXT;
					break;
				case 6:
					type = PDFDialogFragment.LegalText.ADDITIONAL_GTC;
					break;
				default:
					type = PDFDialogFragment.LegalText.GTC;
					break;
			}
		}
		return type;
	}

}
