package com.ixvirio.hotspot.bha.state;

import android.content.Intent;

import com.ixvirio.hotspot.bha.Blackhole;
import com.ixvirio.hotspot.bha.BlackholeDB;
import com.ixvirio.hotspot.bha.StateContext;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.service.HotspotService;

/**
 * The notification is up; BlackholeActivity's NOTIFICATION_RESULT carries the user's answer.
 * Disconnect leaves the hotspot (Active); any other answer lets it be (Idle). A remembered answer
 * is kept in BlackholeDB.
 */
public class WarningUser extends State {
    private static final String TAG = WarningUser.class.getCanonicalName();

    public WarningUser(StateContext context) {
        super(context);
    }

    @Override
    public int getState() {
        return Blackhole.STATE_WARNINGUSER;
    }

    @Override
    public void handleEvent(Intent intent) {
        if (!Blackhole.NOTIFICATION_RESULT.equals(intent.getAction())) {
            return;
        }
        int flags = intent.getIntExtra(Blackhole.NOTIFICATION_EXTRA, Blackhole.NOTIFICATION_RESULT_NONE);
        boolean remember = (flags & Blackhole.NOTIFICATION_RESULT_REMEMBER) != 0;
        boolean disconnect = (flags & Blackhole.NOTIFICATION_RESULT_DISCONNECT) != 0;
        int action = Blackhole.ACTION_DISMISSED;
        if (disconnect) {
            action = remember ? Blackhole.ACTION_DISCONNECT_REMEMBER : Blackhole.ACTION_DISCONNECT;
        } else if ((flags & Blackhole.NOTIFICATION_RESULT_IGNORE) != 0) {
            action = remember ? Blackhole.ACTION_IGNORE_REMEMBER : Blackhole.ACTION_IGNORE;
        }
        Hotspot.hotspotLog(TAG, "user's answer, action " + action);
        Blackhole.getInstance().hideNotification();
        if (action == Blackhole.ACTION_IGNORE_REMEMBER || action == Blackhole.ACTION_DISCONNECT_REMEMBER) {
            // The answer is the value and the operation (any but OP_CLEAR_SIGNIN sets it).
            new BlackholeDB(mContext.getContext()).manipulateBlackholeDB(mContext.getSsid(), action, action);
        }
        if (disconnect) {
            // A remembered disconnect forgets the hotspot for good (permanent blacklist).
            HotspotService.getInstance().blacklistCurrentConnection(remember);
            mContext.setBlackholeState(new Active(mContext));
        } else {
            mContext.setBlackholeState(new Idle(mContext));
        }
    }
}
