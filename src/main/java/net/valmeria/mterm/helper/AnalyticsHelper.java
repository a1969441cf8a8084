/*
 * Sends Google Analytics hits for screen views, registration and scan timings, and events, all
 * through one lazily created Tracker held in a static field. Each hit goes through the tracker
 * returned by getTracker, which builds it on the first call and reuses it afterwards. The event
 * helpers below sendEvent fix the category and a zero value, and most also fix the label. The
 * varying part, such as a reason, screen name or connection type, is passed as the action.
 */
package net.valmeria.mterm.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * From here, {@link GoogleAnalytics} actions ("Events") are launched.
 */
public class AnalyticsHelper {
    private static Tracker tracker;

    public static final String ANALYTICS_ACTION_MANUAL = "Manual";
    public static final String ANALYTICS_ACTION_SCAN = "Scan";
    public static final String ANALYTICS_ACTION_NO = "No";
    public static final String ANALYTICS_ACTION_YES = "Yes";


    /**
     * Synchronized on the class, so two threads calling it first at the same time cannot each
     * create a tracker.
     */
    private synchronized static Tracker getTracker(Context context) {
        if (tracker == null) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            // Hits are queued locally and dispatched in batches every 30 seconds.
            ga.setLocalDispatchPeriod(30);
            tracker = ga.newTracker("UA-00000000-0");
        }
        return tracker;
    }

    public static void trackScreenView(Context context, String screen) {
        // A null screen name sends nothing and does not create the tracker.
        if (screen != null) {
            // The screen name stays set on the shared tracker, so later hits from it also carry
            // this screen.
            Tracker t = getTracker(context);
            //name of the screen
            t.setScreenName(screen);
            //send it
            t.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    public static void trackRegistrationTime(Context context, String countryId, long time, boolean paused) {
        // For example, paused=true files the timing under "PausedCustomerRegistration" and
        // paused=false under "CustomerRegistration".
        String category = (paused) ? "PausedCustomerRegistration" : "CustomerRegistration";
        Tracker t = getTracker(context);
        HitBuilders.TimingBuilder crb = new HitBuilders.TimingBuilder();
        // The timing value is time as passed in, countryId goes in the variable field, and the
        // label is left empty.
        t.send(crb.setCategory(category)
                .setValue(time)
                .setVariable(countryId)
                .setLabel(null)
                .build());
    }

    public static void trackScanTime(Context context, String deviceId, String codeType, String mode, long time) {
        Tracker t = getTracker(context);
        HitBuilders.TimingBuilder crb = new HitBuilders.TimingBuilder();
        // deviceId is sent as the timing variable and codeType as the label.
        t.send(crb.setCategory("ScanDuration")
                .setValue(time)
                .setVariable(deviceId)
                .setLabel(codeType)
                .build());
    }

    /**
     * Used to log different events
     */
    public static void sendEvent(Context context, String category, String action, String label, long value) {
        Tracker t = getTracker(context);
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
        t.send(eb.setCategory(category).
                setAction(action)
                .setLabel(label)
                .setValue(value)
                .build()
        );
    }

    /**
     * Logs a turnover cancellation with the given reason as action
     */
    public static void logCancellation(Context context, String reason) {
        sendEvent(context, "TurnoverCancellation", reason, "MM", 0L);
    }

    public static void logEasterEgg(Context context, String eggType, String appMode) {
        sendEvent(context, "EasterEgg", eggType, appMode, 0L);
    }

    /**
     * Connectivity type is either "WIFI" or "MOBILE"
     */
    public static void logConnectivity(Context context) {
        String connectionType = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the WiFi network is queried; any other state, including no connection at all, is
        // reported as MOBILE.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null && info.isConnected()) connectionType = "WIFI";
        else {
            connectionType = "MOBILE";

        }
        sendEvent(context, "Connectivity", connectionType, "MM", 0L);
    }

    /**
     * The flag picks only the action, Yes for true and No for false; the category and label stay
     * the same.
     */
    public static void submitTermsAndConditionsRead(Context context, boolean analyticsMode) {
        if (analyticsMode) {
            sendEvent(context,
                    "TermsAndConditions",
                    ANALYTICS_ACTION_YES,
                    "MRM",
                    0);
        } else {
            sendEvent(context,
                    "TermsAndConditions",
                    ANALYTICS_ACTION_NO,
                    "MRM",
                    0);
        }
    }

    /**
     * Logs a registration timeout; known screen ids are mapped to readable names,
     * others are sent as their number.
     */
    public static void submitTimeoutScreen(Context context, int screenId) {
        // Starts as the decimal id so unmapped values still get sent; for example, 8 becomes the
        // action "8".
        String screenName = String.valueOf(screenId);
        switch (screenId) {
            case 0:
                screenName = "START";
                break;
            case 1:
                screenName = "SCAN";
                break;
            case 2:
                screenName = "ENTER_NAME";
                break;
            case 3:
                screenName = "REGISTRATION_FINISHED";
                break;
            case 4:
                screenName = "MAP";
                break;
            case 5:
                screenName = "ENTER_EMAIL";
                break;
            case 6:
                screenName = "ENTER_ADDRESS";
                break;
            case 7:
                screenName = "ACCEPT_AGB_SMARTPHONE";
                break;
            // Id 10 is reported under the same name as id 0.
            case 10:
                screenName = "START";
                break;
            default:
                break;
        }
        sendEvent(context, "RegistrationTimeout", screenName, "MRM", 0L);
    }

}
