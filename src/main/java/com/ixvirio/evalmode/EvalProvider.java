/*
 * Wraps a local SQLite file holding a single events table and offers insert, query, update and
 * delete on it. A caller first opens a writable or read-only handle, makes its calls, then closes
 * both handles with closeDatabase. Each open creates a fresh SQLiteOpenHelper, which builds the
 * table on first use. Methods are synchronized per instance, which guards that instance's two
 * handles.
 */
package com.ixvirio.evalmode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

public class EvalProvider {

	private static final String DATABASE_NAME = "eval.db";
	private static final String EVENTS_TABLE_NAME = "events";

	/**
	 * Column names; event_id is an INTEGER PRIMARY KEY, so SQLite makes it the rowid, and the
	 * rowid selections and orderings in the helper class act on it.
	 */
	public static final String EVENT_ID = "event_id";
	public static final String EVENT_TYPE = "event_type";	
	public static final String EVENT_TIME = "event_time";
	public static final String SSID = "ssid";
	public static final String DECISION = "decision";
	public static final String REASON = "reason";
	public static final String CONN_PREF = "conn_pref";
	public static final String SYSTEM_INTENT = "system_intent";
	public static final String SYSTEM_DESC = "system_desc";
	
	public static final String BEARER = "bearer";
	public static final String SIGNAL_STRENGTH = "signal_strength";
	public static final String OPERATOR_NAME = "operator_name";
	public static final String MOBILE_PROTOCOL = "mobile_protocol";
	public static final String THROUGHPUT = "throughput";
	public static final String IS_CVN = "is_cvn"; 

	private SQLiteDatabase readableDb;
	private SQLiteDatabase writableDb;

	/**
	 * Opens the writable handle once per instance; later calls reuse it until closeDatabase clears
	 * it. Returns whether a handle is held.
	 */
	public synchronized boolean openWritableDatabase(Context ctx) {

		if (writableDb == null) {
			EvalModeDatabaseHelper dbHelper = new EvalModeDatabaseHelper(ctx);
			writableDb = dbHelper.getWritableDatabase();
		}
		return (writableDb != null);
	}

	public synchronized boolean openReadOnlyDatabase(Context ctx) {
		if (readableDb == null) {
			EvalModeDatabaseHelper dbHelper = new EvalModeDatabaseHelper(ctx);
			readableDb = dbHelper.getReadableDatabase();
		}
		return (readableDb != null);
	}

	/**
	 * Both fields are set back to null after closing, so the open methods reopen on their next
	 * call.
	 */
	public synchronized void closeDatabase() {

		if (readableDb != null) {
			readableDb.close();
			readableDb = null;
		}

		if (writableDb != null) {
			writableDb.close();
			writableDb = null;
		}
	}

	private SQLiteDatabase readable() {

		// Queries use the read-only handle when it is open and otherwise fall back to the writable
		// one, so a provider opened only for writing can still read.
		return readableDb != null ? readableDb : writableDb;
	}

	public synchronized boolean insert(ContentValues initialValues) {

		long rowId = 0;
		if (writableDb != null) {
			// SQLiteDatabase.insert returns the new row id, or -1 on failure; with no writable
			// handle rowId stays 0, so both cases return false.
			rowId = writableDb.insert(EVENTS_TABLE_NAME, "", initialValues);
		}

		return (rowId > 0);
	}

	public synchronized Cursor query(String selection, String[] selectionArgs,
			String sortOrder) {

		SQLiteDatabase Readable = readable();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		qb.setTables(EVENTS_TABLE_NAME);

		// A null projection returns every column, which getEvents then reads by name.
		Cursor c = qb.query(Readable, null, selection, selectionArgs, null,
				null, sortOrder);

		// don't close this cursor

		return c;
	}

	public synchronized int delete(String selection, String[] selectionArgs) {
		if (writableDb == null) {
			throw new RuntimeException("Delete not allowed in read-only database");
		}
		return writableDb.delete(EVENTS_TABLE_NAME, selection, selectionArgs);
	}

	public synchronized int update(ContentValues initialValues,
			String selection, String[] selectionArgs) {

		if (writableDb == null) {
			throw new RuntimeException("Update not allowed in read-only database");
		}
		return writableDb.update(EVENTS_TABLE_NAME, initialValues, selection,
				selectionArgs);
	}

	private class EvalModeDatabaseHelper extends SQLiteOpenHelper {

		static final int DATABASE_VERSION = 1;
		static final String CREATE_DB_TABLE = 

			" CREATE TABLE " + EVENTS_TABLE_NAME
					+ "(" + EVENT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ EVENT_TYPE + " INTEGER NOT NULL, " 
					+ EVENT_TIME + " INTEGER NOT NULL, "
					+ DECISION + " STRING, " 
					+ REASON + " STRING, " 
					+ SSID + " STRING, "
					+ CONN_PREF + " REAL, "
					+ SYSTEM_INTENT + " STRING, "
					+ SYSTEM_DESC + " STRING,"
					+ BEARER + " STRING, "
					+ SIGNAL_STRENGTH + " REAL, "
					+ OPERATOR_NAME + " STRING, "
					+ MOBILE_PROTOCOL + " STRING, "
					+ THROUGHPUT + " REAL,"
					+ IS_CVN + " INTEGER " + ");";

		EvalModeDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_DB_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Any version change drops the table and every stored event, then recreates it empty.
			db.execSQL("DROP TABLE IF EXISTS " + EVENTS_TABLE_NAME);
			onCreate(db);
		}
	}
}
