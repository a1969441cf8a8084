package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;

/**
 * Info of the main menu (InfoActivity: AboutFragment and the licences in WebContentFragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void infoShowsTheDealerTheVersionAndTheLicences() throws Exception {
        driver = AppDriver.start();
        driver.login("100300", "laden", "Buch2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.menu(R.id.miInfo);
        assertTrue(driver.top() instanceof InfoActivity);
        assertEquals("laden", value(R.id.lavUsername));
        assertEquals("100300", value(R.id.lavLoyaltyMerchant));
        assertEquals("Schillerstraße 3, 80336 München", value(R.id.lavLocation));
        assertEquals("1.0", value(R.id.lavVersion));
        WebView licences = driver.view(R.id.wvContent);
        assertEquals("file:///android_asset/licenses.html", shadowOf(licences).getLastLoadedUrl());
        View version = driver.view(R.id.lavVersion);
        ((ScrollView) version.getParent().getParent()).scrollTo(0, version.getTop());
        driver.screenshot("info");
    }

    private String value(int id) {
        View entry = driver.view(id);
        return ((TextView) entry.findViewById(R.id.tvValue)).getText().toString();
    }
}
