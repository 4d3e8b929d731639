/*
 * Stores Skip records in the SQLite SKIP table reached through the shared DatabaseHelper, and uses
 * SkipDbAdapter to convert between rows and objects. Callers insert one skip at a time, look skips
 * up by user and station together, and delete them by the row ids SQLite assigned. Skips passed
 * for deletion should therefore come from findSkips. Each operation opens the database and closes
 * it again before returning.
 */
package com.torraria.cedar.internal.storage.skip;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torraria.cedar.internal.storage.DatabaseHelper;
import com.torraria.cedar.station.internal.data.Skip;

import java.util.List;

public class DbSkipStorage implements SkipStorage {

    private static final String SKIP_TABLE_NAME = "SKIP";

    private DatabaseHelper dbHelper;

    private SkipDbAdapter adapter = new SkipDbAdapter();

    /**
     * DatabaseHelper.onCreate runs this statement. The id column is INTEGER PRIMARY KEY
     * AUTOINCREMENT, so SQLite fills it on insert.
     */
    public static String createTableSql = String.format(
            "CREATE TABLE %s (%s INTEGER PRIMARY KEY  AUTOINCREMENT, %s INTEGER, %s TEXT, %s TEXT);",
            SKIP_TABLE_NAME,
            SkipColumn.ID.columnName,
            SkipColumn.TIMESTAMP.columnName,
            SkipColumn.USER_ID.columnName,
            SkipColumn.STATION_ID.columnName);

    public DbSkipStorage(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
        adapter = new SkipDbAdapter();
    }

    @Override
    public void insertSkip(Skip skip) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.insert(SKIP_TABLE_NAME, null, adapter.toContentValues(skip));

        dbHelper.close();
    }

    @Override
    public List<Skip> findSkips(String userId, String stationId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // A null projection returns every column in table order, which SkipDbAdapter relies on
        // when it reads columns by index.
        Cursor cursor = db.query(
                SKIP_TABLE_NAME,
                null,
                buildEqualsClause(SkipColumn.USER_ID.columnName, SkipColumn.STATION_ID.columnName),
                new String[]{userId, stationId},
                null, null, null);

        // readSkips consumes and closes the cursor, so it must run before the database is closed.
        List<Skip> skips = adapter.readSkips(cursor);

        db.close();

        return skips;
    }

    @Override
    public void deleteSkips(List<Skip> skips) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(
                SKIP_TABLE_NAME,
                buildIdInClause(skips),
                null);

        db.close();
    }

    /**
     * Joins placeholders with AND, e.g. columns (a, b) give "a = ? AND b = ?"; the bound arguments
     * must follow the same order.
     */
    private String buildEqualsClause(String... cols) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, len = cols.length; i < len; i++) {
            builder.append(cols[i]);
            builder.append(" = ?");

            if (i < len - 1) {
                builder.append(" AND ");
            }
        }

        return builder.toString();
    }

    /**
     * Writes the ids straight into the SQL text, e.g. ids 3 and 7 give "<id column> IN (3,7)".
     */
    private String buildIdInClause(List<Skip> skips) {
        StringBuilder builder = new StringBuilder();
        builder.append(SkipColumn.ID.columnName);
        builder.append(" IN ");
        builder.append("(");

        int size = skips.size();

        for (int i = 0; i < size; i++) {
            builder.append(Integer.toString(skips.get(i).id));
            if (i < size - 1) {
                builder.append(",");
            }
        }

        builder.append(")");

        return builder.toString();
    }

}
