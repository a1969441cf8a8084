/*
 * Shows the customer registration start pages in a ViewPager that loops and scrolls on its own.
 * The adapter builds five pages, or four without the map page when the user lacks a valid location
 * or coarse-location permission. The first and last pages match an inner page of the same design,
 * so the page listener can jump between them without animation and the strip seems endless. A
 * CountDownTimer moves forward one page every ten seconds and restarts itself. It runs from
 * onResume until onPause and can be restarted through ICrmCountDown.
 */
package net.valmeria.mterm.fragments;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.viewmodels.CRMViewModel;
import net.valmeria.mterm.fragments.base.BaseCustomerRegistrationFragment;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.RuntimePermissionHelper;
import net.valmeria.mterm.manager.UserManager;

public class CustomerRegistrationStartHolderFragment extends
        BaseCustomerRegistrationFragment implements ICrmCountDown {

    /**
     * Set by the timer to the current page plus one just before each use.
     */
    private int nextPageIndex = 1;
    /**
     * Last page reported by onPageSelected; the scroll-idle handler reads it to decide whether to
     * jump.
     */
    private int selectedPage = 0;
    /**
     * Decided in onCreateView before the adapter exists; getCount, the timer's modulo, the
     * wrap-around jumps and the choice of page set all depend on it.
     */
    private int pageCount = 5;
    private SamplePagerAdapter pagerAdapter;
    private CountDownTimer autoScrollTimer;
    private final String logTag = "CustomerRegistrationStartHolder";

    ViewPager pager;

    /**
     * Resets the auto-scroll delay for callers that hold this fragment as an ICrmCountDown.
     */
    @Override
    public void restartPagerCountDown() {
        restartCountDown();
    }

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "CustomerRegistrationStart";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A missing valid location or a missing coarse-location permission drops the count to
        // four, which removes the map page.
        if(!UserManager.getInstance(getContext()).isHasValidLocation()) {
            pageCount = 4;
        }
        if(!new RuntimePermissionHelper(getActivity()).hasPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)){
            pageCount = 4;
        }

        // The inflated root is the ViewPager itself, and it is returned as this fragment's view.
        pager = (ViewPager)inflater.inflate(R.layout.fragment_crm_start_holder, container, false);

        pagerAdapter = new SamplePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        Log.d("Holder", "onCreate");

        attachPageListener();

        // Creates and starts the auto-scroll timer.
        isCameraPermissionGranted();
        return pager;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
    }

    private boolean active = false;

    /**
     * Builds a new timer and starts it. The total duration is twice the interval, so onTick fires
     * at 5000 ms with no effect, and only onFinish, at 10000 ms, moves the pager.
     */
    private void isCameraPermissionGranted() {
        int countDownTime = 5000;


        autoScrollTimer = new CountDownTimer(countDownTime * 2, countDownTime){
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if(pager != null) {
                    // With five pages, from page 2 the next page is 3, and from page 4 it is 5 % 5
                    // = 0. The animated move ends idle, where the page listener may jump to the
                    // matching inner page.
                    nextPageIndex = pager.getCurrentItem() + 1;
                    pager.setCurrentItem(nextPageIndex % pageCount, true);
                }
                // Restarting from onFinish keeps the carousel moving until cancelCountDown stops
                // it.
                restartCountDown();
            }
        };

        autoScrollTimer.start();

    }

    /**
     * Cancel then start restarts the full ten-second delay; with no timer yet, one is created and
     * started.
     */
    private void restartCountDown(){
        if(autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer.start();
        } else{
            isCameraPermissionGranted();
        }

    }
    private void cancelCountDown(){
        if(autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView already started the timer, so this resets it and the first automatic move
        // comes ten seconds after resume.
        restartCountDown();
    }

    @Override
    public void onPause() {
        // Stops auto-scrolling while paused; onResume starts it again.
        cancelCountDown();
        super.onPause();

    }

    @Override
    public void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }

    private void releaseAdapter(){

        pagerAdapter = null;
    }


    private void attachPageListener(){
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                Log.d(logTag,"OnPageScrollStateChanged: onpageSelected position: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Jumps happen only once scrolling has settled, so any animation ends first, and
                // the jump itself is not animated. With five pages, resting on 0 jumps to 3 and
                // resting on 4 jumps to 1; with four pages, 0 jumps to 2 and 3 jumps to 1.
                if(pager != null && state == ViewPager.SCROLL_STATE_IDLE) {


                    if (selectedPage <= 0) {
                        pager.setCurrentItem(pageCount - 2, false);

                    } else if (selectedPage >= pageCount - 1) {
                        pager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    public class SamplePagerAdapter extends FragmentPagerAdapter {


        public SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }



        @Override
        public Fragment getItem(int position) {
            Log.d("Holder","GetItem: " + position);
            BaseCustomerRegistrationFragment fragment = createPageFragment(position);
            fragment.setCrmViewModel(crmViewModel);
            fragment.setAuthDealerSummary(UserManager.getInstance(getContext()).getDealer());

            // Only under the main activity does a page get a listener here, and it forwards each
            // submit's step index and view model to that activity's delegateFromInterface.
            if (getActivity() instanceof CustomerRegistrationMainActivity) {

                fragment.setListener(new ICustomerRegistrationFragmentListener() {
                    @Override
                    public void onSubmit(int fragmentIndex, CRMViewModel data) {
                        ((CustomerRegistrationMainActivity)getActivity()).delegateFromInterface(fragmentIndex, data);
                    }
                });

            }


            // Each page ends up with its own new CRMViewModel, which replaces the one assigned
            // above.
            fragment.setCrmViewModel(new CRMViewModel());


            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        private BaseCustomerRegistrationFragment createPageFragment(int position) {
            // With five pages the map page sits at index 2; with four it is left out. Fat-title
            // pages sit at 0 and 3, or at 0 and 2, and cashback-design pages at 1 and 4, or at 1
            // and 3. Any other position falls back to a fat-title page.
            if(pageCount == 5) {


                switch (position) {
                    case 0:
                        CustomerRegistrationStartFragment lastPage = new CustomerRegistrationStartFragment();
                        lastPage.activateFatTitle();
                        return lastPage;

                    case 1:
                        CustomerRegistrationStartFragment startPage = new CustomerRegistrationStartFragment();
                        startPage.activateCBCDesign();
                        return startPage;


                    case 2:
                        return new CustomerRegistrationStartMapFragment();


                    case 3:
                        CustomerRegistrationStartFragment fatTitlePage = new CustomerRegistrationStartFragment();
                        fatTitlePage.activateFatTitle();
                        return fatTitlePage;

                    case 4:
                        CustomerRegistrationStartFragment tileNoMapPage = new CustomerRegistrationStartFragment();
                        tileNoMapPage.activateCBCDesign();
                        return tileNoMapPage;




                    default:
                        CustomerRegistrationStartFragment defaultPage = new CustomerRegistrationStartFragment();
                        defaultPage.activateFatTitle();
                        return defaultPage;
                }
            }else{
                switch (position){
                    case 0:
                        CustomerRegistrationStartFragment lastPage = new CustomerRegistrationStartFragment();
                        lastPage.activateFatTitle();
                        return lastPage;

                    case 1:
                        CustomerRegistrationStartFragment startPage = new CustomerRegistrationStartFragment();
                        startPage.activateCBCDesign();
                        return startPage;

                    case 2:
                        CustomerRegistrationStartFragment fatTitlePage = new CustomerRegistrationStartFragment();
                        fatTitlePage.activateFatTitle();
                        return fatTitlePage;

                    case 3:
                        CustomerRegistrationStartFragment tileNoMapPage = new CustomerRegistrationStartFragment();
                        tileNoMapPage.activateCBCDesign();
                        return tileNoMapPage;

                    default:
                        CustomerRegistrationStartFragment defaultPage = new CustomerRegistrationStartFragment();
                        defaultPage.activateFatTitle();
                        return defaultPage;
                }
            }


        }




    }

}
