/*
 * Stand-in for Realm's io.realm.exceptions.RealmException: Realm's native library cannot load on
 * a desktop JVM.
 */
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
