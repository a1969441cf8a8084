package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.view.CustomerButtonView;

/**
 * The customer panel on tablets (CustomerDetailFragment beside the current step): the customer
 * and the actions the dealer and the customer allow. The seed dealer has every feature.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class CustomerDetailFragmentTest {

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void thePanelOffersWhatTheDealerAndTheCustomerAllow() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024").click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);

        // a registered member who holds a card and is not yet a regular customer
        driver.type(R.id.etCustomerOrCard, "9010000000028").click(R.id.btnNext);
        driver.screenshot("panel-tablet");
        assertEquals("Lukas Huber", driver.text(R.id.tvCustomerName));
        assertEquals("9010000000028", driver.text(R.id.tvCustomerNumber));
        assertButton(R.id.btnCashback, R.string.TITLE_CASHBACK, CustomerButtonView.STATUS_ACTIVE);
        assertButton(R.id.btnRegisterRegular, R.string.TITLE_REGULAR, CustomerButtonView.STATUS_ENABLED);
        assertTrue(((CustomerButtonView) driver.view(R.id.btnRegisterRegular)).isImportant());
        assertButton(R.id.btnCardPickup, R.string.TITLE_PICKUP_DISABLED, CustomerButtonView.STATUS_DISABLED);
        assertButton(R.id.btnCardPickupOMV, R.string.TITLE_OMV_PICKUP, CustomerButtonView.STATUS_ENABLED);
        assertButton(R.id.btnDealsAndOffers, R.string.TITLE_DEALS, CustomerButtonView.STATUS_ENABLED);
        TextView unredeemedDeals = driver.view(R.id.btnDealsAndOffers).findViewById(R.id.tvBubble);
        assertEquals(View.VISIBLE, unredeemedDeals.getVisibility());
        assertEquals(" 1 ", unredeemedDeals.getText().toString());
        assertEquals(View.GONE, driver.view(R.id.btnRegister).getVisibility());

        // a card nobody holds yet: it can be linked to a member, or its holder registered
        driver.top().onBackPressed();
        driver.settle().type(R.id.etCustomerOrCard, "9010000000097").click(R.id.btnNext);
        assertEquals(text(R.string.PLACEHOLDER_CUSTOMER_UNREGISTERED), driver.text(R.id.tvCustomerName));
        assertButton(R.id.btnCardPickup, R.string.TITLE_PICKUP_LINK, CustomerButtonView.STATUS_ENABLED);
        assertEquals(View.GONE, driver.view(R.id.btnCardPickupOMV).getVisibility());
        assertEquals(View.VISIBLE, driver.view(R.id.btnRegister).getVisibility());
    }

    private void assertButton(int buttonId, int labelId, int status) {
        CustomerButtonView button = driver.view(buttonId);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(text(labelId), ((TextView) button.findViewById(R.id.tvLabel)).getText().toString());
        assertEquals(status, button.getStatus());
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
