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
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.ReadonlyRegistrationInput;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;

/**
 * Address step for the United Arab Emirates (group A): street, city and the emirate, picked from
 * the regions. It uses the D layout without its zip field and address type radios, since the
 * emirates have no postcodes.
 */
public class CustomerRegistrationAddressAFragment extends BaseCustomerRegistrationAddressFragment
{
    private ReadonlyRegistrationInput regionInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.fragment_crm_address_d, container, false);
        if (!checkIfCRMViewModelIsStillPresent()) {
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- CustomerRegistrationAddress A Fragment");
        } else {
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(6, rootview);
                rootview.setOnTouchListener(((CustomerRegistrationSmartphoneActivity) getActivity()).swipeListener);
            }

            // riZip stays unbound, so the keyboard chain goes from street to city and the geocoder
            // stores no zip. The radios' group has no id and is hidden through one of them.
            rootview.findViewById(R.id.riZip).setVisibility(View.GONE);
            ((View) rootview.findViewById(R.id.rbAddress).getParent()).setVisibility(View.GONE);

            riAutoComplete = (RegistrationInputAutoComplete) rootview.findViewById(R.id.riStreet);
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
            validateOnFocusLoss(riCity, riCity.getEditText());

            // Base setup runs before setResources, which loads stored data into the inputs; the
            // text watchers come last so loading does not fire them.
            super.onCreateView(rootview);
            setResources(rootview);

            riAutoComplete.getEditText().addTextChangedListener(this);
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
        crmViewModel.getRegisterCustomerData().setCity(riCity.getInput());
        crmViewModel.getRegisterCustomerData().setRegion(region);
    }

    @Override
    protected void loadCustomerData()
    {
        super.loadCustomerData();
        riAutoComplete.setInput(crmViewModel.getRegisterCustomerData().getStreet());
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
        riCity.setLabel(rm.getString(R.string.LABEL_CITY));
        regionInput.setLabel(rm.getString(R.string.LABEL_REGION));
        riAutoComplete.setIcon(ICON_ADDRESS);
        riCity.setIcon(ICON_ADDRESS);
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
        return validate(riAutoComplete) & validate(riCity) & validate(regionInput);
    }

    /**
     * Marks one input valid or faulty: the street needs at least two characters, the city some
     * text, the emirate a selection. With OPTIONAL_ADRESSFIELDS set every input passes unmarked.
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
        } else if (input == riCity) {
            valid = riCity.getInput().length() > 0;
            riCity.setStatus(valid ? 1 : 2);
        } else {
            valid = region != null;
            regionInput.setStatus(valid ? 1 : 2);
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
