package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.DealerDeals.ActiveDealsFragment;
import net.valmeria.mterm.fragments.DealerDeals.DealsArchiveFragment;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.CreateDealInputField;

/**
 * All deals of the main menu (ShowAllDealsActivity with the active and the archive tab): pausing
 * and activating a deal, and editing an archived deal that nobody has picked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowAllDealsActivityTest {

    private static final String BREAKFAST = "Frühstück um 9,90";
    private static final String DRINKS = "20 % auf alle Getränke";
    private static final String BONUS = "5 Euro Bonus";
    private static final String ICE_CREAM = "Sommerfest-Eis";
    private static final String LUNCH = "Mittagsmenü -10 %";
    private static final String EASTER = "Osterpinze";

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void aPausedDealMovesToTheArchive() throws Exception {
        start();
        driver.menu(R.id.miAllDeals);
        assertEquals(Arrays.asList(BREAKFAST, DRINKS, BONUS), titles(ActiveDealsFragment.class));
        assertEquals(Arrays.asList(ICE_CREAM, LUNCH, EASTER), titles(DealsArchiveFragment.class));

        View drinks = row(ActiveDealsFragment.class, DRINKS);
        drinks.findViewById(R.id.btnRedeem).performClick();
        driver.settle();
        assertEquals(text(R.string.TITLE_ACTIVATE), button(row(ActiveDealsFragment.class, DRINKS)));
        driver.screenshot("deals-paused");

        driver.top().onBackPressed();
        driver.settle();
        driver.menu(R.id.miAllDeals);
        assertEquals(Arrays.asList(BREAKFAST, BONUS), titles(ActiveDealsFragment.class));
        assertEquals(Arrays.asList(DRINKS, ICE_CREAM, LUNCH, EASTER), titles(DealsArchiveFragment.class));
        driver.clickText(text(R.string.TITLE_DEALS_ARCHIVE));
        driver.screenshot("deals-archive");
    }

    /**
     * A tablet changes only the card of the toggled deal instead of drawing the list again.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void onATabletTheToggledCardTurnsAndTurnsBack() throws Exception {
        start();
        driver.menu(R.id.miAllDeals);
        row(ActiveDealsFragment.class, DRINKS).findViewById(R.id.btnRedeem).performClick();
        driver.settle();
        assertEquals(Arrays.asList(text(R.string.TITLE_PAUSE), text(R.string.TITLE_ACTIVATE), text(R.string.TITLE_PAUSE)), buttons());
        assertEquals(View.VISIBLE, row(ActiveDealsFragment.class, DRINKS).findViewById(R.id.ivPlay).getVisibility());
        driver.screenshot("deals-paused-tablet");

        row(ActiveDealsFragment.class, DRINKS).findViewById(R.id.btnRedeem).performClick();
        driver.settle();
        assertEquals(Arrays.asList(text(R.string.TITLE_PAUSE), text(R.string.TITLE_PAUSE), text(R.string.TITLE_PAUSE)), buttons());

        driver.top().onBackPressed();
        driver.settle();
        driver.menu(R.id.miAllDeals);
        assertEquals(Arrays.asList(BREAKFAST, DRINKS, BONUS), titles(ActiveDealsFragment.class));
    }

    @Test
    public void anArchivedDealThatNobodyPickedIsEditedAndListedAnew() throws Exception {
        start();
        driver.menu(R.id.miAllDeals).clickText(text(R.string.TITLE_DEALS_ARCHIVE));
        // customers hold this one: it stays as it is
        row(DealsArchiveFragment.class, ICE_CREAM).performClick();
        driver.settle();
        assertTrue(driver.top() instanceof ShowAllDealsActivity);

        row(DealsArchiveFragment.class, LUNCH).performClick();
        driver.settle();
        assertTrue(driver.top() instanceof CreateShoppingPointDealsActivity);
        assertEquals(text(R.string.TITLE_UPDATE_DEAL), ((TextView) driver.view(R.id.tvCreateDealsTitle)).getText().toString());
        assertEquals(LUNCH, input(R.id.cdTitle));
        assertEquals("10", input(R.id.cdSavingsInPercantage));
        driver.screenshot("deal-edit");

        field(R.id.cdTitle, "Mittagsmenü -15 %");
        field(R.id.cdSavingsInPercantage, "15");
        ((CreateDealInputField) driver.view(R.id.cdSavingsInPercantage)).getEditText().onEditorAction(EditorInfo.IME_ACTION_NEXT);
        driver.settle();
        driver.click(R.id.btncdNext);
        assertEquals("60", input(R.id.cdLimitAmount));
        assertEquals("11:00", input(R.id.cdFromTime));
        assertEquals("14:00", input(R.id.cdUntilTime));
        driver.click(R.id.btncdNext).click(R.id.btnSaveDeal);
        assertEquals(text(R.string.CONTENT_UPDATE_DEAL_SUCCESS), ((TextView) driver.dialog().findViewById(android.R.id.message)).getText().toString());
        driver.clickText(text(R.string.BUTTON_OK));

        assertTrue(driver.top() instanceof ShowAllDealsActivity);
        driver.clickText(text(R.string.TITLE_DEALS_ARCHIVE));
        assertEquals(Arrays.asList(ICE_CREAM, "Mittagsmenü -15 %", EASTER), titles(DealsArchiveFragment.class));
        assertEquals("-15%", ((TextView) row(DealsArchiveFragment.class, "Mittagsmenü -15 %").findViewById(R.id.tvAmount)).getText().toString());
        driver.screenshot("deal-edited");
    }

    private void start() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
    }

    private RecyclerView list(Class<? extends Fragment> tab) {
        Fragment pager = ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flActivityContent);
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(page)) {
                return page.getView().findViewById(R.id.rvDoffers);
            }
        }
        throw new AssertionError("No tab " + tab.getSimpleName());
    }

    /** The deal titles of the tab's list, as its adapter draws them. */
    private List<String> titles(Class<? extends Fragment> tab) {
        RecyclerView list = list(tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, i);
            titles.add(((TextView) row.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    /** The row of that deal on the tab, scrolled into view. */
    private View row(Class<? extends Fragment> tab, String title) throws Exception {
        int position = titles(tab).indexOf(title);
        RecyclerView list = list(tab);
        list.scrollToPosition(position);
        driver.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The toggle buttons of the active deals' cards on the screen. */
    private List<String> buttons() {
        RecyclerView list = list(ActiveDealsFragment.class);
        List<String> buttons = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            buttons.add(button(list.getChildAt(i)));
        }
        return buttons;
    }

    private static String button(View row) {
        return ((TextView) row.findViewById(R.id.btnRedeem)).getText().toString();
    }

    private String input(int id) {
        return ((CreateDealInputField) driver.view(id)).getInput();
    }

    private void field(int id, String text) {
        ((CreateDealInputField) driver.view(id)).getEditText().setText(text);
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
