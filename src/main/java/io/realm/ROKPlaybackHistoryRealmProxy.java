/*
 * Maps the ROKPlaybackHistory model onto a Realm table named class_ROKPlaybackHistory, where each
 * proxy instance reads and writes one row through column indices resolved once by the nested
 * column-info class. initTable creates the eight columns, and validateTable checks an existing
 * table against the same names, types, nullability and primary key before any proxy is built. The
 * JSON, copy and update helpers all create or find a row, bind a proxy to it, then push values
 * through the realmSet$ accessors, which call checkIfValid before every row read or write.
 * Equality and hashing depend only on realm path, table name and row index, never on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.garritro.models.ROKPlaybackHistory;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ROKPlaybackHistoryRealmProxy extends ROKPlaybackHistory
    implements RealmObjectProxy, ROKPlaybackHistoryRealmProxyInterface {

    /**
     * Resolves and holds the column index of each of the eight fields for one table, so the
     * accessors can read a row by index instead of looking each column up by name on every call.
     */
    static final class ROKPlaybackHistoryColumnInfo extends ColumnInfo {

        public final long playbackHistoryIDIndex;
        public final long trackIDIndex;
        public final long formatIdIndex;
        public final long dateFinishedPlaybackIndex;
        public final long dateStartedPlaybackIndex;
        public final long totalTimePlayedIndex;
        public final long playModeIndex;
        public final long isLoggedIndex;

        /**
         * Each field name is resolved against the given table, and the result is stored both in a
         * final field and in a name-to-index map; the capacity of 8 matches the eight fields, and
         * the insertion order follows FIELD_NAMES.
         */
        ROKPlaybackHistoryColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(8);

            this.playbackHistoryIDIndex = getValidColumnIndex(path, table, "ROKPlaybackHistory", "playbackHistoryID");
            indicesMap.put("playbackHistoryID", this.playbackHistoryIDIndex);

            this.trackIDIndex = getValidColumnIndex(path, table, "ROKPlaybackHistory", "trackID");
            indicesMap.put("trackID", this.trackIDIndex);

            this.formatIdIndex = getValidColumnIndex(path, table, "ROKPlaybackHistory", "formatId");
            indicesMap.put("formatId", this.formatIdIndex);

            this.dateFinishedPlaybackIndex = getValidColumnIndex(path, table, "ROKPlaybackHistory", "dateFinishedPlayback");
            indicesMap.put("dateFinishedPlayback", this.dateFinishedPlaybackIndex);

            this.dateStartedPlaybackIndex = getValidColumnIndex(path, table, "ROKPlaybackHistory", "dateStartedPlayback");
            indicesMap.put("dateStartedPlayback", this.dateStartedPlaybackIndex);

            this.totalTimePlayedIndex = getValidColumnIndex(path, table, "ROKPlaybackHistory", "totalTimePlayed");
            indicesMap.put("totalTimePlayed", this.totalTimePlayedIndex);

            this.playModeIndex = getValidColumnIndex(path, table, "ROKPlaybackHistory", "playMode");
            indicesMap.put("playMode", this.playModeIndex);

            this.isLoggedIndex = getValidColumnIndex(path, table, "ROKPlaybackHistory", "isLogged");
            indicesMap.put("isLogged", this.isLoggedIndex);

            // Hands the name-to-index map to the ColumnInfo base, so code that only knows a
            // field's name can still find its column.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Shared column indices for the table; the constructor casts its argument to this type, so
     * passing any other ColumnInfo subtype fails there with a ClassCastException.
     */
    private final ROKPlaybackHistoryColumnInfo columnInfo;
    /**
     * Holds the Realm and the row this proxy is bound to; every accessor below dereferences both,
     * so they must be set through setRealm$realm and setRow$realm before the first get or set.
     */
    private final ProxyState proxyState;
    /**
     * Field names in the same order as the columns added in initTable; the list is wrapped
     * unmodifiable, so callers of getFieldNames cannot change the shared copy.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("playbackHistoryID");
        fieldNames.add("trackID");
        fieldNames.add("formatId");
        fieldNames.add("dateFinishedPlayback");
        fieldNames.add("dateStartedPlayback");
        fieldNames.add("totalTimePlayed");
        fieldNames.add("playMode");
        fieldNames.add("isLogged");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Builds an unbound proxy: no Realm or row is attached here, which is why
     * createOrUpdateUsingJsonObject and copyOrUpdate set both on proxyState right after
     * construction.
     */
    ROKPlaybackHistoryRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ROKPlaybackHistoryColumnInfo) columnInfo;
        this.proxyState = new ProxyState<ROKPlaybackHistory>(ROKPlaybackHistory.class, this);
    }

    /**
     * Every getter follows the same path: checkIfValid on the owning Realm first, then a typed
     * read from the bound row at the cached column index.
     */
    @SuppressWarnings("cast")
    public String realmGet$playbackHistoryID() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.playbackHistoryIDIndex);
    }

    /**
     * The row API takes a non-null value for strings, so null is routed to setNull; this works
     * only because initTable creates the column as nullable, which validateTable also requires.
     */
    public void realmSet$playbackHistoryID(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.playbackHistoryIDIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.playbackHistoryIDIndex, value);
        }
    }

    /**
     * The column is a 64-bit INTEGER, so narrowing to int keeps only the low 32 bits: a stored
     * 4294967297 (2^32 + 1) reads back as 1.
     */
    @SuppressWarnings("cast")
    public int realmGet$trackID() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.trackIDIndex);
    }

    /**
     * Widening int to long loses nothing; there is no null branch because the parameter is
     * primitive and the column is created non-nullable.
     */
    public void realmSet$trackID(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.trackIDIndex, (long) value);
    }

    /**
     * Same narrowing as trackID: only the low 32 bits of the stored long are returned.
     */
    @SuppressWarnings("cast")
    public int realmGet$formatId() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.formatIdIndex);
    }

    /**
     * Written as a long into a non-nullable INTEGER column, matching the check in validateTable.
     */
    public void realmSet$formatId(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.formatIdIndex, (long) value);
    }

    /**
     * The value is stored and returned as plain text; no date parsing or formatting happens
     * anywhere in this proxy.
     */
    @SuppressWarnings("cast")
    public String realmGet$dateFinishedPlayback() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dateFinishedPlaybackIndex);
    }

    /**
     * Null clears the column through setNull; any other string is stored as given, with no format
     * check.
     */
    public void realmSet$dateFinishedPlayback(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateFinishedPlaybackIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dateFinishedPlaybackIndex, value);
        }
    }

    /**
     * Read from a nullable string column, with the same validity check as the other getters.
     */
    @SuppressWarnings("cast")
    public String realmGet$dateStartedPlayback() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dateStartedPlaybackIndex);
    }

    /**
     * Null-to-setNull routing, identical to the other nullable string setters.
     */
    public void realmSet$dateStartedPlayback(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.dateStartedPlaybackIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.dateStartedPlaybackIndex, value);
        }
    }

    /**
     * Stored as a string column rather than a number, so any arithmetic on played time has to
     * parse the value first.
     */
    @SuppressWarnings("cast")
    public String realmGet$totalTimePlayed() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.totalTimePlayedIndex);
    }

    /**
     * Accepts any string or null; no numeric check is made here.
     */
    public void realmSet$totalTimePlayed(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.totalTimePlayedIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.totalTimePlayedIndex, value);
        }
    }

    /**
     * Read from a nullable string column; the proxy places no limit on the allowed values.
     */
    @SuppressWarnings("cast")
    public String realmGet$playMode() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.playModeIndex);
    }

    /**
     * Null clears the column; other strings are stored unchanged.
     */
    public void realmSet$playMode(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.playModeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.playModeIndex, value);
        }
    }

    /**
     * Three states are possible: isNull is checked first so that a cleared column returns null
     * instead of a primitive boolean; otherwise the stored true or false is boxed.
     */
    @SuppressWarnings("cast")
    public Boolean realmGet$isLogged() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isLoggedIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isLoggedIndex);
    }

    /**
     * Null becomes setNull; a non-null Boolean is unboxed before setBoolean, which is safe only
     * because the null case is handled first.
     */
    public void realmSet$isLogged(Boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isLoggedIndex);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.isLoggedIndex, (boolean) value);
        }
    }

    /**
     * Creates the table and its columns only when the table is missing; an existing table is
     * returned as-is with no checks, which is left to validateTable. The nullable flags here (true
     * for the strings and the boolean, false for the two ints) are exactly what validateTable
     * demands later.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ROKPlaybackHistory")) {
            Table table = transaction.getTable("class_ROKPlaybackHistory");
            table.addColumn(RealmFieldType.STRING, "playbackHistoryID", true);
            table.addColumn(RealmFieldType.INTEGER, "trackID", false);
            table.addColumn(RealmFieldType.INTEGER, "formatId", false);
            table.addColumn(RealmFieldType.STRING, "dateFinishedPlayback", true);
            table.addColumn(RealmFieldType.STRING, "dateStartedPlayback", true);
            table.addColumn(RealmFieldType.STRING, "totalTimePlayed", true);
            table.addColumn(RealmFieldType.STRING, "playMode", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isLogged", true);
            // The search index is added on the key column, then the column is made the primary
            // key; validateTable checks for both.
            table.addSearchIndex(table.getColumnIndex("playbackHistoryID"));
            table.setPrimaryKey("playbackHistoryID");
            return table;
        }
        // The table already exists, so it is returned without adding or changing any columns.
        return transaction.getTable("class_ROKPlaybackHistory");
    }

    /**
     * Checks run in a fixed order: the table exists, it has exactly eight columns, then for each
     * field its presence, type and nullability, with extra primary-key and index checks for
     * playbackHistoryID. The first mismatch throws a RealmMigrationNeededException that carries
     * the file path.
     */
    public static ROKPlaybackHistoryColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ROKPlaybackHistory")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ROKPlaybackHistory class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ROKPlaybackHistory");
        // The count must match exactly, so a table holding all eight fields plus one extra column
        // still fails here.
        if (table.getColumnCount() != 8) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 8 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Looping to 8 relies on the count check just above; each column name maps to its type for
        // the lookups below.
        for (long i = 0; i < 8; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below read their column
        // indices from it.
        final ROKPlaybackHistoryColumnInfo columnInfo = new ROKPlaybackHistoryColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("playbackHistoryID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'playbackHistoryID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("playbackHistoryID") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'playbackHistoryID' in existing Realm file.");
        }
        // The primary key column has to be nullable, matching the true flag that initTable passes
        // for it.
        if (!table.isColumnNullable(columnInfo.playbackHistoryIDIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "@PrimaryKey field 'playbackHistoryID' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The table's primary key column index must equal the index of playbackHistoryID; any
        // other key column, or none, fails here.
        if (table.getPrimaryKey() != table.getColumnIndex("playbackHistoryID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'playbackHistoryID' in existing Realm file. Add @PrimaryKey.");
        }
        // Requires the search index that initTable adds on the key column.
        if (!table.hasSearchIndex(table.getColumnIndex("playbackHistoryID"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'playbackHistoryID' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("trackID")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'trackID' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("trackID") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'trackID' in existing Realm file.");
        }
        // The int fields map to primitive accessors with no null path, so a nullable INTEGER
        // column is rejected.
        if (table.isColumnNullable(columnInfo.trackIDIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'trackID' does support null values in the existing Realm file. Use corresponding boxed type for field 'trackID' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("formatId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'formatId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("formatId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'formatId' in existing Realm file.");
        }
        // Same non-nullable rule as trackID, because realmGet$formatId returns a primitive int.
        if (table.isColumnNullable(columnInfo.formatIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'formatId' does support null values in the existing Realm file. Use corresponding boxed type for field 'formatId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dateFinishedPlayback")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dateFinishedPlayback' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dateFinishedPlayback") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'dateFinishedPlayback' in existing Realm file.");
        }
        // String fields use setNull for null values, so each string column must be nullable.
        if (!table.isColumnNullable(columnInfo.dateFinishedPlaybackIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'dateFinishedPlayback' is required. Either set @Required to field 'dateFinishedPlayback' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dateStartedPlayback")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'dateStartedPlayback' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dateStartedPlayback") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'dateStartedPlayback' in existing Realm file.");
        }
        // Same nullable-string rule as dateFinishedPlayback.
        if (!table.isColumnNullable(columnInfo.dateStartedPlaybackIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'dateStartedPlayback' is required. Either set @Required to field 'dateStartedPlayback' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("totalTimePlayed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'totalTimePlayed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("totalTimePlayed") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'totalTimePlayed' in existing Realm file.");
        }
        // Same nullable-string rule; the column must also be of STRING type, not numeric.
        if (!table.isColumnNullable(columnInfo.totalTimePlayedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'totalTimePlayed' is required. Either set @Required to field 'totalTimePlayed' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("playMode")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'playMode' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("playMode") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'playMode' in existing Realm file.");
        }
        // Same nullable-string rule for playMode.
        if (!table.isColumnNullable(columnInfo.playModeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'playMode' is required. Either set @Required to field 'playMode' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isLogged")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isLogged' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isLogged") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Boolean' for field 'isLogged' in existing Realm file.");
        }
        // The boolean column must be nullable because the getter and setter use a boxed Boolean
        // and can store or return null.
        if (!table.isColumnNullable(columnInfo.isLoggedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isLogged' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'isLogged' or migrate using RealmObjectSchema.setNullable().");
        }
        // Returned only after every check has passed, so its indices match a table whose layout
        // has been verified.
        return columnInfo;
    }

    /**
     * Must match the literal used in initTable and validateTable; those methods repeat the string
     * rather than calling this one.
     */
    public static String getTableName() {
        return "class_ROKPlaybackHistory";
    }

    /**
     * Returns the shared unmodifiable list in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true, looks for an existing row whose primary key equals the JSON value;
     * otherwise, or when no row matches, creates a new row. Only keys present in the JSON are
     * written afterwards, so an update is partial.
     */
    @SuppressWarnings("cast")
    public static ROKPlaybackHistory createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ROKPlaybackHistory obj = null;
        if (update) {
            Table table = realm.getTable(ROKPlaybackHistory.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            // org.json isNull is also true when the key is absent, so an update without
            // playbackHistoryID looks for the row whose key is null.
            if (json.isNull("playbackHistoryID")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("playbackHistoryID"));
            }
            // -1 means no matching row; obj stays null and the creation branch below runs.
            if (rowIndex != -1L) {
                // A fresh proxy is bound directly to the found row instead of going through
                // createObject, so no new row is added.
                obj = new ROKPlaybackHistoryRealmProxy(realm.schema.getColumnInfo(ROKPlaybackHistory.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        // The new row is created with the JSON key value, with null, or with no key at all when
        // playbackHistoryID is absent from the JSON.
        if (obj == null) {
            if (json.has("playbackHistoryID")) {
                if (json.isNull("playbackHistoryID")) {
                    obj = (ROKPlaybackHistoryRealmProxy) realm.createObject(ROKPlaybackHistory.class, null);
                } else {
                    obj = (ROKPlaybackHistoryRealmProxy) realm.createObject(ROKPlaybackHistory.class, json.getString("playbackHistoryID"));
                }
            } else {
                obj = (ROKPlaybackHistoryRealmProxy) realm.createObject(ROKPlaybackHistory.class);
            }
        }
        // The key is written again even on the update path; for a found row it equals the value it
        // was found by.
        if (json.has("playbackHistoryID")) {
            if (json.isNull("playbackHistoryID")) {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$playbackHistoryID(null);
            } else {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$playbackHistoryID((String) json.getString("playbackHistoryID"));
            }
        }
        // Example: {"playbackHistoryID":"a","trackID":null} throws here after the row has been
        // found or created and the key written, so those earlier writes are not undone by this
        // method.
        if (json.has("trackID")) {
            if (json.isNull("trackID")) {
                throw new IllegalArgumentException("Trying to set non-nullable field trackID to null.");
            } else {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$trackID((int) json.getInt("trackID"));
            }
        }
        // Same null rejection as trackID; json.getInt throws a JSONException when the value cannot
        // be read as a number.
        if (json.has("formatId")) {
            if (json.isNull("formatId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field formatId to null.");
            } else {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$formatId((int) json.getInt("formatId"));
            }
        }
        // The string fields accept an explicit JSON null and store it as null; absent keys leave
        // the current value unchanged.
        if (json.has("dateFinishedPlayback")) {
            if (json.isNull("dateFinishedPlayback")) {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$dateFinishedPlayback(null);
            } else {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$dateFinishedPlayback((String) json.getString("dateFinishedPlayback"));
            }
        }
        // Same handling as dateFinishedPlayback: null clears the column, a string is stored, an
        // absent key leaves the value as it was.
        if (json.has("dateStartedPlayback")) {
            if (json.isNull("dateStartedPlayback")) {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$dateStartedPlayback(null);
            } else {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$dateStartedPlayback((String) json.getString("dateStartedPlayback"));
            }
        }
        // Read with getString, so the value is stored as text like the other string fields.
        if (json.has("totalTimePlayed")) {
            if (json.isNull("totalTimePlayed")) {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$totalTimePlayed(null);
            } else {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$totalTimePlayed((String) json.getString("totalTimePlayed"));
            }
        }
        // Null clears playMode; an absent key keeps the existing value.
        if (json.has("playMode")) {
            if (json.isNull("playMode")) {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$playMode(null);
            } else {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$playMode((String) json.getString("playMode"));
            }
        }
        // getBoolean throws a JSONException for values it cannot read as a boolean; explicit null
        // stores null.
        if (json.has("isLogged")) {
            if (json.isNull("isLogged")) {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$isLogged(null);
            } else {
                ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$isLogged((boolean) json.getBoolean("isLogged"));
            }
        }
        // Returns the created or updated managed object; when update is true and the key was
        // found, no new row was added.
        return obj;
    }

    /**
     * Creates a row first, then reads name/value pairs in whatever order the stream gives them;
     * unlike createOrUpdateUsingJsonObject it never looks up an existing row.
     */
    public static ROKPlaybackHistory createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ROKPlaybackHistory obj = realm.createObject(ROKPlaybackHistory.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("playbackHistoryID")) {
                // A null token has to be consumed with skipValue before the setter runs, otherwise
                // the next nextName call would meet a value instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$playbackHistoryID(null);
                } else {
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$playbackHistoryID((String) reader.nextString());
                }
            } else if (name.equals("trackID")) {
                // The null is consumed before throwing, but the row created at the top of the
                // method is already in the Realm when the exception propagates.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field trackID to null.");
                } else {
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$trackID((int) reader.nextInt());
                }
            } else if (name.equals("formatId")) {
                // Same ordering as trackID: skip the null token, then throw.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field formatId to null.");
                } else {
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$formatId((int) reader.nextInt());
                }
            } else if (name.equals("dateFinishedPlayback")) {
                // Null tokens become null column values; anything else is read with nextString.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$dateFinishedPlayback(null);
                } else {
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$dateFinishedPlayback((String) reader.nextString());
                }
            } else if (name.equals("dateStartedPlayback")) {
                // Same null handling as dateFinishedPlayback.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$dateStartedPlayback(null);
                } else {
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$dateStartedPlayback((String) reader.nextString());
                }
            } else if (name.equals("totalTimePlayed")) {
                // Same null handling; nextString is used, so the value stays text.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$totalTimePlayed(null);
                } else {
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$totalTimePlayed((String) reader.nextString());
                }
            } else if (name.equals("playMode")) {
                // Same null handling for playMode.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$playMode(null);
                } else {
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$playMode((String) reader.nextString());
                }
            } else if (name.equals("isLogged")) {
                // nextBoolean reads the value; an explicit null is skipped and stored as null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$isLogged(null);
                } else {
                    ((ROKPlaybackHistoryRealmProxyInterface) obj).realmSet$isLogged((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are skipped together with their whole value, so the reader stays
                // aligned on the next name.
                reader.skipValue();
            }
        }
        // Closes the object; all of its pairs have been consumed by the loop above.
        reader.endObject();
        return obj;
    }

    /**
     * Copies an object into the Realm or updates the row that shares its primary key, recording
     * each source object in cache against its managed counterpart.
     */
    public static ROKPlaybackHistory copyOrUpdate(Realm realm, ROKPlaybackHistory object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // An object already managed by a Realm on another thread is rejected before any path check
        // or lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object already managed by a Realm with the same path is returned unchanged, even when
        // update is true, so none of its fields are rewritten.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        ROKPlaybackHistory realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ROKPlaybackHistory.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex;
            // The key is read through the interface, so this works for plain model objects as well
            // as proxies.
            String value = ((ROKPlaybackHistoryRealmProxyInterface) object).realmGet$playbackHistoryID();
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            // When a row is found, a proxy is bound to it and cached before update runs; -1 means
            // there is no such row.
            if (rowIndex != -1L) {
                realmObject = new ROKPlaybackHistoryRealmProxy(realm.schema.getColumnInfo(ROKPlaybackHistory.class));
                ((RealmObjectProxy) realmObject).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has that key, so the method falls back to copy, which creates a new row.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            // update overwrites every non-key field of the found row with the source values.
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a row with the source's key, caches the mapping before copying, then writes all
     * eight fields; the key is set a second time to the same value.
     */
    public static ROKPlaybackHistory copy(Realm realm, ROKPlaybackHistory newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        ROKPlaybackHistory realmObject = realm.createObject(ROKPlaybackHistory.class, ((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$playbackHistoryID());
        // The cache entry is added before the field copies, so anything that consults the cache
        // during the copy already sees the new managed object.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$playbackHistoryID(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$playbackHistoryID());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$trackID(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$trackID());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$formatId(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$formatId());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$dateFinishedPlayback(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$dateFinishedPlayback());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$dateStartedPlayback(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$dateStartedPlayback());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$totalTimePlayed(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$totalTimePlayed());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$playMode(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$playMode());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$isLogged(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$isLogged());
        // Returns the new managed object; the source object is not changed.
        return realmObject;
    }

    /**
     * Builds an unmanaged ROKPlaybackHistory holding the row's current values; cache keeps copies
     * per source object together with the shallowest depth at which each was seen.
     */
    public static ROKPlaybackHistory createDetachedCopy(ROKPlaybackHistory realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0, a call at depth 0 copies and a call at depth 1 returns null; a
        // null source also returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ROKPlaybackHistory unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // The cached copy already came from this depth or a shallower one, so it is
                // returned as it is.
                return (ROKPlaybackHistory) cachedObject.object;
            } else {
                // The cached instance is refilled rather than replaced, so references to it held
                // elsewhere see the new values.
                unmanagedObject = (ROKPlaybackHistory) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // A new unmanaged instance is cached at the current depth before its fields are
            // filled.
            unmanagedObject = new ROKPlaybackHistory();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((ROKPlaybackHistoryRealmProxyInterface) unmanagedObject).realmSet$playbackHistoryID(((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmGet$playbackHistoryID());
        ((ROKPlaybackHistoryRealmProxyInterface) unmanagedObject).realmSet$trackID(((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmGet$trackID());
        ((ROKPlaybackHistoryRealmProxyInterface) unmanagedObject).realmSet$formatId(((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmGet$formatId());
        ((ROKPlaybackHistoryRealmProxyInterface) unmanagedObject).realmSet$dateFinishedPlayback(((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmGet$dateFinishedPlayback());
        ((ROKPlaybackHistoryRealmProxyInterface) unmanagedObject).realmSet$dateStartedPlayback(((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmGet$dateStartedPlayback());
        ((ROKPlaybackHistoryRealmProxyInterface) unmanagedObject).realmSet$totalTimePlayed(((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmGet$totalTimePlayed());
        ((ROKPlaybackHistoryRealmProxyInterface) unmanagedObject).realmSet$playMode(((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmGet$playMode());
        ((ROKPlaybackHistoryRealmProxyInterface) unmanagedObject).realmSet$isLogged(((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmGet$isLogged());
        // Every field is a plain value, so no nested copies are made and depth matters only for
        // the cache entry.
        return unmanagedObject;
    }

    /**
     * Writes every field except the primary key from newObject onto the managed row; the key is
     * skipped because the row was found by that key.
     */
    static ROKPlaybackHistory update(Realm realm, ROKPlaybackHistory realmObject, ROKPlaybackHistory newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$trackID(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$trackID());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$formatId(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$formatId());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$dateFinishedPlayback(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$dateFinishedPlayback());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$dateStartedPlayback(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$dateStartedPlayback());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$totalTimePlayed(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$totalTimePlayed());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$playMode(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$playMode());
        ((ROKPlaybackHistoryRealmProxyInterface) realmObject).realmSet$isLogged(((ROKPlaybackHistoryRealmProxyInterface) newObject).realmGet$isLogged());
        // Returns the same managed object it was given, now holding the new values.
        return realmObject;
    }

    @Override
    public String toString() {
        // Checked first because each getter below calls checkIfValid on the owning Realm.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example output: ROKPlaybackHistory =
        // [{playbackHistoryID:a},{trackID:5},{formatId:2},{dateFinishedPlayback:null},...,{isLogged:true}],
        // with null fields printed as the text null.
        StringBuilder stringBuilder = new StringBuilder("ROKPlaybackHistory = [");
        stringBuilder.append("{playbackHistoryID:");
        stringBuilder.append(realmGet$playbackHistoryID() != null ? realmGet$playbackHistoryID() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trackID:");
        stringBuilder.append(realmGet$trackID());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{formatId:");
        stringBuilder.append(realmGet$formatId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateFinishedPlayback:");
        stringBuilder.append(realmGet$dateFinishedPlayback() != null ? realmGet$dateFinishedPlayback() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateStartedPlayback:");
        stringBuilder.append(realmGet$dateStartedPlayback() != null ? realmGet$dateStartedPlayback() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{totalTimePlayed:");
        stringBuilder.append(realmGet$totalTimePlayed() != null ? realmGet$totalTimePlayed() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{playMode:");
        stringBuilder.append(realmGet$playMode() != null ? realmGet$playMode() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isLogged:");
        stringBuilder.append(realmGet$isLogged() != null ? realmGet$isLogged() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Lets the static helpers and other Realm code reach the Realm and row behind this proxy.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash is built from row identity (realm path, table name and row index), not from field
     * values, so it matches equals and does not change when fields are written.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit row index is folded by XOR of its high and low halves; for index 5 the high
        // half is zero, so 5 is added.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share class, realm path, table name and row index, so
     * separate proxies bound to the same row, such as those built in copyOrUpdate, compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ROKPlaybackHistoryRealmProxy aROKPlaybackHistory = (ROKPlaybackHistoryRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aROKPlaybackHistory.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely, so two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aROKPlaybackHistory.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, once path and table are known to match.
        if (proxyState.getRow$realm().getIndex() != aROKPlaybackHistory.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
