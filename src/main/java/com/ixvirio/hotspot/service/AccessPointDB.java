/*
 * Stores access point records in a SQLite table keyed by the ssid and bssid pair, through a helper
 * that creates the table and drops and recreates it when the schema version changes. Callers open
 * the database with dbOpen and then read one row with get, read every row with getAll, or write a
 * batch with update. update reuses one compiled INSERT OR REPLACE statement for each item, inside
 * transactions of up to 1024 statements each. The open database and the helper are instance state
 * shared by the synchronized public methods, and dbClose releases both so that a later dbOpen
 * opens them again. Read failures set an error flag that callers check with errors and reset with
 * clearErrors.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccessPointDB {

	private static final String TAG = "AccessPointDB";

	private static final String DATABASE_NAME = "accesspoint.db";
	/**
	 * Raising this number makes onUpgrade drop the table, so every stored row is lost.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String ACCESSPOINT_TABLE = "accesspoint";

	/**
	 * Because the primary key is the ssid and bssid pair, INSERT OR REPLACE in set overwrites an
	 * existing row for the same pair instead of adding a second one.
	 */
	private static final String CREATE_ACCESSPOINT_TABLE =
		"CREATE TABLE IF NOT EXISTS " + ACCESSPOINT_TABLE +
		" (ssid VARCHAR(64), bssid CHAR(12), rssi INTEGER, secure INTEGER, lat REAL, lon REAL, alt REAL, acc REAL, msg TEXT, lastCheck BIGINT," +
		" PRIMARY KEY (ssid, bssid));";

	private static final String DROP_ACCESSPOINT_TABLE = "DROP TABLE IF EXISTS " + ACCESSPOINT_TABLE;

	/**
	 * Only get and getAll set this, when their query throws; it stays true until clearErrors, so a
	 * caller can check once after several reads.
	 */
	private boolean mErrors = false; // if any exceptions occurred.

	private SQLiteDatabase mDB = null;
	private DBHelper mDBHelper = null;
	private Context mContext = null;


	public AccessPointDB(Context context)
	{		
		mContext = context;
	}

	// Maximum number of statements applied within a single transaction.
	private static final int MAX_TRANSACTION_STATEMENTS = 1024;

	/**
	 * The placeholder order must match the bind indexes 1 to 10 used in set; reordering the
	 * columns here means changing the binds there too.
	 */
	private static final String SET_ACCESSPOINT_TABLE =
		"INSERT OR REPLACE INTO " + ACCESSPOINT_TABLE +
		" (ssid, bssid, rssi, secure, lat, lon, alt, acc, msg, lastCheck)" +
		" VALUES (" +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * update compiles this once per transaction and reuses it for every row in that batch; the
	 * caller must close the statement.
	 */
	private SQLiteStatement createSetSqlStatement(SQLiteDatabase db)
	{
		return db.compileStatement(SET_ACCESSPOINT_TABLE);
	}

	// Insert or replace the generic type for accesspoint
	// Returns false upon error
	private boolean set(SQLiteStatement setStmt, String ssid, String bssid, Integer rssi, Boolean secure, Double lat, Double lon, Double alt, Float acc, String msg, long lastCheck)
	{		
		// Every call binds all ten indexes, so no value from the previous row stays on the reused
		// statement. A null boxed value is stored as SQL NULL, which lets get tell a missing value
		// apart from zero.
		try
		{
			setStmt.bindString(1, ssid);
			setStmt.bindString(2, bssid);
			if(rssi == null) setStmt.bindNull(3); else setStmt.bindLong(3, rssi.intValue());
			// secure is stored as 1 or 0 in an INTEGER column; get maps it back to a Boolean.
			if(secure == null) setStmt.bindNull(4); else setStmt.bindLong(4, secure.booleanValue() ? 1 : 0);
			if(lat == null) setStmt.bindNull(5); else setStmt.bindDouble(5, lat.doubleValue());
			if(lon == null) setStmt.bindNull(6); else setStmt.bindDouble(6, lon.doubleValue());
			if(alt == null) setStmt.bindNull(7); else setStmt.bindDouble(7, alt.doubleValue());
			if(acc == null) setStmt.bindNull(8); else setStmt.bindDouble(8, acc.floatValue());
			if(msg == null) setStmt.bindNull(9); else setStmt.bindString(9, msg);
			setStmt.bindLong(10, lastCheck);
			
			setStmt.execute();
		}
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, 6, "Exception in set " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
			return false;
		}
		return true;
	}

	// Returns the number of items updated on success; or -1 on failure.
	private int update(SQLiteStatement setStmt, int maxUpdatesPerTransaction, Iterator<AccessPointItem> updatesIt)
	{
		int updateCount = 0;
		// Stops at the cap or when the iterator runs out, leaving the iterator where the next
		// batch should resume. For example, 2500 items give batches of 1024, 1024 and 452.
		while(updateCount < maxUpdatesPerTransaction && updatesIt.hasNext())
		{
			AccessPointItem api = updatesIt.next();
			if(!set(setStmt, api.mSsid, api.mBssid, api.mRssi, api.mSecure, api.mLat, api.mLon, api.mAlt, api.mAcc, api.mMsg, api.mLastCheck))
			{
				// Rows already executed in this batch are not kept: the caller returns without
				// calling transSuccessful, so transEnd rolls the batch back.
				return -1;
			}
			++updateCount;
		}
		return updateCount;
	}

	/**
	 * Closes the database before the helper and nulls both fields, so isOpen returns false and
	 * openInternal rebuilds them. Exceptions are only logged.
	 */
	synchronized public void dbClose()
	{
		try 
		{
			Hotspot.hotspotLog(TAG, 4, "dbClose");
			if(mDB != null)
			{
				mDB.close();
				mDB = null;
			}

			if(mDBHelper != null)
			{
				mDBHelper.close();
				mDBHelper = null;
			}
		}
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, 6, "Exception in dbClose: " + e);
		}
	}

	synchronized public boolean dbOpen()
	{
		return dbOpen(false);
	}

	synchronized public boolean dbOpen(boolean readOnly)
	{
		return openInternal(readOnly);
	}

	/**
	 * The helper is created lazily from the database path. If a database handle is already held,
	 * it is kept whatever readOnly asks for.
	 */
	synchronized public boolean openInternal(boolean readOnly)
	{
		try 
		{
			if(mDBHelper == null)
			{
				File f = mContext.getDatabasePath(DATABASE_NAME);
				if(f == null)
				{
					Hotspot.hotspotLog(TAG, 5, "openInternal() - unable to access point db file path.");
					return false;
				}
				mDBHelper = new DBHelper(mContext, f.getPath());
			}

			if(mDB == null)
			{
				// A null result is treated as failure, and mDB stays null so the next call tries
				// again.
				mDB = readOnly ? mDBHelper.getReadableDatabase() : mDBHelper.getWritableDatabase();

				if(mDB == null)
				{
					Hotspot.hotspotLog(TAG, 5, "openInternal() - failed");
					return false;
				}
			}
		} 
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, "openInternal() - unable to open the db: " + e);
			return false;
		}
		
		Hotspot.hotspotLog(TAG, 4, "openInternal() - success");
		return true;
	}

	synchronized public boolean errors()
	{
		return mErrors;
	}

	synchronized public void clearErrors()
	{
		mErrors = false;
	}


	// Returns false upon error.
	synchronized public boolean update(Collection<AccessPointItem> updates)
	{		
		// A null or empty collection succeeds without touching the database.
		if(updates == null || updates.isEmpty()) return true;

		// update starts and ends its own transactions, so it refuses to run while a transaction is
		// already open or while the database is closed.
		if(!isOpen() || inTransaction())
		{
			Hotspot.hotspotLog(TAG, 6, "update(): db not in good state.  Needs to be open and not in a transaction.");
			return false;
		}

		Iterator<AccessPointItem> updatesIt = updates.iterator();

		// Seeding result with the cap makes the loop run at least once, and it continues only
		// while the last batch filled the cap. With exactly 1024 items, the first batch applies
		// 1024 and a second, empty transaction returns 0, which ends the loop.
		int result = MAX_TRANSACTION_STATEMENTS;
		int count = 0;
		while(result == MAX_TRANSACTION_STATEMENTS)
		{
			transStart();
			try
			{
				SQLiteStatement stmt = createSetSqlStatement(mDB);
				try
				{
					result = update(stmt, MAX_TRANSACTION_STATEMENTS, updatesIt);
					if(result == -1)
					{
						Hotspot.hotspotLog(TAG, 6, "update() - update failed.");
						// Returning here still closes the statement and runs transEnd without a
						// successful mark, so only this batch rolls back. Earlier batches stay
						// committed.
						return false;
					}
					count += result;
				}
				finally
				{
					stmt.close(); // close sqlite statement
				}
				transSuccessful();
			}
			finally
			{
				transEnd();
			}
		}

		int updatesCount = updates.size();
		// A count that differs from the collection size is reported as failure, even though the
		// batches that were applied remain committed.
		if(count != updatesCount)
		{
			Hotspot.hotspotLog(TAG, 5, String.format("update() - applied %d out of %d updates.", count, updatesCount));
			return false;
		}
		return true;
	}

	/**
	 * Looks up the row by the SSID's getHexSsid value and its bssid. This overload is not
	 * synchronized itself, but the two-string get it calls is.
	 */
	public AccessPointItem get(SSID ssid)
	{
		return get(ssid.getHexSsid(), ssid.getBssid());
	}

	synchronized public AccessPointItem get(String ssid, String bssid)
	{
		AccessPointItem ret = null;
		// A bad parameter returns null, the same as no matching row, and does not set mErrors.
		if(mDB == null || ssid == null || bssid == null)
		{
			Hotspot.hotspotLog(TAG, 6, "get: null due to BAD PARAMETER");			
			return ret;
		}

		Hotspot.hotspotLog(TAG, 4, "get(): " + ssid + ", " + bssid);

		Cursor cur = null;
		try 
		{
			String[] cols = 
			{
					"rssi",
					"secure",
					"lat",
					"lon",
					"alt",
					"acc",
					"msg",
					"lastCheck"
			};
			cur = mDB.query(ACCESSPOINT_TABLE, cols, "ssid = ? and bssid = ?", new String[] { ssid, bssid }, null, null, null, null);
			// The primary key allows at most one matching row, so only the first row is read.
			if(cur != null && cur.getCount() > 0)
			{
				if(!cur.moveToFirst())
				{
					if(cur != null)
					{					    
						cur.close();
						cur = null;
					}
					return ret;
				}
				Integer rssi = cur.isNull(0) ? null : cur.getInt(0);
				Integer secure = cur.isNull(1) ? null : cur.getInt(1);
				Double lat = cur.isNull(2) ? null : cur.getDouble(2);
				Double lon = cur.isNull(3) ? null : cur.getDouble(3);
				Double alt = cur.isNull(4) ? null : cur.getDouble(4);
				Float acc = cur.isNull(5) ? null : (float)cur.getDouble(5);
				String msg = cur.isNull(6) ? null : cur.getString(6);
				long lastCheck = cur.getLong(7);

				// A stored 1 maps to true and any other integer to false.
				Boolean isSecure = secure == null ? null : secure == 1;				
				ret = new AccessPointItem(ssid, bssid, rssi, isSecure, lat, lon, alt, acc, msg, lastCheck);
			}

			// The cursor is nulled after closing so that the finally block does not close it a
			// second time.
			if(cur != null)
			{					    
				cur.close();
				cur = null;
			}
		}
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, 6, "Exception in get(): " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
			mErrors = true;
			// On an exception the method returns null, the same as not found; callers tell the two
			// apart through errors().
			ret = null;
		}
		finally
		{
			if(cur != null)
			{				
				cur.close();
				cur = null;
			}
		}
		return ret;
	}

	/**
	 * Builds the map key used by getAll, for example ssid "abc" and bssid "0011" give "abc_0011".
	 */
	public static String constructKey(String ssid, String bssid)
	{
		return ssid + "_" + bssid;
	}
	
	/**
	 * Returns null when the database is not open or a query throws, and returns an empty map when
	 * the table has no rows.
	 */
	synchronized public Map<String, AccessPointItem> getAll()
	{
		if(mDB == null)
		{
			Hotspot.hotspotLog(TAG, 6, "get: null due to BAD PARAMETER");			
			return null;
		}

		Hotspot.hotspotLog(TAG, 4, "getAll()");

		Cursor cur = null;
		Map<String, AccessPointItem> ret = new HashMap<String, AccessPointItem>();
		try 
		{
			String[] cols = 
			{
					"ssid",
					"bssid",
					"rssi",
					"secure",
					"lat",
					"lon",
					"alt",
					"acc",
					"msg",
					"lastCheck"
			};
			cur = mDB.query(ACCESSPOINT_TABLE, cols, null, null, null, null, null, null);
			if(cur != null && cur.getCount() > 0)
			{
				if(!cur.moveToFirst())
				{
					if(cur != null)
					{					    
						cur.close();
						cur = null;
					}
					return ret;
				}
				do
				{
					String ssid = cur.getString(0);
					String bssid = cur.getString(1);
					Integer rssi = cur.isNull(2) ? null : cur.getInt(2);
					Integer secure = cur.isNull(3) ? null : cur.getInt(3);
					Double lat = cur.isNull(4) ? null : cur.getDouble(4);
					Double lon = cur.isNull(5) ? null : cur.getDouble(5);
					Double alt = cur.isNull(6) ? null : cur.getDouble(6);
					Float acc = cur.isNull(7) ? null : (float)cur.getDouble(7);
					String msg = cur.isNull(8) ? null : cur.getString(8);
					long lastCheck = cur.getLong(9);

					Boolean isSecure = secure == null ? null : secure == 1;				
					AccessPointItem item = new AccessPointItem(ssid, bssid, rssi, isSecure, lat, lon, alt, acc, msg, lastCheck);
					// Each row is stored under its ssid and bssid key.
					ret.put(constructKey(ssid, bssid), item);
				}
				while(cur.moveToNext());
			}

			if(cur != null)
			{					    
				cur.close();
				cur = null;
			}
		}
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, 6, "Exception in getAll(): " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
			mErrors = true;
			ret = null;
		}
		finally
		{
			if(cur != null)
			{				
				cur.close();
				cur = null;
			}
		}
		return ret;
	}

	/**
	 * Returns true only when exactly one row was removed; deleting a pair that is not stored
	 * returns false.
	 */
	synchronized public boolean delete(String ssid, String bssid)
	{
		if(mDB == null || ssid == null || bssid == null)
		{
			Hotspot.hotspotLog(TAG, 6, "delete: bad parameter.");
			return false;
		}

		if(mDB.delete(ACCESSPOINT_TABLE, "ssid = ? and bssid = ?", new String[] { ssid, bssid }) != 1)
		{
			return false;
		}
		return true;
	}

	/**
	 * Drops and recreates the table instead of deleting the rows, so the table again matches
	 * CREATE_ACCESSPOINT_TABLE.
	 */
	synchronized public void deleteAll()
	{
		if(mDB == null)
		{
			Hotspot.hotspotLog(TAG, 6, "deleteAll: db null.");
			return;
		}
		Hotspot.hotspotLog(TAG, 4, "deleteAll");
		mDB.execSQL(DROP_ACCESSPOINT_TABLE); 
		mDB.execSQL(CREATE_ACCESSPOINT_TABLE);
	}

	/**
	 * Also returns false when the handle exists but has been closed.
	 */
	synchronized public boolean isOpen()
	{
		return mDB != null && mDB.isOpen();
	}

	/**
	 * Failures, including a null mDB, are logged and not reported, so callers get no sign that the
	 * transaction did not start.
	 */
	synchronized public void transStart()
	{		
		try
		{
			mDB.beginTransaction();
		}
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, "Exception in transStart: " + e);
		}
	}

	/**
	 * SQLite commits here only if transSuccessful was called after the matching transStart;
	 * otherwise the work rolls back.
	 */
	synchronized public void transEnd()
	{		
		try
		{
			mDB.endTransaction();
		}
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, "Exception in transEnd: " + e);
		}
	}

	synchronized public void transSuccessful()
	{
		try
		{
			mDB.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, "Exception in transSuccessful: " + e);
		}
	}

	/**
	 * Returns false when the call throws, for example when mDB is null.
	 */
	synchronized public boolean inTransaction()
	{
		try
		{
			return mDB.inTransaction();				
		}
		catch(Exception e)
		{
			Hotspot.hotspotLog(TAG, "Exception in inTransaction: " + e);
		}
		return false;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context, String dbPath) 
		{
			// The full file path is passed as the name, and a null factory gives the default
			// cursors.
			super(context, dbPath, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			Hotspot.hotspotLog(TAG, 4, "Creating database.");
			db.execSQL(CREATE_ACCESSPOINT_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Hotspot.hotspotLog(TAG, 4,
					"Upgrading database from version " + oldVersion + " to " +
							newVersion + ", which will destroy all old data");
			// An upgrade discards all rows instead of migrating them.
			db.execSQL(DROP_ACCESSPOINT_TABLE);
			onCreate(db);
		}
	}
}
