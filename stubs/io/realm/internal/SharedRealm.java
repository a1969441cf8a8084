/*
 * Stand-in for Realm's io.realm.internal.SharedRealm, the native side of a Realm file: Realm's
 * native library cannot load on a desktop JVM. The members the generated TurnoverRealmProxy
 * calls; the stand-in Realm keeps no file.
 */
package io.realm.internal;

public abstract class SharedRealm {

    public abstract String getPath();

    public abstract boolean hasTable(String name);

    public abstract Table getTable(String name);
}
