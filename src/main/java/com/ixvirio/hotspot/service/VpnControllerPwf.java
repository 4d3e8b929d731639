/*
 * Drives a VPN through a bound remote IPwfAPIService as a chain of steps advanced by status
 * callbacks. vpnCreate binds the service; once it connects, the status callback is registered and
 * any existing session is disconnected. Connecting or registering starts with an auth-token
 * request, and each SUCCESS or FAILED update triggers the next step: token to init, init failure
 * to device registration and then init again, init success to the VPN permission activity when a
 * connection was asked for, and VPN up to CONNECTED. mVpnState holds the coarse state that callers
 * read, while each update's raw state string is posted to a main-thread handler that logs it.
 * Credentials given at registration are saved to the "hotspotservice" preferences and reused by
 * vpnInitialiseAndConnect.
 */
package com.ixvirio.hotspot.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.ixvirio.hotspot.core.Hotspot;
import com.private_wifi.api.IPwfAPIService;
import com.private_wifi.api.IPwfStatusCallback;

public class VpnControllerPwf implements Handler.Callback {

    private static final String TAG = VpnControllerPwf.class.getSimpleName();
    /**
     * The request code placed in the intent that starts VpnPermissionContainerActivity.
     */
    public static final int START_VPN = 2;
    private Context mContext = null;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected. vpnDisconnect,
     * startVpn, pwfPrepareVPNService and the private init, register and auth steps call it without
     * a null check, so they need a bound service.
     */
    IPwfAPIService mPwfService = null;
    /**
     * Read from resources once in the constructor and sent with every auth, init and register
     * call.
     */
    private String mVpnClientToken = null;
    /**
     * Set only by a successful AUTH_STATE_UPDATE, before vpnInit, which together with vpnRegister
     * sends it to the service.
     */
    private String mAuthToken = null;
    private String mUsername = null;
    private String mPassword = null;

    /**
     * Set to true by vpnInitialiseAndConnect and to false by vpnInitialiseAndRegister. It decides
     * whether a successful init goes on to the permission activity or stops at INITIALISED.
     */
    private boolean mConnectThisDevice = false;

    private Handler mHandler;

    /**
     * These hold the latest state string for each update type. They are written only in
     * handleMessage on the main thread and used only for its log line.
     */
    private CharSequence lastInitState = "STATE_NOT_INITIALIZED";
    private CharSequence lastRegState = "UNDEFINED";
    private CharSequence lastVpnState = "STATE_NOT_INITIALIZED";
    private CharSequence lastAuthState = "UNDEFINED";


    /**
     * The bundle keys must match the ones the remote service puts into each update bundle.
     */
    private static final String UM_KEY_UPDATE_TYPE = "UM_KEY_UPDATE_TYPE";
    private static final String UM_KEY_UPDATE_STATE = "UM_KEY_UPDATE_STATE";
    private static final String UM_KEY_UPDATE_MESSAGE = "UM_KEY_UPDATE_MESSAGE";
    private static final String UM_KEY_UPDATE_CODE = "UM_KEY_UPDATE_CODE";
    private static final String UM_KEY_UPDATE_AUTH_TOKEN = "UM_KEY_UPDATE_AUTH_TOKEN";

    /**
     * The update-type codes read from UM_KEY_UPDATE_TYPE. They double as Message.what values for
     * handleMessage.
     */
    private static final int VPN_STATE_UPDATE = 0;
    private static final int INITIALIZATION_STATE_UPDATE = 1;
    private static final int REGISTRATION_STATE_UPDATE = 2;
    private static final int AUTH_STATE_UPDATE = 3;

    /**
     * Keys in the "hotspotservice" preferences file under which the registration credentials are
     * stored.
     */
    private static final String SAVED_USERNAME = "com.ixvirio.hotspot.VpnControllerPwf.SAVED_USERNAME";
    private static final String SAVED_PASSWORD = "com.ixvirio.hotspot.VpnControllerPwf.SAVED_PASSWORD";

    public VpnControllerPwf(Context c) {
        mContext = c;
        mVpnClientToken = mContext.getString(R.string.ds_vpn_client_token);
    }

    /** Initialises and connects the VPN with the saved credentials */
    public void vpnInitialiseAndConnect() {

        // only when the VPN is not already connected
        if (mVpnState != VpnState.CONNECTED) {
            // Both credentials come from storage, so nothing happens unless
            // vpnInitialiseAndRegister has saved them earlier.
            mUsername = loadUsernamePref();
            mPassword = loadPasswordPref();

            // It needs a bound service and both credentials; otherwise it only logs and leaves the
            // state unchanged. On success the rest of the chain runs asynchronously in mCallback.
            if (mPwfService != null &&   mUsername != null && mPassword != null ) {
                Hotspot.hotspotLog(TAG, "vpnInitialiseAndConnect  mUsername = " + mUsername + ",  mPassword = <hidden>");

                mConnectThisDevice = true;
                vpnAuth();
            } else {
                Hotspot.hotspotLog(TAG, "WARNING: vpnInitialiseAndConnect  mPwfService OR mUsername OR mPassword  is null");
                Hotspot.hotspotLog(TAG, "vpnInitialiseAndConnect mUsername = " + mUsername);
                Hotspot.hotspotLog(TAG, "vpnInitialiseAndConnect mPassword = " + (mPassword == null ? "null" : "<hidden>"));
            }
        }
    }

    /**
     * Starts the same auth-then-init chain with the given credentials but with mConnectThisDevice
     * false. It therefore ends at INITIALISED, registering the device first if init fails, and
     * never opens the permission activity. The credentials are saved right after the request is
     * sent, before its result is known, and only when the service is bound.
     */
    public void vpnInitialiseAndRegister(String username, String password) {
        mUsername = username;
        mPassword = password;
        mConnectThisDevice = false;

        Hotspot.hotspotLog(TAG, "VPN: vpnInitialiseAndRegister  mUsername = " + username + ", password = " + (password == null ? "null" : "<hidden>"));

        if (mPwfService != null) {
            vpnAuth();
            saveCredentialPrefs();
        } else {
            Hotspot.hotspotLog(TAG, "WARNING: vpnInitialiseAndRegister  mPwfService is null.  Is the PrivateWiFi apk installed on your device?");
        }
    }

    /** Disconnects the VPN */
    public void vpnDisconnect() {
        // Acts only when CONNECTED. The state drops to INACTIVE at once without waiting for an
        // update, and a RemoteException skips that step, leaving the state CONNECTED.
        if (mVpnState == VpnState.CONNECTED) {
            try {
                mPwfService.disconnect();
                setVpnState(VpnState.INACTIVE);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

    }

    /** Ends the VPN Service */
    public void endVpnService() {
        if (isVpnConnected()) {
            vpnDisconnect();
        }

        // Unbinding happens whether or not a disconnect took place, and unbindService ignores the
        // call when nothing is bound.
        unbindService();
    }

    // State related functions

    private volatile VpnState mVpnState = VpnState.INACTIVE;

    public VpnState getHotspotVpnState() {
        return mVpnState;
    }

    /**
     * mVpnState is volatile because it is written from the binder thread that delivers status
     * callbacks and read from other threads.
     */
    public void setVpnState(VpnState state) {
        mVpnState = state;
        Hotspot.hotspotLog(TAG, "VPN: mVpnState = " + mVpnState);
    }

    /**
     * True for every state except INACTIVE, including INITIALISED before any connection.
     */
    public boolean isVpnActive() {
        return !(mVpnState == VpnState.INACTIVE);
    }

    public boolean isVpnReady() {
        return mVpnState == VpnState.INITIALISED;
    }

    public boolean isVpnConnected() {
        return mVpnState == VpnState.CONNECTED;
    }

    public void clearVpnState() {
        mVpnState = VpnState.INACTIVE;
    }

    /**
     * Prepare for using the VPN Service.
     *
     * Bind to VPN service
     */
    public void vpnCreate() {
        // Updates are posted to this handler from the binder callback, so vpnCreate must run
        // before any update arrives. The main looper makes handleMessage run on the main thread.
        mHandler = new Handler(Looper.getMainLooper(), this);
        bindService();
    }

    private void bindService() {
        Intent serviceIntent = new Intent(IPwfAPIService.class.getName());
        // Android 5+ binds explicit intents only: name the Private WiFi service that answers the
        // action; without it (app not installed) there is nothing to bind.
        java.util.List<android.content.pm.ResolveInfo> found = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        // With no service answering the action, mBound stays false and mPwfService stays null, so
        // later connect or register calls only log warnings.
        if (found == null || found.isEmpty()) {
            return;
        }
        // When several services match, the first one returned is used.
        serviceIntent.setClassName(found.get(0).serviceInfo.packageName, found.get(0).serviceInfo.name);
        // mBound records whether the bind succeeded; unbindService relies on it.
        mBound = mContext.bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /** Whether bindService bound the Private WiFi service (unbinding an unbound connection throws). */
    private boolean mBound = false;

    private void unbindService() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

             Hotspot.hotspotLog(TAG, "onServiceConnected  for VPN");

            mPwfService = IPwfAPIService.Stub.asInterface(service);

            try {
                // The callback is registered first so that updates caused by the disconnect reach
                // mCallback. The disconnect starts the session from a known state.
                mPwfService.registerStatusCallback(mCallback);
                mPwfService.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // mBound is left true, so a later unbindService still releases the connection.
            mPwfService = null;
            setVpnState(VpnState.INACTIVE);
        }
    };

    private void vpnInit() {

        try {
            // Sends the token obtained from the AUTH update. A successful result arrives as an
            // INITIALIZATION_STATE_UPDATE; a failure, expected for an unregistered device, leads
            // to vpnRegister.
            mPwfService.init(mVpnClientToken, mUsername, mAuthToken, getMacAddr());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Register this device to allow device authentication if not already done.
     */
    private void vpnRegister() {

        try {
            // Build.MODEL is sent as the device's name; a successful registration triggers vpnInit
            // again.
            mPwfService.registerDevice(mVpnClientToken, mUsername, mAuthToken, getMacAddr(),
                Build.MODEL);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generate a device authentication token from the supplied credentials.
     */
    private void vpnAuth() {
        try {
            // The result arrives as an AUTH_STATE_UPDATE that carries the token under
            // UM_KEY_UPDATE_AUTH_TOKEN.
            mPwfService.requestAuthToken(mVpnClientToken, mUsername, mPassword);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the VPN connection.
     */
    public void startVpn() {

        try {
            // A successful result arrives as a VPN_STATE_UPDATE, which sets CONNECTED and shows
            // the connected notification.
            mPwfService.connect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

   private void prepareStartProfile(int requestCode) throws RemoteException
    {
           // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity Context, and
           // CLEAR_TASK together with EXCLUDE_FROM_RECENTS keeps the permission activity in its
           // own fresh task, hidden from recents.
           Intent i = new Intent(mContext, VpnPermissionContainerActivity.class);
           i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                 | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
           i.putExtra("requestCode", requestCode);
           mContext.startActivity(i);
    }
    /**
     * Starts the VPN permission activity to connect the VPN.
     */
    private void vpnConnect() {

        try {
            prepareStartProfile(START_VPN);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private String getMacAddr() {
        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String address = info.getMacAddress();

        return address;
    }

    /**
     * Callback mechanism to receive and handle VPN service status updates
     */
    private IPwfStatusCallback mCallback = new IPwfStatusCallback.Stub() {

        @Override
        public void onReceivedUpdate(Bundle updateMessageBundle) throws RemoteException {
            // getInt yields 0 when the type key is missing, which is the same value as
            // VPN_STATE_UPDATE.
            int receiverId = updateMessageBundle.getInt(UM_KEY_UPDATE_TYPE);
            String state = updateMessageBundle.getString(UM_KEY_UPDATE_STATE);
            String errorMessage = updateMessageBundle.getString(UM_KEY_UPDATE_MESSAGE);
            String errorCode = updateMessageBundle.getString(UM_KEY_UPDATE_CODE);
            String authToken = updateMessageBundle.getString(UM_KEY_UPDATE_AUTH_TOKEN);

            // SUCCESS is matched case-insensitively and tested first, while FAILED and
            // STATE_NOT_INITIALIZED are matched case-sensitively. For example, "init_success"
            // counts as a success, "init_failed" falls through every branch, and a null state
            // matches none of them but is still posted.
            Hotspot.hotspotLog(TAG, " receiverId = " + receiverId + " onReceivedUpdate: state  = " + state);

            //check for success
            if ((state != null) && (state.toUpperCase().contains("SUCCESS"))) {
                switch (receiverId) {
                    case VPN_STATE_UPDATE:  //state = UP

                        setVpnState(VpnState.CONNECTED);

                        String msg = mContext.getString(R.string.ds_notif_vpn_connected);
                        HotspotNotificationManager.getInstance().displayVPNProgressNotification(msg);
                        HotspotNotificationManager.getInstance().cancelNotificationAfterTimeout(HotspotNotificationManager.VPN_PROGRESS_NOTIFICATION_ID, 5000);

                        break;
                    case INITIALIZATION_STATE_UPDATE:  //state = INITIALIZED

                        // Example: after vpnInitialiseAndConnect, a successful init shows the
                        // connecting notification and opens the permission activity; after
                        // vpnInitialiseAndRegister the chain stops here.
                        setVpnState(VpnState.INITIALISED);

                        //and immediate connect if required:
                        if (mConnectThisDevice) {
                            msg = mContext.getString(R.string.ds_notif_vpn_connecting);
                            HotspotNotificationManager.getInstance().displayVPNProgressNotification(msg);

                            vpnConnect();
                        }

                        break;
                    case REGISTRATION_STATE_UPDATE: //state = Device registered
                        //after successful registration it will 'init' properly:
                        vpnInit();

                        break;
                    case AUTH_STATE_UPDATE://state = AuthToken sent
                        // note the token in the update without exposing it:
                        state += ", AuthToken received";
                        // The token is stored before vpnInit, which reads mAuthToken.
                        mAuthToken = authToken;
                        vpnInit();

                        break;

                }

            } else if ((state != null) && (state.contains("FAILED"))) {
                //failed: append error code/message to the state:
                state += "\nErrorMessage: " + errorMessage + ", ErrorCode = " + errorCode;

                // Every FAILED update drops the state to INACTIVE, including the expected init
                // failure. A failed auth has no case below, so it is only recorded through the
                // handler.
                setVpnState(VpnState.INACTIVE);


                String msg;
                switch (receiverId) {
                    case INITIALIZATION_STATE_UPDATE:  //state = INITIALIZED

                        //error during 'init' is expected for an unregistered device.
                        //after successful registration it will 'init' properly.

                        Hotspot.hotspotLog(TAG, " INITIALIZATION_STATE_UPDATE failed - proceeding with registering device as this error is expected for an unregisterd device.  Here is detailed info: " + state);
                        // The chain for a new device is therefore auth, init failed, register,
                        // init succeeded.
                        vpnRegister();

                        break;
                    case VPN_STATE_UPDATE:  //state = UP
                        msg = mContext.getString(R.string.ds_notif_vpn_connection_failed);
                        HotspotNotificationManager.getInstance().displayVPNProgressNotification(msg);
                        HotspotNotificationManager.getInstance().cancelNotificationAfterTimeout(HotspotNotificationManager.VPN_PROGRESS_NOTIFICATION_ID, 5000);

                        break;
                    case REGISTRATION_STATE_UPDATE: //state = Device registered
                        Hotspot.hotspotLog(TAG, "Device registration failed: " + state);

                        break;
                }

            } else if ((state != null) && (state.contains("STATE_NOT_INITIALIZED"))) {
                // Only a VPN-type update resets the state here; other types with this text are
                // only posted to the handler.
                switch (receiverId) {

                    case VPN_STATE_UPDATE://state = STATE_NOT_INITIALIZED
                        Hotspot.hotspotLog(TAG, "VPN_STATE_UPDATE:  STATE_NOT_INITIALIZED - setting back to INACTIVE ");

                        setVpnState(VpnState.INACTIVE);

                        break;
                }
            }

           // Every update is posted, including those no branch matched, and carries the state
           // string, possibly extended above; msg.obj may be null.
           Message msg = Message.obtain(mHandler, receiverId, state);
           msg.sendToTarget();
        }

    };

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes outside the four update types leave all four fields unchanged and only
        // repeat the log line.
        if (msg.what == VPN_STATE_UPDATE) {
            lastVpnState = (CharSequence) msg.obj;
        } else if (msg.what == INITIALIZATION_STATE_UPDATE) {
            lastInitState = (CharSequence) msg.obj;
        } else if (msg.what == REGISTRATION_STATE_UPDATE) {
            lastRegState = (CharSequence) msg.obj;
        } else if (msg.what == AUTH_STATE_UPDATE) {
            lastAuthState = (CharSequence) msg.obj;
        }

        Hotspot.hotspotLog(TAG, "VPN: lastVpnState = " + lastVpnState + "\n" + "VPN: lastInitState = " + lastInitState
            + "\n" + "VPN: lastRegState = " + lastRegState + "\n" + "VPN: lastAuthState = " + lastAuthState);

        return true;
    }

    public Intent pwfPrepareVPNService() throws RemoteException {
        // Returns whatever intent the remote service gives for VPN preparation, and needs a bound
        // service.
        return ( mPwfService.prepareVPNService());
    }

    public Boolean isVpnServiceRunning() {
        // Reports only whether the remote service is bound, not whether a VPN session exists.
        return (mPwfService != null) ? Boolean.valueOf(true) : Boolean.valueOf(false);
    }


    /**
     * Called only from vpnInitialiseAndRegister; the saved pair is what vpnInitialiseAndConnect
     * loads later.
     */
    private void saveCredentialPrefs() {
        SharedPreferences prefs = mContext.getSharedPreferences("hotspotservice",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefedit = prefs.edit();

        // save username and password.
        prefedit.putString(SAVED_USERNAME, mUsername);
        prefedit.putString(SAVED_PASSWORD, mPassword);

        prefedit.commit();
    }
    public String loadUsernamePref() {
        SharedPreferences prefs = mContext.getSharedPreferences("hotspotservice",
        Context.MODE_PRIVATE);

        // Returns null when nothing has been saved, which makes vpnInitialiseAndConnect stop with
        // a warning.
        return prefs.getString(SAVED_USERNAME, null);
    }

    public String loadPasswordPref() {
        SharedPreferences prefs = mContext.getSharedPreferences("hotspotservice",
                Context.MODE_PRIVATE);

        return prefs.getString(SAVED_PASSWORD, null);
    }
}
