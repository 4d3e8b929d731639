/*
 * Keeps encryption profiles, each an SSID, a BSSID and a key, in a one-table SQLite database
 * stored either in the app's private database path or under external storage. A caller opens it
 * with dbOpen (or openInternal/openExternal), which caches one helper and one database handle
 * until dbClose clears both. updateEncProfile writes rows in transactions of at most 1024
 * statements, and the getEncProfile lookups read the newest matching row by descending id. Lookup
 * exceptions set a sticky error flag that errors() reports and clearErrors() resets, and the
 * public methods that read or change the fields synchronize on the instance.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

public class EncProfileDB {

  private static final String TAG = "EncProfileDB";

  /**
   * Rows per transaction in updateEncProfile; a batch that fills exactly this many rows tells the
   * loop there may be more to write.
   */
  private static final int MAX_TRANSACTION_STATEMENTS = 1024;
  private static final String DATABASE_NAME = "encprofile.db";
  private static final int DATABASE_VERSION = 1;

  private static final String PROFILE_ENC_TABLE = "profile_enc";
  private static final String PROFILE_ENC_IDX_SSID_BSSID = "profile_enc_idx_ssid_bssid";
  private static final String PROFILE_ENC_IDX_BSSID = "profile_enc_idx_bssid";

  /**
   * Sticky flag set only when a getEncProfile lookup throws; writes never touch it, and it stays
   * set until clearErrors().
   */
  private boolean mErrors = false;
  /**
   * Cached handle and its helper; the open methods reuse them while they are non-null, and dbClose
   * resets both to null.
   */
  private SQLiteDatabase mDB = null;
  private DBHelper mDBHelper = null;

  private Context mContext = null;
  /**
   * Makes dbOpen choose openExternal over openInternal; the constructor sets it false.
   */
  private boolean mExternalDbEnabled = false;

  private boolean mUsingExternal = false;

  public EncProfileDB(Context context) {
    mContext = context;
    mExternalDbEnabled = false;
  }

  /**
   * Prefers the app-specific external directory and otherwise falls back to a "ixvirio" folder
   * under shared external storage. The mkdirs result is not checked, so the returned path may not
   * exist.
   */
  private static String getExternalStorageDirectory(Context context) {
    String path = null;
    File file = null;

    try {
      file = context.getExternalFilesDir(null);
      if (file != null) {
        return file.getAbsolutePath();
      }
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, 6,
                         "getExternalStorageDirectory() - getExternalFilesDir() failed: " +
                         ex.toString());
    }

    // fallback to the shared external storage directory
    try {
      file = Environment.getExternalStorageDirectory();
      if ((file == null) || (file.getAbsolutePath() == null)) {
        return null;
      }
      path = file.getAbsolutePath() + "/ixvirio";

      file = new File(path);
      if (file != null && (!file.exists())) {
        Hotspot.hotspotLog(TAG, 4,
                           "getExternalStorageDirectory() - creating " + path);
        file.mkdirs(); // XXX - what error checking should we do?
      }
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, 6,
                         "getExternalStorageDirectory() - Fallback failed: " + ex.toString());
      path = null;
    }

    return path;
  }

  /**
   * Builds "<external dir>/databases" and creates the folder if it is missing; returns null only
   * when no external directory could be found.
   */
  private static String getDatabaseDirectory(Context context) {
    String path = null;
    File file = null;

    path = getExternalStorageDirectory(context);
    if (path == null) {
      return null;
    }
    path += "/databases";

    file = new File(path);
    if (file != null && (!file.exists())) {
      Hotspot.hotspotLog(TAG, 4,
                         "getDatabaseDirectory() - creating " + path);
      file.mkdirs(); // XXX - what error checking should we do?
    }

    return path;
  }


  /**
   * Needs storage mounted read-write and a resolvable directory; the directory lookup also creates
   * the folders, so this check has a side effect on disk.
   */
  public static boolean isExternalDbAvailable(Context context) {
    String dbPath = null;

    if (!isExternalWritableStorageAvailable()) {
      Hotspot.hotspotLog(TAG, 5,
                         "isExternalDbAvailable() - External storage not available.");
      return false;
    }

    dbPath = getDatabaseDirectory(context);
    if (dbPath == null) {
      Hotspot.hotspotLog(TAG, 5,
                         "isExternalDbAvailable() - can't get db directory.");
      return false;
    }

    return true;
  }

  /**
   * Only MEDIA_MOUNTED counts; read-only, removed, unmounted or any other state gives false.
   */
  private static boolean isExternalWritableStorageAvailable() {
    boolean isAvail = false;
    String states = Environment.getExternalStorageState();

    if (Environment.MEDIA_MOUNTED.equals(states)) {
      isAvail = true;
    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(states)) {
      // read only mode.
      isAvail = false;
    }

    return isAvail;
  }

  /**
   * Because id is the only unique column and is never bound, the REPLACE clause finds no conflict,
   * so each execution appends a row; the lookups rely on ordering by id DESC to read the newest
   * one.
   */
  private SQLiteStatement createSetEncProfileSqlStatement(SQLiteDatabase db) {
    return db.compileStatement(
           String.format("INSERT OR REPLACE INTO %s (ssid, bssid, key) VALUES (?, ?, ?)",
                         PROFILE_ENC_TABLE));
  }

  /**
   * Rebinds all three parameters on the shared statement each call, so no value carries over from
   * the previous row; any exception while binding or executing is logged and turned into false.
   */
  private boolean setEncProfile(SQLiteStatement setEncProfileStmt,
                                final String ssid, final String bssid, final String key) {
    boolean result = true;
    try {
      setEncProfileStmt.bindString(1, ssid);
      setEncProfileStmt.bindString(2, bssid);
      setEncProfileStmt.bindString(3, key);
      setEncProfileStmt.execute();
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, 6,
      "Exception in setEncProfile " + ex);
      Hotspot.hotspotLogStackTrace(TAG, ex);
      result = false;
      return result;
    }
    return result;
  }

  /**
   * Writes up to maxUpdatesPerTransaction rows from the shared iterator and returns how many, or
   * -1 at the first failure. The count is tested before hasNext/next, so a full batch never
   * consumes an extra element and the next batch starts at the right one.
   */
  private int updateEncProfile(SQLiteStatement setEncProfileStmt, int maxUpdatesPerTransaction,
                               Iterator<HotspotEncProfile> updatesIt) {
    int count = 0;
    HotspotEncProfile hep;
    boolean shouldContinue = true;

    while (shouldContinue && (count < maxUpdatesPerTransaction) && updatesIt.hasNext()) {
      hep = updatesIt.next();
      if (!setEncProfile(setEncProfileStmt, hep.getSsid(), hep.getBssid(), hep.getKey())) {
        shouldContinue = false;
        count = -1;
      } else {
        count++;
      }
    }

    return count;
  }

  /**
   * Closes the handle before its helper and nulls both, so the next open builds a fresh helper and
   * may use a different path; exceptions are only logged.
   */
  public synchronized void dbClose() {
    try {
      Hotspot.hotspotLog(TAG, 4,
      "Closing EncProfile DB");

      if (mDB != null) {
        mDB.close();
        mDB = null;
      }

      if (mDBHelper != null) {
        mDBHelper.close();
        mDBHelper = null;
      }
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, 6,
                         "Exception in dbClose: " + ex);
    }

    return;
  }

  public synchronized boolean dbOpen() {
    return dbOpen(false);
  }

  /**
   * Whichever open method runs first fixes the helper's path; while that helper exists, the other
   * open method reuses it rather than switching files.
   */
  public synchronized boolean dbOpen(boolean readOnly) {
    boolean result = false;

    if (mExternalDbEnabled) {
      result = openExternal(readOnly);
    } else {
      result = openInternal(readOnly);
    }
    return result;
  }

  /**
   * Returns false at once when external storage is not writable. With a helper already present the
   * path step is skipped, and with mDB already set readOnly is ignored and the existing handle is
   * kept.
   */
  public synchronized boolean openExternal(boolean readOnly) {
    boolean result = false;
    if (isExternalDbAvailable(mContext)) {
      try {
        if (mDBHelper == null) {
          String path = getDatabaseDirectory(mContext);
          if (path == null) {
            return result;
          }
          File file = new File(path);
          if (file == null) {
            Hotspot.hotspotLog(TAG, 5,
                               "openExternal() - unable to find enc db file path.");
            return result;
          }

          StringBuilder sb = new StringBuilder(256);
          sb.append(file.getPath());
          sb.append('/');
          sb.append(DATABASE_NAME);
          mDBHelper = new DBHelper(mContext, sb.toString());
        }
        if (mDB == null) {
          if (readOnly) {
            mDB = mDBHelper.getReadableDatabase();
          } else {
            mDB = mDBHelper.getWritableDatabase();
          }

          if (mDB == null) {
            Hotspot.hotspotLog(TAG, 5,
                               "openExternal() - failed");
            return result;
          }
        }
      } catch (Exception ex) {
        Hotspot.hotspotLog(TAG, "openExternal() - unable to open the db: " + ex);
        return result;
      }
      Hotspot.hotspotLog(TAG, 4,
                         "openExternal() - success");
      result = true;
    }

    return result;
  }

  public synchronized boolean openInternal(boolean readOnly) {
    boolean result = false;

    try {
      if (mDBHelper == null) {
        // getDatabasePath resolves the app's private database file, and the helper receives this
        // full path rather than a bare name.
        File file = mContext.getDatabasePath(DATABASE_NAME);
        if (file == null) {
          Hotspot.hotspotLog(TAG, 5,
                             "openInternal() - unable to find enc db file path.");
          return result;
        }
        mDBHelper = new DBHelper(mContext, file.getPath());
      }
      // A handle from an earlier call is kept as is, so asking for writable access after a
      // read-only open does not reopen it.
      if (mDB == null) {
        if (readOnly) {
          mDB = mDBHelper.getReadableDatabase();
        } else {
          mDB = mDBHelper.getWritableDatabase();
        }
        if (mDB == null) {
          Hotspot.hotspotLog(TAG, 5,
                             "openInternal() - failed");
          return result;
        }
      }
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, "openInternal() - unable to open the db: " + ex);
      return result;
    }
    Hotspot.hotspotLog(TAG, 4,
                       "openInternal() - success");
    result = true;

    return result;
  }


  public synchronized boolean errors() {
    return mErrors;
  }

  public synchronized void clearErrors() {
    mErrors = false;
  }

  /**
   * Returns true for null or empty input without touching the database; otherwise it needs an open
   * database with no transaction in progress, since each batch begins and ends its own
   * transaction.
   */
  public synchronized boolean updateEncProfile(
                    Collection <HotspotEncProfile> encProfileUpdates) {
    SQLiteStatement setEncProfileStmt = null;
    boolean result = false;

    if (encProfileUpdates == null || encProfileUpdates.isEmpty()) {
      result = true;
      return result;
    }

    if (!isOpen() || inTransaction()) {
      Hotspot.hotspotLog(TAG, 6,
                         "updateEncProfile(): db not in good state.  Needs to be open and not in a transaction.");
      return result;
    }

    int totalUpdateCount = 0;
    // Seeding with the batch size makes the loop run at least once. Example: 2500 updates run as
    // batches of 1024, 1024 and 452, and the short batch ends the loop; exactly 2048 updates add a
    // third, empty transaction that returns 0 and ends it.
    int result_count = MAX_TRANSACTION_STATEMENTS;
    Iterator<HotspotEncProfile> encProfileUpdatesIt =
                                encProfileUpdates.iterator();

    // apply the updates in batches, one transaction per batch
    while (result_count == MAX_TRANSACTION_STATEMENTS) {
      transStart();
      try {
        setEncProfileStmt = createSetEncProfileSqlStatement(mDB);
        result_count = updateEncProfile(setEncProfileStmt,
                                             MAX_TRANSACTION_STATEMENTS,
                                             encProfileUpdatesIt);
        if (result_count == -1) {
          Hotspot.hotspotLog(TAG, 6,
                             "updateEncProfile() - update failed.");
          // Returning here skips transSuccessful, so the endTransaction in the finally block rolls
          // back this batch only; batches committed earlier stay written while the method reports
          // false.
          return result;
        }

        totalUpdateCount += result_count;
        // Closed and nulled before committing so the finally block does not close it a second
        // time.
        setEncProfileStmt.close();
        setEncProfileStmt = null;
        transSuccessful();

      } finally {
        if (setEncProfileStmt != null) {
          setEncProfileStmt.close();
        }
        transEnd();
      }
    }

    // Compares the rows actually written with size(); if the iterator yields a different count
    // than size(), the method reports false even though its batches were committed.
    int expectedUpdateCount = encProfileUpdates.size();
    if (totalUpdateCount != expectedUpdateCount) {
      Hotspot.hotspotLog(TAG, 5,
                         String.format("updateEncProfile() - applied %d out of %d updates.",
                                       totalUpdateCount, expectedUpdateCount));
      return result;
    }

    return true;
  }

  /**
   * Matches on getHexSsid(), so rows must be stored with the SSID in that same form to be found; a
   * null ssid argument fails here, before the null checks of the overload.
   */
  public HotspotEncProfile getEncProfile(final SSID ssid) {
    return getEncProfile(ssid.getHexSsid(),ssid.getBssid());
  }
  /**
   * Returns the key from the newest row for this exact SSID and BSSID pair, or null when nothing
   * matches, when no handle exists or an argument is null, or when the query throws, which also
   * sets mErrors.
   */
  public synchronized HotspotEncProfile getEncProfile(final String ssid, final String bssid) {
    String ssidstr = null;
    String bssidstr = null;
    String[] fields = null;
    Cursor cur = null;
    HotspotEncProfile result = null;

    // Only checks that a handle exists, not that it is still open; a failure inside the query is
    // caught below and recorded as an error.
    if ((mDB == null) || (ssid == null) || (bssid == null)) {
      Hotspot.hotspotLog(TAG, 6,
                         "getEncProfile(): null due to BAD PARAMETER");
      return result;
    }

    ssidstr = ssid;
    bssidstr = bssid;
    Hotspot.hotspotLog(TAG, 4,
                       "getEncProfile(): " + ssidstr + ", " +  bssidstr);

    try {
      fields = new String[]{"key"};
      cur = mDB.query(PROFILE_ENC_TABLE, fields,
                      "ssid = ? and bssid = ?",
                      new String[]{ssidstr, bssidstr}, null, null, "id DESC", null);

      if ((cur != null) && (cur.getCount() > 0) && cur.moveToFirst()) {
        result = new HotspotEncProfile(ssidstr, bssidstr, cur.getString(cur.getColumnIndex("key")));
      } else {
        if (cur != null) {
          cur.close();
          // Nulling after the early close keeps the finally block from closing the cursor twice.
          cur = null;
        }
      }

    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, 6,
                         "Exception in getEncProfile(): " + ex);
      Hotspot.hotspotLogStackTrace(TAG, ex);
      result = null;
      mErrors = true;
    } finally {
      if (cur != null) {
        cur.close();
        cur = null;
      }
    }

    return result;
  }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  // getEncProfile(String bssid)
  // Looks up a profile by BSSID alone and returns the first match.
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  public synchronized HotspotEncProfile getEncProfile(final String bssid) {
    String bssidstr = null;
    String[] fields = null;
    Cursor cur = null;
    HotspotEncProfile result = null;

    // Same null handling as the two-column lookup; here the returned SSID comes from the row
    // rather than from the caller.
    if ((mDB == null) || (bssid == null)) {
      Hotspot.hotspotLog(TAG, 6,
                         "getEncProfile(): null due to BAD PARAMETER");
      return result;
    }

    bssidstr = bssid;
    Hotspot.hotspotLog(TAG, 4,
                       "getEncProfile(): " + bssidstr);

    try {
      fields = new String[]{"key","ssid"};
      // The newest row comes first, so a key written again replaces the old one, and when several
      // SSIDs share this BSSID the one written last is read.
      cur = mDB.query(PROFILE_ENC_TABLE, fields, 
			         "bssid = ?",
			         new String[]{bssidstr}, null, null, "id DESC", null); 

      if ((cur != null) && (cur.getCount() > 0) && cur.moveToFirst()) {
        result = new HotspotEncProfile(cur.getString(cur.getColumnIndex("ssid")), bssidstr,
				       cur.getString(cur.getColumnIndex("key")));
      } else {
        if (cur != null) {
          cur.close();
          cur = null;
        }
      }

    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, 6,
                         "Exception in getEncProfile(): " + ex);
      Hotspot.hotspotLogStackTrace(TAG, ex);
      result = null;
      mErrors = true;
    } finally {
      if (cur != null) {
        cur.close();
        cur = null;
      }
    }

    return result;
  }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  // DB Management
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  public synchronized boolean isOpen() {
    // False both before the first open and after dbClose, since dbClose nulls the handle.
    return (mDB != null && mDB.isOpen());
  }

  /**
   * Exceptions, such as one from a null handle, are logged and swallowed, so callers cannot tell
   * whether a transaction began; updateEncProfile checks isOpen first.
   */
  public synchronized void transStart() {
    try {
      mDB.beginTransaction();
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, "Exception in transStart: " + ex);
    }
  }

  /**
   * Ending without a preceding transSuccessful rolls the transaction back.
   */
  public synchronized void transEnd() {
    try {
      mDB.endTransaction();
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, "Exception in transEnd: " + ex);
    }
  }

  public synchronized void transSuccessful() {
    try {
      mDB.setTransactionSuccessful();
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, "Exception in transSuccessful: " + ex);
    }
  }

  /**
   * Reports false when the call throws, for example when there is no handle.
   */
  public synchronized boolean inTransaction() {
    boolean result = false;

    try {
      result = mDB.inTransaction();
    } catch (Exception ex) {
      Hotspot.hotspotLog(TAG, "Exception in inTransaction: " + ex);
    }

    return result;
  }


  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////
  // Private Helper methods
  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  private static class DBHelper extends SQLiteOpenHelper {

    /**
     * The path is passed as the helper's database name, so the file is opened at that exact
     * location; no cursor factory is used.
     */
    DBHelper(Context context, String dbPath) {
      super(context, dbPath, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      Hotspot.hotspotLog(TAG, 4,
                         "Creating database.");
      db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (" +
                               "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                               "ssid VARCHAR(64), " +
                               "bssid CHAR(12), " +
                               "key VARCHAR(255)" +
                               ");" , PROFILE_ENC_TABLE));
      db.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(ssid, bssid);",
                                PROFILE_ENC_IDX_SSID_BSSID, PROFILE_ENC_TABLE));
      db.execSQL(String.format("CREATE INDEX IF NOT EXISTS %s ON %s(bssid);",
                                PROFILE_ENC_IDX_BSSID, PROFILE_ENC_TABLE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
      Hotspot.hotspotLog(TAG, 4,
                         "Upgrading database from version " + oldVersion +
                         " to " + newVersion + ", which will destroy all old data");
      database.execSQL(String.format("DROP TABLE IF EXISTS %s", PROFILE_ENC_TABLE));
      onCreate(database);
    }
  }
}
