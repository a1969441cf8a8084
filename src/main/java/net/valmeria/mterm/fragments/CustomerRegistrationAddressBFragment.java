package net.valmeria.mterm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationAddressFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.CRManager;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.District;
import net.valmeria.mterm.manager.businessobjects.IListable;
import net.valmeria.mterm.provider.dataobjects.GetDistrictResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;
import net.valmeria.mterm.view.ReadonlyRegistrationInput;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;

/**
 * Address step for Hong Kong and Macau (group B): street, an optional second address line, the
 * region and a district of that region. The districts of a region are fetched when the region is
 * picked, by hand or from a geocoded place.
 */
public class CustomerRegistrationAddressBFragment extends BaseCustomerRegistrationAddressFragment
{
    private ReadonlyRegistrationInput regionInput;
    private ReadonlyRegistrationInput districtInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.fragment_crm_address_b, container, false);
        if (!checkIfCRMViewModelIsStillPresent()) {
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- CustomerRegistrationAddress B Fragment");
        } else {
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(6, rootview);
                rootview.setOnTouchListener(((CustomerRegistrationSmartphoneActivity) getActivity()).swipeListener);
            }

            riAutoComplete = (RegistrationInputAutoComplete) rootview.findViewById(R.id.riStreet);
            riStreet2 = (RegistrationInput) rootview.findViewById(R.id.riStreet2);
            regionInput = (ReadonlyRegistrationInput) rootview.findViewById(R.id.riRegion);
            districtInput = (ReadonlyRegistrationInput) rootview.findViewById(R.id.riDistrict);

            regionInput.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectRegion();
                }
            });
            districtInput.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectDistrict();
                }
            });
            validateOnFocusLoss(riAutoComplete, riAutoComplete.getEditText());

            // Base setup runs before setResources, which loads stored data into the inputs; the
            // text watchers come last so loading does not fire them.
            super.onCreateView(rootview);
            setResources(rootview);

            riAutoComplete.getEditText().addTextChangedListener(this);
            riStreet2.getEditText().addTextChangedListener(this);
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
        crmViewModel.getRegisterCustomerData().setStreet2(riStreet2.getInput());
        crmViewModel.getRegisterCustomerData().setRegion(region);
        crmViewModel.getRegisterCustomerData().setDistrict(district);
    }

    @Override
    protected void loadCustomerData()
    {
        super.loadCustomerData();
        riAutoComplete.setInput(crmViewModel.getRegisterCustomerData().getStreet());
        riStreet2.setInput(crmViewModel.getRegisterCustomerData().getStreet2());
        region = crmViewModel.getRegisterCustomerData().getRegion();
        district = crmViewModel.getRegisterCustomerData().getDistrict();
        updateDistrict();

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
        riStreet2.setLabel(rm.getString(R.string.LABEL_STREET2));
        regionInput.setLabel(rm.getString(R.string.LABEL_REGION));
        districtInput.setLabel(rm.getString(R.string.LABEL_DISTRICT));
        riAutoComplete.setIcon(ICON_ADDRESS);
        riStreet2.setIcon(ICON_ADDRESS);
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

    /**
     * Called once a region is set. The district of the previous region is dropped; when the new
     * region's districts arrive, the district of a geocoded place is matched among them.
     */
    @Override
    protected void loadDistricts()
    {
        district = null;
        crmViewModel.setDistricts(null);
        updateDistrict();
        districtInput.setStatus(ReadonlyRegistrationInput.STATUS_LOADING);
        CRManager.getInstance(getActivity()).getDistricts(new DataManager.IDataManagerListener()
        {
            @Override
            public void onRequestSucceeded(BaseResponse response)
            {
                districtInput.setStatus(ReadonlyRegistrationInput.STATUS_NEUTRAL);
                crmViewModel.setDistricts(((GetDistrictResponse) response).getDistricts());
                setDistrict();
                updateDistrict();
                if (district != null) {
                    validate(districtInput);
                }
            }

            @Override
            public void onRequestFailed(BaseResponse response)
            {
                districtInput.setStatus(ReadonlyRegistrationInput.STATUS_NEUTRAL);
                showErrorDialog(getErrorMessage(response));
            }
        }, crmViewModel.getRegisterCustomerData().getRegistrationCountryID(), region.getId());
    }

    /**
     * Opens the districts of the chosen region. Until they have arrived there is no list, and the
     * region is checked instead.
     */
    private void selectDistrict()
    {
        if (crmViewModel.getDistricts() == null) {
            checkRegion();
            return;
        }
        genericListFragment = GenericListFragment.newInstance(R.string.TITLE_SELECT_DISTRICT, new ArrayList<IListable>(crmViewModel.getDistricts()));
        genericListFragment.setElementPickedListener(new GenericListFragment.ElementPickedListener()
        {
            @Override
            public void onElementPicked(IListable e)
            {
                district = (District) e;
                updateDistrict();
                validate(districtInput);
            }
        });
        genericListFragment.show(getFragmentManager(), "districts");
    }

    private void updateDistrict()
    {
        districtInput.setInput(district != null ? district.getTitle() : "");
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
     * Runs every check with the non-short-circuit &, so all faulty fields are marked at once. The
     * second address line is optional.
     */
    private boolean validateAll()
    {
        return validate(riAutoComplete) & validate(regionInput) & validate(districtInput);
    }

    /**
     * Marks one input valid or faulty: the street needs at least two characters, region and
     * district a selection. With OPTIONAL_ADRESSFIELDS set every input passes unmarked.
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
            valid = district != null;
            districtInput.setStatus(valid ? 1 : 2);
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
