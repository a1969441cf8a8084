package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import net.valmeria.mterm.AppDriver;
import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.SegmentSummary;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.Deal;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedVoucherSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.VoucherToRedeemSummaryFromDeal;
import net.valmeria.mterm.provider.dataobjects.GetDealsResponse;
import net.valmeria.mterm.provider.dataobjects.TurnoverStatus;
import net.valmeria.mterm.provider.dataobjects.ValidateCardNumberOrCustomerNumberResponse;
import net.valmeria.mterm.provider.dataobjects.ValidateVoucherResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * The daily report (ReportFragment, from the main screen's menu) and the cancellation of a
 * purchase from it. The day's purchases and redemptions are made first through the app's own
 * requests (MTermManager), as the cashback and voucher screens send them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyReportJobTest {

    private static final String ANNA = "043.100.000.017";
    private static final String[] VOUCHERS = {"LD-7K3M9Q2W5X", "LD-9P5R3T7V2Z", "LD-3C6E8G1K4M"};

    private AppDriver driver;

    @After
    public void stop() {
        driver.stop();
    }

    @Test
    public void theReportListsTheDaysSalesAndShowsTheDetailOfEach() throws Exception {
        startOnTheMainScreen();
        driver.menu(R.id.miDailySummary);
        TextView empty = driver.view(R.id.tvEmpty);
        assertTrue(empty.isShown());
        assertEquals(text(R.string.LABEL_OVERVIEW_NO_SALES), empty.getText().toString());
        driver.screenshot("report-empty");

        purchase("12.50", "48.90", "7.20");
        redeemVouchersAndDeals();
        pullToRefresh();
        ListView list = driver.view(android.R.id.list);
        assertEquals(3, count(list, TurnoverSummary.class));
        assertEquals(3, count(list, RedeemedVoucherSummary.class));
        assertEquals(3, count(list, RedeemedDealOrOfferSummary.class));
        assertFalse(empty.isShown());
        driver.screenshot("report-list");

        // on a phone each detail takes the list's place until back is pressed
        RedeemedVoucherSummary voucher = tapFirst(RedeemedVoucherSummary.class);
        assertNull(driver.view(android.R.id.list));
        assertEquals(voucher.getVoucherNumber(), value(R.id.lavVoucherNumber));
        driver.screenshot("report-voucher");
        driver.top().onBackPressed();
        driver.settle();
        RedeemedDealOrOfferSummary deal = tapFirst(RedeemedDealOrOfferSummary.class);
        assertEquals(deal.getVoucherNumber(), value(R.id.lavVoucherNumber));
        driver.screenshot("report-deal");
        driver.top().onBackPressed();
        driver.settle();
        tapFirst(TurnoverSummary.class);
        assertEquals(ANNA, value(R.id.lavMemberNumber));
        assertEquals(text(R.string.LABEL_STATE_PENDING), value(R.id.lavState));
        driver.screenshot("report-purchase");

        // the screen turns on a voucher's detail: the detail is made anew from its arguments,
        // then the terminal boots again
        driver.top().onBackPressed();
        driver.settle();
        tapFirst(RedeemedVoucherSummary.class);
        driver.recreate().settle();
        assertTrue(driver.view(R.id.etCustomerOrCard).isShown());
        driver.screenshot("report-turned");
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void aPendingPurchaseIsCancelledWithAReasonFromTheSettings() throws Exception {
        startOnTheMainScreen();
        purchase("12.50", "48.90");
        driver.menu(R.id.miDailySummary);
        // on a tablet the detail shows beside the list
        tapFirst(TurnoverSummary.class);
        assertTrue(driver.view(android.R.id.list).isShown());
        driver.click(R.id.btnCancelPurchase);
        AlertDialog dialog = (AlertDialog) driver.dialog();
        assertEquals(3, dialog.getListView().getCount());
        assertEquals("Wrong customer", dialog.getListView().getItemAtPosition(1));
        driver.screenshot("report-cancel-reason");
        driver.clickText("Wrong customer");
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        driver.click(android.R.id.button1);

        assertEquals(text(R.string.LABEL_STATE_CANCELLED), value(R.id.lavState));
        assertEquals(View.GONE, driver.view(R.id.btnCancelPurchase).getVisibility());
        ListView list = driver.view(android.R.id.list);
        TurnoverSummary reloaded = (TurnoverSummary) list.getItemAtPosition(list.getCheckedItemPosition());
        assertEquals(TurnoverStatus.CANCELED, reloaded.getTurnoverStatus());
        driver.screenshot("report-cancelled");

        // the screen turns: the detail is made anew with its purchase, until the terminal boots
        // again
        driver.recreate();
        assertEquals(ANNA, value(R.id.lavMemberNumber));
        assertEquals(text(R.string.LABEL_STATE_CANCELLED), value(R.id.lavState));
        driver.settle();
    }

    private void startOnTheMainScreen() throws Exception {
        driver = AppDriver.start();
        driver.login("100200", "kassa1", "Sonne2024");
        driver.click(R.id.btnReleaseNotesDone).click(R.id.btnAccept);
    }

    /** Purchases of Anna Berger in the dealer's first segment, as the cashback screen sends them. */
    private void purchase(String... amounts) throws Exception {
        Answers answers = new Answers();
        SegmentSummary segment = UserManager.getInstance(driver.app).getDealer().getSegments().get(0);
        for (String amount : amounts) {
            TurnoverSummary turnover = new TurnoverSummary();
            turnover.setAmount(new BigDecimal(amount));
            turnover.setCustomerNumberOrCardNumber(ANNA);
            turnover.setTransactionId(ValmeriaHelper.getRandomUUID());
            manager().submitTurnover(answers, turnover, segment, location(), "kassa1");
        }
        driver.settle();
        assertEquals(amounts.length, answers.size());
    }

    /**
     * Redeems the seed's vouchers and Anna Berger's picked deals without a purchase, as the
     * voucher screen does when no amount is entered.
     */
    private void redeemVouchersAndDeals() throws Exception {
        Answers found = new Answers();
        manager().validateCardNumberOrCustomerNumber(found, ANNA, 100200);
        for (String number : VOUCHERS) {
            manager().validateVoucher(found, number);
        }
        driver.settle();

        Answers redeemed = new Answers();
        CustomerSummary anna = found.get(ValidateCardNumberOrCustomerNumberResponse.class).get(0).getCustomerSummary();
        for (ValidateVoucherResponse voucher : found.get(ValidateVoucherResponse.class)) {
            redeem(redeemed, voucher.getVoucherToRedeem());
        }
        Answers deals = new Answers();
        manager().getDealsForCustomer(deals, anna.getCustomerId(), location());
        driver.settle();
        for (Deal deal : deals.get(GetDealsResponse.class).get(0).getAllDeals()) {
            redeem(redeemed, new VoucherToRedeemSummaryFromDeal(anna, deal));
        }
        driver.settle();
        assertEquals(VOUCHERS.length + 3, redeemed.size());
    }

    private void redeem(Answers answers, VoucherToRedeemSummary voucher) {
        voucher.setTransactionId(ValmeriaHelper.getRandomUUID());
        manager().redeemVoucherAndSubmitTurnover(answers, new TurnoverSummary(), voucher, null, location());
    }

    /** Drags the list down from its top, as a finger pulls it to refresh. */
    private void pullToRefresh() throws Exception {
        View pull = driver.view(R.id.lvDailyOverview);
        int[] at = new int[2];
        pull.getLocationInWindow(at);
        float density = driver.app.getResources().getDisplayMetrics().density;
        float x = at[0] + pull.getWidth() / 2f;
        float y = at[1] + 16 * density;
        Activity activity = driver.top();
        long start = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x, y + step * 10 * density, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, y + 100 * density, 0));
        driver.settle();
    }

    /** Scrolls the list to the first row of that kind and taps it. */
    private <T> T tapFirst(Class<T> kind) throws Exception {
        ListView list = driver.view(android.R.id.list);
        int position = 0;
        while (!kind.isInstance(list.getItemAtPosition(position))) {
            position++;
        }
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            driver.settle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        driver.settle();
        return kind.cast(list.getItemAtPosition(position));
    }

    private static int count(ListView list, Class<?> kind) {
        int count = 0;
        for (int i = 0; i < list.getCount(); i++) {
            if (kind.isInstance(list.getItemAtPosition(i))) {
                count++;
            }
        }
        return count;
    }

    /** The value line of a LabelledValue on the screen. */
    private String value(int id) {
        View labelledValue = driver.view(id);
        return ((TextView) labelledValue.findViewById(R.id.tvValue)).getText().toString();
    }

    private String text(int id) {
        return ResourceManager.getInstance(driver.app).getString(id);
    }

    private MTermManager manager() {
        return MTermManager.getInstance(driver.app);
    }

    private String location() {
        return UserManager.getInstance(driver.app).getDealerLocationID();
    }

    /** The answers to the requests sent with it; a failed request fails the test. */
    private static class Answers implements DataManager.IDataManagerListener {
        private final List<BaseResponse> answers = new ArrayList<>();

        @Override
        public void onRequestSucceeded(BaseResponse response) {
            answers.add(response);
        }

        @Override
        public void onRequestFailed(BaseResponse response) {
            throw new AssertionError(response.getClass().getSimpleName() + ": " + response.getResultMessage());
        }

        int size() {
            return answers.size();
        }

        <T> List<T> get(Class<T> kind) {
            List<T> found = new ArrayList<>();
            for (BaseResponse answer : answers) {
                if (kind.isInstance(answer)) {
                    found.add(kind.cast(answer));
                }
            }
            return found;
        }
    }
}
