package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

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
 * A card nobody holds yet is linked to an existing member (LinkStep1Fragment: the member looked
 * up by number, then AddCardToCustomer2).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkStep1FragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    private void linkOpened(String card) throws Exception {
        driver = AppDriver.start().withCameras();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, card).click(R.id.btnNext);
        driver.click(R.id.ibCustomerActions).popupMenu(CustomerDetailFragment.BUTTON_PICKUP);
        assertTrue(step() instanceof LinkStep1Fragment);
    }

    @Test
    public void aFreeCardIsLinkedToTheMemberScannedForIt() throws Exception {
        linkOpened("9010000000097");
        assertEquals(text(R.string.LABEL_NEW_CARDNUMBER) + "\n9010000000097", driver.text(R.id.lavMemberId));
        // Peter Wagner, a regular customer here who holds no card
        driver.click(R.id.ibScan).scan("043.100.000.048", BarcodeFormat.CODE_128);
        assertEquals("043.100.000.048\nPeter Wagner", driver.text(R.id.tvActionBarCustomer));
        driver.screenshot("link-phone");

        driver.click(R.id.btnNext);
        assertTrue(step() instanceof PickupStep2Fragment);
        driver.screenshot("link-done-phone");
        driver.top().onBackPressed();
        driver.settle().type(R.id.etCustomerOrCard, "9010000000097").click(R.id.btnNext);
        assertEquals("9010000000097\nPeter Wagner", driver.text(R.id.tvActionBarCustomer));
    }

    @Test
    public void onlyAMemberWithoutACardIsLinkedAndAsksForWhatTheMemberStillLacks() throws Exception {
        linkOpened("9010000000103");
        driver.view(R.id.btnNext).performClick();
        assertEquals(text(R.string.ERROR_CARD_EMPTY), driver.text(R.id.tvErrorNotification));

        // Lukas Huber holds a card already
        memberEntered("9010000000028");
        assertEquals(text(R.string.ERROR_PICKUP_UNAVAILABLE_FOR_CUSTOMER), driver.text(R.id.tvErrorNotification));
        assertEquals("", driver.text(R.id.etNewCard));
        // a number typed next is checked on save, though no lookup ran for it
        ((TextView) driver.view(R.id.etNewCard)).setText("043.100.000.109");
        driver.click(R.id.btnNext);
        assertEquals(text(R.string.ERROR_TERMS), driver.text(R.id.tvErrorNotification));

        // Maria Gruber may become a regular customer here, with the card
        memberEntered("043.100.000.031");
        assertEquals(View.VISIBLE, driver.view(R.id.rlRegular).getVisibility());
        assertEquals(View.VISIBLE, driver.view(R.id.rlRegular).findViewById(R.id.etPinCode).getVisibility());

        // Sabine Moser is one already, but has not accepted the latest terms
        memberEntered("043.100.000.109");
        assertEquals(View.GONE, driver.view(R.id.rlRegular).getVisibility());
        driver.view(R.id.btnNext).performClick();
        assertEquals(text(R.string.ERROR_TERMS), driver.text(R.id.tvErrorNotification));
        driver.view(R.id.cbTerms).performClick();
        driver.click(R.id.btnNext);
        assertTrue(step() instanceof PickupStep2Fragment);
        assertEquals("043.100.000.109\nSabine Moser", driver.text(R.id.tvActionBarCustomer));
    }

    /** Types the member's number and ends the entry with the keyboard's Done key. */
    private void memberEntered(String number) throws Exception {
        TextView field = driver.view(R.id.etNewCard);
        field.setText(number);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        driver.settle();
    }

    private Object step() {
        CustomerFragment customer = (CustomerFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
        return customer.getCurrentFragment();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
