package com.ixvirio.hotspot.bha.state;

import android.content.Intent;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.StateContext;

/**
 * A state of the blackhole-avoidance state machine. StateReceiver hands each event to the
 * current state; a state moves the machine on through StateContext.setBlackholeState.
 */
public abstract class State {
    protected final StateContext mContext;

    protected State(StateContext context) {
        mContext = context;
    }

    /** One of Blackhole.STATE_*. */
    public abstract int getState();

    /** Handles an event (a broadcast the receiver listens for). */
    public void handleEvent(Intent intent) {
    }

    public boolean isInactive() {
        return getState() == Blackhole.STATE_INACTIVE;
    }

    public boolean isIdle() {
        return getState() == Blackhole.STATE_IDLE;
    }

    public boolean isActive() {
        return getState() == Blackhole.STATE_ACTIVE;
    }
}
