/*
 * Loads settings from the server at boot. On success the response is first passed to the manager's
 * general success handler and then OK is sent; a failure sends NO_INTERNET.
 */
package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.boot.Booter.Result;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

public class SettingsInitializer extends Initializer {

    public SettingsInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        MTermManager.getInstance(context).loadSettings(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse baseResponse) {
                // The manager's handler runs before the result is sent, so whatever it does with
                // the response is done by the time the callback receives OK.
                MTermManager.getInstance(context).onRequestSucceeded(baseResponse);
                sendResult(Result.OK);
            }

            @Override
            public void onRequestFailed(BaseResponse baseResponse) {
                sendResult(Result.NO_INTERNET);
            }
        });
    }
}
