package com.ixvirio.hotspot.bha.state;

import android.content.Intent;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.StateContext;
import com.ixvirio.hotspot.core.Hotspot;

/**
 * The first state of the blackhole-avoidance state machine: no hotspot is being watched. The core
 * logs in only to managed hotspots, so its login results start a traffic measurement.
 */
public class Inactive extends State {

    public Inactive(StateContext context) {
        super(context);
    }

    @Override
    public int getState() {
        return Blackhole.STATE_INACTIVE;
    }

    @Override
    public void handleEvent(Intent intent) {
        if (Hotspot.LOGIN_SUCCESSFUL.equals(intent.getAction()) || Hotspot.LOGIN_NONE_REQUIRED.equals(intent.getAction())) {
            mContext.setBlackholeState(new MeasuringTraffic(mContext));
        }
    }
}
