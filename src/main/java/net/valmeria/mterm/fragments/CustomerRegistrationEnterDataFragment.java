/*
 * Runs the first data-entry step of customer registration: card number, salutation, last and first
 * name, and a registration country taken from the user settings. onCreateView wires the inputs and
 * calls setResources, which restores values from the shared crmViewModel, fills labels and images
 * and, for a permitted country, fetches salutations and regions. Each input is checked when it
 * loses focus, and the card number is also checked by a server call whose callback sets
 * cashbackCardValid. Continuing needs every flag plus the server's registration information; if
 * that is missing, continueClicked loads it and its success callback submits. Picking a country
 * opens another activity, and onActivityResult resets the data that depends on the country and
 * reloads it.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CultureSelectionActivity;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.ColorProvider;
import net.valmeria.mterm.manager.DataManager.IDataManagerListener;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.IListable;
import net.valmeria.mterm.manager.businessobjects.Salutation;
import net.valmeria.mterm.provider.dataobjects.GetRegionsAndSalutationsResponse;
import net.valmeria.mterm.provider.dataobjects.RegisterCustomerInformationResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.ReadonlyRegistrationInput;
import net.valmeria.mterm.view.RegistrationInput;

/**
 * The fragment itself is registered as the text watcher of the three editable inputs in
 * onCreateView, so the watcher callbacks inherited from the base class also apply to this step.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class CustomerRegistrationEnterDataFragment extends BaseCustomerRegistrationFragment{

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "CustomerRegistrationStep1";
	}

	public static final String COUNTRY_ID_EXTRA = "countryID";

	public static final String IS_COUNTRY_DROPDOWN = "isCountryDropdown";

	public static final String COUNTRY_ICON_URL_EXTRA = "countryIconUrl";

	public static final String COUNTRY_NAME_EXTRA = "countryName";

	/**
	 * Compared with crmViewModel.getMaxStep() in restoreRegistrationData. Once
	 * saveRegistrationData has stored max step 1, then 1 >= 1 holds and a restored form shows its
	 * validation states at once.
	 */
	public static final int STEP = 1;


	private RegistrationInput cashbackCardInput;
	private RegistrationInput lastNameInput;
	private RegistrationInput firstNameInput;
	private ReadonlyRegistrationInput salutationInput;
	private ReadonlyRegistrationInput countryInput;
	private Button continueButton;
	private ImageView promoImage;
	private TextView promoText;
	private View fragmentView;
	private ViewGroup.LayoutParams layoutParams = null;

	/**
	 * These flags cache the latest validation results and are combined in checkAll.
	 * cashbackCardValid is set asynchronously by the server callback in validateCashbackCard, so
	 * it can lag behind what is currently typed.
	 */
	private boolean firstNameValid = false;
	private boolean cashbackCardValid = false;
	private boolean countryValid = false;
	private boolean lastNameValid = true;
	private boolean salutationValid = false;
	private boolean registrationInfoLoaded = false;
	/**
	 * Guards loadRegisterInformation against starting a second request while one is in flight. It
	 * is cleared in both callbacks.
	 */
	private boolean loadingRegistrationInfo = false;
	private String countryId;
	private String countryFlagUrl;


	private Salutation selectedSalutation = null;

	/**
	 * Saved into the view model as the card entry mode. It switches to "Manual" as soon as the
	 * card field loses focus and goes back to "Scan" in onBack.
	 */
	private String cardInputMode = "Scan";


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.d("SmartPhoneActivity", "onCreate Enter Data");

		long time = new Date().getTime();
		View view = inflater.inflate(R.layout.fragment_crm_enter_data, container, false);

		// When the view model is gone, only the inflated layout is returned: no field is assigned
		// and no listener is attached.
		if(!checkIfCRMViewModelIsStillPresent()){
			Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- CustomerEnterDataFragment");
		} else{

			// The smartphone activity shows a road map and handles swipes, so this view is marked
			// as road-map step 2 and hooked to its swipe listener.
			if (getActivity() instanceof CustomerRegistrationSmartphoneActivity){
				((CustomerRegistrationSmartphoneActivity)getActivity()).setRoadMapStep(2, view);
				view.setOnTouchListener(((CustomerRegistrationSmartphoneActivity) getActivity()).swipeListener);
			}

			fragmentView = view;

			lastNameInput = (RegistrationInput) view.findViewById(R.id.riLastName);
			firstNameInput = (RegistrationInput) view.findViewById(R.id.riFirstName);

			cashbackCardInput = (RegistrationInput) view.findViewById(R.id.riCashbackCard);
			salutationInput = (ReadonlyRegistrationInput) view.findViewById(R.id.riSalutation);
			countryInput = (ReadonlyRegistrationInput) view.findViewById(R.id.riCountry);

			salutationInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showSalutationPicker();
				}
			});

			cashbackCardInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Leaving the card field starts the server check. The immediate return value
					// is always false and the callback later overwrites cashbackCardValid with the
					// real result.
					if (!hasFocus){
						cardInputMode = "Manual";
						hideErrorNotification();
						cashbackCardValid = validateCashbackCard();
					}
				}
			});


			lastNameInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						validateLastName();
					}
				}
			});

			firstNameInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						validateFirstName();
					}
				}
			});

			// The IME chain runs card number, then salutation or last name, then first name. Done
			// on the first name acts like the continue button.
			firstNameInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);


			firstNameInput.getEditText().setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						hideKeyboard();
						continueClicked();
						handled = true;
					}
					return handled;
				}
			});

			lastNameInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			lastNameInput.getEditText().setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						firstNameInput.requestFocus();
						handled = true;
					}
					return handled;
				}
			});

			cashbackCardInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			cashbackCardInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
			cashbackCardInput.getEditText().setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						// If no salutation is chosen yet, the keyboard is hidden and the picker
						// opens instead of moving on to the last name.
						if(!validateSalutation()){
							hideKeyboard();
							showSalutationPicker();
						} else{
							lastNameInput.getEditText().requestFocus();
						}
						handled = true;
					}
					return handled;
				}
			});

			countryInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCountrySelection();
				}
			});

			continueButton = (Button) view.findViewById(R.id.btnContinue);
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					continueClicked();
				}
			});

			promoText = (TextView) view.findViewById(R.id.tvPromo);

			Log.d("CustomerEnterData", "onCreateView");
			// A card number already in the model counts as valid without a server check. Otherwise
			// the promo text is shown and the card field takes focus for manual entry.
			if(crmViewModel.getRegisterCustomerData().getCardNumber() == null){
				if(promoText != null){
					promoText.setVisibility(View.VISIBLE);
				}
				cashbackCardInput.getEditText().requestFocus();
			} else{
				cashbackCardInput.setInput(crmViewModel.getRegisterCustomerData().getCardNumber());
				if(promoText != null){
					promoText.setVisibility(View.GONE);
				}
				cashbackCardInput.setStatus(0);
				cashbackCardValid = true;
			}

			// setResources restores the saved inputs before the text watchers are added on the
			// next lines, so those restored values are set before this fragment starts watching
			// the fields.
			setResources(view);
			cashbackCardInput.getEditText().addTextChangedListener(this);
			firstNameInput.getEditText().addTextChangedListener(this);
			lastNameInput.getEditText().addTextChangedListener(this);
			// The salutation is only chosen through the picker opened by clicking the input, never
			// by typing.
			salutationInput.getEditText().setEnabled(false);

			Log.e("EnterData", "Ladezeit: "+String.valueOf(new Date().getTime() - time)+"ms");
		}return view;
	}

	/**
	 * Returns the language-selection lock flag from UserManager.
	 */
	protected boolean isIndianDealer() {
		return UserManager.getInstance(getActivity()).isLanguageSelectionLock();
	}

	/**
	 * Re-runs the name, salutation and country validators so that every failing field is marked,
	 * not just the first. The card flag is not recomputed here: an empty card field only gets its
	 * error status, and otherwise the value stored by the focus callback is used.
	 */
	protected boolean checkAll() {
		firstNameValid = validateFirstName();
		lastNameValid = validateLastName();
		salutationValid = validateSalutation();
		if (cashbackCardInput.getInput().length() < 1) {
			validateCashbackCardInput(true);
		}
		countryValid = validateCountry();

		// registrationInfoLoaded is part of the result, so the first tap on a fully valid form
		// still returns false until the server information has arrived.
		return firstNameValid && lastNameValid && cashbackCardValid && countryValid && salutationValid && registrationInfoLoaded;
	}

	protected void continueClicked() {
		if (checkAll()) {
			saveRegistrationData();
			listener.onSubmit(5, crmViewModel);
		} else if (!registrationInfoLoaded) {

			// The success callback of this load runs checkAll again and submits by itself, so the
			// user does not need to tap a second time.
			loadRegisterInformation();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Returning from country selection changes which regions, districts, salutations, address
		// and phone data are valid, so all of them are cleared before the form is rebuilt.
		// requestCode and resultCode are not checked.
		crmViewModel.setDistricts(null);
		crmViewModel.setRegions(null);
		crmViewModel.setSalutations(null);

		crmViewModel.getRegisterCustomerData().setStreet(null);
		crmViewModel.getRegisterCustomerData().setStreet2(null);
		crmViewModel.getRegisterCustomerData().setCity(null);
		crmViewModel.getRegisterCustomerData().setDistrict(null);
		crmViewModel.getRegisterCustomerData().setRegion(null);
		crmViewModel.getRegisterCustomerData().setPoBox(false);
		crmViewModel.getRegisterCustomerData().setZip(null);
		crmViewModel.getRegisterCustomerData().setPersonalId(null);
		crmViewModel.getRegisterCustomerData().setPhoneNumber(null);

		setResources(fragmentView);
		// true keeps the chosen salutation if the new list contains one with the same id, and
		// clears any selected region.
		loadRegionsAndSalutations(true);
		super.onActivityResult(requestCode, resultCode, data);

	}


	/**
	 * Writes the inputs into the shared view model. It is called before submitting and before
	 * leaving for country selection, so restoreRegistrationData can bring the values back.
	 */
	private void saveRegistrationData() {
		UserManager userManager = UserManager.getInstance(getActivity());

		crmViewModel.getRegisterCustomerData().setSalutation(selectedSalutation);
		crmViewModel.getRegisterCustomerData().setCardNumber(cashbackCardInput.getInput());
		crmViewModel.getRegisterCustomerData().setFirstName(firstNameInput.getInput());
		crmViewModel.getRegisterCustomerData().setLastName(lastNameInput.getInput());
		// The country and culture from the user settings are copied only when they are not a
		// forbidden registration country.
		if(!ValmeriaHelper.isForbiddenRegistrationCountry(getActivity())){
			crmViewModel.getRegisterCustomerData().setRegistrationCountryID(userManager.getCountryId());
			crmViewModel.getRegisterCustomerData().setRegistrationCultureID(userManager.getCultureId());
		}
		crmViewModel.setCardInputMode(cardInputMode);
		// Recording max step 1 makes later calls to restoreRegistrationData run the validators
		// (see STEP).
		crmViewModel.setMaxStep(1);
	}

	/**
	 * Copies the model values back into the inputs. setResources calls it, so it runs on view
	 * creation and again after country selection.
	 */
	private void restoreRegistrationData() {
		selectedSalutation = crmViewModel.getRegisterCustomerData().getSalutation();
		cashbackCardInput.setInput(crmViewModel.getRegisterCustomerData().getCardNumber());
		lastNameInput.setInput(crmViewModel.getRegisterCustomerData().getLastName());
		firstNameInput.setInput(crmViewModel.getRegisterCustomerData().getFirstName());

		updateSalutationInput();
		if(crmViewModel.getMaxStep() >= STEP){
			validateFirstName();
			validateLastName();
			validateSalutation();
		}
	}


	@Override
	protected void setResources(View view) {
		super.setResources(view);

		ColorProvider.getPrimaryDarkColor(getContext());

		// Restoring comes first so that the promo and country logic below works on the restored
		// model.
		restoreRegistrationData();


		ResourceManager resourceManager = ResourceManager.getInstance(getActivity());

		cashbackCardInput.setLabel(resourceManager.getString(R.string.LABEL_CASHBACK_CARD_NUMBER));
		cashbackCardInput.setIcon("!");
		lastNameInput.setLabel(resourceManager.getString(R.string.LABEL_LASTNAME));
		firstNameInput.setLabel(resourceManager.getString(R.string.LABEL_FIRSTNAME));
		salutationInput.setLabel(resourceManager.getString(R.string.LABEL_SALUTATION));

		countryInput.setLabel(resourceManager.getString(R.string.LABEL_SELECT_COUNTRY));

		// The promo text is visible only when no card number was prefilled. In that case the small
		// card image is used with the manual-entry hint; otherwise the large image is used. Both
		// images appear only in the main registration activity.
		if(promoText != null){
			if(promoText.getVisibility() == View.VISIBLE){
				promoText.setText(resourceManager.getString(R.string.INFO_BLUE_LIGHT_MANUAL_ENTRY));
				promoText.setTypeface(resourceManager.getOpenSansRegular());
				promoText.setTextColor(ColorProvider.getPrimaryDarkColor(getContext()));
				if(getActivity() instanceof CustomerRegistrationMainActivity){
					promoImage = (ImageView) view.findViewById(R.id.ivPromoSmall);
					if(promoImage != null){
						promoImage.setVisibility(View.VISIBLE);
						// The branded card design is loaded only when the dealer summary and its
						// dealer info exist; the placeholder shows until Picasso finishes.
						if(getAuthDealerSummary() != null && getAuthDealerSummary().getDealerInfo() != null)
							Picasso.with(getActivity())
									.load(getAuthDealerSummary().getDealerInfo().getFullBrandedCashBackCardDesign())
									.placeholder(R.drawable.ic_placeholder_cachbackcard)
									.into(promoImage);
					}
				}
			}	else if(getActivity() instanceof CustomerRegistrationMainActivity){
				promoImage = (ImageView) view.findViewById(R.id.ivPromo);
				if(promoImage != null){
					promoImage.setVisibility(View.VISIBLE);
					Log.i("EnterData", "Measured height: "+promoImage.getMeasuredHeight());
					if(getAuthDealerSummary() != null && getAuthDealerSummary().getDealerInfo() != null)
						Picasso.with(getActivity())
								.load(getAuthDealerSummary().getDealerInfo().getFullBrandedCashBackCardDesign())
								.placeholder(R.drawable.ic_placeholder_cachbackcard)
								.into(promoImage);
				}
			}
		}

		continueButton.setText(resourceManager.getString(R.string.BUTTON_NEXT));
		setBtnBackground(continueButton);

		continueButton.setTypeface(resourceManager.getOpenSansSemibold());

		UserManager userManager = UserManager.getInstance(getActivity());
		// The country block runs only when UserManager has a country id and a flag URL and the
		// country is permitted. Otherwise the country input stays empty and validateCountry fails
		// on continue.
		if(userManager != null && userManager.getCountryId() != null && userManager.getCountryFlagUrl() != null && !ValmeriaHelper.isForbiddenRegistrationCountry(userManager.getCountryId())){
			countryId = userManager.getCountryId();
			countryFlagUrl = userManager.getCountryFlagUrl();
			countryInput.setInput(countryId);
			crmViewModel.getRegisterCustomerData().setRegistrationCountryID(countryId);
			crmViewModel.getRegisterCustomerData().setRegistrationCultureID(userManager.getCultureId());
			// The phone prefix is derived from the country only while it is unset.
			// openCountrySelection clears it, so a new country gets its own prefix here.
			if(crmViewModel.getRegisterCustomerData().getPhonePredial() == null){
				crmViewModel.getRegisterCustomerData().setPhonePredial(ValmeriaHelper.getPhonePrefix(countryId, getContext()));
				crmViewModel.getRegisterCustomerData().setPreDialCountryID(countryId);
			}
			countryValid = validateCountry();

			Picasso.with(getActivity()).load(countryFlagUrl).into(countryInput.getImageView());

			countryInput.getImageView().setVisibility(View.VISIBLE);
			// Salutations and regions are fetched only when none are cached in the view model.
			// This call passes false, so nothing already chosen is re-matched.
			if(crmViewModel.getSalutations() == null || crmViewModel.getSalutations().size() < 1){
				loadRegionsAndSalutations(false);
			}
		}

	}

	/**
	 * An empty field fails with the error animation. The method also stores the result in
	 * firstNameValid, so callers that ignore the return value still update the flag.
	 */
	private boolean validateFirstName() {
		boolean valid = false;

		if(firstNameInput.getInput().length() < 1){
			firstNameInput.setStatus(2);
			firstNameValid = false;
			animateFaultyInput(firstNameInput);
		}
		else {
			valid = true;
			firstNameInput.setStatus(1);
			firstNameValid = true;
		}
		return valid;
	}

	private boolean validateLastName() {
		boolean valid = false;
		if(lastNameInput.getInput().length() < 1){
			lastNameInput.setStatus(2);
			lastNameValid = false;
			animateFaultyInput(lastNameInput);
		}
		else{
			valid = true;
			lastNameInput.setStatus(1);
			lastNameValid = true;
		}
		return valid;
	}

	/**
	 * The card number must fully match the helper's pattern. With showErrors false only the match
	 * result is returned and the input's status is left alone.
	 */
	private boolean validateCashbackCardInput(boolean showErrors) {
		boolean cashbackCardInputValid = ValmeriaHelper.getCashbackCardNumberValidationPattern().matcher(cashbackCardInput.getInput()).matches();
		if(cashbackCardInputValid && showErrors){
			cashbackCardInput.setStatus(1);
		} else if(!cashbackCardInputValid && showErrors){
			animateFaultyInput(cashbackCardInput);
			cashbackCardInput.setStatus(2);
		}
		return cashbackCardInputValid;
	}

	/**
	 * The card number is sent to the server only after the local pattern check passes, and the
	 * callbacks set the status and cashbackCardValid. The method itself returns false in every
	 * path.
	 */
	private boolean validateCashbackCard() {
		if (validateCashbackCardInput(false)) {
			// Dealer number 0 is sent when there is no dealer summary or its number is 0.
			long premiumUserID = 0;
			if (getAuthDealerSummary() != null && getAuthDealerSummary().getDealerNumber() != 0) {
				premiumUserID = getAuthDealerSummary().getDealerNumber();
			}
			MTermManager.getInstance(getActivity()).validateCashbackCardNumber(new IDataManagerListener() {

				@Override
				public void onRequestSucceeded(BaseResponse response) {
					cashbackCardInput.setStatus(1);
					cashbackCardValid = true;

				}

				@Override
				public void onRequestFailed(BaseResponse response) {
					animateFaultyInput(cashbackCardInput);
					cashbackCardInput.setStatus(2);
					cashbackCardValid = false;
					String str = response.getResultMessage();
					// The error dialog appears only when the server gives a non-empty message; the
					// field is marked as failed either way.
					if (!Helper.isNullOrEmpty(str))
						showErrorDialog(str);
				}
			}, cashbackCardInput.getInput(), premiumUserID);
		} else {
			animateFaultyInput(cashbackCardInput);
			cashbackCardInput.setStatus(2);
		}
		return false;
	}


	/**
	 * The check reads the country from UserManager, not from the text in countryInput. An empty id
	 * or a forbidden registration country fails.
	 */
	private boolean validateCountry() {
		String strCountry = UserManager.getInstance(getActivity()).getCountryId();
		boolean valid = false;
		if(!Helper.isNullOrEmpty(strCountry) && !ValmeriaHelper.isForbiddenRegistrationCountry(strCountry)){
			valid = true;
		}
		if(valid){
			countryInput.setStatus(1);
			return true;
		}else{
			countryInput.setStatus(2);
			animateFaultyInput(countryInput);
			return false;
		}
	}

	private boolean validateSalutation() {
		if(selectedSalutation != null){
			salutationInput.setStatus(1);
			return true;
		} else{
			salutationInput.setStatus(2);
			animateFaultyInput(salutationInput);
			return false;
		}
	}


	/**
	 * The dealer number and cooperation type come from the fragment's authDealerSummary, or from
	 * UserManager's stored dealer when that summary is null. The country and culture always come
	 * from the view model.
	 */
	private void loadRegisterInformation() {
		Log.d("CustomerRegistrationEnterDataFragment", "tries to load RegisterInformation");
		long premiumUserId;
		int cooperationTypeID;
		String registrationCountryID;
		String registrationCultureId;
		if (authDealerSummary == null) {
			AuthenticatedDealerSummary ads = UserManager.getInstance(getContext()).getDealer();
			premiumUserId = ads.getDealerNumber();
			cooperationTypeID = ads.getCooperationTypeIDInt();
			registrationCountryID = crmViewModel.getRegisterCustomerData().getRegistrationCountryID();
			registrationCultureId = crmViewModel.getRegisterCustomerData().getRegistrationCultureID();
		} else {
			premiumUserId = authDealerSummary.getDealerNumber();
			cooperationTypeID = authDealerSummary.getCooperationTypeIDInt();
			registrationCountryID = crmViewModel.getRegisterCustomerData().getRegistrationCountryID();
			registrationCultureId = crmViewModel.getRegisterCustomerData().getRegistrationCultureID();
		}
		// Nothing happens while a request is running or when no registration country is stored in
		// the model, so repeated taps do not stack requests.
		if (!loadingRegistrationInfo && registrationCountryID != null) {
			showProgressDialog(ResourceManager.getInstance(getActivity()).getString(R.string.PROGRESS_TITLE), ResourceManager.getInstance(getActivity()).getString(R.string.PROGRESS_TITLE), null);
			loadingRegistrationInfo = true;
			Log.d("CustomerRegistrationEnterDataFragment", "START to load RegisterInformation");

			MTermManager.getInstance(getContext()).getRegisterCustomerInformation(new IDataManagerListener() {

				@Override
				public void onRequestSucceeded(BaseResponse response) {
					// Only a RegisterCustomerInformationResponse marks the information as loaded
					// and copies the agreement, e-sign and lottery settings into the registration
					// data.
					if(response instanceof RegisterCustomerInformationResponse) {
						registrationInfoLoaded = true;
						loadingRegistrationInfo = false;
						crmViewModel.getRegisterCustomerData().setAdditionalTermsOfUseAgreementValmeria(((RegisterCustomerInformationResponse) response).isAdditionalAgreementText);
						crmViewModel.getRegisterCustomerData().setEsignCountry(((RegisterCustomerInformationResponse) response).isEsign);
						if (((RegisterCustomerInformationResponse) response).lotteryInfo != null){
							crmViewModel.getRegisterCustomerData().setLotteryActive(((RegisterCustomerInformationResponse) response).lotteryInfo.isLotteryActive());
							crmViewModel.getRegisterCustomerData().setTextToDisplayForLottery(((RegisterCustomerInformationResponse) response).lotteryInfo.getTranslatedString());
							crmViewModel.getRegisterCustomerData().setPdfUrlForLottery(((RegisterCustomerInformationResponse) response).lotteryInfo.getPdfUrl());
						}
						// The checks are repeated because the user's tap on continue was answered
						// with this load; when they pass, the step is submitted as if continue had
						// succeeded.
						if (checkAll()) {
							saveRegistrationData();
							listener.onSubmit(5, crmViewModel);
						}
					}
					hideProgressDialog();
				}

				@Override
				public void onRequestFailed(BaseResponse response) {
					registrationInfoLoaded = false;
					loadingRegistrationInfo = false;
					hideProgressDialog();
					showErrorDialog(response.getResultMessage());
				}
			}, premiumUserId, registrationCultureId, registrationCountryID, cooperationTypeID);
		}
	}

	/**
	 * The salutation input gets status 3 while loading and 0 when loading ends, whether the
	 * request succeeds or fails. For a forbidden registration country no request is sent.
	 */
	private void loadRegionsAndSalutations(final boolean keepSelection) {
		salutationInput.setStatus(3);
		if(ValmeriaHelper.isForbiddenRegistrationCountry(getActivity())){
			salutationInput.setStatus(0);
		} else{
			CRManager.getInstance(getActivity()).getRegionsAndSalutations(new IDataManagerListener() {

				@Override
				public void onRequestSucceeded(BaseResponse response) {
					salutationInput.setStatus(0);
					GetRegionsAndSalutationsResponse regionsAndSalutationsResponse = (GetRegionsAndSalutationsResponse) response;
					if(regionsAndSalutationsResponse.getSalutations() != null && regionsAndSalutationsResponse.getSalutations().size() > 0){
						crmViewModel.setSalutations(regionsAndSalutationsResponse.getSalutations());
						crmViewModel.getRegisterCustomerData().setAdditionalTermsOfUseAgreementValmeria(regionsAndSalutationsResponse.isAdditionalTermsOfUseAgreementValmeria());
						crmViewModel.getRegisterCustomerData().setEsignCountry(regionsAndSalutationsResponse.isEsignCountry());
						// The fresh list holds new objects, so the previous choice is matched by
						// id. The loop does not stop at a hit, so the last matching entry wins.
						// With no match the choice is cleared, and the field is validated again
						// either way.
						if(keepSelection && selectedSalutation != null){
							boolean mached = false;
							for(Salutation salutation : regionsAndSalutationsResponse.getSalutations()){
								if(salutation.getId() == selectedSalutation.getId()){
									mached =true;
									selectedSalutation = salutation;
									updateSalutationInput();
								}
							}
							if(!mached){
								selectedSalutation = null;
								updateSalutationInput();
							}
							validateSalutation();
						}
					}
					else{
						// An empty salutation or region list is treated like a failure, which here
						// only resets the input's status. The other list is still processed.
						onRequestFailed(response);
					}
					if(regionsAndSalutationsResponse.getRegions() != null && regionsAndSalutationsResponse.getRegions().size() > 0){
						crmViewModel.setRegions(regionsAndSalutationsResponse.getRegions());
						// With keepSelection, a region chosen earlier is dropped because it
						// belonged to the old country.
						if(keepSelection && crmViewModel.getRegisterCustomerData().getRegion() != null){
							crmViewModel.getRegisterCustomerData().setRegion(null);
						}
					}
					else{
						onRequestFailed(response);
					}
				}

				@Override
				public void onRequestFailed(BaseResponse response) {
					salutationInput.setStatus(0);
				}
			}, UserManager.getInstance(getActivity()).getCountryId(),UserManager.getInstance(getActivity()).getCultureId() );
		}
	}

	private void updateSalutationInput() {
		// A null selection shows an empty string, so a cleared choice also clears the displayed
		// text.
		salutationInput.setInput(selectedSalutation != null ? selectedSalutation.getSalutation() : "");
	}

	private void showSalutationPicker() {
		List<Salutation> salutations = crmViewModel.getSalutations();
		// Without cached salutations the tap only starts loading them and no picker opens; the
		// user has to tap again once they have arrived.
		if(salutations == null){
			loadRegionsAndSalutations(false);
		} else{
			// The salutations are copied into a new list of IListable because a List<Salutation>
			// cannot be passed where an ArrayList<IListable> is expected.
			ArrayList<IListable> list = new ArrayList<>();
			for(IListable item : salutations){
				list.add(item);
			}
			genericListFragment = GenericListFragment.newInstance(R.string.LABEL_SALUTATION, list);
			genericListFragment.setElementPickedListener(new GenericListFragment.ElementPickedListener() {
				@Override
				public void onElementPicked(IListable element) {
					selectedSalutation = (Salutation)element;
					updateSalutationInput();
					validateSalutation();
					// After a pick, focus moves to the last name only when that field is still
					// empty.
					if(lastNameInput.getInput() == null || lastNameInput.getInput().length() < 1){
						lastNameInput.getEditText().requestFocus();
					}
				}
			});
			genericListFragment.show(getFragmentManager(), "salutation");
		}
	}

	private void openCountrySelection(){
		// Change Language
		crmViewModel.getRegisterCustomerData().setPhonePredial(null);
		crmViewModel.getRegisterCustomerData().setPreDialCountryID(null);
		registrationInfoLoaded = false;
		saveRegistrationData();

		Intent intent = new Intent(getActivity(), CultureSelectionActivity.class);
		Helper.hideKeyboard(getActivity());

		// The view model is handed to the hosting activity through tempCrmViewModel. The extra
		// tells the selection screen which of the two hosts started it.
		if(getActivity() instanceof CustomerRegistrationMainActivity){
			((CustomerRegistrationMainActivity)getActivity()).tempCrmViewModel = crmViewModel;
			intent.putExtra("isMrmLanguageSelectionSmartphone", false);
		} else if(getActivity() instanceof CustomerRegistrationSmartphoneActivity){
			((CustomerRegistrationSmartphoneActivity)getActivity()).tempCrmViewModel = crmViewModel;
			intent.putExtra("isMrmLanguageSelectionSmartphone", true);
		}
		intent.putExtra("REQUEST_CODE", 5);
		intent.putExtra("isMrmLanguageSelection", true);
		intent.putExtra("isOngoingRegistration", true);
		startActivityForResult(intent, CustomerRegistrationMainActivity.REQUEST_CODE_REGISTRATION_STARTED);
	}


	@Override
	public boolean needsBack() {
		// Back needs custom handling only while no card number is stored, or when the registration
		// data is missing.
		return (crmViewModel.getRegisterCustomerData() == null) || (Helper.isNullOrEmpty(crmViewModel.getRegisterCustomerData().getCardNumber()));
	}


	@Override
	public void onBack() {
		// With camera permission the flow returns to scanning with the stored country cleared.
		// Without it, the hosting activity restarts the registration.
		if ((new RuntimePermissionHelper(getActivity())).isCameraGranted()) {
			cardInputMode = "Scan";
			crmViewModel.getRegisterCustomerData().setRegistrationCountryID(null);
			listener.onSubmit(1, crmViewModel);
		} else {
			if (getActivity() instanceof CustomerRegistrationMainActivity){
				((CustomerRegistrationMainActivity)getActivity()).restartRegistration();
			}else if (getActivity() instanceof CustomerRegistrationSmartphoneActivity){
				((CustomerRegistrationSmartphoneActivity)getActivity()).restartRegistration();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("SmartPhoneActivity", "on Resume Customer Enter Data");
		// The road map is set again on resume because another screen may have changed it while
		// this fragment was not showing.
		if(getActivity() instanceof CustomerRegistrationSmartphoneActivity){
			Log.d("SmartPhoneActivity", "on Resume Customer trying to update roadmap now");
			((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(2, fragmentView);
		}

		// On the smartphone flow, when the card field is empty and scanning was not skipped, an
		// error banner in the wrong-input color and a toast with the manual-entry hint are shown.
		if(	isCRMViewModelNotNull(crmViewModel) && crmViewModel.getRegisterCustomerData().getCardNumber() == null) {
			if (getActivity() instanceof CustomerRegistrationSmartphoneActivity && !((CustomerRegistrationSmartphoneActivity) getActivity()).skippedScanning) {
				ResourceManager rm = ResourceManager.getInstance(getActivity());
				showErrorNotification(rm.getString(R.string.ERROR_CARD_EMPTY));
                TextView errorNotification = (TextView) getView().findViewById(R.id.tvErrorNotification);
                if (errorNotification != null) {
                    errorNotification.setBackgroundColor(ColorProvider.getWrongInputColor(getContext()));
                }
                Toast.makeText(getActivity(), rm.getString(R.string.INFO_BLUE_LIGHT_MANUAL_ENTRY), Toast.LENGTH_LONG).show();
            }
        }
    }
}
