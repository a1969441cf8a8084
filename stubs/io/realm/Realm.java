/*
 * Stand-in for Realm's io.realm.Realm: Realm's native library cannot load on a desktop JVM.
 * A small in-memory store of RealmObjects, one per process, with the members that realm/** and
 * OfflineTurnoversHelper call: queries, copies, deletes and transactions that commit or cancel.
 * Objects are read and written by reflection on their fields; the generated proxy is not used.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm extends BaseRealm {

    private static RealmConfiguration defaultConfiguration;
    private static Realm defaultInstance;

    /** The managed objects, in insertion order. */
    final List<RealmObject> objects = new ArrayList<>();

    /** While a write transaction is open: the objects and their field values at its start. */
    private List<RealmObject> snapshotObjects;
    private Map<RealmObject, Object[]> snapshotValues;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    /**
     * Starts a fresh, empty store: the data lives in memory, so it belongs to one run of the app.
     */
    public static synchronized void init(Context context) {
        defaultInstance = null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * Every caller in the process shares this one instance and its store.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new Realm(defaultConfiguration);
        }
        return defaultInstance;
    }

    /**
     * Nothing to release: the store lives as long as the process.
     */
    public void close() {
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (snapshotObjects != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        snapshotObjects = new ArrayList<>(objects);
        snapshotValues = new IdentityHashMap<>();
        for (RealmObject object : objects) {
            snapshotValues.put(object, readFields(object));
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        snapshotObjects = null;
        snapshotValues = null;
    }

    public boolean isInTransaction() {
        return snapshotObjects != null;
    }

    /**
     * Puts back every object and field value as they were when the transaction began.
     */
    public void cancelTransaction() {
        checkInTransaction();
        for (RealmObject object : objects) {
            object.realm = null;
        }
        objects.clear();
        objects.addAll(snapshotObjects);
        for (RealmObject object : objects) {
            object.realm = this;
            writeFields(object, snapshotValues.get(object));
        }
        snapshotObjects = null;
        snapshotValues = null;
    }

    /**
     * Runs the transaction and commits it; if it throws, the changes are cancelled and the
     * exception is passed on.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (snapshotObjects != null) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Stores a copy of the object and returns the copy, which is the managed object from then on.
     * An object that is already managed here is returned as it is.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        if (((RealmObject) object).realm == this) {
            return object;
        }
        E copy = newInstance(object);
        writeFields((RealmObject) copy, readFields((RealmObject) object));
        add((RealmObject) copy);
        return copy;
    }

    /**
     * Overwrites the stored object with the same primary key, or stores a copy when there is none.
     */
    public void insertOrUpdate(RealmModel object) {
        RealmObject source = (RealmObject) object;
        if (source.realm == this) {
            return;
        }
        Field key = primaryKey(source.getClass());
        Object keyValue = key != null ? readField(source, key) : null;
        for (RealmObject stored : objects) {
            if (key != null && stored.getClass() == source.getClass() && Objects.equals(readField(stored, key), keyValue)) {
                writeFields(stored, readFields(source));
                return;
            }
        }
        copyToRealm(object);
    }

    /**
     * Deletes every stored object of the class.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        for (RealmObject object : new ArrayList<>(objects)) {
            if (object.getClass() == clazz) {
                remove(object);
            }
        }
    }

    void add(RealmObject object) {
        object.realm = this;
        objects.add(object);
    }

    void remove(RealmObject object) {
        objects.remove(object);
        object.realm = null;
    }

    private void checkInTransaction() {
        if (snapshotObjects == null) {
            throw new IllegalStateException("Not in a write transaction");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E newInstance(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return (E) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A RealmObject needs a constructor without arguments", e);
        }
    }

    /**
     * The persisted fields of a model class: its non-static fields and those of its superclasses
     * below RealmObject.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "'");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object readField(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] readFields(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = readField(object, fields.get(i));
        }
        return values;
    }

    private static void writeFields(RealmObject object, Object[] values) {
        List<Field> fields = fields(object.getClass());
        try {
            for (int i = 0; i < values.length; i++) {
                fields.get(i).set(object, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Used only by the generated TurnoverRealmProxy, which this store does not use.
     */
    Table getTable(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The stand-in Realm keeps no tables");
    }

    /**
     * Used only by the generated TurnoverRealmProxy, which this store does not use.
     */
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue, boolean acceptDefaultValue, List<String> excludeFields) {
        throw new UnsupportedOperationException("The stand-in Realm keeps no tables");
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
