package com.ixvirio.hotspot.bha.state;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.StateContext;

/**
 * The user is not being warned; like Inactive, the next managed connection is measured.
 */
public class Idle extends Inactive {

    public Idle(StateContext context) {
        super(context);
    }

    @Override
    public int getState() {
        return Blackhole.STATE_IDLE;
    }
}
