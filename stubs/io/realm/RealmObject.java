/*
 * Stand-in for Realm's io.realm.RealmObject, the base of model classes: Realm's native library
 * cannot load on a desktop JVM. An object is managed while the in-memory Realm holds it.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The Realm that stores this object, or null while it is unmanaged. */
    Realm realm;

    /**
     * Removes this object from its Realm.
     */
    public void deleteFromRealm() {
        if (realm != null) {
            realm.remove(this);
        }
    }
}
