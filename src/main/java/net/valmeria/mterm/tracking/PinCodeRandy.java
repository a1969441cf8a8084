/*
 * Reports a pin-code flow as start, pin request, submission and end events. trackStart clears two
 * flags, so the pin and submit events fire at most once per flow. The submit and end events carry
 * "GroupPin" or "GroupNoPin", depending on whether a pin was requested first.
 */
package net.valmeria.mterm.tracking;

import android.content.Context;

import net.valmeria.mterm.helper.AnalyticsHelper;

public class PinCodeRandy {

    public static final String ACTION = "PinCode-T5";
    public static final String CATEGORY = "Conversion";
    private static PinCodeRandy instance;
    private static Context context;
    public boolean requestedPin;
    public boolean submittedRegistration;

    private PinCodeRandy(final Context context) {
        PinCodeRandy.context = context;
    }

    /**
     * The context is stored only when the instance is first made; contexts passed in later calls
     * are ignored.
     */
    public static PinCodeRandy with(Context context) {
        if (instance == null) {
            instance = new PinCodeRandy(context);
        }
        return instance;
    }

    public void trackPinCode() {
        if (!requestedPin) {
            requestedPin = true;
            AnalyticsHelper.sendEvent(context, CATEGORY, PinCodeRandy.ACTION + "-PinCode", "Group0", 0L);
        }
    }


    public void trackStart() {
        requestedPin = false;
        submittedRegistration = false;
        AnalyticsHelper.sendEvent(context, CATEGORY, PinCodeRandy.ACTION + "-Start", "Group0", 0L);
    }

    public void trackSubmission() {
        if (!submittedRegistration) {
            submittedRegistration = true;
            AnalyticsHelper.sendEvent(context, CATEGORY, PinCodeRandy.ACTION + "-Submit", "Group" + (requestedPin ? "Pin" : "NoPin"), 0L);

        }
    }

    public void trackEndpoint() {
        AnalyticsHelper.sendEvent(context, CATEGORY, PinCodeRandy.ACTION + "-End", "Group" + (requestedPin ? "Pin" : "NoPin"), 0L);
    }
}
