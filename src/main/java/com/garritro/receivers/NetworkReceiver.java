/*
 * Reacts to connectivity broadcasts by waiting 4 seconds, then reading the active network and
 * updating ROKApplication's static isOnline and isWifi flags. It then posts a NetworkEvent
 * carrying the status string from ROKUtils, or an empty string when there is no active network.
 * The event is posted only when some subscriber is registered for it.
 */
package com.garritro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.utils.ROKUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    public static final String TAG = NetworkReceiver.class.getSimpleName();

    private String incomingState = "";

    private Handler handler = new Handler();

    @Override
    public void onReceive(final Context context, Intent intent) {
        incomingState = ROKUtils.NetworkUtil.checkConnectivityStatus(context);

        // Compares a second status read with the one just stored, so the delayed check is
        // scheduled whenever the status did not change between the two reads.
        if (ROKUtils.NetworkUtil.checkConnectivityStatus(context).equals(incomingState))
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // Any active network counts as online. isWifi is true only for a Wi-Fi
                    // network, so mobile and every other type leave it false.
                    if (activeNetwork != null) {
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            ROKApplication.isOnline = true;
                            ROKApplication.isWifi = true;
                            Log.e(TAG, "onReceive: WIFI MODE");
                        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                            ROKApplication.isOnline = true;
                            ROKApplication.isWifi = false;
                            Log.e(TAG, "onReceive: MOBILE MODE");
                        } else {
                            ROKApplication.isOnline = true;
                            ROKApplication.isWifi = false;
                        }
                        // The status is read again here, when the runnable runs, instead of
                        // reusing incomingState from delivery time.
                        String state = ROKUtils.NetworkUtil.checkConnectivityStatus(context);
                        if(EventBus.getDefault().hasSubscriberForEvent(Events.NetworkEvent.class))
                            EventBus.getDefault().post(new Events.NetworkEvent(state));
                        Log.e(TAG, "onReceive: CONNECTED MODE = " + state);
                    } else {
                        ROKApplication.isOnline = false;
                        ROKApplication.isWifi = false;
                        // Subscribers receive an empty status string to signal that there is no
                        // network.
                        if(EventBus.getDefault().hasSubscriberForEvent(Events.NetworkEvent.class))
                            EventBus.getDefault().post(new Events.NetworkEvent(""));
                        Log.e(TAG, "onReceive: NO INTERNET");
                    }
                }
            }, 4000);
    }

}
