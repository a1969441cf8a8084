package net.valmeria.mterm.realm.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;

/**
 * The export of the stored offline turnovers: all rows go, marked sent, or none.
 */
@RunWith(RobolectricTestRunner.class)
public class TurnoverRepositoryTest {

    @Test
    public void aRowThatCannotBeExportedLeavesTheExportEmptyAndNoRowSent() {
        // a fresh store, as the app makes at its start
        Realm.init(RuntimeEnvironment.getApplication());
        TurnoverRepository repository = new TurnoverRepository();
        store(repository, new BigDecimal("12.5"));
        store(repository, null);

        assertEquals(0, repository.getJSONArrayOfAllCachedTurnoversAndMarkAsSend().length());
        assertFalse(repository.sentTurnoverExists());
    }

    private static void store(TurnoverRepository repository, BigDecimal amount) {
        TurnoverSummary turnover = new TurnoverSummary();
        turnover.setCustomerNumberOrCardNumber("9010000000011");
        turnover.setAmount(amount);
        repository.storeTurnoverSummary(turnover, new SegmentSummary("5e1f0a10-0001-4c2a-9d3e-100200000001", "Speisen", 35001, "3 %", null),
                "7a0c1e22-0001-4f00-8a11-100200000001", 100200, "kassa1");
    }
}
