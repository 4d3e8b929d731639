package com.ixvirio.hotspot.bha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvirio.hotspot.bha.state.State;
import com.ixvirio.hotspot.core.Hotspot;

/**
 * Passes the blackhole-avoidance events (the core's login to a managed hotspot, the dialog's
 * result, the traffic timer) to the current state.
 */
public class StateReceiver extends BroadcastReceiver {
    private final StateContext mContext;

    public StateReceiver(StateContext context) {
        mContext = context;
    }

    public void register() {
        IntentFilter f = new IntentFilter();
        f.addAction(Blackhole.NOTIFICATION_RESULT);
        f.addAction(Hotspot.LOGIN_SUCCESSFUL);
        f.addAction(Hotspot.LOGIN_NONE_REQUIRED);
        LocalBroadcastManager.getInstance(mContext.getContext()).registerReceiver(this, f);
        // The traffic timer is an AlarmManager broadcast, which a local receiver never gets.
        mContext.getContext().registerReceiver(this, new IntentFilter(Blackhole.TRAFFIC_TIMER));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(mContext.getContext()).unregisterReceiver(this);
        mContext.getContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        State s = mContext.getBlackholeState();
        if (s != null) {
            s.handleEvent(intent);
        }
    }
}
