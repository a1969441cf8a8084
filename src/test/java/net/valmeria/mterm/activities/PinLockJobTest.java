package net.valmeria.mterm.activities;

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

/**
 * The PIN lock of the terminal: the main screen's lock icon (PinLockDialogFragment), the lock
 * screen (LockScreenActivity), and the boot's PIN_LOCKED. Tablets only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class PinLockJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aLockedTerminalStaysLockedAcrossARestartUntilThePinIsEntered() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miLock);
        driver.type(R.id.etPinCode, "4711");
        driver.screenshot("pin-lock-dialog");
        driver.click(R.id.btnAccept);
        assertTrue(driver.top() instanceof LockScreenActivity);

        driver.restart();
        assertTrue(driver.top() instanceof LockScreenActivity);
        driver.screenshot("pin-lock-screen");
        driver.type(R.id.etPinCode, "4711").click(R.id.btnUnlock);
        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(new LockManager(driver.app).isLocked());
        driver.screenshot("pin-lock-unlocked");
    }
}
