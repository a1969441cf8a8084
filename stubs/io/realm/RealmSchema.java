/*
 * Stand-in for Realm's io.realm.RealmSchema: Realm's native library cannot load on a desktop JVM.
 * The classes of a schema by name, for migrations and the generated proxy.
 */
package io.realm;

import io.realm.internal.ColumnInfo;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema objectSchema = new RealmObjectSchema();
        classes.put(className, objectSchema);
        return objectSchema;
    }

    /**
     * Used only by the generated TurnoverRealmProxy, which the stand-in Realm does not use.
     */
    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The stand-in Realm keeps no tables");
    }
}
