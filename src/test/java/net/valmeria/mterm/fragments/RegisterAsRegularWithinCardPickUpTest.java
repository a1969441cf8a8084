package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * A card pickup for a potential regular customer (Maria Gruber: no card, latest terms not
 * accepted) carries the regular-customer registration (RegisterAsRegularWithinCardPickUp): the
 * terms, the consent to the forwarding of data and the PIN texted by SendPinCode go with
 * AddCardToCustomer2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterAsRegularWithinCardPickUpTest {

    private static final String MARIA = "043.100.000.031";
    private static final String MARIA_ID = "c0a80101-0000-4000-8000-000000000031";

    private AppDriver driver;
    private View regularPart;

    @After
    public void stop() {
        driver.stop();
    }

    private void pickupOpened() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, MARIA).click(R.id.btnNext);
        driver.click(R.id.ibCustomerActions).popupMenu(CustomerDetailFragment.BUTTON_PICKUP);
        regularPart = driver.view(R.id.rlRegular);
        assertEquals(View.VISIBLE, regularPart.getVisibility());
        driver.type(R.id.etNewCard, "9010000000097");
    }

    @Test
    public void aPotentialRegularCustomerTakesACardAndBecomesRegular() throws Exception {
        pickupOpened();
        regularPart.findViewById(R.id.tvTerms).performClick();
        driver.settle();
        assertEquals(View.GONE, driver.view(R.id.tvPdfLoadingError).getVisibility());
        driver.screenshot("pickup-regular-terms-phone");
        driver.tap(R.id.btnAccept);

        regularPart.findViewById(R.id.tvPrivacy).performClick();
        driver.settle();
        assertEquals("Ich stimme zu, dass Café Sonnenschein meine Einkaufsdaten erhält.", driver.text(R.id.tvContent).trim());
        driver.screenshot("pickup-regular-consent-phone");
        driver.tap(R.id.btnAccept);
        assertTrue(((CheckBox) regularPart.findViewById(R.id.cbTerms)).isChecked());
        assertTrue(((CheckBox) regularPart.findViewById(R.id.cbPrivacy)).isChecked());

        driver.click(R.id.btnPin);
        assertEquals(text(R.string.SUCCESS_PIN_SENT), driver.text(R.id.tvSuccessNotification));
        driver.type(R.id.etPinCode, driver.server.getLastPin(MARIA_ID));
        driver.screenshot("pickup-regular-phone");
        driver.click(R.id.btnNext);
        assertTrue(step() instanceof PickupStep2Fragment);
        assertEquals(text(R.string.INFO_THANK_YOU_PICKUP) + "\n"
                + ResourceManager.getInstance(driver.app).getFormattedString(R.string.INFO_THANK_YOU_REGULAR, "Café Sonnenschein"),
                driver.text(R.id.tvThanks));
        driver.screenshot("pickup-regular-done-phone");

        // a regular customer with a card: neither is offered any more
        driver.click(R.id.ibCustomerActions);
        assertEquals("[Register purchase, Partner card pickup, Deals and offers]", actions());
    }

    @Test
    public void termsConsentAndTheTextedPinAreAllNeeded() throws Exception {
        pickupOpened();
        driver.view(R.id.btnNext).performClick();
        assertEquals(text(R.string.ERROR_DATA_FORWARDING_AND_TERMS), driver.text(R.id.tvErrorNotification));
        toggleAndSave(R.id.cbPrivacy);
        assertEquals(text(R.string.ERROR_TERMS), driver.text(R.id.tvErrorNotification));
        regularPart.findViewById(R.id.cbPrivacy).performClick();
        toggleAndSave(R.id.cbTerms);
        assertEquals(text(R.string.ERROR_DATA_FORWARDING), driver.text(R.id.tvErrorNotification));
        toggleAndSave(R.id.cbPrivacy);
        assertEquals(text(R.string.ERROR_PIN_EMPTY), driver.text(R.id.tvErrorNotification));

        driver.click(R.id.btnPin);
        String pin = driver.server.getLastPin(MARIA_ID);
        driver.type(R.id.etPinCode, String.format("%04d", (Integer.parseInt(pin) + 1) % 10000)).click(R.id.btnNext);
        assertEquals("The PIN is wrong.", driver.text(R.id.tvErrorNotification));
        assertTrue(step() instanceof PickupStep1Fragment);

        // the refused try took neither the card nor the transaction
        driver.type(R.id.etPinCode, pin).click(R.id.btnNext);
        assertTrue(step() instanceof PickupStep2Fragment);
    }

    /** Ticks or clears a box of the regular-customer part and saves; a refusal shows at once. */
    private void toggleAndSave(int checkBoxId) {
        regularPart.findViewById(checkBoxId).performClick();
        driver.view(R.id.btnNext).performClick();
    }

    private String actions() {
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle());
            }
        }
        return titles.toString();
    }

    private Object step() {
        CustomerFragment customer = (CustomerFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
        return customer.getCurrentFragment();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
