package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;

/**
 * The release notes: the boot's SHOW_RELEASE_NOTES with the pages of GetAppReleaseNotesRequest,
 * shown once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseNotesJobTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theNotesShowTheirPagesOnceAfterTheLogin() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        assertEquals(View.VISIBLE, driver.view(R.id.llReleaseNotes).getVisibility());
        ViewPager pages = driver.view(R.id.vpReleaseNotes);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("New: create your own deals", pageTitle(pages));
        pages.setCurrentItem(1, false);
        driver.settle();
        assertEquals("New: daily report", pageTitle(pages));
        driver.screenshot("release-notes");

        driver.click(R.id.btnReleaseNotesDone);
        assertEquals(View.GONE, driver.view(R.id.llReleaseNotes).getVisibility());
        driver.restart();
        assertTrue(driver.top() instanceof MainActivity);
        assertEquals(View.GONE, driver.view(R.id.llReleaseNotes).getVisibility());
    }

    /** The title of the page the pager shows. */
    private static String pageTitle(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() - pages.getScrollX() == 0) {
                return ((TextView) page.findViewById(R.id.tvReleaseTitle)).getText().toString();
            }
        }
        throw new AssertionError("no page in view");
    }
}
