package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * The OMV partner card for a fully registered member at an Austrian dealer (PickupOMVStep1Fragment,
 * AddOMVCardToCustomer, PickupOMVStep2Fragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickupOMVStep1FragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aRegisteredMemberTakesTheScannedPartnerCard() throws Exception {
        driver = AppDriver.start().withCameras();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, "043.100.000.048").click(R.id.btnNext);
        driver.click(R.id.ibCustomerActions).popupMenu(CustomerDetailFragment.BUTTON_PICKUP_OMV);
        assertTrue(step() instanceof PickupOMVStep1Fragment);
        driver.view(R.id.btnNext).performClick();
        assertEquals(text(R.string.ERROR_CARD_EMPTY), driver.text(R.id.tvErrorNotification));

        // partner cards carry digits only, which the scanner takes in this mode
        driver.click(R.id.ibScan).scan("70012345678", BarcodeFormat.CODE_128);
        assertEquals("70012345678", driver.text(R.id.etNewCard));
        driver.screenshot("omv-phone");

        driver.click(R.id.btnNext);
        assertTrue(step() instanceof PickupOMVStep2Fragment);
        assertEquals(ResourceManager.getInstance(driver.app).getFormattedString(R.string.INFO_OMV_THANK_YOU, "Peter Wagner"),
                driver.text(R.id.tvThanks));
        driver.screenshot("omv-done-phone");
    }

    private Object step() {
        CustomerFragment customer = (CustomerFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
        return customer.getCurrentFragment();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
