package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.UserManager;

/**
 * The launcher's boot (Booter) and where MainActivity routes its result: a stored session, a
 * session the service no longer knows, a device language without a culture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aStoredSessionOpensTheStartScreen() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone);
        driver.restart();
        assertTrue(driver.top() instanceof MainActivity);
        driver.click(R.id.btnAccept);
        assertNotNull(driver.view(R.id.etCustomerOrCard));
        driver.screenshot("boot-stored-session");
    }

    /**
     * The service forgot the session (here: it restarted); the first request that needs it ends
     * in the login, which then offers no skipping.
     */
    @Test
    public void anUnknownSessionLeadsToTheLogin() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone);
        driver.stop();
        driver.startServer();
        driver.restart();
        driver.click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, "043.100.000.017").click(R.id.btnNext);
        assertTrue(driver.top() instanceof LoginActivity);
        assertNull(UserManager.getInstance(driver.app).getSessionId());
        assertEquals(View.INVISIBLE, driver.view(R.id.btnQuickLogin).getVisibility());
    }

    /**
     * The service has no culture for a French device: the boot asks for the country, then for the
     * language of a country with two; the texts of that culture replace the bundled ones.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void aDeviceLanguageWithoutACultureAsksForCountryAndLanguage() throws Exception {
        driver = AppDriver.start();
        assertTrue(driver.top() instanceof CultureSelectionActivity);
        driver.screenshot("boot-countries");
        driver.clickText("Austria");
        driver.screenshot("boot-languages");
        driver.clickText("de-AT");
        assertTrue(driver.top() instanceof LoginActivity);
        assertEquals("Händler-Login", ((TextView) driver.view(R.id.tvTitleLogin)).getText().toString());
        driver.screenshot("boot-login-de");
    }
}
