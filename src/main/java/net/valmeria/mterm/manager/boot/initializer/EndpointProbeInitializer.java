/*
 * Probes the server endpoint through the manager singleton, records in the user manager whether
 * the device counted as online, and reports OK on success or NO_INTERNET on failure.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.UserManager;
import net.valmeria.mterm.manager.boot.Booter.Result;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class EndpointProbeInitializer extends Initializer {

    public EndpointProbeInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        MTermManager.getInstance(context).probeEndpoint(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse baseResponse) {
                // The online flag is written before the result is sent, so the receiver of OK or
                // NO_INTERNET already sees the updated value.
                UserManager.getInstance(context).setIsOnlineDueToLastEndpointProbe(true);
                sendResult(Result.OK);
            }

            @Override
            public void onRequestFailed(BaseResponse baseResponse) {
                UserManager.getInstance(context).setIsOnlineDueToLastEndpointProbe(false);
                sendResult(Result.NO_INTERNET);
            }
        }, 10000);
    }
}
