package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotspotService extends Service {
    
    private static Context           mContext          = null;
    
    private static int mCurrentStatus = -1;
    private static int mPreviousStatus = -1;
    
    // instance variables
    private Hotspot                  mHotspot          = null;
    private HotspotScheduler         mHotspotScheduler = null;
    private HotspotRadioControl      mHotspotRadioControl = null;

    private boolean                  mInitialQoSTest = false;
    private WiFiManager              mWm               = null;
    private int EWFN_CPID;
    
    private AtomicBoolean            mProfileUpdateRunning = new AtomicBoolean(false);  
    private HotspotQoE               mHotspotQoE       = null;  
    private boolean                  mClearBlacklist   = false;
    
    // variables to keep track of the currently associated network and the location BSSID
    private String                   mCurrentSsid      = null;
    private String                   mCurrentBssid      = null;
    private String                          mLocationBssid = null;

    // TC network state, persisted in the "tc-*" preferences
    private String                   mTCSsid           = null;
    private String                   mTCBssid          = null;
    private Bundle                   mTCBundle         = null;
    private int                      mTCScanStrikes    = 0;

    HotspotPostLoginInfo mPostLoginInfo = new HotspotPostLoginInfo();
    
    private HotspotPolicy            mHotspotPolicy    = null;
    
    SchedulerForPeriodicLogin mPeriodicLoginScheduler = new SchedulerForPeriodicLogin(false);
    
    /*
     ********************************************************************************
     * public setters/getters
     ********************************************************************************
    */
    @SuppressLint("CommitPrefEdits")
    public void setFirstScanProcessed(boolean f) {
        SharedPreferences sp = getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor prefedit = sp.edit();
        prefedit.putBoolean("first-scan-processed", f);
        prefedit.commit();
    }
    
    @SuppressLint("CommitPrefEdits")
    private boolean cpidChanged() {
        boolean ret = false;
        
        SharedPreferences prefs = getSharedPreferences("hotspotservice", MODE_PRIVATE);
        int storedCpid = prefs.getInt("cpid", -1);
        if (storedCpid == -1) {
            // no CPID stored yet
            storedCpid = EWFN_CPID;
            Editor prefedit = prefs.edit();
            prefedit.putInt("cpid", EWFN_CPID);
            prefedit.commit();
        }

        if (storedCpid != EWFN_CPID) {
            ret = true;
        }

        return ret;
    }

    // Removes the credentials and the external DB belonging to a previously stored CPID
    @SuppressLint("CommitPrefEdits")
    private void handleCpidChange() {
        if (acquireProfileUpdateLock()) {
            try {
                SharedPreferences prefs = getSharedPreferences("hotspotservice", MODE_PRIVATE);
                int storedCpid = prefs.getInt("cpid", -1);
                if (storedCpid == -1) {
                    return;
                }

                boolean ret = mHotspot.hotspotCredentialDelete(storedCpid);
                if (ret) {
                    ret = mHotspot.hotspotEasywifiNetworkEnable(EWFN_CPID, false);
                }

                if (ret) {
                    Hotspot.hotspotLog("HotspotService", 
                                       "handleCpidChange()" + 
                                       " EWFN CPID changed " +
                                       storedCpid +
                                       " -> " + 
                                       EWFN_CPID);

                    // The stored CPID is only advanced when both the credential delete and the
                    // network disable succeed. After a failure the old value stays, so the next
                    // change check reports the change again.
                    Editor prefedit = prefs.edit();
                    prefedit.putInt("cpid", EWFN_CPID);
                    prefedit.commit();

                    /* Delete the hotspot DB */
                    HotspotDB.deleteExternalDb(mContext, true);
                    Hotspot.hotspotLog("HotspotService", 
                                       "handleCpidChange() Removed old external DB");
                }
           
             } catch (Exception e) {
                 Hotspot.hotspotLog("HotspotService", e.toString());
            } finally {
                // The finally block also runs on the early return below, so the update lock is
                // released on every path once it has been acquired.
                mProfileUpdateRunning.set(false);
            }  
       } else {
           Hotspot.hotspotLog("HotspotService", "handleCpidChange() failed to acquire lock");
       }
    }
    

    
    // helper method - return the WifiConfiguration object based on the SSID and whether
    // it is secure or not - if none is found, return null
    public WifiConfiguration getConfiguredNetwork(SSID ssid, boolean secure) {
        WifiConfiguration cfg = null;
        if(ssid != null) {
            List<WifiConfiguration> networks = mWm.getConfiguredNetworks();
            if(networks == null) {
                return null;
            }
            String s = ssid.getString();
            for(WifiConfiguration w: networks) {
                // Null entries in the configured list are skipped.
                if((w != null) && (com.ixvirio.hotspot.core.SSID != null)) {
                    if(s.equals(HotspotUtil.hexSSID(com.ixvirio.hotspot.core.SSID))) {
                        // The security flag must also match, because an open and a secure
                        // configuration may share one SSID.
                        if(isSecureConfiguration(w) == secure) {
                            cfg = w;
                            break;
                        }
                    }
                }
            }                    
        }
        return cfg;
    }
    
    // helper method - return the WifiConfiguration object based on the networkId
    // if none is found, return null
    private WifiConfiguration getConfiguredNetwork(int networkId) {
        WifiConfiguration cfg = null;
        // Negative ids never match, so the configured list is not queried.
        if(networkId >= 0) {
            List<WifiConfiguration> networks = mWm.getConfiguredNetworks();
            if(networks == null) {
                return null;
            }
            for(WifiConfiguration w: networks) {
                if(w != null) {
                    if(w.networkId == networkId) {
                        cfg = w;
                        break;
                    }
                }
            }                    
        }
        return cfg;
    }
    
    // return true if any filtered scan entry with secure capabilities
    // has a matching secure configured network
    private boolean isSecureConfigInRange() {
        boolean ret = false;
        
        List<ScanEntry> scanResults = getFilteredScanResults();
        if(scanResults != null) {
            for(ScanEntry s: scanResults) {
                // Open scan entries are skipped. Only a secure entry backed by a secure
                // configuration counts.
                if(CoreUtils.hasSecureCapabilities(s.capabilities)) {
                    WifiConfiguration cfg = getConfiguredNetwork(s.ssid, true);
                    if(cfg != null) {
                        ret = true;
                        break;
                    }
                } // else this is an open network
            } // for           
        } // scanResults
        
        return ret;
    }
    
    /**
     * Returns false when the SSID is null or no configuration matches, and true only for a
     * DISABLED configuration.
     */
    private boolean isConfigDisabled(String ssid, boolean secure) {
        boolean ret = false;
        if(ssid != null) {
            WifiConfiguration cfg = getConfiguredNetwork(new SSID(ssid), secure);
            if(cfg != null) {
                if(cfg.status == WifiConfiguration.Status.DISABLED) {
                    ret = true;
                }
            }
        }
        return ret;
    }
    
    public void schedulePeriodicQosTest() {
        schedulePeriodicQosTest(mCurrentSsid, mCurrentBssid);
    }
    
    public void schedulePeriodicQosTest(String ssid, String bssid) {
        try {

            // The mode and interval are read here only for the log line. The schedule time comes
            // from the task itself.
            int qosMode = mHotspotPolicy.getValueInteger("periodic-qos-mode");
            int qosTestInterval = mHotspotPolicy.getValueInteger("qos-test-interval");
                    
            // update QoS test scheduler
            mPeriodicLoginScheduler.stop();

            HotspotPeriodicQOSTask hpqt = new HotspotPeriodicQOSTask();
            long nextTime = hpqt.getNextScheduleTime();

            if (nextTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
                mHotspotScheduler.rescheduleItem(HotspotPeriodicQOSTask.TYPE, nextTime);
                Hotspot.hotspotLog("HotspotService",
                        String.format("QoS Mode: %d; Interval: %d",
                                qosMode, qosTestInterval));
            } else {
                // ignore request
                Hotspot.hotspotLog("HotspotService", "invalid schedule time for HotspotPeriodicQOSTask");
            }

        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService", "Exception checking network status in schedulePeriodicQosTest: "
                    + e.toString());
        }
    }
    
    public void schedulePeriodicLogin() {
        Hotspot.hotspotLog("HotspotService", "called schedulePeriodicLogin");
        try {
            HotspotPeriodicLoginTask hplt = new HotspotPeriodicLoginTask();
            long nextTime = hplt.getNextScheduleTime();
            if (nextTime != HotspotScheduler.HotspotSchedulableTask.INVALID_SCHEDULE_TIME) {
                HotspotScheduler.HotspotSchedulerItem scheduleItem = hplt.getSchedulerItem();
                mHotspotScheduler.rescheduleItem(scheduleItem, nextTime);
            } else {
                // ignore request
                Hotspot.hotspotLog("HotspotService", "invalidate schedule time for HotspotPeriodicLoginTask");
            }
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService",
                    "Exception checking network status in schedulePeriodicLoginTask: " + e.toString());
        }
    }
    
    public void cancelPeriodicLogin() {
        Hotspot.hotspotLog("HotspotService", "canceling periodic login");
        mHotspotScheduler.cancelScheduleItem(HotspotPeriodicLoginTask.TYPE);
    }
    
    public void activeQosTest() {
        Hotspot.hotspotLog("HotspotService", "switching to active QoE");
        mHotspotQoE.setActive();
        mHotspotQoE.resetQosFailures();            
        // An existing QoS schedule is left untouched, so switching modes does not move its next
        // run time.
        if(!mHotspotScheduler.scheduleItemExists(HotspotPeriodicQOSTask.TYPE)) {
            schedulePeriodicQosTest();
        }
        // Clearing the single-run flag lets a later singleQosTest schedule again instead of
        // cancelling.
        setSingleQosRun(false);
    }
    
    public void passiveQosTest() {
        Hotspot.hotspotLog("HotspotService", "switching to passive QoE");
        mHotspotQoE.setPassive();
        mHotspotQoE.resetQosFailures();            
        if(!mHotspotScheduler.scheduleItemExists(HotspotPeriodicQOSTask.TYPE)) {
            schedulePeriodicQosTest();
        }
        setSingleQosRun(false);
    }
    
    public void singleQosTest() {
        singleQosTest(false);
    }
    
    public void singleQosTest(boolean active) {
        // The flag is kept in preferences, so a single test that has already run is still refused
        // after a restart. Such a repeat request cancels the pending QoS test instead.
        if(singleQosTestRun()) {
            Hotspot.hotspotLog("HotspotService", "Ignoring single QoS: already run");
            cancelQosTest();
        } else {           
            Hotspot.hotspotLog("HotspotService", "Scheduling single QoS test");
            if(active) {
                mHotspotQoE.setActive();
            } else {
                mHotspotQoE.setPassive();
            }
            mHotspotQoE.resetQosFailures();            
            if(!mHotspotScheduler.scheduleItemExists(HotspotPeriodicQOSTask.TYPE)) {
                schedulePeriodicQosTest();
            }
            setSingleQosRun(true);
        }      
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setSingleQosRun(boolean run) {
        SharedPreferences prefs = getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor prefedit = prefs.edit();
        prefedit.putBoolean("single-qos", run);
        prefedit.commit(); 
    }
    
    public boolean singleQosTestRun() {
        SharedPreferences sp = getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getBoolean("single-qos", false);
    }
    
    public void cancelQosTest() {
        Hotspot.hotspotLog("HotspotService", "canceling qos test");
        mHotspotScheduler.cancelScheduleItem(HotspotPeriodicQOSTask.TYPE);
        mHotspotQoE.resetQosFailures();
    }
    /*
     ********************************************************************************
     * state/persistence
     ********************************************************************************
    */
    
    private void resetScanCounters() {
        // These are the same -1 values that resetState writes. Pending radio-control scans are
        // cancelled as well.
        mHotspotRadioControl.setRemainingScreenUnlockScans(-1);
        mHotspotRadioControl.setRemainingExternalTriggerScans(-1);
        mHotspotRadioControl.setInitialExternalTriggerScans(-1);
        mHotspotRadioControl.cancelRadioControlScans();
        mHotspotRadioControl.cancelRadioControlPowerDisconnectedScans();
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setCurrentNetwork(String ssid, String bssid) {
        // The fields are updated before the commit, so they hold the new values even if persisting
        // fails.
        mCurrentSsid = ssid;
        mCurrentBssid = bssid;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        saveString(spe, "current-ssid", mCurrentSsid);
        saveString(spe, "current-bssid", mCurrentBssid);
        spe.commit();        
    }
    
    private void restoreCurrentNetwork() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mCurrentSsid = sp.getString("current-ssid", null);
        mCurrentBssid = sp.getString("current-bssid", null);
    }
    
    
    public SSID getTCSsid() {
        // A TC network is reported only when both SSID and BSSID are set.
        if(mTCSsid != null && mTCBssid != null) {
            return new SSID(mTCSsid, mTCBssid);
        } else {
            return null;
        }
    }
    
    @SuppressLint("CommitPrefEdits")
    final void setTCNetwork(String ssid, String bssid, Bundle b, int scanStrikes) {
        mTCSsid = ssid;
        mTCBssid = bssid;
        mTCBundle = b;
        mTCScanStrikes = scanStrikes;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        saveString(spe, "tc-ssid", mTCSsid);
        saveString(spe, "tc-bssid", mTCBssid);
        spe.putInt("tc-scan-strikes", mTCScanStrikes);
        // Without a bundle the stored message and URL are removed, so a later restore cannot
        // attach them to a different network.
        if(b != null) {
            saveString(spe, "tc-msg", b.getString("msg"));
            saveString(spe, "tc-url", b.getString("url"));
        } else {
            spe.remove("tc-msg");
            spe.remove("tc-url");
        }
        spe.commit();
    }

    private void restoreTCNetwork() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mTCSsid = sp.getString("tc-ssid", null);
        mTCBssid = sp.getString("tc-bssid", null);
        mTCScanStrikes = sp.getInt("tc-scan-strikes", 0);
        
        // The bundle is only rebuilt when both SSID and BSSID were stored. Otherwise mTCBundle
        // keeps its prior value, which is null after construction.
        if(mTCSsid != null && mTCBssid != null) {
            // The ssid and bssid entries come from the tc-ssid and tc-bssid keys, not from the
            // bundle that setTCNetwork received.
            Bundle b = new Bundle();
            b.putString("ssid", mTCSsid);
            b.putString("bssid", mTCBssid);
            String msg = sp.getString("tc-msg", null);
            if(msg != null) {
                b.putString("msg", msg);
            }
            String url = sp.getString("tc-url", null);
            if(url != null) {
                b.putString("url", url);
            }
            mTCBundle = b;
        }
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setLocationBssid(String bssid) {
        mLocationBssid = bssid;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        saveString(spe, "location-bssid", bssid);
        spe.commit();
    }
    
    public String getLocationBssid() {
        return mLocationBssid;
    }
    
    public void restoreLocationBssid() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mLocationBssid = sp.getString("location-bssid", null); 
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setLastUpdateTime(long timeStamp) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putLong("last-update-time", timeStamp);
        spe.commit();  
    }
    
    public long lastUpdateTime() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getLong("last-update-time", 0L);
    }
    
    
    @SuppressLint("CommitPrefEdits")
    private void setBypassBlacklist(boolean bypass) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        // This key string is used by both the setter and the getter. Changing the spelling in one
        // place strands values already stored under it.
        spe.putBoolean("bypass-blackist", bypass);
        spe.commit();  
    }
    
    boolean bypassBlacklist() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getBoolean("bypass-blackist", false);
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setReenableAbc(boolean reenable) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putBoolean("reenable-abc", reenable);
        spe.commit();  
    }
    
    boolean reenableAbc() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getBoolean("reenable-abc", false);
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setManualConnect(boolean isManual) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putBoolean("manual-connect", isManual);
        spe.commit();        
    }
    
    public boolean manualConnect() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getBoolean("manual-connect", false);
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setPassiveMode(boolean enable) {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putBoolean("passive", enable);
        spe.commit(); 
        mHotspot.hotspotSetPassiveMode(enable);
    }
    
    public boolean passiveMode() {
        boolean passiveDefault = false;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        int policyPassive = mHotspotPolicy.getValueInteger("passive");
        Boolean defaultPassive = mContext.getResources().getBoolean(R.bool.ds_passive_mode_default);
        // A policy value of -1 means no policy, so the resource default applies. Any positive
        // value means passive and 0 means not passive. Example: policy 0, resource true, nothing
        // stored gives false.
        if(policyPassive == -1) {
            // no policy: allow configuration default if available
            if(defaultPassive != null) {
                passiveDefault = defaultPassive;
            }
        } else if(policyPassive > 0) {
            passiveDefault = true;
        }
        // the stored setting wins; policy or configuration only supply the default
        return sp.getBoolean("passive", passiveDefault);
    }
    
    public boolean cvnDisabled() {
        return mHotspotPolicy.getValueBoolean("cvn-disabled");
    }
    
    public boolean getInitialQosTest() {
        return mInitialQoSTest;
    }
    
    public void setInitialQosTest(boolean f) {
        mInitialQoSTest = f;
    }
    
    public int getCurrentStatus() {
        return mCurrentStatus;
    }
    
    @SuppressLint("CommitPrefEdits")
    public void setCurrentStatus(int status) {
        // The old current status becomes the previous one. Setting the same status twice makes
        // both equal. Both fields are static, so every instance shares them.
        mPreviousStatus = mCurrentStatus;
        mCurrentStatus = status;
       
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putInt("current-status", mCurrentStatus);
        spe.putInt("previous-status", mPreviousStatus);
        spe.commit(); 
    }
    
    private void restoreCurrentStatus() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mCurrentStatus = sp.getInt("current-status", -1);
        mPreviousStatus = sp.getInt("previous-status", -1);
    }
    
    @SuppressLint("CommitPrefEdits")
    private void setClearBlacklist(boolean clear) {
        mClearBlacklist = clear;
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor spe = sp.edit();
        spe.putBoolean("clear-blacklist", clear);
        spe.commit();
    }

    private void restoreClearBlacklist() {
        SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        mClearBlacklist = sp.getBoolean("clear-blacklist", false);
    }
    
    private void restoreStateOnCreate() {
        try {
            restoreCurrentNetwork();
            restoreTCNetwork();
            mPostLoginInfo.restorePostLoginInfo();
            mHotspotRadioControl.restoreRssiRange();
            HotspotNotificationManager.getInstance().restoreNotificationInfo();
            restoreLocationBssid();
            restoreCurrentStatus();
            restoreClearBlacklist();
        } catch (Exception e) {
            // Any failure part way through discards the whole restore. resetState then overwrites
            // the stored values, including the fields that had already been restored.
            Hotspot.hotspotLog("HotspotService", "Exception restoring saved state in onCreate: " + e.toString());
            resetState();
        }
    }
    
    /**
     * Each setter commits on its own, so an exception stops the remaining steps with the earlier
     * ones already persisted. The TC network and the clear-blacklist flag keep their stored
     * values.
     */
    private void resetState() {
        try {
            setCurrentNetwork(null, null);
            mPostLoginInfo = new HotspotPostLoginInfo();
            // This is the RSSI range written after a failed restore or a reset.
            mHotspotRadioControl.setRssiRange(1, 1);
            HotspotNotificationManager.getInstance().setNotificationInfo(null, 0, 0);
            setLocationBssid(null);
            setBypassBlacklist(false);
            setManualConnect(false);
            mHotspotRadioControl.setRemainingScreenUnlockScans(-1);
            mHotspotRadioControl.setRemainingExternalTriggerScans(-1);
            mHotspotRadioControl.setInitialExternalTriggerScans(-1);
            mHotspotRadioControl.setRemainingPowerDisconnectScans(-1);
            mHotspotRadioControl.setRemainingRadioControlScans(-1);
            mHotspotRadioControl.setWifiEnabledAtPowerEvent(false);
            mHotspotQoE.resetQos();
            // -1 matches the default that restoreCurrentStatus uses when nothing is stored.
            setCurrentStatus(-1);
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService", "Exception resetting state: " + e.toString());
        }
    }
    
    private void handleCredentialDelete(int cpid) {
        HotspotDB hdb = openHotspotDB(false, true);
        if (hdb == null) {
            return;
        }
        
        try {
            // get list of profile SSIDs with this CPID
            ArrayList<HotspotProfile> profiles = hdb.getProfilesForCpid(cpid);
            // No profiles for this CPID means nothing to delete. The finally block still closes
            // the database.
            if(profiles == null || profiles.size() < 1) {
                return;
            }
            
            // A null name with the CPID deletes every profile stored under that CPID.
            hdb.deleteProfile(null, cpid);
            
            // Delete the networks from the Android ConfigStore
            
            for(HotspotProfile prof: profiles) {
                SSID ssid = new SSID(prof.ssid);
                // A profile with either a PSK or a WEP key maps to a secure configuration, and any
                // other profile to an open one. The wrong flag would leave the configuration in
                // place.
                removeNetwork(ssid, ((prof.psk != null) || (prof.wepkey != null)));
            }
            
        } catch (Exception e) {
            Hotspot.hotspotLog("HotspotService", "Exception in handleCredentialDelete: " + e.toString());           
        } finally {
            hdb.dbClose();
        }
    }
    
    /**
     * These are static and take a Context, so the failed-QoS BSSID can be read and written without
     * a running service instance.
     */
    public static String getFailedQosBssid(Context c) {
        SharedPreferences sp = c.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        return sp.getString("failed-qos-bssid", null);
    }
    
    @SuppressLint("CommitPrefEdits")
    public static void setFailedQosBssid(Context c, String bssid) {
        SharedPreferences prefs = c.getSharedPreferences("hotspotservice", MODE_PRIVATE);
        Editor prefedit = prefs.edit();
        prefedit.putString("failed-qos-bssid", bssid);
        prefedit.commit(); 
    }

}
