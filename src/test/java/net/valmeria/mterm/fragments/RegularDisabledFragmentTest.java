package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.CustomerButtonView;

/**
 * Why a customer cannot become a regular customer here (CustomerHelper's denial reason, shown by
 * RegularDisabledFragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegularDisabledFragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    private void customerFound(String dealerNumber, String user, String password, String number) throws Exception {
        driver = AppDriver.start();
        driver.login(dealerNumber, user, password).click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
        driver.type(R.id.etCustomerOrCard, number).click(R.id.btnNext);
    }

    @Test
    public void aDealerWithoutTheOptionIsPointedToTheSolutionPack() throws Exception {
        // the German dealer hands out no cards and has no regular customers
        customerFound("100300", "laden", "Buch2024", "043.100.000.024");
        driver.click(R.id.ibCustomerActions);
        assertEquals("[Register purchase, Regular customer, Deals and offers]", actions());
        driver.popupMenu(CustomerDetailFragment.BUTTON_REGULAR);
        assertTrue(step() instanceof RegularDisabledFragment);
        assertEquals(text(R.string.CONTENT_REGULAR_DISABLED_SOLUTION_PACK), driver.text(R.id.tvContent));
        assertEquals(text(R.string.BUTTON_SOLUTION_PACK_INFO), driver.text(R.id.btnCallToAction));
        driver.screenshot("regular-disabled-phone");

        driver.click(R.id.btnCallToAction);
        Intent started = shadowOf(driver.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(text(R.string.LINK_SOLUTION_PACK), started.getDataString());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aRegularCustomerIsShownAsSuchAndACardHolderIsAskedToRegister() throws Exception {
        // on tablets the panel offers the button to a regular customer too, but it opens nothing
        customerFound("100200", "kassa1", "Sonne2024", "043.100.000.017");
        CustomerButtonView regular = driver.view(R.id.btnRegisterRegular);
        assertEquals(text(R.string.TITLE_REGULAR_ALREADY), ((TextView) regular.findViewById(R.id.tvLabel)).getText().toString());
        assertEquals(CustomerButtonView.STATUS_DISABLED, regular.getStatus());
        driver.click(R.id.btnRegisterRegular);
        assertTrue(step() instanceof CashbackStep1Fragment);

        // a card nobody holds yet
        driver.top().onBackPressed();
        driver.settle().type(R.id.etCustomerOrCard, "9010000000097").click(R.id.btnNext).click(R.id.btnRegisterRegular);
        assertTrue(step() instanceof RegularDisabledFragment);
        assertEquals(text(R.string.CONTENT_REGULAR_DISABLED_NO_MEMBER), driver.text(R.id.tvContent));
        assertEquals(View.VISIBLE, driver.view(R.id.btnCallToAction).getVisibility());
        assertEquals(text(R.string.BUTTON_REGISTER_NOW), driver.text(R.id.btnCallToAction));
        driver.screenshot("regular-disabled-tablet");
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

    private Object step() {
        CustomerFragment customer = (CustomerFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
        return customer.getCurrentFragment();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
