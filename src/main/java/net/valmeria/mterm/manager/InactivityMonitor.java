/*
 * Keeps one shared monitor that watches a single activity at a time and calls its onInactivity
 * after three minutes without user interaction. The activity's lifecycle callbacks drive it: each
 * interaction restarts the countdown, pause stops it, and resume starts a fresh one.
 */
package net.valmeria.mterm.manager;

import android.os.CountDownTimer;

import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.helper.ActivityLifecycleListener;

public class InactivityMonitor implements ActivityLifecycleListener {

    private BaseActivity monitoredActivity;
    private CountDownTimer inactivityTimer;

    private boolean paused;

    private static InactivityMonitor instance;


    private InactivityMonitor() {

    }

    /**
     * Does nothing when the activity turns monitoring off, which leaves any earlier activity still
     * monitored. Otherwise the earlier activity is unregistered before the new one is registered,
     * and the timer is restarted.
     */
    public static void monitor(BaseActivity activity) {

        if (activity == null) {
            throw new IllegalArgumentException("Null Reference. Ouch!");
        }

        if (activity.isInactivityMonitoringEnabled()) {

            if (instance == null) {
                instance = new InactivityMonitor();
            }


            instance.stopMonitoringActivity();
            instance.startMonitoringActivity(activity);
            instance.restartTimer();
        }
    }

    /**
     * Unregisters the activity but leaves the timer running. When the timer ends, notifyInactivity
     * finds no activity and the countdown starts again unless paused.
     */
    public static void removeMonitoring() {
        if (instance == null || instance.monitoredActivity == null)
            return;

        instance.monitoredActivity.removeLifecycleCallback(instance);
        instance.monitoredActivity = null;
    }

    private void stopMonitoringActivity() {
        if (monitoredActivity != null) {
            monitoredActivity.removeLifecycleCallback(this);
            monitoredActivity = null;
        }
    }

    private void restartTimer() {

        // While paused no timer is created; onResume clears the flag and starts one.
        if(!paused) {

            if (inactivityTimer != null) {
                inactivityTimer.cancel();
            }

            // 1000 * 60 * 3 is 180,000 ms, or three minutes, with a tick every 5,000 ms that does
            // nothing.
            inactivityTimer = new CountDownTimer(1000 * 60 * 3, 1000 * 5) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    notifyInactivity();
                    // Restarting after notifying repeats the notice every three minutes while the
                    // user stays idle.
                    restartTimer();
                }
            };

            inactivityTimer.start();
        }
    }

    private void notifyInactivity() {

        if (monitoredActivity != null) {

            monitoredActivity.onInactivity();
        }
    }


    private void cancelTimer() {
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
        }
        inactivityTimer = null;
    }


    private void startMonitoringActivity(BaseActivity activity) {
        monitoredActivity = activity;
        monitoredActivity.registerLifecycleCallback(this);
    }


    @Override
    public void onResume() {
        paused = false;
        restartTimer();
    }

    @Override
    public void onPause() {
        paused = true;
        cancelTimer();
    }

    @Override
    public void onUserInteraction() {
        restartTimer();
    }
}
