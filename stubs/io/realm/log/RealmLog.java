/*
 * Stand-in for Realm's io.realm.log.RealmLog: Realm's native library cannot load on a desktop
 * JVM. Logs through android.util.Log.
 */
package io.realm.log;

import android.util.Log;

public final class RealmLog {

    private RealmLog() {
    }

    public static void debug(String message, Object... args) {
        Log.d("REALM", String.format(message, args));
    }
}
