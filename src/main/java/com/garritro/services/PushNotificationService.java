/*
 * Declares an Android service whose onBind returns null, so it cannot be bound; it holds a
 * GoogleCloudMessaging field and a static SharedPreferences reference shared by all instances.
 */
package com.garritro.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.gms.gcm.GoogleCloudMessaging;

@SuppressWarnings("unused")
public class PushNotificationService extends Service {

    private GoogleCloudMessaging gcm;

    public PushNotificationService() {
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static SharedPreferences savedValues;

}
