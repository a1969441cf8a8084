package net.valmeria.mterm.helper;

import net.valmeria.mterm.ConfigSettings;
import net.valmeria.mterm.R;
import net.valmeria.mterm.activities.BaseMTermActivity;
import net.valmeria.mterm.activities.CustomerRegistrationMainActivity;
import net.valmeria.mterm.activities.CustomerRegistrationSmartphoneActivity;
import net.valmeria.mterm.activities.LoginActivity;
import net.valmeria.mterm.activities.MainActivity;
import net.valmeria.mterm.activities.OfflineTurnoverListActivity;
import net.valmeria.mterm.manager.UserManager;

/**
 * Class to decide according to OptionMenu Type and Activity Flavor
 * whether the manager settings Menu Item should be visible or not
 */
public class MenuHelper {
    /**
     * This method is called by the OptionsMenu to decide
     * whether the LockIcon should be shown or not
     */
    public static boolean showLockIcon(BaseMTermActivity call, boolean isOffline) {
        boolean bReturnValue = false;

        // Only the main screen on a tablet layout shows the lock icon. The offline flag is not
        // used.
        if (call instanceof MainActivity)
            bReturnValue = call.getResources().getBoolean(R.bool.isTablet);

        return bReturnValue;
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the OverflowMenu should be shown or not
     */
    public static boolean showOverFlowMenu(BaseMTermActivity call, boolean isOffline) {
        return call instanceof MainActivity || call instanceof CustomerRegistrationMainActivity || call instanceof CustomerRegistrationSmartphoneActivity
                || (ConfigSettings.DEBUG_OPTIONS && (call instanceof LoginActivity));
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the DailySummary Menu Item should be shown or not
     */
    public static boolean showDailySummary(BaseMTermActivity call, boolean isOffline) {
        // Hidden for white-label builds and while offline.
        return call instanceof MainActivity && !isOffline && !WhiteLabelHelper.isWhiteLabel(call);
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the OfflineIcon should be shown or not.
     * The OfflineIcon will be shown when the WL has turned on the offline mode
     */
    public static boolean showOfflineIcon(BaseMTermActivity call, boolean isOffline) {
        return isOffline && ConfigSettings.OFFLINE_MODE_ACTIVE;
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the OfflineTurnovers Menu Item in the Overflow should be shown or not
     */

    public static boolean showOfflineTurnovers(BaseMTermActivity call, boolean isOffline) {
        return call instanceof MainActivity && ConfigSettings.OFFLINE_MODE_ACTIVE && !WhiteLabelHelper.isWhiteLabel(call);
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the Info Menu Item in the Overflow should be shown or not
     */
    public static boolean showInfo(BaseMTermActivity call, boolean isOffline) {
        return call instanceof MainActivity;
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the CreateShoppingPoints Menu Item in the Overflow should be shown or not
     */
    public static boolean showCreateShoppingPoints(BaseMTermActivity call, boolean isOffline) {
        // Needs the feature flag, an online state, and a dealer that is allowed to create deals.
        return call instanceof MainActivity && ConfigSettings.CREATE_DEALS_ACTIVE && !isOffline && canCreateDeals(call) && ConfigSettings.CREATE_DEALS_ACTIVE;
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the AllDeals Menu Item in the Overflow should be shown or not
     */
    public static boolean showAllDeals(BaseMTermActivity call, boolean isOffline) {
        return call instanceof MainActivity && ConfigSettings.CREATE_DEALS_ACTIVE && !isOffline && canCreateDeals(call) && ConfigSettings.CREATE_DEALS_ACTIVE;
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the MemberRegistrationMode Menu Item in the Overflow should be shown or not
     */
    public static boolean showMemberRegistrationMode(BaseMTermActivity call, boolean isOffline) {
        return call instanceof MainActivity && !isOffline && canRegisterCustomers(call);
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the MerchantRegistrationMode Menu Item in the Overflow should be shown or not
     */
    public static boolean showMerchantMode(BaseMTermActivity call, boolean isOffline) {
        return call instanceof CustomerRegistrationMainActivity || call instanceof CustomerRegistrationSmartphoneActivity;
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the LanguageMode Menu Item in the Overflow should be shown or not
     */
    public static boolean showLanguageSelection(BaseMTermActivity call, boolean isOffline) {
        return call instanceof MainActivity && !isOffline;
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the Settings Menu Item in the Overflow should be shown or not
     */
    public static boolean showSettings(BaseMTermActivity call, boolean isOffline) {
        // Null checks come first so a missing activity or resources returns false instead of
        // throwing.
        return null != call && call.getResources() != null && call instanceof MainActivity && call.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * This method is called by the OptionsMenu to decide
     * whether the Logout Menu Item in the Overflow should be shown or not
     */
    public static boolean showLogout(BaseMTermActivity call, boolean isOffline) {

        // Registration screens offer logout only in white-label builds; the main screen always
        // does.
        return (call instanceof MainActivity) || ((call instanceof CustomerRegistrationSmartphoneActivity || call instanceof CustomerRegistrationMainActivity) && (WhiteLabelHelper.isWhiteLabel(call)));
    }

    public static boolean showDebugOptions(BaseMTermActivity call, boolean isOffline) {

        return false;
    }

    /**
     * Returns false in every case, whatever the condition checks.
     */
    public static boolean showRefreshOfflineToReSubmit(BaseMTermActivity call, boolean isOffline) {
        if (call instanceof OfflineTurnoverListActivity && !WhiteLabelHelper.isWhiteLabel(call)
                && ConfigSettings.OFFLINE_MODE_ACTIVE) {
        }
        return false;

    }

    /**
     * VERY ONLY FOR DEBUGPURPOSES
     */
    public static boolean showDebugLogout(BaseMTermActivity call) {

        return false;

    }


    /**
     * PRIVATE STATIC METHODS BELOW
     */

    /**
     * Helper method to check whether a Dealer can register a Spender as a Customer.
     * This depends on the Dealer Property checked at the Login
     */
    private static boolean canRegisterCustomers(BaseMTermActivity call) {
        // False when no user manager or dealer is loaded, for example before login.
        UserManager um = UserManager.getInstance(call);
        return um != null && um.getDealer() != null && um.getDealer().isCustomerRegistrationEnabled();
    }

    /**
     * Helper method to check whether the Dealer is allowed to create deals
     */
    private static boolean canCreateDeals(BaseMTermActivity call) {
        UserManager um = UserManager.getInstance(call);
        return um != null && um.getDealer() != null && um.getDealer().isAllowedToCreateDeals();
    }


}
