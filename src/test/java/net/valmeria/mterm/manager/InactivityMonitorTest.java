package net.valmeria.mterm.manager;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.InfoActivity;
import net.valmeria.mterm.activities.MainActivity;

/**
 * The idle timer of the main screen: a touch starts it again, another screen on top stops it,
 * and when it runs out auto-switch goes before auto-lock. Tablets only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class InactivityMonitorTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void touchesAndOtherScreensPutTheSwitchOff() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        new UserConfig(driver.app).setAutoLock(true);
        new LockManager(driver.app).setPinCode("4711");

        idle(2);
        long now = SystemClock.uptimeMillis();
        driver.top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(2);
        assertTrue(driver.top() instanceof MainActivity);

        driver.menu(R.id.miInfo);
        idle(4);
        assertTrue(driver.top() instanceof InfoActivity);
        driver.top().finish();
        driver.settle();

        idle(3);
        assertTrue(driver.top() instanceof CustomerRegistrationMainActivity);
    }

    private void idle(int minutes) throws Exception {
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
        driver.settle();
    }
}
