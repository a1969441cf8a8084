/*
 * Stand-in for Realm's io.realm.internal.ColumnInfo: Realm's native library cannot load on a
 * desktop JVM. The base the generated TurnoverRealmProxy extends for its column indices; the
 * stand-in Realm does not use the proxy.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

public abstract class ColumnInfo {

    private final boolean mutable;

    protected ColumnInfo(int columnCount) {
        this.mutable = true;
    }

    protected ColumnInfo(ColumnInfo src, boolean mutable) {
        this.mutable = mutable;
    }

    protected final long addColumnDetails(Table table, String columnName, RealmFieldType columnType) {
        return table.getColumnIndex(columnName);
    }

    protected abstract ColumnInfo copy(boolean mutable);

    protected abstract void copy(ColumnInfo src, ColumnInfo dst);
}
