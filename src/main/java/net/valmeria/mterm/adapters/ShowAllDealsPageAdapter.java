package net.valmeria.mterm.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.valmeria.mterm.fragments.DealerDeals.ActiveDealsFragment;
import net.valmeria.mterm.fragments.DealerDeals.DealsArchiveFragment;

/**
 * The two pages of the all-deals screen, in tab order: the active deals, then the archive.
 */
public class ShowAllDealsPageAdapter extends FragmentPagerAdapter {

    public ShowAllDealsPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? ActiveDealsFragment.newInstance() : DealsArchiveFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
