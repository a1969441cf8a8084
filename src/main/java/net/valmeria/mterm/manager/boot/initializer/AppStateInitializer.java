package net.valmeria.mterm.manager.boot.initializer;

import android.content.Context;

import net.valmeria.mterm.manager.DataManager;
import net.valmeria.mterm.manager.MTermManager;
import net.valmeria.mterm.manager.boot.Booter.Result;
import net.valmeria.mterm.manager.businessobjects.AppState;
import net.valmeria.mterm.provider.dataobjects.GetAppStateResponse;
import net.valmeria.mterm.provider.dataobjects.base.BaseResponse;

/**
 * Boot step that asks the server for the app state and maps it to a boot result. Only an
 * out-of-date, unsupported service blocks the boot; any other state yields OK, and a reply without
 * a state counts as no connection.
 */
public class AppStateInitializer extends Initializer {

    public AppStateInitializer(Context context, InitializerCallbacks callbacks) {
        super(context, callbacks);
    }

    @Override
    public void start() {
        MTermManager.getInstance(context).loadAppState(new DataManager.IDataManagerListener() {
            @Override
            public void onRequestSucceeded(BaseResponse baseResponse) {
                // The manager handles the response before the result is sent, so the loaded state
                // is applied before the booter moves on.
                MTermManager.getInstance(context).onRequestSucceeded(baseResponse);
                sendResultForAppState(((GetAppStateResponse) baseResponse).getAppState());
            }

            @Override
            public void onRequestFailed(BaseResponse baseResponse) {
                // Any request failure is reported as NO_INTERNET, whatever the cause.
                sendResult(Result.NO_INTERNET);
            }
        });
    }

    private void sendResultForAppState(AppState appState) {
        if (appState == null) {
            sendResult(Result.NO_INTERNET);
        } else if (appState.getState().equals(
                net.valmeria.mterm.manager.businessobjects.enumerations.AppState.SERVICE_OUT_OF_DATE_AND_NOT_SUPPORTED)) {
            sendResult(Result.OUTDATED);
        } else {
            sendResult(Result.OK);
        }
    }
}
