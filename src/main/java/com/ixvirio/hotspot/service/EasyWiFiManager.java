/*
 * Binds to HotspotService as soon as it is constructed and forwards each call to the
 * IHotspotService proxy received in onServiceConnected. Binding is asynchronous, so a call made
 * before serviceConnected(), after serviceDisconnected() or after close() finds no proxy. Such a
 * call returns null or false, or does nothing. A RemoteException is logged and gives the same
 * result. close() releases the binding, and it unbinds only when bindService succeeded.
 */
package com.ixvirio.hotspot.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.ixvirio.hotspot.core.Hotspot;

/**
 * Client of HotspotService: binds to it on construction and calls IHotspotService. The callbacks
 * say when the service can be called. A call made while not connected, or one that fails, returns
 * false / null.
 */
public class EasyWiFiManager {
    private static final String TAG = "EasyWiFiManager";
    private final Context mContext;
    private final EasyWiFiManagerCallbacks mCallbacks;
    /**
     * Null until the connection callback arrives, and null again after a disconnect or close();
     * each forwarding method checks it before calling.
     */
    private IHotspotService mService;
    /**
     * True only when bindService returned true, so close() never calls unbindService for a
     * connection that was never registered.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // asInterface wraps the binder in a proxy, or returns the local object when the
            // service is in the same process. The field is set before the callback, so a callback
            // can call the service at once.
            mService = IHotspotService.Stub.asInterface(binder);
            if (mCallbacks != null) {
                mCallbacks.serviceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered after an unexpected disconnect, so mBound stays true
            // and close() still unbinds.
            mService = null;
            if (mCallbacks != null) {
                mCallbacks.serviceDisconnected();
            }
        }
    };

    public EasyWiFiManager(Context context, EasyWiFiManagerCallbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;
        Intent i = new Intent(context, HotspotService.class);
        // BIND_AUTO_CREATE starts the service if needed. The result only says whether the request
        // was accepted; mService stays null until onServiceConnected runs.
        mBound = context.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
        if (!mBound) {
            Hotspot.hotspotLog(TAG, "bindService failed");
        }
    }

    /** Unbinds from the service. */
    public void close() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        // Cleared even when not bound, so every later call returns its empty result.
        mService = null;
    }

    private void failed(RemoteException e) {
        Hotspot.hotspotLog(TAG, "service call failed: " + e);
    }

    public String uuid() {
        try {
            return mService == null ? null : mService.uuid();
        } catch (RemoteException e) {
            failed(e);
            return null;
        }
    }

    public String version() {
        try {
            return mService == null ? null : mService.version();
        } catch (RemoteException e) {
            failed(e);
            return null;
        }
    }

    public void login() {
        try {
            if (mService != null) {
                mService.login();
            }
        } catch (RemoteException e) {
            failed(e);
        }
    }

    public boolean acceptTC(String ssid, String bssid) {
        try {
            // The null check short-circuits, so no remote call is made without a proxy and false
            // is returned.
            return mService != null && mService.acceptTC(ssid, bssid);
        } catch (RemoteException e) {
            failed(e);
            return false;
        }
    }

    public boolean getEasyWiFiNetworkEnabled() {
        try {
            return mService != null && mService.getEasyWiFiNetworkEnabled();
        } catch (RemoteException e) {
            failed(e);
            return false;
        }
    }

    public boolean setEasyWiFiNetworkEnabled(boolean enabled, boolean noprompt) {
        try {
            return mService != null && mService.setEasyWiFiNetworkEnabled(enabled, noprompt);
        } catch (RemoteException e) {
            failed(e);
            return false;
        }
    }

    public void emptyPreferredList(int which, boolean all) {
        try {
            if (mService != null) {
                mService.emptyPreferredList(which, all);
            }
        } catch (RemoteException e) {
            failed(e);
        }
    }

    public void showServiceNotification() {
        try {
            if (mService != null) {
                mService.showServiceNotification();
            }
        } catch (RemoteException e) {
            failed(e);
        }
    }

    public void hideServiceNotification() {
        try {
            if (mService != null) {
                mService.hideServiceNotification();
            }
        } catch (RemoteException e) {
            failed(e);
        }
    }
}
