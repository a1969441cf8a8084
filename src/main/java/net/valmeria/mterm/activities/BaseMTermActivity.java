package net.valmeria.mterm.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.fragments.INotificationToggle;
import net.valmeria.mterm.helper.AnalyticsHelper;
import net.valmeria.mterm.helper.MenuHelper;
import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.ResourceManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.provider.OfflineTurnoversHelper;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * Base of every mTerm screen: online/offline state, the options menu that MenuHelper decides,
 * the way back to the login and the queued fragment replace (fragmentTransactionQueue).
 */
public abstract class BaseMTermActivity extends BaseActivity {

    protected FragmentTransactionQueue fragmentTransactionQueue;

    private boolean isOffline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTransactionQueue = new FragmentTransactionQueue();
        fragmentTransactionQueue.setFragmentManager(getSupportFragmentManager());
        isOffline = ConfigSettings.OFFLINE_MODE_ACTIVE && !ValmeriaHelper.isConnectedToInternet(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentTransactionQueue.onResume();
    }

    @Override
    protected void onPause() {
        fragmentTransactionQueue.onPause();
        super.onPause();
    }

    //region Connectivity

    protected boolean isOffline() {
        return isOffline;
    }

    /**
     * Tells the visible fragments that the terminal is offline and shows the offline icon.
     */
    public void offlineMode() {
        isOffline = true;
        supportInvalidateOptionsMenu();
        String hint = ResourceManager.getInstance(this).getString(R.string.TITLE_HINT_OFFLINE);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof INotificationToggle && fragment.isAdded()) {
                ((INotificationToggle) fragment).showIErrorNotification(hint);
            }
        }
    }

    /**
     * Back online: the offline notices go away and, coming from offline, the stored offline
     * turnovers are sent. Without a session (the login screen) they wait for the login, which
     * sends them.
     */
    public void onlineMode() {
        boolean wasOffline = isOffline;
        isOffline = false;
        supportInvalidateOptionsMenu();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof INotificationToggle && fragment.isAdded()) {
                ((INotificationToggle) fragment).hideINotification();
            }
        }
        if (wasOffline && ConfigSettings.OFFLINE_MODE_ACTIVE && UserManager.getInstance(this).getSessionId() != null) {
            AnalyticsHelper.logConnectivity(this);
            new OfflineTurnoversHelper(this).sendAllOfflineTurnovers();
        }
    }

    /**
     * Re-reads the connectivity (active network and last endpoint probe).
     */
    public void handleConnectivityState() {
        if (ValmeriaHelper.isConnectedToInternet(this)) {
            onlineMode();
        } else {
            offlineMode();
        }
    }

    //endregion

    /**
     * The session is gone: this screen closes and the login takes over. After the login the main
     * screen starts again.
     */
    public void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    //region Options menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ResourceManager rm = ResourceManager.getInstance(this);
        boolean overflow = MenuHelper.showOverFlowMenu(this, isOffline);

        prepareItem(menu, R.id.miOffline, rm.getString(R.string.TITLE_HINT_OFFLINE), MenuHelper.showOfflineIcon(this, isOffline));
        prepareItem(menu, R.id.miLock, rm.getString(R.string.TITLE_LOCK_MTERM), MenuHelper.showLockIcon(this, isOffline));
        prepareItem(menu, R.id.miDailySummary, rm.getString(R.string.TITLE_OVERVIEW), overflow && MenuHelper.showDailySummary(this, isOffline));
        prepareItem(menu, R.id.miOfflineTurnovers, rm.getString(R.string.TITLE_OFFLINE_TURNOVER_OVERVIEW), overflow && MenuHelper.showOfflineTurnovers(this, isOffline));
        prepareItem(menu, R.id.miCreateDeal, rm.getString(R.string.TITLE_CREATE_DEAL), overflow && MenuHelper.showCreateShoppingPoints(this, isOffline));
        prepareItem(menu, R.id.miAllDeals, rm.getString(R.string.TITLE_DEALS), overflow && MenuHelper.showAllDeals(this, isOffline));
        prepareItem(menu, R.id.miMemberRegistration, rm.getString(R.string.TITLE_REGISTER_CUSTOMER), overflow && MenuHelper.showMemberRegistrationMode(this, isOffline));
        prepareItem(menu, R.id.miMerchantMode, rm.getString(R.string.LABEL_SWITCH_TO_MERCHANT_MODE), overflow && MenuHelper.showMerchantMode(this, isOffline));
        prepareItem(menu, R.id.miLanguage, rm.getString(R.string.LABEL_CHOOSE_LANGUAGE), overflow && MenuHelper.showLanguageSelection(this, isOffline));
        prepareItem(menu, R.id.miInfo, rm.getString(R.string.LABEL_ABOUT), overflow && MenuHelper.showInfo(this, isOffline));
        prepareItem(menu, R.id.miSettings, rm.getString(R.string.LABEL_SETTINGS), overflow && MenuHelper.showSettings(this, isOffline));
        prepareItem(menu, R.id.miLogout, rm.getString(R.string.LABEL_LOGOUT), overflow && MenuHelper.showLogout(this, isOffline));
        return super.onPrepareOptionsMenu(menu);
    }

    private static void prepareItem(Menu menu, int itemId, String title, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setTitle(title);
            item.setVisible(visible);
        }
    }

    /**
     * Logout is offered on the main screen and, for white label, in member registration.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.miLogout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the session on the server; the terminal logs out locally even when the server cannot
     * be reached.
     */
    protected void logout() {
        showProgress();
        MTermManager.getInstance(this).logout(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse response) {
                hideProgress();
                startLoginActivity();
            }

            @Override
            public void onRequestFailed(BaseResponse response) {
                hideProgress();
                UserManager.getInstance(BaseMTermActivity.this).resetSessionId();
                startLoginActivity();
            }
        });
    }

    //endregion
}
