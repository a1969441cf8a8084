/*
 * Stand-in for Realm's io.realm.internal.OsObject: Realm's native library cannot load on a
 * desktop JVM. The member the generated TurnoverRealmProxy calls; the stand-in Realm keeps no
 * tables.
 */
package io.realm.internal;

public final class OsObject {

    private OsObject() {
    }

    public static long createRowWithPrimaryKey(SharedRealm sharedRealm, Table table, Object primaryKeyValue) {
        throw new UnsupportedOperationException("The stand-in Realm keeps no tables");
    }
}
