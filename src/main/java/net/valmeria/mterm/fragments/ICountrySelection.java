/*
 * Contract for a component that is given a list of countries and reports the chosen one through
 * its nested listener.
 */
package net.valmeria.mterm.fragments;

import java.util.List;

import net.valmeria.mterm.manager.businessobjects.CountrySummary;

public interface ICountrySelection {
    interface ICountrySelectionListener {
        void onCountrySelected(CountrySummary selectedCountry);
    }

    void setCountries(List<CountrySummary> countries);
    void setCountrySelectionListener(ICountrySelectionListener listener);
}
