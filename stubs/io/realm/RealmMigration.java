/*
 * Stand-in for Realm's io.realm.RealmMigration: Realm's native library cannot load on a desktop
 * JVM. The in-memory Realm starts at the current schema, so it never calls a migration.
 */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
