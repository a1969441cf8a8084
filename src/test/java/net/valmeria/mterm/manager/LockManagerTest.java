package net.valmeria.mterm.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void threeWrongPinsBlockEvenTheRightOneUntilUnlocked() {
        LockManager lockManager = new LockManager(context);
        lockManager.setPinCode("1234");
        lockManager.lock();
        assertTrue(lockManager.isLocked());

        assertFalse(lockManager.isValidPinCode("0000"));
        assertFalse(lockManager.isValidPinCode("1111"));
        assertFalse(lockManager.isValidPinCode("2222"));
        assertTrue(lockManager.hasExceededAttempts());
        assertFalse(lockManager.isValidPinCode("1234"));

        lockManager.unlock();
        assertFalse(lockManager.hasExceededAttempts());
        assertTrue(lockManager.isValidPinCode("1234"));
    }

    @Test
    public void aLockWithoutAFourDigitPinDoesNotHold() {
        LockManager lockManager = new LockManager(context);
        assertFalse(lockManager.isSyntacticallyCorrectPinCode("12a4"));
        assertFalse(lockManager.isSyntacticallyCorrectPinCode("12345"));
        lockManager.lock();
        assertFalse(lockManager.isLocked());
    }
}
