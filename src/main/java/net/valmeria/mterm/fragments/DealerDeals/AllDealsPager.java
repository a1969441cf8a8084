/*
 * Hosts a two-tab deals screen: a TabLayout with active and archive tabs above a ViewPager backed
 * by ShowAllDealsPageAdapter. onCreateView builds the tabs, then the pager, and then links the two
 * both ways, so swiping pages updates the selected tab and tapping a tab moves the pager.
 * setupTabListeners uses both fields, so it must run after initTabs and setupPager.
 */
package net.valmeria.mterm.fragments.DealerDeals;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.valmeria.mterm.R;
import net.valmeria.mterm.adapters.ShowAllDealsPageAdapter;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.manager.ResourceManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class AllDealsPager extends BaseCustomerRegistrationFragment {

    // UI Elements
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ShowAllDealsPageAdapter pageAdapter;

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return null;
    }


    public AllDealsPager() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_deals_pager, container, false);
        initTabs(view);
        setupPager(view);
        setupTabListeners();
        return view;
    }

    private void setupTabListeners() {
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is passed straight through as the page index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupPager(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vpAlLDeals);
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        pageAdapter = new ShowAllDealsPageAdapter(getChildFragmentManager());
        viewPager.setAdapter(pageAdapter);
    }

    private void initTabs(View view) {
        ResourceManager manager = ResourceManager.getInstance(getContext());
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // Tabs are added in this order, and their positions 0 and 1 become page indexes, so this
        // order stands for the pager's page order.
        TabLayout.Tab tab1 = tabLayout.newTab().setText(manager.getString(R.string.TITLE_ACTIVE_DEALS));
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab().setText(manager.getString(R.string.TITLE_DEALS_ARCHIVE));
        tabLayout.addTab(tab2);

        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    }
}
