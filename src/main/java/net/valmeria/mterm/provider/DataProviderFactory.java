/*
 * Picks the provider on each call: asset-backed mock responses when ConfigSettings enables the
 * mock webservice, otherwise the webservice provider. Each call returns a new object.
 */
package net.valmeria.mterm.provider;

import android.content.Context;

import net.valmeria.mterm.ConfigSettings;

public class DataProviderFactory {

    public static DataProvider getNewInstance(Context ctx) {
        if (ConfigSettings.isMockWebserviceEnabled()) {
            return new JsonDataProvider(ctx);
        } else {
            return new WebserviceDataProvider(ctx);
        }
    }

}
