/*
 * Stand-in for Realm's io.realm.RealmQuery: Realm's native library cannot load on a desktop JVM.
 * Conditions are AND-ed and matched against the fields of the stored objects of one class.
 */
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return condition(fieldName, value);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        Realm.field(clazz, fieldName);
        conditions.put(fieldName, value);
        return this;
    }

    /**
     * The matches, read again from the store on each access.
     */
    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null, null);
    }

    /**
     * The first match in storage order, or null.
     */
    public E findFirst() {
        List<E> matches = find();
        return matches.isEmpty() ? null : matches.get(0);
    }

    List<E> find() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : realm.objects) {
            if (object.getClass() == clazz && matches(object)) {
                matches.add(clazz.cast(object));
            }
        }
        return matches;
    }

    private boolean matches(RealmObject object) {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            Object value = Realm.readField(object, Realm.field(clazz, condition.getKey()));
            Object wanted = condition.getValue();
            if (value instanceof Number && wanted instanceof Number) {
                if (((Number) value).longValue() != ((Number) wanted).longValue()) {
                    return false;
                }
            } else if (value == null ? wanted != null : !value.equals(wanted)) {
                return false;
            }
        }
        return true;
    }

    Class<E> getModelClass() {
        return clazz;
    }
}
