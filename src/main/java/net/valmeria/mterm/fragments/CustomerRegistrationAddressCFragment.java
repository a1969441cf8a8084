/*
 * Drives an address page of the customer registration flow with street, zip, city and an ID input,
 * and validates each field when it loses focus and again, all together, before moving on.
 * onCreateView binds the inputs and listeners, then setResources fills them from the shared view
 * model through loadCustomerData. continueClicked and completeRegistration run all four validators
 * and copy the inputs back into the view model through storeCustomerData. Only then do they hand
 * over to the listener or the base class. The validity flags are written both inside the
 * validators and from their return values.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationAddressFragment;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;

public class CustomerRegistrationAddressCFragment extends BaseCustomerRegistrationAddressFragment
{
    /**
     * Validity flags for the four inputs. The validators set them only when address fields are not
     * optional, and continueClicked and completeRegistration overwrite them with the validators'
     * return values.
     */
    private boolean streetValid = false;
    private boolean zipValid = false;
    private boolean cityValid = false;
    private boolean idValid = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The view is inflated and returned even when the view model is gone; in that case no
        // input is bound and no listener is registered.
        View rootview = inflater.inflate(R.layout.fragment_crm_address_c, container, false);
        if (!checkIfCRMViewModelIsStillPresent()) {
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- CustomerRegistrationAddress C Fragment");
        } else {
            // Only the smartphone activity gets the roadmap step and the swipe handling; other
            // hosts skip both.
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(6, rootview);
                rootview.setOnTouchListener(((CustomerRegistrationSmartphoneActivity) getActivity()).swipeListener);
            }

            riAutoComplete = (RegistrationInputAutoComplete) rootview.findViewById(R.id.riStreet);
            riZip = (RegistrationInput) rootview.findViewById(R.id.riZip);
            riCity = (RegistrationInput) rootview.findViewById(R.id.riCity);
            riId = (RegistrationInput) rootview.findViewById(R.id.riId);

            // Each input is validated when it loses focus, so its status updates as the user moves
            // to the next field rather than on every keystroke.
            riAutoComplete.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus) {
                        validateStreet();
                    }
                }
            });
            riZip.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus) {
                        validateZip();
                    }
                }
            });
            riCity.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                        validateCity();
                }
            });
            riId.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                        validateId();
                }
            });
            // Base setup runs before setResources, which loads stored data and labels into the
            // inputs bound above.
            super.onCreateView(rootview);
            setResources(rootview);

            // Text watchers are registered after setResources, so the setInput calls made while
            // loading stored data run before this fragment is watching.
            riCity.getEditText().addTextChangedListener(this);
            riId.getEditText().addTextChangedListener(this);
            riAutoComplete.getEditText().addTextChangedListener(this);
            riZip.getEditText().addTextChangedListener(this);
        }
        return rootview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void completeRegistration()
    {
        // Only the main activity completes from this page; on any other host the call does
        // nothing.
        if (getActivity() instanceof CustomerRegistrationMainActivity) {
            restartCountdown();
            // Each validator runs in its own statement, so every faulty field gets its status and
            // animation, not just the first one, and the test below then needs all four.
            streetValid = validateStreet();
            zipValid = validateZip();
            cityValid = validateCity();
            idValid = validateId();

            if (cityValid && idValid && streetValid && zipValid) {
                storeCustomerData();
                super.completeRegistration();
            }
        }
    }

    @Override
    protected void storeCustomerData()
    {
        // Copies the inputs into the shared registration data after the base class has stored its
        // part.
        super.storeCustomerData();
        crmViewModel.getRegisterCustomerData().setStreet(riAutoComplete.getInput());
        crmViewModel.getRegisterCustomerData().setZip(riZip.getInput());
        crmViewModel.getRegisterCustomerData().setCity(riCity.getInput());
        // An empty or null ID is stored as null rather than as an empty string.
        if (Helper.isNullOrEmpty(riId.getInput())) {
            crmViewModel.getRegisterCustomerData().setPersonalId(null);
        } else {
            crmViewModel.getRegisterCustomerData().setPersonalId(riId.getInput());
        }
    }

    @Override
    protected void loadCustomerData()
    {
        super.loadCustomerData();
        riAutoComplete.setInput(crmViewModel.getRegisterCustomerData().getStreet());
        riZip.setInput(crmViewModel.getRegisterCustomerData().getZip());
        riCity.setInput(crmViewModel.getRegisterCustomerData().getCity());
        riId.setInput(crmViewModel.getRegisterCustomerData().getPersonalId());

        // Stored values are validated on load only once the view model's max step is at least 3;
        // below that no validator runs here.
        if (crmViewModel.getMaxStep() >= 3) {
            validateStreet();
            validateZip();
            validateCity();
            validateId();
        }
    }

    @Override
    protected void setResources(View rootview)
    {
        // Base resources come first, then stored data, then labels, so the labels are applied to
        // inputs that already hold their loaded values.
        super.setResources(rootview);
        loadCustomerData();
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        riAutoComplete.setLabel(rm.getString(R.string.LABEL_STREET));
        riZip.setLabel(rm.getString(R.string.LABEL_ZIP));
        riCity.setLabel(rm.getString(R.string.LABEL_CITY));
        riId.setLabel(rm.getString(R.string.LABEL_MRM_ID));

        // override default tax code type
        int idKeyboard = crmViewModel.getConfig().getRecommendedPersonalOrTaxIdKeyboard();
        // The configured keyboard type is OR-ed with the visible-password variation; for example
        // TYPE_CLASS_TEXT (0x1) becomes 0x91.
        riId.getEditText().setInputType(idKeyboard | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        riAutoComplete.setIcon("x");
        riCity.setIcon("x");
        riZip.setIcon("x");
    }

    /**
     * The street needs more than one character. "A" fails with status 2 and an animation, while
     * "Ab" passes with status 1. When address fields are optional the method returns true without
     * touching the status or the flag.
     */
    private boolean validateStreet()
    {
        if (!ConfigSettings.OPTIONAL_ADRESSFIELDS) {
            if (riAutoComplete.getInput().length() <= 1) {
                riAutoComplete.setStatus(2);
                streetValid = false;
                animateFaultyInput(riAutoComplete);
                return false;
            } else {
                riAutoComplete.setStatus(1);
                streetValid = true;
            }
        }
        return true;
    }

    private boolean validateZip()
    {
        if (!ConfigSettings.OPTIONAL_ADRESSFIELDS) {
            // Any non-empty zip passes; on success the zip and city inputs are handed to
            // loadCityFromZip.
            if (riZip.getInput().length() < 1) {
                riZip.setStatus(2);
                zipValid = false;
                animateFaultyInput(riZip);
                return false;
            } else {
                riZip.setStatus(1);
                zipValid = true;

                loadCityFromZip(riZip, riCity);
            }
        }
        return true;
    }

    private boolean validateCity()
    {
        if (!ConfigSettings.OPTIONAL_ADRESSFIELDS) {
            if (riCity.getInput().length() < 1) {
                riCity.setStatus(2);
                cityValid = false;
                animateFaultyInput(riCity);
                return false;
            } else {
                riCity.setStatus(1);
                cityValid = true;
            }
        }
        return true;
    }

    /**
     * When the ID is not required, it is marked status 1 and counted valid whatever was typed.
     * Otherwise the configured validator decides. If that validator accepts an empty input, the
     * field gets status 0 instead of 1 but still counts as valid.
     */
    private boolean validateId()
    {
        if (!ConfigSettings.OPTIONAL_ADRESSFIELDS) {
            if (!ValmeriaHelper.isIdRequired(getContext())) {
                idValid = true;
                riId.setStatus(1);
            } else if (!crmViewModel.getConfig().getPersonalOrTaxIdValidator().validate(riId.getInput())) {
                riId.setStatus(2);
                idValid = false;
                animateFaultyInput(riId);
                return false;
            } else {
                if (riId.getInput().isEmpty()) {
                    riId.setStatus(0);
                    idValid = true;
                } else {
                    riId.setStatus(1);
                    idValid = true;
                }
            }
        }
        return true;
    }

    /**
     * Reruns all four validators for their effect on the inputs; the returned results are ignored.
     */
    @Override
    public void checkAll()
    {
        validateStreet();
        validateZip();
        validateCity();
        validateId();
    }

    @Override
    public void continueClicked()
    {
        // Same checks as completeRegistration but without restarting the countdown. On success the
        // data is stored before the listener receives step 7 with the view model.
        streetValid = validateStreet();
        zipValid = validateZip();
        cityValid = validateCity();
        idValid = validateId();

        if (cityValid && streetValid && zipValid && idValid) {
            storeCustomerData();
            listener.onSubmit(7, crmViewModel);
        }
    }
}
