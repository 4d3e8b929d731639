package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Environment;
import android.telephony.TelephonyManager;
import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;

import java.io.File;
import java.util.List;

public class HotspotService extends Service {

   /**
    * Static and null until assigned. The report-failure, VPN and log-name helpers read it, so it
    * must be set before they run.
    */
   private static Context mContext = null;

   /**
    * Wi-Fi manager.
    */
   private WiFiManager mWm = null;

   /**
    * Hotspot session reporter.
    */
   private HotspotSessionReporter mSessionReporter;

   /**
    * Hotspot core instance.
    */
   private Hotspot mHotspot = null;

   /**
    * Hotspot radio control.
    */
   private HotspotRadioControl mHotspotRadioControl = null;

   /**
    * Hotspot service ready flag.
    */
   private boolean mServiceReady = false;

   /**
    * (optional) Intelligent Network Manager.
    */
   private IntelligentNetworkManager mIntelligentNetworkManager = null;

   /**
    * Hotspot Policy Management.
    */
   private HotspotPolicy mHotspotPolicy = null;

   /**
    * App log file name for all logs.
    */
   public static String appLogFileName = "";

   /**
    * The thread used to report aggregated information.
    */
   private Thread mReportThread = null;

   /**
    * Wi-Fi connection SSID.
    */
   private String mCurrentSsid = null;

   /**
    * Wi-Fi connection BSSID.
    */
   private String mCurrentBssid = null;

   /**
    * Periodic alive check in progress flag.
    */
   public boolean mDoingPeriodicAliveCheck = false;

   /**
    * Analytics reporter.
    */
   private AnalyticsReporter mAnalyticsReporter = null;

   /**
    * EULA Notice Displayed flag.
    */
   public boolean mEulaNoticeDisplayed = false;

   /**
    * Decides whether an aggregate report is due and returns true only then; this method does not
    * send it. The gates run in order: service ready, not airplane mode without Wi-Fi, no report
    * thread running, global TC state exactly 1, then a stored due time that is nonzero and not in
    * the future. True is returned without changing the stored due time.
    */
   @SuppressLint("CommitPrefEdits")
   private boolean handleAggregateReport() {
      boolean reportPosted = false;

      Hotspot.hotspotLog("HotspotService", "Attempting to handle a X-DS-AGGREGATE-REPORT");

      // If the service is not fully up, then we will not send the report.
      if (!mServiceReady) {
         Hotspot.hotspotLog("HotspotService", 4,
               "X-DS-AGGREGATE-REPORT not sent - service is not ready.");
         // If we are in airplane mode, and wifi isn't connected,
         // do not send report either.
      } else if (HotspotRadioControl.isAirplaneMode(mContext)
            && !CoreUtils.isWifiConnected(mContext, null)) {
         Hotspot.hotspotLog("HotspotService",
               "X-DS-AGGREGATE-REPORT not sent - in airplane mode with no wifi");
         // If the aggregate report thread is currently still running, it is too
         // early to send aggregated information again
      } else if (mReportThread != null) {
         Hotspot.hotspotLog("HotspotService",
               "X-DS-AGGREGATE-REPORT not sent - report thread null");
         // If the TC's are not accepted, then we will not allow the reporting
         // of the aggregate info.
      } else if (getGlobalTCState() != 1) {
         Hotspot.hotspotLog("HotspotService",
               "X-DS-AGGREGATE-REPORT not sent - global TCs not accepted");
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         long nextReportTimeMs = mySharedPref
               .getLong("next-aggregate-report", 0L);

         // A zero (unset) due time is only scheduled on this call and never reported, so the first
         // report waits a full interval. With an interval of 86400 s the due time becomes now +
         // 86,400,000 ms.
         if (nextReportTimeMs == 0L) {
            // there was no next report time, schedule the next aggregate
            // report from the reporting interval
            boolean repFailure = (getReportFailures() > 0) ? true : false;
            long reportInterval = getReportingInterval(repFailure);
            nextReportTimeMs = System.currentTimeMillis() + reportInterval
                  * 1000L;
            SharedPreferences.Editor prefedit = mySharedPref.edit();
            prefedit.putLong("next-aggregate-report",
                  nextReportTimeMs);
            prefedit.commit();
         } else if (nextReportTimeMs > System.currentTimeMillis()) {
            long ela_ms = nextReportTimeMs - System.currentTimeMillis();
            Hotspot.hotspotLog("HotspotService",
                  "X-DS-AGGREGATE-REPORT not sent - too soon elapsed time = "
                        + ela_ms);
         } else {
            // The report is posted whether or not cvn is disabled
            reportPosted = (cvnDisabled() ? true : true);
         }
      }
      return reportPosted;
   }

   /**
    * Overwrites the persisted failure count and commits synchronously; reads the static mContext.
    */
   @SuppressLint("CommitPrefEdits")
   private void setReportFailures(int failures) {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      prefedit.putInt("report-failures", failures);
      prefedit.commit();
   }

   /**
    * Read-modify-write of the persisted count, committed synchronously. Returns the new count,
    * which is 1 when the key was absent. Reads the static mContext, so it must be set first.
    */
   @SuppressLint("CommitPrefEdits")
   private int incReportFailures() {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      int failures = mySharedPref.getInt("report-failures", 0) + 1;
      prefedit.putInt("report-failures", failures);
      prefedit.commit();
      return failures;
   }

   private int getReportFailures() {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      return mySharedPref.getInt("report-failures", 0);
   }

   /**
    * Returns seconds. With repFailure the persisted failure count is incremented. While the count
    * is at most reporting-retries (default 10), reporting-failure-delay (default 300) is used.
    * After that, or with no failure, reporting-interval (default 86400) is used and the count is
    * reset to 0. With the defaults, failures 1 to 10 give 300 s and the 11th gives 86400 s and
    * resets the count.
    */
   private long getReportingInterval(boolean repFailure) {
      long reportInterval;

      int failures = (repFailure) ? incReportFailures() : 0;

      // failures < retries + 1 is the same as failures <= retries.
      if (repFailure && (failures < mHotspotPolicy.getValueInteger(
            "reporting-retries", 10) + 1)) {
         // on a report failure set the reportInterval to
         // reporting-failure-delay
         reportInterval = mHotspotPolicy.getValueInteger(
               "reporting-failure-delay", 300);
      } else {
         reportInterval = mHotspotPolicy.getValueInteger(
               "reporting-interval", 86400);
         setReportFailures(0);
      }

      // if reportInterval exceeds the 30 day maximum, then back
      // off to the reporting-failure-delay
      if (reportInterval > 2592000L) {
         reportInterval = mHotspotPolicy.getValueInteger(
               "reporting-failure-delay", 300);
      }

      return reportInterval;
   }

   /**
    * Get the number of configured networks that are either secure or open
    *
    * @param secure
    *           true for secure networks, false for open
    * @return the number that matches the types specified by the passed
    *         parameter
    */
   int getNumNetworks(boolean secure) {
      int numSecure = 0;
      List<WifiConfiguration> networks = mWm.getConfiguredNetworks();
      // A null list from the Wi-Fi manager counts as zero networks.
      if (networks != null) {
         for (WifiConfiguration cfg : networks) {
            if (isSecureConfiguration(cfg) == secure) {
               numSecure++;
            }
         }
      }
      return numSecure;
   }

   /**
    * Print LTE Stats in comma separated format;
    */
   public void printCommaSeparatedLTEStats() {
      // Logs only when the Intelligent Network Manager exists, LTE is active and the current SSID
      // is non-empty.
      if ((mIntelligentNetworkManager != null) && HotspotRadioControl.isLTENetwork() && (mCurrentSsid != null)
            && mCurrentSsid.length() != 0) {
         boolean secure = false;
         // If security cannot be determined, secure stays false and the stats are logged as for an
         // open network.
         try {
            secure = isSecure(mCurrentSsid, mCurrentBssid);

         } catch (SecurityUnknownException e) {
            Hotspot.hotspotLog("HotspotService", 6, "Security exception for " + mCurrentSsid);

         }

         // Secure networks are logged only while a periodic alive check is in progress.
         if (!secure || mDoingPeriodicAliveCheck) {

            int rssi = LteStrengthMonitor.getLteCqi();

            int rsrp = LteStrengthMonitor.getLteRsrp();

            int rsrq = LteStrengthMonitor.getLteRsrq();

            double rssnr = LteStrengthMonitor.getLteRssnr();

            int rssi2 = LteStrengthMonitor.getLteRssi();

            int asuLevel = LteStrengthMonitor.getLteAsuLevel();

            // Derived RSRP in dBm from the ASU level: an ASU of 50 gives -90.
            int rsrp2 = asuLevel - 140;

            int cqi = LteStrengthMonitor.getCalculatedLteCqi();

            double cqif = LteStrengthMonitor.getFilteredLteCqi();

            double rsrqf = LteStrengthMonitor.getFilteredLteRsrq();

            // One line of label,value pairs in fixed order, e.g. "CQI,7,RSRP,-95,...". The value
            // under CQI comes from getLteCqi through the variable rssi.
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("CQI,");
            logBuilder.append(rssi);

            logBuilder.append(",RSRP,");
            logBuilder.append(rsrp);

            logBuilder.append(",RSRQ,");
            logBuilder.append(rsrq);

            logBuilder.append(",RSSNR,");
            logBuilder.append(rssnr);

            logBuilder.append(",RSSI,");
            logBuilder.append(rssi2);

            logBuilder.append(",calcRSRP,");
            logBuilder.append(rsrp2);

            logBuilder.append(",calcCQI,");
            logBuilder.append(cqi);

            logBuilder.append(",filtCQI,");
            logBuilder.append(cqif);

            logBuilder.append(",filtRSRQ,");
            logBuilder.append(rsrqf);

            Hotspot.hotspotLog("LTE-Diagnostics", logBuilder.toString());
         }
      }
   }

   /**
    * Remove a network, this will update the Wi-Fi configuration and remove it
    * from the list of known networks
    *
    * @param cfg
    *           the Wi-Fi configuration to remove
    * @return the result of the Wi-Fi manager's removeNetwork
    */
   private int removeNetwork(WifiConfiguration cfg) {
      // Passes secure=false, so no QoE score is looked up for the log.
      return (removeNetwork(cfg, false));
   }

   /**
    * Remove a network, this will update the Wi-Fi configuration and remove it
    * from the list of known networks
    *
    * @param cfg
    *           the Wi-Fi configuration to remove
    * @param secure
    *           true to also log the current Wi-Fi QoE score
    * @return the result of the Wi-Fi manager's removeNetwork
    */
   private int removeNetwork(WifiConfiguration cfg, boolean secure) {
      // cfg must be non-null. The QoE score is fetched only for the log text.
      Hotspot.hotspotLog("HotspotService", "Removed network netId = " + cfg.networkId
            + " ssid = " + cfg.SSID
            + (secure ? " QoE: " + HotspotQoE.getCurrentQosScore("wifi") : ""));
      return mWm.removeNetwork(cfg.networkId);
   }

   /**
    * Return path to file in the top of external storage root dir
    *
    * @param fileName
    *           file name to append to top of external storage
    * @return path to top of external storage root dir
    */
   private String atSDRoot(String fileName) {
      // Plain string concatenation; the path is returned whether or not the file exists.
      return Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + fileName;
   }

   /**
    * If the original log file exists and the new filename does not, then move
    * the original to the new name
    *
    * @param originalFileName
    *           name of the file to move, relative to external storage root
    * @param newFileName
    *           new name of the file, relative to external storage root
    */
   void moveLogInSDRoot(String originalFileName, String newFileName) {

      File originalFile = new File(atSDRoot(originalFileName));
      File newFile = new File(atSDRoot(newFileName));
      // Moves only when the target is absent, so an earlier renamed file is never overwritten. A
      // failed rename leaves the original in place.
      if (originalFile.exists() && !newFile.exists()) {
         boolean success = originalFile.renameTo(newFile);
         if (success) {
            originalFile.delete();
         }
      }
   }

   /**
    * Log files handling: when the version changed or was never stored, the
    * existing log files are renamed with a timestamp suffix, then the log file
    * name is set up.
    */
   void initLog() {
      // Every exception is caught and logged, so initLog never throws. An exception before
      // convertLogFileName leaves the log file name unset for this start.
      try {
         String lastVersion = getLastVersion();
         // An empty value means no version was ever stored; that counts as a change.
         if (lastVersion.isEmpty()
               || lastVersion.equals(Hotspot.hotspotVersion()) == false) {
            // if the version has been changed or of not set yet , then deal
            // with old files
            Long ltime = System.currentTimeMillis() / 1000;
            moveLogInSDRoot(getLogFileName(),
                  getLogFileName().replace(".txt", "_" + ltime.toString()
                        + ".txt"));
            moveLogInSDRoot("ds_eval_mode.txt", "ds_eval_mode.txt".replace(".txt", "_" + ltime.toString() + ".txt"));
            // The version is stored only after both moves, so if one throws the old version stays
            // and the moves are retried on the next start.
            setLastVersion(Hotspot.hotspotVersion());
         }
         // Runs on every start, not only when the version changes.
         convertLogFileName();
      } catch (Exception e) {
         Hotspot.hotspotLog("HotspotService", "Exception in initLog: " + e.toString());
      }
   }

   /**
    * Derives the log name from app_name: lowercased, spaces become underscores, and no ".txt" is
    * added, so "My App" gives "my_app". An empty app_name gives "error_in_config".
    */
   protected void convertLogFileName() {
      String logFileName = "error_in_config";

      String configuredName = mContext.getString(R.string.app_name);
      if (configuredName.length() > 0) {
         logFileName = configuredName.toLowerCase().replace(" ", "_");
      }

      setLogFileName(logFileName);

      Hotspot.hotspotLog("HotspotService",
            "convertLogFileName: normal log file name: " + logFileName);
   }

   /**
    * Same derivation plus ".txt", e.g. "my_app.txt". There is no fallback here, so an empty
    * app_name gives ".txt".
    */
   public String getLogFileName() {
      return (mContext.getString(R.string.app_name).toLowerCase()
            .replace(" ", "_") + ".txt");
   }

   public void setLogFileName(String logFileName) {
      // The core logger is switched to the new name before the static field is updated.
      Hotspot.hotspotSetLogFileName(this, logFileName);
      appLogFileName = logFileName;
      Hotspot.hotspotLog("HotspotService", "setLogFileName: " + logFileName);
   }

   /**
    * @param version
    *           write last installed version to s/p.
    */
   void setLastVersion(String version) {
      putShared("LAST_VERSION", version);
   }

	String getLastVersion() {
		// Returns "" when never stored; initLog relies on this default to detect a first run.
		return getShared("LAST_VERSION", "");
	}

   /**
    * Looks up the profile db by SSID and BSSID. If security is unknown, it falls back to the
    * current connection's security only when both arguments equal the stored current SSID and
    * BSSID. Otherwise, or if that lookup also fails, it reports not in the db.
    */
   protected boolean isInProfileDbAlt(SSID ssid, String bssid) {
      boolean inDb;
      try {
         inDb = isInProfileDb(ssid, bssid);
      } catch (SecurityUnknownException e) {
         if (ssid.equals(mCurrentSsid) && bssid.equals(mCurrentBssid)) {
            //
            // Security unknown; see if it is the current network.
            //
            try {
               boolean issecure = isCurrentConnectionSecure();
               inDb = isInProfileDb(ssid, issecure);
            } catch (SecurityUnknownException ee) {
               Hotspot.hotspotLog("HotspotService",
                     "isInProfileDbAlt @ CVN check - Failed to get security info for "
                           + ssid.toString());
               inDb = false;
            }
         } else {
            Hotspot.hotspotLog("HotspotService",
                  "isInProfileDbAlt @ CVN check - not current network "
                        + ssid.toString());
            inDb = false;
         }
      }
      return inDb;
   }

   /**
    * Detects whether the active network is a mobile network using LTE.
    *
    * @param c
    *           {@link Context}
    * @return true if the active network is mobile and its subtype is LTE;
    *         false otherwise.
    */
   public boolean isMobile4G(Context c) {
      boolean result = false;
      ConnectivityManager cm = (ConnectivityManager) c
            .getSystemService(Context.CONNECTIVITY_SERVICE);
      // A null active network yields false.
      NetworkInfo active = cm.getActiveNetworkInfo();
		if (active != null && active.getType() == ConnectivityManager.TYPE_MOBILE
				&& active.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
         result = true;
      }
      return result;
   }

   /**
    * Get a long integer value from the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key to look up the value.
    * @param defaultValue
    *           is the return value in case the id is not found.
    * @return the value for the requested id, or the default value when not
    *         found.
    */
   public long getShared(String id, long defaultValue) {
      // All getShared and putShared overloads use the private "hotspotservice" file, which also
      // holds the report, EULA and version keys. Reading a key with a different type than it was
      // stored with makes SharedPreferences throw ClassCastException.
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      return mySharedPref.getLong(id, defaultValue);
   }

   /**
    * Get a boolean value from the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key to look up the value.
    * @param defaultValue
    *           is the return value in case the id is not found.
    * @return the value for the requested id, or the default value when not
    *         found.
    */
   public boolean getShared(String id, boolean defaultValue) {
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      return mySharedPref.getBoolean(id, defaultValue);
   }

   /**
    * Get a string value from the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key to look up the value.
    * @param defaultValue
    *           is the return value in case the id is not found.
    * @return the value for the requested id, or the default value when not
    *         found.
    */
   public String getShared(String id, String defaultValue) {
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      return mySharedPref.getString(id, defaultValue);
   }

   /**
    * Put a long integer value to the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key to store the value.
    * @param value
    *           is the value to be stored.
    */
   @SuppressLint("CommitPrefEdits")
   public void putShared(String id, long value) {
      // Commits synchronously. Unlike the other putShared overloads, this one returns nothing.
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      prefedit.putLong(id, value);
      prefedit.commit();
   }

   /**
    * Put a boolean value to the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key of the value.
    * @param value
    *           is the true or false value.
    * @return the SharedPreferences.Editor to follow up puts and commit
    */
   public SharedPreferences.Editor putShared(String id, boolean value) {
      return putShared(id, value, null, true);
   }

   /**
    * Put a boolean value to the Hotspot Service Preference Store
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the value to be stored.
    * @param spEditor
    *           is the shared pref editor. if null, we get editor internally
    * @param doCommit
    *           is the true if it should commit changes, false if not
    * @return the SharedPreferences.Editor to follow up puts and commit, if
    *         doCommit is false otherwise return null
    */
   @SuppressLint("CommitPrefEdits")
   public SharedPreferences.Editor putShared(String id, boolean value,
         SharedPreferences.Editor spEditor, boolean doCommit) {
      // With doCommit true, the edit is committed and null is returned. With false, the editor is
      // returned and the caller must commit it to persist the change.
      SharedPreferences.Editor prefedit;
      // Committing a caller-supplied editor also commits any other edits pending on it.
      if (null != spEditor) {
         prefedit = spEditor;
         prefedit.putBoolean(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         prefedit = mySharedPref.edit();
         prefedit.putBoolean(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      }
      return prefedit;
   }

   /**
    * Put a int value to the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key of the value.
    * @param value
    *           is the int value
    * @return the SharedPreferences.Editor to follow up puts and commit
    */
   public SharedPreferences.Editor putShared(String id, int value) {
      return putShared(id, value, null, true);
   }

   /**
    * Put a int value to the Hotspot Service Preference Store
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the value to be stored.
    * @param spEditor
    *           is the shared pref editor. if null, we get editor internally
    * @param doCommit
    *           is the true if it should commit changes, false if not
    * @return the SharedPreferences.Editor to follow up puts and commit, if
    *         doCommit is false otherwise return null
    */
   @SuppressLint("CommitPrefEdits")
   public SharedPreferences.Editor putShared(String id, int value,
         SharedPreferences.Editor spEditor, boolean doCommit) {
      SharedPreferences.Editor prefedit;
      if (null != spEditor) {
         prefedit = spEditor;
         prefedit.putInt(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         prefedit = mySharedPref.edit();
         prefedit.putInt(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      }
      return prefedit;
   }

   /**
    * Put a string value to the Hotspot Service Preference Store.
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the string value.
    * @return the SharedPreferences.Editor to follow up puts and commit
    */
   public SharedPreferences.Editor putShared(String id, String value) {
      return putShared(id, value, null, true);
   }

   /**
    * Put a string value to the Hotspot Service Preference Store
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the value to be stored.
    * @param spEditor
    *           is the shared pref editor. if null, we get editor internally
    * @param doCommit
    *           is the true if it should commit changes, false if not
    * @return the SharedPreferences.Editor to follow up puts and commit, if
    *         doCommit is false otherwise return null
    */
   @SuppressLint("CommitPrefEdits")
   public SharedPreferences.Editor putShared(String id, String value,
         SharedPreferences.Editor spEditor, boolean doCommit) {
      SharedPreferences.Editor prefedit;
      if (null != spEditor) {
         prefedit = spEditor;
         prefedit.putString(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         prefedit = mySharedPref.edit();
         prefedit.putString(id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      }
      return prefedit;
   }

   /**
    * Put a string value to the Hotspot Service Preference Store, or remove
    * the key when the value is null
    *
    * @param id
    *           is the key of the value to store.
    * @param value
    *           is the value to be stored.
    * @param spEditor
    *           is the shared pref editor. if null, we get editor internally
    * @param doCommit
    *           is the true if it should commit changes, false if not
    * @return the SharedPreferences.Editor to follow up puts and commit, if
    *         doCommit is false otherwise return null
    */
   @SuppressLint("CommitPrefEdits")
   public SharedPreferences.Editor saveString(String id, String value,
         SharedPreferences.Editor spEditor, boolean doCommit) {
      // Same editor and commit contract as putShared, except that a null value removes the key.
      SharedPreferences.Editor prefedit;
      if (null != spEditor) {
         prefedit = spEditor;
         saveString(prefedit, id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      } else {
         SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
         prefedit = mySharedPref.edit();
         saveString(prefedit, id, value);
         if (doCommit) {
            prefedit.commit();
            prefedit = null;
         }
      }
      return prefedit;
   }

   private void saveString(SharedPreferences.Editor prefedit, String key,
         String value) {
      // After removal, getShared returns its default for this key.
      if (null == value) {
         prefedit.remove(key);
      } else {
         prefedit.putString(key, value);
      }
   }

   /**
    * Kept in memory only, separate from the persisted eula-screen-displayed key, so it does not
    * survive a new service instance.
    */
   public final void setEulaNoticeDisplayed(boolean v) {
      mEulaNoticeDisplayed = v;
   }

   public final boolean isEulaNoticeDisplayed() {
      return mEulaNoticeDisplayed;
   }

   /**
    * @param message
    *           - ticker and message of notification
    * @param iconNum
    *           - icon of the notification
    * @param id
    *           - action of the notification
    */
   public void postServiceNotification(String message, final int iconNum,
         int id) {
      HotspotNotificationManager.getInstance().postNotification(message,
            iconNum, id);
   }

   /**
    * Uses the static mContext and a fully dotted key, unlike the other keys in this file.
    * getVpnRegistered reads it back, defaulting to false.
    */
   @SuppressLint("CommitPrefEdits")
   private void setVpnRegistered(boolean isVpnRegistered) {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      prefedit.putBoolean("com.ixvirio.hotspot.hotspotservice.VPN_REGISTERED", isVpnRegistered);
      prefedit.commit();
   }

   public boolean getVpnRegistered() {
      SharedPreferences mySharedPref = mContext.getSharedPreferences("hotspotservice",
            0);
      return mySharedPref.getBoolean("com.ixvirio.hotspot.hotspotservice.VPN_REGISTERED", false);
   }

   public void initWifiScan() {
      // May return null, in which case no scan is started.
      WiFiManager wm = HotspotRadioControl.selectWiFiManager(mContext);
      if (null != wm) {
         //
         // Do a one off scan at this time.
         //
         Hotspot.hotspotLog("HotspotService",
               "initWifiScan: doing one-off scan to get latest results ");
         wm.startScan();
      }
   }

   /**
    * Persists whether the EULA screen is shown; getEulaScreenDisplayedState reads it back,
    * defaulting to false.
    */
   @SuppressLint("CommitPrefEdits")
   private void setEulaScreenDisplayedState(boolean eulaScreenDisplayed) {
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      SharedPreferences.Editor prefedit = mySharedPref.edit();
      prefedit.putBoolean("eula-screen-displayed",
            eulaScreenDisplayed);
      prefedit.commit();
   }

   private boolean getEulaScreenDisplayedState() {
      SharedPreferences mySharedPref = getSharedPreferences("hotspotservice", 0);
      return mySharedPref.getBoolean("eula-screen-displayed", false);
   }

   /**
    * Global TC state 1 means accepted, -1 declined, and any other value the initial state. The
    * intent is read only in the initial branch.
    */
   private void onEulaChange(Intent intent) {
      int globalTcState = getGlobalTCState();
      if (globalTcState == 1) {
         //
         // EULA accepted.
         //
         Hotspot.hotspotLog("HotspotService", "User has accepted the EULA -- RPT_TOS_EVENT");
         // mAnalyticsReporter must be set. Records the acceptance time in milliseconds.
         mAnalyticsReporter.setValue("tos", System.currentTimeMillis());
         HotspotNotificationManager.getInstance().hideGlobalTCNotification();
         checkAutoSignup();
      } else if (globalTcState == -1) {
         //
         // EULA declined.
         //
         Hotspot.hotspotLog("HotspotService", "User has DECLINED the EULA ");
         HotspotNotificationManager.getInstance().hideGlobalTCNotification();

      } else {
         //
         // EULA initial state (neither accepted nor rejected)
         //
         Hotspot.hotspotLog("HotspotService",
               "EULA state is initial (neither accepted nor declined) ");
         // A missing extra counts as not displayed, so the EULA notification is shown.
         boolean displayed = intent.getBooleanExtra("displayed", false);
         Hotspot.hotspotLog("HotspotService", "EULA screen is "
               + (displayed ? "" : "not ") + "displayed");
         setEulaScreenDisplayedState(displayed);
         cancelEULANoticeAlarm();
         if (displayed) {
            Hotspot.hotspotLog("HotspotService", "Hiding notification");
            HotspotNotificationManager.getInstance().hideGlobalTCNotification();
         } else {
            Hotspot.hotspotLog("HotspotService", "Showing notification");
            HotspotNotificationManager.getInstance().showGlobalEULA();
         }
         // Forget past history
         mSessionReporter.resetStats();

         if (mHotspot != null) {
            mHotspot.hotspotEasywifiNetworkEnableLocally();
         } else {
            Hotspot
                  .hotspotLog("HotspotService", 5,
                        "onEulaChange - Can't call hotspotEasywifiNetworkEnableLocally.");
         }

         // Schedule the periodic radio control check if enabled and wifi is
         // not already enabled
         if (null != mHotspotRadioControl) {
            // A null mWm counts as Wi-Fi being off.
            if ((null == mWm || !mWm.isWifiEnabled())
                  && mHotspotRadioControl.isRadioControlPeriodicCheckEnabled()) {
               mHotspotRadioControl.schedulePeriodicRadioControlCheck();
            }
         } else {
            Hotspot
                  .hotspotLog("HotspotService", 5,
                        "onEulaChange - Can't call schedulePeriodicRadioControlCheck.");
         }
      }
   }

   /**
    * Lets a caller wait up to one second for onAvailable and then read the network it delivered.
    */
   @SuppressLint("NewApi")
   private class HotspotNetworkCallback extends
         ConnectivityManager.NetworkCallback {
      private Object mSync = new Object();
      Network mNetwork;

      @Override
      public void onAvailable(Network network) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onAvailable()");
         // The network is set before the notify under the lock, so a caller woken by it sees the
         // value.
         mNetwork = network;
         synchronized(mSync) {
            mSync.notify();
         }
      }

      @Override
      public void onCapabilitiesChanged(Network network,
            NetworkCapabilities networkCapabilities) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onCapabilitiesChanged()");
      }

      @Override
      public void onLinkPropertiesChanged(Network network,
            LinkProperties linkProperties) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onLinkPropertiesChanged(): "
               + linkProperties.toString());
      }

      @Override
      public void onLosing(Network network, int maxMsToLive) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onLosing()");
      }

      @Override
      public void onLost(Network network) {
         Hotspot.hotspotLog("HotspotService", "NetCallback:onLost()");
      }

      /**
       * Returns on notify, after 1000 ms, or on a spurious wakeup, without saying which. A notify
       * that fired before block was called is not remembered, so check network() for null
       * afterwards.
       */
      public void block() throws InterruptedException {
         synchronized(mSync) {
           mSync.wait(1000);
         }
      }

      /**
       * Null until onAvailable runs. onLost does not clear it, so it keeps the last available
       * network.
       */
      public Network network() {
         return(mNetwork);
      }

   }

}
