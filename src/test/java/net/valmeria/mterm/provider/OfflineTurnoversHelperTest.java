package net.valmeria.mterm.provider;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.server.MTermServer;

/**
 * Purchases recorded while the service cannot be reached are stored on the terminal, listed
 * (OfflineTurnoverListActivity) and sent at the next online login; one the service refuses is
 * marked failed with its reason and can be corrected there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineTurnoversHelperTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void purchasesMadeOfflineAreSentAtTheNextLogin() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);

        // the service is gone: the terminal starts offline, with its session
        driver.server.stop();
        driver.restart().click(R.id.btnAccept);
        purchase("9010000000011", "12,5");
        purchase("9010000000998", "8");
        driver.menu(R.id.miOfflineTurnovers);
        driver.screenshot("offline-list");
        assertEquals("9010000000998   8 EUR\nNot sent yet\n9010000000011   12.5 EUR\nNot sent yet", driver.text(R.id.lvOfflineTurnovers));
        driver.top().onBackPressed();
        driver.settle();

        // the service is back, as a new instance that knows no session: log out and in again
        driver.server = MTermServer.start();
        new UserConfig(driver.app).setCurrentDebugUrl(driver.server.getBaseUrl());
        driver.menu(R.id.miLogout).login("100200", "kassa1", "Sonne2024");
        JsonArray turnovers = driver.server.getTurnovers();
        assertEquals(1, turnovers.size());
        JsonObject turnover = turnovers.get(0).getAsJsonObject();
        assertEquals("9010000000011", turnover.get("CustomerNumberOrCardNumber").getAsString());
        assertEquals(12.5, turnover.get("Amount").getAsDouble(), 0);

        // the sent one is gone from the list, the refused one shows why
        driver.menu(R.id.miOfflineTurnovers);
        assertEquals("9010000000998   8 EUR\nError", driver.text(R.id.lvOfflineTurnovers));
        driver.clickText("Error");
        driver.screenshot("offline-failed");
        assertEquals("There is no member or card with the number 9010000000998.", driver.text(R.id.tvReasonValue));

        // corrected, it is sent the next time the list opens online
        driver.type(R.id.etCustomerNumberValue, "9010000000028").click(R.id.btnSave);
        assertEquals("9010000000028   8 EUR\nNot sent yet", driver.text(R.id.lvOfflineTurnovers));
        driver.top().onBackPressed();
        driver.settle().menu(R.id.miOfflineTurnovers);
        assertEquals("", driver.text(R.id.lvOfflineTurnovers));
        assertEquals("9010000000028", driver.server.getTurnovers().get(1).getAsJsonObject().get("CustomerNumberOrCardNumber").getAsString());
    }

    private void purchase(String customerNumber, String amount) throws Exception {
        driver.type(R.id.etCustomerOrCard, customerNumber).click(R.id.btnNext);
        driver.type(R.id.etAmount, amount).click(R.id.btnSave);
        driver.top().onBackPressed();
        driver.settle();
    }
}
