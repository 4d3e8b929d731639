/*
 * Base for the notification services. onHandleIntent saves the intent's auth extra in a static
 * field shared by every subclass, and getBAValue returns that value, or fixed test credentials
 * when the stored server environment is "Int".
 */
package com.torraria.player.notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class ANotificationService extends IntentService {

    private static String mNotificationAuth;

    protected boolean isInt() {
        return "Int".equals(getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("/debug/serverEnv", "Prod"));
    }

    protected String getBAValue(Context c) {

        if (isInt()) {
            return "TEST_USER:TEST_PASSWORD";
        }

        return mNotificationAuth;
    }

    public ANotificationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent inIntent)
    {
        mNotificationAuth = inIntent.getExtras().getString("com.torraria.player.NOTIFICATION_AUTH");
    }

}
