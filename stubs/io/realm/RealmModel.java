/*
 * Stand-in for Realm's io.realm.RealmModel, the marker of model classes: Realm's native library
 * cannot load on a desktop JVM.
 */
package io.realm;

public interface RealmModel {
}
