package net.valmeria.mterm;

import android.content.Context;
import android.preference.PreferenceManager;

import net.valmeria.mterm.debug.DebugContent.DebugListItemContent;
import net.valmeria.mterm.manager.UserConfig;

/**
 * Build switches of the app and the service base URLs. The feature switches are on, so every job
 * the app holds is offered; the mock, debug and leak switches ("Only for testing") are off.
 */
public final class ConfigSettings {

    /** Key in the default SharedPreferences of an Azure endpoint that replaces the base URL. */
    private static final String PREF_AZURE_URL = "currentAzureUrlForEndpoint";

    /** Application context, kept by init for reading the endpoint settings. */
    private static Context context;

    // feature switches
    public static final boolean OFFLINE_MODE_ACTIVE = true;
    public static final boolean CREATE_DEALS_ACTIVE = true;
    public static final boolean HAS_DEALS_ENABLED = true;
    /** PDF legal texts instead of the older terms dialog. */
    public static final boolean PDF_DIALOGS = true;
    public static final boolean ESIGN_ACTIVE = true;
    public static final boolean ADDITIONAL_AGREEMENT_TEXT = true;
    /** Turnover, voucher and deal details show the dealer's local time. */
    public static final boolean DEALER_AND_LOCAL_TIME = true;
    public static final boolean IS_LOGIN_WITH_PIN_ENABLED = true;
    /**
     * True skips every check of the registration address fields (street, zip, city, region,
     * personal or tax id) and the city lookup from the zip, so it stays off.
     */
    public static final boolean OPTIONAL_ADRESSFIELDS = false;

    // mock, debug and leak switches
    public static final boolean DEBUG_OPTIONS = false;
    public static final boolean ACITIVATE_LEAK_CANARY = false;
    public static final boolean MOCK_ALL_DEALS = false;
    public static final boolean MOCK_COOPERATION_CUSTOMER = false;
    public static final boolean MOCK_COOPERATION_DEALER = false;
    public static final boolean MOCK_ACCEPTANCE_AND_SHOPPING_POINTS = false;
    public static final boolean MOCK_DEALER_LOCATION_IDS = false;
    public static final boolean MOCK_SHOW_ALL_ACCEPTANCE = false;
    public static final boolean NULLIFY_DEALER_COLORS = false;

    /** Country ids (compared ignoring case) in which no customer may be registered. */
    public static final String[] REGISTRATION_FPRBIDDEN_COUNTRIES = new String[0];

    /**
     * One deal as the server sends it in GetAllDeals, used by the MOCK_ALL_DEALS lists.
     */
    public static final String aDeal = "{"
            + "\"DealID\":\"9f3c2a10-5b7e-4c1d-8e2f-0a1b2c3d4e5f\","
            + "\"DealerFileID\":null,"
            + "\"DealerLogoLink\":null,"
            + "\"DealerConditionsFileLink\":null,"
            + "\"Name\":\"10% on everything\","
            + "\"TextConditions\":\"From a turnover of 20 EUR.\","
            + "\"IsActive\":false,"
            + "\"IsMultiplePickingAllowed\":false,"
            + "\"CountLimitation\":100,"
            + "\"CountPickedDeals\":12,"
            + "\"CountRedeemedDeals\":5,"
            + "\"ActiveFrom\":\"/Date(1430906488000+0200)/\","
            + "\"ActiveTo\":\"/Date(1893452400000+0100)/\","
            + "\"ValidityEnd\":\"/Date(1893452400000+0100)/\","
            + "\"PriceSaving\":{\"DealDiscountType\":163002,\"StandardPrice\":null,\"ReducedPrice\":null,"
            + "\"MinimumTurnoverAmount\":20.0,\"DiscountAmount\":null,\"DiscountPercentage\":10.0,"
            + "\"ShoppingPointAmount\":2.5,\"CurrencyID\":\"EUR\"},"
            + "\"TargetGroup\":{\"Name\":\"All customers\",\"IsNewCustomerTarget\":true,\"IsCompanySelected\":false,"
            + "\"IsRegisteredCustomerTarget\":true,\"IsLostCustomerTarget\":false,\"IsCooperationCardAdded\":false,"
            + "\"CurrencyID\":\"EUR\",\"AllRegisteredCustomers\":true},"
            + "\"ValidationCondition\":{\"IsMonday\":true,\"IsTuesday\":true,\"IsWednesday\":true,\"IsThursday\":true,"
            + "\"IsFriday\":true,\"IsSaturday\":false,\"IsSunday\":false,\"ValidFromTime\":null,\"ValidToTime\":null}"
            + "}";

    private ConfigSettings() {
    }

    /**
     * Keeps the application context for the endpoint settings; called once when the app starts.
     */
    public static void init(Context context) {
        ConfigSettings.context = context.getApplicationContext();
    }

    /**
     * The mTerm service root, ending with "/": the endpoint set in UserConfig when there is one,
     * otherwise the live service.
     */
    public static String getBaseUrl() {
        String url = context != null ? new UserConfig(context).getCurrentDebugUrl() : null;
        return url != null && !url.isEmpty() ? url : DebugListItemContent.LIVE_URL;
    }

    /**
     * The root of the Azure partner search: the stored Azure endpoint when there is one, otherwise
     * the base URL.
     */
    public static String getAzureBaseUrl() {
        String url = context != null
                ? PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_AZURE_URL, null) : null;
        return url != null && !url.isEmpty() ? url : getBaseUrl();
    }

    /** True makes the app answer requests from the mock assets instead of the service. */
    public static boolean isMockWebserviceEnabled() {
        return false;
    }

    /** True shows translation keys instead of the translated texts. */
    public static boolean isTranslationKeyOutputEnabled() {
        return false;
    }

    /** True logs every translation received from the service. */
    public static boolean isTranslationLoggingEnabled() {
        return false;
    }
}
