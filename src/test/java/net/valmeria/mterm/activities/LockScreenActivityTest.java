package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.LockManager;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * The lock screen's checks: an empty or malformed PIN is no attempt; after three wrong PINs only
 * the merchant's password (ValidatePassword) unlocks, and it clears the PIN.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void afterThreeWrongPinsOnlyThePasswordUnlocks() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        LockManager lockManager = new LockManager(driver.app);
        lockManager.setPinCode("4711");
        lockManager.lock();
        // as the main screen locks the terminal
        driver.top().startActivityForResult(new Intent(driver.app, LockScreenActivity.class), CustomerRegistrationMainActivity.REQUEST_CODE_PIN);
        driver.settle();

        enter(R.id.etPinCode, "");
        assertEquals(text(R.string.ERROR_PIN_EMPTY), error());
        enter(R.id.etPinCode, "47 1");
        assertEquals(text(R.string.ERROR_MALFORMATTED_PIN), error());
        enter(R.id.etPinCode, "1147");
        enter(R.id.etPinCode, "7411");
        assertEquals(View.VISIBLE, driver.view(R.id.etPinCode).getVisibility());
        enter(R.id.etPinCode, "4117");
        assertEquals(View.GONE, driver.view(R.id.etPinCode).getVisibility());
        assertEquals(View.VISIBLE, driver.view(R.id.etLockPassword).getVisibility());

        enter(R.id.etLockPassword, "Sonne2023");
        assertEquals("The password is wrong.", error());
        assertTrue(driver.top() instanceof LockScreenActivity);

        enter(R.id.etLockPassword, "Sonne2024");
        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(lockManager.isLocked());
        assertFalse(lockManager.isPinCodeSet());
    }

    private void enter(int field, String text) throws Exception {
        driver.type(field, text).click(R.id.btnUnlock);
    }

    private String error() {
        TextView notification = driver.view(R.id.tvErrorNotification);
        assertEquals(View.VISIBLE, notification.getVisibility());
        return notification.getText().toString();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
