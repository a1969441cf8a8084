package net.valmeria.mterm.activities;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.DealerDeals.AllDealsPager;
import net.valmeria.mterm.fragments.DealerDeals.CreateDealsPageThreeFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.businessobjects.DealerDeal.DealerDeal;

/**
 * All deals of the dealer, active and archived. It remembers the deals paused or activated here,
 * because a tab's list can be older than such a toggle.
 */
public class ShowAllDealsActivity extends BaseMTermActivity {

    /**
     * Toggled deals by deal id, with the active state they have now.
     */
    private final Map<String, DealerDeal> toggleHistory = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        setTitle(ResourceManager.getInstance(this).getString(R.string.TITLE_DEALS));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Log.d(this, "deal was created: " + getIntent().getBooleanExtra(CreateDealsPageThreeFragment.DEAL_CREATED, false));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.flActivityContent, new AllDealsPager()).commit();
        }
    }

    public void setToggledDeal(DealerDeal deal) {
        toggleHistory.put(deal.getDealID(), deal);
    }

    public void deleteToggleHistory() {
        toggleHistory.clear();
    }

    /**
     * Gives the passed deal the active state of its last toggle here, if it was toggled.
     */
    public DealerDeal compareDealWithToggleHistory(DealerDeal deal) {
        DealerDeal toggled = toggleHistory.get(deal.getDealID());
        if (toggled != null) {
            deal.setActive(toggled.isActive());
        }
        return deal;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
