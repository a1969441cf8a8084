package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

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
 * Card pickup (PickupStep1Fragment, AddCardToCustomer2, PickupStep2Fragment) for members who are
 * regular customers of the seed dealer already, so that no regular-customer part is shown: the
 * new card typed or scanned, and the terms for a member who has not accepted the latest ones.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickupStep1FragmentTest {

    /** Peter Wagner: no card, has accepted the latest terms. */
    private static final String PETER = "043.100.000.048";
    /** Sabine Moser: no card, has not accepted the latest terms. */
    private static final String SABINE = "043.100.000.109";

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    private void pickupOpened(String number) throws Exception {
        driver = AppDriver.start().withCameras();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, number).click(R.id.btnNext);
        driver.click(R.id.ibCustomerActions).popupMenu(CustomerDetailFragment.BUTTON_PICKUP);
        assertTrue(step() instanceof PickupStep1Fragment);
    }

    @Test
    public void aMemberWithoutACardTakesTheScannedCard() throws Exception {
        pickupOpened(PETER);
        assertEquals(View.GONE, driver.view(R.id.cbTerms).getVisibility());
        driver.click(R.id.ibScan).scan("7701000000023", BarcodeFormat.EAN_13);
        assertEquals("7701000000023", driver.text(R.id.etNewCard));
        driver.screenshot("pickup-phone");

        driver.click(R.id.btnNext);
        assertTrue(step() instanceof PickupStep2Fragment);
        assertEquals(text(R.string.INFO_THANK_YOU_PICKUP), driver.text(R.id.tvThanks));
        assertEquals(text(R.string.SUCCESS_PICKUP), driver.text(R.id.tvSuccessNotification));
        driver.screenshot("pickup-done-phone");

        // the card now finds him
        driver.top().onBackPressed();
        driver.settle().type(R.id.etCustomerOrCard, "7701000000023").click(R.id.btnNext);
        assertEquals("7701000000023\nPeter Wagner", driver.text(R.id.tvActionBarCustomer));
    }

    @Test
    public void theCardMustBeFreeAndNewTermsAccepted() throws Exception {
        pickupOpened(SABINE);
        driver.view(R.id.btnNext).performClick();
        assertEquals(text(R.string.ERROR_CARD_EMPTY), driver.text(R.id.tvErrorNotification));

        // a scanned card someone holds already is refused
        driver.click(R.id.ibScan).scan("7701000000016", BarcodeFormat.EAN_13);
        assertEquals("The card 7701000000016 has already been given out.", driver.text(R.id.tvErrorNotification));
        assertEquals("", driver.text(R.id.etNewCard));

        driver.type(R.id.etNewCard, "9010000000103").view(R.id.btnNext).performClick();
        assertEquals(text(R.string.ERROR_TERMS), driver.text(R.id.tvErrorNotification));

        // the terms open as the PDF the service names, which the customer accepts
        driver.click(R.id.tvTerms);
        assertEquals(View.VISIBLE, driver.view(R.id.pdfView).getVisibility());
        assertEquals(View.GONE, driver.view(R.id.tvPdfLoadingError).getVisibility());
        driver.screenshot("pickup-terms-phone");
        driver.click(R.id.btnAccept);
        assertTrue(((CheckBox) driver.view(R.id.cbTerms)).isChecked());
        driver.screenshot("pickup-terms-accepted-phone");
        driver.click(R.id.btnNext);
        assertTrue(step() instanceof PickupStep2Fragment);
        assertTrue(customer().getCustomerSummary().hasAcceptedLatestTerms());
        assertFalse(customer().getCustomerSummary().isAllowedToPickCard());
    }

    private CustomerFragment customer() {
        return (CustomerFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
    }

    private Object step() {
        return customer().getCurrentFragment();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
