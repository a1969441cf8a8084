package net.valmeria.mterm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import net.valmeria.mterm.activities.BaseMTermActivity;
import net.valmeria.mterm.helper.ConnectivityHelper;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.realm.OfflineTurnoverMigration;

/**
 * The application: configuration, the offline turnover store (Realm), the connectivity receiver
 * and the activity in the foreground.
 */
public class MTERMApplication extends Application {

    private RefWatcher refWatcher;

    /**
     * The resumed mTerm screen, or null while none is in the foreground.
     */
    private BaseMTermActivity currentActivity;

    public static RefWatcher getRefWatcher(Context context) {
        return ((MTERMApplication) context.getApplicationContext()).refWatcher;
    }

    public BaseMTermActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigSettings.init(this);

        refWatcher = LeakCanary.install(this);

        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(2).migration(new OfflineTurnoverMigration()).build());

        UserManager.getInstance(this).logAppStart();

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof BaseMTermActivity) {
                    currentActivity = (BaseMTermActivity) activity;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Connectivity changes switch the screens between online and offline mode.
        if (ConfigSettings.OFFLINE_MODE_ACTIVE) {
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    new ConnectivityHelper().handleConnectionState(context, intent, MTERMApplication.this);
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
}
