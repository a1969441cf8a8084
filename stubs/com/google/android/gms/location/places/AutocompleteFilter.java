/*
 * Stand-in for Google Play services' AutocompleteFilter (play-services-places). The real Places API
 * runs in the device's Play services app and calls a web service that is no longer served; the
 * stand-in GeoDataApi applies this filter to what the platform's Geocoder found.
 */
package com.google.android.gms.location.places;

/**
 * Limits autocomplete predictions.
 */
public final class AutocompleteFilter {

    private final String country;

    private AutocompleteFilter(String country) {
        this.country = country;
    }

    /**
     * ISO 3166-1 alpha-2 code of the only country to predict in, or null for any.
     */
    String getCountry() {
        return country;
    }

    public static final class Builder {
        private String country;

        /**
         * @param country ISO 3166-1 alpha-2 code, matched against the address' country code
         *                ignoring case
         */
        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(country);
        }
    }
}
