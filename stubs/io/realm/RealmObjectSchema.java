/*
 * Stand-in for Realm's io.realm.RealmObjectSchema: Realm's native library cannot load on a desktop
 * JVM. The field names of one class of a schema.
 */
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmObjectSchema {

    private final Set<String> fieldNames = new LinkedHashSet<>();

    RealmObjectSchema() {
    }

    public Set<String> getFieldNames() {
        return fieldNames;
    }

    public boolean hasField(String fieldName) {
        return fieldNames.contains(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (!fieldNames.add(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + fieldName + "'");
        }
        return this;
    }

    /**
     * The form the generated TurnoverRealmProxy uses.
     */
    RealmObjectSchema add(String fieldName, RealmFieldType type, boolean primary, boolean indexed, boolean required) {
        fieldNames.add(fieldName);
        return this;
    }
}
