package net.valmeria.mterm.helper;

import android.content.Context;

import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.manager.businessobjects.CustomerSummary;
import net.valmeria.mterm.manager.businessobjects.enumerations.CooperationTypeID;

/**
 * White-label questions, answered from the logged-in dealer. A dealer is white label when its
 * cooperation type is one other than VALMERIA; before login there is no dealer and nothing is
 * white label.
 */
public final class WhiteLabelHelper {

    private WhiteLabelHelper() {
    }

    public static boolean isWhiteLabel(Context context) {
        return isWhiteLabel(UserManager.getInstance(context).getDealer());
    }

    public static boolean isWhiteLabel(AuthenticatedDealerSummary dealer) {
        return dealer != null && dealer.getCooperationTypeID() != null
                && dealer.getCooperationTypeID().isWhiteLabelDealer();
    }

    /**
     * A white-label terminal handles only pick-up and link, so a customer qualifies when a card
     * may be picked up for them or they are not fully registered yet.
     */
    public static boolean canWhiteLabelPerformPickUpActions(CustomerSummary customerSummary) {
        return customerSummary != null
                && (customerSummary.isAllowedToPickCard() || !customerSummary.isFullyRegistered());
    }

    /**
     * The dealer's website tenant, or null without a dealer (the countries request then asks for
     * the default tenant).
     */
    public static String getWebsiteTenant(Context context) {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(context).getDealer();
        return dealer != null ? dealer.getWebsiteTenantString() : null;
    }

    /** The dealer's cooperation type id as the service numbers it, 0 without a dealer. */
    public static int getWhiteLabelCooperationPartnerTypeIDIntegerValue(Context context) {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(context).getDealer();
        return dealer != null ? dealer.getCooperationTypeIDInt() : 0;
    }

    /** The culture id the dealer's white label is shown in, or null when there is none. */
    public static String getWhiteLabelLanguage(Context context) {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(context).getDealer();
        return dealer != null ? dealer.getWhiteLabelLanguageID() : null;
    }

    /**
     * Suffix of a culture id that selects the white label's own translations and legal texts:
     * "-" and the website tenant, for example "de-AT" becomes "de-AT-AsRoma". Empty when the
     * dealer is not white label or has no tenant.
     */
    public static String getWhiteLabelPostfix(Context context) {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(context).getDealer();
        if (!isWhiteLabel(dealer) || Helper.isNullOrEmpty(dealer.getWebsiteTenantString())) {
            return "";
        }
        return "-" + dealer.getWebsiteTenantString();
    }

    /** The dealer's cooperation partner, or null without a dealer. */
    public static CooperationTypeID getWhitelabelCooperationPartner(Context context) {
        AuthenticatedDealerSummary dealer = UserManager.getInstance(context).getDealer();
        return dealer != null ? dealer.getCooperationTypeID() : null;
    }

    /**
     * White-label terminals register customers with the short form: contact data and terms,
     * without the address step.
     */
    public static boolean isShortRegistrationAvailable(Context context) {
        return isWhiteLabel(context);
    }
}
