package net.valmeria.mterm.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.valmeria.mterm.R;
import net.valmeria.mterm.manager.businessobjects.vouchers.Deal;
import net.valmeria.mterm.manager.businessobjects.vouchers.DiscountPriceDeal;
import net.valmeria.mterm.manager.businessobjects.vouchers.FixedPriceDeal;

/**
 * The customer's deals and offers: a row that the list reuses shows the deal it is bound to.
 */
@RunWith(RobolectricTestRunner.class)
public class DealOrOfferAdapterTest {

    @Test
    public void aReusedRowOfARedeemedDealRedeemsNothingAndShowsItsOriginalPrice() {
        Context context = RuntimeEnvironment.getApplication();
        Deal open = new FixedPriceDeal("EUR", "D-1", "9010000000011", null, "p-1", "Kaffee", "Kaffee gratis",
                null, null, new BigDecimal("3"));
        Deal redeemed = new DiscountPriceDeal("EUR", "D-2", "9010000000011", new Date(), "R-2", null, "p-2", "Kuchen",
                "Kuchen zum halben Preis", null, null, new BigDecimal("2"), new BigDecimal("4"));
        final List<Deal> picked = new ArrayList<>();
        DealOrOfferAdapter adapter = new DealOrOfferAdapter(Arrays.asList(open, redeemed), context,
                new DealOrOfferAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(Deal deal) {
                        picked.add(deal);
                    }
                });

        DealOrOfferAdapter.DealOfferViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);

        row.itemView.findViewById(R.id.btnRedeem).performClick();
        row.itemView.performClick();
        assertTrue(picked.isEmpty());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tvAmount2).getVisibility());
    }
}
