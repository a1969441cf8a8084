/*
 * Stand-in for Realm's io.realm.internal.Row: Realm's native library cannot load on a desktop
 * JVM. A row of a native table, as the generated TurnoverRealmProxy reads it; the stand-in Realm
 * keeps no tables.
 */
package io.realm.internal;

import java.util.Date;

public interface Row {

    Table getTable();

    long getIndex();

    boolean isNull(long columnIndex);

    String getString(long columnIndex);

    long getLong(long columnIndex);

    Date getDate(long columnIndex);

    void setNull(long columnIndex);

    void setString(long columnIndex, String value);

    void setLong(long columnIndex, long value);

    void setDate(long columnIndex, Date date);
}
