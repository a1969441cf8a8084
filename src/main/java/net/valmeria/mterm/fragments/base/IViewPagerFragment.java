package net.valmeria.mterm.fragments.base;

/**
 * Fragments shown in a ViewPager implement this interface to be told when they are paused or resumed in the pager
 */
public interface IViewPagerFragment {
       /**
        * Called when the fragment is resumed in a viewpager.
        */
       void onResumedInViewPager();

       /**
        * Called when the fragment is paused in a viewpager.
        */
       void onPausedInViewPager();
}
