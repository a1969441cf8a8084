/*
 * Stand-in for Realm's io.realm.DynamicRealm, the Realm a migration gets: Realm's native library
 * cannot load on a desktop JVM. Only its schema.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
