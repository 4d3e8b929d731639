/*
 * Turns headset and Bluetooth media-button broadcasts into player action events on the default
 * EventBus, each with source code 92 and an action code chosen per key. Play, next, previous and
 * pause keys post at once, while stop and unknown keys are only logged. Hook and play/pause
 * presses go through a static Handler and flag, so a burst of presses inside 500 ms yields a
 * single play/pause post.
 */
package com.garritro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.garritro.eventBus.Events;

import org.greenrobot.eventbus.EventBus;

public class BluetoothReceiver extends BroadcastReceiver {

    private static final String TAG = BluetoothReceiver.class.getSimpleName();

    private static long mHeadsetDownTime = 0;
    private static long mHeadsetUpTime = 0;

    /**
     * Static, so the pending play/pause runnable and the flag below are shared by every receiver
     * instance.
     */
    private static Handler handler = new Handler();

    /**
     * True from the first hook or play/pause press until the delayed runnable posts; while it is
     * true, further presses schedule nothing.
     */
    private static Boolean isHandlerActive = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Returns only when the event is missing, or when it is neither a hook nor a
            // play/pause key and is also not a key-down. So hook and play/pause events pass on any
            // key action, and other keys pass only on key-down.
            if (event == null || (event.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK && event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && event
                    .getAction() != KeyEvent.ACTION_DOWN)) {
                return; // not the event we need
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    Log.e(TAG, "onReceive: Play");
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(92, 81, true));
                    return;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.e(TAG, "onReceive: Next");
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(92, 86, true));
                    return;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.e(TAG, "onReceive: Prev");
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(92, 87, true));
                    return;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    Log.e(TAG, "onReceive: Pause");
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(92, 83, true));
                    return;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Log.e(TAG, "onReceive: Stop");
                    return;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    Log.e(TAG, "onReceive: HEADSETHOOK");
                    // fall through
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // presses within the delay are collapsed into a single play/pause action
                    if (!isHandlerActive) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "onReceive: PlayPause");
                                EventBus.getDefault().post(new Events.ROKPlayerActionEvent(92, 82, true));
                                isHandlerActive = false;
                            }
                        }, 500);
                    }
                    // Set after the check, so only the first press of a burst schedules a
                    // runnable. For example, presses at 0, 200 and 400 ms schedule once at 0 and
                    // post once at 500 ms; the runnable then clears the flag for the next burst.
                    isHandlerActive = true;
                    break;
                default:
                    Log.e(TAG, "onReceive: Other " + event.getKeyCode());
            }
        }

    }
}
