package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.Menu;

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
 * Finding a customer or a voucher on the start screen (StartFragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    private void loggedIn() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
    }

    @Test
    public void aTypedCardOpensTheCustomersPanel() throws Exception {
        loggedIn();
        driver.type(R.id.etCustomerOrCard, "9010000000011").click(R.id.btnNext);
        driver.screenshot("find-customer");
        assertTrue(mainFragment() instanceof CustomerFragment);
        // phones show the customer in the action bar
        assertEquals("9010000000011\nAnna Berger", driver.text(R.id.tvActionBarCustomer));
    }

    @Test
    public void emptyFieldsUnknownNumbersAndVouchers() throws Exception {
        loggedIn();
        driver.click(R.id.btnNext);
        assertEquals(text(R.string.ERROR_HOME_NO_VALUES), driver.text(R.id.tvErrorNotification));

        // with both fields filled only the customer number is looked up; the service's refusal
        // shows and empties that field
        driver.type(R.id.etCustomerOrCard, "1234567890").type(R.id.etVoucherNumber, "LD-7K3M9Q2W5X").click(R.id.btnNext);
        assertEquals("There is no member or card with the number 1234567890.", driver.text(R.id.tvErrorNotification));
        assertEquals("", driver.text(R.id.etCustomerOrCard));

        driver.click(R.id.btnNext);
        assertTrue(mainFragment() instanceof VoucherFragment);
    }

    @Test
    public void offlineOnlyDigitCardNumbersAreTakenAndOnlyForCashback() throws Exception {
        loggedIn();
        driver.server.stop();
        driver.restart().click(R.id.btnAccept);

        driver.type(R.id.etVoucherNumber, "LD-7K3M9Q2W5X").click(R.id.btnNext);
        assertEquals(text(R.string.ERROR_NO_DEALS_OFFLINE), driver.text(R.id.tvErrorNotification));
        driver.type(R.id.etVoucherNumber, "").type(R.id.etCustomerOrCard, "043.100.000.017").click(R.id.btnNext);
        assertEquals(text(R.string.ERROR_WRONG_CARDNUMBER), driver.text(R.id.tvErrorNotification));

        driver.type(R.id.etCustomerOrCard, "9010000000011").click(R.id.btnNext).click(R.id.ibCustomerActions);
        assertEquals("9010000000011\n" + text(R.string.TITLE_UNKNOWN_MEMBERSHIP), driver.text(R.id.tvActionBarCustomer));
        Menu actions = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertEquals(1, actions.size());
        assertEquals(text(R.string.TITLE_CASHBACK), actions.getItem(0).getTitle().toString());
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }

    private Object mainFragment() {
        return ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
    }
}
