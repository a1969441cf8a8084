package net.valmeria.mterm.adapters;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.valmeria.mterm.manager.businessobjects.DailyTransactions;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedDealOrOfferSummary;
import net.valmeria.mterm.manager.businessobjects.vouchers.RedeemedVoucherSummary;
import net.valmeria.mterm.provider.dataobjects.TurnoverStatus;

/**
 * The daily report's one list of the day's purchases, redeemed vouchers and redeemed deals.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyOverviewListAdapterTest {

    /**
     * The report's times have whole minutes, so sales of the same minute are common: they keep
     * the order vouchers, purchases, deals.
     */
    @Test
    public void theThreeKindsAreMergedNewestFirstAndSameMinutesKeepTheirKindsOrder() {
        TurnoverSummary purchaseAt0900 = purchase(9, 0);
        TurnoverSummary purchaseAt1000 = purchase(10, 0);
        TurnoverSummary purchaseAt1130 = purchase(11, 30);
        RedeemedVoucherSummary voucherAt0930 = voucher(9, 30);
        RedeemedVoucherSummary voucherAt1000 = voucher(10, 0);
        RedeemedDealOrOfferSummary dealAt1000 = deal(10, 0);
        RedeemedDealOrOfferSummary dealAt1030 = deal(10, 30);

        DailyOverviewListAdapter adapter = new DailyOverviewListAdapter(RuntimeEnvironment.getApplication());
        adapter.setDailyTransactions(new DailyTransactions(Arrays.asList(purchaseAt0900, purchaseAt1130, purchaseAt1000),
                Arrays.asList(voucherAt0930, voucherAt1000), Arrays.asList(dealAt1000, dealAt1030)));

        assertEquals(Arrays.<Object>asList(purchaseAt1130, dealAt1030, voucherAt1000, purchaseAt1000, dealAt1000, voucherAt0930, purchaseAt0900),
                items(adapter));
    }

    private static List<Object> items(DailyOverviewListAdapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    private static TurnoverSummary purchase(int hour, int minute) {
        return new TurnoverSummary(null, new BigDecimal("12.50"), "043.100.000.017", TurnoverStatus.PENDING, at(hour, minute),
                null, null, "Speisen", 35001, "3 %", "EUR", "t" + hour + minute);
    }

    private static RedeemedVoucherSummary voucher(int hour, int minute) {
        return new RedeemedVoucherSummary("v" + hour + minute, "LD-7K3M9Q2W5X", at(hour, minute), new BigDecimal("10"), "", "EUR", "GMT+01:00");
    }

    private static RedeemedDealOrOfferSummary deal(int hour, int minute) {
        return new RedeemedDealOrOfferSummary("LO-C4L8N3Q6", at(hour, minute), null, "20 % auf alle Getränke", null, "EUR",
                new BigDecimal("20"), null, new BigDecimal("0.5"));
    }

    private static Date at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 5, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
