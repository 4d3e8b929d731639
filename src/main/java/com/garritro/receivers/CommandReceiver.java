/*
 * Maps an integer CMD extra to a player action event with source code 93. The values 331, 333, 334
 * and 335 each post one action code, and any other value, or a missing extra, posts nothing.
 */
package com.garritro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garritro.eventBus.Events;

import org.greenrobot.eventbus.EventBus;

public class CommandReceiver extends BroadcastReceiver {

    private static String TAG = BroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        // Logs before the presence check, so a missing CMD extra shows up in the log as 0.
        Log.e(TAG, "onReceive: " + intent.getIntExtra("CMD", 0));

        if (intent.hasExtra("CMD")) {
            switch (intent.getExtras().getInt("CMD")) {
                case 331:
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(93, 82, true));
                    break;
                case 333:
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(93, 85, true));
                    break;
                case 334:
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(93, 86, true));
                    break;
                case 335:
                    EventBus.getDefault().post(new Events.ROKPlayerActionEvent(93, 87, true));
                    break;
            }
        }
    }
}
