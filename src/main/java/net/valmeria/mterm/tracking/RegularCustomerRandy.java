/*
 * Splits users into fixed experiment groups and reports start, progress and end events for the
 * assigned group. The group is kept in private shared preferences under PREF, with -1 meaning not
 * yet assigned. The first call to getIntervention or trackStart assigns and stores it, so it stays
 * the same across launches. Excluded users are stored as group 0, and every track method skips
 * them.
 */
package net.valmeria.mterm.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.Log;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.UserManager;

public class RegularCustomerRandy {

    public static final String ACTION = "Stammkunde-T3";
    public static final String CATEGORY = "Conversion";
    public static final String PREF = "conv-stammk-t3";
    public static final int GROUP_EXCLUDED = 0;
    public static final int GROUP_A = 1;
    public static final int GROUP_B = 2;
    public static final int GROUP_C = 3;
    private static Context context;
    private static RegularCustomerRandy instance = null;
    private boolean progressTracked = false;
    private SharedPreferences preferences;

    /**
     * The context is kept only from the first call to with; preferences come from the "RANDY"
     * file.
     */
    private RegularCustomerRandy(Context context) {
        RegularCustomerRandy.context = context;
        preferences = context.getSharedPreferences("RANDY", Context.MODE_PRIVATE);
    }

    public static RegularCustomerRandy with(Context context) {
        if (instance == null) {
            instance = new RegularCustomerRandy(context);
        }
        return instance;
    }

    public int getIntervention() {
        return preferences.getInt(PREF, -1) == -1 ? assignGroup() : preferences.getInt(PREF, -1);
    }

    /**
     * Eligible users get a random group between GROUP_A and GROUP_C from the helper. Others get
     * GROUP_EXCLUDED, which is stored too, so the check is not repeated. The event label adds 64
     * to the group, giving 'A', 'B' or 'C' for groups 1 to 3.
     */
    private int assignGroup() {
        final int group = isEligible() ? ValmeriaHelper.getRandomIntegerInRange(GROUP_A, GROUP_C) : GROUP_EXCLUDED;
        preferences.edit().putInt(PREF, group).apply();
        if (group != GROUP_EXCLUDED) {
            AnalyticsHelper.sendEvent(context, CATEGORY, ACTION + "-Rand", "Group" + ((char) (64 + group)), 0L);
        }
        Log.d("RANDY", "User was randomized into " + ACTION + " " + group);
        return group;
    }

    /**
     * Needs a dealer with the regular-customer flag set and a tablet layout resource.
     */
    private boolean isEligible() {
        return UserManager.getInstance(context).getDealer() != null
                && UserManager.getInstance(context).getDealer().isRegularCustomerEnabled()
                && context.getResources().getBoolean(R.bool.isTablet);
    }

    public void trackStart() {
        int intervention = preferences.getInt(PREF, -1);
        if (intervention == -1) {
            intervention = assignGroup();
        }

        if (intervention > 0) {
            // Clearing the flag here lets trackProgress send once per started flow.
            progressTracked = false;
            Log.d("RANDY", "Starting " + ACTION);
            AnalyticsHelper.sendEvent(context, CATEGORY, ACTION + "-Start", "Group" + ((char) (intervention + 64)), 0L);
        }
    }

    public void trackProgress() {
        int intervention = preferences.getInt(PREF, -1);
        if (intervention > 0 && !progressTracked) {
            Log.d("RANDY", "Progress for " + ACTION);
            AnalyticsHelper.sendEvent(context, CATEGORY, ACTION + "-Progress", "Group" + ((char) (intervention + 64)), 0L);
            progressTracked = true;
        }
    }

    public void trackEndpoint() {
        int intervention = preferences.getInt(PREF, -1);
        if (intervention > 0) {
            Log.d("RANDY", "Finishing " + ACTION);
            AnalyticsHelper.sendEvent(context, CATEGORY, ACTION + "-End", "Group" + ((char) (intervention + 64)), 0L);
        }
    }
}
