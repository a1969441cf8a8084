/*
 * Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException: Realm's native library
 * cannot load on a desktop JVM.
 */
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    private final String canonicalRealmPath;

    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage);
        this.canonicalRealmPath = canonicalRealmPath;
    }
}
