/*
 * Maps the Turnover model onto the realm table class_Turnover: this subclass routes every getter
 * and setter to a column of a bound database row instead of a plain Java field. Static helpers
 * around it declare the schema, check an existing table against the 16 expected columns, build
 * managed objects from JSON, copy unmanaged objects in, bulk-insert rows, and copy rows back out
 * as detached objects. Column indices are resolved once into a TurnoverColumnInfo, and the bound
 * realm, row and construction flags live in proxyState. Both are filled by
 * realm$injectObjectContext from BaseRealm.objectContext, which callers set just before
 * constructing a proxy and clear right after.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.valmeria.mterm.realm.Models.Turnover;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed Turnover: it extends the model so callers can use it wherever a Turnover is expected,
 * but all state lives in the row held by proxyState. A plain Turnover created with new is not this
 * class and keeps its own fields.
 */
public class TurnoverRealmProxy extends Turnover
    implements RealmObjectProxy, TurnoverRealmProxyInterface {

    /**
     * Column indices for the 16 Turnover fields, one long per field. The setters, the getters and
     * the native bulk writes below use these indices instead of looking columns up by name on
     * every access.
     */
    static final class TurnoverColumnInfo extends ColumnInfo {
        long idColumn;
        long amountColumn;
        long customerNumberOrCardNumberColumn;
        long segmentIDColumn;
        long quantityColumn;
        long dealerLocationIDColumn;
        long referenceNumberColumn;
        long dealerLoginIDColumn;
        long localTimeAsStringColumn;
        long currencyIDColumn;
        long failReasonColumn;
        long recordTimeUTCColumn;
        long distributedTransactionTokenColumn;
        long stateColumn;
        long dealerNumberColumn;
        long userNameColumn;

        /**
         * Looks up each field's column in the given table by name and records the expected type.
         * The order of these calls follows FIELD_NAMES and createRealmObjectSchema, though each
         * index comes from the name lookup and not from the position.
         */
        TurnoverColumnInfo(SharedRealm sharedRealm, Table table) {
            // Sized for exactly 16 columns, the same count validateTable insists on.
            super(16);
            this.idColumn = this.addColumnDetails(table, "id", RealmFieldType.STRING);
            this.amountColumn = this.addColumnDetails(table, "amount", RealmFieldType.STRING);
            this.customerNumberOrCardNumberColumn = this.addColumnDetails(table, "customerNumberOrCardNumber", RealmFieldType.STRING);
            this.segmentIDColumn = this.addColumnDetails(table, "segmentID", RealmFieldType.STRING);
            this.quantityColumn = this.addColumnDetails(table, "quantity", RealmFieldType.STRING);
            this.dealerLocationIDColumn = this.addColumnDetails(table, "dealerLocationID", RealmFieldType.STRING);
            this.referenceNumberColumn = this.addColumnDetails(table, "referenceNumber", RealmFieldType.STRING);
            this.dealerLoginIDColumn = this.addColumnDetails(table, "dealerLoginID", RealmFieldType.STRING);
            this.localTimeAsStringColumn = this.addColumnDetails(table, "localTimeAsString", RealmFieldType.STRING);
            this.currencyIDColumn = this.addColumnDetails(table, "currencyID", RealmFieldType.STRING);
            this.failReasonColumn = this.addColumnDetails(table, "failReason", RealmFieldType.STRING);
            // recordTimeUTC is the only DATE column. The getter, the setter and the insert paths
            // use date or timestamp calls for it instead of the string calls.
            this.recordTimeUTCColumn = this.addColumnDetails(table, "recordTimeUTC", RealmFieldType.DATE);
            this.distributedTransactionTokenColumn = this.addColumnDetails(table, "distributedTransactionToken", RealmFieldType.STRING);
            // state and dealerNumber are the two INTEGER columns. They are also the only columns
            // validateTable requires to be non-nullable, because they back a primitive int and a
            // primitive long.
            this.stateColumn = this.addColumnDetails(table, "state", RealmFieldType.INTEGER);
            this.dealerNumberColumn = this.addColumnDetails(table, "dealerNumber", RealmFieldType.INTEGER);
            this.userNameColumn = this.addColumnDetails(table, "userName", RealmFieldType.STRING);
        }

        /**
         * Copy constructor behind copy(boolean). The base class takes the mutability flag, and
         * copy(src, this) then brings over all 16 indices, so the new instance starts with the
         * same column mapping as src.
         */
        TurnoverColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new TurnoverColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final TurnoverColumnInfo src = (TurnoverColumnInfo) rawSrc;
            final TurnoverColumnInfo dst = (TurnoverColumnInfo) rawDst;
            dst.idColumn = src.idColumn;
            dst.amountColumn = src.amountColumn;
            dst.customerNumberOrCardNumberColumn = src.customerNumberOrCardNumberColumn;
            dst.segmentIDColumn = src.segmentIDColumn;
            dst.quantityColumn = src.quantityColumn;
            dst.dealerLocationIDColumn = src.dealerLocationIDColumn;
            dst.referenceNumberColumn = src.referenceNumberColumn;
            dst.dealerLoginIDColumn = src.dealerLoginIDColumn;
            dst.localTimeAsStringColumn = src.localTimeAsStringColumn;
            dst.currencyIDColumn = src.currencyIDColumn;
            dst.failReasonColumn = src.failReasonColumn;
            dst.recordTimeUTCColumn = src.recordTimeUTCColumn;
            dst.distributedTransactionTokenColumn = src.distributedTransactionTokenColumn;
            dst.stateColumn = src.stateColumn;
            dst.dealerNumberColumn = src.dealerNumberColumn;
            dst.userNameColumn = src.userNameColumn;
        }
    }

    /**
     * Field names in the order the schema declares them, built once when the class loads and
     * returned by getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("amount");
        fieldNames.add("customerNumberOrCardNumber");
        fieldNames.add("segmentID");
        fieldNames.add("quantity");
        fieldNames.add("dealerLocationID");
        fieldNames.add("referenceNumber");
        fieldNames.add("dealerLoginID");
        fieldNames.add("localTimeAsString");
        fieldNames.add("currencyID");
        fieldNames.add("failReason");
        fieldNames.add("recordTimeUTC");
        fieldNames.add("distributedTransactionToken");
        fieldNames.add("state");
        fieldNames.add("dealerNumber");
        fieldNames.add("userName");
        // Wrapping the list makes the shared static read-only, so a caller of getFieldNames cannot
        // add or remove names for everyone else.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Set only by realm$injectObjectContext. The accessors read column indices through it, so it
     * must be populated before any getter or setter runs.
     */
    private TurnoverColumnInfo columnInfo;
    /**
     * Holds the realm, row, default-value flag and excluded fields for this proxy. It stays null
     * until realm$injectObjectContext runs, and that method uses null to mean "not yet injected".
     */
    private ProxyState<Turnover> proxyState;

    /**
     * Package-private, so proxies come only from code in io.realm that first sets
     * BaseRealm.objectContext, as createOrUpdateUsingJsonObject and copyOrUpdate do. Setter calls
     * made inside Turnover's own constructor run before this body, because Java runs the
     * superclass constructor first, so they still see the object as under construction.
     */
    TurnoverRealmProxy() {
        // After this call, isUnderConstruction no longer applies, so the setters leave the
        // default-value branch and write through the normal row path. proxyState must already be
        // filled at this point, or this line dereferences null.
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A second call is a no-op, so the first injected context wins and the proxy is never
        // re-pointed at another row.
        if (this.proxyState != null) {
            return;
        }
        // Everything the proxy needs comes from this one context object. If the caller never set
        // it, the realm, row and column info read here are whatever the context holds at that
        // moment.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (TurnoverColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Turnover>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // Copies the context's default-value flag. During construction the setters test this flag
        // to decide whether to write or to ignore a value.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idColumn);
    }

    @Override
    public void realmSet$id(String value) {
        // During construction the value is dropped without error, so a default assigned to id by
        // Turnover's constructor never reaches the row.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key field 'id' cannot be changed after object was created.
        proxyState.getRealm$realm().checkIfValid();
        // Once construction has finished, any call throws, even one that passes the id the row
        // already holds.
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$amount() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.amountColumn);
    }

    @Override
    public void realmSet$amount(String value) {
        // This branch covers assignments made by Turnover's own constructor or field initializers,
        // before setConstructionFinished in the proxy constructor.
        if (proxyState.isUnderConstruction()) {
            // If the context did not accept default values, a constructor default is ignored, and
            // the row keeps whatever it already holds.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The construction-time path writes through the table with the row's index and a
                // trailing true. The native bulk writers below pass false in that position.
                row.getTable().setNull(columnInfo.amountColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.amountColumn, row.getIndex(), value, true);
            }
            return;
        }

        // The normal path checks the realm first, so a write on a closed or unusable realm fails
        // before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        // null is stored as a real column null. The column must therefore be nullable, which
        // validateTable checks for amount.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.amountColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.amountColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$customerNumberOrCardNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.customerNumberOrCardNumberColumn);
    }

    @Override
    public void realmSet$customerNumberOrCardNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.customerNumberOrCardNumberColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.customerNumberOrCardNumberColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.customerNumberOrCardNumberColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.customerNumberOrCardNumberColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$segmentID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.segmentIDColumn);
    }

    @Override
    public void realmSet$segmentID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.segmentIDColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.segmentIDColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.segmentIDColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.segmentIDColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$quantity() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.quantityColumn);
    }

    @Override
    public void realmSet$quantity(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.quantityColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.quantityColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.quantityColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.quantityColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$dealerLocationID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dealerLocationIDColumn);
    }

    @Override
    public void realmSet$dealerLocationID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dealerLocationIDColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.dealerLocationIDColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dealerLocationIDColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dealerLocationIDColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$referenceNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.referenceNumberColumn);
    }

    @Override
    public void realmSet$referenceNumber(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.referenceNumberColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.referenceNumberColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.referenceNumberColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.referenceNumberColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$dealerLoginID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dealerLoginIDColumn);
    }

    @Override
    public void realmSet$dealerLoginID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.dealerLoginIDColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.dealerLoginIDColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dealerLoginIDColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dealerLoginIDColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$localTimeAsString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.localTimeAsStringColumn);
    }

    @Override
    public void realmSet$localTimeAsString(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.localTimeAsStringColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.localTimeAsStringColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.localTimeAsStringColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.localTimeAsStringColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$currencyID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.currencyIDColumn);
    }

    @Override
    public void realmSet$currencyID(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.currencyIDColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.currencyIDColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.currencyIDColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.currencyIDColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$failReason() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.failReasonColumn);
    }

    @Override
    public void realmSet$failReason(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.failReasonColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.failReasonColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.failReasonColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.failReasonColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public java.util.Date realmGet$recordTimeUTC() {
        proxyState.getRealm$realm().checkIfValid();
        // Checked first, so getDate is only called on a column that holds a value.
        if (proxyState.getRow$realm().isNull(columnInfo.recordTimeUTCColumn)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.recordTimeUTCColumn);
    }

    @Override
    public void realmSet$recordTimeUTC(java.util.Date value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.recordTimeUTCColumn, row.getIndex(), true);
            } else {
                // Construction-time date write, with the same trailing flag as the String setters'
                // construction path.
                row.getTable().setDate(columnInfo.recordTimeUTCColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.recordTimeUTCColumn);
        } else {
            proxyState.getRow$realm().setDate(columnInfo.recordTimeUTCColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$distributedTransactionToken() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.distributedTransactionTokenColumn);
    }

    @Override
    public void realmSet$distributedTransactionToken(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.distributedTransactionTokenColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.distributedTransactionTokenColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.distributedTransactionTokenColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.distributedTransactionTokenColumn, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$state() {
        proxyState.getRealm$realm().checkIfValid();
        // The cast keeps only the low 32 bits. A stored 4294967297 (2^32 + 1) would read back as
        // 1. Values written through realmSet$state always fit, since they start as int.
        return (int) proxyState.getRow$realm().getLong(columnInfo.stateColumn);
    }

    @Override
    public void realmSet$state(int value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The int is widened to long for the construction-time write, with the same trailing
            // flag as the other construction paths.
            row.getTable().setLong(columnInfo.stateColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.stateColumn, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$dealerNumber() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.dealerNumberColumn);
    }

    @Override
    public void realmSet$dealerNumber(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.dealerNumberColumn, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.dealerNumberColumn, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$userName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.userNameColumn);
    }

    @Override
    public void realmSet$userName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.userNameColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.userNameColumn, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.userNameColumn);
        } else {
            proxyState.getRow$realm().setString(columnInfo.userNameColumn, value);
        }
    }

    /**
     * Returns the "Turnover" entry of the given schema, creating it with all 16 fields first if it
     * is missing. An existing entry is returned unchanged and is not compared against the fields
     * listed here. validateTable does that comparison against the stored table.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // Turnover
        RealmObjectSchema realmObjectSchema;
        // Defines the fields only when the class is absent, so repeated calls never add a field
        // twice.
        if (!realmSchema.contains("Turnover")) {
            realmObjectSchema = realmSchema.create("Turnover");

            // id gets the flag pattern true, true, false; every other field uses false, false, and
            // then true or false. This matches validateTable's checks: id is the primary key and
            // has a search index, yet stays nullable.
            realmObjectSchema.add("id", RealmFieldType.STRING, true, true, false);
            realmObjectSchema.add("amount", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("customerNumberOrCardNumber", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("segmentID", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("quantity", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("dealerLocationID", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("referenceNumber", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("dealerLoginID", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("localTimeAsString", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("currencyID", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("failReason", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.add("recordTimeUTC", RealmFieldType.DATE, false, false, false);
            realmObjectSchema.add("distributedTransactionToken", RealmFieldType.STRING, false, false, false);
            // Only state and dealerNumber end in true. They are the two columns validateTable
            // rejects when nullable, because they hold primitive values.
            realmObjectSchema.add("state", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("dealerNumber", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.add("userName", RealmFieldType.STRING, false, false, false);
        } else {
            // Reached when another path already declared Turnover. The stored definition is
            // returned as is.
            realmObjectSchema = realmSchema.get("Turnover");
        }
        return realmObjectSchema;
    }

    /**
     * Checks that the stored class_Turnover table matches this model and returns the resolved
     * column indices. It checks the table exists, then the column count, then the primary key,
     * then each field's presence, type and nullability in schema order. The first mismatch throws
     * RealmMigrationNeededException carrying the realm's path.
     */
    public static TurnoverColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // The table name uses the "class_" prefix that getTableName returns.
        if (!sharedRealm.hasTable("class_Turnover")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Turnover' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Turnover");
        final long columnCount = table.getColumnCount();
        // Fewer than 16 columns always fails. More than 16 fails unless allowExtraColumns is set.
        // For example, 17 columns with allowExtraColumns true only logs at debug level and
        // continues, and 15 columns always throws.
        if (columnCount != 16) {
            if (columnCount < 16) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 16 but was " + columnCount);
            }
            // With extra columns allowed, the extra columns are never inspected. Only the 16 named
            // fields are checked below.
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 16 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 16 but was " + columnCount);
            }
        }
        // A name-to-type map of every stored column, so each field below can be tested for
        // presence and type without scanning the table again.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Resolved before the per-field checks, because the primary-key and nullability checks use
        // its indices, such as columnInfo.idColumn.
        final TurnoverColumnInfo columnInfo = new TurnoverColumnInfo(sharedRealm, table);

        // Primary Key
        if (!table.hasPrimaryKey()) {
            // The table must have a primary key, and it must sit on the same column index that the
            // name lookup found for id. A key on another column reports that column's name in the
            // exception.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'id' in existing Realm file. @PrimaryKey was added.");
        } else if (table.getPrimaryKey() != columnInfo.idColumn) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field id");
        }

        // Each field is checked three ways: the column exists, it has the expected type, and its
        // nullability matches the Java type. The checks run in that order, so a missing column is
        // reported before its type.
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // id must be nullable, and it must carry a search index, checked next.
        if (!table.isColumnNullable(columnInfo.idColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'id' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Unlike every other field, id must also have a search index.
        if (!table.hasSearchIndex(table.getColumnIndex("id"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'id' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // The remaining String columns all must exist, be STRING and be nullable, since their Java
        // type is a nullable String.
        if (!columnTypes.containsKey("amount")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'amount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("amount") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'amount' in existing Realm file.");
        }
        // A non-nullable stored column is rejected here. Its message suggests @Required or
        // setNullable.
        if (!table.isColumnNullable(columnInfo.amountColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'amount' is required. Either set @Required to field 'amount' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("customerNumberOrCardNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'customerNumberOrCardNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("customerNumberOrCardNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'customerNumberOrCardNumber' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.customerNumberOrCardNumberColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'customerNumberOrCardNumber' is required. Either set @Required to field 'customerNumberOrCardNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("segmentID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'segmentID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("segmentID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'segmentID' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.segmentIDColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'segmentID' is required. Either set @Required to field 'segmentID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("quantity")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'quantity' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("quantity") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'quantity' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.quantityColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'quantity' is required. Either set @Required to field 'quantity' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dealerLocationID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dealerLocationID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dealerLocationID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'dealerLocationID' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dealerLocationIDColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dealerLocationID' is required. Either set @Required to field 'dealerLocationID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("referenceNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'referenceNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("referenceNumber") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'referenceNumber' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.referenceNumberColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'referenceNumber' is required. Either set @Required to field 'referenceNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dealerLoginID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dealerLoginID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dealerLoginID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'dealerLoginID' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.dealerLoginIDColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dealerLoginID' is required. Either set @Required to field 'dealerLoginID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("localTimeAsString")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'localTimeAsString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localTimeAsString") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'localTimeAsString' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.localTimeAsStringColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'localTimeAsString' is required. Either set @Required to field 'localTimeAsString' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("currencyID")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'currencyID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("currencyID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'currencyID' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.currencyIDColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'currencyID' is required. Either set @Required to field 'currencyID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("failReason")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'failReason' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("failReason") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'failReason' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.failReasonColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'failReason' is required. Either set @Required to field 'failReason' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("recordTimeUTC")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'recordTimeUTC' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // recordTimeUTC must be a DATE column. The message names the expected Java type, Date.
        if (columnTypes.get("recordTimeUTC") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'recordTimeUTC' in existing Realm file.");
        }
        // Date is a reference type, so the stored column must be nullable like the String columns.
        if (!table.isColumnNullable(columnInfo.recordTimeUTCColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'recordTimeUTC' is required. Either set @Required to field 'recordTimeUTC' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("distributedTransactionToken")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'distributedTransactionToken' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("distributedTransactionToken") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'distributedTransactionToken' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.distributedTransactionTokenColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'distributedTransactionToken' is required. Either set @Required to field 'distributedTransactionToken' or migrate using RealmObjectSchema.setNullable().");
        }
        // state and dealerNumber must exist and be INTEGER, but for them the nullability test is
        // inverted.
        if (!columnTypes.containsKey("state")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'state' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("state") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'state' in existing Realm file.");
        }
        // A nullable integer column fails here, because a primitive int cannot hold the null the
        // column allows.
        if (table.isColumnNullable(columnInfo.stateColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'state' does support null values in the existing Realm file. Use corresponding boxed type for field 'state' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dealerNumber")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'dealerNumber' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dealerNumber") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'dealerNumber' in existing Realm file.");
        }
        // The same inverted check for dealerNumber, whose Java type is a primitive long.
        if (table.isColumnNullable(columnInfo.dealerNumberColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'dealerNumber' does support null values in the existing Realm file. Use corresponding boxed type for field 'dealerNumber' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("userName")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'userName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'userName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.userNameColumn)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'userName' is required. Either set @Required to field 'userName' or migrate using RealmObjectSchema.setNullable().");
        }

        // The indices in this info were resolved before the checks but are returned only if every
        // check passed.
        return columnInfo;
    }

    /**
     * The storage name of Turnover's table. It is the same string validateTable looks up.
     */
    public static String getTableName() {
        return "class_Turnover";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Returns a managed Turnover filled from a JSONObject, either reusing the row whose id matches
     * (when update is true) or creating a new row. Only keys present in the JSON are written.
     * Absent keys leave the row's current or default values in place.
     */
    @SuppressWarnings("cast")
    public static Turnover createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // An empty exclusion list is passed when creating new objects, so no field is left out of
        // creation.
        final List<String> excludeFields = Collections.<String> emptyList();
        Turnover obj = null;
        // In update mode, the row is looked up by the id value before deciding between reuse and
        // creation.
        if (update) {
            Table table = realm.getTable(Turnover.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            // org.json's isNull is also true when the key is absent. So in update mode, JSON
            // without "id" is matched against a row whose id is null, and if one exists, that row
            // is reused without reaching the missing-key error below.
            if (json.isNull("id")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("id"));
            }
            // -1 means no row has that key, and the object is then created below instead.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                // The context is set just before construction so that realm$injectObjectContext
                // binds the new proxy to the found row. The finally block clears it even if the
                // constructor throws, so a stale row cannot leak into the next proxy.
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Turnover.class), false, Collections.<String> emptyList());
                    obj = new io.realm.TurnoverRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no matching row exists. Here a present "id" key is
        // required; a JSON null id is passed on as null.
        if (obj == null) {
            if (json.has("id")) {
                if (json.isNull("id")) {
                    obj = (TurnoverRealmProxy) realm.createObjectInternal(Turnover.class, null, true, excludeFields);
                } else {
                    obj = (TurnoverRealmProxy) realm.createObjectInternal(Turnover.class, json.getString("id"), true, excludeFields);
                }
            } else {
                // Creation needs the key up front, because the key is fixed when the row is made
                // and the id setter cannot change it afterward.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
            }
        }

        // The object is now managed and construction has finished, so each setter below takes its
        // normal write path.
        final TurnoverRealmProxyInterface objProxy = (TurnoverRealmProxyInterface) obj;
        // Each optional field is written only if its key is present. An explicit JSON null clears
        // a nullable column, as in {"amount": null}.
        if (json.has("amount")) {
            if (json.isNull("amount")) {
                objProxy.realmSet$amount(null);
            } else {
                objProxy.realmSet$amount((String) json.getString("amount"));
            }
        }
        if (json.has("customerNumberOrCardNumber")) {
            if (json.isNull("customerNumberOrCardNumber")) {
                objProxy.realmSet$customerNumberOrCardNumber(null);
            } else {
                objProxy.realmSet$customerNumberOrCardNumber((String) json.getString("customerNumberOrCardNumber"));
            }
        }
        if (json.has("segmentID")) {
            if (json.isNull("segmentID")) {
                objProxy.realmSet$segmentID(null);
            } else {
                objProxy.realmSet$segmentID((String) json.getString("segmentID"));
            }
        }
        if (json.has("quantity")) {
            if (json.isNull("quantity")) {
                objProxy.realmSet$quantity(null);
            } else {
                objProxy.realmSet$quantity((String) json.getString("quantity"));
            }
        }
        if (json.has("dealerLocationID")) {
            if (json.isNull("dealerLocationID")) {
                objProxy.realmSet$dealerLocationID(null);
            } else {
                objProxy.realmSet$dealerLocationID((String) json.getString("dealerLocationID"));
            }
        }
        if (json.has("referenceNumber")) {
            if (json.isNull("referenceNumber")) {
                objProxy.realmSet$referenceNumber(null);
            } else {
                objProxy.realmSet$referenceNumber((String) json.getString("referenceNumber"));
            }
        }
        if (json.has("dealerLoginID")) {
            if (json.isNull("dealerLoginID")) {
                objProxy.realmSet$dealerLoginID(null);
            } else {
                objProxy.realmSet$dealerLoginID((String) json.getString("dealerLoginID"));
            }
        }
        if (json.has("localTimeAsString")) {
            if (json.isNull("localTimeAsString")) {
                objProxy.realmSet$localTimeAsString(null);
            } else {
                objProxy.realmSet$localTimeAsString((String) json.getString("localTimeAsString"));
            }
        }
        if (json.has("currencyID")) {
            if (json.isNull("currencyID")) {
                objProxy.realmSet$currencyID(null);
            } else {
                objProxy.realmSet$currencyID((String) json.getString("currencyID"));
            }
        }
        if (json.has("failReason")) {
            if (json.isNull("failReason")) {
                objProxy.realmSet$failReason(null);
            } else {
                objProxy.realmSet$failReason((String) json.getString("failReason"));
            }
        }
        // recordTimeUTC accepts either a string or a number.
        if (json.has("recordTimeUTC")) {
            if (json.isNull("recordTimeUTC")) {
                objProxy.realmSet$recordTimeUTC(null);
            } else {
                // The raw value is fetched first so its Java type decides the parse.
                Object timestamp = json.get("recordTimeUTC");
                if (timestamp instanceof String) {
                    // A string such as a formatted date is converted by JsonUtils.stringToDate.
                    objProxy.realmSet$recordTimeUTC(JsonUtils.stringToDate((String) timestamp));
                } else {
                    // Any non-string value is read as milliseconds since the epoch. For example, 0
                    // gives the epoch itself. A value that is not numeric makes getLong throw
                    // JSONException.
                    objProxy.realmSet$recordTimeUTC(new Date(json.getLong("recordTimeUTC")));
                }
            }
        }
        if (json.has("distributedTransactionToken")) {
            if (json.isNull("distributedTransactionToken")) {
                objProxy.realmSet$distributedTransactionToken(null);
            } else {
                objProxy.realmSet$distributedTransactionToken((String) json.getString("distributedTransactionToken"));
            }
        }
        // For the primitive columns, an explicit null is an error instead of a clear, because the
        // column cannot hold null.
        if (json.has("state")) {
            if (json.isNull("state")) {
                // Rows already changed by earlier keys in this call are not rolled back here when
                // this exception is thrown.
                throw new IllegalArgumentException("Trying to set non-nullable field 'state' to null.");
            } else {
                // getInt narrows the JSON number to an int before the setter widens it back to
                // long for storage.
                objProxy.realmSet$state((int) json.getInt("state"));
            }
        }
        if (json.has("dealerNumber")) {
            if (json.isNull("dealerNumber")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dealerNumber' to null.");
            } else {
                objProxy.realmSet$dealerNumber((long) json.getLong("dealerNumber"));
            }
        }
        if (json.has("userName")) {
            if (json.isNull("userName")) {
                objProxy.realmSet$userName(null);
            } else {
                objProxy.realmSet$userName((String) json.getString("userName"));
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a plain, unmanaged Turnover and then copies it into the realm
     * with copyToRealm. Unlike the JSONObject version this never updates an existing row, and any
     * unknown key is skipped.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Turnover createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Records whether "id" appeared at all, including as null. It is checked only after the
        // whole object has been read.
        boolean jsonHasPrimaryKey = false;
        // A plain Turnover, not a proxy, so these setters write Java fields and nothing reaches
        // the database until copyToRealm.
        final Turnover obj = new Turnover();
        final TurnoverRealmProxyInterface objProxy = (TurnoverRealmProxyInterface) obj;
        // The reader must be positioned at the start of an object, or beginObject throws.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("id")) {
                // A NULL token still has to be consumed with skipValue. Otherwise the next
                // nextName call would find a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // A JSON null id is accepted and still counts as having the key.
                    objProxy.realmSet$id(null);
                } else {
                    objProxy.realmSet$id((String) reader.nextString());
                }
                // Set for both null and non-null ids, since only a missing key is rejected.
                jsonHasPrimaryKey = true;
            } else if (name.equals("amount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$amount(null);
                } else {
                    objProxy.realmSet$amount((String) reader.nextString());
                }
            } else if (name.equals("customerNumberOrCardNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$customerNumberOrCardNumber(null);
                } else {
                    objProxy.realmSet$customerNumberOrCardNumber((String) reader.nextString());
                }
            } else if (name.equals("segmentID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$segmentID(null);
                } else {
                    objProxy.realmSet$segmentID((String) reader.nextString());
                }
            } else if (name.equals("quantity")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$quantity(null);
                } else {
                    objProxy.realmSet$quantity((String) reader.nextString());
                }
            } else if (name.equals("dealerLocationID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$dealerLocationID(null);
                } else {
                    objProxy.realmSet$dealerLocationID((String) reader.nextString());
                }
            } else if (name.equals("referenceNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$referenceNumber(null);
                } else {
                    objProxy.realmSet$referenceNumber((String) reader.nextString());
                }
            } else if (name.equals("dealerLoginID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$dealerLoginID(null);
                } else {
                    objProxy.realmSet$dealerLoginID((String) reader.nextString());
                }
            } else if (name.equals("localTimeAsString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$localTimeAsString(null);
                } else {
                    objProxy.realmSet$localTimeAsString((String) reader.nextString());
                }
            } else if (name.equals("currencyID")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$currencyID(null);
                } else {
                    objProxy.realmSet$currencyID((String) reader.nextString());
                }
            } else if (name.equals("failReason")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$failReason(null);
                } else {
                    objProxy.realmSet$failReason((String) reader.nextString());
                }
            } else if (name.equals("recordTimeUTC")) {
                // recordTimeUTC accepts null, a number of milliseconds, or anything else read as a
                // string and parsed.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$recordTimeUTC(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    // Only timestamps of 0 or more are applied. A value such as -5 is consumed
                    // from the stream but leaves recordTimeUTC unset, unlike the JSONObject path,
                    // which accepts negative numbers.
                    if (timestamp > -1) {
                        objProxy.realmSet$recordTimeUTC(new Date(timestamp));
                    }
                } else {
                    // Non-null, non-number tokens go through nextString, so they must be strings,
                    // or the reader throws.
                    objProxy.realmSet$recordTimeUTC(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("distributedTransactionToken")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$distributedTransactionToken(null);
                } else {
                    objProxy.realmSet$distributedTransactionToken((String) reader.nextString());
                }
            } else if (name.equals("state")) {
                // The null token is consumed before throwing, but the reader is left inside the
                // object, so it cannot simply continue with the next key.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'state' to null.");
                } else {
                    objProxy.realmSet$state((int) reader.nextInt());
                }
            } else if (name.equals("dealerNumber")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dealerNumber' to null.");
                } else {
                    objProxy.realmSet$dealerNumber((long) reader.nextLong());
                }
            } else if (name.equals("userName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$userName(null);
                } else {
                    objProxy.realmSet$userName((String) reader.nextString());
                }
            } else {
                // Unknown keys are consumed whole, nested values included, so extra JSON
                // properties do not break parsing.
                reader.skipValue();
            }
        }
        // Closes the object. Any content after it is left to the caller.
        reader.endObject();
        // The check runs after reading, so a JSON without "id" is read in full and then rejected
        // without touching the realm.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        // The return value is the managed copy. The local obj stays unmanaged.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Turnover for the given object in this realm. An object already managed by
     * a realm at the same path is returned as is, one already in the cache is reused, and
     * otherwise the object is either merged into the row with the same id (update mode) or copied
     * into a new row.
     */
    public static Turnover copyOrUpdate(Realm realm, Turnover object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Objects managed by a realm on another thread are rejected before anything else happens.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Realm instances are compared by threadId. A mismatch throws even when the paths
                // are the same.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
            }
        }
        // A managed object from a realm with the same path is already in this file, so it is
        // returned without copying.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // The comparison uses the file path, so two realm instances on the same thread and
                // file count as the same realm here.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        // Fetched up front because the update branch binds a proxy to an existing row through it.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed results for the current operation, so a
        // source seen twice yields the same managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Turnover) cachedRealmObject;
        } else {
            Turnover realmObject = null;
            // Starts as the update flag and is turned off when no row with the object's id exists,
            // which sends the object to copy instead.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Turnover.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = -1L;
                String value = ((TurnoverRealmProxyInterface) object).realmGet$id();
                // A null id looks for the row whose key is null, matching how null keys are stored
                // on creation.
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                // A found row is bound to a new proxy through the context, and the context is
                // cleared in finally as in createOrUpdateUsingJsonObject.
                if (rowIndex != -1L) {
                    try {
                        // The trailing false and the empty list are passed as the context's
                        // accept-default-value flag and excluded fields, which
                        // realm$injectObjectContext copies into proxyState.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Turnover.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.TurnoverRealmProxy();
                        // The proxy is cached before its fields are overwritten, so the source
                        // maps to this row for the rest of the operation.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No existing row, so the object is inserted as new even though update was
                    // requested.
                    canUpdate = false;
                }
            }
            // update writes every non-key field from the source onto the found row; copy creates a
            // new row first.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the object's id, caches it, then copies all other fields through
     * the managed setters. A cached result for the same source object is returned without creating
     * another row.
     */
    public static Turnover copy(Realm realm, Turnover newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Guards against creating a second row when the same source object is reached twice in one
        // operation.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Turnover) cachedRealmObject;
        } else {
            // The primary key is fixed here at creation, because realmSet$id on the managed result
            // would throw.
            Turnover realmObject = realm.createObjectInternal(Turnover.class, ((TurnoverRealmProxyInterface) newObject).realmGet$id(), false, Collections.<String> emptyList());
            // Cached before the field copy, so any later lookup of the same source during this
            // operation gets this row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            TurnoverRealmProxyInterface realmObjectSource = (TurnoverRealmProxyInterface) newObject;
            TurnoverRealmProxyInterface realmObjectCopy = (TurnoverRealmProxyInterface) realmObject;

            // Each value is read from the source and written through the managed setter, so nulls
            // become column nulls and a closed realm is detected on the first write.
            realmObjectCopy.realmSet$amount(realmObjectSource.realmGet$amount());
            realmObjectCopy.realmSet$customerNumberOrCardNumber(realmObjectSource.realmGet$customerNumberOrCardNumber());
            realmObjectCopy.realmSet$segmentID(realmObjectSource.realmGet$segmentID());
            realmObjectCopy.realmSet$quantity(realmObjectSource.realmGet$quantity());
            realmObjectCopy.realmSet$dealerLocationID(realmObjectSource.realmGet$dealerLocationID());
            realmObjectCopy.realmSet$referenceNumber(realmObjectSource.realmGet$referenceNumber());
            realmObjectCopy.realmSet$dealerLoginID(realmObjectSource.realmGet$dealerLoginID());
            realmObjectCopy.realmSet$localTimeAsString(realmObjectSource.realmGet$localTimeAsString());
            realmObjectCopy.realmSet$currencyID(realmObjectSource.realmGet$currencyID());
            realmObjectCopy.realmSet$failReason(realmObjectSource.realmGet$failReason());
            realmObjectCopy.realmSet$recordTimeUTC(realmObjectSource.realmGet$recordTimeUTC());
            realmObjectCopy.realmSet$distributedTransactionToken(realmObjectSource.realmGet$distributedTransactionToken());
            // state goes through the int getter and setter, so it is copied without narrowing
            // loss.
            realmObjectCopy.realmSet$state(realmObjectSource.realmGet$state());
            realmObjectCopy.realmSet$dealerNumber(realmObjectSource.realmGet$dealerNumber());
            realmObjectCopy.realmSet$userName(realmObjectSource.realmGet$userName());
            return realmObject;
        }
    }

    /**
     * Adds one object as a new row with direct native table writes, without creating a proxy, and
     * returns the row index. It fails if a row with the same id already exists, and it records the
     * source in the cache for later references.
     */
    public static long insert(Realm realm, Turnover object, Map<RealmModel, Long> cache) {
        // An object already managed in a realm with the same path is not inserted again. Its
        // existing row index is returned, and this path does not record it in the cache.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table pointer, column info and primary-key column are resolved once and reused for
        // every native write below.
        Table table = realm.getTable(Turnover.class);
        long tableNativePtr = table.getNativePtr();
        TurnoverColumnInfo columnInfo = (TurnoverColumnInfo) realm.schema.getColumnInfo(Turnover.class);
        // The key column comes from the table itself, not from columnInfo.idColumn. validateTable
        // checked that the two agree.
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1L;
        String primaryKeyValue = ((TurnoverRealmProxyInterface) object).realmGet$id();
        // Null and non-null keys are looked up separately, because null keys are found with
        // nativeFindFirstNull.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only a missing key creates a row. Otherwise throwDuplicatePrimaryKeyException is called
        // with the key.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
        } else {
            // For example, inserting a second Turnover with id "A" when "A" exists reaches this
            // call instead of creating a row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The cache maps the source object to its new row index, so repeated references resolve to
        // the same row.
        cache.put(object, rowIndex);
        String realmGet$amount = ((TurnoverRealmProxyInterface) object).realmGet$amount();
        // Null strings are skipped, not written as null. On a freshly created row that leaves the
        // column at whatever the new row already holds.
        if (realmGet$amount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.amountColumn, rowIndex, realmGet$amount, false);
        }
        String realmGet$customerNumberOrCardNumber = ((TurnoverRealmProxyInterface) object).realmGet$customerNumberOrCardNumber();
        if (realmGet$customerNumberOrCardNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.customerNumberOrCardNumberColumn, rowIndex, realmGet$customerNumberOrCardNumber, false);
        }
        String realmGet$segmentID = ((TurnoverRealmProxyInterface) object).realmGet$segmentID();
        if (realmGet$segmentID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.segmentIDColumn, rowIndex, realmGet$segmentID, false);
        }
        String realmGet$quantity = ((TurnoverRealmProxyInterface) object).realmGet$quantity();
        if (realmGet$quantity != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.quantityColumn, rowIndex, realmGet$quantity, false);
        }
        String realmGet$dealerLocationID = ((TurnoverRealmProxyInterface) object).realmGet$dealerLocationID();
        if (realmGet$dealerLocationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dealerLocationIDColumn, rowIndex, realmGet$dealerLocationID, false);
        }
        String realmGet$referenceNumber = ((TurnoverRealmProxyInterface) object).realmGet$referenceNumber();
        if (realmGet$referenceNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.referenceNumberColumn, rowIndex, realmGet$referenceNumber, false);
        }
        String realmGet$dealerLoginID = ((TurnoverRealmProxyInterface) object).realmGet$dealerLoginID();
        if (realmGet$dealerLoginID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dealerLoginIDColumn, rowIndex, realmGet$dealerLoginID, false);
        }
        String realmGet$localTimeAsString = ((TurnoverRealmProxyInterface) object).realmGet$localTimeAsString();
        if (realmGet$localTimeAsString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localTimeAsStringColumn, rowIndex, realmGet$localTimeAsString, false);
        }
        String realmGet$currencyID = ((TurnoverRealmProxyInterface) object).realmGet$currencyID();
        if (realmGet$currencyID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currencyIDColumn, rowIndex, realmGet$currencyID, false);
        }
        String realmGet$failReason = ((TurnoverRealmProxyInterface) object).realmGet$failReason();
        if (realmGet$failReason != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.failReasonColumn, rowIndex, realmGet$failReason, false);
        }
        java.util.Date realmGet$recordTimeUTC = ((TurnoverRealmProxyInterface) object).realmGet$recordTimeUTC();
        if (realmGet$recordTimeUTC != null) {
            // Dates are stored through the timestamp call as getTime() milliseconds.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.recordTimeUTCColumn, rowIndex, realmGet$recordTimeUTC.getTime(), false);
        }
        String realmGet$distributedTransactionToken = ((TurnoverRealmProxyInterface) object).realmGet$distributedTransactionToken();
        if (realmGet$distributedTransactionToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.distributedTransactionTokenColumn, rowIndex, realmGet$distributedTransactionToken, false);
        }
        // The primitive columns are always written, since they cannot be null. A
        // default-constructed source writes 0 here.
        Table.nativeSetLong(tableNativePtr, columnInfo.stateColumn, rowIndex, ((TurnoverRealmProxyInterface) object).realmGet$state(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dealerNumberColumn, rowIndex, ((TurnoverRealmProxyInterface) object).realmGet$dealerNumber(), false);
        String realmGet$userName = ((TurnoverRealmProxyInterface) object).realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameColumn, rowIndex, realmGet$userName, false);
        }
        // Returns the index of the new row.
        return rowIndex;
    }

    /**
     * Batch form of insert: it creates a row for each Turnover in the iterator with native writes,
     * resolving the table, column info and key column once for the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Looked up once before the loop, so the per-object cost is only the key search and the
        // column writes.
        Table table = realm.getTable(Turnover.class);
        long tableNativePtr = table.getNativePtr();
        TurnoverColumnInfo columnInfo = (TurnoverColumnInfo) realm.schema.getColumnInfo(Turnover.class);
        long pkColumnIndex = table.getPrimaryKey();
        RealmModel object = null;
        // The iterator is consumed fully. An exception partway through leaves the earlier rows
        // already written.
        while (objects.hasNext()) {
            object = (RealmModel) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator, or was inserted earlier with the same cache, is written only once.
            if(!cache.containsKey(object)) {
                // Objects already managed in this realm's file are recorded with their current row
                // index and not rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // The rest of the loop body repeats the single-object insert: the key lookup, the
                // duplicate-key call, then non-null field writes.
                long rowIndex = -1L;
                String primaryKeyValue = ((TurnoverRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A key that already exists, including one inserted earlier in this same batch by
                // another object, reaches the duplicate-key call.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Recorded before the fields are written, as in the single-object insert.
                cache.put(object, rowIndex);
                String realmGet$amount = ((TurnoverRealmProxyInterface) object).realmGet$amount();
                if (realmGet$amount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.amountColumn, rowIndex, realmGet$amount, false);
                }
                String realmGet$customerNumberOrCardNumber = ((TurnoverRealmProxyInterface) object).realmGet$customerNumberOrCardNumber();
                if (realmGet$customerNumberOrCardNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.customerNumberOrCardNumberColumn, rowIndex, realmGet$customerNumberOrCardNumber, false);
                }
                String realmGet$segmentID = ((TurnoverRealmProxyInterface) object).realmGet$segmentID();
                if (realmGet$segmentID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.segmentIDColumn, rowIndex, realmGet$segmentID, false);
                }
                String realmGet$quantity = ((TurnoverRealmProxyInterface) object).realmGet$quantity();
                if (realmGet$quantity != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.quantityColumn, rowIndex, realmGet$quantity, false);
                }
                String realmGet$dealerLocationID = ((TurnoverRealmProxyInterface) object).realmGet$dealerLocationID();
                if (realmGet$dealerLocationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dealerLocationIDColumn, rowIndex, realmGet$dealerLocationID, false);
                }
                String realmGet$referenceNumber = ((TurnoverRealmProxyInterface) object).realmGet$referenceNumber();
                if (realmGet$referenceNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.referenceNumberColumn, rowIndex, realmGet$referenceNumber, false);
                }
                String realmGet$dealerLoginID = ((TurnoverRealmProxyInterface) object).realmGet$dealerLoginID();
                if (realmGet$dealerLoginID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dealerLoginIDColumn, rowIndex, realmGet$dealerLoginID, false);
                }
                String realmGet$localTimeAsString = ((TurnoverRealmProxyInterface) object).realmGet$localTimeAsString();
                if (realmGet$localTimeAsString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localTimeAsStringColumn, rowIndex, realmGet$localTimeAsString, false);
                }
                String realmGet$currencyID = ((TurnoverRealmProxyInterface) object).realmGet$currencyID();
                if (realmGet$currencyID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.currencyIDColumn, rowIndex, realmGet$currencyID, false);
                }
                String realmGet$failReason = ((TurnoverRealmProxyInterface) object).realmGet$failReason();
                if (realmGet$failReason != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.failReasonColumn, rowIndex, realmGet$failReason, false);
                }
                java.util.Date realmGet$recordTimeUTC = ((TurnoverRealmProxyInterface) object).realmGet$recordTimeUTC();
                if (realmGet$recordTimeUTC != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.recordTimeUTCColumn, rowIndex, realmGet$recordTimeUTC.getTime(), false);
                }
                String realmGet$distributedTransactionToken = ((TurnoverRealmProxyInterface) object).realmGet$distributedTransactionToken();
                if (realmGet$distributedTransactionToken != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.distributedTransactionTokenColumn, rowIndex, realmGet$distributedTransactionToken, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.stateColumn, rowIndex, ((TurnoverRealmProxyInterface) object).realmGet$state(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dealerNumberColumn, rowIndex, ((TurnoverRealmProxyInterface) object).realmGet$dealerNumber(), false);
                String realmGet$userName = ((TurnoverRealmProxyInterface) object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameColumn, rowIndex, realmGet$userName, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same id is overwritten instead of rejected. Every
     * column is written, nulls included, so the row ends up matching the source object exactly.
     */
    public static long insertOrUpdate(Realm realm, Turnover object, Map<RealmModel, Long> cache) {
        // Same shortcut as insert: an object already managed in this realm's file just returns its
        // row index.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Turnover.class);
        long tableNativePtr = table.getNativePtr();
        TurnoverColumnInfo columnInfo = (TurnoverColumnInfo) realm.schema.getColumnInfo(Turnover.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1L;
        String primaryKeyValue = ((TurnoverRealmProxyInterface) object).realmGet$id();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // An existing row is reused as is. No duplicate-key call happens on this path.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        // Unlike insert, a null value is written explicitly as null. For example, a stored amount
        // of "10" with a source amount of null becomes null here, while insert would have left a
        // new row's value untouched.
        String realmGet$amount = ((TurnoverRealmProxyInterface) object).realmGet$amount();
        if (realmGet$amount != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.amountColumn, rowIndex, realmGet$amount, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.amountColumn, rowIndex, false);
        }
        String realmGet$customerNumberOrCardNumber = ((TurnoverRealmProxyInterface) object).realmGet$customerNumberOrCardNumber();
        if (realmGet$customerNumberOrCardNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.customerNumberOrCardNumberColumn, rowIndex, realmGet$customerNumberOrCardNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.customerNumberOrCardNumberColumn, rowIndex, false);
        }
        String realmGet$segmentID = ((TurnoverRealmProxyInterface) object).realmGet$segmentID();
        if (realmGet$segmentID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.segmentIDColumn, rowIndex, realmGet$segmentID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.segmentIDColumn, rowIndex, false);
        }
        String realmGet$quantity = ((TurnoverRealmProxyInterface) object).realmGet$quantity();
        if (realmGet$quantity != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.quantityColumn, rowIndex, realmGet$quantity, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.quantityColumn, rowIndex, false);
        }
        String realmGet$dealerLocationID = ((TurnoverRealmProxyInterface) object).realmGet$dealerLocationID();
        if (realmGet$dealerLocationID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dealerLocationIDColumn, rowIndex, realmGet$dealerLocationID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dealerLocationIDColumn, rowIndex, false);
        }
        String realmGet$referenceNumber = ((TurnoverRealmProxyInterface) object).realmGet$referenceNumber();
        if (realmGet$referenceNumber != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.referenceNumberColumn, rowIndex, realmGet$referenceNumber, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.referenceNumberColumn, rowIndex, false);
        }
        String realmGet$dealerLoginID = ((TurnoverRealmProxyInterface) object).realmGet$dealerLoginID();
        if (realmGet$dealerLoginID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dealerLoginIDColumn, rowIndex, realmGet$dealerLoginID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dealerLoginIDColumn, rowIndex, false);
        }
        String realmGet$localTimeAsString = ((TurnoverRealmProxyInterface) object).realmGet$localTimeAsString();
        if (realmGet$localTimeAsString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.localTimeAsStringColumn, rowIndex, realmGet$localTimeAsString, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.localTimeAsStringColumn, rowIndex, false);
        }
        String realmGet$currencyID = ((TurnoverRealmProxyInterface) object).realmGet$currencyID();
        if (realmGet$currencyID != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.currencyIDColumn, rowIndex, realmGet$currencyID, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.currencyIDColumn, rowIndex, false);
        }
        String realmGet$failReason = ((TurnoverRealmProxyInterface) object).realmGet$failReason();
        if (realmGet$failReason != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.failReasonColumn, rowIndex, realmGet$failReason, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.failReasonColumn, rowIndex, false);
        }
        java.util.Date realmGet$recordTimeUTC = ((TurnoverRealmProxyInterface) object).realmGet$recordTimeUTC();
        if (realmGet$recordTimeUTC != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.recordTimeUTCColumn, rowIndex, realmGet$recordTimeUTC.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.recordTimeUTCColumn, rowIndex, false);
        }
        String realmGet$distributedTransactionToken = ((TurnoverRealmProxyInterface) object).realmGet$distributedTransactionToken();
        if (realmGet$distributedTransactionToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.distributedTransactionTokenColumn, rowIndex, realmGet$distributedTransactionToken, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.distributedTransactionTokenColumn, rowIndex, false);
        }
        // The primitive columns overwrite the stored values unconditionally, so a source with
        // state 0 resets state to 0.
        Table.nativeSetLong(tableNativePtr, columnInfo.stateColumn, rowIndex, ((TurnoverRealmProxyInterface) object).realmGet$state(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.dealerNumberColumn, rowIndex, ((TurnoverRealmProxyInterface) object).realmGet$dealerNumber(), false);
        String realmGet$userName = ((TurnoverRealmProxyInterface) object).realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameColumn, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameColumn, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: it reuses the row for each object's id or creates one, then
     * overwrites all columns, nulls included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Turnover.class);
        long tableNativePtr = table.getNativePtr();
        TurnoverColumnInfo columnInfo = (TurnoverColumnInfo) realm.schema.getColumnInfo(Turnover.class);
        long pkColumnIndex = table.getPrimaryKey();
        RealmModel object = null;
        while (objects.hasNext()) {
            object = (RealmModel) objects.next();
            // Cache hits are skipped, so an object repeated in the iterator is written once. Two
            // different objects with the same id both write to one row, and the later one's values
            // remain.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                String primaryKeyValue = ((TurnoverRealmProxyInterface) object).realmGet$id();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // When a key is found, its row is reused.
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(realm.sharedRealm, table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$amount = ((TurnoverRealmProxyInterface) object).realmGet$amount();
                if (realmGet$amount != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.amountColumn, rowIndex, realmGet$amount, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.amountColumn, rowIndex, false);
                }
                String realmGet$customerNumberOrCardNumber = ((TurnoverRealmProxyInterface) object).realmGet$customerNumberOrCardNumber();
                if (realmGet$customerNumberOrCardNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.customerNumberOrCardNumberColumn, rowIndex, realmGet$customerNumberOrCardNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.customerNumberOrCardNumberColumn, rowIndex, false);
                }
                String realmGet$segmentID = ((TurnoverRealmProxyInterface) object).realmGet$segmentID();
                if (realmGet$segmentID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.segmentIDColumn, rowIndex, realmGet$segmentID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.segmentIDColumn, rowIndex, false);
                }
                String realmGet$quantity = ((TurnoverRealmProxyInterface) object).realmGet$quantity();
                if (realmGet$quantity != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.quantityColumn, rowIndex, realmGet$quantity, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.quantityColumn, rowIndex, false);
                }
                String realmGet$dealerLocationID = ((TurnoverRealmProxyInterface) object).realmGet$dealerLocationID();
                if (realmGet$dealerLocationID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dealerLocationIDColumn, rowIndex, realmGet$dealerLocationID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dealerLocationIDColumn, rowIndex, false);
                }
                String realmGet$referenceNumber = ((TurnoverRealmProxyInterface) object).realmGet$referenceNumber();
                if (realmGet$referenceNumber != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.referenceNumberColumn, rowIndex, realmGet$referenceNumber, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.referenceNumberColumn, rowIndex, false);
                }
                String realmGet$dealerLoginID = ((TurnoverRealmProxyInterface) object).realmGet$dealerLoginID();
                if (realmGet$dealerLoginID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.dealerLoginIDColumn, rowIndex, realmGet$dealerLoginID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.dealerLoginIDColumn, rowIndex, false);
                }
                String realmGet$localTimeAsString = ((TurnoverRealmProxyInterface) object).realmGet$localTimeAsString();
                if (realmGet$localTimeAsString != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.localTimeAsStringColumn, rowIndex, realmGet$localTimeAsString, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.localTimeAsStringColumn, rowIndex, false);
                }
                String realmGet$currencyID = ((TurnoverRealmProxyInterface) object).realmGet$currencyID();
                if (realmGet$currencyID != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.currencyIDColumn, rowIndex, realmGet$currencyID, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.currencyIDColumn, rowIndex, false);
                }
                String realmGet$failReason = ((TurnoverRealmProxyInterface) object).realmGet$failReason();
                if (realmGet$failReason != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.failReasonColumn, rowIndex, realmGet$failReason, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.failReasonColumn, rowIndex, false);
                }
                java.util.Date realmGet$recordTimeUTC = ((TurnoverRealmProxyInterface) object).realmGet$recordTimeUTC();
                if (realmGet$recordTimeUTC != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.recordTimeUTCColumn, rowIndex, realmGet$recordTimeUTC.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.recordTimeUTCColumn, rowIndex, false);
                }
                String realmGet$distributedTransactionToken = ((TurnoverRealmProxyInterface) object).realmGet$distributedTransactionToken();
                if (realmGet$distributedTransactionToken != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.distributedTransactionTokenColumn, rowIndex, realmGet$distributedTransactionToken, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.distributedTransactionTokenColumn, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.stateColumn, rowIndex, ((TurnoverRealmProxyInterface) object).realmGet$state(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.dealerNumberColumn, rowIndex, ((TurnoverRealmProxyInterface) object).realmGet$dealerNumber(), false);
                String realmGet$userName = ((TurnoverRealmProxyInterface) object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameColumn, rowIndex, realmGet$userName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userNameColumn, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged Turnover holding the managed object's current values, with a depth limit
     * and a cache shared across one detach operation. Turnover has only string, date and number
     * columns, so depth matters only for the limit and the cache, with no linked objects to
     * follow.
     */
    public static Turnover createDetachedCopy(Turnover realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Beyond maxDepth, or given null, nothing is copied and null is returned. For example,
        // currentDepth 3 with maxDepth 2 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache maps each managed object to its copy and the smallest depth at which it was
        // copied.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Turnover unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Turnover();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // If the object was already copied at this depth or a shallower one, that copy is
                // reused as is. For example, an object cached at minDepth 1 and reached again at
                // depth 2 returns the earlier copy.
                return (Turnover)cachedObject.object;
            }
            // Reached again at a shallower depth: the same unmanaged instance is refilled and its
            // minDepth is lowered to the current depth.
            unmanagedObject = (Turnover)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        TurnoverRealmProxyInterface unmanagedCopy = (TurnoverRealmProxyInterface) unmanagedObject;
        TurnoverRealmProxyInterface realmSource = (TurnoverRealmProxyInterface) realmObject;
        // id is copied too. This works because unmanagedObject is a plain Turnover, whose setter
        // is not the proxy's throwing one.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$amount(realmSource.realmGet$amount());
        unmanagedCopy.realmSet$customerNumberOrCardNumber(realmSource.realmGet$customerNumberOrCardNumber());
        unmanagedCopy.realmSet$segmentID(realmSource.realmGet$segmentID());
        unmanagedCopy.realmSet$quantity(realmSource.realmGet$quantity());
        unmanagedCopy.realmSet$dealerLocationID(realmSource.realmGet$dealerLocationID());
        unmanagedCopy.realmSet$referenceNumber(realmSource.realmGet$referenceNumber());
        unmanagedCopy.realmSet$dealerLoginID(realmSource.realmGet$dealerLoginID());
        unmanagedCopy.realmSet$localTimeAsString(realmSource.realmGet$localTimeAsString());
        unmanagedCopy.realmSet$currencyID(realmSource.realmGet$currencyID());
        unmanagedCopy.realmSet$failReason(realmSource.realmGet$failReason());
        unmanagedCopy.realmSet$recordTimeUTC(realmSource.realmGet$recordTimeUTC());
        unmanagedCopy.realmSet$distributedTransactionToken(realmSource.realmGet$distributedTransactionToken());
        // state passes through the int getter, so the narrowing described at realmGet$state
        // applies to the detached value too.
        unmanagedCopy.realmSet$state(realmSource.realmGet$state());
        unmanagedCopy.realmSet$dealerNumber(realmSource.realmGet$dealerNumber());
        unmanagedCopy.realmSet$userName(realmSource.realmGet$userName());

        return unmanagedObject;
    }

    /**
     * Writes every field except id from newObject onto the managed realmObject through its
     * setters, then returns realmObject. id is left out because the managed id setter always
     * throws after construction.
     */
    static Turnover update(Realm realm, Turnover realmObject, Turnover newObject, Map<RealmModel, RealmObjectProxy> cache) {
        TurnoverRealmProxyInterface realmObjectTarget = (TurnoverRealmProxyInterface) realmObject;
        TurnoverRealmProxyInterface realmObjectSource = (TurnoverRealmProxyInterface) newObject;
        // The writes run in schema order, and each write checks realm validity first. A failure
        // midway leaves the earlier fields already updated.
        realmObjectTarget.realmSet$amount(realmObjectSource.realmGet$amount());
        realmObjectTarget.realmSet$customerNumberOrCardNumber(realmObjectSource.realmGet$customerNumberOrCardNumber());
        realmObjectTarget.realmSet$segmentID(realmObjectSource.realmGet$segmentID());
        realmObjectTarget.realmSet$quantity(realmObjectSource.realmGet$quantity());
        realmObjectTarget.realmSet$dealerLocationID(realmObjectSource.realmGet$dealerLocationID());
        realmObjectTarget.realmSet$referenceNumber(realmObjectSource.realmGet$referenceNumber());
        realmObjectTarget.realmSet$dealerLoginID(realmObjectSource.realmGet$dealerLoginID());
        realmObjectTarget.realmSet$localTimeAsString(realmObjectSource.realmGet$localTimeAsString());
        realmObjectTarget.realmSet$currencyID(realmObjectSource.realmGet$currencyID());
        realmObjectTarget.realmSet$failReason(realmObjectSource.realmGet$failReason());
        realmObjectTarget.realmSet$recordTimeUTC(realmObjectSource.realmGet$recordTimeUTC());
        realmObjectTarget.realmSet$distributedTransactionToken(realmObjectSource.realmGet$distributedTransactionToken());
        // The primitive fields are copied unconditionally, so the source's current state and
        // dealerNumber replace the stored ones.
        realmObjectTarget.realmSet$state(realmObjectSource.realmGet$state());
        realmObjectTarget.realmSet$dealerNumber(realmObjectSource.realmGet$dealerNumber());
        realmObjectTarget.realmSet$userName(realmObjectSource.realmGet$userName());
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash comes from the realm path, table name and row index, not from field values, so
     * proxies for the same row hash the same even as their columns change.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 combination: each part multiplies the running result by 31 and adds its
        // own hash, with 0 for a null name.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high half into its low half. Row 5
        // contributes 5, since its high half is 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row: same realm path, same table name,
     * same row index. Field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so a plain unmanaged Turnover with identical values is
        // never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        TurnoverRealmProxy aTurnover = (TurnoverRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aTurnover.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, and one null path does
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aTurnover.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is the last test. With path and table already equal, it alone decides
        // equality.
        if (proxyState.getRow$realm().getIndex() != aTurnover.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
