package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * The main screen's notices: the startup notice (StartupNotification) until it is accepted, and
 * the solution-pack banner (SolutionPackNotification) for a dealer without regular customers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticesJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void anAcceptedNoticeAndADismissedBannerStayAway() throws Exception {
        driver = AppDriver.start();
        driver.login("100300", "laden", "Buch2024");
        driver.click(R.id.btnReleaseNotesDone);
        assertNotNull(driver.dialog());
        assertEquals(html(R.string.CONTENT_STARTUP_NOTIFICATION), ((TextView) driver.view(R.id.tvContent)).getText().toString());
        driver.screenshot("notice-startup");
        ((CheckBox) driver.view(R.id.cbAcceptance)).setChecked(true);
        driver.click(R.id.btnAccept);
        assertNull(driver.dialog());
        assertEquals(View.VISIBLE, driver.view(R.id.rlSolutionPackNotification).getVisibility());
        assertEquals(html(R.string.CONTENT_NOTIFICATION_SOLUTION_PACK), ((TextView) driver.view(R.id.tvNotificationText)).getText().toString());
        driver.screenshot("notice-solution-pack");

        driver.restart();
        assertNull(driver.dialog());
        driver.click(R.id.ivHideNotification);
        assertEquals(View.GONE, driver.view(R.id.rlSolutionPackNotification).getVisibility());
        driver.restart();
        assertEquals(View.GONE, driver.view(R.id.rlSolutionPackNotification).getVisibility());
    }

    private String html(int id) {
        return Html.fromHtml(ResourceManager.getInstance(driver.app).getString(id)).toString();
    }
}
