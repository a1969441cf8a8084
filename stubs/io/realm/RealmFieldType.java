/*
 * Stand-in for Realm's io.realm.RealmFieldType: Realm's native library cannot load on a desktop
 * JVM. The column types the generated TurnoverRealmProxy names.
 */
package io.realm;

public enum RealmFieldType {
    INTEGER,
    STRING,
    DATE
}
