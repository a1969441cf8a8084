/*
 * Drives an address page of the customer registration flow with only street, zip and city. It
 * reuses the layout that also holds an ID input and hides that input. onCreateView binds the three
 * inputs and their focus-loss validation, and setResources loads stored values and labels. The
 * submit paths validate all three, store them in the shared view model and then move on. Nothing
 * here reads or writes a personal ID.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationAddressFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;

public class CustomerRegistrationAddressEFragment extends BaseCustomerRegistrationAddressFragment
{
    /**
     * Validity flags, set inside the validators only when address fields are required and
     * overwritten by their return values on submit.
     */
    private boolean streetValid = false;
    private boolean zipValid = false;
    private boolean cityValid = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the address C layout; its ID input is hidden below because this page does not
        // use it.
        View rootview = inflater.inflate(R.layout.fragment_crm_address_c, container, false);
        // When the view model is gone, the inflated view is returned with nothing bound.
        if (!checkIfCRMViewModelIsStillPresent()) {
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- CustomerRegistrationAddress E Fragment");
        } else {
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(6, rootview);
                rootview.setOnTouchListener(((CustomerRegistrationSmartphoneActivity) getActivity()).swipeListener);
            }

            if (rootview != null) {
                rootview.findViewById(R.id.riId).setVisibility(View.GONE);
            }

            riAutoComplete = (RegistrationInputAutoComplete) rootview.findViewById(R.id.riStreet);
            riZip = (RegistrationInput) rootview.findViewById(R.id.riZip);
            riCity = (RegistrationInput) rootview.findViewById(R.id.riCity);

            // Each field is validated when it loses focus.
            riAutoComplete.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                        validateStreet();
                }
            });
            riZip.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                        validateZip();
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
            // Base setup runs first, then stored data and labels, then the text watchers. This
            // order keeps the setInput calls made while loading ahead of the watchers.
            super.onCreateView(rootview);
            setResources(rootview);

            riCity.getEditText().addTextChangedListener(this);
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
        // Only the main activity completes here. All three validators run before the combined
        // test, so each faulty field is marked.
        if (getActivity() instanceof CustomerRegistrationMainActivity) {
            streetValid = validateStreet();
            zipValid = validateZip();
            cityValid = validateCity();

            if (cityValid && streetValid && zipValid) {
                storeCustomerData();
                super.completeRegistration();
            }
        }
    }

    @Override
    protected void storeCustomerData()
    {
        super.storeCustomerData();
        // Only the three address strings are copied on top of what the base class stores.
        crmViewModel.getRegisterCustomerData().setStreet(riAutoComplete.getInput());
        crmViewModel.getRegisterCustomerData().setZip(riZip.getInput());
        crmViewModel.getRegisterCustomerData().setCity(riCity.getInput());
    }

    @Override
    public void loadCustomerData()
    {
        super.loadCustomerData();
        riAutoComplete.setInput(crmViewModel.getRegisterCustomerData().getStreet());
        riZip.setInput(crmViewModel.getRegisterCustomerData().getZip());
        riCity.setInput(crmViewModel.getRegisterCustomerData().getCity());

        // Stored values are validated on load only once the max step is at least 3; below that no
        // validator runs here.
        if (crmViewModel.getMaxStep() >= 3) {
            validateStreet();
            validateZip();
            validateCity();
        }
    }

    @Override
    protected void setResources(View rootview)
    {
        // Stored data is loaded before labels and icons are set, and the base resources are
        // applied last.
        loadCustomerData();
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        riAutoComplete.setLabel(rm.getString(R.string.LABEL_STREET));
        riZip.setLabel(rm.getString(R.string.LABEL_ZIP));
        riCity.setLabel(rm.getString(R.string.LABEL_CITY));

        riAutoComplete.setIcon("x");
        riCity.setIcon("x");
        riZip.setIcon("x");
        super.setResources(rootview);
    }

    /**
     * The street needs more than one character. "A" fails with status 2 and an animation, while
     * "Ab" gets status 1. With optional address fields it returns true and leaves the status and
     * the flag alone.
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
            // Any non-empty zip passes, after which loadCityFromZip receives the zip and city
            // inputs.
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
            // The city needs at least one character.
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

    @Override
    public void checkAll()
    {
        // Rechecks all three fields for their marks; the results are dropped.
        validateStreet();
        validateZip();
        validateCity();
    }

    @Override
    public void continueClicked()
    {
        // On success the data is stored before the listener receives step 7 with the view model.
        streetValid = validateStreet();
        zipValid = validateZip();
        cityValid = validateCity();

        if (cityValid && streetValid && zipValid) {
            storeCustomerData();
            listener.onSubmit(7, crmViewModel);
        }
    }
}
