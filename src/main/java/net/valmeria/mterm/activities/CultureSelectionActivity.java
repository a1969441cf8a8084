package net.valmeria.mterm.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import java.util.List;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.CountrySelectionFragment;
import net.valmeria.mterm.fragments.ICountrySelection;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CountrySummary;
import net.valmeria.mterm.manager.businessobjects.CultureSummary;
import net.valmeria.mterm.provider.dataobjects.GetCountriesResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * Choose the country and language: of the terminal (boot, menu) or, with the extra
 * "isMrmLanguageSelection", of the customer in member registration, where the merchant's own
 * culture stays stored. Answers RESULT_OK once the texts of the new culture are loaded.
 */
public class CultureSelectionActivity extends BaseMTermActivity implements ICountrySelection.ICountrySelectionListener,
        MTermManager.CultureInitializationListener {

    private boolean mrmLanguageSelection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        mrmLanguageSelection = getIntent().getBooleanExtra(CustomerRegistrationMainActivity.IS_MRM_LANGUAGE_SELECTION, false);
        setTitle(ResourceManager.getInstance(this).getString(R.string.LABEL_SELECT_COUNTRY));
        loadCountries();
    }

    private void loadCountries() {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(this).getDealer();
        long dealerNumber = dealer != null ? dealer.getDealerNumber() : 0;
        DataManager.IDataManagerListener listener = new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                hideProgress();
                GetCountriesResponse countriesResponse = (GetCountriesResponse) response;
                UserManager.getInstance(CultureSelectionActivity.this).storeAvailableCountries(countriesResponse.getCountryIds());
                showCountries(countriesResponse.getCountries());
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                hideProgress();
                showErrorDialog(ResourceManager.getInstance(CultureSelectionActivity.this).getString(R.string.ERROR_CONNECTIVITY), () -> finish());
            }
        };

        showProgress();
        if (WhiteLabelHelper.isWhiteLabel(this)) {
            MTermManager.getInstance(this).loadWhiteLabelCountries(listener, dealerNumber, mrmLanguageSelection);
        } else {
            MTermManager.getInstance(this).loadCountries(listener, dealerNumber, mrmLanguageSelection);
        }
    }

    private void showCountries(List<CountrySummary> countries) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(CustomerRegistrationMainActivity.IS_MRM_LANGUAGE_SELECTION, mrmLanguageSelection);
        arguments.putBoolean("isMrmLanguageSelectionSmartphone", getIntent().getBooleanExtra("isMrmLanguageSelectionSmartphone", false));

        CountrySelectionFragment fragment = new CountrySelectionFragment();
        fragment.setArguments(arguments);
        fragment.setCountries(countries);
        fragment.setCountrySelectionListener(this);
        fragmentTransactionQueue.process(fragment, R.id.flActivityContent, FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    }

    /**
     * A country with several languages asks for the language first.
     */
    @Override
    public void onCountrySelected(final CountrySummary selectedCountry) {
        final List<CultureSummary> cultures = selectedCountry.getCultures();
        if (cultures == null || cultures.isEmpty()) {
            return;
        }
        if (cultures.size() == 1) {
            initializeCulture(selectedCountry, cultures.get(0));
            return;
        }
        ResourceManager rm = ResourceManager.getInstance(this);
        String[] names = new String[cultures.size()];
        for (int i = 0; i < cultures.size(); i++) {
            String name = rm.getStringFromTranslationKey(cultures.get(i).getTranslationKey());
            names[i] = name != null ? name : cultures.get(i).getCultureID();
        }
        new AlertDialog.Builder(this)
                .setTitle(rm.getString(R.string.LABEL_CHOOSE_LANGUAGE))
                .setItems(names, (dialog, which) -> initializeCulture(selectedCountry, cultures.get(which)))
                .show();
    }

    private void initializeCulture(CountrySummary country, CultureSummary culture) {
        showProgress();
        MTermManager.getInstance(this).initializeCulture(this, country, culture);
    }

    @Override
    public void finishedInitializingCultures() {
        hideProgress();
        if (!mrmLanguageSelection) {
            UserManager.getInstance(this).setMerchantCountryAndCultureFromCountryAndCulture();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void failedInitializingCultures(List<CountrySummary> countries) {
        hideProgress();
        showErrorDialog(ResourceManager.getInstance(this).getString(R.string.ERROR_CONNECTIVITY));
    }
}
