/*
 * Shows a startup dialog whose text depends on the dealer, and suppresses it once the user has
 * accepted that exact text. createAndShow reuses the static instance while the same activity calls
 * it; for any other activity it builds a new instance, which registers for that activity's
 * lifecycle callbacks. showIfNew compares an MD5 of the current text with the hash stored in
 * UserConfig, and accepting the dialog stores the new hash, so a changed text is shown again.
 * onPause dismisses and drops any open dialog.
 */
package net.valmeria.mterm.notifications;

import android.content.Context;
import android.util.Log;

import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseActivity;
import net.valmeria.mterm.fragments.dialog.StartupDialogFragment;
import net.valmeria.mterm.helper.ActivityLifecycleListener;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserConfig;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;

public class StartupNotification implements ActivityLifecycleListener {

    /**
     * One shared instance, tied to the activity it was built for.
     */
    private static StartupNotification instance;

    private StartupDialogFragment dialogFragment;
    private Context context;
    private BaseActivity activity;
    private AuthenticatedDealerSummary dealer;

    public static void createAndShow(BaseActivity activity) {
        // After showIfNew clears activity because nothing was shown, the stored activity is null,
        // so the next call with a real activity always builds a fresh instance.
        if (instance == null || instance.activity != activity) {
            instance = new StartupNotification(activity);
        }
        instance.showIfNew();
    }

    private StartupNotification(BaseActivity activity) {
        // Resources, UserConfig and ResourceManager are reached through the application context;
        // the activity is used to show the dialog and to receive lifecycle callbacks.
        this.context = activity.getApplicationContext();
        // May be null at this point; getNotificationText looks the dealer up again when it is
        // missing.
        this.dealer = UserManager.getInstance(context).getDealer();
        this.activity = activity;
        activity.registerLifecycleCallback(this);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onUserInteraction() {
    }

    /**
     * The dialog is dismissed only if it is visible, but the field is cleared in every case, so
     * the next showDialog builds a new fragment.
     */
    @Override
    public void onPause() {
        if (dialogFragment != null && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
        dialogFragment = null;
    }

    private void showIfNew() {
        boolean show = shouldShow();
        if (!show) {
            // Dropping the activity reference when nothing is shown makes the next createAndShow
            // replace this instance.
            activity = null;
        } else {
            showDialog();
        }
    }


    private void showDialog() {
        String text = getNotificationText();
        dialogFragment = StartupDialogFragment.newInstance(text,
                new StartupDialogFragment.IAcceptance() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onDismissAndAccept() {
                        // The hash is recomputed from the text at the moment of acceptance and
                        // persisted, after which shouldShow returns false for as long as that text
                        // stays unchanged.
                        UserConfig store = new UserConfig(context);
                        String hash = computeHash();
                        store.setStartupNotificationHash(hash);
                    }
                });
        int layout;
        // Tablets get a floating Holo light dialog theme; other devices get the app theme.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            layout = android.R.style.Theme_Holo_Light_Dialog;
        } else {
            layout = R.style.AppTheme;
        }
        dialogFragment.setStyle(StartupDialogFragment.STYLE_NO_TITLE, layout);
        dialogFragment.show(activity.getSupportFragmentManager(), "startup");
    }

    private String getNotificationText() {
        String text;
        // Logs both candidate texts on every call; a single shouldShow can reach this method three
        // times: twice in the length check and once through computeHash.
        Log.i("StartupNotification", "Notifications are " + getResourceManager().getString(R.string.CONTENT_STARTUP_NOTIFICATION_SOLUTION_PACK) +
                "; " + getResourceManager().getString(R.string.CONTENT_STARTUP_NOTIFICATION));
        // Re-fetches the dealer lazily in case it was still null when the instance was built.
        if (dealer == null) {
            dealer = UserManager.getInstance(context).getDealer();
        }
        if (dealer != null) {
            int id;
            // Regular-customer dealers get the solution-pack text, and all other dealers get the
            // general startup text.
            if (dealer.isRegularCustomerEnabled()) {
                id = R.string.CONTENT_STARTUP_NOTIFICATION_SOLUTION_PACK;
            } else {
                id = R.string.CONTENT_STARTUP_NOTIFICATION;
            }
            text = getResourceManager().getString(id);
        } else {
            // With no dealer the text is empty, which shouldShow rejects by length.
            text = "";
        }
        return text;
    }

    private String computeHash() {
        String text = getNotificationText();
        // The hash follows whichever text the dealer currently gets, so switching between the two
        // texts also changes the hash.
        return Helper.md5(text);
    }

    private String getSavedHash() {
        UserConfig userConfig = new UserConfig(context);
        return userConfig.getStartupNotificationHash();
    }

    private ResourceManager getResourceManager() {
        return ResourceManager.getInstance(context);
    }

    private boolean shouldShow() {
        // A text of five characters or fewer counts as no notification; for example, the empty
        // string (length 0) is never shown.
        if (getNotificationText() == null || getNotificationText().length() <= 5) {
            return false;
        }
        String newHash = computeHash();
        String oldHash = getSavedHash();
        // Matching hashes mean this text was already accepted; a null saved hash makes equals
        // return false, so the dialog is shown.
        if (newHash.equals(oldHash)) {
            return false;
        }
        return true;
    }

}
