/*
 * Stand-in for Google Analytics for Android (play-services-analytics). The real library hands its
 * hits to the device's Play services app, which this host does not have, for sending to a service
 * that is not reachable from here; the stand-in records nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Makes trackers. Nothing is dispatched.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Has no effect: there is no queue to dispatch.
     */
    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
