/*
 * Sends OK only when a dealer is stored and has a cooperation type ID; a missing dealer or a null
 * cooperation type sends LOGIN, and the check is synchronous without any request.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.boot.Booter.Result;
import net.valmeria.mterm.manager.businessobjects.AuthenticatedDealerSummary;

public class WhiteLabelInitializer extends Initializer {

    public WhiteLabelInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        final AuthenticatedDealerSummary dealer = UserManager.getInstance(context).getDealer();
        if (dealer != null && dealer.getCooperationTypeID() != null) {
            sendResult(Result.OK);
        } else {
            sendResult(Result.LOGIN);
        }
    }
}
