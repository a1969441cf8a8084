package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.viewmodels.CRMViewModel;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;

/**
 * Which consents a registration needs (acceptedAllTerms): the terms and the privacy text always,
 * the e-signature in an e-sign country, the regular-customer consent at a dealer with regular
 * customers, the lottery only at a white-label dealer with a lottery running; news never.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerRegistrationTermsFragmentTest {

    private static final int TERMS = R.id.cbTerms;
    private static final int PRIVACY = R.id.cbPrivacyAndAddtiionalTerms;

    private AppDriver driver;
    private FragmentActivity host;

    /** The consents shown on the main screen of the logged-in seed dealer (Austria). */
    @Before
    public void login() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        host = (FragmentActivity) driver.top();
    }

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void termsAndPrivacyAlwaysTheOthersOnlyWhereTheyApply() {
        assertFalse(accepted(false, false, false, false, TERMS));
        assertFalse(accepted(false, false, false, false, PRIVACY, R.id.cbContact));
        assertTrue(accepted(false, false, false, false, TERMS, PRIVACY));

        assertFalse(accepted(true, false, false, false, TERMS, PRIVACY));
        assertTrue(accepted(true, false, false, false, TERMS, PRIVACY, R.id.cbEsign));

        assertFalse(accepted(false, true, false, false, TERMS, PRIVACY));
        assertTrue(accepted(false, true, false, false, TERMS, PRIVACY, R.id.cbRegular));

        assertTrue(accepted(false, false, false, true, TERMS, PRIVACY));
        assertFalse(accepted(false, false, true, true, TERMS, PRIVACY));
        assertTrue(accepted(false, false, true, true, TERMS, PRIVACY, R.id.cbLottery));
        assertTrue(accepted(false, false, true, false, TERMS, PRIVACY));
    }

    /**
     * Shows the consents for a registration in Austria with the ticked boxes and asks whether they
     * are enough.
     */
    private boolean accepted(boolean esignCountry, boolean regularDealer, boolean whiteLabel, boolean lottery, int... ticked) {
        setDealer(regularDealer, whiteLabel);
        CRMViewModel registration = new CRMViewModel();
        registration.getRegisterCustomerData().setRegistrationCountryID("AT");
        registration.getRegisterCustomerData().setRegistrationCultureID("de-AT");
        registration.getRegisterCustomerData().setEsignCountry(esignCountry);
        registration.getRegisterCustomerData().setLotteryActive(lottery);
        CustomerRegistrationTermsFragment terms = CustomerRegistrationTermsFragment.newInstance();
        terms.setCrmViewModel(registration);
        host.getSupportFragmentManager().beginTransaction().add(R.id.flMainContent, terms).commitNow();
        for (int box : ticked) {
            ((CheckBox) terms.getView().findViewById(box)).setChecked(true);
        }
        boolean accepted = terms.acceptedAllTerms();
        host.getSupportFragmentManager().beginTransaction().remove(terms).commitNow();
        return accepted;
    }

    private static void setDealer(boolean regularCustomers, boolean whiteLabel) {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(RuntimeEnvironment.getApplication()).getDealer();
        dealer.setRegularCustomerEnabled(regularCustomers);
        dealer.setCooperationTypeID(whiteLabel ? CooperationTypeID.OGV : CooperationTypeID.VALMERIA);
    }
}
