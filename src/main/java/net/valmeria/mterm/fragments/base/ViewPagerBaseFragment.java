/*
 * Turns the pager's visibility hint and the fragment's own resume and pause into paired
 * onResumedInViewPager and onPausedInViewPager calls. Subclasses then get one hook for "page
 * shown" and one for "page hidden", whether the page was swiped to or the host itself resumed or
 * paused.
 */
package net.valmeria.mterm.fragments.base;

public abstract class ViewPagerBaseFragment extends BaseFragment implements IViewPagerFragment {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // only trigger the pager events if the fragment is already visible
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible() is false until the view is added and shown. A hint that arrives earlier
        // fires nothing here, and onResume raises the event instead.
        if (isVisible()) {
            if (isVisibleToUser) {
                onResumedInViewPager();
            } else {
                onPausedInViewPager();
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        if (getUserVisibleHint()) {
            onResumedInViewPager();
        }
    }

    @Override
    public void onPause() {
        // Runs before super.onPause, mirroring onResume, which raises its event after
        // super.onResume.
        if (getUserVisibleHint()) {
            onPausedInViewPager();
        }
        super.onPause();
    }
}
