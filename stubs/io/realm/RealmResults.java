/*
 * Stand-in for Realm's io.realm.RealmResults: Realm's native library cannot load on a desktop JVM.
 * Live like Realm's: each access runs the query again, so changes to the store show. An iterator
 * walks a snapshot, so objects can be changed or deleted while iterating.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    /**
     * The same results ordered by the field; nulls come first in ascending order.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Realm.field(query.getModelClass(), fieldName);
        return new RealmResults<>(query, fieldName, sortOrder);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<E> rows() {
        List<E> rows = query.find();
        if (sortField != null) {
            final java.lang.reflect.Field field = Realm.field(query.getModelClass(), sortField);
            Comparator<E> byField = Comparator.comparing(o -> (Comparable) Realm.readField(o, field),
                    Comparator.nullsFirst(Comparator.<Comparable>naturalOrder()));
            Collections.sort(rows, sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }
}
