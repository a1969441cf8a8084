/*
 * Drives an address page of the customer registration flow where the user chooses between a street
 * address and a post box, alongside zip, city and a region picker. onCreateView binds the inputs
 * and radio buttons. setResources then loads the stored values, styles the radios and finally
 * calls updateAddressType, so the label and the checked radio match the stored post box flag. The
 * region lives in the inherited region field; updateRegion displays it and checkRegion checks it.
 * continueClicked and completeRegistration validate all four parts and store them, including the
 * post box flag, before moving on.
 */
package net.valmeria.mterm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationAddressFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.ReadonlyRegistrationInput;
import net.valmeria.mterm.view.RegistrationInput;
import net.valmeria.mterm.view.RegistrationInputAutoComplete;

public class CustomerRegistrationAddressDFragment extends BaseCustomerRegistrationAddressFragment
{
    /**
     * Validity flags, set inside the validators only when address fields are required and
     * overwritten by their return values on submit.
     */
    private boolean streetValid = false;
    private boolean zipValid = false;
    private boolean cityValid = false;
    private boolean regionValid = false;
    /**
     * Together these two flags choose the radio button drawable in setResources.
     */
    private boolean whiteLabel = false;
    private boolean notTablet = false;

    /**
     * True when the post box option is selected. It is loaded from and stored to the registration
     * data, and at runtime only the address radio's listener changes it.
     */
    private boolean poBox = false;
    private ReadonlyRegistrationInput regionInput;
    private RadioButton addressRadio;
    private RadioButton poBoxRadio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootview = inflater.inflate(R.layout.fragment_crm_address_d, container, false);
        if (!checkIfCRMViewModelIsStillPresent()) {
            Log.d("SmartphoneActivity", "crmviewmodel is not present anymore- CustomerRegistrationAddress D Fragment");
        } else {
            if (getActivity() instanceof CustomerRegistrationSmartphoneActivity) {
                ((CustomerRegistrationSmartphoneActivity) getActivity()).setRoadMapStep(6, rootview);
                rootview.setOnTouchListener(((CustomerRegistrationSmartphoneActivity) getActivity()).swipeListener);
            }

            whiteLabel = WhiteLabelHelper.isWhiteLabel(getContext());
            // notTablet is the negation of the isTablet boolean resource.
            notTablet = !getContext().getResources().getBoolean(R.bool.isTablet);

            riAutoComplete = (RegistrationInputAutoComplete) rootview.findViewById(R.id.riStreet);
            riZip = (RegistrationInput) rootview.findViewById(R.id.riZip);
            riCity = (RegistrationInput) rootview.findViewById(R.id.riCity);
            regionInput = (ReadonlyRegistrationInput) rootview.findViewById(R.id.riRegion);
            addressRadio = (RadioButton) rootview.findViewById(R.id.rbAddress);
            poBoxRadio = (RadioButton) rootview.findViewById(R.id.rbPoBox);

            // Tapping the read-only region field goes through this class's selectRegion, which
            // validates the zip before the base picker runs.
            regionInput.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    selectRegion();
                }
            });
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

            addressRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // The guard lets the listener act only when the flag actually changes.
                    // updateAddressType calls setChecked, so if that fires this listener again
                    // with the same state, the call stops here instead of relabelling again.
                    if (poBox != !isChecked) {
                        poBox = !isChecked;
                        updateAddressType();
                    }
                }
            });

            poBoxRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // While post box is checked, the autocomplete threshold is raised to 1000; it
                    // goes back to 3 when unchecked. The poBox flag itself is updated by the
                    // address radio's listener, not here.
                    if (isChecked) {
                        riAutoComplete.getEditText().setThreshold(1000);
                    } else {
                        riAutoComplete.getEditText().setThreshold(3);
                    }
                }
            });

            // The e-sign block is optional in the layout and is made visible only if present.
            llEsign = rootview.findViewById(R.id.llEsign);
            if (llEsign != null) {
                llEsign.setVisibility(View.VISIBLE);
            }

            super.onCreateView(rootview);
            // setResources loads stored data before the text watchers are added below, so those
            // setInput calls run before this fragment is watching.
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
        if (getActivity() instanceof CustomerRegistrationMainActivity) {
            // Every check runs as its own statement, so each faulty field is marked before the
            // combined test.
            streetValid = validateStreet();
            zipValid = validateZip();
            cityValid = validateCity();
            regionValid = checkRegion();

            if (cityValid && regionValid && streetValid && zipValid) {
                storeCustomerData();
                super.completeRegistration();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Clears the region click listener before the base teardown. The null check covers the
        // case where onCreateView returned early without binding the inputs.
        if (regionInput != null) {
            regionInput.setOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void storeCustomerData()
    {
        super.storeCustomerData();
        crmViewModel.getRegisterCustomerData().setStreet(riAutoComplete.getInput());
        crmViewModel.getRegisterCustomerData().setZip(riZip.getInput());
        crmViewModel.getRegisterCustomerData().setCity(riCity.getInput());
        // Region and the post box flag are stored together with the three text fields.
        crmViewModel.getRegisterCustomerData().setRegion(region);
        crmViewModel.getRegisterCustomerData().setPoBox(poBox);
    }

    @Override
    protected void loadCustomerData()
    {
        super.loadCustomerData();
        riAutoComplete.setInput(crmViewModel.getRegisterCustomerData().getStreet());
        riZip.setInput(crmViewModel.getRegisterCustomerData().getZip());
        riCity.setInput(crmViewModel.getRegisterCustomerData().getCity());
        // Region and poBox are read back into fields here. The radios are not updated at this
        // point; updateAddressType does that at the end of setResources.
        region = crmViewModel.getRegisterCustomerData().getRegion();
        poBox = crmViewModel.getRegisterCustomerData().isPoBox();

        // Validation on load happens only once the max step is at least 3.
        if (crmViewModel.getMaxStep() >= 3) {
            validateStreet();
            validateZip();
            validateCity();
            checkRegion();
        }
    }

    @Override
    protected void setResources(View rootview)
    {
        // Stored data is loaded first, so the street label below already reflects the stored post
        // box flag.
        loadCustomerData();
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        riAutoComplete.setLabel(poBox ? rm.getString(R.string.LABEL_POSTBOX) : rm.getString(R.string.LABEL_STREET));
        riZip.setLabel(rm.getString(R.string.LABEL_ZIP));
        riCity.setLabel(rm.getString(R.string.LABEL_CITY));

        regionInput.setLabel(rm.getString(R.string.LABEL_REGION));

        addressRadio.setText(rm.getString(R.string.LABEL_ADDRESS));
        addressRadio.setTypeface(rm.getOpenSansRegular());

        poBoxRadio.setText(rm.getString(R.string.LABEL_POSTBOX));
        poBoxRadio.setTypeface(rm.getOpenSansRegular());

        // White-label builds and non-tablet devices get the crm radio drawable; only a tablet that
        // is not white-label gets cbw.
        if (whiteLabel || notTablet) {
            addressRadio.setButtonDrawable(R.drawable.crm_radiobutton);
            poBoxRadio.setButtonDrawable(R.drawable.crm_radiobutton);
        } else {
            addressRadio.setButtonDrawable(R.drawable.cbw_radiobutton);
            poBoxRadio.setButtonDrawable(R.drawable.cbw_radiobutton);
        }
        riAutoComplete.setIcon("x");
        riCity.setIcon("x");
        riZip.setIcon("x");
        // Base resources are applied last. updateAddressType follows so the label and the checked
        // radio match poBox once everything else is set.
        super.setResources(rootview);

        updateAddressType();
    }

    // shows street or post box label and checks the matching radio button
    private void updateAddressType()
    {
        ResourceManager rm = ResourceManager.getInstance(getActivity());
        riAutoComplete.setLabel(poBox ? rm.getString(R.string.LABEL_POSTBOX) : rm.getString(R.string.LABEL_STREET));
        if (poBox) {
            poBoxRadio.setChecked(true);
        } else {
            addressRadio.setChecked(true);
        }
    }

    /**
     * The street or post box text must have more than one character: "A" fails, "Ab" passes. When
     * address fields are optional the check is skipped and it returns true.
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
            // Any non-empty zip passes and triggers loadCityFromZip with the zip and city inputs;
            // selectRegion also goes through this path.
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

    @Override
    protected boolean checkRegion()
    {
        if (!ConfigSettings.OPTIONAL_ADRESSFIELDS) {
            // A region counts as valid as soon as one is set; only null fails.
            if (region == null) {
                regionInput.setStatus(2);
                regionValid = false;
                animateFaultyInput(regionInput);
                return false;
            } else {
                regionInput.setStatus(1);
                regionValid = true;
            }
        }
        return true;
    }

    @Override
    protected void updateRegion()
    {
        // Shows the selected region's title, or an empty string when none is selected.
        regionInput.setInput(region != null ? region.getTitle() : "");
    }

    @Override
    public void checkAll()
    {
        // Reruns every check for its marks on the inputs; the results are ignored.
        validateStreet();
        validateZip();
        checkRegion();
        validateCity();
    }

    @Override
    protected void selectRegion()
    {
        validateZip();
        super.selectRegion();
    }

    @Override
    public void continueClicked()
    {
        // On success the data is stored, then the listener receives step 7 with the view model.
        streetValid = validateStreet();
        zipValid = validateZip();
        cityValid = validateCity();
        regionValid = checkRegion();

        if (cityValid && streetValid && zipValid && regionValid) {
            storeCustomerData();
            listener.onSubmit(7, crmViewModel);
        }
    }
}
