/*
 * Keeps a SQLite record of Wi-Fi access points seen in scans, keyed by SSID string and colon-free
 * BSSID, plus a per-AP metadata table of scores, shade and peak data rates. update() is the main
 * write path: it upserts rows from a scan batch, prunes aged-out rows, lifts expired blacklisting,
 * refreshes the managed classification and may clear the T&C state. getActive(), entry() and the
 * isInScanList and isBlacklisted queries read the result back as ScanEntry objects or flags.
 * Policy limits are cached in static fields shared by all instances and refreshed through
 * policyUpdated(). Scan timestamps and first_seen are epoch microseconds, while blacklist expiry,
 * last_connect, updated and the score and shade times are milliseconds.
 */
package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.SystemClock;

import com.ixvirio.hotspot.actions.HotspotConnectivityActions;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Object that manages the state of the Hotspot's scan list. Interactions with
 * the scan list occur on multiple threads, so this class is internally thread
 * safe.
 */
public class ScanList {

	private static final String TAG = "ScanList";

	// SQL tables names
	private static final String ScanListTable = "scanlist";
	private static final String MetaDataTable = "metadata";

	// SQL table columns
	private static final String ColumnSsid = "ssid";
	private static final String ColumnBssid = "bssid";
	private static final String ColumnCapabilities = "capabilities";
	private static final String ColumnRssi = "rssi";
	/**
	 * 1 marks a captive portal and 0 clears it; readers apply the flag only when the stored value
	 * is not negative.
	 */
	private static final String ColumnPortal = "portal";
	/**
	 * Holds one of UNMANAGED, MANAGED, PREFERRED or PRIVATE, as chosen in updateManagedFlags.
	 */
	private static final String ColumnManaged = "managed";
	/**
	 * Microseconds since the epoch: either a scan result's boot-relative time plus mBootTime, or
	 * the wall clock times 1000. Every age cutoff compared against this column is scaled by 1000
	 * to match.
	 */
	private static final String ColumnTimestamp = "timestamp";
	/**
	 * Blacklist state in milliseconds: 0 means not blacklisted, -1 means permanent, and any
	 * positive value is the wall-clock time at which the blacklisting expires.
	 */
	private static final String ColumnBlacklisted = "blacklisted";
	/**
	 * Milliseconds of the last recorded connection. A nonzero value keeps the row from being
	 * deleted for age by clear().
	 */
	private static final String ColumnLastConnect = "last_connect";
	/**
	 * Number of temporary blacklistings so far. It is the exponent in getBlacklistDuration and is
	 * left untouched when an expiry lapses.
	 */
	private static final String ColumnCounter = "counter";
	/**
	 * Wall-clock milliseconds of the last managed-flag refresh. Rows older than MANAGED_MAX_AGE
	 * are recomputed on each scan update.
	 */
	private static final String ColumnUpdated = "updated";
	/**
	 * First sighting in the current run of sightings, on the same microsecond scale as timestamp.
	 * It is zeroed once the row ages past the cutoff, so the next sighting restarts it.
	 */
	private static final String ColumnFirstSeen = "first_seen";

	// SQL table columns (meta data table)
	private static final String ColumnConnections = "connections";
	private static final String ColumnRejections = "rejections";
	private static final String ColumnDisconnects = "disconnects";
	private static final String ColumnShade = "shade";
	/**
	 * Milliseconds of the last shade write. Value 0 is printed as never in the dump.
	 */
	private static final String ColumnShadeUpdated = "shade_updated";
	/**
	 * Running average of congestion score times bandwidth score, kept by updateEstimate. The value
	 * 0.0 means no estimate yet.
	 */
	private static final String ColumnEstimatedScore = "estimated_score";
	private static final String ColumnCongestionScore = "congestion_score";
	private static final String ColumnBandwidth = "bandwidth";
	private static final String ColumnBandwidthScore = "bandwidth_score";
	private static final String ColumnScore = "score";
	private static final String ColumnScoreTimestamp = "score_timestamp";
	private static final String ColumnLastDisconnect = "last_disconnect";
	/**
	 * Running average kept by updateLteScore, using the same rule that 0.0 means unset.
	 */
	private static final String ColumnLteScore = "lte_score";
	/**
	 * Highest receive rate reported so far; updatePeakDataRates only ever raises it. The log dump
	 * divides it by 1024.
	 */
	private static final String ColumnDataRateRx = "datarate_rx";
	private static final String ColumnDataRateTx = "datarate_tx";

	// Index aliases for the array returned from peakDataRates()
	public static final int RX = 0;
	public static final int TX = 1;

	// SharedPreferences entry for storing inserted SSID
	private static final String INSERTED_SSID = "com.ixvirio.hotspot.inserted_ssid";

	// Default values for the cached policy items
	private static final long DEFAULT_SCAN_ENTRY_MAX_AGE = 180000L;
	/**
	 * RSSI in dBm as reported by ScanResult.level. getActive only returns rows strictly above the
	 * floor, and update clears the T&C state when its AP falls below it.
	 */
	private static final int DEFAULT_RSSI_FLOOR = -80;
	/**
	 * 604800000 ms is seven days; the managed, score and shade ages all share this default.
	 */
	private static final long DEFAULT_MANAGED_MAX_AGE = 604800000L;
	private static final long DEFAULT_SCORE_MAX_AGE = 604800000L;
	private static final long DEFAULT_SHADE_MAX_AGE = 604800000L;
	/**
	 * Divisor N in the running averages new = old + (sample - old) / N. At the default of 4, each
	 * new sample moves the stored value a quarter of the way toward it.
	 */
	private static final int DEFAULT_AVERAGING_CONSTANT = 4;

	// Scanlist entry-based state
	private long mBootTime;
	private ScanListDatabase mDatabase;

	// Cached policy values
	private static AtomicBoolean POLICY_CACHED = new AtomicBoolean(false);
	/**
	 * Policy values live in statics, so every ScanList instance sees the same limits.
	 * SCAN_ENTRY_MAX_AGE is in milliseconds, three minutes by default, and is multiplied by 1000
	 * before being compared with the microsecond timestamp column.
	 */
	private static long SCAN_ENTRY_MAX_AGE = DEFAULT_SCAN_ENTRY_MAX_AGE;
	private static int RSSI_FLOOR = DEFAULT_RSSI_FLOOR;
	private static long MANAGED_MAX_AGE = DEFAULT_MANAGED_MAX_AGE;
	private static long SCORE_MAX_AGE = DEFAULT_SCORE_MAX_AGE;
	private static long SHADE_MAX_AGE = DEFAULT_SHADE_MAX_AGE;
	private static int AVERAGING_CONSTANT = DEFAULT_AVERAGING_CONSTANT;

	// Qualification flags.
	private static final int UNKNOWN = -1;
	/**
	 * Two separate codings share these integers. NONE, PERSONAL and ENTERPRISE describe
	 * configured-network security in privateNetworks and preferredSsids. UNMANAGED, MANAGED,
	 * PREFERRED and PRIVATE are the values stored in the managed column. Equal numbers across the
	 * two groups carry no shared meaning.
	 */
	private static final int NONE = 0;
	private static final int PERSONAL = 1;
	private static final int PREFERRED = 2;
	private static final int PRIVATE = 3;
	private static final int UNMANAGED = 0;
	private static final int MANAGED = 1;
	private static final int ENTERPRISE = 2;

	// Hotspot Preference SSID and Synchronization object
	private static final Object mInsertedSync = new Object();
	/**
	 * Process-wide cache of the inserted SSID. insertedSsid fills it lazily from shared
	 * preferences, and markInserted or clearInserted replace it; every access happens under
	 * mInsertedSync.
	 */
	private static SSID mInsertedSsid = null;

	// Mutual exclusion for scan table
	private final static Object mScanTableSync = new Object();
	/**
	 * Rebuilt from the scan table, keyed by BSSID, whenever dumpScanTable runs in eval mode, and
	 * handed to HotspotConnectivityActions at the end of update. The lock above is static, so it
	 * serialises update, clear, updateFirstSeen and getActive across every ScanList instance; the
	 * other reads and writes do not take it.
	 */
	ConcurrentHashMap<String, ScanEntry> mEvalScanList = new ConcurrentHashMap<String, ScanEntry>();

	/**
	 * Construct the scan list object
	 */
	public ScanList() {
		// The database helper and the policy lookup both need the running service, so construction
		// fails at once with NullPointerException when there is none.
		HotspotService service = HotspotService.getInstance();
		if (null == service) {
			throw new NullPointerException("Context cannot be NULL");
		}

		mDatabase = new ScanListDatabase(service);
		// Wall-clock milliseconds minus milliseconds since boot gives the epoch time of boot.
		// Multiplying by 1000 puts it in microseconds, so it can be added directly to
		// ScanResult.timestamp, which counts microseconds since boot. For example, boot at
		// 1,000,000 ms gives mBootTime 1,000,000,000, and a scan stamped 5,000,000 µs after boot
		// is stored as 1,005,000,000.
		mBootTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime())
				* 1000L;
		// Cached policy items
		//
		if (POLICY_CACHED.compareAndSet(false, true)) {
			// Only the thread that flips POLICY_CACHED from false to true reads the policy. An
			// exception resets the flag so a later constructor retries, and any values already
			// assigned before the failure stay in place.
			try {
				HotspotPolicy policy = service.getHotspotPolicy();
				SCAN_ENTRY_MAX_AGE = policy.getValueLong("scan-entry-max-age", DEFAULT_SCAN_ENTRY_MAX_AGE);
				RSSI_FLOOR = policy.getValueInteger("rssi-floor", DEFAULT_RSSI_FLOOR);
				MANAGED_MAX_AGE = policy.getValueLong("managed-max-age", DEFAULT_MANAGED_MAX_AGE);
				SCORE_MAX_AGE = policy.getValueLong("score-max-age", DEFAULT_SCORE_MAX_AGE);
				SHADE_MAX_AGE = policy.getValueLong("shade-max-age", DEFAULT_SHADE_MAX_AGE);
				AVERAGING_CONSTANT = policy.getValueInteger("qos-ping-averaging-constant", DEFAULT_AVERAGING_CONSTANT);
				Hotspot.hotspotLog(TAG, String.format("Cached: SCAN_ENTRY_MAX_AGE=%d; RSSI_FLOOR=%d; MANAGED_MAX_AGE=%d; SCORE_MAX_AGE=%d; SHADE_MAX_AGE=%d, AVERAGING_CONSTANT=%d",
						SCAN_ENTRY_MAX_AGE, RSSI_FLOOR, MANAGED_MAX_AGE, SCORE_MAX_AGE, SHADE_MAX_AGE, AVERAGING_CONSTANT));
			} catch (Exception e) {
				// Allow policy to be cached again later, but use in-code defaults
				POLICY_CACHED.set(false);
			}
		}
	}

	/**
	 * Reloads every cached limit using the same keys and defaults as the constructor, then marks
	 * the cache as filled so later constructors skip their own load.
	 */
	public void policyUpdated(HotspotPolicy policy) {
		Hotspot.hotspotLog(TAG, "Policy Updated; refreshing cached values");
		SCAN_ENTRY_MAX_AGE = policy.getValueLong("scan-entry-max-age", DEFAULT_SCAN_ENTRY_MAX_AGE);
		RSSI_FLOOR = policy.getValueInteger("rssi-floor", DEFAULT_RSSI_FLOOR);
		MANAGED_MAX_AGE = policy.getValueLong("managed-max-age", DEFAULT_MANAGED_MAX_AGE);
		SCORE_MAX_AGE = policy.getValueLong("score-max-age", DEFAULT_SCORE_MAX_AGE);
		SHADE_MAX_AGE = policy.getValueLong("shade-max-age", DEFAULT_SHADE_MAX_AGE);
		AVERAGING_CONSTANT = policy.getValueInteger("qos-ping-averaging-constant", DEFAULT_AVERAGING_CONSTANT);
		Hotspot.hotspotLog(TAG, String.format("Cached: SCAN_ENTRY_MAX_AGE=%d; RSSI_FLOOR=%d; MANAGED_MAX_AGE=%d; SCORE_MAX_AGE=%d; SHADE_MAX_AGE=%d, AVERAGING_CONSTANT=%d",
				SCAN_ENTRY_MAX_AGE, RSSI_FLOOR, MANAGED_MAX_AGE, SCORE_MAX_AGE, SHADE_MAX_AGE, AVERAGING_CONSTANT));
		POLICY_CACHED.set(true);
	}

	/**
	 * Database interface for the Scan List (a list of current and previous
	 * scans).
	 */
	private class ScanListDatabase extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "networks";
		/**
		 * Raising this version makes SQLiteOpenHelper call onUpgrade, which needs an
		 * upgrades_<n>.sql asset for each new step.
		 */
		private static final int DATABASE_VERSION = 2;

		public ScanListDatabase(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Builds the schema from the networks.sql asset, executing each line as one statement
		 * inside a single transaction, so every statement must fit on one line. If the asset can't
		 * be opened, the IOException is logged and no statement runs. An SQL error from execSQL
		 * propagates after the transaction ends without being marked successful.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Hotspot.hotspotLog(TAG, "ScanListDatabase onCreate()");
			String line;
			try {
				InputStream iStream = HotspotService.getInstance()
						.getResources().getAssets().open("networks.sql");
				BufferedReader r = new BufferedReader(new InputStreamReader(
						iStream));
				db.beginTransaction();
				try {
					while ((line = r.readLine()) != null) {
						Hotspot.hotspotLog(TAG, "Executing: " + line);
						db.execSQL(line);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
					r.close();
				}
			} catch (IOException e) {
				Hotspot.hotspotLog(TAG,
						"Exception creating scan list (networks) database: "
								+ e.toString());
			}
		}

		/**
		 * Uses the same line-per-statement execution as onCreate, but reads upgrades_<v>.sql, so
		 * version 2 reads upgrades_2.sql. A missing asset is logged and that step is skipped.
		 */
		private void applyUpgrade(SQLiteDatabase db, int v) {
			String line;
			try {
				String name = String.format("upgrades_%d.sql", v);
				InputStream iStream = HotspotService.getInstance()
						.getResources().getAssets().open(name);
				BufferedReader r = new BufferedReader(new InputStreamReader(
						iStream));
				db.beginTransaction();
				try {
					while ((line = r.readLine()) != null) {
						Hotspot.hotspotLog(TAG, "Executing: " + line);
						db.execSQL(line);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
					r.close();
				}
			} catch (IOException e) {
				Hotspot.hotspotLog(TAG,
						"Exception upgrading scan list (networks) database: "
								+ e.toString());
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Hotspot.hotspotLog(TAG,
					String.format("onUpgrade called for %d -> %d", oldVersion,
							newVersion));
			// Applies each intermediate script in order, so an upgrade from 1 to 3 would run
			// upgrades_2.sql and then upgrades_3.sql, each in its own transaction.
			for (int v = oldVersion + 1; v <= newVersion; v++) {
				applyUpgrade(db, v);
			}
		}
	}

	/**
	 * A very simple exception class that signals that a database error happened
	 * and we need to handle it.
	 */
	private class DatabaseErrorException extends Exception {
		/**
		 * Thrown by getManaged when a profile database reports errors. updateManagedFlags catches
		 * it to abandon the pass and ask the service to repair the profile database.
		 */
		public DatabaseErrorException() {
		}
	}

	/**
	 * Builds lookup keys in the same "ssid:flag" form that updateManagedFlags composes, taken from
	 * the comma-separated policy value preferred-partners-networks. Every entry gets flag NONE
	 * (0), so it can only match rows whose capabilities show neither WPA nor WEP. Only the whole
	 * string is trimmed: "A, B" yields "A:0" and " B:0". Any failure, including a missing service,
	 * is logged, and whatever was collected so far is returned.
	 */
	private HashSet<String> preferredSsids() {
		HashSet<String> result = new HashSet<String>();
		try {
			HotspotService svc = HotspotService.getInstance();
			HotspotPolicy policy = svc.getHotspotPolicy();
			if (null != policy) {
				String policyPreferred = policy
						.getValueString("preferred-partners-networks");
				if ((null != policyPreferred) && (policyPreferred.length() > 0)) {
					for (String s : policyPreferred.trim().split(",")) {
						String entry = String.format("%s:%d", s, NONE);
						result.add(entry);
					}
				}
			}
		} catch (Throwable t) {
			Hotspot.hotspotLog(TAG, "Throwable in preferredSsids: "
					+ t.toString());
		}
		return result;
	}

	/**
	 * Classifies each network configured on the device by its allowed key management: 802.1X or
	 * WPA-EAP is ENTERPRISE, WPA-PSK is PERSONAL, an allowed WEP group cipher is also PERSONAL,
	 * and anything else is NONE. Keys use the "ssid:flag" shape of the scan rows' composite, whose
	 * flag is only 0 or 1, so entries with flag 2 find no match there. A null configured list
	 * yields an empty set; exceptions are logged and the partial set is returned.
	 */
	private HashSet<String> privateNetworks() {
		HashSet<String> result = new HashSet<String>();
		try {
			HotspotService svc = HotspotService.getInstance();
			WiFiManager wm = svc.getWiFiManager();
			List<WifiConfiguration> list = wm.getConfiguredNetworks();
			if (null != list) {
				for (WifiConfiguration item : list) {
					// Converted the same way update converts ScanResult.SSID, so getString() gives
					// the text stored in the ssid column.
					SSID s = SSID.fromSsidString(item.SSID);
					int security;
					BitSet akm = item.allowedKeyManagement;
					if (akm.get(WifiConfiguration.KeyMgmt.IEEE8021X)
							|| akm.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
						security = ENTERPRISE;
					} else if (akm.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
						security = PERSONAL;
					} else {
						// WEP encryption?
						BitSet agc = item.allowedGroupCiphers;
						if (agc.get(WifiConfiguration.GroupCipher.WEP40)
								|| agc.get(WifiConfiguration.GroupCipher.WEP104)) {
							security = PERSONAL;
						} else {
							security = NONE;
						}
					}

					String entry = String.format("%s:%d", s.getString(),
							security);
					result.add(entry);
				}
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,
					"privateNetworks: Exception: " + e.toString());
			Hotspot.hotspotLogStackTrace(TAG, e);
		}

		return result;
	}

	/**
	 * Does nothing, because every change is already written to the database or shared preferences
	 * as it happens.
	 */
	public void save(Context context) {
		// Do nothing (persistent storage control)
	}

	/**
	 * Rejects scan results that cannot form usable keys: a null result or null fields, a blank
	 * SSID or BSSID, and a BSSID that is all zero digits once the colons are removed.
	 */
	private boolean validScanResult(ScanResult sr) {
		boolean valid = true;
		if ((sr == null) || (sr.BSSID == null) || (sr.SSID == null)
				|| sr.BSSID.trim().equals("")
				|| sr.BSSID.trim().replace(":", "").equals("000000000000")
				|| sr.SSID.trim().equals("")) {
			valid = false;
		}

		return valid;
	}

	/**
	 * The cutoff is SCAN_ENTRY_MAX_AGE before now, converted to microseconds to match the
	 * timestamp column. With the default of 180000 ms, never-connected rows last seen more than
	 * three minutes ago are deleted.
	 */
	private void clearOld(SQLiteDatabase db) {
		long old = ((System.currentTimeMillis() - SCAN_ENTRY_MAX_AGE) * 1000L);
		clear(db, old, true);
	}

	/**
	 * Clear scans after timestamp.
	 * 
	 * @param db
	 *            Database.
	 * @param old
	 *            Timestamp. Entry must have last_connected=0.
	 * @param keepBlacklisted
	 *            Should blacklisted entries be kept?
	 */
	private void clear(SQLiteDatabase db, long old, boolean keepBlacklisted) {
		String where;
		// Scaled to microseconds like the timestamp column. Rows stamped later than the current
		// time are deleted whatever their connection state, subject to the blacklist condition
		// where it applies.
		long now = (System.currentTimeMillis() * 1000L);

		// An old value of 0 means no age cutoff: every never-connected row goes, not just the
		// stale ones.
		if (old == 0L) {
			if (keepBlacklisted) {
				// Delete scanlist entries where last_connected=0 and
				// timestamp<now,
				// keep the blacklisted entries.
				where = String.format("(%s=0 OR %s>%d) AND %s == %d",
						ColumnLastConnect, ColumnTimestamp, now,
						ColumnBlacklisted, 0);
			} else {
				// Delete scanlist entries where last_connected=0 and
				// timestamp<now,
				// delete everything, including blacklisted entries.
				where = String.format("%s=0 OR %s>%d", ColumnLastConnect,
						ColumnTimestamp, now);
			}
		} else {
			// Example with keepBlacklisted: a row last seen before old, with last_connect 0 and
			// blacklisted 0, is deleted. The same row with blacklisted -1 survives. One with a
			// pending expiry survives until clearExpiredBlacklisting zeroes it.
			if (keepBlacklisted) {
				where = String.format("((%s<%d AND %s=0) OR %s>%d) AND %s == %d",
						ColumnTimestamp, old, ColumnLastConnect,
						ColumnTimestamp, now, ColumnBlacklisted, 0);
			} else {
				where = String.format("(%s<%d AND %s=0) OR %s>%d",
						ColumnTimestamp, old, ColumnLastConnect,
						ColumnTimestamp, now);
			}
		}
		Hotspot.hotspotLog(TAG, "clear: where =  " + where);

		int deleted = db.delete(ScanListTable, where, null);
		Hotspot.hotspotLog(TAG, "Deleted " + deleted
				+ " entries (cutoff time = " + old + ")");

		// Reset first seen if the scan result has aged out
		//
		ContentValues row = new ContentValues(1);
		where = String.format("%s<%d", ColumnTimestamp, old);
		row.put(ColumnFirstSeen, 0);
		// Rows older than the cutoff that survived the delete keep their history but restart
		// first_seen, so the next sighting sets it again through updateFirstSeen's CASE. With old
		// of 0, no timestamp is below the cutoff and nothing is zeroed.
		int updated = db.update(ScanListTable, row, where, null);
		Hotspot.hotspotLog(TAG, "Zeroed first seen on " + updated
				+ " entries (cutoff time = " + old + ")");
	}

	/**
	 * Clear old entries from the scan list. This also serves to remove ALL
	 * entries and may result (temporarily) in the Hotspot being left with no
	 * configured networks.
	 */
	public void clear() {
		// Runs under the table lock with old 0 and keepBlacklisted false. Every row with
		// last_connect 0 or a future timestamp is removed, blacklisted or not; rows with a
		// recorded connection remain.
		synchronized (mScanTableSync) {
			Hotspot.hotspotLog(TAG, "scanlist clear()");
			SQLiteDatabase db = mDatabase.getWritableDatabase();
			try {
				long oldest = 0L;
				clear(db, oldest, false);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * An AP counts as managed if the profile database has a profile for its SSID and security. A
	 * WPA or WEP AP without such a profile still counts if the encryption-profile database has an
	 * entry for it. Either database reporting errors after its lookup raises
	 * DatabaseErrorException instead of returning a result.
	 */
	private boolean getManaged(EncProfileDB encprofileDb,
			HotspotDB profileDb, SSID ssid, String capabilities)
			throws DatabaseErrorException {
		boolean result = true;
		boolean secure = (capabilities.contains("WPA") || capabilities
				.contains("WEP"));
		HotspotProfile p = profileDb.getProfile(ssid, secure);
		if (profileDb.errors()) {
			throw new DatabaseErrorException();
		}
		if (null == p) {
			result = false;
			if (secure) {
				HotspotEncProfile hep = encprofileDb.getEncProfile(ssid);
				if (encprofileDb.errors()) {
					throw new DatabaseErrorException();
				}
				if (null != hep) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Update the first seen time for an entry.
	 * 
	 * @param best
	 *            Scan entry that has been successfully connected.
	 */
	public void updateFirstSeen(ScanEntry best) {
		// This path takes the scan-table lock, like update().
		synchronized (mScanTableSync) {
			// Dumps the table before and after so the log shows the change. The CASE in the helper
			// leaves a nonzero first_seen alone, so this only takes effect on a row whose
			// first_seen was zeroed.
			SQLiteDatabase db = mDatabase.getWritableDatabase();
			try {
				dumpScanTable(db);
				Hotspot.hotspotLog(TAG, 4,
						"updating first seen to " + best.ssid.toString()
								+ best.getFirstSeen());
				updateFirstSeen(db, best.ssid, best.bssid, best.getFirstSeen());
				dumpScanTable(db);
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Update first seen time for SSID and BSSID.
	 * 
	 * @param db
	 *            Database.
	 * @param ssid
	 *            SSID.
	 * @param bssid
	 *            BSSID.
	 * @param timestamp
	 *            Timestamp.
	 */
	private void updateFirstSeen(SQLiteDatabase db, SSID ssid, String bssid,
			long timestamp) {
		// Writes timestamp only where first_seen is 0 and keeps any other value, all in one
		// statement. For example, first_seen 0 with timestamp 9,000 becomes 9,000, while
		// first_seen 4,000 stays 4,000. The timestamp is formatted into the SQL; the SSID and
		// BSSID are bound as arguments.
		String sql = String.format(
				"UPDATE %s SET %s=CASE %s WHEN 0 THEN %d ELSE %s END WHERE %s=? AND %s=?",
				ScanListTable, ColumnFirstSeen, ColumnFirstSeen, timestamp,
				ColumnFirstSeen, ColumnSsid, ColumnBssid);
		db.execSQL(sql, new Object[] { ssid.getString(), bssid });
		return;
	}

	/**
	 * check for entry in the policy-> security (in lower case) to determine if
	 * the connection is a "security" connection and matches to those listed as
	 * "enterprise-security-string"
	 * 
	 * @param ssid
	 *            scan_list connections
	 * @return True = connection is "enterprise"
	 */
	public boolean isEnterprise(SSID ssid) {
		// Reads the stored capabilities for this SSID/BSSID and upper-cases them. Returns true
		// when any comma-separated entry of the policy's enterprise-security-string, also
		// upper-cased, is a substring. For example, a policy of "eap,8021x" against capabilities
		// "[WPA2-EAP-CCMP][ESS]" matches on EAP. Returns false for an unknown or open AP (empty
		// capabilities), when radio-control enterprise support is off, when the policy string is
		// empty, and on any exception.
		boolean enterprise = false;
		String connectionSecurityType;
		String enterpriseSecurityString;
		String enterpriseSecurityTypes[];
		String s = ssid.getHexSsid() + ssid.getBssid();
		Hotspot.hotspotLog(TAG, 4, "isEnterprise : "
				+ ssid.getReadableSsid());
		try {
			HotspotService service = HotspotService.getInstance();
			HotspotPolicy policy = service.getHotspotPolicy();

			connectionSecurityType = getCapabilities(ssid).toUpperCase();
			Hotspot.hotspotLog(
					TAG,
					"Connection: "
							+ ssid.getReadableSsid()
							+ " Capabilities: "
							+ getCapabilities(ssid));
			if ((null == connectionSecurityType)
					|| (connectionSecurityType.isEmpty())) {
				Hotspot.hotspotLog(TAG, "Connection: "
						+ ssid.getReadableSsid() + " is Open (not Enterprise)");
				return enterprise;
			}
			enterpriseSecurityString = policy.getValueString(
					"enterprise-security-string", "");

			HotspotRadioControl radioControl = service.getHotspotRadioControl();
			if (!radioControl.isRadioControlEnterpriseEnabled() || (null == enterpriseSecurityString)
					|| (enterpriseSecurityString.isEmpty())) {
				Hotspot.hotspotLog(TAG,
						"isEnterprise: Enterprise WRC feature not active.");
				return enterprise;
			}

			Hotspot.hotspotLog(TAG, "Connection: " + ssid.getReadableSsid()
					+ " is security type:" + connectionSecurityType);
			// Entries are not trimmed, so a space after a comma becomes part of the substring
			// being searched for.
			enterpriseSecurityTypes = enterpriseSecurityString.split(",");
			for (String securityType : enterpriseSecurityTypes) {
				if (connectionSecurityType.contains(securityType.toUpperCase())) {
					Hotspot.hotspotLog(TAG, "Connection: "
							+ ssid.getReadableSsid()
							+ " matches security type: " + securityType
							+ " ENTERPRISE FOUND");
					return true;
				} else {
					Hotspot.hotspotLog(TAG, "Connection: "
							+ ssid.getReadableSsid()
							+ " does NOT match security type: " + securityType);
				}
			}
			Hotspot.hotspotLog(TAG, "Connection: " + ssid.getReadableSsid()
					+ " is NOT Enterprise ");
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,
					"Exception while checking if this is an enterprise connection (skipping)");
			Hotspot.hotspotLogStackTrace(TAG, e);
		}
		return enterprise;
	}

	/**
	 * Update the scan list. This updates state in the scan list table for any
	 * scan entries also in the scan results list, inserts new entries for any
	 * scan results not already in the table, and prunes stale scan results from
	 * the table itself.
	 * 
	 * @param update
	 *            Scan results to add to scan list.
	 */
	@SuppressLint("NewApi")
	public long update(List<ScanResult> update) {
		// A null batch returns -1 without touching the table. An empty batch still runs the
		// pruning and flag refresh below.
		if (null == update) {
			return -1L;
		}

		// Largest adjusted scan time in this batch, in microseconds. It stays -1 when no result is
		// valid or when the platform's ScanResult lacks a timestamp.
		long maxTimestamp = -1L;

		synchronized (mScanTableSync) {
			SQLiteDatabase db = null;
			long now = System.currentTimeMillis();
			try {
				db = mDatabase.getWritableDatabase();

				// Blacklist state is captured before any row is touched. An AP newly seen under an
				// SSID that is already blacklisted therefore inherits the value blacklistedActives
				// picked for that SSID.
				long old = ((now - SCAN_ENTRY_MAX_AGE) * 1000L);
				HashMap<String, Long> blacklisted = blacklistedActives(db, old);

				boolean success = false;
				// The upserts run in one transaction, committed only if at least one row was
				// updated or inserted. An exception stops the loop but still commits whatever
				// earlier rows succeeded.
				db.beginTransaction();
				try {
					// Update the time stamp for any entries also in the scan
					// results
					//
					for (ScanResult sr : update) {
						if (!validScanResult(sr)) {
							continue;
						}

						SSID ssid = SSID.fromSsidString(sr.SSID);
						ContentValues row = new ContentValues(5);
						row.put(ColumnCapabilities, sr.capabilities);
						long timestamp;
						// Use the scan result's own timestamp where the
						// platform provides it, otherwise fall back to the
						// local system time.
						try {
							// ScanResult.timestamp counts microseconds since boot, so adding
							// mBootTime gives epoch microseconds. On runtimes whose ScanResult has
							// no timestamp field this raises NoSuchFieldError, and the current
							// wall clock in microseconds is used instead.
							timestamp = sr.timestamp + mBootTime;
							maxTimestamp = Math.max(timestamp, maxTimestamp);
						} catch (NoSuchFieldError e) {
							timestamp = (now * 1000L);
						}
						row.put(ColumnTimestamp, timestamp);
						row.put(ColumnRssi, sr.level);

						String ssidStr = ssid.getString();
						// BSSIDs are stored with the colons stripped, so every equality lookup by
						// BSSID must pass that form.
						String bssidStr = sr.BSSID.replace(":", "");

						if (blacklisted.containsKey(ssidStr)) {
							row.put(ColumnBlacklisted, blacklisted.get(ssidStr));
							Hotspot.hotspotLog(TAG,
									"Inheriting blacklisted status for "
											+ ssid.toString() + "/" + bssidStr);
						}

						String where = String.format("%s=? AND %s=?",
								ColumnSsid, ColumnBssid);
						// Update first. If no row matches, the same values plus the keys and
						// first_seen are inserted, so a new row's first_seen equals its timestamp.
						if (db.update(ScanListTable, row, where, new String[] {
								ssidStr, bssidStr }) == 0) {
							Hotspot.hotspotLog(TAG,
									String.format(
											"Adding new row for %s (time: %d)",
											ssid.toString(), timestamp));
							row.put(ColumnSsid, ssidStr);
							row.put(ColumnBssid, bssidStr);
							row.put(ColumnFirstSeen, timestamp);
							if (db.insert(ScanListTable, null, row) == -1L) {
								Hotspot.hotspotLog(TAG,
										"Error inserting row into scan list table");
								// A failed insert moves on to the next result without counting as
								// success.
								continue;
							}
						} else {
							// An existing row gets first_seen set only if aging zeroed it;
							// otherwise the original first sighting is kept.
							updateFirstSeen(db, ssid, bssidStr, timestamp);
						}
						success = true;
					}
				} catch (Exception e) {
					Hotspot.hotspotLog(TAG, "Exception processing scan update: "
							+ e.toString());
					Hotspot.hotspotLogStackTrace(TAG, e);
				} finally {
					if (success) {
						db.setTransactionSuccessful();
					}
					db.endTransaction();
				}

				// Remove old entries
				//
				clearOld(db);
				// Expired temporary blacklistings are reset to 0 before the managed refresh. The
				// refresh then recomputes only rows whose classification is older than
				// MANAGED_MAX_AGE, whereas the public updateManagedFlags() recomputes every row.
				// These steps run after the upsert transaction has ended.
				clearExpiredBlacklisting(db);

				// update managed flags
				updateManagedFlags(db, false);

				// Clear the T&C state if its access point is no longer
				// usable.
				//
				HotspotService svc = HotspotService.getInstance();
				// The T&C access point is looked up by its own SSID and BSSID. Its state is
				// cleared when the row is gone, older than the scan cutoff, or weaker than
				// RSSI_FLOOR. With the default floor of -80, an RSSI of -85 clears it, while -80
				// does not.
				SSID tcSsid = svc.getTCSsid();
				if (null != tcSsid) {
					ScanEntry se = entry(db, tcSsid, tcSsid.getBssid());

					// If it's no longer in the scan list (or if that AP has
					// gone below
					// the minimum RSSI) then clean things up.
					//
					if ((null == se) || (se.timestamp < old)
							|| (se.rssi < RSSI_FLOOR)) {
						Hotspot.hotspotLog(TAG, "Clearing T&C State on "
								+ tcSsid.toString() + "/" + tcSsid.getBssid());
						svc.clearTCState();
					}
				}

				// Dumping the scan table also rebuilds mEvalScanList in eval mode, so it must run
				// before that list is handed over below.
				dumpScanTable(db);
				dumpMetaTable(db);

				if (svc.isEvalModeEnabled()) {
					HotspotConnectivityActions hca = HotspotConnectivityActions
							.getInstance();
					hca.setScanList(mEvalScanList.values());
					hca.scanlistTriggered();
				}

			} finally {
				if (null != db) {
					db.close();
				}
			}
		}
		return maxTimestamp;
	}

	/**
	 * Refresh the managed flags of all entries in the scan list.
	 * 
	 * @return True if the flags could be updated.
	 */
	public boolean updateManagedFlags() {
		// Recomputes the classification of every row, not just the stale ones, without taking the
		// scan-table lock. Returns true for an empty table; otherwise returns whether at least one
		// row was rewritten.
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		boolean ret = false;
		if (null != db) {
			try {
				ret = updateManagedFlags(db, true);
			} finally {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Classifies each selected row and writes managed and updated in one transaction. The priority
	 * order is PREFERRED (the policy partner list), then MANAGED (a profile exists per
	 * getManaged), then PRIVATE (a matching configured network), else UNMANAGED. The staleness
	 * cutoff compares the millisecond updated column with now minus MANAGED_MAX_AGE.
	 */
	private boolean updateManagedFlags(SQLiteDatabase db, boolean all) {
		String[] columns = new String[] { ColumnSsid, ColumnBssid,
				ColumnCapabilities, ColumnManaged };
		long now = System.currentTimeMillis();
		long old = (now - MANAGED_MAX_AGE);
		String where = null;
		// With all false, only rows last refreshed more than MANAGED_MAX_AGE ago are read; a null
		// where selects every row.
		if (!all) {
			where = String.format("%s < %d", ColumnUpdated, old);
		}

		boolean success = false;

		Cursor c = null;
		try {
			c = db.query(ScanListTable, columns, where, null, null,
					null, null);
			// Having no rows to classify counts as success, and neither profile database is
			// opened.
			if ((null == c) || !c.moveToFirst()) {
				return true;
			}

			db.beginTransaction();
			HotspotService service = HotspotService.getInstance();
			HotspotDB profileDb = null;
			EncProfileDB encprofileDb = null;
			try {
				profileDb = new HotspotDB(service);
				profileDb.dbOpen();
				encprofileDb = new EncProfileDB(service);
				// Allow upgrade - the call to getEncProfile (below)
				// may result in an upgrade.
				encprofileDb.dbOpen(true);

				// Fetch the preferred networks and the configured
				// private networks
				//
				HashSet<String> prefNets = preferredSsids();
				HashSet<String> privNets = privateNetworks();
				do {
					String ssid = c.getString(c
							.getColumnIndex(ColumnSsid));
					String bssid = c.getString(c
							.getColumnIndex(ColumnBssid));
					String capabilities = c.getString(c
							.getColumnIndex(ColumnCapabilities));
					boolean secure = (capabilities
							.contains("WPA") || capabilities
							.contains("WEP"));
					SSID ssidObj = new SSID(ssid, bssid,
							secure);
					boolean managed = getManaged(encprofileDb,
							profileDb, ssidObj, capabilities);
					ContentValues row = new ContentValues(2);
					// Composite key example: ssid "X" with capabilities "[WPA2-PSK-CCMP]" gives
					// "X:1", and an open AP gives "X:0". The key is looked up in the sets from
					// preferredSsids and privateNetworks.
					String composite = String.format("%s:%d",
							ssid, (secure ? 1 : 0));
					if (prefNets.contains(composite)) {
						row.put(ColumnManaged, PREFERRED);
					} else if (managed) {
						row.put(ColumnManaged, MANAGED);
					} else if (privNets.contains(composite)) {
						row.put(ColumnManaged, PRIVATE);
					} else {
						row.put(ColumnManaged, UNMANAGED);
					}
					row.put(ColumnUpdated, now);
					String rowWhere = String.format("%s=? AND %s=?",
							ColumnSsid, ColumnBssid);
					String[] args = new String[] {
							ssid,
							c.getString(c
									.getColumnIndex(ColumnBssid)) };
					// A row that cannot be rewritten is only logged, and the pass continues with
					// the next row.
					if (db.update(ScanListTable, row, rowWhere,
							args) == 0) {
						Hotspot.hotspotLog(
								TAG,
								"Failed to update managed flag for "
										+ ssidObj.toString()
										+ "/"
										+ c.getString(c
												.getColumnIndex(ColumnBssid)));
					} else {
						success = true;
					}
				} while (c.moveToNext());
				// The transaction commits only if at least one row was rewritten.
				if (success) {
					db.setTransactionSuccessful();
				}
			} catch (DatabaseErrorException e) {
				// A profile database error ends the pass without marking the transaction
				// successful, so the rows rewritten so far are rolled back when it ends. The
				// service is then asked to repair the profile database.
				if (null != profileDb) {
					service.repairDb(profileDb);
				}
			} finally {
				// The transaction is ended before the profile databases are closed. The cursor is
				// closed last, in the outer finally.
				db.endTransaction();
				if (null != encprofileDb) {
					if (encprofileDb.isOpen()) {
						encprofileDb.dbClose();
					}
				}
				if (null != profileDb) {
					if (profileDb.isOpen()) {
						profileDb.dbClose();
					}
				}
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return success;
	}

	/**
	 * Clear expired blacklisting
	 * 
	 * @return True if the blacklisting could be cleared.
	 */
	public boolean clearExpiredBlacklisting() {
		// Performs the same step as the scan update, but on its own connection and without the
		// table lock.
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		try {
			return clearExpiredBlacklisting(db);
		} finally {
			db.close();
		}
	}

	/**
	 * Resets blacklisted to 0 wherever it holds a positive expiry at or before now; permanent
	 * entries (-1) are untouched. For example, with now at 2000 ms an expiry of 1000 is cleared
	 * and one of 3000 stays. The counter is kept, so the next temporary blacklisting of the SSID
	 * builds on the previous count.
	 */
	private boolean clearExpiredBlacklisting(SQLiteDatabase db) {
		boolean result = false;

		long now = System.currentTimeMillis();
		String where = String.format("%s <= %d AND %s > 0",
				ColumnBlacklisted, now, ColumnBlacklisted);
		ContentValues row = new ContentValues(2);
		row.put(ColumnBlacklisted, 0);
		int updated = db.update(ScanListTable, row, where, null);
		if (updated < 0) {
			result = false;
		} else {
			if (updated > 0) {
				Hotspot.hotspotLog(TAG, "Removed blacklisting from "
						+ updated + " entries");
			}
			result = true;
		}

		return result;
	}

	/**
	 * Logs every scan row newest first, adding a marker before the first row older than the scan
	 * cutoff. Because the order is timestamp descending, every row after the marker is stale too.
	 * In eval mode it also clears and refills mEvalScanList with one ScanEntry per row, keyed by
	 * BSSID. A row that fails to convert logs an <ERROR> line and the dump continues.
	 */
	private void dumpScanTable(SQLiteDatabase db) {

		Hotspot.hotspotLog(TAG, "dumpScanTable");
		String[] columns = new String[] { ColumnSsid, ColumnBssid,
				ColumnRssi, ColumnCapabilities, ColumnManaged,
				ColumnTimestamp, ColumnBlacklisted, ColumnCounter,
				ColumnFirstSeen };
		SSID inserted = insertedSsid();
		long now = System.currentTimeMillis();
		long old = (((now - SCAN_ENTRY_MAX_AGE) * 1000L));

		Cursor c = null;
		try {
			c = db.query(ScanListTable, columns, null, null, null,
					null, "timestamp DESC", null);
			if ((null == c) || !c.moveToFirst()) {
				return;
			}

			Hotspot.hotspotLog(TAG, "ScanList Table:");
			Hotspot.hotspotLog(
					TAG,
					"entry, timestamp, bssid, ssid as a string, managed,rssi, capabilities, blacklist expires, counter, inserted, firstseen");
			int i = 0;
			boolean inactiveMarked = false;
			HotspotService service = HotspotService.getInstance();
			if (service.isEvalModeEnabled()) {
				mEvalScanList.clear();
			}

			do {
				try {
					SSID ssid = new SSID(
							c.getString(c
									.getColumnIndex(ColumnSsid)));
					ssid.setSecurity(c.getString(
							c.getColumnIndex(ColumnCapabilities))
							.contains("WPA")
							|| c.getString(
									c.getColumnIndex(ColumnCapabilities))
									.contains("WEP"));
					String bssid = c.getString(c
							.getColumnIndex(ColumnBssid));
					int rssi = c.getInt(c
							.getColumnIndex(ColumnRssi));
					String cap = c.getString(c
							.getColumnIndex(ColumnCapabilities));
					int managed = c.getInt(c
							.getColumnIndex(ColumnManaged));
					long timestamp = c.getLong(c
							.getColumnIndex(ColumnTimestamp));
					if (!inactiveMarked && (timestamp < old)) {
						inactiveMarked = true;
						Hotspot.hotspotLog(TAG, "<<<<<< INACTIVE BELOW >>>>>>");
					}
					long blacklisted = c.getLong(c
							.getColumnIndex(ColumnBlacklisted));
					int counter = c.getInt(c
							.getColumnIndex(ColumnCounter));
					long firstseen = c.getLong(c
							.getColumnIndex(ColumnFirstSeen));
					String expires;
					// A positive value is an expiry in epoch milliseconds, so it is printed as a
					// Date.
					if (blacklisted > 0L) {
						expires = "blacklisted until "
								+ new Date(blacklisted).toString();
					} else if (blacklisted == -1L) {
						expires = "permanently blacklisted";
					} else {
						expires = "not blacklisted";
					}
					String ins;
					if ((null != inserted) && inserted.equals(ssid)) {
						ins = "inserted";
					} else {
						ins = "-";
					}

					ScanEntry se;
					// Eval entries are stamped with the current wall-clock milliseconds, not the
					// row's scan timestamp. They count as managed for both MANAGED and PREFERRED
					// rows; PRIVATE is not carried over.
					se = new ScanEntry(ssid, bssid, cap, rssi, now).setBlacklistedUntil(
							blacklisted, now)
							.setManaged(
									(managed == MANAGED)
											|| (managed == PREFERRED))
							.setPreferred(managed == PREFERRED)
							.setFirstSeen(firstseen);
					if (service.isEvalModeEnabled()) {
						mEvalScanList.put(se.bssid, se);
					}

					String l = String
							.format("%d,%d,%s,%s,%d,%d,%s,%s,%d,%s,%d",
									i,
									timestamp,
									bssid,
									ssid.toString(),
									managed,
									rssi,
									cap,
									expires,
									counter,
									ins,
									firstseen);
					Hotspot.hotspotLog(TAG, l);
					++i;
				} catch (Exception e) {
					Hotspot.hotspotLog(TAG, String.format("%d,<ERROR>",
							i++));
				}
			} while (c.moveToNext());
		} finally {
			if (null != c) {
				c.close();
			}
		}
	}

	/**
	 * Logs every metadata row using US number formatting. The bandwidth and both data rates are
	 * divided by 1024 for display only, and the stored SSID is passed through
	 * CoreUtils.unhexString before printing.
	 */
	private void dumpMetaTable(SQLiteDatabase db) {
		String[] columns = new String[] { ColumnSsid, ColumnBssid,
				ColumnConnections, ColumnRejections, ColumnDisconnects,
				ColumnShade, ColumnShadeUpdated, ColumnEstimatedScore,
				ColumnCongestionScore, ColumnBandwidth, ColumnBandwidthScore,
				ColumnScore, ColumnScoreTimestamp, ColumnLastDisconnect,
				ColumnLteScore, ColumnDataRateRx, ColumnDataRateTx };

		Cursor c = null;
		try {
			c = db.query(MetaDataTable, columns, null, null, null, null, null);
			if ((null == c) || !c.moveToFirst()) {
				return;
			}

			Hotspot.hotspotLog(TAG, "MetaData Table:");
			int i = 0;
			do {
				try {
					String ssid = CoreUtils.unhexString(c.getString(c
							.getColumnIndex(ColumnSsid)));
					String bssid = c
							.getString(c.getColumnIndex(ColumnBssid));
					int shade = c.getInt(c.getColumnIndex(ColumnShade));
					long shadeTime = c.getLong(c
							.getColumnIndex(ColumnShadeUpdated));
					String shadeUpdated;
					if (shadeTime == 0L) {
						shadeUpdated = "never";
					} else {
						shadeUpdated = new Date(shadeTime).toString();
					}
					double estScore = c.getDouble(c
							.getColumnIndex(ColumnEstimatedScore));
					double congScore = c.getDouble(c
							.getColumnIndex(ColumnCongestionScore));
					double bandwidth = c
							.getDouble(c.getColumnIndex(ColumnBandwidth)) / 1024.0;
					double bwScore = c.getDouble(c
							.getColumnIndex(ColumnBandwidthScore));
					double score = c
							.getDouble(c.getColumnIndex(ColumnScore));
					String timestamp = new Date(c.getLong(c
							.getColumnIndex(ColumnScoreTimestamp))).toString();
					double lteScore = c.getDouble(c
							.getColumnIndex(ColumnLteScore));
					double rxRate = c
							.getDouble(c.getColumnIndex(ColumnDataRateRx)) / 1024.0;
					double txRate = c
							.getDouble(c.getColumnIndex(ColumnDataRateTx)) / 1024.0;

					String l = String
							.format(Locale.US,
									"%d,%s,%s,%d,%s,%.3f,%.3f,%.1f,%.3f,%.3f,%s,%.3f,%.1f,%.1f",
									i, bssid, ssid, shade, shadeUpdated,
									estScore, congScore, bandwidth, bwScore,
									score, timestamp, lteScore, rxRate, txRate);
					Hotspot.hotspotLog(TAG, l);
					++i;
				} catch (Exception e) {
					Hotspot.hotspotLog(TAG, String.format("%d,<ERROR>", i++));
				}
			} while (c.moveToNext());
		} finally {
			if (null != c) {
				c.close();
			}
		}
	}

	/**
	 * Returns, for each SSID, the largest nonzero blacklisted value among its rows seen since old.
	 * Because -1 is smaller than any expiry time, an SSID with both a permanent and a timed row
	 * maps to the timed expiry, and only an SSID whose recent rows are all -1 maps to -1. For
	 * example, rows holding -1 and 5000 give 5000.
	 */
	private HashMap<String, Long> blacklistedActives(SQLiteDatabase db, long old) {
		String sql = String.format(
				"SELECT %s, MAX(%s) FROM %s WHERE %s>%d AND %s!=%d GROUP BY %s",
				ColumnSsid, ColumnBlacklisted, ScanListTable, ColumnTimestamp,
				old, ColumnBlacklisted, 0, ColumnSsid);

		HashMap<String, Long> list = new HashMap<String, Long>();

		Cursor c = null;
		try {
			c = db.rawQuery(sql, null);
			if ((null != c) && c.moveToFirst()) {
				do {
					list.put(c.getString(0), new Long(c.getLong(1)));
					Hotspot.hotspotLog(
							TAG,
							"blacklistedActives: Adding "
									+ CoreUtils.unhexString(c.getString(0)));
				} while (c.moveToNext());
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Get all "active" entries in the scan list. Active entries are those that
	 * do not (yet) have too low an RSSI to treat as ready for connection and
	 * that have a time stamp within the maximum age window in the policy.
	 * 
	 * @return List of active scan entries.
	 */
	public List<ScanEntry> getActive(long youngest) {
		// youngest is in milliseconds; entries seen continuously for less than that are left out.
		return getActive(youngest, false);
	}

	/**
	 * Get all "active" entries in the scan list. Active entries are those that
	 * do not (yet) have too low an RSSI to treat as ready for connection and
	 * that have a time stamp within the maximum age window in the policy.
	 * 
	 * @return List of active scan entries.
	 */
	public List<ScanEntry> getActive() {
		// Sets no minimum age, so every active row qualifies.
		return getActive(0L, false);
	}

	/**
	 * Get all "active" entries in the scan list. Active entries are those that
	 * do not (yet) have too low an RSSI to treat as ready for connection and
	 * that have a time stamp within the maximum age window in the policy.
	 * 
	 * @param dumpToLog
	 *            If true, dump the scan entries to the hotspot log.
	 * @return List of active scan entries.
	 */
	private List<ScanEntry> getActive(long youngest, boolean dumpToLog) {
		// Returns entries seen within SCAN_ENTRY_MAX_AGE, stronger than RSSI_FLOOR and not
		// blacklisted, whose continuous sighting span (timestamp minus first_seen) is at least
		// youngest. For example, youngest 30000 ms becomes 30,000,000 µs, so a row first seen 10 s
		// before its latest sighting (a span of 10,000,000) is rejected. Returns null, not an
		// empty list, when the query finds no rows; a non-null list can still be empty after
		// filtering.
		List<ScanEntry> list = null;

		synchronized (mScanTableSync) {
			String[] columns = new String[] { ColumnSsid, ColumnBssid,
					ColumnRssi, ColumnCapabilities, ColumnManaged,
					ColumnPortal, ColumnTimestamp, ColumnFirstSeen };
			long now = System.currentTimeMillis();
			long old = (now - SCAN_ENTRY_MAX_AGE) * 1000L;

			// blacklisted must be exactly 0. Timed and permanent blacklisting therefore both hide
			// an AP until the value is reset, even after the expiry has passed, if
			// clearExpiredBlacklisting has not yet run.
			String where = String.format(
					"%s>%d AND %s>%d AND %s=%d",
					ColumnTimestamp,
					old,
					ColumnRssi,
					RSSI_FLOOR,
					ColumnBlacklisted,
					0);

			Hotspot.hotspotLog(TAG, "getActive() - oldest = " + old
					+ "; youngest = " + (youngest * 1000L));
			Hotspot.hotspotLog(TAG, "Where: " + where);

			SSID inserted = insertedSsid();
			Hotspot.hotspotLog(
					TAG,
					"Inserted SSID: "
							+ (null != inserted ? inserted.toString() : "null"));

			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mDatabase.getReadableDatabase();
				c = db.query(ScanListTable, columns, where, null, null, null,
						null, null);
				if ((null == c) || !c.moveToFirst()) {
					// The finally block below still closes the cursor and the database on this
					// early return.
					return null;
				}
				list = new ArrayList<ScanEntry>(c.getCount());
				int i = 0;
				int tooYoung = 0;
				do {
					try {
						long timestamp = c.getLong(c
								.getColumnIndex(ColumnTimestamp));
						long firstseen = c.getLong(c
								.getColumnIndex(ColumnFirstSeen));
						// Both columns are in microseconds, so youngest (milliseconds) is scaled
						// to match. first_seen is reset to 0 when an entry ages out (see clear),
						// and a reset row has a large difference, so it passes this check.
						if ((timestamp - firstseen) < youngest * 1000L) {
							++tooYoung;
							continue;
						}

						String bssid = c.getString(c
								.getColumnIndex(ColumnBssid));
						SSID ssid = new SSID(c.getString(c
								.getColumnIndex(ColumnSsid)), bssid);
						String cap = c.getString(c
								.getColumnIndex(ColumnCapabilities));
						ssid.setSecurity(cap.contains("WPA")
								|| cap.contains("WEP"));
						int rssi = c.getInt(c.getColumnIndex(ColumnRssi));
						int managed = c
								.getInt(c.getColumnIndex(ColumnManaged));
						int portal = c.getInt(c.getColumnIndex(ColumnPortal));

						// Unlike entry(), a PRIVATE row here is only left unmanaged; the private
						// flag is not set.
						ScanEntry se = new ScanEntry(ssid, bssid, cap, rssi,
								timestamp);
						se.setManaged(false);
						if (managed == PREFERRED) {
							se.setManaged(true);
							se.setPreferred(true);
						} else if (managed == MANAGED) {
							se.setManaged(true);
						}
						// A negative portal value is skipped, leaving the ScanEntry's own default
						// in place.
						if (portal >= 0) {
							se.setPortal(portal == 1);
						}
						if (null != inserted) {
							se.setInserted(ssid.equals(inserted));
						}

						list.add(se);

						if (dumpToLog) {
							String l = String.format("%d,%s", i++, se.toString());
							Hotspot.hotspotLog(TAG, l);
						}
					} catch (Exception e) {
						// A row that fails to convert is logged and skipped; the remaining rows
						// are still returned.
						Hotspot.hotspotLog(TAG,
								"Exception processing scan entry: "
										+ e.toString());
						Hotspot.hotspotLogStackTrace(TAG, e);
					}
				} while (c.moveToNext());

				if (tooYoung > 0) {
					Hotspot.hotspotLog(TAG, "Rejected " + tooYoung
							+ " APs for being too young");
				}
			} finally {
				if (null != c) {
					c.close();
				}
				if (null != db) {
					db.close();
				}
			}
		}
		return list;
	}

	public synchronized void updatePendingResult(String bssid) {
	}

	/**
	 * Looks the AP up by the BSSID carried in the SSID object. Without one, it logs a warning and
	 * returns null instead of querying.
	 */
	public ScanEntry entry(SSID ssid) {
		String bssid = ssid.getBssid();
		if (null == bssid) {
			Hotspot.hotspotLog(TAG,
					"Warning: attempt to get scan entry with no BSSID");
			return null;
		}
		return entry(ssid, bssid);
	}

	/**
	 * Opens its own readable connection without the table lock. A SQLiteException is swallowed,
	 * logged only when its message reports a locked database, and null is returned.
	 */
	public ScanEntry entry(SSID ssid, String bssid) {
		SQLiteDatabase db = null;
		try {
			db = mDatabase.getReadableDatabase();
			return entry(db, ssid, bssid);
		} catch (SQLiteException sqle) {
			if (sqle.getMessage().contentEquals("database is locked")) {
				Hotspot.hotspotLog(TAG, 5, "DATABASE LOCKED");
			}
		} finally {
			if (null != db) {
				db.close();
			}
		}
		return null;
	}

	/**
	 * Builds a ScanEntry from the matching SSID/BSSID row. It sets managed, preferred or private
	 * from the managed column, the portal flag when not negative, the inserted flag, and the
	 * blacklist expiry relative to now. It also updates the security flag on the caller's SSID
	 * object. No age or RSSI filter applies, so callers such as update check timestamp themselves.
	 * ThreadDeath is rethrown; other failures leave null.
	 */
	private ScanEntry entry(SQLiteDatabase db, SSID ssid, String bssid)
			throws ThreadDeath {
		String[] columns = new String[] { ColumnRssi, ColumnCapabilities,
				ColumnManaged, ColumnPortal, ColumnTimestamp,
				ColumnBlacklisted };
		String where = String.format("%s=? AND %s=?", ColumnSsid, ColumnBssid);
		String[] args = new String[] { ssid.getString(), bssid };

		ScanEntry se = null;
		Hotspot.hotspotLog(TAG, 4, "entry("
				+ ssid.toString() + ", " + bssid + ")");
		SSID inserted = insertedSsid();

		Cursor c = null;
		try {
			c = db.query(ScanListTable, columns, where, args, null, null,
					null, null);
			if (null != c && c.moveToFirst()) {
				try {
					ssid.setSecurity(c
							.getString(c.getColumnIndex(ColumnCapabilities))
							.contains("WPA")
							|| c.getString(
									c.getColumnIndex(ColumnCapabilities))
									.contains("WEP"));

					se = new ScanEntry(
							ssid,
							bssid,
							c.getString(c.getColumnIndex(ColumnCapabilities)),
							c.getInt(c.getColumnIndex(ColumnRssi)),
							c.getLong(c.getColumnIndex(ColumnTimestamp)));
					int managed = c.getInt(c.getColumnIndex(ColumnManaged));
					int portal = c.getInt(c.getColumnIndex(ColumnPortal));
					if (managed == PREFERRED) {
						se.setManaged(true);
						se.setPreferred(true);
					} else if (managed == MANAGED) {
						se.setManaged(true);
					} else if (managed == PRIVATE) {
						se.setManaged(false);
						se.setPrivate(true);
					}
					if (portal >= 0) {
						se.setPortal(portal == 1);
					}
					if (null != inserted) {
						se.setInserted(ssid.equals(inserted));
					}

					long now = System.currentTimeMillis();
					se.setBlacklistedUntil(
							c.getLong(c.getColumnIndex(ColumnBlacklisted)), now);

				} catch (Exception e) {
					Hotspot.hotspotLogStackTrace(TAG, e);
					se = null;
				}
			}

		} catch (SQLiteException sqle) {
			if (sqle.getMessage().contentEquals("database is locked")) {
				Hotspot.hotspotLog(TAG, 5, "DATABASE LOCKED");
			}
		} catch (Throwable t) {
			Hotspot.hotspotLogStackTrace(TAG, t);
			if (t instanceof ThreadDeath) {
				throw (ThreadDeath) t;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (null == se) {
			Hotspot.hotspotLog(TAG, 5,
					"Didn't find entry(" + ssid.toString() + ", " + bssid
							+ ")");
		}
		return se;
	}

	/**
	 * Check if SSID and BSSID for AP are present in the scan list.
	 * 
	 * @param ssid
	 *            SSID for AP.
	 * @return Returns true if the entry is in the scan list.
	 */
	public boolean isInScanList(SSID ssid) {
		// True when a row for this SSID, and for its BSSID if the object carries one, was seen
		// within SCAN_ENTRY_MAX_AGE; blacklisting and RSSI are ignored. With no BSSID, any AP
		// broadcasting the SSID counts. As a side effect, the SSID object's security flag is set
		// from the first matching row's capabilities.
		String[] columns = new String[] { ColumnSsid, ColumnCapabilities };
		long now = System.currentTimeMillis();
		long old = (now - SCAN_ENTRY_MAX_AGE) * 1000L;
		String where;
		String args[];
		String bssid = ssid.getBssid();
		if (bssid == null) {
			where = String.format("%s=? AND %s>%d", ColumnSsid,
					ColumnTimestamp, old);
			args = new String[] { ssid.getString() };
			Hotspot.hotspotLog(TAG, "isInScanList(" + ssid.toString() + ")");
		} else {
			where = String.format("%s=? AND %s=? AND %s>%d", ColumnSsid,
					ColumnBssid, ColumnTimestamp, old);
			args = new String[] { ssid.getString(), bssid };
			Hotspot.hotspotLog(TAG,
					"isInScanList(" + ssid.toString() + "/" + bssid + ")");
		}
		SQLiteDatabase db = null;
		boolean ret = false;
		Cursor c = null;
		try {
			db = mDatabase.getReadableDatabase();
			c = db.query(ScanListTable, columns, where, args, null, null,
					null, null);
			if (null != c && c.getCount() > 0) {
				ret = true;
				if (c.moveToFirst()) {
					try {
						ssid.setSecurity(c
								.getString(
										c.getColumnIndex(ColumnCapabilities))
								.contains("WPA")
								|| c.getString(
										c.getColumnIndex(ColumnCapabilities))
										.contains("WEP"));
					} catch (Exception e1) {
						Hotspot.hotspotLogStackTrace(TAG, e1);
					}
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Check if BSSID for AP is present in the scan list.
	 * 
	 * @param bssid
	 *            BSSID for AP.
	 * @return Returns true if the entry is in the scan list.
	 */
	public boolean isInScanList(String bssid) {
		// Matches on BSSID alone, across any SSID, within the scan age window. The argument must
		// be in the stored colon-free form to match.
		String[] columns = new String[] { ColumnSsid };
		long now = System.currentTimeMillis();
		long old = (now - SCAN_ENTRY_MAX_AGE) * 1000L;
		String where = String.format("%s=? AND %s>%d", ColumnBssid,
				ColumnTimestamp, old);
		String args[] = new String[] { bssid };

		Hotspot.hotspotLog(TAG, "isInScanList(" + bssid + ")");
		SQLiteDatabase db = null;
		boolean ret = false;
		Cursor c = null;
		try {
			db = mDatabase.getReadableDatabase();
			c = db.query(ScanListTable, columns, where, args, null, null,
					null, null);
			if (null != c && c.getCount() > 0) {
				ret = true;
			}
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Stores the connection time in milliseconds on the one matching SSID/BSSID row; a nonzero
	 * value protects the row from age-based deletion. Returns false if the row doesn't exist, and
	 * the transaction then ends without being marked successful.
	 */
	public boolean setLastConnect(SSID ssid, String bssid, long timestamp) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues row = new ContentValues(1);
			row.put(ColumnLastConnect, timestamp);
			String where = String.format("%s=? AND %s=?", ColumnSsid,
					ColumnBssid);
			String ssidString = ssid.getString();
			if (db.update(ScanListTable, row, where, new String[] { ssidString,
					bssid }) == 0) {
				Hotspot.hotspotLog(TAG,
						"ERROR: Attempt to set last connected on non-existent entry: "
								+ ssid.toString() + "/" + bssid);
				return false;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
		return true;
	}

	public boolean setLastConnect(SSID ssid, String bssid) {
		return setLastConnect(ssid, bssid, System.currentTimeMillis());
	}

	/**
	 * Writes the portal flag (1 to set, 0 to clear) on the single SSID/BSSID row. Returns false
	 * when no row matches.
	 */
	private boolean setPortal(SSID ssid, String bssid, int flag) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues row = new ContentValues(1);
			row.put(ColumnPortal, flag);
			String where = String.format("%s=? AND %s=?", ColumnSsid,
					ColumnBssid);
			String ssidString = ssid.getString();
			if (db.update(ScanListTable, row, where, new String[] { ssidString,
					bssid }) == 0) {
				Hotspot.hotspotLog(TAG,
						"ERROR: Attempt to set portal flag on non-existent entry: "
								+ ssid.toString() + "/" + bssid);
				return false;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

		return true;
	}

	public boolean setPortal(SSID ssid, String bssid) {
		Hotspot.hotspotLog(TAG,
				String.format("Marking %s/%s as a portal", ssid.toString(),
						bssid));
		return setPortal(ssid, bssid, 1);
	}

	public boolean clearPortal(SSID ssid, String bssid) {
		Hotspot.hotspotLog(TAG,
				String.format("Clearing portal flag on %s/%s",
						ssid.toString(), bssid));
		return setPortal(ssid, bssid, 0);
	}

	/**
	 * bssid appears only in the log messages; rows are chosen by SSID and recency alone, so expiry
	 * and counter land on every AP of the network. Returns false when nothing matches, for example
	 * when all of the SSID's rows are older than the scan cutoff, and the transaction then ends
	 * without being marked successful.
	 */
	private boolean setBlacklisted(SSID ssid, String bssid, long expires,
			int counter) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues row = new ContentValues(2);
			row.put(ColumnBlacklisted, expires);
			row.put(ColumnCounter, counter);
			long now = System.currentTimeMillis();
			long old = (now - SCAN_ENTRY_MAX_AGE) * 1000L;
			String ssidString = ssid.getString();
			// All recently seen access points with this SSID are updated
			String where = String.format("%s=? AND %s>%d", ColumnSsid,
					ColumnTimestamp, old);
			String args[] = new String[] { ssidString };
			int updated = db.update(ScanListTable, row, where, args);
			if (updated == 0) {
				Hotspot.hotspotLog(TAG,
						"ERROR: Attempt to set blacklist expiry to " + expires
								+ " on non-existent entry: " + ssid.toString()
								+ "/" + bssid);
				return false;
			}
			Hotspot.hotspotLog(TAG, "Updated blacklisting " + updated
					+ " APs with SSID " + ssid.toString());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

		return true;
	}

	/**
	 * Reads the counter of the exact SSID/BSSID row, or returns 0 when there is no such row.
	 */
	private int getBlacklistCounter(SSID ssid, String bssid) {
		String[] columns = new String[] { ColumnCounter };
		String where = String.format("%s=? AND %s=?", ColumnSsid, ColumnBssid);
		String[] args = new String[] { ssid.getString(), bssid };

		int result = 0;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDatabase.getReadableDatabase();
			c = db.query(ScanListTable, columns, where, args, null, null, null);
			if ((null != c) && c.moveToFirst()) {
				result = c.getInt(c.getColumnIndex(ColumnCounter));
			}
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Exponential back-off in minutes, using the wifi-only or the offload retry settings: initial
	 * times multiplier to the power of count, capped at the maximum, then converted to
	 * milliseconds. Example: initial 5, multiplier 2 and count 3 give 40 minutes; with a maximum
	 * of 30 it becomes 30, returned as 1,800,000 ms.
	 */
	private long getBlacklistDuration(int count, boolean wifiOnly) {
		HotspotService svc = HotspotService.getInstance();
		HotspotPolicy policy = svc.getHotspotPolicy();

		int initial;
		int mult;
		int max;
		if (wifiOnly) {
			initial = policy.getValueInteger("retry-wifi-initial");
			mult = policy.getValueInteger("retry-wifi-multiplier");
			max = policy.getValueInteger("retry-wifi-maximum");
		} else {
			initial = policy.getValueInteger("retry-offload-initial");
			mult = policy.getValueInteger("retry-offload-multiplier");
			max = policy.getValueInteger("retry-offload-maximum");
		}

		Hotspot.hotspotLog(TAG, "Count = " + count);
		Hotspot.hotspotLog(TAG, String.format(
				"initial=%d; multiplier=%d; max=%d", initial, mult, max));

		int time = initial * (int) Math.pow(mult, count);
		if (time > max) {
			time = max;
		}
		Hotspot.hotspotLog(TAG, "getBlacklistDuration = " + time + " minutes");
		return (time * 60000);
	}

	public boolean setBlacklisted(SSID ssid) {
		return setBlacklisted(ssid, null);
	}

	/**
	 * Blacklist the requested SSID/BSSID.
	 * 
	 * @param ssid
	 * @param bssid
	 * @return True if the SSID/BSSID could be added to the blacklist.
	 */
	public boolean setBlacklisted(SSID ssid, String bssid) {
		// For an AP that isEnterprise reports as enterprise, nothing is written to the table;
		// instead, Wi-Fi is disabled through radio control for the policy period and true is
		// returned. Otherwise the expiry is now plus the back-off for the current counter, and the
		// counter is incremented. Counts 0, 1 and 2 therefore last initial, initial×mult and
		// initial×mult² minutes, up to the maximum. Any exception returns false.
		boolean result = false;
		try {
			HotspotService service = HotspotService.getInstance();

			// For an Enterprise network, disable WiFi instead of
			// blacklisting
			if (isEnterprise(ssid)) {
				Hotspot.hotspotLog(TAG, 6,
						"Disabling WiFi, Enterprise connection QoS reports the network is down");
				HotspotRadioControl hotspotRadioControl = service
						.getHotspotRadioControl();

				// sets the disable period
				hotspotRadioControl.setWifiDisableConnectionPeriod();
				result = true;
				hotspotRadioControl.triggerDisableWifi(HotspotRadioControl.TRIGGER_ENTERPRISE);
			} else {
				Hotspot.hotspotLog(TAG, String.format(
						"Marking %s/%s as blacklisted", ssid.toString(), bssid));
				int counter = getBlacklistCounter(ssid, bssid);
				boolean wifiOnly = HotspotRadioControl
						.isWifiOnlyMode(service);

				long now = System.currentTimeMillis();
				long oldest = ((now - SCAN_ENTRY_MAX_AGE) * 1000L);
				long expires = now + getBlacklistDuration(counter, wifiOnly);

				Hotspot.hotspotLog(
						TAG,
						"Black listing from function: setBlacklisted(SSID ssid, String bssid) for "
								+ ssid.toString());
				result = setBlacklisted(ssid, bssid, expires, counter + 1);
			}
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG,
					"Exception in setBlacklisted: " + e.toString());
			result = false;
		}
		return result;
	}

	/**
	 * Blacklist a SSID permanently.
	 * 
	 * @param ssid
	 * @return True if the SSID could be blacklisted.
	 */
	public boolean setBlacklistedPermanently(SSID ssid) {
		// Stores -1 with counter 1 on every recently seen row of the SSID. isBlacklisted treats -1
		// as blacklisted forever, and clearExpiredBlacklisting never resets it.
		Hotspot.hotspotLog(TAG, String.format(
				"Marking %s as permanently blacklisted", ssid.toString()));
		Hotspot.hotspotLog(
				TAG,
				"Black listing from function: setBlacklistedPermanently(SSID ssid) for "
						+ ssid.toString());
		return setBlacklisted(ssid, null, -1L, 1);
	}

	/**
	 * Blacklist a BSSID permanently.
	 * 
	 * @param bssid
	 * @return True if the BSSID could be blacklisted.
	 */
	public boolean setBlacklistedPermanently(SSID ssid, String bssid) {
		// The BSSID only reaches the log; the write still covers every recently seen AP of the
		// SSID, just like the one-argument form.
		Hotspot.hotspotLog(TAG, String.format(
				"Marking %s/%s as permanently blacklisted", ssid.toString(),
				bssid));
		Hotspot.hotspotLog(
				TAG,
				"Black listing from function: setBlacklistedPermanently(SSID ssid, String bssid) for "
						+ ssid.toString());
		return setBlacklisted(ssid, bssid, -1L, 1);
	}

	/**
	 * Clear blacklisting on a BSSID.
	 * 
	 * @param ssid
	 * @param bssid
	 * @return True if clearing the blacklist entry succeeded.
	 */
	public boolean clearBlacklist(SSID ssid, String bssid) {
		// Resets expiry and counter to 0 on every recently seen AP of the SSID, permanent entries
		// included. Returns false if none was seen within the scan age window.
		Hotspot.hotspotLog(TAG,
				String.format("Clearing blacklist on %s/%s", ssid.toString(),
						bssid));
		return setBlacklisted(ssid, bssid, 0L, 0);
	}

	/**
	 * Clear all entries in the blacklist.
	 * 
	 * @return True if clearing the blacklist succeeded.
	 */
	public boolean clearBlacklist() {
		// Keeps permanent (-1) entries.
		return clearBlacklist(false);
	}

	/**
	 * Clear all entries in the blacklist.
	 * 
	 * @param includePermanent
	 *            If true, clear even permanent entries; if false, only clear
	 *            temporary entries.
	 * @return True if clearing the blacklist succeeded.
	 */
	public boolean clearBlacklist(boolean includePermanent) {
		// Resets expiry and counter on all rows regardless of age, or on all non-permanent rows
		// only. Returns false when no row matched, which also happens on an empty table.
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues row = new ContentValues(2);
			row.put(ColumnBlacklisted, 0);
			row.put(ColumnCounter, 0);
			String where = null;
			if (!includePermanent) {
				where = String.format("%s != %d", ColumnBlacklisted, -1);
			}
			if (db.update(ScanListTable, row, where, null) == 0) {
				Hotspot.hotspotLog(TAG,
						"ERROR: Attempt to clear all blacklist entries failed");
				return false;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}

		return true;
	}

	/**
	 * This is used by isEnterprise method
	 * 
	 * @param SSID
	 *            ssid This will return the capabilities string i.e. [ESS][WPS]
	 *            or [PSK] etc. Will return an empty string if the entry is not
	 *            found.
	 */
	private String getCapabilities(SSID ssid) {
		// Looks the row up by getHexSsid() and the BSSID, using an empty string when the BSSID is
		// absent, and returns its capabilities. Returns an empty string when no row matches, which
		// isEnterprise treats as open.
		String[] columns = new String[] { ColumnCapabilities };
		String where = String.format("%s=? AND %s=?", ColumnSsid, ColumnBssid);
		String[] args = new String[] { ssid.getHexSsid(),
				ssid.getBssid() != null ? ssid.getBssid() : "" };
		String result = "";
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = mDatabase.getReadableDatabase();
			c = db.query(ScanListTable, columns, where, args, null, null, null);
			if ((null != c) && c.moveToFirst()) {
				result = c.getString(c.getColumnIndex(ColumnCapabilities));
			}
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Returns the raw blacklisted value of the exact SSID/BSSID row, or 0 when none is found. A
	 * null BSSID is matched as an empty string.
	 */
	private long getBlacklistExpiry(SSID ssid, String bssid) {
		String[] columns = new String[] { ColumnBlacklisted };
		String where = String.format("%s=? AND %s=?", ColumnSsid, ColumnBssid);
		String[] args = new String[] { ssid.getString(),
				(bssid == null ? "" : bssid) };

		long result = 0L;
		SQLiteDatabase db = null;
		Cursor c = null;

		try {
			db = mDatabase.getReadableDatabase();
			c = db.query(ScanListTable, columns, where, args, null, null, null);
			if ((null != c) && c.moveToFirst()) {
				result = c.getLong(c.getColumnIndex(ColumnBlacklisted));
			}
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return result;
	}

	/**
	 * Determine if a BSSID is currently blacklisted.
	 * 
	 * @param ssid
	 * @param bssid
	 * @return True if the SSID/BSSID is currently blacklisted.
	 */
	public boolean isBlacklisted(SSID ssid, String bssid) {
		// -1 means permanent, 0 or a missing row means not blacklisted, and a positive value
		// counts only until it passes. Example: an expiry of now+60000 is blacklisted, while an
		// expiry of now-1 is not, even before clearExpiredBlacklisting zeroes it.
		boolean s = false;
		long now = System.currentTimeMillis();
		long expires = getBlacklistExpiry(ssid, bssid);
		if (expires == -1L) {
			s = true;
		} else if (expires != 0L) {
			if (now < expires) {
				s = true;
			} else {
				s = false;
			}
		}
		return s;
	}

	/**
	 * Determine if a BSSID is permanently blacklisted.
	 * 
	 * @param ssid
	 * @param bssid
	 * @return True if the SSID/BSSID is permanently blacklisted.
	 */
	public boolean isPermanentlyBlacklisted(SSID ssid, String bssid) {
		// A missing row reads as 0, so it is not reported as permanently blacklisted.
		return (getBlacklistExpiry(ssid, bssid) == -1L);
	}

	/**
	 * Lists rows whose expiry is at or after now, as maps with the keys ssid, bssid and time (the
	 * expiry as decimal text). The ssid value is the stored column form. Permanent entries (-1)
	 * fall below now and are left out. Returns null when no row has a nonzero value or on an
	 * exception, and may return an empty list when every nonzero row has expired.
	 */
	public ArrayList<HashMap<String, String>> blacklistedEntries() {
		ArrayList<HashMap<String, String>> list = null;
		String[] columns = new String[] { ColumnSsid, ColumnBssid,
				ColumnBlacklisted };
		String where = String.format("%s != %d", ColumnBlacklisted, 0);
		long now = System.currentTimeMillis();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			try {
				db = mDatabase.getReadableDatabase();
				c = db.query(ScanListTable, columns, where, null, null, null,
						null);
				if ((null != c) && c.moveToFirst()) {
					list = new ArrayList<HashMap<String, String>>();
					do {
						long time = c.getLong(c
								.getColumnIndex(ColumnBlacklisted));
						if (time >= now) {
							HashMap<String, String> h = new HashMap<String, String>();
							h.put("ssid",
									c.getString(c.getColumnIndex(ColumnSsid)));
							h.put("bssid", c.getString(c
									.getColumnIndex(ColumnBssid)));
							h.put("time", String.format("%d", time));
							list.add(h);
						}
					} while (c.moveToNext());
				}
			} catch (Exception e) {
				Hotspot.hotspotLog(TAG,
						"Exception in blacklistedEntries(): " + e);
			}
		} finally {
			if (null != c) {
				c.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Returns the SSID of the last manually inserted / created Hotspot network
	 * (if any).
	 * 
	 * @return SSID of the last manually inserted/created Hotspot network, or
	 *         null.
	 */
	public SSID insertedSsid() {
		// The first successful read from the "hotspot" preferences is cached, so later calls
		// return it without touching storage. A missing preference is not cached and is read again
		// on the next call.
		synchronized (mInsertedSync) {
			SSID ret = null;
			if (mInsertedSsid != null) {
				ret = mInsertedSsid;
			} else {
				SharedPreferences prefs = HotspotService.getInstance()
						.getSharedPreferences("hotspot", Context.MODE_PRIVATE);
				String ia = prefs.getString(INSERTED_SSID, null);
				if (null != ia) {
					// The stored form is "<ssid string>,<flag>", as written by markInserted: 1 for
					// secure, 0 for open, -1 for unknown. "X,1" yields a secure SSID, while "X,-1"
					// or a value with no comma yields one with no security set. A non-numeric flag
					// throws NumberFormatException out of this method.
					String[] split = ia.split(",");
					if (split.length > 1) {
						int security = Integer.parseInt(split[1]);
						if (security >= 0) {
							ret = new SSID(split[0], security == 1);
						} else {
							Hotspot.hotspotLog(TAG, "Unknown security: " + ia);
							ret = new SSID(split[0]);
						}
					} else {
						Hotspot.hotspotLog(TAG, "Malformed preference: " + ia);
						ret = new SSID(split[0]);
					}
					Hotspot.hotspotLog(TAG,
							"Inserted SSID is " + ret.toString());
					mInsertedSsid = ret;
				}
			}
			return ret;
		}
	}

	/**
	 * Mark an SSID as having been manually inserted (or created) by the user.
	 * 
	 * @param ssid
	 *            The SSID to mark as having been inserted.
	 */
	public void markInserted(SSID ssid) {
		// Persists the SSID and its security flag with commit(), which writes synchronously, then
		// replaces the cached value so insertedSsid returns it at once. Without a running service,
		// nothing is stored and the cache is left unchanged.
		synchronized (mInsertedSync) {
			Context ctx = HotspotService.getInstance();
			if (null != ctx) {
				SharedPreferences sp = ctx.getSharedPreferences("hotspot",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();

				String csv;
				Boolean secure = ssid.secure();
				if (null != secure) {
					csv = String.format("%s,%d", ssid.getString(),
							secure ? 1 : 0);
				} else {
					Hotspot.hotspotLog(TAG,
							"Warning: marking SSID as inserted without security information");
					csv = String.format("%s,-1", ssid.getString());
				}
				spe.putString(INSERTED_SSID, csv);
				spe.commit();
				mInsertedSsid = ssid;
				Hotspot.hotspotLog(TAG, 4, "Marked "
						+ ssid.toString() + " as inserted");
			}
		}
	}

	/**
	 * Clear the recorded most recently inserted / manually created Hotspot
	 * network.
	 */
	public void clearInserted() {
		// Removes the preference and the cached value together, so insertedSsid cannot reload the
		// old one. Does nothing when the service is not running.
		synchronized (mInsertedSync) {
			Context ctx = HotspotService.getInstance();
			if (null != ctx) {
				SharedPreferences sp = ctx.getSharedPreferences("hotspot",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();

				spe.remove(INSERTED_SSID);
				spe.commit();

				mInsertedSsid = null;
				Hotspot.hotspotLog(TAG, 4,
						"Cleared inserted SSID");

			}
		}
	}

	/**
	 * Running average computed in SQL. A stored 0.0 means no estimate yet and takes the sample as
	 * is; otherwise the stored value moves 1/AVERAGING_CONSTANT of the way toward the sample.
	 * Example with constant 4: stored 0.600 and sample 0.800 give 0.600 + 0.200/4 = 0.650.
	 * Locale.US keeps the decimal point a dot in the formatted SQL.
	 */
	private void updateEstimate(SQLiteDatabase db, SSID ssid, String bssid,
			double score) {
		Hotspot.hotspotLog(TAG, "Updating estimated score");
		String sql = String
				.format(Locale.US,
						"UPDATE %s SET %s=CASE %s WHEN 0.0 THEN %.3f ELSE %s+((%.3f-%s)/%d) END WHERE %s=? AND %s=?",
						MetaDataTable, ColumnEstimatedScore,
						ColumnEstimatedScore, score, ColumnEstimatedScore,
						score, ColumnEstimatedScore, AVERAGING_CONSTANT,
						ColumnSsid, ColumnBssid);
		db.execSQL(sql, new Object[] { ssid.getString(), bssid });
		return;
	}

	/**
	 * Upserts the latest congestion, bandwidth and overall scores with a millisecond score
	 * timestamp. A new row seeds the estimate with congestion times bandwidth score, and an
	 * existing row folds that product into its running estimate. Returns false when the insert
	 * fails. The meta table is dumped after the transaction ends, whatever the outcome.
	 */
	public boolean updateScores(SSID ssid, String bssid,
			double congestionScore, double bandwidth, double bandwidthScore,
			double score) {
		boolean success = false;
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		Hotspot.hotspotLog(TAG,
				String.format(
						Locale.US,
						"updateScores(%s, %s, %.3f, %.3f, %.3f, %.3f)",
						ssid.toString(), bssid, congestionScore, bandwidth,
						bandwidthScore, score));
		db.beginTransaction();
		try {
			ContentValues row = new ContentValues(8);
			row.put(ColumnCongestionScore, congestionScore);
			row.put(ColumnBandwidth, bandwidth);
			row.put(ColumnBandwidthScore, bandwidthScore);
			row.put(ColumnScore, score);
			row.put(ColumnScoreTimestamp, System.currentTimeMillis());

			String where = String.format("%s=? AND %s=?", ColumnSsid,
					ColumnBssid);
			String ssidString = ssid.getString();
			if (db.update(MetaDataTable, row, where, new String[] { ssidString,
					bssid }) == 0) {
				Hotspot.hotspotLog(TAG,
						"Adding new row for " + ssid.toString());
				row.put(ColumnSsid, ssidString);
				row.put(ColumnBssid, bssid);
				row.put(ColumnEstimatedScore, congestionScore
						* bandwidthScore);
				if (db.insert(MetaDataTable, null, row) < 0L) {
					Hotspot.hotspotLog(TAG,
							"Error inserting row into meta data table");
					// Returning here skips setTransactionSuccessful, so endTransaction in the
					// finally block discards the attempt.
					return success;
				}
			} else {
				updateEstimate(db, ssid, bssid, congestionScore
						* bandwidthScore);
			}

			success = true;

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			dumpMetaTable(db);
			db.close();
		}
		return success;
	}

	/**
	 * Works in two steps. It first collects the BSSIDs of this SSID seen within the scan age
	 * window, falling back to just the given BSSID when none is recent. It then walks the SSID's
	 * metadata rows scored within SCORE_MAX_AGE, newest score first, and returns the estimate of
	 * the first whose BSSID is in that set. The value may therefore come from a sibling AP.
	 * Returns -1.0 when nothing qualifies.
	 */
	private double estimatedScore(SQLiteDatabase db, SSID ssid, String bssid) {
		long now = System.currentTimeMillis();
		long old = (now - SCAN_ENTRY_MAX_AGE) * 1000L;

		String[] columns1 = new String[] { ColumnBssid };
		String where1 = String.format("%s=? AND %s>%d", ColumnSsid,
				ColumnTimestamp, old);
		String[] args = new String[] { ssid.getString() };

		Cursor c = null;
		HashSet<String> actives;
		try {
			c = db.query(ScanListTable, columns1, where1, args, null, null,
					null, null);
			if ((null != c) && (c.getColumnCount() > 0) && (c.getCount() > 0)) {
				actives = new HashSet<String>(c.getCount());
				c.moveToFirst();
				do {
					String b = c.getString(0);
					actives.add(b);
					Hotspot.hotspotLog(TAG, "Adding " + b + " to actives");
				} while (c.moveToNext());
			} else {
				actives = new HashSet<String>(1);
				actives.add(bssid);
				Hotspot.hotspotLog(TAG, "BSSID " + bssid
						+ " not found in scan list");
			}
		} finally {
			if (null != c) {
				c.close();
				c = null;
			}
		}

		String[] columns2 = new String[] { ColumnBssid, ColumnEstimatedScore };
		String order = String.format("%s DESC", ColumnScoreTimestamp);
		long oldestScore = System.currentTimeMillis() - SCORE_MAX_AGE;
		String where2 = String.format("%s=? AND %s>%d", ColumnSsid,
				ColumnScoreTimestamp, oldestScore);

		double estimate = -1.0;

		try {
			c = db.query(MetaDataTable, columns2, where2, args, null, null,
					order);
			if ((null != c) && c.moveToFirst()) {
				do {
					String b = c.getString(0);
					if (actives.contains(b)) {
						estimate = c.getDouble(1);
						Hotspot.hotspotLog(TAG,
								"Using " + b + " for estimated score");
						break;
					}
				} while (c.moveToNext());
			} else {
				Hotspot.hotspotLog(TAG, "Failed to find estimate for "
						+ ssid.toString() + "/" + bssid);
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return estimate;
	}

	/**
	 * Get the estimated score for the particular SSID/BSSID.
	 * 
	 * @param ssid
	 *            SSID in question.
	 * @param bssid
	 *            BSSID in question.
	 * @return Returns the estimated score or -1 if we don't have one listed.
	 */
	public double estimatedScore(SSID ssid, String bssid) {
		// Opens its own readable connection; any exception is logged and -1.0 is returned.
		double estimate = -1.0;
		try {
			SQLiteDatabase db = mDatabase.getReadableDatabase();
			if (null != db) {
				estimate = estimatedScore(db, ssid, bssid);
				db.close();
			} else {
				Hotspot.hotspotLog(TAG,
						"estimatedScore: failed to get access to db");
			}
			Hotspot.hotspotLog(TAG, String.format(Locale.US,
					"Estimated score = %.3f", estimate));
		} catch (Exception e) {
			Hotspot.hotspotLogStackTrace(TAG, e);
		}
		return estimate;
	}

	/**
	 * Returns {rx, tx} for the exact SSID/BSSID metadata row, indexed by RX and TX, or null when
	 * there is no row.
	 */
	private double[] getDataRates(SQLiteDatabase db, SSID ssid, String bssid) {
		String[] columns = new String[] { ColumnDataRateRx, ColumnDataRateTx };
		String where = String.format("%s=? AND %s=?", ColumnSsid, ColumnBssid);
		String[] args = new String[] { ssid.getString(), bssid };

		double[] results = null;
		Cursor c = null;
		try {
			c = db.query(MetaDataTable, columns, where, args, null, null, null);
			if ((null != c) && c.moveToFirst()) {
				results = new double[] { c.getDouble(0), c.getDouble(1) };
			}
		} finally {
			if (null != c) {
				c.close();
			}
		}

		return results;
	}

	/**
	 * Set tx and rx data rates for particular SSID/BSSID results.
	 * 
	 * @param ssid
	 *            SSID being updated.
	 * @param bssid
	 *            BSSID being updated.
	 * @param rx
	 *            Max data rate (rx) to report.
	 * @param tx
	 *            Max data rate (tx) to report.
	 * @return True if datarate scores could be updated. If the provided values
	 *         are less than the current max for rx or tx, they are ignored.
	 */
	public boolean updatePeakDataRates(SSID ssid, String bssid, double rx,
			double tx) {
		// Keeps per-AP maxima. With an existing row, only values above the stored ones are
		// written: stored rx 2048 and tx 512 with new values 1024 and 768 writes only tx. A
		// missing row is inserted with both values. When neither value is higher, it returns true
		// without writing, and the transaction ends unmarked.
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			db = mDatabase.getWritableDatabase();
			Hotspot.hotspotLog(TAG, String.format(Locale.US,
					"updatePeakDataRates(%s, %s, %.1f, %.1f)",
					ssid.toString(), bssid, rx, tx));
			try {
				db.beginTransaction();

				double[] current = getDataRates(db, ssid, bssid);
				if (null != current) {
					String where = String.format("%s=? AND %s=?", ColumnSsid,
							ColumnBssid);
					String[] args = { ssid.getString(), bssid };

					ContentValues row = new ContentValues();
					if (rx > current[0]) {
						row.put(ColumnDataRateRx, rx);
					}
					if (tx > current[1]) {
						row.put(ColumnDataRateTx, tx);
					}

					if (row.size() > 0) {
						if (db.update(MetaDataTable, row, where, args) == 0) {
							Hotspot.hotspotLog(TAG,
									"Error updating data rates for "
											+ ssid.toString() + "/" + bssid);
						} else {
							db.setTransactionSuccessful();
							success = true;
						}
					} else {
						success = true;
					}
				} else {
					ContentValues row = new ContentValues(4);
					row.put(ColumnSsid, ssid.getString());
					row.put(ColumnBssid, bssid);
					row.put(ColumnDataRateRx, rx);
					row.put(ColumnDataRateTx, tx);
					if (db.insert(MetaDataTable, null, row) < 0L) {
						Hotspot.hotspotLog(TAG,
								"Failed to insert row for " + ssid.toString()
										+ "/" + bssid);
					} else {
						db.setTransactionSuccessful();
						success = true;
					}
				}
			} finally {
				if (null != db) {
					db.endTransaction();
				}
			}
		} finally {
			if (null != db) {
				db.close();
			}
		}
		return success;
	}

	/**
	 * Get the maximum observed tx and rx data rates for a particular SSID/BSSID
	 * and update.
	 * 
	 * @param ssid
	 *            SSID for access point.
	 * @param bssid
	 *            BSSID for access point.
	 * @return Array of doubles, respectively in order RX, TX. If rates for the
	 *         access point are unknown, this will return null.
	 */
	public double[] peakDataRates(SSID ssid, String bssid) {
		SQLiteDatabase db = mDatabase.getReadableDatabase();
		try {
			return getDataRates(db, ssid, bssid);
		} finally {
			db.close();
		}
	}

	/**
	 * Upserts the shade value with the current time in milliseconds, which lets shade() ignore it
	 * once it is older than SHADE_MAX_AGE. Returns false only when the insert fails.
	 */
	public boolean updateShade(SSID ssid, String bssid, int shade) {
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		boolean success = false;
		Hotspot.hotspotLog(TAG, String.format("updateShade(%s, %s, %d)",
				ssid.toString(), bssid, shade));
		db.beginTransaction();
		try {
			ContentValues row = new ContentValues(4);
			row.put(ColumnShade, shade);
			row.put(ColumnShadeUpdated, System.currentTimeMillis());

			String where = String.format("%s=? AND %s=?", ColumnSsid,
					ColumnBssid);
			String ssidString = ssid.getString();
			if (db.update(MetaDataTable, row, where, new String[] { ssidString,
					bssid }) == 0) {
				row.put(ColumnSsid, ssid.getString());
				row.put(ColumnBssid, bssid);
				if (db.insert(MetaDataTable, null, row) < 0L) {
					Hotspot.hotspotLog(TAG,
							"Failed to insert shade for " + ssid.toString()
									+ "/" + bssid);
					return success;
				}
			}
			db.setTransactionSuccessful();
			success = true;
		} finally {
			db.endTransaction();
			dumpMetaTable(db);
			db.close();
		}
		return success;
	}

	/**
	 * Returns the stored shade when it was updated within SHADE_MAX_AGE. Otherwise it returns the
	 * default of 9, which is also the result when the AP has no metadata row.
	 */
	public int shade(SSID ssid, String bssid) {
		int shade = 9;
		String[] columns = new String[] { ColumnShade, ColumnShadeUpdated };
		String where = String.format("%s=? AND %s=?", ColumnSsid, ColumnBssid);
		String[] args = new String[] { ssid.getString(), bssid };

		SQLiteDatabase db = mDatabase.getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query(MetaDataTable, columns, where, args, null, null, null);
			if ((null != c) && c.moveToFirst()) {
				long lastUpdated = c.getLong(1);
				long oldest = System.currentTimeMillis() - SHADE_MAX_AGE;
				if (lastUpdated >= oldest) {
					shade = c.getInt(0);
				} else {
					Hotspot.hotspotLog(TAG,
							"Recorded shade value too old; using default for "
									+ ssid.toString() + "/" + bssid);
				}
			}
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return shade;
	}

	/**
	 * Folds the sample into the stored LTE score with the same running average as updateEstimate.
	 * It only updates an existing metadata row and never inserts one. execSQL reports no row
	 * count, so success is true even when no row matched and false only when an exception is
	 * thrown.
	 */
	public boolean updateLteScore(SSID ssid, String bssid, double score) {
		Hotspot.hotspotLog(
				TAG,
				String.format(Locale.US, "updateLteScore(%s, %s, %.3f)",
						ssid.toString(), bssid, score));
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		boolean success = true;
		try {
			String sql = String
					.format(Locale.US,
							"UPDATE %s SET %s=CASE %s WHEN 0.0 THEN %.3f ELSE %s+((%.3f-%s)/%d) END WHERE %s=? AND %s=?;",
							MetaDataTable, ColumnLteScore, ColumnLteScore,
							score, ColumnLteScore, score, ColumnLteScore,
							AVERAGING_CONSTANT, ColumnSsid, ColumnBssid);
			db.execSQL(sql, new Object[] { ssid.getString(), bssid });
			dumpMetaTable(db);
		} catch (Exception e) {
			success = false;
		} finally {
			db.close();
		}
		return success;
	}

	/**
	 * Returns 0.0 when the AP has no metadata row, the same value that updateLteScore treats as no
	 * score yet.
	 */
	public double lteScore(SSID ssid, String bssid) {
		String[] columns = new String[] { ColumnLteScore };
		String where = String.format("%s=? AND %s=?", ColumnSsid, ColumnBssid);
		String[] args = new String[] { ssid.getString(), bssid };

		double score = 0.0;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDatabase.getReadableDatabase();
			c = db.query(MetaDataTable, columns, where, args, null, null, null);
			if ((null != c) && c.moveToFirst()) {
				score = c.getDouble(0);
			}
		} finally {
			if (null != c) {
				c.close();
			}
			db.close();
		}
		return score;
	}

}
