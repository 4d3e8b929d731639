/*
 * Turns media key intents into calls on a static PlaybackController2 and into numeric requests.
 * The requests are sent as local CLIENT_REQUEST broadcasts with a REQUEST extra, and whatever
 * listens for that action interprets the number. Some keys do both, some only broadcast, and the
 * event is consumed when the broadcast is ordered.
 */
package com.torraria.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

/**
 * Listens to intents from external sources like hardware buttons (eg bluetooth headphone clicks).
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares one controller, created when the class loads.
     */
    private static PlaybackController2 controller = new ServicePlaybackController();
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Intents without a KeyEvent, and down events, are ignored, so each press acts once, on
        // release.
        if (event == null ||
                event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }

        switch (event.getKeyCode()) {
            // Falls through: the headset hook behaves exactly like play/pause.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                controller.togglePause(context);
                sendRequest(context, 6);
                break;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                controller.pauseIfPlaying(context);
                sendRequest(context, 4);
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY:
                int state = controller.getState2(context);
                // Resumes only when the controller reports state 4 and otherwise broadcasts
                // request 3; request 5 goes out in both cases.
                if(state == 4)
                    controller.resumeIfPaused(context);
                else
                    sendRequest(context, 3);
                sendRequest(context, 5);
                break;

            case KeyEvent.KEYCODE_MEDIA_STOP:
                controller.stop(context);
                sendRequest(context, 7);
                break;

            // Previous and next only broadcast a request and make no controller call.
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                sendRequest(context, 0);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                sendRequest(context, 1);
                break;

            default:
                break;
        }

        // abortBroadcast applies only to ordered broadcasts, hence the guard. It runs for any key
        // that passed the filter, including unhandled codes, so lower-priority receivers never see
        // those events.
        if (isOrderedBroadcast()) {
            abortBroadcast(); // we're done and consumed this event
        }
    }

    private static void sendRequest(Context context, int request) {
        Intent intent = new Intent("com.torraria.player.CLIENT_REQUEST");
        intent.putExtra("com.torraria.player.REQUEST", request);
        // LocalBroadcastManager delivers only inside this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
