package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.Hotspot.DeviceIdentifiers;
import com.ixvirio.hotspot.core.SSID;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class HotspotService extends Service {
  private Hotspot mHotspot = null;
  private HotspotRadioControl mHotspotRadioControl = null;

  private HotspotBroadcastReceiver mBroadcastReceiver;
  private static Context mContext = null;

  private boolean mServiceStopRequested = false;
  private boolean mServiceLooperRunning = true;
  private boolean mServiceReady = false;
  private AtomicInteger mStartId = new AtomicInteger(0);

  private AnalyticsReporter mAnalyticsReporter = null;

  HotspotPostLoginInfo mPostLoginInfo = new HotspotPostLoginInfo();

  private int numAPStateChangeReceived = 1;

  private HotspotPolicy mHotspotPolicy = null;

  private Geocoder mGeocoder = null;

  private Thread mMessageQueueThread = null;
  HotspotMQueue mMq = null;

  private HashMap<String, String> mAliveCheckHeaders = null;

  private HotspotNetworkCallback mNetworkCallback = null;
  private LowCostMode mLowCostMode = null;

  private Hotspot.DeviceIdentifiers mDeviceIdentifiers = new Hotspot.DeviceIdentifiers();
  private int EWFN_CPID;

  /**
   * One permit with fairness makes this a mutual-exclusion lock whose waiters acquire it in
   * arrival order.
   */
  private Semaphore mAggregateReportLock = new Semaphore(1, true);

  private LocationListener mLocListener = new LocationListener() {
    @Override
    public void onLocationChanged(Location l) {
      setFix(l);
    }

    @Override
    public void onProviderDisabled(String provider) {
      // A disabled provider clears the fix rather than leaving the last one in place.
      setFix(null);
    }

    @Override
    public void onProviderEnabled(String provider) {}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
  };

  boolean mLoginSuccess = false;
  final Object wifiNetworkLock = new Object();
  final Object cellularLock = new Object();
  SchedulerForScanList mScanListScheduler = new SchedulerForScanList(false);
  private final UpdateDbMonitor updateDbMonitor = new UpdateDbMonitor();
  private final Object UPDATE_LOCK = new Object();
  SchedulerForPeriodicLogin mPeriodicLoginScheduler = new SchedulerForPeriodicLogin(false);

  private static void requestIdentifiersUpdate(Context context) {
    Intent i = new Intent("com.ixvirio.hotspot.service.action.DEVICE_IDENTIFIERS_UPDATE");
    // setPackage limits delivery to receivers in this app.
    i.setPackage(context.getPackageName());
    context.sendBroadcast(i);
  }

  @SuppressLint("CommitPrefEdits")
  public static void setIdentifiers(Context ctx, DeviceIdentifiers identifiers)
  {
    if (identifiers != null) {
      // "0" and empty identifiers mean no value and become null.
      if ((identifiers.imei != null) && (identifiers.imei.equals("0") || (identifiers.imei.length() == 0))) {
        identifiers.imei = null;
      }
      if ((identifiers.meid != null) && (identifiers.meid.equals("0") || (identifiers.meid.length() == 0))) {
        identifiers.meid = null;
      }
      // imei is non-empty here because "0" and empty values were turned into null above, so
      // substring(0, 1) has a character to test. A value starting with A-F, or longer than 16
      // characters, is moved to meid.
      if (identifiers.imei != null) {
        if (identifiers.imei.substring(0, 1).matches("[A-Fa-f]")) {
          identifiers.meid = identifiers.imei;
          identifiers.imei = null;
        } else if (identifiers.imei.length() > 16) {
          identifiers.meid = identifiers.imei;
          identifiers.imei = null;
        }
      }
      // A meid that starts with a digit and has at most 16 characters is treated as an imei. After
      // this block a digit-led value of up to 16 characters is always in imei, and a value led by
      // A-F or longer than 16 is always in meid. For example, a 15-digit value passed as meid
      // moves to imei.
      if ((identifiers.meid != null)
          && (!identifiers.meid.substring(0, 1).matches("[A-Fa-f]"))
          && (identifiers.meid.length() <= 16)) {
        identifiers.imei = identifiers.meid;
        identifiers.meid = null;
      }
      if ((identifiers.iccid != null) && (identifiers.iccid.isEmpty())) {
        identifiers.iccid = null;
      }
      if (identifiers.wifiMac != null) {
        // Colons are removed and letters lowercased, so "AA:BB:CC:DD:EE:FF" becomes
        // "aabbccddeeff". A value made only of colons ends up empty and becomes null.
        identifiers.wifiMac = (identifiers.wifiMac.replaceAll(":", "")).toLowerCase();
        if (identifiers.wifiMac.isEmpty()) {
          identifiers.wifiMac = null;
        }
      }
      if ((identifiers.operatorName != null) && (identifiers.operatorName.isEmpty())) {
        identifiers.operatorName = null;
      }
      if ((identifiers.phoneNumber != null) && (identifiers.phoneNumber.isEmpty())) {
        identifiers.phoneNumber = null;
      }
     
      if ((identifiers.androidId != null) && (identifiers.androidId.isEmpty())) {
        identifiers.androidId = null;
      }

      if ((identifiers.advertId != null) && (identifiers.advertId.isEmpty())) {
        identifiers.advertId = null;
      }

      // An unset tracking flag is stored as false, never null.
      if (identifiers.limitTracking == null) {
        identifiers.limitTracking = false;
      }

      SharedPreferences sp = ctx.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
      SharedPreferences.Editor spe = sp.edit();
      // The normalized set is stored under "device-identifier-new" before comparing. The
      // comparison is against "device-identifier", which setCurrentIdentifiers writes.
      spe.putString("device-identifier-new", identifiers.toJson().toString());
      spe.commit();

      DeviceIdentifiers meldedIdentifiers = new DeviceIdentifiers();
      DeviceIdentifiers currIdent = getIdentifiers(ctx, true);
      boolean notifyContents = meldDeviceIdentifiers(currIdent, identifiers, meldedIdentifiers);
      // The service is started with this action only when the advertising id or tracking flag
      // changed. serviceMessageLooper retries completeStartup when it sees this action.
      if (notifyContents) {
        Hotspot.hotspotLog("HotspotService", Log.INFO,
            "setIdentifiers - update finished.  Attempting to jumpstart service.");
        Intent i = new Intent("com.ixvirio.hotspot.HotspotService.DeviceIdentifiersUpdated");
        i.setPackage(ctx.getPackageName());
        ctx.startService(i);
      }
    }
  }

  /**
   * Uses the static mContext, so mContext must be set before this is called. It overwrites
   * "device-identifier", the baseline that setIdentifiers compares against.
   */
  @SuppressLint("CommitPrefEdits")
  private void setCurrentIdentifiers(DeviceIdentifiers identifiers) {
    SharedPreferences sp = mContext.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = sp.edit();
    spe.putString("device-identifier", identifiers.toJson().toString());
    spe.commit();
  }

  /**
   * Index 0 is the current set and index 1 the new set.
   */
  private static Hotspot.DeviceIdentifiers[] getIdentifiers(Context context) {
    return new DeviceIdentifiers[] { getIdentifiers(context, true), getIdentifiers(context, false) };
  }

  /**
   * true reads the "device-identifier" set and false reads the "device-identifier-new" set. A
   * missing or unparseable entry gives an empty DeviceIdentifiers, never null.
   */
  private static Hotspot.DeviceIdentifiers getIdentifiers(Context context, boolean current) {
    SharedPreferences sp = context.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
    String json = sp.getString(current ? "device-identifier" : "device-identifier-new", null);
    if (json != null) {
      try {
        return new Hotspot.DeviceIdentifiers(new JSONObject(json));
      } catch (JSONException je) {
        Hotspot.hotspotLog("HotspotService", "Exception from JSON conversion: " + je.toString());
      }
    }
    return new DeviceIdentifiers();
  }

  /**
   * Only advertId and limitTracking decide the return value. Changes to imei, meid, iccid,
   * wifiMac, operatorName, phoneNumber or androidId never report an update. The first six are
   * always taken from the new set, and androidId keeps the current value when the new one is null.
   */
  private static boolean meldDeviceIdentifiers(DeviceIdentifiers currentIdentifiers, DeviceIdentifiers newIdentifiers, DeviceIdentifiers meldDst) {
    meldDst.imei = newIdentifiers.imei;
    meldDst.meid = newIdentifiers.meid;
    meldDst.iccid = newIdentifiers.iccid;
    meldDst.wifiMac = newIdentifiers.wifiMac;
    meldDst.operatorName = newIdentifiers.operatorName;
    meldDst.phoneNumber = newIdentifiers.phoneNumber;

    if ((currentIdentifiers.androidId != null) && (newIdentifiers.androidId == null)) {
      meldDst.androidId = currentIdentifiers.androidId;
    }
    else {
      meldDst.androidId = newIdentifiers.androidId;
    }

    boolean needPropertiesUpdate = false;
    // A null new value never overwrites a known one and never counts as a change. For example,
    // current "a" with new null keeps "a" and returns false. Current "a" with new "b" takes "b"
    // and returns true. Both null stays null with no change.
    if ((currentIdentifiers.advertId != null) && (newIdentifiers.advertId == null)) {
      meldDst.advertId = currentIdentifiers.advertId;
    } else if ((currentIdentifiers.advertId != null) && !currentIdentifiers.advertId.equals(newIdentifiers.advertId)) {
      meldDst.advertId = newIdentifiers.advertId;
      needPropertiesUpdate = true;
    } else if ((currentIdentifiers.advertId == null) && (newIdentifiers.advertId != null)) {
      meldDst.advertId = newIdentifiers.advertId;
      needPropertiesUpdate = true;
    } else {
      meldDst.advertId = currentIdentifiers.advertId;
    }

    // Same rule as advertId. Because setIdentifiers defaults limitTracking to false, a stored
    // current value of null is always reported as a change.
    if ((currentIdentifiers.limitTracking != null) && (newIdentifiers.limitTracking == null)) {
      meldDst.limitTracking = currentIdentifiers.limitTracking;
    } else if ((currentIdentifiers.limitTracking != null) && !currentIdentifiers.limitTracking.equals(newIdentifiers.limitTracking)) {
      meldDst.limitTracking = newIdentifiers.limitTracking;
      needPropertiesUpdate = true;
    } else if ((currentIdentifiers.limitTracking == null) && (newIdentifiers.limitTracking != null)) {
      meldDst.limitTracking = newIdentifiers.limitTracking;
      needPropertiesUpdate = true;
    } else {
      meldDst.limitTracking = currentIdentifiers.limitTracking;
    }

    return needPropertiesUpdate;
  }

  private void updateSliderPolicy(){
    Hotspot.hotspotLog("HotspotService", "Update slider config");
    HashMap<String,HashMap<String,Object>> dict = mHotspotPolicy.getDictOfDicts("wifi-hysteresis");
    String config = mHotspotPolicy.encodeFlatXml(dict, "WifiHysteresis");
    String defaultMode = mHotspotPolicy.getValueString("intelligent-network-selection-mode-default");
    // The default mode string is itself the policy key for the slider position, and a missing key
    // gives 0.0.
    Double pos = mHotspotPolicy.getValueDouble(defaultMode, 0.0);

    Hotspot.hotspotLog("HotspotService", "Update slider config KEY_WIFI_HYSTERESIS:" + config);
    Hotspot.hotspotLog("HotspotService", "Update slider config KEY_INTELLIGENT_NETWORK_SELECTION_MODE_DEFAULT:" + defaultMode);
    Hotspot.hotspotLog("HotspotService", "Update slider config " + defaultMode + ":" + pos);

    Intent i = new Intent("com.ixvirio.curator.Action.SLIDER_POLICY_UPDATED");
    i.setPackage(mContext.getPackageName());
    i.putExtra("com.ixvirio.offloader.curatorService.extra.HYSTERESIS_CONFIGURATION", config);
    i.putExtra("com.ixvirio.offloader.curatorService.extra.SLIDER_POSITION", pos);
    mContext.sendBroadcast(i);

    Hotspot.hotspotLog("HotspotService", "Update slider config:" + "intent sent");

  }

  /**
   * Records the stop request even when the service keeps running. The service stops only if stopId
   * is still the latest start id, so a start that arrived after stopId keeps the service alive and
   * this returns false.
   */
  private boolean stopService(int stopId) {
    mServiceStopRequested = true;

    if (stopId == mStartId.get()) {
      Hotspot.hotspotLog("HotspotService", Log.INFO, "stopService: trying to stop service now (id=" + stopId + ")");
      if(stopSelfResult(stopId)) {
        Hotspot.hotspotLog("HotspotService", Log.INFO, "stopService - Successfully invoked stopSelfResult(" + stopId + ")");
        return true;
      }
    }

    return false;
  }

  /**
   * Message codes: 0 is a start intent carrying its start id in arg1, 1 is a received broadcast, 2
   * is a stop request. A failed startup asks the service to stop, but the loop still runs and
   * handles messages until mServiceLooperRunning is false.
   */
  private void serviceMessageLooper() {

    if(!completeStartup()) {
      Hotspot.hotspotLog("HotspotService", "Stopping service; startup not complete");
      stopService(mStartId.get());
    }

    checkAutoSignup();

    do {//put a try/catch in this loop to prevent any unhandled exceptions from killing the service.
      try {
        HotspotMQueue.HotspotMQueueMsg msg = mMq.dequeue(-1L);
        Hotspot.hotspotLog("HotspotService", "serviceMessageLooper: msg=" + msg);
        if (msg == null)
        {
          Hotspot.hotspotLog("HotspotService", "serviceMessageLooper: empty message?");
        }
        else if (msg.what == 0) // start message
        {
          mServiceStopRequested = false;
          Intent i = (Intent)msg.obj;
          if (i.getAction().equals("com.ixvirio.hotspot.HotspotService.DeviceIdentifiersUpdated"))
          {
            // A failed retry skips onHandleIntent but still releases the outstanding-thread count.
            // The loop then goes on to wait for the next message.
            Hotspot.hotspotLog("HotspotService", Log.INFO, "serviceMessageLooper - retrying completeStartup.");
            if (!completeStartup()) {
              mServiceReady = false;
              decrementOutstandingThreads("ON_START_MSG (stopping service)");
              continue;
            }
            mServiceReady = true;
          }
          onHandleIntent(i, msg.arg1);
          decrementOutstandingThreads("ON_START_MSG");
        }
        else if (msg.what == 1) // broadcast received
        {
          mBroadcastReceiver.handleIntent(mContext, (Intent)msg.obj);
          decrementOutstandingThreads("ON_RECEIVE_MSG");
        }
        else if (msg.what == 2) // stop message
        {
          // A stop message only logs; leaving the loop depends on mServiceLooperRunning alone.
          Hotspot.hotspotLog("HotspotService", "ServiceHandler: stopping");
        }
        else
        {
          Hotspot.hotspotLog("HotspotService", "ServiceHandler: unknown messsage type: " + msg.what);
        }
      } catch(Throwable t) {
        Hotspot.hotspotLog("HotspotService", "serviceMessageLooper: " + t.toString());
      }
    } while (mServiceLooperRunning);
  }

  public boolean serviceCredentialAdd(int id, String username, String password) {
    boolean ret = mHotspot.hotspotCredentialAdd(id, username, password);
    return ret;
  }

  public boolean serviceCredentialDelete(int id) {
    boolean ret = mHotspot.hotspotCredentialDelete(id);
    // handleCredentialDelete runs whether or not the core delete succeeded.
    handleCredentialDelete(id);
    return ret;
  }

  public List<Map<String, Object>> serviceCredentialList() {
    DSServerRequest serverRequest = new DSServerRequest();

    return serverRequest.credentialList();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // onBind returns null when the core is not set up or the WiFi manager cannot be obtained, so
    // binding clients get no interface. The outstanding-thread count is raised only when a binder
    // is returned.
    IHotspotService.Stub o = null;
    if (mHotspot == null) {
      Hotspot.hotspotLog("HotspotService", "onBind: service not initialized");
    } else if (!selectWiFiManager()) {
      Hotspot.hotspotLog("HotspotService", "onBind: unable to obtain wifi manager");
    } else {
      incrementOutstandingThreads("onBind");
      o = new IHotspotService.Stub() {

        @Override
        public String uuid() {
          return mHotspot.hotspotUuid();
        }

        @Override
        public String version() {
          return Hotspot.hotspotVersion();
        }

        @Override
        public boolean canLogout() {
          return mHotspot.hotspotCanLogout();
        }

        @Override
        public void login() {
          // The request is recorded before signalWaitObject, so a thread woken by the signal can
          // find it. logout and testNetwork keep the same order.
          Hotspot.hotspotLog("HotspotService", "api login");

          setHotspotLogin("Login API");

          signalWaitObject();
          checkServiceThread();
        }

        @Override
        public void testNetwork() {
          setTestNetwork();
          signalWaitObject();
          checkServiceThread();
        }

        @Override
        public void logout() {
          setHotspotLogout();
          signalWaitObject();
          checkServiceThread();
        }

        @Override
        public int accountExists(String username, String password) {
          return mHotspot.hotspotAccountExists(username, password);
        }

        @Override
        public boolean accountAddDevice() {
          return mHotspot.hotspotAccountAddDevice();
        }

        @Override
        public int accountCreate(String username, String password, boolean edit) {

          return mHotspot.hotspotAccountCreate(username, password, edit);
        }

        @Override
        public int accountEdit(int optin) {

          return mHotspot.hotspotAccountEdit(optin);
        }

        @Override
        public boolean credentialAdd(int id, String username, String password) {
          return serviceCredentialAdd(id, username, password);
        }

        @Override
        public boolean credentialDelete(int mcpid) {
          return serviceCredentialDelete(mcpid);
        }

        @Override
        public boolean credentialEdit(int id, String username, String password) {
          return mHotspot.hotspotCredentialEdit(id, username, password);
        }

        @Override
        public List<HashMap<String, Object>> locationSearch(String query,
                                                            double lat,
                                                            double lng,
                                                            double lat_min,
                                                            double lng_min,
                                                            double lat_max,
                                                            double lng_max,
                                                            int cost,
                                                            int results_per_page,
                                                            int page,
                                                            boolean history,
                                                            int width,
                                                            int height,
                                                            int cluster_range) {
          // Unsupported calls log, ignore their arguments and return null (metaDataUpload returns
          // 0.0f).
          Hotspot.hotspotLog("HotspotService", "locationSearch called (unsupported)");
          return null;
        }

        @Override
        public HashMap<String, Object> metaData(String bssid, int type) {
          Hotspot.hotspotLog("HotspotService", "metaData called (unsupported)");
          return null;
        }

        @Override
        public float metaDataUpload(String bssid,
                                    int rating,
                                    String t,
                                    String a,
                                    int num,
                                    List<String> keys,
                                    String m,
                                    String sec,
                                    String dir,
                                    int type) {
          Hotspot.hotspotLog("HotspotService", "metaDataUpload called (unsupported)");
          return 0.0f;
        }

        @Override
        public String hotspotMessage() {
          return mHotspot.hotspotHotspotMessage();
        }

        @Override
        public boolean getEasyWiFiNetworkEnabled() {
          return mHotspot.hotspotEasywifiNetworkIsEnabled();
        }

        @Override
        public boolean setEasyWiFiNetworkEnabled(boolean ewfn, boolean noprompt) {
          // Disabling always reports true; only enabling returns the core's result.
          boolean ret = true;
          if (ewfn) {
            ret = mHotspot.hotspotEasywifiNetworkEnable(EWFN_CPID, noprompt);
          } else {
            mHotspot.hotspotEasywifiNetworkDisable();
          }

          return ret;
        }

        @Override
        public boolean isRadioControlEnabled() {
          return mHotspotRadioControl.isRadioControlOn();
        }

        @Override
        public void setRadioControlEnabled(boolean on) {
          mHotspotRadioControl.turnRadioControl(on);
        }

        @Override
        public boolean getCommunityMessageEnabled() {
          return mHotspot.hotspotCommunityMessageIsEnabled();
        }

        @Override
        public boolean setCommunityMessageEnabled(boolean enabled) {
          // The account edit takes 1 to opt in and 0 to opt out. If it returns non-zero, the
          // enable or disable call is skipped by short-circuit and the result is false.
          boolean ret = true;

          if (enabled) {
            if ((mHotspot.hotspotAccountEdit(1) != 0)
                || !mHotspot.hotspotCommunityMessageEnable()) {
              ret = false;
            }
          } else {
            if ((mHotspot.hotspotAccountEdit(0) != 0)
                || !mHotspot.hotspotCommunityMessageDisable()) {
              ret = false;
            }
          }

          return ret;
        }

        @Override
        public boolean registrationIsComplete() {
          int state = getRegState();

          // 150 is the final registration state
          return (state == 150);
        }

        @Override
        public boolean mapIsBroken() {
          return mHotspot.hotspotMapIsBroken();
        }

        @Override
        public List<Map<String, Object>> history() {
          Hotspot.hotspotLog("HotspotService", "history called (unsupported)");
          return null;
        }

        @Override
        public List<Map<String, Object>> credentialList() {
          return serviceCredentialList();
        }

        @Override
        public List<Map<String, Object>> providerList(String bssid) {
          DSServerRequest sr = new DSServerRequest();

          return sr.providerList(bssid);
        }

        @Override
        public void hideServiceNotification() {
          HotspotNotificationManager.getInstance().hideNotification(false);
        }

        @Override
        public void showServiceNotification() {
          HotspotNotificationManager.getInstance().showNotification();
        }

        @Override
        public void postServiceNotification(String msg, int type, int id) {
          HotspotNotificationManager.getInstance().postNotification(msg, type,
              id);
        }

        @Override
        public void setLocationFix(Location l) {
          setFix(l);
        }

        @Override
        public void clearLocationFix() {
          setFix(null);
        }

        @Override
        public boolean isBlacklisted(String ssidname, String bssid) {
          ScanList sl = getScanList();
          boolean ret = false;
          SSID ssid = new SSID(ssidname);

          ret = sl.isBlacklisted(ssid, bssid);

          return ret;
        }

        @Override
        public void setRegistration(int state) {
          mHotspot.hotspotSetRegistration(HotspotService.this, state);
        }

        @Override
        public void register(int state) {
          if (startSignup()) {
            doHotspotRegister(state);
          }
        }

        @Override
        public void connectTo(String ssidname, String bssid, boolean bypassBlacklist) {
          // Manual connect is flagged before the connection is attempted.
          setManualConnect(true);
          doConnectTo(ssidname, bssid, bypassBlacklist);
        }

        @Override
        public void disableNetwork(String ssidname, String bssid) {
          doDisableNetwork(ssidname, bssid);
        }

        @Override
        public String getTC(String ssidname, String bssid) {
          return _getTC(ssidname, bssid);
        }

        @Override
        public boolean acceptTC(String ssidname, String bssid) {
          return _acceptTC(ssidname, bssid);
        }

        @Override
        public boolean isInProfileDB(String ssidname, String bssid) {
          ScanList sl = getScanList();
          boolean ret = false;
          SSID tmpssid = new SSID(ssidname, bssid);
          boolean secure;

          // An invalid SSID, or security that cannot be determined, gives false.
          if (tmpssid.isValid()) {
            ScanEntry se = sl.entry(tmpssid);

            try {
              secure = se.isSecure();
              ret = isInProfileDb(tmpssid, secure);
            } catch (SecurityUnknownException e) {
              Hotspot.hotspotLog("HotspotService", "Unable to determine security for " + ssidname);
            }
          }

          return ret;
        }

        @Override
        public void emptyPreferredList(int which, boolean all) {
          trimPreferredList(which, all);
        }

      };
    }

    return o;
  }

}
