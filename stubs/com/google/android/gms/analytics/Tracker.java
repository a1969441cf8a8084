/*
 * Stand-in for Google Analytics' Tracker (play-services-analytics). The real tracker hands its hits
 * to the device's Play services app, which this host does not have; the stand-in records nothing.
 */
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Takes hits and drops them.
 */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
