package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class HotspotService extends Service
{
    private static Context mContext = null;

    // Current state of HotspotService
    private static int mCurrentStatus = -1;

    // Handle to the Hotspot core
    private Hotspot mHotspot = null;
    private WiFiManager mWm = null;

    // Current T&C
    private String mTCSsid = null;
    private String mTCBssid = null;

    // Are we currently signing up?
    private AtomicBoolean mSignupInProgress = new AtomicBoolean(false);

    private HotspotPolicy mHotspotPolicy = null;

    // Identifiers of this device
    private Hotspot.DeviceIdentifiers mDeviceIdentifiers = new Hotspot.DeviceIdentifiers();

    // Used to serialize database updates
    private final UpdateDbMonitor updateDbMonitor = new UpdateDbMonitor();
    private final Object UPDATE_LOCK = new Object();

    private void doConnectTo(final String ssid, final String bssid, final boolean bypassBlacklist)
    {
        Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Hotspot.hotspotLog("HotspotService", "Starting connectTo thread");
                            _connectTo(ssid, bssid, bypassBlacklist);
                        }
                        catch (Throwable t)
                        {
                            Hotspot.hotspotLog("HotspotService", "Throwable in connectTo thread: " + t.toString());
                            Hotspot.hotspotLogStackTrace("HotspotService", t);
                        }
                        finally
                        {
                            decrementOutstandingThreads("Connect To");
                        }
                    }
                };

        incrementOutstandingThreads("Connect To");
        t.start();
    }

    private void _connectTo(String ssid, String bssid, boolean bypassBlacklist)
    {
        final String METHOD_TAG = "connectTo";
        Hotspot.hotspotLog("HotspotService", METHOD_TAG + " " + ssid + " " + bssid);

        List<WifiConfiguration> configuredNets = null;

        if (ssid == null)
        {
            Hotspot.hotspotLog("HotspotService", METHOD_TAG + " ssid is null!");
        }
        else if (bssid == null)
        {
            Hotspot.hotspotLog("HotspotService", METHOD_TAG + " bssid is null!");
        }
        else if ((configuredNets = mWm.getConfiguredNetworks()) == null)
        {
            Hotspot.hotspotLog("HotspotService", METHOD_TAG + " configuredNets is null!");
        }
        else
        {
            setBypassBlacklist(bypassBlacklist);
            startConnectionTimer(ssid, bssid);

            if ((mTCSsid != null) && (mTCBssid != null))
            {
                if ((ssid.equals(mTCSsid)) && (bssid.equals(mTCBssid)))
                {
                    Hotspot.hotspotLog("HotspotService", "hideTCNotification 1");
                    HotspotNotificationManager.getInstance().hideTCNotification();
                }
            }

            if (isInBlacklist(ssid, bssid))
            {
                Hotspot.hotspotLog("HotspotService", METHOD_TAG + " removing from blacklist");
                deleteFromBlacklist(ssid, bssid);
            }

            // Check for authenticated connection
            if (isNetworkConfigured(ssid))
            {
                for (WifiConfiguration cfg : configuredNets)
                {
                    if ((cfg == null) || (cfg.SSID == null))
                    {
                        continue;
                    }
                    String cmpSsid = HotspotUtil.hexSSID(cfg.SSID);
                    if (ssid.equals(cmpSsid))
                    {
                        Hotspot.hotspotLog("HotspotService",
                                           "AC auto connect start connecting to " + ssid
                                                   + " " + bssid);
                        mWm.enableNetwork(cfg.networkId, true);
                        return;
                    }
                }
                return;
            }

            // Not configured yet: add a network entry for it
            HotspotProfile prof = new HotspotProfile();
            prof.ssid = ssid;
            HotspotRadioControl.addNetworkEntry(mContext, prof, true);
            Hotspot.hotspotLog("HotspotService", "connectTo: network not configured");
        }
    }

    private void doDisableNetwork(final String ssid, final String bssid)
    {
        Thread t = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Hotspot.hotspotLog("HotspotService", "Starting disableNetwork thread");
                            _disableNetwork(ssid, bssid, false);
                        }
                        catch (Throwable t)
                        {
                            Hotspot.
                                    hotspotLog("HotspotService",
                                               "Throwable in disable network thread: "
                                                       + t.toString());
                            Hotspot.hotspotLogStackTrace("HotspotService", t);
                        }
                        finally
                        {
                            decrementOutstandingThreads("Disable Network");
                        }
                    }
                };

        incrementOutstandingThreads("Disable Network");
        t.start();
    }

    private void _disableNetwork(String ssid, String bssid, boolean keepTCNotification)
    {
        getScanList().setBlacklistedPermanently(new SSID(ssid), bssid);

        List<WifiConfiguration> nets = mWm.getConfiguredNetworks();
        if (nets == null)
        {
            Hotspot.hotspotLog("HotspotService", "No configured nets!?");
            return;
        }

        // Check to see if we should kill the present T&C & associated network
        if ((keepTCNotification == false) && (mTCSsid != null) && (ssid != null) && (mTCSsid
                .equals(ssid)))
        {
            Hotspot.hotspotLog("HotspotService", "hideTCNotification 2");
            HotspotNotificationManager.getInstance().hideTCNotification();
            setTCNetwork(null, null, null, 0);
        }

        boolean disconnected = false;
        for (WifiConfiguration cfg : nets)
        {
            if ((cfg == null) || (cfg.SSID == null))
            {
                continue;
            }

            String cmpssid = HotspotUtil.hexSSID(cfg.SSID);
            if (ssid.equals(cmpssid))
            {
                removeNetwork(cfg, true);
                disconnected = true;
            }
        }

        if (disconnected)
        {
            // Reconnect to the best network available
            reconnect();
        }
    }

    String _getTC(String ssid, String bssid)
    {
        return mHotspot.hotspotGetTC(ssid.getBytes(), bssid.replaceAll(":", ""));
    }

    boolean _acceptTC(String _ssid, String _bssid)
    {
        String bssid = _bssid.replaceAll(":", "");

        SSID ssid = new SSID(_ssid, bssid);
        boolean success;

        setTCNetwork(null, null, null, 0);

        success = mHotspot.hotspotAcceptTC(ssid.getBytes(), bssid);
        if (success == true)
        {
            deleteFromBlacklist(ssid, null);

            HotspotNotificationManager.getInstance().hideNotification(true);

            // SSID is inserted; mark it in the scan list.
            ScanList sl = getScanList();
            Hotspot.hotspotLog("HotspotService", "Setting inserted SSID to " + ssid.toString());
            sl.markInserted(ssid);
        }

        return success;
    }

    private void doHotspotRegister(int currentState)
    {
        // Without a device id the registration cannot succeed.
        if (mDeviceIdentifiers.deviceId == null)
        {
            Hotspot.
                    hotspotLog("HotspotService",
                               5,
                               "doHotspotRegister - invoked with a null device id.  Has the SDK been properly initialized?  Bailing out.");
        }
        else
        {
            // Kick off account set up
            try
            {
                if (mSignupInProgress.get() == false)
                {
                    throw new Exception("doHotspotRegister: called without signup in progress");
                }

                Hotspot.hotspotLog("HotspotService", 4, "doHotspotRegister" + currentState);
                mHotspot.hotspotRegister(currentState);

                incrementOutstandingThreads("Hotspot Register");
            }
            catch (Exception e)
            {
                Hotspot.hotspotLog("HotspotService", e.toString());
                Hotspot.hotspotLogStackTrace("HotspotService", e);
            }
        }
    }

    private void doAutoSignup()
    {
        // If global T&C required and not accepted, wait until user accepts to
        // kick off signup & registration.
        if (getGlobalTCAccepted() == false)
        {
            // Without an account, register the device now.
            if (getRegState() == 153)
            {
                Hotspot.hotspotLog("HotspotService", "Pre-EULA; device reg only");
                doHotspotRegister(153);
            }
            else
            {
                finishSignup(false);
            }

            return;
        }

        Hotspot.
                hotspotLog("HotspotService", "Begin signup");

        HotspotDB.deleteExternalDb(mContext);

        // If registration is already pending, skip the hotspotRegister call.
        int regState = getRegState();
        if (regState == 151)
        {
            Hotspot.
                    hotspotLog("HotspotService",
                               4,
                               "doAccountSetup 1 - we are already in pending state.  Skip hotspotRegister call and continue.");
            Intent intent = new Intent("com.ixvirio.hotspot.REGISTRATION_CHANGE");
            intent.putExtra("registered", "pending");
            intent.setPackage(mContext.getPackageName());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            incrementOutstandingThreads("Hotspot Register (Skipped)");
        }
        else
        {
            Hotspot.hotspotLog("HotspotService", "doAccountSetup 1");
            doHotspotRegister(153);
        }
    }

    private int getEncryptOption()
    {
        // get the encrypt user id option.
        // 1: md5 of phone number, 2: advert id, 999: android id, otherwise: plain phone number.
        int result = (int) getResources().getInteger(R.integer.ds_msisdn_encoding);

        return result;
    }

    private String getAndroidId()
    {
        return mDeviceIdentifiers.androidId;
    }

    private String getAdvertId()
    {
        return mDeviceIdentifiers.advertId;
    }

    private String getMacAddress()
    {
        return mDeviceIdentifiers.wifiMac;
    }

    private String getPhoneNumber()
    {
        return mDeviceIdentifiers.phoneNumber;
    }

    private String getHashedPhoneNumber()
    {
        String msisdn = getPhoneNumber();
        return (CoreUtils.md5(msisdn));
    }

    public boolean getRoaming()
    {
        try
        {
            TelephonyManager tm = new TelephonyManager(this);
            return (tm.isNetworkRoaming());
        }
        catch (Exception e)
        {
            return (false);
        }
    }

    private String getDeviceId_2()
    {
        return mDeviceIdentifiers.deviceId;
    }

    private static String getAutoSignupUsernameFromPhoneNumber(String pn)
    {
        return pn;
    }

    private static String getAutoSignupPasswordFromPhoneNumber(String pn)
    {
        return CoreUtils.md5(pn).substring(0, 8);
    }

    private static String getAutoSignupUsernameFromMacAddress(String mac)
    {
        return mac;
    }

    private static String getAutoSignupPasswordFromMacAddress(String mac)
    {
        return CoreUtils.md5(mac).substring(0, 8);
    }

    @SuppressLint("CommitPrefEdits")
    private static void setDevicePropertiesNeedUpdate(Context context, boolean needUpdate)
    {
        SharedPreferences sp = context.
                getSharedPreferences("hotspotservice",
                                     Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("device-properties-need-update", needUpdate);
        spe.commit();
    }

    private static Boolean getDevicePropertiesNeedUpdate(Context context)
    {
        SharedPreferences sp = context.
                getSharedPreferences("hotspotservice",
                                     Context.MODE_PRIVATE);
        Boolean b = sp.getBoolean("device-properties-need-update", false);

        return (b);
    }

    private String getAutoSignupUsername()
    {
        String s = null;
        String pn = null;

        int encryptOption = getEncryptOption();
        Hotspot.hotspotLog("HotspotService", "getAutoSignupUsername: encryptOption = " + encryptOption);
        switch (encryptOption)
        {
            case 1:
                pn = getHashedPhoneNumber();
                break;
            case 2:
                pn = getAdvertId();
                if (pn == null)
                {
                    Hotspot.
                            hotspotLog("HotspotService",
                                       5,
                                       "getAutoSignupUsername: advert id unavailabe, falling back to android id.");
                    pn = getAndroidId();
                }
                break;
            case 999:
                pn = getAndroidId();
                break;

            default:
                pn = getPhoneNumber();
                break;
        }

        if ((pn != null) && (pn.length() > 0))
        {
            s = getAutoSignupUsernameFromPhoneNumber(pn);
        }
        else
        {
            if (mContext.getResources().getBoolean(R.bool.ds_require_phone_number) == false)
            {
                String mac = getMacAddress();

                if (mac != null)
                {
                    s = getAutoSignupUsernameFromMacAddress(mac);
                }
            }
        }

        return s;
    }

    private String getAutoSignupPassword()
    {
        String s = null;
        String pn = null;

        int encryptOption = getEncryptOption();

        switch (encryptOption)
        {
            case 1:
                pn = getHashedPhoneNumber();
                break;
            case 2:
                pn = getAdvertId();
                if (pn == null)
                {
                    Hotspot.
                            hotspotLog("HotspotService",
                                       5,
                                       "getAutoSignupPassword: advert id unavailabe, falling back to android id.");
                    pn = getAndroidId();
                }
                break;
            case 999:
                pn = getAndroidId();
                break;

            default:
                pn = getPhoneNumber();
                break;
        }

        if ((pn != null) && (pn.length() > 0))
        {
            s = getAutoSignupPasswordFromPhoneNumber(pn);
        }
        else
        {
            if (mContext.getResources().getBoolean(R.bool.ds_require_phone_number) == false)
            {
                String mac = getMacAddress();

                if (mac != null)
                {
                    s = getAutoSignupPasswordFromMacAddress(mac);
                }
            }
        }

        return s;
    }

    public static boolean isSignupComplete(Context ctx)
    {
        SharedPreferences sp = ctx.
                getSharedPreferences("hotspot",
                                     Context.MODE_PRIVATE);
        boolean complete = sp.getBoolean("signup-complete", false);

        return complete;
    }

    @SuppressLint("CommitPrefEdits")
    private void setSignupComplete(boolean complete)
    {
        SharedPreferences sp = getSharedPreferences("hotspot",
                                                    Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("signup-complete", complete);
        spe.commit();
        Hotspot.hotspotLog("HotspotService", "set sign up complete = " + complete);
    }

    @SuppressLint("CommitPrefEdits")
    private void clearRegState()
    {
        SharedPreferences sp = getSharedPreferences("hotspot",
                                                    Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.remove("registration-status");
        spe.commit();
    }

    private int getRegState()
    {
        int regState = 153;
        SharedPreferences sp = getSharedPreferences("hotspot",
                                                    Context.MODE_PRIVATE);
        String regStatus =
                sp.getString("registration-status", "unknown");
        if (regStatus.equals("pending"))
        {
            regState = 151;
        }
        else if (regStatus.equals("complete"))
        {
            regState = 150;
        }
        Hotspot.hotspotLog("HotspotService", "regStatus: " + regStatus + "; regState: " + regState);

        return (regState);
    }

    public boolean getGlobalTCAccepted()
    {
        boolean r = true;

        if (mContext.getResources().getBoolean(R.bool.ds_global_tc_required))
        {
            SharedPreferences sp = getSharedPreferences("hotspotservice",
                                                        Context.MODE_PRIVATE);

            int globalTcState = sp.getInt("global-tc-accepted", 0);
            if (globalTcState != 1)
            {
                r = false;
            }
        }
        return (r);
    }

    protected int getGlobalTCState()
    {
        if (mContext.getResources().getBoolean(R.bool.ds_global_tc_required) == false)
        {
            return 1;
        }
        else
        {
            SharedPreferences sp = getSharedPreferences("hotspotservice",
                                                        Context.MODE_PRIVATE);
            return sp.getInt("global-tc-accepted", 0);
        }
    }

    protected String getGlobalTCStateString()
    {
        String ret = "undefined";
        int state = getGlobalTCState();
        switch (state)
        {
            case -1:
                ret = "declined";
                break;

            case 0:
                ret = "no-response";
                break;

            case 1:
                ret = "accepted";
                break;
        }

        return ret;
    }

    public void doDbUpdateCheck()
    {
        if ((passiveMode() == true) || (isSignupComplete(mContext) == false)
                || (cvnDisabled() == true) || (autoConnectEnabled() == false))
        {
            Hotspot.hotspotLog("HotspotService", "Aborting doDbUpdateCheck()");
            return;
        }

        try
        {
            // See if it's time to update anything
            if (updateDbMonitor.tryUpdate())
            {
                synchronized (UPDATE_LOCK)
                {
                    if (mCurrentStatus == 1)
                    {
                        Hotspot.hotspotLog("HotspotService", "Setting up external database...");
                        HotspotDB.handleExternalDbSetup(mHotspot, mContext);
                        Hotspot.hotspotLog("HotspotService", "Setting up internal database...");
                        HotspotDB.handleInternalDbUpdate(mContext);
                    }
                    else if (mHotspotPolicy.
                            getValueBoolean("initial-db-download-on-cellular")
                            && ((mCurrentStatus == 7)
                            || !CoreUtils.isWifiConnected(mContext, null)))
                    {
                        // Policy allows the initial DB download over cellular
                        Hotspot.hotspotLog("HotspotService",
                                           "Attempting external database setup over cellular");
                        HotspotDB.handleExternalDbSetup(mHotspot, mContext);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Hotspot.hotspotLog("HotspotService", "Throwable in profile db update check: " + e.toString());
            Hotspot.hotspotLogStackTrace("HotspotService", e);
        }
        finally
        {
            updateDbMonitor.finished();
        }

        return;
    }

    private void clearTCStateIfMatch(String ssid, String bssid)
    {
        Hotspot.hotspotLog("HotspotService", "clearTCStateIfMatch " + ssid + " " + bssid);

        if (ssid == null)
        {
            return;

        }
        if (bssid != null)
        {
            // we have SSID and BSSID, do a more thorough check before removing 
            if ((mTCSsid != null) && (mTCBssid != null) &&
                    (mTCSsid.equals(ssid) && mTCBssid.equals(bssid)))
            {
                Hotspot.hotspotLog("HotspotService", "clearTCStateIfMatch removing T&Cs");

                HotspotNotificationManager.getInstance().hideTCNotification();
                deleteFromBlacklist(mTCSsid, mTCBssid);
                setTCNetwork(null, null, null, 0);
            }
        }
        else
        {
            // we only know the SSID, are we blocking this SSID? 
            if ((mTCSsid != null) && mTCSsid.equals(ssid))
            {
                Hotspot.
                        hotspotLog("HotspotService", "clearTCStateIfMatch removing T&Cs with bssid null");

                HotspotNotificationManager.getInstance().hideTCNotification();
                deleteFromBlacklist(mTCSsid, mTCBssid);
                setTCNetwork(null, null, null, 0);
            }
        }

        return;
    }

    public void clearTCState()
    {
        Hotspot.hotspotLog("HotspotService", "clearTCState");
        HotspotNotificationManager.getInstance().hideTCNotification();
        if ((mTCSsid != null) && (mTCBssid != null))
        {
            deleteFromBlacklist(mTCSsid, mTCBssid);
        }
        setTCNetwork(null, null, null, 0);
    }

    @SuppressLint("CommitPrefEdits")
    private void updatePassiveModeReportTime(long t)
    {
        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);
        SharedPreferences.Editor prefedit = prefs.edit();
        prefedit.putLong("next-aggregate-report", t);
        prefedit.commit();
    }

    // Re-arms the EULA notice alarm from the time stored in shared prefs
    private void rebootEULANoticeAlarm()
    {
        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);
        long alarmTime = prefs.
                getLong("next-eula-notification-time", -1L);
        if (alarmTime != -1L)
        {
            setEULANoticeAlarm(alarmTime);
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void scheduleEULANoticeAlarm()
    {
        Integer eulaFrequency = mContext.getResources().getInteger(R.integer.ds_eula_notify_frequency);

        long alarmTime = System.currentTimeMillis() +
                (eulaFrequency == null ? 30 : eulaFrequency) * 1000;

        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);
        SharedPreferences.Editor prefedit = prefs.edit();
        prefedit.putLong("next-eula-notification-time", alarmTime);
        prefedit.commit();

        setEULANoticeAlarm(alarmTime);
    }

    private void setEULANoticeAlarm(long alarmTime)
    {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = getEULANoticePendingIntent();
        am.set(AlarmManager.RTC, alarmTime, pi);
    }

    @SuppressLint("CommitPrefEdits")
    private void cancelEULANoticeAlarm()
    {
        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);
        SharedPreferences.Editor prefedit = prefs.edit();
        prefedit.putLong("next-eula-notification-time", -1L);
        prefedit.commit();

        cancelEULANoticeAlarm(getEULANoticePendingIntent());
    }

    // NOTE: This disables the actual alarm by pushing its fire time out to Long.MAX_VALUE
    private void cancelEULANoticeAlarm(PendingIntent pi)
    {
        // looks up the same alarm by pending intent and pushes the trigger time out
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).
                set(AlarmManager.RTC, Long.MAX_VALUE, pi);
    }

    private PendingIntent getEULANoticePendingIntent()
    {
        Intent doAlarm = new Intent("com.ixvirio.hotspot.HotspotService.EulaScreenState");
        doAlarm.setPackage(getPackageName());
        doAlarm.putExtra("displayed", false);
        PendingIntent pi = PendingIntent.
                getService(mContext, 0, doAlarm, PendingIntent.FLAG_UPDATE_CURRENT);

        return pi;
    }

    public void setSchedulerAlarm()
    {
        Hotspot.hotspotLog("HotspotService", "setSchedulerAlarm() called");

        // Grab policy-determined scheduler alarm period - in case it's changed from previous
        long period = mHotspotPolicy.
                getValueInteger("scheduler-alarm-period",
                                60) * 1000;

        Hotspot.hotspotLog("HotspotService", "setSchedulerAlarm() period = " + period);

        // Bail
        if (period == -1)
        {
            Hotspot.
                    hotspotLog("HotspotService", "failed to obtain scheduler alarm period");
            return;
        }

        long alarmTime = System.currentTimeMillis() + period;

        PendingIntent pi = getAlarmPendingIntent();
        Hotspot.hotspotLog("HotspotService", "Alarm Pending Intent: " + pi.toString());
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            am.setWindow(AlarmManager.RTC_WAKEUP, alarmTime, 10000L, pi);
        }
        else
        {
            am.set(AlarmManager.RTC_WAKEUP, alarmTime, pi);
        }

        Hotspot.
                hotspotLog("HotspotService",
                           String.format("setSchedulerAlarm() scheduled for @ %s",
                                         new Date(alarmTime)));
    }

    private PendingIntent getAlarmPendingIntent()
    {
        Intent doAlarm = new Intent("com.ixvirio.hotspot.SchedulerAlarmEvent");
        doAlarm.setPackage(getPackageName());
        Hotspot.
                hotspotLog("HotspotService", "Alarm Intent: " + doAlarm.toString());
        PendingIntent pi = PendingIntent.
                getBroadcast(mContext, 0, doAlarm, PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    private void cancelSchedulerAlarm()
    {
        cancelSchedulerAlarm(getAlarmPendingIntent());
    }

    // NOTE: This disables the actual alarm by pushing its fire time out to Long.MAX_VALUE
    private void cancelSchedulerAlarm(PendingIntent pi)
    {
        // looks up the same alarm by pending intent and pushes the trigger time out
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).
                set(AlarmManager.RTC_WAKEUP, Long.MAX_VALUE, pi);
        Hotspot.
                hotspotLog("HotspotService",
                           "Canceled scheduler alarm (by pushing to Long.MAX_VALUE)");
    }

    public boolean isFirstScanProcessed()
    {
        SharedPreferences prefs = getSharedPreferences("hotspotservice",
                                                       Context.MODE_PRIVATE);

        return prefs.getBoolean("first-scan-processed", false);
    }
}
