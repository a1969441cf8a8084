/*
 * Stand-in for Realm's io.realm.internal.android.JsonUtils: Realm's native library cannot load on
 * a desktop JVM. The member the generated TurnoverRealmProxy calls; the stand-in Realm does not
 * use the proxy.
 */
package io.realm.internal.android;

import java.util.Date;

public final class JsonUtils {

    private JsonUtils() {
    }

    public static Date stringToDate(String date) {
        throw new UnsupportedOperationException("Not used by the stand-in Realm");
    }
}
