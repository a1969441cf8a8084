package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;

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
 * A member becomes a regular customer of the dealer on his own (RegularStep1Fragment: SendPinCode,
 * RegisterAsRegularCustomer, then RegularStep2Fragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegularStep1FragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    private void regularOpened(String number) throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, number).click(R.id.btnNext);
        driver.click(R.id.ibCustomerActions).popupMenu(CustomerDetailFragment.BUTTON_REGULAR);
        assertTrue(step() instanceof RegularStep1Fragment);
    }

    @Test
    public void aMemberConfirmsWithTheTextedPin() throws Exception {
        // Lukas Huber has accepted the latest terms: only the consent is asked for
        regularOpened("9010000000028");
        assertEquals(View.GONE, driver.view(R.id.cbTerms).getVisibility());
        assertEquals("Café Sonnenschein", driver.text(R.id.tvDealerName));
        driver.click(R.id.tvPrivacy).click(R.id.btnAccept);
        driver.click(R.id.btnPin);
        assertEquals(text(R.string.SUCCESS_PIN_SENT), driver.text(R.id.tvSuccessNotification));
        driver.type(R.id.etPinCode, driver.server.getLastPin("c0a80101-0000-4000-8000-000000000024"));
        driver.screenshot("regular-phone");

        driver.click(R.id.btnSave);
        assertTrue(step() instanceof RegularStep2Fragment);
        assertEquals(ResourceManager.getInstance(driver.app).getFormattedString(R.string.INFO_THANK_YOU_REGULAR, "Café Sonnenschein"),
                driver.text(R.id.tvThanks));
        assertEquals(ResourceManager.getInstance(driver.app).getString(R.string.SUCCESS_REGULAR), driver.text(R.id.tvSuccessNotification));
        driver.screenshot("regular-done-phone");
        driver.click(R.id.ibCustomerActions);
        assertEquals("[Register purchase, Partner card pickup, Deals and offers]", actions());
    }

    @Test
    public void termsConsentAndPinAreNeededAndAWrongPinIsRefused() throws Exception {
        // Maria Gruber has not accepted the latest terms
        regularOpened("043.100.000.031");
        save();
        assertEquals(text(R.string.ERROR_DATA_FORWARDING_AND_TERMS), driver.text(R.id.tvErrorNotification));
        driver.view(R.id.cbPrivacy).performClick();
        save();
        assertEquals(text(R.string.ERROR_TERMS), driver.text(R.id.tvErrorNotification));
        driver.view(R.id.cbPrivacy).performClick();
        driver.view(R.id.cbTerms).performClick();
        save();
        assertEquals(text(R.string.ERROR_DATA_FORWARDING), driver.text(R.id.tvErrorNotification));
        driver.view(R.id.cbPrivacy).performClick();
        save();
        assertEquals(text(R.string.ERROR_PIN_EMPTY), driver.text(R.id.tvErrorNotification));

        driver.click(R.id.btnPin);
        String pin = driver.server.getLastPin("c0a80101-0000-4000-8000-000000000031");
        driver.type(R.id.etPinCode, String.format("%04d", (Integer.parseInt(pin) + 1) % 10000)).click(R.id.btnSave);
        assertEquals("The PIN is wrong.", driver.text(R.id.tvErrorNotification));
        assertTrue(step() instanceof RegularStep1Fragment);
    }

    /** Saves; a refused entry shows at once. */
    private void save() {
        driver.view(R.id.btnSave).performClick();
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
