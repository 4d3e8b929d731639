/*
 * Pauses and resumes the player around phone calls, and pauses it when a headset is unplugged, by
 * posting player action events on the default EventBus. Headset plug broadcasts are handled
 * directly. Any other broadcast lazily registers one static call-state listener with the
 * TelephonyManager. That listener keeps static flags so each call pauses at most once, and resumes
 * only if the player was not paused when the call began.
 */
package com.garritro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.garritro.eventBus.Events;
import com.garritro.services.PlayerService;

import org.greenrobot.eventbus.EventBus;

public class PhoneReceiver extends BroadcastReceiver {

    private static String TAG = BroadcastReceiver.class.getSimpleName();

    /**
     * Records whether the player was already paused when a call started; a true value blocks the
     * resume when the call ends.
     */
    private static Boolean wasPaused = false;
    private static Boolean isRinging = false;
    private static Boolean isIdle = true;

    private static MyPhoneStateListener phoneListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // A missing extra reads as -1 and, like any value other than 0 or 1, is ignored.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                case 0:
                    Log.d(TAG, "Headset unplugged");
                    if(PlayerService.isActive) {
                        EventBus.getDefault().post(new Events.ROKPlayerActionEvent(95, 83, true));
                    }
                    break;
                case 1:
                    Log.d(TAG, "Headset plugged");
                    break;
            }
        } else {
            // The listener is registered on the first such broadcast and kept for the life of
            // the process. The static guards make it act once on each state change.
            if (phoneListener == null) {
                phoneListener = new MyPhoneStateListener();
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    public class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Only the first idle report after a call acts; repeated idle reports, and
                    // idle before any call, find isIdle already true. For example, while music
                    // plays, ringing pauses with wasPaused false, offhook is skipped and idle
                    // posts the resume.
                    if (!isIdle) {
                        isIdle = true;
                        isRinging = false;
                        if(!wasPaused && PlayerService.isActive) {
                            EventBus.getDefault().post(new Events.ROKPlayerActionEvent(94, 84, true));
                            Log.i(TAG, "onCallStateChanged: Resumed");
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Offhook and ringing share the isRinging guard. So a call that rang before
                    // being answered pauses once, and an outgoing call that goes straight to
                    // offhook also pauses once.
                    if (!isRinging) {
                        wasPaused = PlayerService.isPaused;
                        isRinging = true;
                        isIdle = false;
                        if(PlayerService.isActive) {
                            EventBus.getDefault().post(new Events.ROKPlayerActionEvent(94, 83, true));
                            Log.i(TAG, "onCallStateChanged: Paused");
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (!isRinging) {
                        wasPaused = PlayerService.isPaused;
                        isRinging = true;
                        isIdle = false;
                        if(PlayerService.isActive) {
                            EventBus.getDefault().post(new Events.ROKPlayerActionEvent(94, 83, true));
                            Log.i(TAG, "onCallStateChanged: Paused");
                        }
                    }
                    break;
            }
        }

    }
}
