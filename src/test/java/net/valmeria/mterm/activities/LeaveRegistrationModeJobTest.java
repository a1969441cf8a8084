package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;

/**
 * Leaving member registration mode (miMerchantMode): the merchant's culture comes back after
 * the customer chose another one; with the PIN lock and auto-lock on, only the right PIN leads out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveRegistrationModeJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    /** The phone's options menu; no lock. */
    @Test
    public void onThePhoneTheMenuLeadsBackToTheMerchantsCulture() throws Exception {
        driver = AppDriver.start().withCameras();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        UserManager userManager = UserManager.getInstance(driver.app);
        String merchantCulture = userManager.getCultureId();
        driver.menu(R.id.miMemberRegistration);
        driver.click(R.id.iBtnNext).click(R.id.tvSkipLink).click(R.id.riCountry).clickText("Germany");
        assertEquals("de-DE", userManager.getCultureId());

        driver.menu(R.id.miMerchantMode);
        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(userManager.isInMrm());
        assertEquals(merchantCulture, userManager.getCultureId());
        driver.screenshot("leave-registration-phone");
    }

    /**
     * The tablet's header menu; the terminal locks itself when registration mode starts, so the
     * way out goes through the lock screen.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onTheTabletOnlyTheRightPinLeadsOut() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        // the terminal's settings: a PIN, and auto-lock on
        new LockManager(driver.app).setPinCode("4711");
        new UserConfig(driver.app).setAutoLock(true);
        UserManager userManager = UserManager.getInstance(driver.app);
        String merchantCulture = userManager.getCultureId();
        driver.menu(R.id.miMemberRegistration);
        assertTrue(new LockManager(driver.app).isLocked());
        driver.click(R.id.rlCrmLanguageChooser).clickText("Germany");
        assertEquals("de-DE", userManager.getCultureId());

        driver.click(R.id.btnCrmHeaderOverflowMenu).popupMenu(R.id.miMerchantMode);
        assertTrue(driver.top() instanceof LockScreenActivity);
        driver.type(R.id.etPinCode, "1234").click(R.id.btnUnlock);
        assertTrue(driver.top() instanceof LockScreenActivity);
        driver.screenshot("leave-registration-tablet-wrong-pin");

        driver.type(R.id.etPinCode, "4711").click(R.id.btnUnlock);
        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(new LockManager(driver.app).isLocked());
        assertFalse(userManager.isInMrm());
        assertEquals(merchantCulture, userManager.getCultureId());
        driver.screenshot("leave-registration-tablet");
    }
}
