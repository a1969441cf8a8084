package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationAddressFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.provider.dataobjects.GetCityForZipAndCountryIDResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.ReadonlyRegistrationInput;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;

/**
 * Address step for Mexico (group F): street, postcode, city, colonia and the state, picked from
 * the regions. A valid postcode fills in its city from the service. The colonia is stored as the
 * second address line; the India page (G) has the same fields with an optional second line.
 */
public class CustomerRegistrationAddressFFragment extends BaseCustomerRegistrationAddressFragment
{
    private ReadonlyRegistrationInput regionInput;
    private RegistrationInput secondLine;

    protected int getLayoutId()
    {
        return R.layout.fragment_crm_address_f;
    }

    /**
     * The colonia: required, labelled as such.
     */
    protected RegistrationInput findSecondLine(View rootview)
    {
        riColony = (RegistrationInput) rootview.findViewById(R.id.riColony);
        return riColony;
    }

    protected int getSecondLineLabel()
    {
        return R.string.LABEL_COLONY;
    }

    protected boolean isSecondLineRequired()
    {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(getLayoutId(), container, false);
        if (!checkIfCRMViewModelIsStillPresent()) {
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- " + getClass().getSimpleName());
        } else {
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(6, rootview);
                rootview.setOnTouchListener(((CustomerRegistrationSmartphoneActivity) getActivity()).swipeListener);
            }

            riAutoComplete = (RegistrationInputAutoComplete) rootview.findViewById(R.id.riStreet);
            secondLine = findSecondLine(rootview);
            riZip = (RegistrationInput) rootview.findViewById(R.id.riZip);
            riCity = (RegistrationInput) rootview.findViewById(R.id.riCity);
            regionInput = (ReadonlyRegistrationInput) rootview.findViewById(R.id.riRegion);

            regionInput.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectRegion();
                }
            });
            validateOnFocusLoss(riAutoComplete, riAutoComplete.getEditText());
            validateOnFocusLoss(riZip, riZip.getEditText());
            validateOnFocusLoss(riCity, riCity.getEditText());
            if (isSecondLineRequired()) {
                validateOnFocusLoss(secondLine, secondLine.getEditText());
            }

            // Base setup runs before setResources, which loads stored data into the inputs; the
            // text watchers come last so loading does not fire them.
            super.onCreateView(rootview);
            setResources(rootview);

            riAutoComplete.getEditText().addTextChangedListener(this);
            secondLine.getEditText().addTextChangedListener(this);
            riZip.getEditText().addTextChangedListener(this);
            riCity.getEditText().addTextChangedListener(this);
        }
        return rootview;
    }

    @Override
    protected void completeRegistration()
    {
        if (getActivity() instanceof CustomerRegistrationMainActivity && validateAll()) {
            storeCustomerData();
            super.completeRegistration();
        }
    }

    @Override
    protected void storeCustomerData()
    {
        super.storeCustomerData();
        crmViewModel.getRegisterCustomerData().setStreet(riAutoComplete.getInput());
        crmViewModel.getRegisterCustomerData().setStreet2(secondLine.getInput());
        crmViewModel.getRegisterCustomerData().setZip(riZip.getInput());
        crmViewModel.getRegisterCustomerData().setCity(riCity.getInput());
        crmViewModel.getRegisterCustomerData().setRegion(region);
    }

    @Override
    protected void loadCustomerData()
    {
        super.loadCustomerData();
        riAutoComplete.setInput(crmViewModel.getRegisterCustomerData().getStreet());
        secondLine.setInput(crmViewModel.getRegisterCustomerData().getStreet2());
        riZip.setInput(crmViewModel.getRegisterCustomerData().getZip());
        riCity.setInput(crmViewModel.getRegisterCustomerData().getCity());
        region = crmViewModel.getRegisterCustomerData().getRegion();

        // Stored values are only marked once the flow has reached this step.
        if (crmViewModel.getMaxStep() >= STEP) {
            validateAll();
        }
    }

    @Override
    protected void setResources(View rootview)
    {
        super.setResources(rootview);
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        riAutoComplete.setLabel(rm.getString(R.string.LABEL_STREET));
        secondLine.setLabel(rm.getString(getSecondLineLabel()));
        riZip.setLabel(rm.getString(R.string.LABEL_ZIP));
        riCity.setLabel(rm.getString(R.string.LABEL_CITY));
        regionInput.setLabel(rm.getString(R.string.LABEL_REGION));
        riAutoComplete.setIcon(ICON_ADDRESS);
        secondLine.setIcon(ICON_ADDRESS);
        riZip.setIcon(ICON_ADDRESS);
        riCity.setIcon(ICON_ADDRESS);
    }

    /**
     * Asks the service for the city of the postcode and fills it in when one is known; an unknown
     * postcode leaves the city as it is.
     */
    @Override
    protected void loadCityFromZip(RegistrationInput zipView, final RegistrationInput cityView)
    {
        MTermManager.getInstance(getActivity()).getCityForZipAndCountryID(new DataManager.IDataManagerListener()
        {
            @Override
            public void onRequestSucceeded(BaseResponse response)
            {
                String city = ((GetCityForZipAndCountryIDResponse) response).getCity();
                if (!city.isEmpty()) {
                    cityView.setInput(city);
                    validate(cityView);
                }
            }

            @Override
            public void onRequestFailed(BaseResponse response)
            {
                Log.d(this, "no city for the postcode");
            }
        }, zipView.getInput(), crmViewModel.getRegisterCustomerData().getRegistrationCountryID());
    }

    @Override
    protected void updateRegion()
    {
        regionInput.setInput(region != null ? region.getTitle() : "");
    }

    @Override
    protected boolean checkRegion()
    {
        return validate(regionInput);
    }

    @Override
    public void checkAll()
    {
        validateAll();
    }

    @Override
    public void continueClicked()
    {
        if (validateAll()) {
            storeCustomerData();
            listener.onSubmit(7, crmViewModel);
        }
    }

    /**
     * Runs every check with the non-short-circuit &, so all faulty fields are marked at once.
     */
    private boolean validateAll()
    {
        return validate(riAutoComplete) & validate(riZip) & validate(riCity) & validate(regionInput)
                & (!isSecondLineRequired() || validate(secondLine));
    }

    /**
     * Marks one input valid or faulty: the street needs at least two characters, postcode, city
     * and a required second line some text, the state a selection. A valid postcode also looks up
     * its city. With
     * OPTIONAL_ADRESSFIELDS set every input passes unmarked.
     */
    private boolean validate(View input)
    {
        if (ConfigSettings.OPTIONAL_ADRESSFIELDS) {
            return true;
        }
        boolean valid;
        if (input == riAutoComplete) {
            valid = riAutoComplete.getInput().length() > 1;
            riAutoComplete.setStatus(valid ? 1 : 2);
        } else if (input == regionInput) {
            valid = region != null;
            regionInput.setStatus(valid ? 1 : 2);
        } else {
            RegistrationInput text = (RegistrationInput) input;
            valid = text.getInput().length() > 0;
            text.setStatus(valid ? 1 : 2);
            if (valid && text == riZip) {
                loadCityFromZip(riZip, riCity);
            }
        }
        if (!valid) {
            animateFaultyInput(input);
        }
        return valid;
    }

    private void validateOnFocusLoss(final View input, EditText editText)
    {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (!hasFocus) {
                    validate(input);
                }
            }
        });
    }
}
