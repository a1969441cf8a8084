package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.UserManager;

/**
 * The dealer changes country and language from the main screen's menu (CultureSelectionActivity,
 * GetCountries, GetAppState, GetTranslations).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CultureSelectionJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theChosenCulturesTextsReplaceTheBundledOnes() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miLanguage);
        assertTrue(driver.top() instanceof CultureSelectionActivity);
        driver.clickText("Germany");
        assertTrue(driver.top() instanceof MainActivity);
        assertEquals("de-DE", UserManager.getInstance(driver.app).getCultureId());
        assertEquals("Mitgliedsnummer oder Kartennummer", ((TextView) driver.view(R.id.tvLabelCustomerOrCard)).getText().toString());
        driver.screenshot("culture-de");
    }
}
