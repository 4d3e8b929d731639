/*
 * Bundles what the blackhole-avoidance states share: a fixed Android context, a fixed policy and
 * the mutable current state. The state's getter and setter lock on this object, so a state set on
 * one thread is seen by the others. getSsid reads the live connection on each call instead of
 * caching it.
 */
package com.ixvirio.hotspot.bha;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ixvirio.hotspot.bha.state.State;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.service.HotspotPolicy;

/**
 * What the blackhole-avoidance states share: the Android context, the policy and the current
 * state.
 */
public class StateContext {
    private final Context mContext;
    private final HotspotPolicy mPolicy;
    private State mState;

    public StateContext(Context context, HotspotPolicy policy) {
        mContext = context;
        mPolicy = policy;
    }

    public Context getContext() {
        return mContext;
    }

    public HotspotPolicy getPolicy() {
        return mPolicy;
    }

    /** The SSID of the current Wi-Fi connection. */
    public SSID getSsid() {
        // With no Wi-Fi manager, the SSID is built from null connection info.
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return new SSID(wm == null ? null : wm.getConnectionInfo());
    }

    public synchronized State getBlackholeState() {
        return mState;
    }

    public synchronized void setBlackholeState(State state) {
        mState = state;
    }
}
