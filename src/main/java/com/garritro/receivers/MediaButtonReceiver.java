/*
 * Logs the key code of each media-button broadcast, and logs it again when the key action is a
 * press-down; it posts no events and changes no state.
 */
package com.garritro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {

    private static final String TAG = "MediaButtonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

        assert event != null;

        Log.d(TAG, "Received keycode: " + event.getKeyCode());

        if (event.getAction() == KeyEvent.ACTION_DOWN){
            final int keycode = event.getKeyCode();
            Log.d(TAG, "Recived keycode: " + keycode);
        }
    }
}
