package net.valmeria.mterm.activities;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.UserConfig;

/**
 * A tablet left alone on the main screen (InactivityMonitor, MainActivity.onInactivity) locks
 * itself when the settings say auto-lock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class InactivityJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void anIdleTabletLocksItself() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        // the settings: auto-lock instead of auto-switch, with a PIN
        UserConfig settings = new UserConfig(driver.app);
        settings.setAutoSwitch(false);
        settings.setAutoLock(true);
        new LockManager(driver.app).setPinCode("4711");

        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        driver.settle();
        assertTrue(driver.top() instanceof LockScreenActivity);
        assertTrue(new LockManager(driver.app).isLocked());
        driver.screenshot("inactivity-locked");
    }
}
