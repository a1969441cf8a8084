/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy: Realm's native library cannot load on
 * a desktop JVM. The interface of the generated TurnoverRealmProxy; the stand-in Realm does not
 * use the proxy.
 */
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {

    void realm$injectObjectContext();

    ProxyState<?> realmGet$proxyState();

    /**
     * An unmanaged copy and the depth at which it was made.
     */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
