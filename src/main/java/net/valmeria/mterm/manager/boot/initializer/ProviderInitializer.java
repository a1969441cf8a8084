/*
 * Runs the Play services security provider installer synchronously at boot and reports OK when it
 * returns, or PLAY_SERVICE_ERROR when it throws either the repairable or the not-available
 * exception.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import net.valmeria.mterm.manager.boot.Booter.Result;

public class ProviderInitializer extends Initializer {

    public ProviderInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            sendResult(Result.PLAY_SERVICE_ERROR);
            // The return keeps OK from being sent after the error result.
            return;
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            sendResult(Result.PLAY_SERVICE_ERROR);
            return;
        }

        sendResult(Result.OK);
    }
}
