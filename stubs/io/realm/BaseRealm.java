/*
 * Stand-in for Realm's io.realm.BaseRealm, the base of Realm: Realm's native library cannot load
 * on a desktop JVM. Holds the members that the generated TurnoverRealmProxy reads; the stand-in
 * Realm does not use the proxy, so they carry no behaviour.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.util.List;

abstract class BaseRealm {

    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final long threadId;
    final RealmConfiguration configuration;
    final RealmSchema schema = new RealmSchema();
    /** The native side of a Realm file; the in-memory store has none. */
    SharedRealm sharedRealm;

    BaseRealm(RealmConfiguration configuration) {
        this.threadId = Thread.currentThread().getId();
        this.configuration = configuration;
    }

    /**
     * The in-memory store has no file.
     */
    public String getPath() {
        return null;
    }

    void checkIfValid() {
    }

    /**
     * What the generated proxy reads while it is constructed: its Realm, row and column info.
     */
    static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }

        public void clear() {
            set(null, null, null, false, null);
        }
    }
}
