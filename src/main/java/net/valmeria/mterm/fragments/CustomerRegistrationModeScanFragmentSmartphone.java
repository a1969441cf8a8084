package net.valmeria.mterm.fragments;

import java.util.regex.Pattern;

import net.valmeria.mterm.R;

/**
 * Smartphone layout of the registration scan; validation is the same as in the parent class.
 */
public class CustomerRegistrationModeScanFragmentSmartphone extends CustomerRegistrationModeScanFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_crm_scan_area_smartphone;
    }

    @Override
    protected Pattern getValidationPattern() {
        return super.getValidationPattern();
    }

    @Override
    protected void setValidationPattern(Pattern validationPattern) {
        super.setValidationPattern(validationPattern);
    }

    @Override
    public void onStop(){
        super.onStop();
        // Drops the scan listener when stopped, so no scan result is delivered while the fragment
        // is not shown.
        setScanListener(null);
    }
}
