/*
 * Callback that receives the one CountrySummary a selection produced.
 */
package net.valmeria.mterm.fragments;

import net.valmeria.mterm.manager.businessobjects.CountrySummary;

public interface ICountrySelected {
    public void onCountrySelected(CountrySummary selectedCountry);
}
