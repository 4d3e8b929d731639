/*
 * Keeps the Wi-Fi hotspot profile table in SQLite, with an internal copy seeded from a zipped app
 * asset and, when the resource flag enables it, a second copy on external storage that is checked,
 * restored from a local zip backup or downloaded from a profile server. Each instance holds one
 * connection in mDB: dbOpen tries the external file first, falls back to the internal one, and
 * shares connections per thread through a static reference-counted map that dbClose unwinds.
 * Lookups and writes then use mDB and record failures in mErrors. A static atomic flag serialises
 * download, restore, backup and deletion of the external files.
 */
package com.ixvirio.hotspot.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Most instance methods synchronize on the instance, while connection sharing between instances
 * and the handling of the external files go through static state.
 */
public class HotspotDB {

	/**
	 * Current connection: null until a successful dbOpen, and possibly the same object another
	 * instance uses on the same thread (see threadTracker).
	 */
	private SQLiteDatabase mDB = null;
	private Context mContext = null;
	/**
	 * Sticky error flag, set by failing queries and writes and cleared only by clearErrors or by a
	 * successful openExternal or openInternal.
	 */
	private boolean mErrors = false;
	/**
	 * True when mDB is the external-storage file; stored in and restored from TrackingData, so a
	 * reused connection reports the right source.
	 */
	private boolean mUsingExternal = false;
	/**
	 * Taken from the ds_external_db_enabled boolean resource; decides the mode openInternal uses
	 * and whether the update interval is copied into preferences.
	 */
	private boolean mExternalDbEnabled = false;

	/**
	 * Per-thread record of a shared connection: the database, whether it is the external one, and
	 * how many dbOpen calls on that thread have not yet been matched by dbClose.
	 */
	private class TrackingData {
		SQLiteDatabase db;
		boolean external;
		int count = 0;
	}

	/**
	 * Read timeout for profile downloads: 60 * 1000 = 60,000 ms, one minute; the connect timeout
	 * is set separately to 5,000 ms.
	 */
	private static final int SOCKET_TIMEOUT_VALUE = 60 * 1000;
	/**
	 * Copy buffer for zip streams: 10 * 1024 = 10,240 bytes.
	 */
	static final int STREAM_BUFFER_SIZE = 10 * 1024;
	private static final String DATABASE_NAME = "profile.db";
	private static final String DATABASE_TABLE = "profile";
	private static final String TAG = "HotspotDB";
	/**
	 * Used as a divisor, not as a percentage: blockCount / 10 is the number of blocks that must
	 * stay free, one tenth of the volume.
	 */
	private static final int MIN_FREEBLOCK_PERCENT = 10; // total blocks
	private static final String PROFILE_IDX_PRIORITY_NAME = "idx_priority";
	private static final String PROFILE_IDX_SSID_NAME = "idx_ssid_cpid";
	private static final String PROFILE_IDX_WILDCARD_NAME = "idx_wildcard";
	/**
	 * Static, so it holds the setup result of the most recently constructed instance rather than
	 * one result per instance.
	 */
	private static boolean mInitialDbCorrupt = false;

	/**
	 * Try-lock for the external files: startedDownloading claims it with compareAndSet and
	 * finishedDownloading releases it; download, restore, backup and delete run only while it is
	 * held.
	 */
	static AtomicBoolean externalSemaphore = new AtomicBoolean(false);
	/**
	 * Same pattern for downloadInternalDb, separate from the external flag, so the two downloads
	 * do not block each other.
	 */
	static AtomicBoolean internalSemaphore = new AtomicBoolean(false);
	/**
	 * Monitor held by profile writes and by backupDatabase, so the zip backup is never taken while
	 * one of those writes runs.
	 */
	static Object backupLock = new Object();

	/**
	 * SharedPreferences file and keys: the server date of the installed internal db, the
	 * wall-clock time of the last update check in ms, and the check interval in minutes.
	 */
	public static final String SETTINGS_BUNDLE = "hotspotdb";
	public static final String SETTINGS_INTERNAL_DB_DATE = "internal-db-date";
	public static final String SETTINGS_LAST_CHECK_DATE = "last-check-date";
	public static final String SETTINGS_UPDATE_CHECK_INTERVAL = "update-check-interval";

	/**
	 * Keyed by thread and guarded by synchronizing on the map itself; shared by every instance, so
	 * two instances used on one thread end up with the same SQLiteDatabase object. An entry is
	 * removed only when its count falls to zero in dbClose.
	 */
	private static HashMap<Thread, TrackingData> threadTracker = new HashMap<Thread, TrackingData>();

	public HotspotDB(Context context) {
		mContext = context;
		mExternalDbEnabled = context.getResources().getBoolean(
				R.bool.ds_external_db_enabled);
		// A false result from setup marks the initial db as corrupt; an existing non-empty
		// internal file is kept unchanged.
		mInitialDbCorrupt = !doInitialDbSetup(context, false);
	}

	public HotspotDB(Context context, boolean forceRebuild) {
		mContext = context;
		mExternalDbEnabled = context.getResources().getBoolean(
				R.bool.ds_external_db_enabled);
		// With forceRebuild true the internal file is deleted and extracted again from the asset
		// before the instance is usable.
		mInitialDbCorrupt = !doInitialDbSetup(context, forceRebuild);
	}

	/*
	 * Check if database file exists in internal application storage
	 */
	public static boolean databaseFileExists(Context ctx) {
		/* check if db already exists */
		File f = ctx.getDatabasePath(DATABASE_NAME);
		// A null path counts as an absent file.
		return (f != null) ? f.exists() : false;
	}

	public SQLiteDatabase getDatabase() {
		return mDB;
	}

	/**
	 * Always forces, so the current internal file is deleted and replaced from the asset.
	 */
	public static boolean setupDatabase(Context ctx) {
		return doInitialDbSetup(ctx, true);
	}
	
	/*
	 * Copies the zipped profile db from the assets into the internal database
	 * path, unless a non-empty db is already there and force is not set.
	 */
	private static boolean doInitialDbSetup(Context ctx, boolean force) {
		File f = ctx.getDatabasePath(DATABASE_NAME);
		if (f != null) {
			// The databases directory is created up front so the FileOutputStream below can be
			// opened on a fresh install.
			File dirpath = f.getParentFile();
			if (dirpath != null) {
				dirpath.mkdirs();
			}
		}

		/* check if db already exists */
		if (force) {
			Hotspot.hotspotLog(TAG, "Deleting existing profile db");
			if (f != null) {
				f.delete();
			}
		} else {
			if (f != null) {
				// A zero-length file is treated as invalid, so an empty file left by an earlier
				// failed copy gets rebuilt.
				if (f.exists() && (f.length() > 0)) {
					return true;
				}
			}
			Hotspot.hotspotLog(TAG, "profile db does not exist / is invalid ");
		}

		InputStream inStream = null;
		ZipInputStream zipInStream = null;
		OutputStream outStream = null;
		int total = 0;
		try {
			Hotspot.hotspotLog(TAG, "Trying to create internal db from zip file: "
					+ f);
			// The asset carries the db file name but its content is read as a zip archive; only
			// the bytes of its first entry are copied, whatever that entry is called.
			inStream = ctx.getAssets().open(DATABASE_NAME);
			zipInStream = new ZipInputStream(inStream);
			File targetFile = ctx.getDatabasePath(DATABASE_NAME);
			if (!targetFile.getParentFile().exists()) {
				Hotspot.hotspotLog(TAG,
						"Creating Dirs:"
								+ targetFile.getParentFile().getAbsolutePath());
				targetFile.getParentFile().mkdirs();
			}
			outStream = new FileOutputStream(targetFile);

			byte[] buffer = new byte[1024];
			// Positions the stream on the first entry; any later entries are ignored.
			zipInStream.getNextEntry();

			int length;
			while ((length = zipInStream.read(buffer, 0, buffer.length)) > 0) {
				outStream.write(buffer, 0, length);
				total += length;
			}
			Hotspot.hotspotLog(TAG, "Wrote " + total + " bytes to "
					+ targetFile.getAbsolutePath());
		} catch (Throwable t) {
			Hotspot.hotspotLog(TAG, "doInitialDbSetup throwable: " + t.toString()
					+ " wrote " + total + "bytes before failure");
			// A partial copy is removed, so the next setup sees a missing file and tries again
			// instead of opening a truncated db.
			if (f != null) {
				f.delete();
			}
			return false;
		} finally {
			// Streams are closed in reverse order of opening; close failures are only logged and
			// do not change the result.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					Hotspot.hotspotLog(TAG,
							"IO Exception in doInitialDbSetup " + e);
					Hotspot.hotspotLogStackTrace(TAG, e);
				}
			}
			if (zipInStream != null) {
				try {
					zipInStream.close();
				} catch (IOException e) {
					Hotspot.hotspotLog(TAG,
							"IO Exception in doInitialDbSetup " + e);
					Hotspot.hotspotLogStackTrace(TAG, e);
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					Hotspot.hotspotLog(TAG,
							"IO Exception in doInitialDbSetup " + e);
					Hotspot.hotspotLogStackTrace(TAG, e);
				}
			}
		}
		Hotspot.hotspotLog(TAG, "initial db setup completed");
		return true;
	}

	/**
	 * Drops the three profile indexes by name; IF EXISTS makes repeated calls harmless. Returns
	 * false when no connection is open or a statement fails, and sets mErrors in the latter case.
	 */
	public synchronized boolean dropProfileIndices() {
		if (mDB != null) {
			boolean ret = false;
			try {
				mDB.execSQL("DROP INDEX IF EXISTS idx_priority;");
				mDB.execSQL("DROP INDEX IF EXISTS idx_ssid_cpid;");
				mDB.execSQL("DROP INDEX IF EXISTS idx_wildcard;");
				ret = true;
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in dropProfileIndices " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
			}
			return ret;
		}

		return false;
	
	}

	/**
	 * Creates indexes on priority, on the (ssid, cpid) pair that the update and delete statements
	 * filter on, and on wildcard, used by the wildcard lookup; IF NOT EXISTS makes the call
	 * repeatable.
	 */
	public synchronized boolean createProfileIndices() {
		if (mDB != null) {
			boolean ret = false;
			try {
				mDB.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON profile (priority);",PROFILE_IDX_PRIORITY_NAME));
				mDB.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON profile (ssid, cpid);",PROFILE_IDX_SSID_NAME));
				mDB.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON profile (wildcard);",PROFILE_IDX_WILDCARD_NAME));
				ret = true;
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in dropProfileIndices " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
			}
			return ret;
		}

		return false;
	
	}

	
	/**
	 * Writes the catch-all row: id -1, ssid '%', priority 100, wildcard 1, input 0, empty keys and
	 * cpid -1. Because getProfileWildcard tests the scanned SSID with LIKE against the stored
	 * ssid, '%' matches every SSID, so an open network with no row of its own resolves to this
	 * profile. The fixed id -1 is what deleteWildcard and wildCardExists look for.
	 */
	public synchronized boolean addWildcard() {
		if (mDB != null) {
			try {
				String cmd = "INSERT OR REPLACE INTO profile";
				cmd = cmd + " (id,ssid,priority,wildcard,any,input,psk,wep_key0,cpid) ";
				// The '%' is passed as an argument to String.format rather than written in the
				// format string, so it reaches the SQL literally instead of being read as a format
				// specifier.
				cmd = cmd + String.format(" VALUES (%d, '%s', %d, %d, %d, %d, '%s', '%s', %d);",-1,"%",100,1,0,0,"","",-1);
				
				mDB.execSQL(cmd);
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in addWildcard " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Removes the catch-all row by its fixed id -1.
	 */
	public synchronized boolean deleteWildcard() {
		if (mDB != null) {
			try {
				mDB.execSQL("DELETE FROM profile WHERE id=-1;");
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in deleteWildcard " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
			}
			return true;
		}
		return false;	
	}
	
	/**
	 * Not synchronized; any exception, including one from a null or busy connection, gives false.
	 * The limit of 1 stops at the first match.
	 */
	public final boolean wildCardExists() {
		boolean ret = false;
		Cursor c = null;
		try {
			String[] cols = { "id" };
			String sel = "id=-1";
			c = mDB.query(DATABASE_TABLE, cols, sel, null, null, null, null,"1");
			if ((c.getCount() > 0) && c.moveToFirst()) {
				ret = true;
			}
		} catch (Exception e) {
			return false; // this can happen when the db is busy doing its thing
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}
	
	/*
	 * return true if ssid exists
	 */
	public final boolean ssidExists(String ssid) {
		// Exact SSID match across all cpids; the value is bound, so quotes inside an SSID need no
		// escaping.
		boolean ret = false;
		Cursor c = null;
		try {
			String[] cols = { "ssid" };
			String sel = "ssid=?";
			c = mDB.query(DATABASE_TABLE, cols, sel, new String[] { ssid }, null, null, null,"1");
			if ((c.getCount() > 0) && c.moveToFirst()) {
				ret = true;
			}
		} catch (Exception e) {
			return false; // this can happen when the db is busy doing its thing
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}
	
	/**
	 * Compiled statements let bulk loaders bind and run the same SQL many times. The caller owns
	 * the returned statement, which is tied to the connection it was compiled on.
	 */
	public final SQLiteStatement createAddProfileSqlStatement() {
		if (mDB == null) {
			return null;
		}
		// Bind order: 1 ssid, 2 priority, 3 wildcard, 4 psk, 5 wep_key0, 6 cpid, as used by
		// addProfile(SQLiteStatement, ...).
		String cmd = String.format("INSERT INTO %s (ssid, priority, wildcard, psk, wep_key0, cpid) VALUES (?, ?, ?, ?, ?, ?)", DATABASE_TABLE);
		return mDB.compileStatement(cmd);
	}

	public final SQLiteStatement createUpdateProfileSqlStatement() {
		if (mDB == null) {
			return null;
		}
		// Bind order: 1 priority, 2 wildcard, 3 psk, 4 wep_key0, then the row key 5 ssid and 6
		// cpid.
		String cmd = String.format("UPDATE %s SET priority = ?, wildcard = ?, psk = ?, wep_key0 = ? WHERE ssid = ? AND cpid = ?", DATABASE_TABLE);
		return mDB.compileStatement(cmd);
	}

	public final SQLiteStatement createDeleteProfileSqlStatement() {
		if (mDB == null) {
			return null;
		}
		// Bind order: 1 ssid, 2 cpid.
		String cmd = String.format("DELETE FROM %s WHERE ssid = ? AND cpid = ?", DATABASE_TABLE);
		return mDB.compileStatement(cmd);
	}

	/**
	 * Binds one row into a statement from createAddProfileSqlStatement and inserts it. Null keys
	 * are stored as empty strings, which getProfile treats as an open network. Any SQLite failure
	 * lands in the catch, sets mErrors and returns false.
	 */
	public final synchronized boolean addProfile(SQLiteStatement addProfileStmt, String ssid, int prio,
			boolean wildcard, String psk, String wep, int cpid) {
		if ((mDB != null) && (addProfileStmt != null)){
			try {
				addProfileStmt.bindString(1, ssid);
				addProfileStmt.bindLong(2, prio);
				// The boolean is stored as 1 or 0.
				addProfileStmt.bindLong(3, wildcard ? 1 : 0);
				addProfileStmt.bindString(4, (psk != null) ? psk : "");
				addProfileStmt.bindString(5, (wep != null) ? wep : "");
				addProfileStmt.bindLong(6, cpid);
				addProfileStmt.executeInsert();
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in addProfile " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Updates the row keyed by ssid and cpid; binding and execution run under backupLock so they
	 * cannot overlap a zip backup. Matching zero rows is not an error and still returns true.
	 */
	public final synchronized boolean updateProfile(SQLiteStatement updateProfileStmt, String ssid, int prio,
			boolean wildcard, String psk, String wep, int cpid) {
		if ((mDB != null) && (updateProfileStmt != null)){
			try {
				synchronized(backupLock) {
					updateProfileStmt.bindLong(1, prio);
					updateProfileStmt.bindLong(2, wildcard ? 1 : 0);
					updateProfileStmt.bindString(3, (psk != null) ? psk : "");
					updateProfileStmt.bindString(4, (wep != null) ? wep : "");
					updateProfileStmt.bindString(5, ssid);
					updateProfileStmt.bindLong(6, cpid);
					updateProfileStmt.execute();
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in updateProfile " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/*
	 * executeUpdateDelete needs API 11 and above
	 */
	@TargetApi(11)
	public final synchronized boolean deleteProfile(SQLiteStatement deleteProfileStmt, String ssid, int cpid) {
		if ((mDB != null) && (deleteProfileStmt != null)){
			try {
				// executeUpdateDelete exists only from API 11, so older devices get false and
				// nothing is deleted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					synchronized(backupLock) {
						deleteProfileStmt.bindString(1, ssid);
						deleteProfileStmt.bindLong(2, cpid);
						deleteProfileStmt.executeUpdateDelete();
					}
				} else {
					Hotspot.hotspotLog(TAG, "Can't delete using executeUpdateDelete using Gingerbread - FixMe");
					return false;
				}
			} catch (Exception e) {
				Hotspot.hotspotLogStackTrace(TAG, e);
				return false;
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Builds an INSERT OR REPLACE from the arguments: integers go into the SQL text, strings are
	 * bound. Only one key column is written: wep wins when both keys are given, psk is used
	 * otherwise, and with neither only ssid, priority, wildcard and cpid are set. Example: ssid
	 * "Cafe", prio 5, wildcard false, psk "pw", cpid 7 gives VALUES (?, 5, 0,?,7) with args
	 * {"Cafe", "pw"}.
	 */
	public final synchronized boolean addProfile(String ssid, int prio,
			boolean wildcard, String psk, String wep, int cpid) {
		if (mDB != null) {
			try {
				String cmd = "INSERT OR REPLACE INTO profile";
				int wild = wildcard ? 1 : 0;
				Object[] args;
				if (wep != null) {				
					cmd = cmd + " (ssid,priority,wildcard,wep_key0,cpid) "
							+ " VALUES (?, " + prio + ", " + wild
							+ ",?," + cpid + ");";
					args = new Object[] { ssid, wep };
				} else if (psk != null) {
					cmd = cmd + " (ssid,priority,wildcard,psk,cpid) "
					+ " VALUES (?, " + prio + ", " + wild
					+ ",?," + cpid + ");";
					args = new Object[] { ssid, psk };
				} else {
					cmd = cmd + " (ssid,priority,wildcard,cpid) "
					+ " VALUES (?, " + prio + ", " + wild
					+ "," + cpid + ");";
					args = new Object[] { ssid };
				}
				// Held during execution so this write does not overlap backupDatabase.
				synchronized(backupLock) {
					mDB.execSQL(cmd, args);
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in addProfile " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Deletes by cpid and ssid; a null ssid deletes every row of that cpid. Failures are only
	 * logged and leave mErrors unchanged.
	 */
	public final synchronized boolean deleteProfile(String ssid, int cpid) {
		boolean ret = false;

		if (mDB != null) {
			try {
				synchronized(backupLock) {
					if (ssid != null) {
						mDB.execSQL("DELETE FROM profile WHERE cpid=" + cpid + " and ssid=?;",
								new Object[] { ssid });
					} else {
						mDB.execSQL("DELETE FROM profile WHERE cpid=" + cpid + ";");						
					}
					ret = true;
				}
			} catch (Exception e) {
				Hotspot.hotspotLogStackTrace(TAG, e);
			}
		}

		return ret;
	}

	/**
	 * Deletes every row, the wildcard row included.
	 */
	public final synchronized boolean clearProfiles() {
		boolean ret = false;

		if (mDB != null) {
			try {
				synchronized(backupLock) {
					mDB.execSQL("DELETE FROM profile;");
					ret = true;
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in clearProfiles " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
				// After a failure, databaseExists checks the external file and may restore it from
				// the zip backup or start a download.
				databaseExists(mContext); // attempt to repair db
			}
		}

		return ret;
	}

	/*
	 * return wildcard profile if present
	 */
	private final synchronized HotspotProfile getProfileWildcard(SSID ssid,
			boolean secure) {
		// Fallback used by getProfile when no row has the exact SSID. The scanned SSID is the LIKE
		// subject and the stored ssid is the pattern, so '%' matches anything and 'Guest%' matches
		// 'Guest-5G'. Only the first matching row is looked at; if its security differs from the
		// one requested the result is null, without trying further rows.
		HotspotProfile ret = null;
		Cursor cur = null;

		if ((mDB != null) && (ssid != null)) {
			try {
				String[] cols = { "ssid", "cpid", "priority", "psk",
						"wep_key0", "input" };
				String sel = "wildcard='1' and ? like ssid";
				cur = mDB.query(DATABASE_TABLE, cols, sel, new String[] { ssid.getString() }, null, null,
						null, null);
				if ((cur != null) && (cur.getCount() > 0)
						&& cur.moveToFirst()) {
					String psk = cur.getString(cur.getColumnIndex("psk"));
					String wepkey = cur.getString(cur
							.getColumnIndex("wep_key0"));
					// A row counts as secure when either key is non-empty; null and empty keys
					// both mean open.
					boolean sec = ((psk != null) && (psk.length() > 0))
							|| ((wepkey != null) && (wepkey.length() > 0));
					if (secure == sec) {
						ret = new HotspotProfile();
						// The returned profile carries the scanned SSID, not the stored pattern.
						ret.ssid = ssid.getString();
						ret.cpid = cur.getInt(cur.getColumnIndex("cpid"));
						ret.priority = cur.getInt(cur
								.getColumnIndex("priority"));
						// The input column marks a hidden network; any non-zero value gives true.
						ret.hidden = cur.getInt(cur.getColumnIndex("input")) == 0 ? false
								: true;
						ret.psk = psk;
						ret.wepkey = wepkey;
					}
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in getProfileWildcard " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
				ret = null;
				// Read failures start the external-db check, which may restore from the zip backup
				// or start a download.
				databaseExists(mContext); // attempt to repair
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}

		return ret;
	}

	/*
	 *  returns true if SSID is there in the profile.db
	 */	
	public final boolean profileExists(String ssid, int cpid) {
		// Unlike the other lookups this one is not synchronized and leaves mErrors alone. A null
		// or empty ssid returns false without a query, and cpid is written into the selection as
		// an int.
		boolean ret = false;
		Cursor cur = null;
		if ((mDB != null) && (ssid != null) && (!ssid.equals(""))){
			try {
				String[] cols = { "ssid", "cpid" };
				String sel = String.format("ssid=? AND cpid=%d", cpid);
				cur = mDB.query(DATABASE_TABLE, cols, sel, new String[] { ssid }, null, null, null,null);
				if ((cur != null) && (cur.getCount() > 0) && cur.moveToFirst()) {
					ret = true;
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in profileExists: " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				ret = false;
				databaseExists(mContext); // attempt to repair
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		} else {
			Hotspot.hotspotLog(TAG, "profileExists: false due to BAD PARAMETER");
		}
		return ret;
	}

	/*
	 * The secure flag is here so we can lookup a profile that has the same ssid
	 * we see in a beacon, but may have different security.
	 * The wildcard profiles are only consulted when no profile has this ssid.
	 */

	public final synchronized HotspotProfile getProfile(SSID ssid,
			boolean secure) {
		// Only the first row with the exact SSID is examined. If such a row exists but its
		// security differs from secure, the result is null and wildcards are not consulted; the
		// wildcard fallback runs only when no row has the SSID. Example: a stored row with psk "x"
		// and secure false gives null.
		HotspotProfile ret = null;
		Cursor cur = null;
		if ((mDB != null) && (ssid != null)) {
			try {
				String[] cols = { "ssid", "cpid", "priority", "psk",
						"wep_key0", "input" };
				String sel = "ssid=?";
				Hotspot.hotspotLog(TAG, "getProfile: " + ssid.toString());
				cur = mDB.query(DATABASE_TABLE, cols, sel, new String[] { ssid.getString() }, null, null,
						null, null);
				if ((cur != null) && (cur.getCount() > 0)
						&& cur.moveToFirst()) {
					String psk = cur.getString(cur.getColumnIndex("psk"));
					String wepkey = cur.getString(cur
							.getColumnIndex("wep_key0"));
					boolean sec = ((psk != null) && (psk.length() > 0))
							|| ((wepkey != null) && (wepkey.length() > 0));
					if (secure == sec) {
						ret = new HotspotProfile();
						ret.ssid = ssid.getString();
						ret.cpid = cur.getInt(cur.getColumnIndex("cpid"));
						ret.priority = cur.getInt(cur
								.getColumnIndex("priority"));
						ret.hidden = cur.getInt(cur.getColumnIndex("input")) == 0 ? false
								: true;
						ret.psk = psk;
						ret.wepkey = wepkey;
					}
				} else {
					// The empty cursor is closed before the nested query; setting it to null keeps
					// the finally block from closing it a second time.
					if (cur != null) {
						cur.close();
						cur = null;
					}
					// getProfileWildcard synchronizes on this same object, which is already held
					// here, so the nested call re-enters without blocking.
					ret = getProfileWildcard(ssid,secure);
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in getProfile " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
				ret = null;
				databaseExists(mContext); // attempt to repair
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		} else {
			Hotspot.hotspotLog(TAG, "getProfile: null due to BAD PARAMETER");
		}

		return ret;
	}

	/**
	 * Returns the rows with input = 1, or null when there are none, when no connection is open or
	 * when the query fails, so callers get null rather than an empty list.
	 */
	public final synchronized ArrayList<HotspotProfile> getHiddenProfiles() {
		Cursor cur = null;
		ArrayList<HotspotProfile> ret = null;
		if (mDB != null) {
			ArrayList<HotspotProfile> plist = new ArrayList<HotspotProfile>();
			try {
				String[] cols = { "ssid", "cpid", "priority", "psk",
						"wep_key0", "input" };
				String sel = "input==1";
				cur = mDB.query(DATABASE_TABLE, cols, sel, null, null, null,
						null, null);
				if ((cur != null) && (cur.getCount() >= 1)) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						HotspotProfile p = new HotspotProfile();
						p.ssid = cur.getString(cur.getColumnIndex("ssid"));
						p.cpid = cur.getInt(cur.getColumnIndex("cpid"));
						p.priority = cur.getInt(cur
								.getColumnIndex("priority"));
						p.psk = cur.getString(cur.getColumnIndex("psk"));
						p.wepkey = cur.getString(cur.getColumnIndex("wep_key0"));
						p.hidden = cur.getInt(cur.getColumnIndex("input")) == 0 ? false
								: true;
						plist.add(p);
						// isLast is tested before moving, so the loop leaves through break after
						// the final row instead of through isAfterLast.
						if (!cur.isLast()) {
							cur.moveToNext();
						} else {
							break;
						}
					}
					ret = plist;
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in getHiddenProfile " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		} else {
			Hotspot.hotspotLog(TAG, "getHiddenProfiles: null due to BAD PARAMETER");
		}

		return ret;
	}

	/**
	 * A negative cpid is rejected, so the wildcard row with cpid -1 is never listed here. Returns
	 * null on no rows or on failure, as getHiddenProfiles does.
	 */
	public final synchronized ArrayList<HotspotProfile> getProfilesForCpid(
			int cpid) {
		Cursor cur = null;
		ArrayList<HotspotProfile> ret = null;
		if ((mDB != null) && (cpid >= 0)) {
			ArrayList<HotspotProfile> plist = new ArrayList<HotspotProfile>();
			try {
				String[] cols = { "ssid", "cpid", "priority", "psk",
						"wep_key0", "input" };
				// cpid is an int, so concatenating it into the selection adds only digits and a
				// possible sign.
				String sel = "cpid==" + cpid;
				cur = mDB.query(DATABASE_TABLE, cols, sel, null, null, null,
						null, null);
				if ((cur != null) && (cur.getCount() >= 1)) {
					cur.moveToFirst();
					while (!cur.isAfterLast()) {
						HotspotProfile p = new HotspotProfile();
						p.ssid = cur.getString(cur.getColumnIndex("ssid"));
						p.cpid = cur.getInt(cur.getColumnIndex("cpid"));
						p.priority = cur.getInt(cur
								.getColumnIndex("priority"));
						p.psk = cur.getString(cur.getColumnIndex("psk"));
						p.wepkey = cur.getString(cur.getColumnIndex("wep_key0"));
						p.hidden = cur.getInt(cur.getColumnIndex("input")) == 0 ? false
								: true;
						plist.add(p);
						if (!cur.isLast()) {
							cur.moveToNext();
						} else {
							break;
						}
					}
					ret = plist;
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in getProfilesForCpid " + e);
				Hotspot.hotspotLogStackTrace(TAG, e);
				mErrors = true;
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		} else {
			Hotspot.hotspotLog(TAG, "getProfilesForCpid: null due to BAD PARAMETER");
		}

		return ret;
	}

	/**
	 * Prefers the app-specific external files directory; if that is null or throws, falls back to
	 * a fixed subdirectory of the external storage root and creates it when missing. Returns null
	 * when neither can be resolved.
	 */
	private final static String getExternalStorageDirectory(Context context) {
		//Catch exception here because the path may not exist at runtime
		String path;
		File f; 
		try {
			f = context.getExternalFilesDir(null);
			if (f != null) {
				return f.getAbsolutePath();
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,"getExternalFilesDir() failed: " + e.toString());
		}
		
		try {
			// Fall back to a ixvirio directory on the external storage root
			f = Environment.getExternalStorageDirectory();
			if ((f == null) || (f.getAbsolutePath() == null)) {
				return	null;
			}
			
			path = f.getAbsolutePath()+"/ixvirio";			
			File df = new File(path);
			if (!df.exists()) {
				Hotspot.hotspotLog(TAG,"creating "+path);
				df.mkdirs();				
			}
			return path;
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,"Fallback getExternalStorageDirectory() failed: " + e.toString());
		}
		return null;
	}

	/*
	 * we place the profile db in a databases directory on external storage
	 */
	private final static String getDatabaseDirectory(Context context) {
		// Every external file, profile.db, its zip backup and download temp files, lives in the
		// returned databases subdirectory, which is created on demand.
		String dir = getExternalStorageDirectory(context);
		if (null == dir) {
			return null;
		}		
		String path = dir+"/databases";			
		File df = new File(path);
		if (!df.exists()) {
			Hotspot.hotspotLog(TAG,"creating "+path);
			df.mkdirs();				
		}
		return path;                	
	}
	
	/* 
	 * verifyDB - Make sure that the profile exists, works, and isn't corrupt
	 */
	private final static boolean verifyDB(Context context, File dbFile) {
		return verifyDB(context, dbFile, false);
	}

	/**
	 * Opens the file read-only and closes it again; success only means SQLite accepted the file,
	 * no query runs. Without lockHeld, a download in progress makes it skip the open and return
	 * false, since the file may be half written; callers that hold the flag themselves pass true.
	 */
	private final static boolean verifyDB(Context context, File dbFile, boolean lockHeld) {
		boolean ret = false;
		SQLiteDatabase checkDB = null;

		// A missing file gives false with only a warning logged.
		if (!dbFile.exists()) {
			Hotspot.hotspotLog(TAG, Log.WARN, "verifyDB() - Profile db not downloaded");
		} else {
			/*
			 * Even if the DB file exists, SQLite may throw a fit if
			 * the DB is corrupt
			 */
			try {				
				/*Dont verifyDB while db is still downloading*/
				if(lockHeld || !isDownloadingProfileDB()){
					// NO_LOCALIZED_COLLATORS skips the localized collator setup, which would
					// otherwise rely on an android_metadata table.
					checkDB = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), 
							null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
				
			} catch (SQLiteException e) {				
				Hotspot.hotspotLog(TAG, Log.ERROR, "verifyDB() - db not valid: " + dbFile.getAbsolutePath());
			} catch (Throwable t) {
				Hotspot.hotspotLogStackTrace(TAG, t);
			} finally {
				if (checkDB != null) {
					ret = true;
				}
				if (checkDB != null){
					if(checkDB.isOpen()){
						checkDB.close();
					}
				}else
					Hotspot.hotspotLog(TAG, Log.ERROR, "verifyDB() - Database profile.db does not exist");
			}
		}

		return ret;
	}
	
	/**
	 * True while some thread holds the external-files flag.
	 */
	public static boolean isDownloadingProfileDB(){
		return externalSemaphore.get();
	}
	
	/**
	 * Returns true only to the one caller that flips the flag from false to true; that caller must
	 * later call finishedDownloading, as every holder here does in a finally block.
	 */
	public static boolean startedDownloading(){
		return externalSemaphore.compareAndSet(false, true);
	}
	
	public static void finishedDownloading(){
		externalSemaphore.set(false);
	}

	/*
	 * databaseExists - if the external db doesn't exist, try to restore it
	 * 					from the backup or download it from the profile server
	 */
	private static boolean databaseExists(Context context) {
		// Order matters: a missing file is first restored from the zip, then checked; a file
		// failing the check is deleted together with its zip, so it is not restored from the same
		// archive again. If no valid file remains a background download starts and false is
		// returned, so the database only becomes available on a later call.
		boolean ret = false;
		if (!isExternalWritableStorageAvailable()) {
			Hotspot.hotspotLog(TAG, "External storage not available");
			return ret;
		}

		String dir = getDatabaseDirectory(context);
		if (dir == null) {
			Hotspot.hotspotLog(TAG, "databaseExists: getExternalStorageDirectory() returned null");
			return ret;
		}
		
		// While a download or restore holds the flag nothing is checked and false is returned.
		if (!isDownloadingProfileDB()) {
			try {
				File f = new File(dir, DATABASE_NAME);
				File zf = new File(dir, DATABASE_NAME + ".zip");
				
				/* try the zipped backup if the db is missing */
				if (!f.exists()) {
					Hotspot.hotspotLog(TAG, Log.WARN,"Attempting to restore profile DB");
					// restoreBackup claims the flag itself; if another thread took it in the
					// meantime nothing is restored.
					restoreBackup(context);
				}
				
				/* drop a corrupt db together with its backup */
				if (!verifyDB(context, f)) {
					Hotspot.hotspotLog(TAG, Log.ERROR, "Database backup corrupt");
					f.delete();
					zf.delete();
				}
				
				/* now check that the database is actually valid */
				File dbFile = new File(dir, DATABASE_NAME);
				if (!dbFile.exists()) {
					Hotspot.hotspotLog(TAG, "Database file " + dbFile.getAbsolutePath() + " does not exist");
					// The download runs on its own thread, so this call returns false at once.
					startDownloadThread(context);
				
				} else {	
					ret = verifyDB(context, dbFile);
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in databaseExists (trying to download profile DB): " + e.toString());
				Hotspot.hotspotLogStackTrace(TAG, e);
			}
		} else {
			Hotspot.hotspotLog(TAG, "Already downloading the profile DB, but not ready yet");
		}

		return ret;
	}

	public static boolean isExternalDbAvailable(Context context) {
		return databaseExists(context);
	}

	/**
	 * Opens the external file in the given mode. Returns false when storage is not mounted
	 * writable, when databaseExists finds no valid file (which may start a download), while a
	 * download holds the flag, or when opening throws; in each case dbOpen falls back to
	 * openInternal.
	 */
	@TargetApi(11)
	private boolean openExternal(int mode) {
		boolean ret = false;

		if (!isExternalWritableStorageAvailable()) {
			Hotspot.hotspotLog(TAG, "External storage not available");
		} else if (!isExternalDbAvailable(mContext)) {
			// The availability check starts the download so we can use the ext db later
			return ret;
		} else if (isDownloadingProfileDB()) {
			Hotspot.hotspotLog(TAG, "Still setting up external DB");
			// This is okay, which will then fall back to internal DB
		} else {
			String dir = getDatabaseDirectory(mContext);
			try {
				mDB = SQLiteDatabase.openDatabase(dir + "/"+ DATABASE_NAME, 
						null,mode | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					try { 
						// Statement cache of 20 compiled SQL entries; setMaxSqlCacheSize exists
						// only from API 11, and its IllegalStateException is only logged.
						mDB.setMaxSqlCacheSize(20); 
					} catch (IllegalStateException ise) {
						Hotspot.hotspotLog(TAG,Log.INFO,"set cache size - no worries - " +ise.toString());
					}
				} else {
					Hotspot.hotspotLog(TAG,Log.INFO,"can't set cache size in gingerbread - no worries ");				
				}
			} catch (SQLiteException se) {
				Hotspot.hotspotLog(TAG, "openExternal - exception: " + se.toString());
				Hotspot.hotspotLogStackTrace(TAG,se);
				
				// Start download process so we can use the ext db later
				startDownloadThread(mContext);
				return ret;
			}			
			// A successful open clears earlier errors.
			mUsingExternal = true;
			mErrors = false;
			ret = true;
		}

		return ret;
	}
	
	/**
	 * Opens the internal copy; returns false when its path is null or opening throws.
	 */
	private boolean openInternal() {
		boolean ret = false;
		File f = mContext.getDatabasePath(DATABASE_NAME);
		if (f != null) {
			try {
				// 1 is SQLiteDatabase.OPEN_READONLY and 0 is OPEN_READWRITE, so with the external
				// db enabled the internal file opens read-only, and writable otherwise.
				int mode = mExternalDbEnabled ? 1 : 0;
				mDB = SQLiteDatabase.openDatabase(f.getPath(), null, mode | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// Lets the connection lock around its own use when shared across threads.
				mDB.setLockingEnabled(true);
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "openInternal exception: " + e);
				return ret;
			}
			mUsingExternal = false;
			mErrors = false;
			// Copies the update period from the __update table into preferences, where
			// isUpdatedInternalDbCheckNeeded reads it; -1 means no period was found and the stored
			// value is left alone.
			if (mExternalDbEnabled) {
				int checkInterval = getDbUpdateCheckInterval();
				if (checkInterval != -1) {
					SharedPreferences sp = mContext.getSharedPreferences(SETTINGS_BUNDLE, 0);
					SharedPreferences.Editor spe = sp.edit();
					spe.putInt(SETTINGS_UPDATE_CHECK_INTERVAL, checkInterval);
					spe.commit();					
				}
			}
			ret = true;
		}
		return ret;
	}	

	public final synchronized boolean dbOpen() {
		// Read-only unless a mode is given.
		return dbOpen(SQLiteDatabase.OPEN_READONLY);
	}
	/**
	 * If this instance already has an open connection the call is refused with false. Otherwise a
	 * thread that already opened one, through any instance, gets that same connection and its
	 * count rises; a new thread opens external first, then internal, and is registered with count
	 * 1. Every successful call needs a matching dbClose on the same thread.
	 */
	public final synchronized boolean dbOpen(int mode) {
		boolean ret = false;
		
		try {
			if (mDB != null && mDB.isOpen()) {
				Hotspot.hotspotLog(TAG, Log.ERROR, "dbOpen - request to open a connection in mode " + 
						mode + " but a connection is already open.");
			} else {
				Thread t = Thread.currentThread();
				
				synchronized (threadTracker) {
				if (threadTracker.containsKey(t)) {
					//Already have db open for this thread
					TrackingData td = threadTracker.get(t);
					// mode is ignored on this path; the reused connection keeps the mode it was
					// first opened with.
					mDB = td.db;
					mUsingExternal = td.external;
					td.count++;
					Hotspot.hotspotLog(TAG, Log.INFO, "dbOpen - opened existing connection for " + t.toString() + ", count=" + td.count);
				} else {
					// Open a new connection to the database
					if (openExternal(mode) || openInternal()) {
						// Registered with count 1, so the matching dbClose will close it.
						TrackingData td = new TrackingData();
						td.db = mDB;
						td.external = mUsingExternal;
						td.count = 1;
						threadTracker.put(t,td);
						Hotspot.hotspotLog(TAG, Log.INFO, "dbOpen - opened new connection for " + t.toString());
					} else {
						Hotspot.hotspotLog(TAG, "dbOpen - could not open any database");
						return ret;
					}
				}
				}
				
				ret = true;
			}
		} catch (Throwable t) {
			Hotspot.hotspotLog(TAG, "Exception in dbOpen: ");
			Hotspot.hotspotLogStackTrace(TAG, t);
			mErrors = true;
		}

		return ret;
	}

	/**
	 * Undoes one dbOpen on the calling thread: the count drops and the shared connection closes
	 * only at zero. A thread not in the map closes it only when no thread is tracked at all; if
	 * others are tracked it logs them and leaves the connection open. Example: two dbOpen calls on
	 * one thread, then dbClose leaves count 1 and the db open; a second dbClose removes the entry
	 * and closes it.
	 */
	public final synchronized void dbClose() {
		boolean closeFlag = true;
		Thread t = Thread.currentThread();
		
		try {
			if ((mDB != null) && (mDB.isOpen())) {
				synchronized (threadTracker) {
				if (threadTracker.containsKey(t)) {
					//This thread opened the DB
					TrackingData td = threadTracker.get(t);
					// Entries are removed as soon as they reach zero, so a tracked count here is
					// at least 1.
					if (td.count > 0) {
						td.count--;
						if (td.count == 0) {
							threadTracker.remove(t);
						} else {
							Hotspot.hotspotLog(TAG, Log.INFO, "dbClose - skipped closing connection for " + t.toString() + ", count=" + td.count);
							closeFlag = false;
						}
					}
				} else {
					// An untracked thread with an empty map closes the connection, because
					// closeFlag stays true.
					int currentThreads = threadTracker.size();
					if (currentThreads == 0) {
						Hotspot.hotspotLog(TAG, "Error: no threads are tracked  closing db!");
					} else {
						String tinfo = String.format("<%s,%d>: ",t.getName(),t.getId());
						Hotspot.hotspotLog(TAG, "Error: calling dbClose from a thread that did not open it - NOT closing it!");
						Hotspot.hotspotLog(TAG, "thread info:" + tinfo);
						
						Set<Thread> keys = threadTracker.keySet();
						for (Thread th :keys) {
							tinfo = String.format("<%s,%d>: ",th.getName(),th.getId());
							Hotspot.hotspotLog(TAG, "thread opened by :" + tinfo);
						}
						closeFlag = false;
					}
				}
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in dbClose: " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
		} finally {
			// An open transaction is ended before closing; endTransaction without
			// setTransactionSuccessful rolls back, so uncommitted changes are discarded.
			if (closeFlag && (mDB != null) && (mDB.isOpen())) {
				if (mDB.inTransaction()) {
					mDB.endTransaction();
				}
				mDB.close();
				Hotspot.hotspotLog(TAG, Log.INFO, "dbClose - closed connection for " + t.toString());
			}
		}
	}

	public final synchronized boolean isOpen() {
		return (mDB != null) && (mDB.isOpen());
	}

	public final synchronized boolean disableWaitSynchronousWrite() {
		boolean ret = false;

		if (mDB != null) {
			try {
				String cmd = "PRAGMA synchronous = OFF";
				mDB.execSQL(cmd);
				ret = true;
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception in disableWaitSynchronousWrite "
								+ e);
				Hotspot.hotspotLogStackTrace(TAG, e);
			}
		}

		return ret;
	}

	/**
	 * Keeps the rollback journal in memory instead of a file; like synchronous OFF it speeds
	 * writes and gives up crash safety.
	 */
	public final synchronized boolean enableJournalModeMemory() {
		boolean ret = false;
		if (mDB != null) {
			try {
				String cmd = "PRAGMA journal_mode = MEMORY";
				mDB.execSQL(cmd);
				ret = true;
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG,
						"Exception in enableJournalModeMemory "
								+ e);
				Hotspot.hotspotLogStackTrace(TAG, e);
			}
		}
		return ret;
	}

	/**
	 * Stays true until clearErrors or a successful open.
	 */
	public final synchronized boolean errors() {
		return mErrors;
	}

	public final synchronized void clearErrors() {
		mErrors = false;
	}

	/**
	 * Reads jid from the meta table; with several rows the first one returned wins. Null on an
	 * empty table or a failure.
	 */
	public final synchronized String getLastUpdateId() {
		String ret = null;
		Cursor c = null;

		try {
			String[] cols = { "jid" };
			c = mDB.query("meta", cols, null, null, null, null, null, null);

			if ((c.getCount() > 0) && c.moveToFirst()) {
				ret = c.getString(c.getColumnIndex("jid"));
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in getLastUpdateId: " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
			mErrors = true;
			ret = null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return ret;
	}

	/**
	 * Reopens read-write if the connection has been closed, then replaces the whole meta table
	 * with one row holding jid and initial_db 0, so getIsInitialDb reports false afterwards. A
	 * null mDB ends in the catch with mErrors set.
	 */
	public synchronized void setLastUpdateId(String jid) {
		try {
			if (!mDB.isOpen()) {
				dbOpen(SQLiteDatabase.OPEN_READWRITE);
			}
			
			String cmd = "DELETE FROM meta;";
			mDB.execSQL(cmd);
			cmd = "INSERT INTO meta (jid, initial_db) values (?, 0);";
			mDB.execSQL(cmd, new Object[] { jid });
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in setLastUpdateId: " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
			mErrors = true;
		}
	}

	/**
	 * True only when meta's first row has initial_db exactly 1; a missing row, any other value or
	 * a failure gives false.
	 */
	public synchronized boolean getIsInitialDb() {
		boolean ret = false;
		int retval = 0;
		Cursor c = null;

		try {
			String[] cols = { "initial_db" };
			c = mDB.query("meta", cols, null, null, null, null, null, null);

			if ((c.getCount() > 0) && c.moveToFirst()) {
				retval = c.getInt(c.getColumnIndex("initial_db"));
				ret = (retval == 1) ? true : false;
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in getIsInitialDb: " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
			mErrors = true;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return ret;
	}

	/**
	 * Transaction wrappers: call transStart, do the work, call transSuccessful, then transEnd;
	 * transEnd without transSuccessful rolls the work back. Exceptions are only logged and do not
	 * set mErrors.
	 */
	public synchronized void transStart() {
		try {
			mDB.beginTransaction();
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in transStart: " + e);
		}
	}

	public synchronized void transEnd() {
		try {
			mDB.endTransaction();
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in transEnd: " + e);
		}
	}

	public synchronized void transSuccessful() {
		try {
			mDB.setTransactionSuccessful();
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in transSuccessful: " + e);
		}
	}

	public synchronized boolean inTransaction() {
		boolean ret = false;
		try {
			ret = mDB.inTransaction();
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in inTransaction: " + e);
		}
		return ret;
	}

	public synchronized boolean usingExternal() {
		return mUsingExternal;
	}

	public synchronized boolean initialDbCorrupt() {
		return mInitialDbCorrupt;
	}

	public synchronized boolean externalDbEnabled() {
		return mExternalDbEnabled;
	}

	public static boolean externalDbEnabled(Context ctx) {
		return ctx.getResources().getBoolean(R.bool.ds_external_db_enabled);
	}

	/**
	 * Checks that after taking neededspace bytes at least a tenth of the volume's blocks stay
	 * free. Example: 100,000 blocks of 4,096 bytes with 30,000 available and neededspace 8,388,608
	 * gives 30,000 - 2,048 = 27,952, which is at least 10,000, so true. A neededspace of 0 only
	 * checks the current free share.
	 */
	static boolean isExternalSpaceAvailable(Context ctx, int neededspace) {
		boolean ret = false;
		if (!isExternalWritableStorageAvailable()) {
			Hotspot.hotspotLog(TAG, "External storage not available");
			return ret;
		}
		String dir = getDatabaseDirectory(ctx);
		if (dir == null) {
			return ret;
		}
		StatFs fs;
		try {
			fs = new StatFs(dir);
		} catch (Exception e) {
			return ret;
		}
		// Bytes are turned into blocks by integer division, so a request smaller than one block
		// subtracts nothing.
		int freespace = fs.getAvailableBlocks();
		if (neededspace > 0) {
			freespace -= neededspace / fs.getBlockSize();
		}
		if (freespace >= (fs.getBlockCount() / MIN_FREEBLOCK_PERCENT)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Same test on the volume that holds the app's data directory, the parent of getFilesDir.
	 */
	static boolean isInternalSpaceAvailable(Context ctx, int neededspace) {
		boolean ret = false;
		File f = ctx.getFilesDir().getParentFile();
		StatFs fs;
		try {
			fs = new StatFs(f.getAbsolutePath());
		} catch (Exception e) {
			return ret;
		}
		int freespace = fs.getAvailableBlocks();
		if (neededspace > 0) {
			freespace -= neededspace / fs.getBlockSize();
		}
		if (freespace >= (fs.getBlockCount() / MIN_FREEBLOCK_PERCENT)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Tests the volume the database lives on, chosen by the external-db resource flag.
	 */
	public static boolean isSpaceAvailable(Context ctx, int neededspace) {
		return externalDbEnabled(ctx) ? isExternalSpaceAvailable(ctx,
				neededspace) : isInternalSpaceAvailable(ctx, neededspace);
	}

	/**
	 * HEAD request for the internal db zip; returns the last-modified header, or null on any
	 * failure.
	 */
	private static String getProfileDbLastModifiedDate(Context ctx) {
		String s = null;

		String profileServer = ctx.getString(R.string.ds_profile_endpoint);
		String regionalProfile = ctx.getString(R.string.ds_regional_profile_selector);
		// The internal db lives under /0/ plus the regional selector; the uuid query parameter
		// comes from the running service's Hotspot.
		String urlStr = "https://" + profileServer + "/0/" + regionalProfile + DATABASE_NAME + ".zip" + "?uuid="
				+ HotspotService.getInstance().getHotspot().hotspotUuid();

		try {
			URL url = new URL(urlStr);
			HttpURLConnection openCon = (HttpURLConnection) url.openConnection();
			openCon.setInstanceFollowRedirects(true);
			openCon.setRequestMethod("HEAD");
			openCon.setRequestProperty("User-Agent", Hotspot.userAgent());
			openCon.setDoInput(true);
			openCon.setDoOutput(false);
			
			s = openCon.getHeaderField("last-modified");
			openCon.disconnect();

		} catch (ProtocolException pe) {
			Hotspot.hotspotLog(TAG, "Protocol Exception in getProfileDbLastModifiedDate " + pe);
			Hotspot.hotspotLogStackTrace(TAG, pe);
		} catch (MalformedURLException mue) {
			Hotspot.hotspotLog(TAG, "MalformedURLException in getProfileDbLastModifiedDate " + mue);
			Hotspot.hotspotLogStackTrace(TAG, mue);
		} catch (IOException io) {
			Hotspot.hotspotLog(TAG, "IO Exception in getProfileUpdate " + io);
			Hotspot.hotspotLogStackTrace(TAG, io);
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in getProfileUpdate " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
		}
		return s;		
	}

	/**
	 * Checks apply only when no download is in progress: without Wi-Fi, without accepted terms, or
	 * (unless login for non-managed networks is disabled) without a Wi-Fi login, it returns
	 * without starting a thread. If a download is already running the checks are skipped and a
	 * thread still starts, which then finds the flag taken and only logs.
	 */
	private static void startDownloadThread(final Context context) {
		final HotspotService service = HotspotService.getInstance();	
		if(!isDownloadingProfileDB()){
			boolean onWifi = CoreUtils.isWifiConnected(context, null);
			if (!onWifi) {
				Hotspot.hotspotLog(TAG, Log.WARN, "Not downloading profile DB: not on WiFi");
				return;
			} else if (!service.getGlobalTCAccepted()) {
				Hotspot.hotspotLog(TAG, Log.WARN, "Not downloading profile DB - we have not accepted TC's");
				return;
			} else {
				LowCostMode lcm = service.getLowCostMode();
				if(!lcm.getLoginForNonManagedDisabled()){
					if (!service.isLoggedInToWifi()) {
						Hotspot.hotspotLog(TAG, Log.WARN, "Not downloading profile DB - We have not logged into wifi");
						// Asks the service to log in, so a later attempt can pass this check.
						service.setHotspotLogin("profile download");
						return;
					}
				} else {
					Hotspot.hotspotLog(TAG, Log.INFO, "startDownloadThread - skip the login check and proceed with the download.");
				}
			}		
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				boolean onWifi;
				try {
					// The worker claims the flag itself and releases it in its own finally;
					// restore and verify get lockHeld true so they neither try to claim it again
					// nor refuse because it is set.
					if (HotspotDB.startedDownloading()) {
						try {
							String dir = getDatabaseDirectory(context);
							File f = new File(dir, DATABASE_NAME);
							
							if (!f.exists()) {
								Hotspot.hotspotLog(TAG, Log.WARN,"Attempting to restore profile DB");
								File zf = new File(dir, DATABASE_NAME + ".zip");
								if (zf.exists()) {
									restoreBackup(context, true);
	
									if (!verifyDB(context, f, true)) {
										Hotspot.hotspotLog(TAG, Log.ERROR, "Database backup corrupt");
										f.delete();
										zf.delete();
									}
								}
							}
							
							File f1 = new File(dir, DATABASE_NAME);
							if (!f1.exists()) {
								// Wi-Fi is checked again because the connection may have changed
								// since the thread was started.
								onWifi = CoreUtils.isWifiConnected(context, null);
								if (onWifi) {
									HotspotService service = HotspotService.getInstance();
									Hotspot h = service.getHotspot();									
									if(HotspotDB.downloadAndUnzipExternalDb(h, context)){
										Hotspot.hotspotLog(TAG, Log.ERROR,"download profiledb completed");										
									}else{
										Hotspot.hotspotLog(TAG, Log.ERROR,"download profiledb failed");
									}
								}
							} else {
								Hotspot.hotspotLog(TAG, "Successfully restored from backup");
							}
						} catch (Exception e) {
							Hotspot.hotspotLog(TAG, Log.ERROR, "Exception downloading profile DB: " + e.toString());
							Hotspot.hotspotLogStackTrace(TAG, e);
						} finally {
							HotspotDB.finishedDownloading();
						}
					} else {
						Hotspot.hotspotLog(TAG, Log.INFO,"Already downloading database; ignoring this request");
					}
				} catch (Throwable t) {
					Hotspot.hotspotLog(TAG, "Throwable while downloading profile DB: " + t.toString());
				} finally {
					// Pairs with the increment after start, so the service's outstanding-thread
					// count drops whether the work succeeded, failed or was skipped.
					service.decrementOutstandingThreads("HotspotDB Download");
				}
			}// run
		});// thread
		t.start();
		service.incrementOutstandingThreads("HotspotDB Download");
	}// startDownloadThread

	/**
	 * Requires the caller to hold the external flag, otherwise returns false at once. Streams the
	 * zip from the cpid URL and writes each entry to its name plus .tmp in the database directory,
	 * renaming it over the real name only when non-empty. A write or rename failure returns false
	 * and leaves entries already renamed in place. After the last entry it reports eval mode when
	 * enabled and refreshes the zip backup.
	 */
	public static boolean downloadAndUnzipExternalDb(Hotspot h,Context ctx) {
		boolean ret = false;
		String dir = getDatabaseDirectory(ctx);
		if (dir == null) {
			return ret;
		}
		
		String urlstr = constructExternalDbURL(ctx);
		InputStream in = null;
		if (!isDownloadingProfileDB()) {
			Hotspot.hotspotLog(TAG, Log.INFO,"Warning: downloadAndUnzipExternalDb called without semaphore locked");
			return ret;
		}
		
		int nr;
		try {
			URL url = new URL(urlstr);
			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setAllowUserInteraction(false);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(SOCKET_TIMEOUT_VALUE);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			
			Hotspot.hotspotLog(TAG, Log.INFO,"Executing GET request for " + url);
			Hotspot.hotspotLog(TAG, Log.INFO,"Getting response from server");
			in = urlConnection.getInputStream();
			byte[] buf = new byte[STREAM_BUFFER_SIZE];
			Hotspot.hotspotLog(TAG, Log.INFO,"Begin reading the zip stream");
			ZipInputStream zin = new ZipInputStream(in);

			while (true) {
				ZipEntry ze = zin.getNextEntry();
				if(null == ze) break;
				File tmpOutfile = new File(dir, ze.getName() + ".tmp");
				File newOutfile = new File(dir, ze.getName());
				// Entry names are resolved to canonical paths; a name such as ../x that would land
				// outside the directory aborts the whole download before anything is written for
				// it.
				if (!isInsideDirectory(dir, newOutfile) || !isInsideDirectory(dir, tmpOutfile)) {
					Hotspot.hotspotLog(TAG, Log.ERROR,"Zip entry outside database directory: " + ze.getName());
					return false;
				}
				OutputStream out = null;
				// A temp file left by an earlier run is removed first.
				if (tmpOutfile.exists()) {
					tmpOutfile.delete();
				}
				try {
					out = new FileOutputStream(tmpOutfile);
					Hotspot.hotspotLog(TAG, Log.INFO,"Begin writing to file " + tmpOutfile.getAbsolutePath());
					// ZipInputStream.read returns -1 at the end of the current entry, not of the
					// archive, so each pass copies exactly one entry.
					while ((nr = zin.read(buf)) > -1) {
						out.write(buf, 0, nr);
					}
				} catch (Throwable t) {
					Hotspot.hotspotLog(TAG, Log.ERROR,"Error writing profile db " +tmpOutfile.getAbsolutePath() + "to memory");
					if (tmpOutfile.exists()) {
						close(out);
						tmpOutfile.delete();
					}
					return false;
				} finally {
					close(out);
				}
				// Writing to a temp file and renaming keeps the existing db until a complete copy
				// exists; an empty entry leaves the old file untouched.
				if (tmpOutfile.exists() && (tmpOutfile.length() > 0)) {
					Hotspot.hotspotLog(TAG, Log.INFO,"Download successful");
					if (!tmpOutfile.renameTo(newOutfile)) {
						return false;
					}
				}
			}
			Hotspot.hotspotLog(TAG, Log.INFO,"Done writing to file");
			HotspotService service = HotspotService.getInstance();
			if(service.isEvalModeEnabled()){
				Hotspot.hotspotLog(TAG, "adding PROFILE_DB_INIT_SUCCESS to eval mode");
				EvalModeManager.processFeatureAction("PROFILE_DB_INIT_SUCCESS", null, ctx);
			}
			Hotspot.hotspotLog(TAG, Log.DEBUG,"Sync complete; backing up database");
			// backupDatabase also requires the flag, which the caller still holds here.
			backupDatabase(ctx);
			Hotspot.hotspotLog(TAG, Log.INFO,"Backup db now complete");
			ret = true;
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, Log.ERROR,"Exception: " + e.toString());
			Hotspot.hotspotLogStackTrace(TAG, e);
			ret = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				Hotspot.hotspotLog(TAG, "I/O Exception: " + e.toString());
				Hotspot.hotspotLogStackTrace(TAG, e);
				ret = false;
			}
			finally {
				Hotspot.hotspotLog(TAG, Log.INFO,"Leaving download db");
			}
		}
		return ret;
	}// downloadAndUnzipDb

	/*
	 * restoreBackup - need to restore the backup if the main DB is missing
	 */

	public static boolean restoreBackup(Context ctx) {
		// Claims the external flag for the duration of the restore.
		return restoreBackup(ctx, false);
	}

	/**
	 * Extracts the first entry of profile.db.zip into a temp file and, only when the copy
	 * finished, deletes the current db and renames the temp file to profile.db, whatever the entry
	 * was called. Without lockHeld it claims the external flag and releases it at the end; if the
	 * flag is already taken nothing happens and true is returned. A missing zip, an entry outside
	 * the directory or a failed copy give false.
	 */
	private static boolean restoreBackup(Context ctx, boolean lockHeld) {
		boolean ret = true;

		String dir = getDatabaseDirectory(ctx);
		if (dir == null) {
			return false;
		}
		
		if (lockHeld || startedDownloading()) {
			byte[] buf = new byte[STREAM_BUFFER_SIZE];
			FileInputStream backup = null;
			ZipInputStream zbackup = null;

			try {				
				File dbfile = new File(dir, DATABASE_NAME);
				File zipfile = new File(dir, DATABASE_NAME + ".zip");
				
				if (zipfile.exists()) {
					backup = new FileInputStream(zipfile);
					zbackup = new ZipInputStream(backup);
					boolean unzipped = false;
					
					ZipEntry ze = zbackup.getNextEntry();
					// The entry name is checked through its temp path, the only file written from
					// it.
					if ((ze != null) && !isInsideDirectory(dir, new File(dir, ze.getName() + ".tmp"))) {
						Hotspot.hotspotLog(TAG, Log.ERROR,"Zip entry outside database directory: " + ze.getName());
						ret = false;
					} else if (ze != null) {
						File tmpOutfile = new File(dir, ze.getName() + ".tmp");
						OutputStream out = null;

						if (tmpOutfile.exists()) {
							tmpOutfile.delete();
						}
						
						try {
							out = new FileOutputStream(tmpOutfile);
							
							Hotspot.hotspotLog(TAG, Log.INFO,"Begin writing to file " + tmpOutfile.getAbsolutePath());
							
							// Copy the file....
							int wBytes;
							while ((wBytes = zbackup.read(buf)) > -1) {
								out.write(buf, 0, wBytes);
							}
							
							unzipped = true;
						} catch (IOException e) {
							Hotspot.hotspotLog(TAG, Log.ERROR,"Error writing profile db " + tmpOutfile.getAbsolutePath() + "to memory");
							ret = false;
						} finally {
							close(out);
						}

						// The old db is deleted only after a complete copy, so a failed extraction
						// leaves it in place.
						if (unzipped) {
							if (dbfile.exists()) {
								dbfile.delete();
							}
							tmpOutfile.renameTo(dbfile);
						}
					}
				} else {
					ret = false;
				}

			} catch (Exception e) {
				Hotspot.hotspotLogStackTrace(TAG, e);
				ret = false;
			} finally {
				close(zbackup);
				close(backup);
				Hotspot.hotspotLog(TAG, Log.INFO,"Restore complete");
				// When the caller holds the flag, releasing it stays the caller's job.
				if (!lockHeld) {
					finishedDownloading();
				}
			}
		}

		return ret;
	}

	/**
	 * Compares canonical paths, so links and .. segments are resolved first. Example: dir
	 * /x/databases and file /x/databases/../p.db resolve to /x/p.db, which does not start with
	 * /x/databases/, giving false. The appended separator keeps a sibling such as
	 * /x/databases2/p.db from passing.
	 */
	private static boolean isInsideDirectory(String dir, File file) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Null-tolerant close that logs instead of throwing, so cleanup in finally blocks cannot
	 * replace the result already computed.
	 */
	private static void close(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Failed to close: " + stream.toString());
		}
	}

	/**
	 * Zips the current external db into profile.db.zip as one entry named profile.db, the layout
	 * restoreBackup reads back. Requires the external flag and returns false without it or on any
	 * failure.
	 */
	private static boolean backupDatabase(Context ctx) {
		boolean ret = false;
		String dir = getDatabaseDirectory(ctx);
		if (dir == null) {
			return ret;
		}
		
		if (!isDownloadingProfileDB()) {
			Hotspot.hotspotLog(TAG, "Backup called without lock; aborting" );
			return false;
		}
		
		// Profile writes made through this class's write methods wait here until the copy is
		// finished.
		synchronized (backupLock) {
			FileInputStream dbin = null;
			FileOutputStream out = null;
			ZipOutputStream zout = null;
			BufferedInputStream entryInput = null;

			try {
				File dbfile = new File(dir, DATABASE_NAME);
				File zipfile = new File(dir, DATABASE_NAME + ".zip");
				out = new FileOutputStream(zipfile);
				BufferedOutputStream bos = new BufferedOutputStream(out);
				zout = new ZipOutputStream(bos);
	
				byte[] data = new byte[STREAM_BUFFER_SIZE];
				// read the db file through a buffered stream
				dbin = new FileInputStream(dbfile);
				entryInput = new BufferedInputStream(dbin, STREAM_BUFFER_SIZE);
	
				// create a new zip entry
				ZipEntry entry = new ZipEntry(DATABASE_NAME);
				zout.putNextEntry(entry);
	
				// now write the content of the file to the ZipOutputStream
				int count;
				while ((count = entryInput.read(data, 0, STREAM_BUFFER_SIZE)) != -1) {
					zout.write(data, 0, count);
				}
				ret = true;
			} catch (Exception e) {
				Hotspot.hotspotLogStackTrace(TAG, e);
			} finally {
				close(entryInput);
				close(dbin);
				// Closing zout finishes the entry and writes the zip's central directory; closing
				// out afterwards is a no-op.
				close(zout);
				close(out);
				
				Hotspot.hotspotLog(TAG, Log.INFO,"Backup complete");
			}
		}

		return ret;
	}

	/**
	 * Try-lock for the internal download, used like startedDownloading.
	 */
	private static boolean startedDownloadingInternal() {
		return internalSemaphore.compareAndSet(false, true);
	}
	
	private static void finishedDownloadingInternal() {
		internalSemaphore.set(false);
	}
	
	/**
	 * Downloads the regional zip into profile.db.tmp beside the internal db and renames it over
	 * profile.db. Returns the last-modified value, which handleInternalDbUpdate stores as the
	 * installed db date, or null when the flag is taken, the output cannot be opened, the header
	 * is missing or anything fails; after a failure the temp file is deleted.
	 */
	private static String downloadInternalDb(Context ctx) {
		String lastModifiedHeader = null;
		String profileServer = ctx.getString(R.string.ds_profile_endpoint);
		String urlstr = null;
		File outFile = ctx.getDatabasePath(DATABASE_NAME+".tmp");
		
		if (outFile == null) {
			return lastModifiedHeader;
		}
		String regionalProfile = ctx.getString(R.string.ds_regional_profile_selector);
		urlstr = "https://"+profileServer+"/0/"+regionalProfile+DATABASE_NAME+".zip?uuid="+
			HotspotService.getInstance().getHotspot().hotspotUuid();

		Hotspot.hotspotLog(TAG, "Checking " + urlstr);
		OutputStream out;
		
		InputStream in = null;
		ZipInputStream zin = null;

		if (startedDownloadingInternal()) {
			try {
				out = new BufferedOutputStream(new FileOutputStream(outFile));
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception opening output stream: " + e);
				finishedDownloadingInternal();
				return null;
			}
			try {				
				URL url = new URL(urlstr);
				HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setAllowUserInteraction(false);
				urlConnection.setInstanceFollowRedirects(true);
				urlConnection.setConnectTimeout(5000);
				urlConnection.setReadTimeout(SOCKET_TIMEOUT_VALUE);
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoInput(true);
				
				Hotspot.hotspotLog(TAG, Log.INFO,"Executing GET request for " + url);
				// Reading a header sends the request; without last-modified the body is never read
				// and the internal db is not replaced.
				lastModifiedHeader = urlConnection.getHeaderField("last-modified");
				if (lastModifiedHeader != null) {
					Hotspot.hotspotLog(TAG, Log.INFO,"Getting response from server");
					in = urlConnection.getInputStream();
					zin = new ZipInputStream(in);
					byte[] buf = new byte[STREAM_BUFFER_SIZE];
					// Only the first entry is copied, as in doInitialDbSetup.
					zin.getNextEntry();
					Hotspot.hotspotLog(TAG, "Begin writing to file");
					int nr;
					while ((nr = zin.read(buf)) > -1) {
						out.write(buf, 0, nr);
					}
					Hotspot.hotspotLog(TAG, "Done writing to file");
					// The stream is closed before the rename so every buffered byte is in the
					// file; out = null keeps the finally block from closing it again.
					close(out);
					out = null;
					File dbFile = ctx.getDatabasePath(DATABASE_NAME);
					outFile.renameTo(dbFile);
				} else {
					Hotspot.hotspotLog(TAG, "No last-modified header in request - assume it failed");
				}
			} catch (Throwable t) {
				lastModifiedHeader = null;
				outFile.delete();
				Hotspot.hotspotLog(TAG, "Throwable in downloadInternalDb "
						+ t);
			} finally {
				close(out);
				close(zin);
				close(in);
				finishedDownloadingInternal();
			}
		} else {
			Hotspot.hotspotLog(TAG, "Already downloading internal database; ignoring this request");
		}
		return lastModifiedHeader;
	}

	/**
	 * Uses the timestamp of the classes.dex entry in the installed APK as the build time, in ms
	 * since the epoch; 0 if it cannot be read.
	 */
	private static long getBuildDate(Context context) {
		long buildDate = 0;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), 0);
			ZipFile zf = new ZipFile(ai.sourceDir);
			try {
				ZipEntry ze = zf.getEntry("classes.dex");
				buildDate = ze.getTime();
			} finally {
				zf.close();
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception in getBuildDate: " + e);
		}
		return buildDate;
	}

	/**
	 * Compares the server's last-modified date with the stored date of the installed internal db,
	 * or with the APK build time when no date is stored yet. The check time is recorded only when
	 * the HEAD request returned a date and both dates parsed; otherwise false is returned and the
	 * time is left unchanged.
	 */
	private static boolean isNewInternalDbAvailable(Context ctx) {
		boolean ret = false;
		SharedPreferences sp = ctx.getSharedPreferences(SETTINGS_BUNDLE, 0);
		String _curDate = sp.getString(SETTINGS_INTERNAL_DB_DATE, null);
		Date curDate = null;
		// HTTP date layout, parsed with the US locale so day and month names match whatever the
		// device language is.
		SimpleDateFormat format = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		if (_curDate == null) {
			// Use the build file date (already in milliseconds)
			curDate = new Date(getBuildDate(ctx));
		}
		String _newDate = getProfileDbLastModifiedDate(ctx);
		if (_newDate != null) {
			Date newDate;
			try {
				if (_curDate != null) {
					curDate = format.parse(_curDate);
				}
				newDate = format.parse(_newDate);
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "Exception parsing date: " + e);
				return ret;
			}
			Calendar c = Calendar.getInstance();
			SharedPreferences.Editor spe = sp.edit();
			spe.putLong(SETTINGS_LAST_CHECK_DATE, c.getTimeInMillis());
			spe.commit();
			if (newDate.after(curDate)) {
				ret = true; // Got a newer one, download it later.
			}
		}
		return ret;
	}

	/**
	 * True when no check has been recorded yet or when the interval, in minutes, has passed since
	 * the last one. Example with the default 10080: 10080 * 60 * 1000 = 604,800,000 ms, so a check
	 * recorded at time T allows the next one from T + 604,800,000.
	 */
	private static boolean isUpdatedInternalDbCheckNeeded(Context ctx) {
		boolean ret = true;
		SharedPreferences sp = ctx.getSharedPreferences(SETTINGS_BUNDLE, 0);
		long lastCheckTime = sp.getLong(SETTINGS_LAST_CHECK_DATE, 0);
		if (lastCheckTime != 0) {
			int checkInterval = sp.getInt(SETTINGS_UPDATE_CHECK_INTERVAL,
					10080); /* 1 week in minutes */
			Calendar c = Calendar.getInstance();
			long timeNow = c.getTimeInMillis();
			if (timeNow >= (lastCheckTime + (checkInterval * 60 * 1000))) {
				Hotspot.hotspotLog(TAG, "Internal DB check interval expired, check now");
			} else {
				ret = false; // Interval not expired
			}
		}
		return ret;
	}

	/*
	 * Reads the update check period (in minutes) from the __update table,
	 * -1 if it is not available.
	 */
	private int getDbUpdateCheckInterval() {
		// Reads period from the first row of __update; any failure, such as a db without that
		// table, gives -1.
		Cursor c = null;
		int interval = -1;

		try {
			String[] cols = { "period" };
			c = mDB.query("__update", cols, null, null, null, null, null, null);

			if (c.getCount() > 0 && c.moveToFirst()) {
				interval = c.getInt(c.getColumnIndex("period"));
			}
		} catch (Exception e) {
			// If this failed, we might be running against an old db
			// no worries
			interval = -1;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return interval;
	}
	
	/* Checks if external storage is available for read and write */
	private final static Boolean isExternalWritableStorageAvailable() {
	    // True only for MEDIA_MOUNTED; read-only media and every other state give false.
	    String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        return false;
	    } else {
	        return false;
	    }
	}

	/**
	 * Runs the internal refresh chain only when the external db is enabled: interval passed, then
	 * server copy newer, then download. The stored date changes only after a successful download,
	 * so after a failure the next check once the interval passes finds the server copy newer
	 * again.
	 */
	public static boolean handleInternalDbUpdate(Context ctx) {
		boolean ret = false;
		if (externalDbEnabled(ctx)) {
			if (isUpdatedInternalDbCheckNeeded(ctx)) {
				if (isNewInternalDbAvailable(ctx)) {
					String dbDate = downloadInternalDb(ctx);
					if (dbDate == null) {
						Hotspot.hotspotLog(TAG, "Internal DB download failed");
					} else {
						SharedPreferences sp = ctx.getSharedPreferences(
								SETTINGS_BUNDLE, 0);
						SharedPreferences.Editor spe = sp.edit();
						spe.putString(SETTINGS_INTERNAL_DB_DATE, dbDate);
						spe.commit();

						Hotspot.hotspotLog(TAG, "internal DB updated: " + dbDate);
						ret = true;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Downloads in the calling thread only when storage is writable, the feature is enabled, no
	 * valid external db exists and at least a tenth of the volume is free. The availability check
	 * can itself start a background download, in which case the flag may already be taken below
	 * and this call returns false.
	 */
	public static boolean handleExternalDbSetup(Hotspot hotspot, Context context) {
		boolean ret = false;

		if (!isExternalWritableStorageAvailable()) {
			Hotspot.hotspotLog(TAG, "External storage not available");
		} else if (!externalDbEnabled(context)) {
			Hotspot.hotspotLog(TAG, "External DB handleExternalDbSetup aborting, External DB not enabled");
		} else if (isExternalDbAvailable(context)) {
			Hotspot.hotspotLog(TAG, "External DB handleExternalDbSetup aborting, External DB is already available");
		} else if (!isExternalSpaceAvailable(context, 0)) {
			Hotspot.hotspotLog(TAG, "External DB handleExternalDbSetup aborting, No Space Available");
		} else {		
			// The flag is released in finally, also when the download throws.
			if (startedDownloading()) {
				try {
					ret = downloadAndUnzipExternalDb(hotspot, context);
				} catch (Exception e) {
					Hotspot.hotspotLog(TAG, "Exception downloading database: " + e.toString());
					Hotspot.hotspotLogStackTrace(TAG,e);
				} finally {
					finishedDownloading();
				}
			} else {
				Hotspot.hotspotLog(TAG, "Already downloading the database");
			}
		}

		return ret;
	}
	
	public static boolean deleteExternalDb(Context ctx){
		return deleteExternalDb(ctx, false);
	}
	
	/**
	 * Deletes the external db, and the zip backup when deleteZip is true, while holding the
	 * external flag so no download, restore or backup touches the files at the same time. If the
	 * flag is taken nothing is deleted and false is returned; early returns inside the try still
	 * release the flag through finally.
	 */
	public static boolean deleteExternalDb(Context ctx, boolean deleteZip){
		boolean ret = false;
		Hotspot.hotspotLog(TAG, "deleteExternalDb called");
		if (startedDownloading()) {
			try {
				if (!isExternalWritableStorageAvailable()) {
					Hotspot.hotspotLog(TAG, "External storage not available");
					return ret;
				}
				String dir = getDatabaseDirectory(ctx);
				if (dir == null) {
					return ret;
				}
				File extDbFile = new File(dir, DATABASE_NAME);
				extDbFile.mkdirs();
				extDbFile.delete();
				Hotspot.hotspotLog(TAG,"deleteExternalDb deleted: " + extDbFile.getAbsolutePath());
				if (deleteZip) {
					File zipFile = new File(dir, DATABASE_NAME + ".zip");
					zipFile.delete();
					Hotspot.hotspotLog(TAG,"deleteExternalDb ZIP file deleted: " + zipFile.getAbsolutePath());
				}
				ret = true;
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG, "deleteExternalDb exception: " + e);
			} finally {
				finishedDownloading();
			}
		} else {
			Hotspot.hotspotLog(TAG, "deleteExternalDb called while download in progress");
		}
		return ret;
	}

	/**
	 * First row with a non-zero cpid, or -1 when none is found or the query fails. With no ORDER
	 * BY the row SQLite returns first decides, and the wildcard row's cpid -1 also passes the
	 * filter.
	 */
	public int getExternalDbCpid() {
		Cursor cur = null;
		int cpid = -1;

		try {
			String[] cols = { "cpid" };
			String sel = "cpid!=0";
			cur = mDB.query(DATABASE_TABLE, cols, sel, null, null, null, null, "1");

			if ((cur != null) && (cur.getCount() > 0) && cur.moveToFirst()) {
				cpid = cur.getInt(cur.getColumnIndex("cpid"));
			}
		} catch (Exception e) {
			cpid = -1;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return cpid;
	}
	
	private static String constructExternalDbURL(Context ctx){
		// The download path uses the integer policy value ewfn-cpid, so external downloads are per
		// cpid, while the internal db uses /0/ plus the regional selector.
		int cpid = new HotspotPolicy(ctx).getValueInteger("ewfn-cpid");
		String profileServer = ctx.getString(R.string.ds_profile_endpoint);
		String urlstr = "https://"+profileServer+"/"+cpid+"/profile.db.zip"+
		 				"?uuid="+HotspotService.getInstance().getHotspot().hotspotUuid();
		return urlstr;
	}

	/*
	 * returns a time in milliseconds since the epoch (midnight Jan 1, 1970)
	 * if it fails return -1
	 */
	public static long getExternalDbLastModifiedTimestampFromCloud(Context ctx) {
		// Returns -1 for a non-2xx status, a Content-Type other than exactly application/zip, a
		// missing Last-Modified header, a parse failure or any exception.
		long rv = -1;
		String urlStr = constructExternalDbURL(ctx);

		try {
			Hotspot.hotspotLog(TAG, Log.INFO,String.format("getExternalDbLastModifiedTimestampFromCloud() - checking %s", urlStr));
        	URL url = new URL(urlStr);
            int result = -1;
            HttpURLConnection openCon = (HttpURLConnection) url.openConnection();
            try {
            	openCon.setAllowUserInteraction(false);
            	// Redirects are not followed, so a 3xx answer fails the status check below.
            	openCon.setInstanceFollowRedirects(false);
            	openCon.setRequestMethod("HEAD");
            	openCon.setRequestProperty("User-Agent", Hotspot.userAgent());
                result = openCon.getResponseCode();
                if (result < 200 || result >= 300) {
                	return rv;
                }
        
                String contentType = openCon.getHeaderField("Content-Type");
                if (contentType == null || !contentType.equals("application/zip")) {
                	return rv;
                }
                
                String lastModifiedHeader = openCon.getHeaderField("Last-Modified");
                if (lastModifiedHeader != null) {
                	try {
                		Hotspot.hotspotLog(TAG, Log.INFO,String.format("getExternalDbLastModifiedTimestampFromCloud() - last modified: %s",lastModifiedHeader));

                		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                		Date d = format.parse(lastModifiedHeader);
                		rv = d.getTime();
                	} catch (Exception e) {
                		Hotspot.hotspotLog(TAG, Log.ERROR,"getExternalDbLastModifiedTimestampFromCloud() - Exception parsing date: " + e);
                	}
                }
            } finally {
                // disconnect runs in finally, also after the early returns.
                openCon.disconnect();
            }
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, Log.ERROR,"getExternalDbLastModifiedTimestampFromCloud() - exception: " + e);
			Hotspot.hotspotLogStackTrace(TAG, e);
		}
		return rv;
	}
}
