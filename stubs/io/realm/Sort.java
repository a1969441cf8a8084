/*
 * Stand-in for Realm's io.realm.Sort: Realm's native library cannot load on a desktop JVM.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
