/*
 * Chooses between MRM and OK at boot. MRM is sent when the user manager reports MRM and the
 * registration data is complete, and also either the isTablet resource is true or the app is
 * white-label and the dealer has customer registration enabled; any other case sends OK.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.R;
import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.helper.WhiteLabelHelper;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.boot.Booter.Result;

public class RegistrationModeInitializer extends Initializer {

    public RegistrationModeInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        final UserManager userManager = UserManager.getInstance(context);
        if (context.getResources().getBoolean(R.bool.isTablet)
                && UserManager.getInstance(context).isInMrm()
                && isRegistrationDataComplete()) {
            sendResult(Result.MRM);
        } else if(WhiteLabelHelper.isWhiteLabel(context)
                && UserManager.getInstance(context).isInMrm()
                && isRegistrationDataComplete()
                && userManager.getDealer().isCustomerRegistrationEnabled()) {
            sendResult(Result.MRM);
        } else {
            sendResult(Result.OK);
        }
    }

    /**
     * Complete means a non-empty session ID, a dealer with a non-empty company name and a
     * cooperation type, and a non-empty dealer location ID.
     */
    private boolean isRegistrationDataComplete() {
        final UserManager userManager = UserManager.getInstance(context);
        return !Helper.isNullOrEmpty(userManager.getSessionId())
                && userManager.getDealer() != null
                && !Helper.isNullOrEmpty(userManager.getDealer().getCompanyName())
                && userManager.getDealer().getCooperationTypeID() != null
                && !Helper.isNullOrEmpty(userManager.getDealerLocationID());
    }
}
