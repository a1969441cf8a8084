package net.valmeria.mterm.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * When the main screen's notices show: the startup notice comes back until it is accepted, and
 * again when its text changes; the solution-pack banner is for dealers without regular customers.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theNoticeReturnsUntilAcceptedAndWhenItsTextChanges() throws Exception {
        driver = AppDriver.start();
        driver.login("100300", "laden", "Buch2024");
        driver.click(R.id.btnReleaseNotesDone);
        // OK without "don't show again"
        driver.tap(R.id.btnAccept);
        driver.restart();
        assertNotNull(driver.dialog());
        ((CheckBox) driver.view(R.id.cbAcceptance)).setChecked(true);
        driver.tap(R.id.btnAccept);

        // a dealer with regular customers gets another text, and no banner
        driver.menu(R.id.miLogout);
        driver.login("100200", "kassa1", "Sonne2024");
        driver.restart();
        assertNotNull(driver.dialog());
        assertEquals(Html.fromHtml(ResourceManager.getInstance(driver.app).getString(R.string.CONTENT_STARTUP_NOTIFICATION_SOLUTION_PACK)).toString(),
                ((TextView) driver.view(R.id.tvContent)).getText().toString());
        assertEquals(View.GONE, driver.view(R.id.rlSolutionPackNotification).getVisibility());
    }
}
