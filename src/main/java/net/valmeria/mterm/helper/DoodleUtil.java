/*
 * Fills a view group with short-lived animated doodle images as a background effect. animateDoodle
 * adds a fixed number of ImageViews, 90 on tablets and 40 otherwise, each showing a random
 * drawable from randDoodle. Each view then runs one combined animation: a random slide that can
 * start and end beyond the screen edges, plus a fade in and a later fade out. When its animation
 * ends the view is hidden but stays attached to the container.
 */
package net.valmeria.mterm.helper;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Random;

import net.valmeria.mterm.R;

/**
 * Helper/Animation for the background doodle pattern
 */
public class DoodleUtil {
    public interface DoodleAnimation {
        void runDoodle(ViewGroup mainView);
    }

    public static void animateDoodle(Activity activity, ViewGroup mainView) {
        // A null container makes the whole call a no-op.
        if(mainView != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            // The screen size in pixels bounds the random start and end points below.
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Initialize how many pictures we want to create
            int loopCount = activity.getResources().getBoolean(R.bool.isTablet) ? 90 : 40;
            for(int i=0; i<loopCount; i++) {

                //CREATE NEW IMAGE VIEW AND SET IT TO OUR VIEW
                ImageView doodle = new ImageView(activity.getApplicationContext());
                doodle.setImageResource(randDoodle());

                // The value is passed straight to LayoutParams as a pixel width and height, so
                // tablets get 130 px doodles and phones 210 px.
                int dp = activity.getResources().getBoolean(R.bool.isTablet) ? 130 : 210;

                doodle.setLayoutParams(new ViewGroup.LayoutParams(dp, dp));

                mainView.addView(doodle, doodle.getLayoutParams());

                AnimationSet animation = new AnimationSet(true);
                animation.setFillEnabled(true);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());

                // Each start and end offset lies in [-dp, size+dp], so a doodle may enter or leave
                // off-screen; with a 1080 px wide phone the X offsets range from -210 to 1290.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        randomInt(0 - dp, metrics.widthPixels + dp),
                        randomInt(0 - dp, metrics.widthPixels + dp),
                        randomInt(0 - dp, metrics.heightPixels + dp),
                        randomInt(0 - dp, metrics.heightPixels + dp));
                translateAnimation.setDuration(4000);

                animation.addAnimation(translateAnimation);

                // The fade in runs from 0 to 1500 ms and the fade out from 2800 to 4300 ms, so the
                // set lasts 300 ms longer than the 4000 ms slide.
                AlphaAnimation fadeIn = new AlphaAnimation(0f,0.8f);
                fadeIn.setDuration(1500);
                fadeIn.setStartOffset(0);

                animation.addAnimation(fadeIn);

                AlphaAnimation fadeOut = new AlphaAnimation(0.8f,0f);
                fadeOut.setDuration(1500);
                fadeOut.setStartOffset(2800);

                animation.addAnimation(fadeOut);

                animation.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding rather than removing leaves the view in the container after the
                        // animation.
                        doodle.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                doodle.startAnimation(animation);
            }
        }
    }

    private static int randomInt(int min, int max) {
        Random rand = new Random();

        // nextInt(max - min + 1) gives 0..max-min, so the result covers min to max inclusive; for
        // -210 and 1290 that is 1501 possible values.
        return rand.nextInt((max - min) + 1) + min;
    }

    public static int randDoodle() {
        // nextInt(5) yields 0 to 4, and both 3 and 4 reach the default branch, so doodle4 comes up
        // twice as often as each other drawable.
        int randomNum = 0 + new Random().nextInt(5);

        switch (randomNum) {
            case 0:
                return R.drawable.doodle1;
            case 1:
                return R.drawable.doodle2;
            case 2:
                return R.drawable.doodle3;
            case 3:
            default:
                return R.drawable.doodle4;
        }
    }
}
