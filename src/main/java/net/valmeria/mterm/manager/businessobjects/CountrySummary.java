/*
 * Describes one country by its id, translated name, translation key and flag image URL, along with
 * a customer registration flag and its list of cultures. All values are fixed in the constructor,
 * and no setters exist.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;
import java.util.List;

public class CountrySummary implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String countryID;
	private String translatedName;
	private String translationKey;
	private String flagUrl;

	private boolean customerRegistrationEnabled;

	private List<CultureSummary> cultures;

	public CountrySummary(String countryID,
						  String translatedName,
						  String translationKey,
						  String flagUrl,
						  boolean customerRegistrationEnabled,
						  List<CultureSummary> cultures) {
		this.countryID = countryID;
		this.translatedName = translatedName;
		this.translationKey = translationKey;
		this.flagUrl = flagUrl;
		this.customerRegistrationEnabled = customerRegistrationEnabled;
		// The culture list is kept by reference. getCultures returns the same list, so changes
		// made through it change this summary.
		this.cultures = cultures;
	}

	public String getCountryID() {
		return countryID;
	}

	public String getTranslatedName() {
		return translatedName;
	}

	public String getTranslationKey() {
		return translationKey;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public List<CultureSummary> getCultures() {
		return cultures;
	}
}
