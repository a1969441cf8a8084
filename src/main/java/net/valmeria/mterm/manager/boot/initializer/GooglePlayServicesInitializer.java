/*
 * Asks a helper whether Google Play services are available and reports OK, or PLAY_SERVICE_ERROR
 * when they are not; the check is synchronous, so the result is sent from within start.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.helper.ValmeriaHelper;
import net.valmeria.mterm.manager.boot.Booter.Result;

public class GooglePlayServicesInitializer extends Initializer {

    public GooglePlayServicesInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        if (ValmeriaHelper.isGooglePlayServiceAvailable(context)) {
            sendResult(Result.OK);
        } else {
            sendResult(Result.PLAY_SERVICE_ERROR);
        }
    }
}
