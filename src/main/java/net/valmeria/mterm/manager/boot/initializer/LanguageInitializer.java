/*
 * Decides at boot whether the stored country and culture can be kept or the user must pick a
 * language. When a country, culture and flag URL are stored and the dealer check passes, it
 * fetches resources and refreshes the stored country list in the background. Otherwise it
 * downloads a country list: for white-label apps the list is checked against the user's country
 * ID, and otherwise the general list is matched against the device locale. A match leads to the
 * resource fetch and a miss to PICK_LANGUAGE. A failed list download sends NO_INTERNET, and the
 * resource fetch decides between OK and NO_INTERNET.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import java.util.List;
import java.util.Locale;

import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.boot.Booter.Result;
import net.valmeria.mterm.manager.businessobjects.CountrySummary;
import net.valmeria.mterm.manager.businessobjects.CultureSummary;
import net.valmeria.mterm.provider.dataobjects.GetCountriesResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class LanguageInitializer extends Initializer {

    public LanguageInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        // isCountryMatchingDealer returns false only for a white-label app whose dealer has a
        // cooperation type and a country ID other than the stored one.
        if (isCountryAndFlagSet() && isCountryMatchingDealer()) {
            fetchResources2();
            // The preload sends no result, so only the resource fetch decides between OK and
            // NO_INTERNET on this path.
            preloadCountries();
        } else {
            downloadListOfCountries();
        }
    }

    /**
     * Both a stored country and culture and a non-empty flag URL are required; a missing flag URL
     * alone makes start download the country list again.
     */
    private boolean isCountryAndFlagSet() {
        return UserManager.getInstance(context).hasCountryAndCulture()
                && !Helper.isNullOrEmpty(UserManager.getInstance(context).getCountryFlagUrl());
    }

    /**
     * Loads the list of countries from the server, using the white-label list for white-label apps.
     */
    private void downloadListOfCountries() {
        Log.d("Booter", "LanguageInit: downloadListOfCountries");

        boolean isWhiteLabel = false;
        if (WhiteLabelHelper.isWhiteLabel(context)) {
            isWhiteLabel = WhiteLabelHelper.isWhiteLabel(context);
        }

        if (isWhiteLabel) {
            downloadWhiteLabelCountries();
        } else {
            downloadCountries();
        }
    }

    private void downloadWhiteLabelCountries() {

        // The country ID is read once before the request, so the success handler compares against
        // the value stored when the download began.
        final String countryID = UserManager.getInstance(context).getUserInfo().getCountryID();

        MTermManager.getInstance(context).loadWhiteLabelCountries(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse baseResponse) {
                Log.d("Booter", "LanguageInit: loaded Countries whiteLabel: " + true + " countryID: " + countryID + " ");
                // The available country IDs are stored whether or not the user's country is among
                // them.
                UserManager.getInstance(context).storeAvailableCountries(((GetCountriesResponse) baseResponse).getCountryIds());
                // With a null countryID no country is stored yet, so the user has to pick a
                // language.
                if (countryID != null) {
                    // Matching ignores case, so a stored ID that differs only in letter case still
                    // counts as present.
                    if (containsCountry(((GetCountriesResponse) baseResponse).getCountries(), countryID)) {
                        fetchResources2();
                    } else {
                        sendResult(Result.PICK_LANGUAGE);
                    }
                } else {
                    sendResult(Result.PICK_LANGUAGE);
                }
            }

            @Override
            public void onRequestFailed(BaseResponse baseResponse) {
                sendResult(Result.NO_INTERNET);
            }
        }, 0, false);
    }

    private void downloadCountries() {
        MTermManager.getInstance(context).loadCountries(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse baseResponse) {
                UserManager.getInstance(context).storeAvailableCountries(((GetCountriesResponse) baseResponse).getCountryIds());

                // without a culture matching the device locale the user has to pick a language
                if (selectCultureForLocale(((GetCountriesResponse) baseResponse).getCountries())) {
                    fetchResources2();
                } else {
                    sendResult(Result.PICK_LANGUAGE);
                }
            }

            @Override
            public void onRequestFailed(BaseResponse baseResponse) {
                sendResult(Result.NO_INTERNET);
            }
        }, 0, false);
    }

    /**
     * Returns true at the first summary whose country ID equals the given name, ignoring case; an
     * empty list gives false.
     */
    private boolean containsCountry(List<CountrySummary> countryIds, String countryName) {
        for (CountrySummary countrySummary : countryIds) {
            if (countrySummary.getCountryID().equalsIgnoreCase(countryName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts as matching, and only a white-label app with a dealer that has a cooperation type is
     * checked. Then a dealer country ID that differs from the stored country ID, ignoring case,
     * gives false: dealer "DE" with stored "de" matches, while dealer "DE" with stored "AT" does
     * not.
     */
    private boolean isCountryMatchingDealer() {
        boolean isMatching = true;
        if (UserManager.getInstance(context).getDealer() != null && UserManager.getInstance(context).getDealer().getCooperationTypeID() != null) {
            if (WhiteLabelHelper.isWhiteLabel(context)) {
                Log.d("Booter", "Languageinitializer: CountryID -> " + UserManager.getInstance(context).getCountryId()
                        + "  MerchantCountryID: -> " + UserManager.getInstance(context).getMerchantCountryId());
                if (!UserManager.getInstance(context).getDealer().getCountryID().equalsIgnoreCase(UserManager.getInstance(context).getCountryId())) {
                    isMatching = false;
                }
            }
        }

        return isMatching;
    }


    /**
     * Builds a tag from the default locale, so language "de" and country "AT" give "de-AT". It
     * then looks for a country whose ID equals "AT" and whose cultures include "de-AT". On the
     * first hit it stores the country, culture and flag URL and returns true; if nothing matches,
     * nothing is stored and it returns false.
     */
    private boolean selectCultureForLocale(List<CountrySummary> countries) {
        Locale locale = Locale.getDefault();
        String culture = locale.getLanguage() + "-" + locale.getCountry();
        for (CountrySummary countrySummary : countries) {
            // Unlike containsCountry, this comparison is case-sensitive, so a country ID "at"
            // would not match the locale country "AT".
            if (countrySummary.getCountryID().equals(locale.getCountry())) {
                for (CultureSummary cultureSummary : countrySummary.getCultures()) {
                    if (cultureSummary.getCultureID().equals(culture)) {
                        UserManager userManager = UserManager.getInstance(context);

                        userManager.setCountryAndCultureId(countrySummary.getCountryID(),
                                cultureSummary.getCultureID(),
                                countrySummary.getFlagUrl());
                        // This must follow setCountryAndCultureId, because the merchant values are
                        // taken from the country and culture that were just stored.
                        userManager.setMerchantCountryAndCultureFromCountryAndCulture();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only refreshes the stored list of available country IDs; it runs alongside the resource
     * fetch and its success or failure never sends a boot result.
     */
    private void preloadCountries() {
        MTermManager.getInstance(context).loadCountries(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse baseResponse) {
                UserManager.getInstance(context).storeAvailableCountries(((GetCountriesResponse) baseResponse).getCountryIds());
            }

            @Override
            public void onRequestFailed(BaseResponse baseResponse) {
                // preload failures are ignored
            }
        }, 0, true);
    }

    /**
     * Every path that accepts a country ends here, so the boot result then depends only on whether
     * the resources could be fetched.
     */
    private void fetchResources2() {
        ResourceManager.getInstance(context).fetchResources(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse baseResponse) {
                sendResult(Result.OK);
            }

            @Override
            public void onRequestFailed(BaseResponse baseResponse) {
                sendResult(Result.NO_INTERNET);
            }
        });
    }
}
