/*
 * Stores playback metering rows in a local SQLite table named metering and reads them back as
 * MeterRecord objects. One static DatabaseHelper serves every instance; the first constructor call
 * creates it with its Context, and each method opens the writable database through it. Rows are
 * addressed by the pair trackId and started, which update, delete and getRecord all match on,
 * while hasRecords and getAllRecords look only at rows whose trackId is not null.
 */
package com.torraria.player.metering;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class MeteringDatabase {

    /**
     * Shared across instances; once it is set, later constructor calls ignore their Context.
     */
    public static DatabaseHelper dbHelper;

    public MeteringDatabase(Context context) {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context, "napstermetering.db", null, 1);
        }
    }

    public void insert(ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Errors are not surfaced: SQLiteDatabase.insert returns -1 on failure, and that result is
        // discarded.
        db.insert("metering", null, values);
    }

    public void update(ContentValues values, String trackId, long started) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final String whereClause = "trackId=? AND started=?";
        // started is bound as decimal text, so 1500 becomes "1500"; the column's INTEGER affinity
        // converts it back for the comparison.
        final String[] whereArgs = new String[] {trackId, String.valueOf(started)};
        // Changes every matching row; if none match, nothing happens and no error is raised.
        db.update("metering", values, whereClause, whereArgs);
    }

    /**
     * Deletes every row whose trackId and started both match. started is bound as text, as in
     * update.
     */
    public void delete(String trackId, long started) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final String whereClause = "trackId=? AND started=?";
        final String[] whereArgs = new String[] {trackId, String.valueOf(started)};
        db.delete("metering", whereClause, whereArgs);
    }

    public boolean hasRecords() {
        boolean hasRecords = false;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the row count matters, so just the trackId column is fetched.
        Cursor cursor = db.query(false, "metering", trackIdColumns, "trackId NOT NULL", null, null, null, null, null);
        if (cursor != null) {
            hasRecords = cursor.getCount() > 0;
            cursor.close();
        }

        return hasRecords;
    }

    public List<MeterRecord> getAllRecords() {
        List<MeterRecord> records = new LinkedList<>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // No ordering is given, so records come back in whatever order SQLite returns them.
        Cursor cursor = db.query(false, "metering", allColumns, "trackId NOT NULL", null, null, null, null, null);

        // Indexes are looked up by name because allColumns lists the columns in a different order
        // than the MeterRecord arguments.
        int userIdColumnIndex = cursor.getColumnIndex("userId");
        int accountTypeIndex = cursor.getColumnIndex("accountType");
        int clientTypeIndex = cursor.getColumnIndex("clientType");
        int typeIndex = cursor.getColumnIndex("type");
        int idIndex = cursor.getColumnIndex("id");
        int formatIndex = cursor.getColumnIndex("format");
        int trackIdIndex = cursor.getColumnIndex("trackId");
        int bitrateIndex = cursor.getColumnIndex("bitrate");
        int offlineIndex = cursor.getColumnIndex("offline");
        int startedIndex = cursor.getColumnIndex("started");
        int durationIndex = cursor.getColumnIndex("duration");

        if (cursor.moveToFirst()) {
            // Acts as a do-while: the first row is already current, and the loop ends when
            // moveToNext finds no further row.
            for (cursor.moveToFirst(); ; ) {
                // offline is stored as text; Boolean.valueOf yields true only for "true" in any
                // case, so null or any other text becomes false.
                records.add(new MeterRecord(
                    cursor.getString(userIdColumnIndex),
                    cursor.getString(accountTypeIndex),
                    cursor.getString(clientTypeIndex),
                    cursor.getString(typeIndex),
                    cursor.getString(idIndex),
                    cursor.getString(formatIndex),
                    cursor.getString(trackIdIndex),
                    cursor.getInt(bitrateIndex),
                    Boolean.valueOf(cursor.getString(offlineIndex)),
                    cursor.getLong(startedIndex),
                    cursor.getInt(durationIndex),
                    null
                ));
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }

        cursor.close();
        return records;
    }

    public MeterRecord getRecord(String trackId, long started) {
        MeterRecord result = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        final String whereClause = "trackId=? AND started=?";
        final String[] whereArgs = new String[] {trackId, String.valueOf(started)};
        // Distinct with a limit of "1", so at most one row is read; with no match the method
        // returns null.
        Cursor cursor = db.query(true, "metering", allColumns, whereClause, whereArgs, null, null, null, "1");

        int userIdColumnIndex = cursor.getColumnIndex("userId");
        int accountTypeIndex = cursor.getColumnIndex("accountType");
        int clientTypeIndex = cursor.getColumnIndex("clientType");
        int typeIndex = cursor.getColumnIndex("type");
        int idIndex = cursor.getColumnIndex("id");
        int formatIndex = cursor.getColumnIndex("format");
        int trackIdIndex = cursor.getColumnIndex("trackId");
        int bitrateIndex = cursor.getColumnIndex("bitrate");
        int offlineIndex = cursor.getColumnIndex("offline");
        int startedIndex = cursor.getColumnIndex("started");
        int durationIndex = cursor.getColumnIndex("duration");


        if (cursor.moveToFirst()) {
            // Runs at most once because of the break below, taking the single row the query
            // allowed.
            for (cursor.moveToFirst(); ; ) {
                result = new MeterRecord(
                    cursor.getString(userIdColumnIndex),
                    cursor.getString(accountTypeIndex),
                    cursor.getString(clientTypeIndex),
                    cursor.getString(typeIndex),
                    cursor.getString(idIndex),
                    cursor.getString(formatIndex),
                    cursor.getString(trackIdIndex),
                    cursor.getInt(bitrateIndex),
                    Boolean.valueOf(cursor.getString(offlineIndex)),
                    cursor.getLong(startedIndex),
                    cursor.getInt(durationIndex),
                    null
                );
                break;
            }
        }

        cursor.close();
        return result;
    }

    private static final String[] trackIdColumns = new String[] {
        "trackId"
    };
    /**
     * Omits _id, trackUrl and isInitialInsert, so those columns are never read back.
     */
    private static final String[] allColumns = new String[] {
        "trackId",
        "userId", "accountType", "clientType",
        "type", "id",
        "format", "bitrate", "offline",
        "started", "duration"
    };

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // trackId and started carry no unique constraint, so duplicate pairs can be stored,
            // and update or delete then touch each of them.
            db.execSQL("CREATE TABLE metering(_id INTEGER PRIMARY KEY AUTOINCREMENT, trackUrl TEXT, userId TEXT, accountType TEXT, clientType TEXT, type TEXT, id TEXT, format TEXT, trackId TEXT, bitrate INTEGER, offline TEXT, duration INTEGER, started INTEGER, isInitialInsert INTEGER );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
}
