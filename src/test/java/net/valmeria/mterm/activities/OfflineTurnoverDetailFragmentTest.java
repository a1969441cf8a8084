package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.OfflineTurnoverState;
import net.valmeria.mterm.realm.Models.TurnoverRepository;

/**
 * What the detail of a stored offline turnover lets the cashier do, by its state: only a failed
 * one can be corrected; any of the cashier's own can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineTurnoverDetailFragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void onlyAFailedTurnoverIsEditableAndAnyCanBeDeleted() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        // offline, so that opening the list sends nothing
        driver.server.stop();
        driver.restart().click(R.id.btnAccept);
        TurnoverRepository repository = new TurnoverRepository();
        store(repository, "9010000000011", "12.5");
        store(repository, "9010000000998", "8");
        String failed = repository.findAllTurnovers().get(1).getId();
        repository.setStateForIDWithReason(failed, OfflineTurnoverState.FAILED, "There is no member or card with the number 9010000000998.");

        driver.menu(R.id.miOfflineTurnovers).clickText("9010000000011   12.5 EUR");
        assertFalse(driver.view(R.id.etCustomerNumberValue).isFocusable());
        assertFalse(driver.view(R.id.etReferenceNumberValue).isFocusable());
        assertEquals(View.GONE, driver.view(R.id.tvReasonValue).getVisibility());

        driver.clickText("Error");
        assertTrue(driver.view(R.id.etCustomerNumberValue).isFocusable());
        driver.type(R.id.etCustomerNumberValue, "9010000000028").type(R.id.etReferenceNumberValue, "R-7").click(R.id.btnSave);
        assertEquals(OfflineTurnoverState.getIntForOfflineState(OfflineTurnoverState.UNTOUCHED), repository.findSingleTurnoverForID(failed).getState());
        assertEquals("R-7", repository.findSingleTurnoverForID(failed).getReferenceNumber());
        assertFalse(driver.view(R.id.etCustomerNumberValue).isFocusable());

        driver.click(R.id.btnDelete);
        driver.screenshot("offline-deleted");
        assertEquals("9010000000011   12.5 EUR\nNot sent yet", driver.text(R.id.lvOfflineTurnovers));
        assertEquals(1, repository.findAllTurnovers().size());
    }

    private static void store(TurnoverRepository repository, String customerNumber, String amount) {
        TurnoverSummary turnover = new TurnoverSummary();
        turnover.setCustomerNumberOrCardNumber(customerNumber);
        turnover.setAmount(new BigDecimal(amount));
        turnover.setCurrencyID("EUR");
        repository.storeTurnoverSummary(turnover, new SegmentSummary("5e1f0a10-0001-4c2a-9d3e-100200000001", "Speisen", 35001, "3 %", null),
                "7a0c1e22-0001-4f00-8a11-100200000001", 100200, "kassa1");
    }
}
