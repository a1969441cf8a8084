package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;

/**
 * Logout from the main screen's menu (Logout), and from a white-label registration's menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLogin() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miLogout);
        assertTrue(driver.top() instanceof LoginActivity);
        assertNull(UserManager.getInstance(driver.app).getSessionId());
        assertEquals(View.INVISIBLE, driver.view(R.id.btnQuickLogin).getVisibility());
        driver.screenshot("logout");
    }

    /** A registration started from a customer's panel leads to the login, not back to the customer. */
    @Test
    public void logoutFromARegistrationStartedForACustomerLeadsToTheLogin() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, "9010000000097").click(R.id.btnNext).click(R.id.ibCustomerActions);
        driver.popupMenu("Register customer");
        assertTrue(driver.top() instanceof CustomerRegistrationSmartphoneActivity);
        UserManager.getInstance(driver.app).getDealer().setCooperationTypeID(CooperationTypeID.OGV);

        driver.menu(R.id.miLogout);
        assertTrue(driver.top() instanceof LoginActivity);
    }
}
