package com.ixvirio.hotspot.bha.state;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.StateContext;

/**
 * The first state of the blackhole-avoidance state machine: no hotspot is being watched.
 */
public class Inactive extends State {

    public Inactive(StateContext context) {
        super(context);
    }

    @Override
    public int getState() {
        return Blackhole.STATE_INACTIVE;
    }
}
