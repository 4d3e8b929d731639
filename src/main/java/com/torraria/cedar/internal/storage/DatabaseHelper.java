/*
 * Opens the SDK's SQLite database file through one shared helper and builds its schema on first
 * use. The only table it creates is the skip table, whose SQL comes from DbSkipStorage.
 */
package com.torraria.cedar.internal.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torraria.cedar.internal.storage.skip.DbSkipStorage;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "torrariaSdk.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    /**
     * Synchronized so that two threads cannot each build a helper; the context from the first call
     * is the one kept for the rest of the process.
     */
    public synchronized static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }

        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DbSkipStorage.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

}
