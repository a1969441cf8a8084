/*
 * Checks the stored session and dealer to choose between LOGIN and OK at boot. A missing session
 * ID or dealer location ID, or a dealer number of zero, sends LOGIN. With a stored dealer that has
 * a redirect type, SHOW sends LOGIN and any other value sends OK. Without a dealer or redirect
 * type it sends OK at once, then asks the manager for the authenticated dealer and sends a further
 * result: LOGIN for an invalid session, otherwise OK.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.helper.Helper;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.boot.Booter.Result;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class SessionInitializer extends Initializer {

    public SessionInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {

        if (Helper.isNullOrEmpty(UserManager.getInstance(context).getSessionId())) {
            sendResult(Result.LOGIN);
        } else if (Helper.isNullOrEmpty(UserManager.getInstance(context).getDealerLocationID())) {
            sendResult(Result.LOGIN);
        } else if (UserManager.getInstance(context).getDealer() != null
                && UserManager.getInstance(context).getDealer().getDealerNumber() == 0) {
            sendResult(Result.LOGIN);
        } else {
            final AuthenticatedDealerSummary dealer = UserManager.getInstance(context).getDealer();
            if (dealer != null && dealer.getUTermRedirectTypeID() != null) {
                switch (dealer.getUTermRedirectTypeID()) {
                    case SHOW:
                        // SHOW sends LOGIN only; OK is not sent after it.
                        sendResult(Result.LOGIN);
                        return;
                    default:
                        break;
                }

                sendResult(Result.OK);
            } else {
                // OK is sent before the request starts, so the boot moves on while the dealer is
                // fetched, and the listener later sends a second result.
                sendResult(Result.OK);
                MTermManager.getInstance(context).getAuthenticatedDealer(new MTermManager.GetAuthenticatedDealerListener() {
                    @Override
                    public void onDealerAuthenticated() {
                        sendResult(Result.OK);
                    }

                    @Override
                    public void onDealerAuthenticationFailed(BaseResponse response) {
                        if (response.getResultCode() == BaseResponse.ResultCode.RESULT_CODE_MTERM_INVALID_SESSION) {
                            sendResult(Result.LOGIN);
                        } else {
                            //we led the user into the app anyway, so, Booter needs to have OK for proceeding
                            sendResult(Result.OK);
                        }
                    }
                });
            }

        }

    }
}
