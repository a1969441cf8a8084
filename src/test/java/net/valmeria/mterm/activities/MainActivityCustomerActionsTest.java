package net.valmeria.mterm.activities;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;

/**
 * On phones the customer panel is the action bar (MainActivity as ICustomerFragmentManager):
 * the customer, and a menu of the actions the dealer and the customer allow.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityCustomerActionsTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theActionMenuOffersWhatTheDealerAndTheCustomerAllow() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);

        // a registered member who holds a card and is not yet a regular customer
        driver.type(R.id.etCustomerOrCard, "9010000000028").click(R.id.btnNext).click(R.id.ibCustomerActions);
        driver.screenshot("panel-phone");
        assertEquals("[Register purchase, Regular customer, Partner card pickup, Deals and offers]", actions());

        // a card nobody holds yet
        ShadowPopupMenu.getLatestPopupMenu().dismiss();
        driver.top().onBackPressed();
        driver.settle().type(R.id.etCustomerOrCard, "9010000000097").click(R.id.btnNext).click(R.id.ibCustomerActions);
        assertEquals("9010000000097", driver.text(R.id.tvActionBarCustomer));
        assertEquals("[Register purchase, Regular customer, Link card, Deals and offers, Register customer]", actions());
    }

    private String actions() {
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(menu.getItem(i).getTitle());
            }
        }
        return titles.toString();
    }
}
