package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * Recording a cashback purchase for a customer (CashbackStep1Fragment, then CashbackStep2Fragment).
 * The seed dealer has three segments: two cleared by turnover, one (coffee beans) by the kilo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashbackStep1FragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    private void customerFound() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, "9010000000011").click(R.id.btnNext);
    }

    @Test
    public void aPurchaseIsRecordedAndConfirmed() throws Exception {
        customerFound();
        segment(1);
        driver.type(R.id.etAmount, "12,5").type(R.id.etReferenceNumber, "R-1001");
        assertEquals("12,5 EUR", driver.text(R.id.etAmount));
        driver.click(R.id.btnSave);
        driver.screenshot("cashback-done");

        assertTrue(step() instanceof CashbackStep2Fragment);
        assertEquals("12.50 EUR", driver.text(R.id.tvAmount));
        assertEquals(text(R.string.LABEL_MEMBERID_OR_CARD) + "\n9010000000011", driver.text(R.id.lavMemberId));
        assertEquals("Getränke\n2 %", driver.text(R.id.lavSegment));
        assertEquals(text(R.string.LABEL_REFERENCE) + "\nR-1001", driver.text(R.id.lavReferenceNumber));

        JsonArray turnovers = driver.server.getTurnovers();
        assertEquals(1, turnovers.size());
        JsonObject turnover = turnovers.get(0).getAsJsonObject();
        assertEquals("9010000000011", turnover.get("CustomerNumberOrCardNumber").getAsString());
        assertEquals(12.5, turnover.get("Amount").getAsDouble(), 0);
        assertEquals("Getränke", turnover.get("SegmentName").getAsString());
        assertEquals("R-1001", turnover.get("ReferenceNumber").getAsString());
    }

    @Test
    public void theAmountIsNeededAndLimitedAndUnitSegmentsTakeAQuantity() throws Exception {
        customerFound();
        driver.click(R.id.btnSave);
        assertEquals(text(R.string.ERROR_NO_AMOUNT), driver.text(R.id.tvErrorNotification));

        driver.type(R.id.etAmount, "99999999,01").click(R.id.btnSave);
        assertEquals("The amount cannot be higher than 99,999,999 EUR.", driver.text(R.id.tvErrorNotification));
        assertEquals(0, driver.server.getTurnovers().size());

        // only the segment cleared by the kilo asks for a quantity, which the service requires
        assertEquals(View.GONE, driver.view(R.id.etQuantity).getVisibility());
        segment(2);
        assertEquals(View.VISIBLE, driver.view(R.id.etQuantity).getVisibility());
        driver.type(R.id.etAmount, "20").click(R.id.btnSave);
        assertEquals("Please enter the quantity.", driver.text(R.id.tvErrorNotification));

        driver.type(R.id.etQuantity, "2,5");
        assertEquals("2,5 kg", driver.text(R.id.etQuantity));
        driver.click(R.id.btnSave);
        assertEquals(text(R.string.LABEL_QUANTITY) + "\n2.5 kg", driver.text(R.id.lavQuantity));
        assertEquals(2.5, driver.server.getTurnovers().get(0).getAsJsonObject().get("Quantity").getAsDouble(), 0);
    }

    private void segment(int position) throws Exception {
        ((Spinner) driver.view(R.id.spSegment)).setSelection(position);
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
