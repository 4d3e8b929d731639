package com.ixvirio.hotspot.bha.state;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.StateContext;

/**
 * The hotspot was designated a blackhole and left; radio control does not switch Wi-Fi on while
 * this state holds. Like Inactive, the next managed connection is measured.
 */
public class Active extends Inactive {

    public Active(StateContext context) {
        super(context);
    }

    @Override
    public int getState() {
        return Blackhole.STATE_ACTIVE;
    }
}
