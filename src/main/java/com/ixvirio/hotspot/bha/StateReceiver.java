package com.ixvirio.hotspot.bha;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixvirio.hotspot.bha.state.State;

/**
 * Passes the blackhole-avoidance events (the dialog's result, the traffic timer) to the current
 * state.
 */
public class StateReceiver extends BroadcastReceiver {
    private final StateContext mContext;

    public StateReceiver(StateContext context) {
        mContext = context;
    }

    public void register() {
        IntentFilter f = new IntentFilter();
        f.addAction(Blackhole.NOTIFICATION_RESULT);
        f.addAction(Blackhole.TRAFFIC_TIMER);
        LocalBroadcastManager.getInstance(mContext.getContext()).registerReceiver(this, f);
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(mContext.getContext()).unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        State s = mContext.getBlackholeState();
        if (s != null) {
            s.handleEvent(intent);
        }
    }
}
