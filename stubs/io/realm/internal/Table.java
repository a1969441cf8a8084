/*
 * Stand-in for Realm's io.realm.internal.Table, a native table: Realm's native library cannot
 * load on a desktop JVM. The members the generated TurnoverRealmProxy calls; the natives stay
 * native (unlinked), and the stand-in Realm keeps no tables.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.Date;

public abstract class Table {

    public abstract String getName();

    public abstract long getNativePtr();

    public abstract long getColumnCount();

    public abstract String getColumnName(long columnIndex);

    public abstract long getColumnIndex(String columnName);

    public abstract RealmFieldType getColumnType(long columnIndex);

    public abstract boolean isColumnNullable(long columnIndex);

    public abstract boolean hasPrimaryKey();

    public abstract long getPrimaryKey();

    public abstract boolean hasSearchIndex(long columnIndex);

    public abstract long findFirstNull(long columnIndex);

    public abstract long findFirstString(long columnIndex, String value);

    public abstract Row getUncheckedRow(long index);

    public abstract void setNull(long columnIndex, long rowIndex, boolean isDefault);

    public abstract void setString(long columnIndex, long rowIndex, String value, boolean isDefault);

    public abstract void setLong(long columnIndex, long rowIndex, long value, boolean isDefault);

    public abstract void setDate(long columnIndex, long rowIndex, Date date, boolean isDefault);

    public static native long nativeFindFirstNull(long nativeTablePtr, long columnIndex);

    public static native long nativeFindFirstString(long nativeTablePtr, long columnIndex, String value);

    public static native void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault);

    public static native void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault);

    public static native void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault);

    public static native void nativeSetTimestamp(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault);

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new io.realm.exceptions.RealmException("Value already exists: " + value);
    }
}
