/*
 * Sends one analytics event per registration step, and only when the steps move forward. A shared
 * instance keeps the highest step index already sent. trackStep maps the incoming step code to an
 * ordering index and a display name, and reports only tracked codes whose index is above the
 * stored one. reset or deleteReference start the sequence again.
 */
package net.valmeria.mterm.tracking;

import android.content.Context;

import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.Log;

public class CustomerRegistrationTracker {

    public static final String ACTION = "Registration-T4";
    public static final String CATEGORY = "Conversion";
    private static CustomerRegistrationTracker instance = null;
    private Context context;
    private int lastStepIndex = -1;

    private CustomerRegistrationTracker() {
    }

    /**
     * Reuses the single instance but always replaces its context, so events go through the most
     * recently passed context.
     */
    public static CustomerRegistrationTracker with(final Context context) {
        if (instance == null) {
            instance = new CustomerRegistrationTracker();
        }
        instance.setContext(context);
        return instance;
    }

    public static void deleteReference() {
        instance = null;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    /**
     * Example: codes 1 then 5 send "Registration-T4-1-Scan" and "Registration-T4-3-Mail" (indices
     * 1 and 3). A later code 2 has index 2, which is not above 3, so nothing is sent.
     */
    public void trackStep(final int step) {
        final int index = getStepIndex(step);
        if (index > lastStepIndex && isTrackedStep(step)) {
            Log.d("RANDY", "Tracking step " + getStepName(step) + " for " + ACTION);
            AnalyticsHelper.sendEvent(context, CATEGORY, ACTION + "-" + getStepName(step), "Group0", 0L);
            lastStepIndex = index;
        }
    }

    public void reset() {
        lastStepIndex = -1;
    }

    /**
     * Codes 0, 4 and 10 have names and indices but are never sent; unknown codes fail this check
     * too.
     */
    private boolean isTrackedStep(final int step) {
        if (step == 1 || step == 2 || step == 5 || step == 6 || step == 3) {
            return true;
        }
        return false;
    }

    private String getStepName(final int step) {
        switch (step) {
            case 10:
            case 0:
                return "0-Start";
            case 1:
                return "1-Scan";
            case 6:
                return "4-Address";
            case 5:
                return "3-Mail";
            case 2:
                return "2-Name";
            case 4:
                return "6-Merchants";
            case 3:
                return "5-Success";
            default:
                return "Undefined";
        }
    }

    /**
     * The order differs from the code numbers: 5 and 6 rank before 3, and 4 ranks last.
     */
    private int getStepIndex(final int step) {
        switch (step) {
            case 10:
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 4:
                return 6;
            case 3:
                return 5;
            default:
                return -1;
        }
    }
}
