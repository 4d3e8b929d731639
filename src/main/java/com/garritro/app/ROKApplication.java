package com.garritro.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garritro.R;
import com.garritro.activities.LoginActivity;
import com.garritro.drivers.AWSDriver;
import com.garritro.drivers.MixPanelDriver;
import com.garritro.drivers.MusicGraphDriver;
import com.garritro.drivers.RealmDriver;
import com.garritro.drivers.SevenDigitalDriver;
import com.garritro.eventBus.ROKDataTransfer;
import com.garritro.models.ROKUserAccount;
import com.garritro.providers.ContentProvider;
import com.garritro.receivers.NetworkReceiver;
import com.garritro.receivers.PhoneReceiver;
import com.garritro.sdk.ixvirio.DeviceIdentifiersHelper;
import com.garritro.sdk.ixvirio.PermissionsCallback;
import com.garritro.sdk.ixvirio.PermissionsHelper;
import com.garritro.services.PlayerService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixvirio.hotspot.service.HotspotService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import io.fabric.sdk.android.Fabric;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The application: holds the shared context, drivers, content provider and fonts, the network and
 * sync flags, and the signed-in account kept in SharedPreferences.
 */
public class ROKApplication extends Application {

    private final static String TAG = ROKApplication.class.getSimpleName();

    // Preference keys
    private final static String PREF_USER_ID = "userID";
    private final static String PREF_USER_HASH_ID = "userHashID";
    private final static String PREF_USER_7D_ID = "user7D_ID";
    private final static String PREF_FEATURE_CONTENT_DATE = "featureContentDate";
    private final static String PREF_GCM_TOKEN = "gcmToken";
    private final static String PREF_LOGGED_IN = "isLoggedIn";
    private final static String PREF_KILL_SWITCH = "killSwitch";

    // GCM project number (placeholder)
    private final static String GCM_SENDER_ID = "000000000000";

    // State flags
    public static boolean isOnline = false;
    public static boolean isWifi = false;
    public static boolean isSyncing = false;
    public static boolean isSyncingFC = false;
    public static boolean wasSyncSuccessful = false;
    public static boolean isVerizon = false;
    public static boolean isPlayerOpen = false;

    // MusicGraph station of the last artist radio, sent back with radio feedback
    public static String MGStationID;
    public static String MGStationSessionID;

    private static Context context;

    // Drivers
    private static AWSDriver awsDriver;
    private static SevenDigitalDriver sevenDriver;
    private static MixPanelDriver mixPanelDriver;
    private static MusicGraphDriver musicGraphDriver;

    private static ContentProvider contentProvider;

    // Fonts
    private static Typeface mHeavyFont;
    private static Typeface mMediumFont;

    // Last data usage reply (MyROKLogins), shown by SettingsActivity
    private static ROKUserAccount userAccount;

    /**
     * True while one of the app's screens is resumed.
     */
    private static boolean activityVisible;

    private static AlertDialog killSwitchDialog;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set first: the driver singletons read it while their classes initialize.
        context = getApplicationContext();

        Fabric.with(this, new Crashlytics());

        RealmDriver.init();
        Fresco.initialize(this);

        contentProvider = new ContentProvider();

        awsDriver = AWSDriver.getInstance();
        sevenDriver = SevenDigitalDriver.getInstance();
        mixPanelDriver = new MixPanelDriver();
        musicGraphDriver = new MusicGraphDriver();

        mHeavyFont = Typeface.createFromAsset(getAssets(), getString(R.string.heavy_font));
        mMediumFont = Typeface.createFromAsset(getAssets(), getString(R.string.medium_font));

        // Later changes come from NetworkReceiver.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isOnline = activeNetwork != null && activeNetwork.isConnected();
        isWifi = isOnline && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;

        // HEADSET_PLUG is only delivered to receivers registered at run time; so are connectivity
        // changes since Android 7.
        registerReceiver(new PhoneReceiver(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        registerReceiver(new NetworkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        EventBus.getDefault().register(this);
    }

    /**
     * Keeps the account from AWSDriver.getDataUsage. The higher priority runs this before
     * SettingsActivity's handler, which redraws from getUserAccount().
     */
    @Subscribe(priority = 1)
    public void onUserUsageData(ROKDataTransfer event) {
        if ("userusagedata".equals(event.type) && event.object instanceof ROKUserAccount) {
            userAccount = (ROKUserAccount) event.object;
        }
    }

    //region Accessors

    public static Context getROKContext() {
        return context;
    }

    public static ContentProvider getContentProvider() {
        return contentProvider;
    }

    public static AWSDriver getAwsDriver() {
        return awsDriver;
    }

    public static SevenDigitalDriver getSevenDriver() {
        return sevenDriver;
    }

    public static MixPanelDriver getMixPanelDriver() {
        return mixPanelDriver;
    }

    public static MusicGraphDriver getMusicGraphDriver() {
        return musicGraphDriver;
    }

    /**
     * Heavy font, used for titles and names.
     */
    public static Typeface getFont() {
        return mHeavyFont;
    }

    /**
     * Medium font, used for "view more" links and track descriptions.
     */
    public static Typeface getFontItalic() {
        return mMediumFont;
    }

    /**
     * Now in UTC, e.g. "2017-03-05T02:15:00Z". RealmDriver parses it with the same pattern.
     */
    public static String getUTC() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date());
    }

    //endregion

    //region Account

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getUserID() {
        return getPreferences().getString(PREF_USER_ID, null);
    }

    public static void setUserID(String userID) {
        getPreferences().edit().putString(PREF_USER_ID, userID).apply();
    }

    public static String getUserHashID() {
        return getPreferences().getString(PREF_USER_HASH_ID, null);
    }

    public static void setUserHashID(String userHashID) {
        getPreferences().edit().putString(PREF_USER_HASH_ID, userHashID).apply();
    }

    public static String getUser7D_ID() {
        return getPreferences().getString(PREF_USER_7D_ID, null);
    }

    public static void setUser7D_ID(String user7D_ID) {
        getPreferences().edit().putString(PREF_USER_7D_ID, user7D_ID).apply();
    }

    public static ROKUserAccount getUserAccount() {
        return userAccount;
    }

    public static void setKillSwitch(boolean killSwitch) {
        getPreferences().edit().putBoolean(PREF_KILL_SWITCH, killSwitch).apply();
    }

    public static String getFeatureContentDate() {
        return getPreferences().getString(PREF_FEATURE_CONTENT_DATE, null);
    }

    public static void setFeatureContentDate(String featureContentDate) {
        getPreferences().edit().putString(PREF_FEATURE_CONTENT_DATE, featureContentDate).apply();
    }

    public static void setGCMToken(String token) {
        getPreferences().edit().putString(PREF_GCM_TOKEN, token).apply();
    }

    public static boolean isLoggedIn() {
        return getPreferences().getBoolean(PREF_LOGGED_IN, false);
    }

    public static void isLoggedIn(boolean isLoggedIn) {
        getPreferences().edit().putBoolean(PREF_LOGGED_IN, isLoggedIn).apply();
    }

    /**
     * Clears the account and the user's stored data, then opens Login in a new task.
     */
    public static void logout(Context context) {
        getPreferences().edit()
                .remove(PREF_USER_ID)
                .remove(PREF_USER_HASH_ID)
                .remove(PREF_USER_7D_ID)
                .remove(PREF_FEATURE_CONTENT_DATE)
                .remove(PREF_GCM_TOKEN)
                .putBoolean(PREF_LOGGED_IN, false)
                .apply();
        userAccount = null;
        wasSyncSuccessful = false;

        RealmDriver.clearALLDATA();

        Intent i = new Intent(context, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    //endregion

    //region Lifecycle and setup

    /**
     * When the "killSwitch" flag (from the featured content reply) is on, the screen shows an alert and closes on OK.
     */
    public static void checkKillSwitch(final Activity activity) {
        if (!getPreferences().getBoolean(PREF_KILL_SWITCH, false)) {
            return;
        }
        // onCreate and onResume both check; one alert a screen is enough.
        if (killSwitchDialog != null && killSwitchDialog.isShowing() && killSwitchDialog.getOwnerActivity() == activity) {
            return;
        }
        killSwitchDialog = new AlertDialog.Builder(activity)
                .setTitle("Service unavailable")
                .setMessage("This app is no longer available.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
        killSwitchDialog.setOwnerActivity(activity);
        killSwitchDialog.show();
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Asks the hotspot SDK's permissions (once per install); SplashActivity forwards the results to
     * the helper, and once they are in, the hotspot service is started.
     */
    public static PermissionsHelper setupIxvirio(Activity activity) {
        PermissionsHelper helper = new PermissionsHelper(new PermissionsCallback() {
            @Override
            public void completed() {
                context.startService(new Intent(context, HotspotService.class).setPackage(context.getPackageName()));
            }
        });
        helper.requestPermissions(activity);
        return helper;
    }

    /**
     * Runs off the main thread: the advertising ID cannot be read on it.
     */
    public static void pushDeviceIdentifiers(Activity activity) {
        final DeviceIdentifiersHelper helper = new DeviceIdentifiersHelper(activity.getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                helper.updateDeviceIdentifiers();
            }
        }).start();
    }

    public static void setupMixPanel() {
        mixPanelDriver.identify(getUserID());
    }

    /**
     * The token is fetched in the background; AWSDriver registers it with ROKMusicDevices and
     * stores it through setGCMToken once the server accepts it.
     */
    public static void registerGCM() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(context).register(GCM_SENDER_ID);
                } catch (IOException ex) {
                    Log.e(TAG, "GCM registration failed " + ex.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String token) {
                if (token != null) {
                    getAwsDriver().registerPushNotification(token);
                }
            }

        }.execute();
    }

    public static void startPlayerService() {
        context.startService(new Intent(context, PlayerService.class));
    }

    //endregion
}
