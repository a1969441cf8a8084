package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * Redeeming a deal a customer has picked (the customer panel's "Deals and offers": the grid of
 * DealsListFragment, then VoucherStep1Fragment and VoucherStep2Fragment). Anna Berger picked one
 * deal of each kind at the seed dealer (a fixed amount off, a percentage off, a reduced price);
 * Maria Gruber picked none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DealsListFragmentTest {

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

    /** Phones offer the customer's deals in the action bar's menu. */
    private void dealsOpenedOnAPhone() throws Exception {
        driver.click(R.id.ibCustomerActions).popupMenu(CustomerDetailFragment.BUTTON_DOFFERS);
    }

    @Test
    public void aCustomersDealIsRedeemedWithAPurchase() throws Exception {
        customerFound("100200", "kassa1", "Sonne2024", "9010000000011");
        dealsOpenedOnAPhone();
        assertTrue(step() instanceof DealsListFragment);
        assertEquals(3, ((RecyclerView) driver.view(R.id.rvDoffers)).getAdapter().getItemCount());
        driver.screenshot("deals-phone");

        driver.clickText("5 Euro Bonus");
        assertTrue(step() instanceof VoucherStep1Fragment);
        assertEquals("VALUE  5.00 EUR", driver.text(R.id.tvAmount));
        assertEquals(text(R.string.LABEL_MINIMUM_TURNOVER) + "\n25.00 EUR", driver.text(R.id.lavMinTurnover));
        // the deal's member is filled in
        assertEquals("043.100.000.017", driver.text(R.id.etCustomerOrCardNumber));
        driver.type(R.id.etAmount, "30").click(R.id.btnRedeemVoucher);
        driver.screenshot("deal-redeemed-phone");

        assertTrue(step() instanceof VoucherStep2Fragment);
        assertEquals(text(R.string.SUCCESS_VOUCHER_REDEEMED), driver.text(R.id.tvSuccessNotification));
        assertEquals(text(R.string.LABEL_VOUCHER_NUMBER) + "\nLO-D5M7P4R5", driver.text(R.id.lavVoucherNumber));
        JsonObject turnover = driver.server.getTurnovers().get(0).getAsJsonObject();
        assertEquals("043.100.000.017", turnover.get("CustomerNumberOrCardNumber").getAsString());
        assertEquals(30.0, turnover.get("Amount").getAsDouble(), 0);
    }

    /**
     * Each kind of deal shows its own price: a fixed amount, a percentage, or the reduced price
     * beside the struck-through standard one. A reduced-price deal is valid at its hours only; a
     * redeemed deal moves to the end of the grid and can no longer be chosen. The tablet's
     * customer panel counts the deals not redeemed yet.
     */
    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void eachKindOfDealShowsItsPriceAndARedeemedOneComesLast() throws Exception {
        customerFound("100200", "kassa1", "Sonne2024", "9010000000011");
        assertEquals(" 3 ", ((TextView) driver.view(R.id.btnDealsAndOffers).findViewById(R.id.tvBubble)).getText().toString());
        driver.click(R.id.btnDealsAndOffers);
        assertEquals("5 Euro Bonus\n5.00 EUR\nRedeem\n"
                + "20 % auf alle Getränke\n-20%\nRedeem\n"
                + "Frühstück um 9,90\n9.90 EUR\n14.5 EUR\nRedeem", driver.text(R.id.rvDoffers));
        TextView standardPrice = (TextView) card(2).findViewById(R.id.tvAmount2);
        assertTrue((standardPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        driver.screenshot("deals-tablet");

        driver.clickText("Frühstück um 9,90");
        assertEquals("Valid from 7:00 AM to 11:00 AM", driver.text(R.id.tvTime));
        assertEquals(driver.app.getResources().getColor(R.color.tab_inactive), ((TextView) driver.view(R.id.tvSunday)).getCurrentTextColor());
        driver.click(R.id.btnRedeemVoucher);
        assertTrue(step() instanceof VoucherStep2Fragment);

        driver.click(R.id.btnDealsAndOffers);
        assertEquals("5 Euro Bonus\n5.00 EUR\nRedeem\n"
                + "20 % auf alle Getränke\n-20%\nRedeem\n"
                + "Frühstück um 9,90\n9.90 EUR\n14.5 EUR\n"
                + ResourceManager.getInstance(driver.app).getFormattedString(R.string.LABEL_REDEEMEDON, DateFormat.getDateInstance().format(new Date())),
                driver.text(R.id.rvDoffers));
        assertEquals(View.VISIBLE, card(2).findViewById(R.id.shader).getVisibility());
        driver.screenshot("deals-redeemed-tablet");
        driver.clickText("Frühstück um 9,90");
        assertTrue(step() instanceof DealsListFragment);
    }

    @Test
    public void withoutDealsTheListSaysWhy() throws Exception {
        customerFound("100200", "kassa1", "Sonne2024", "043.100.000.031");
        dealsOpenedOnAPhone();
        assertEquals(text(R.string.EMPTY_DEALS_NONECLAIMED), driver.text(R.id.tvEmpty));
        assertEquals(View.GONE, driver.view(R.id.rvDoffers).getVisibility());
        driver.screenshot("deals-none-phone");

        driver.server.stop();
        dealsOpenedOnAPhone();
        assertEquals(text(R.string.ERROR_CONNECTIVITY), driver.text(R.id.tvEmpty));
    }

    @Test
    public void aDealerWithoutDealsIsAskedToCreateOne() throws Exception {
        customerFound("100300", "laden", "Buch2024", "043.100.000.024");
        dealsOpenedOnAPhone();
        ResourceManager resourceManager = ResourceManager.getInstance(driver.app);
        assertEquals(resourceManager.getFormattedString(R.string.EMPTY_DEALS_NONECREATED, text(R.string.LINK_CREATE_DEAL)), driver.text(R.id.tvEmpty));
    }

    private View card(int position) {
        return ((RecyclerView) driver.view(R.id.rvDoffers)).getChildAt(position);
    }

    private Object step() {
        CustomerFragment customer = (CustomerFragment) ((FragmentActivity) driver.top()).getSupportFragmentManager().findFragmentById(R.id.flMainContent);
        return customer.getCurrentFragment();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }
}
