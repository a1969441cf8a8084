package net.valmeria.mterm.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.businessobjects.TurnoverSummary;
import net.valmeria.mterm.provider.dataobjects.TurnoverStatus;

/**
 * The detail of a purchase in the daily report offers the cancellation only while the purchase
 * is pending.
 */
@RunWith(RobolectricTestRunner.class)
public class TurnoverDetailFragmentTest {

    @Test
    public void onlyAPendingPurchaseCanBeCancelled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<TurnoverSummary> cancelled = new ArrayList<>();
        TurnoverDetailFragment.TurnoverDetailFragmentListener listener = new TurnoverDetailFragment.TurnoverDetailFragmentListener() {
            @Override
            public void OnCancelTurnover(TurnoverSummary turnover) {
                cancelled.add(turnover);
            }
        };

        for (TurnoverStatus status : TurnoverStatus.values()) {
            TurnoverSummary turnover = new TurnoverSummary(null, new BigDecimal("12.50"), "043.100.000.017", status, new Date(),
                    null, null, "Speisen", 35001, "3 %", "EUR", "t-" + status);
            turnover.setDateUtcTime(new Date());
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, TurnoverDetailFragment.newInstance(turnover, listener)).commitNow();
            View cancel = activity.findViewById(R.id.btnCancelPurchase);

            if (status == TurnoverStatus.PENDING) {
                assertEquals(View.VISIBLE, cancel.getVisibility());
                cancel.performClick();
                assertEquals(1, cancelled.size());
                assertSame(turnover, cancelled.get(0));
            } else {
                assertEquals(status.name(), View.GONE, cancel.getVisibility());
            }
        }
    }
}
