/*
 * Builds notification requests for the hotspot service and sends them as broadcasts restricted to
 * the app's own package. The display or clear itself is done by whichever receiver handles those
 * actions. The main status notification follows one path: postNotification checks service modes,
 * Wi-Fi and the policy flag, and saves the message, icon and action to preferences.
 * displayNotification then picks a PendingIntent for the action and caches the result in
 * mLastDisplayedNotification, which showNotification can send again. EULA, terms, home-network,
 * VPN-progress, update and usage-summary notices each use their own fixed ID. A few paths cancel
 * through NotificationManager directly instead of broadcasting.
 */
package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.HotspotSessionReporter;
import com.ixvirio.hotspot.core.SSID;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One eager singleton shared by all callers. Only postNotification is synchronized, so the cached
 * bundle and the notification fields can be reached from other threads without a lock.
 */
public class HotspotNotificationManager {
    /**
     * Source-retention marker that documents which int parameters are notification IDs. Nothing
     * checks the values at compile time or at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationId {}

    /**
     * Besides marking a missing ID, -1 is the fallback for a missing icon and largeIconOption when
     * a bundle is read. An icon equal to -1 is never put into a bundle or intent.
     */
    public final static int INVALID_NOTIFICATION_ID = -1;
    /**
     * The main status notification. displayNotification, hideNotification(boolean) and
     * showNotification all address this ID.
     */
    public final static int NOTIFICATION_ID = 100;
    public final static int POST_LOGIN_NOTIFICATION_ID = 101;
    public final static int TC_NOTIFICATION_ID = 102;
    public final static int GLOBAL_TC_NOTIFICATION_ID = 103;
    public final static int UPDATE_NOTIFICATION_ID = 104;
    public final static int GLOBAL_TC_DELETE_NOTIFICATION_ID = 105;
    public final static int HND_NOTIFICATION_ID = 106;
    public final static int BLACKHOLE_NOTIFICATION_ID = 107;
    public final static int VPN_PROGRESS_NOTIFICATION_ID = 108;
    public final static int USAGE_SUMMARY_DAILY_UPDATE_NOTIFICATION_ID = 109;
    public final static int USAGE_SUMMARY_WEEKLY_UPDATE_NOTIFICATION_ID = 110;
    public final static int USAGE_SUMMARY_MONTHLY_UPDATE_NOTIFICATION_ID = 111;

    private final static HotspotNotificationManager _instance = new HotspotNotificationManager();
    /**
     * Static cache of the last bundle built by displayNotification. hideNotification(true) sets it
     * to null, and showNotification sends it again.
     */
    private static Bundle mLastDisplayedNotification = null;

    public final static HotspotNotificationManager getInstance() {
        return _instance;
    }

    private static final String TAG = "HotspotNotificationManager";

    /**
     * Preference keys under which setNotificationInfo saves, and restoreNotificationInfo reads
     * back, the current status notification.
     */
    static final String NOTIFICATION_ACTION = "notification-action";
    static final String NOTIFICATION_MESSAGE = "notification-message";
    static final String NOTIFICATION_ICON = "notification-icon";

    /**
     * Action codes for postNotification. displayNotification turns each one into the intent fired
     * when the notification is tapped.
     */
    public static final int NOTICE_ACTION_NOTHING = 0;
    public static final int NOTICE_ACTION_LOGIN = 1;
    public static final int NOTICE_ACTION_LOGOUT = 2;
    public static final int NOTICE_ACTION_MANUAL_LOGIN = 3;

    /**
     * In-memory copies of the values saved by setNotificationInfo. restoreNotificationInfo refills
     * them after a restart.
     */
    private String mNotificationMsg = null;
    private int mNotificationIcon = 0;
    private int mNotificationAction = NOTICE_ACTION_NOTHING;

    /**
     * Holds the timer made by the latest cancelNotificationAfterTimeout call. Each call replaces
     * it.
     */
    private Timer mVpnProgressCancelTimer = null;

    private HotspotNotificationManager () {
    }

    /**
     * Reads the flag from the service's policy on every call, so a policy change takes effect at
     * the next post or display.
     */
    public boolean notificationsEnabled() {
        return HotspotService.getInstance().getHotspotPolicy().getValueBoolean(
                "notifications-enabled");
    }

    /**
     * Returns true if enough time has passed to warrant another notification about the EULA
     */
    boolean eulaNotifyNeeded() {
        // The stored time defaults to 0, so the first check is always true.
        // displayGlobalTCNotification pushes the next allowed time forward.
        return (System.currentTimeMillis() >= HotspotService.getInstance().getShared(
                "next-eula-notification-time", 0L));
    }

    public final void sendDisplayIntent(Bundle bundle) {
        // Recovers the ID that createDisplayBundle always stores. A bundle without it is sent with
        // -1.
        int id = bundle.getInt("notificationId", INVALID_NOTIFICATION_ID);
        sendDisplayIntent(id, bundle);
    }

    public final void sendDisplayIntent(@NotificationId int id, Bundle bundle) {
        // Reads the same keys that createDisplayBundle writes, so a stored bundle can be replayed
        // unchanged. A missing string comes back null and is then skipped by the final overload.
        boolean onGoing = bundle.getBoolean("onGoing", false);
        boolean autoCancel = bundle.getBoolean("autoCancel", false);
        // The -1 default keeps a missing icon missing, because the final overload adds "icon" only
        // when it is not -1.
        int icon = bundle.getInt("icon", INVALID_NOTIFICATION_ID);
        // The primitive is boxed on the way down, so largeIconOption always reaches the intent, as
        // -1 when the bundle lacked it.
        int largeIconOption = bundle.getInt("largeIconOption", INVALID_NOTIFICATION_ID);
        long when = bundle.getLong("when", 0);

        String title = bundle.getString("title");
        String largeIconUrl = bundle.getString("largeIconPath");
        String tickerText = bundle.getString("tickerText");
        String msg = bundle.getString("msg");
        String soundUrl = bundle.getString("soundUrl");
        String iconUrl = bundle.getString("url");
        PendingIntent pendingIntent = null;
        PendingIntent deletingIntent = null;
        // Both intents stay null unless present, so no tap or delete action is attached for a
        // bundle that did not carry one.
        if(bundle.containsKey("pendingIntent")) {
            pendingIntent = bundle.getParcelable("pendingIntent");
        }

        if(bundle.containsKey("deletingIntent")) {
            deletingIntent = bundle.getParcelable("deletingIntent");
        }

        sendDisplayIntent(id, title, icon, msg, iconUrl,
                          when, pendingIntent, deletingIntent, onGoing,
                          autoCancel, tickerText, soundUrl, largeIconOption, largeIconUrl);
    }

    public final void sendDisplayIntent(@NotificationId int id, String title, int icon, String msg,
            String iconURL, PendingIntent pendingIntent) {
        // Short form with no timestamp (0), no delete intent, not ongoing, not auto-cancel and no
        // ticker text.
        sendDisplayIntent(id, title, icon, msg, iconURL, 0, pendingIntent, null, false, false, null);
    }

    public final void sendDisplayIntent(@NotificationId int id, String title, int icon, String[] msg,
                                        String iconURL, PendingIntent pendingIntent) {
        // The first array element becomes the main text, and the whole array goes out as the
        // "text" extra. The array must hold at least one element, or msg[0] throws.
        sendDisplayIntent(id, title, icon, msg[0], iconURL, 0, pendingIntent, null, false, false, null, null, null, null, msg);
    }

    public final void sendDisplayIntent(@NotificationId int id, String title, int icon, String msg, String iconURL,
            long when, PendingIntent pendingIntent, PendingIntent deletedPendingIntent, Boolean onGoing,
            Boolean canAutoCancel) {
        // Same as the ticker-text overload, with the ticker left null.
        sendDisplayIntent(id, title, icon, msg, iconURL, when, pendingIntent, deletedPendingIntent, onGoing,
                canAutoCancel, null);
    }

    protected Bundle createDisplayBundle(@NotificationId int id, String title, int icon, String msg,
            String iconURL, long when, PendingIntent pendingIntent, PendingIntent deletedPendingIntent, Boolean onGoing,
                                         Boolean canAutoCancel, String tickerText) {
        // Fills the sound, large-icon and text-array slots with null.
        return createDisplayBundle(id, title, icon, msg, iconURL, when, pendingIntent, deletedPendingIntent, onGoing, canAutoCancel, tickerText,null,null,null, null);
    }
    protected Bundle createDisplayBundle(@NotificationId int id, String title, int icon, String msg,
            String iconURL, long when, PendingIntent pendingIntent, PendingIntent deletedPendingIntent, Boolean onGoing,
                                         Boolean canAutoCancel, String tickerText,String soundURL, Integer largeIconOption, String largeIconURL,
                                         String[] msgArray) {
        // Mirrors the extras written by the final sendDisplayIntent, under the same key names. The
        // bundle can therefore be cached and later posted through sendDisplayIntent(Bundle).
        Bundle bundle = new Bundle();

        // The ID is always stored because sendDisplayIntent(Bundle) takes it from the bundle.
        bundle.putInt("notificationId", id);

        if(title != null) {
            bundle.putString("title", title);
        }

        if(msg != null) {
            bundle.putString("msg", msg);
        }

        if(iconURL != null) {
            bundle.putString("url", iconURL);
        }

        if(soundURL != null) {
            bundle.putString("soundUrl", soundURL);
        }
        if(largeIconOption != null) {
            bundle.putInt("largeIconOption", largeIconOption);
        }
        if(largeIconURL != null) {
            bundle.putString("largeIconPath", largeIconURL);
        }
        if(tickerText != null) {
            bundle.putString("tickerText", tickerText);
        }
        if(pendingIntent != null) {
            bundle.putParcelable("pendingIntent", pendingIntent);
        }
        if(deletedPendingIntent != null) {
            bundle.putParcelable("deletingIntent", deletedPendingIntent);
        }

        // A -1 icon is left out, so a reader falls back to its own default.
        if (icon != INVALID_NOTIFICATION_ID) {
            bundle.putInt("icon", icon);
        }

        // These three keys are written unconditionally. putBoolean unboxes onGoing and
        // canAutoCancel, so both must be non-null.
        bundle.putLong("when", when);
        bundle.putBoolean("onGoing", onGoing);
        bundle.putBoolean("autoCancel", canAutoCancel);

        Hotspot.hotspotLog(TAG, Log.INFO,
                           "creating display notification bundle - " + title + " : " + msg);
        return bundle;
    }

    protected void sendDisplayIntent(@NotificationId int id, String title, int icon, String msg,
            String iconURL, long when, PendingIntent pendingIntent, PendingIntent deletedPendingIntent, Boolean onGoing,
            Boolean canAutoCancel, String tickerText) {
        sendDisplayIntent(id, title, icon, msg, iconURL, when, pendingIntent, deletedPendingIntent, onGoing,
                canAutoCancel, tickerText, null, null, null, null);
    }

    protected void sendDisplayIntent(@NotificationId int id, String title, int icon, String msg,
            String iconURL, long when, PendingIntent pendingIntent, PendingIntent deletedPendingIntent, Boolean onGoing,
                                     Boolean canAutoCancel, String tickerText,String soundURL, Integer largeIconOption, String largeIconURL) {
        sendDisplayIntent(id, title, icon, msg, iconURL, when, pendingIntent, deletedPendingIntent, onGoing,
                          canAutoCancel, tickerText, soundURL, largeIconOption,largeIconURL, null);
    }
    protected void sendDisplayIntent(@NotificationId int id, String title, int icon, String msg,
            String iconURL, long when, PendingIntent pendingIntent, PendingIntent deletedPendingIntent, Boolean onGoing,
            Boolean canAutoCancel, String tickerText,String soundURL, Integer largeIconOption, String largeIconURL, String[] textArray) {
        // All overloads end here, and nothing is sent without a live service to act as the
        // Context.
        Context context = HotspotService.getInstance();
        if (context != null) {
            Intent displayIntent = new Intent("com.ixvirio.hotspot.ACTION.DISPLAY_NOTIFICATION");
            // Restricting the package keeps the broadcast inside this app, so only its own
            // receivers see the notification data.
            displayIntent.setPackage(context.getPackageName());
            displayIntent.putExtra("notificationId", id);

            if(title != null) {
                displayIntent.putExtra("title", title);
            }

            if(msg != null) {
                displayIntent.putExtra("msg", msg);
            }

            if(iconURL != null) {
                displayIntent.putExtra("url", iconURL);
            }

            if(soundURL != null) {
                displayIntent.putExtra("soundUrl", soundURL);
            }
            if(largeIconOption != null) {
                displayIntent.putExtra("largeIconOption", largeIconOption);
            }
            if(largeIconURL != null) {
                displayIntent.putExtra("largeIconPath", largeIconURL);
            }
            if(tickerText != null) {
                displayIntent.putExtra("tickerText", tickerText);
            }

            if(pendingIntent != null) {
                displayIntent.putExtra("pendingIntent", pendingIntent);
            }
            if(deletedPendingIntent != null) {
                displayIntent.putExtra("deletingIntent", deletedPendingIntent);
            }
            // The text array travels under "text", separate from "msg", which holds the single
            // line.
            if(textArray != null) {
                displayIntent.putExtra("text", textArray);
            }

            // Same -1 rule as createDisplayBundle: the receiver sees no "icon" extra in that case.
            if (icon != INVALID_NOTIFICATION_ID) {
                displayIntent.putExtra("icon", icon);
            }

            displayIntent.putExtra("when", when);
            displayIntent.putExtra("onGoing", onGoing);
            displayIntent.putExtra("autoCancel", canAutoCancel);
            Hotspot.hotspotLog(TAG, Log.INFO,
                               "sending display notification intent -  " + id +" : " + title + " : " + msg);
            // When there is no service instance the request is logged and dropped, not queued.
            context.sendBroadcast(displayIntent);
        } else {
            Hotspot.hotspotLog(TAG, Log.ERROR, "Not sending intent - no context");
        }
    }

    /**
     * The clear request carries only the ID. It goes through the same package-scoped broadcast
     * path as display requests.
     */
    void sendClearNotification(@NotificationId int id) {
        Context context = HotspotService.getInstance();
        if (context != null) {
            Intent updateIntent = new Intent("com.ixvirio.hotspot.ACTION.CLEAR_NOTIFICATION");
            updateIntent.setPackage(context.getPackageName());

            updateIntent.putExtra("notificationId", id);
            Hotspot.hotspotLog(TAG, Log.INFO,
                               "sending display notification intent - " + id);
            context.sendBroadcast(updateIntent);
        } else {
            Hotspot.hotspotLog(TAG, Log.ERROR, "Not sending intent - no context");
        }
    }

    /**
     * Display or update the message notification
     *
     * @param messageBody   The message to display
     * @param isConnected   True if connected, false otherwise
     * @param currentSSID   SSID of the current network
     */
    @SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
    void displayPostLoginNotification(String messageBody,String inlineImage, String iconImage,
                                      int inlineMode, boolean isConnected,
                                      String currentSSID, String currentBSSID)
    {

        // Post-login content is kept on the service only while connected. VenueMessage renders the
        // notice in either state.
        HotspotService service = HotspotService.getInstance();
        if(service != null)
        {
            if(isConnected) {
                service.mPostLoginInfo.setAll(messageBody,inlineImage,iconImage);
            }
            VenueMessage venueMessage = new VenueMessage();
            venueMessage.showNotificationIcon(service, messageBody,inlineImage, iconImage, inlineMode, isConnected, currentSSID, currentBSSID);

        }
    }

    /**
     * Tapping the update notice broadcasts DO_UPDATE carrying all extras of the caller's intent.
     * It is posted as auto-cancel and not ongoing.
     */
    void displayUpdateNotification(int icon, Intent updateBundle) {
        HotspotService context = HotspotService.getInstance();
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent ni = new Intent("com.ixvirio.hotspot.DO_UPDATE");
            ni.setPackage(context.getPackageName());
            ni.putExtras(updateBundle);

            // FLAG_UPDATE_CURRENT with request code 0 makes a later call replace the extras of an
            // existing matching PendingIntent instead of keeping the old ones.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, ni, PendingIntent.FLAG_UPDATE_CURRENT);

            String title = context.getString(R.string.app_name);
            String message = context.getString(R.string.ds_update_notify_text);
            sendDisplayIntent(
                UPDATE_NOTIFICATION_ID, title, icon, message, null, 0, pi, null, false, true);
        }
    }

    //**********************************************************************//
    // hideTCNotification -- hide any showing TC notification
    //**********************************************************************//
    protected void hideTCNotification() {
        // Clears through the broadcast, the same route used to show the terms notice.
        sendClearNotification(TC_NOTIFICATION_ID);

        Hotspot.hotspotLog(TAG, "Hiding TC notification");
    }

    protected void hidePostLoginNotification() {
        sendClearNotification(POST_LOGIN_NOTIFICATION_ID);
        Hotspot.hotspotLog(TAG, "Hiding Post Login Notification");
    }

    //**********************************************************************
    // hideHNDNotification -- hide the home network notification
    //**********************************************************************
    protected void hideHNDNotification() {
        Hotspot.hotspotLog(TAG, "hideHNDNotification called");
        sendClearNotification(HND_NOTIFICATION_ID);
    }

    //**********************************************************************//
    // hideNotification -- hide any showing notification
    //**********************************************************************//
    public void hideNotification(boolean forceFlushNotification) {
        // Flushing also writes null and zeros to preferences through setNotificationInfo. Neither
        // showNotification nor restoreNotificationInfo can then bring the old content back.
        if (forceFlushNotification) {
            //This is to make sure we do not show the stale notification later.
            mLastDisplayedNotification = null;
            setNotificationInfo(null, 0x0, 0x0);
        }

        Hotspot.hotspotLog(TAG, "hideNotification called");
        // The clear broadcast goes out whether or not the cache was flushed. With false,
        // showNotification can still restore the notification.
        sendClearNotification(NOTIFICATION_ID);

    }

    //**********************************************************************//
    // showNotification -- show the last displayed notification again
    //**********************************************************************//
    public void showNotification() {
        // Does nothing when nothing is cached. It does not recheck notificationsEnabled or terms
        // acceptance, unlike displayNotification.
        if (mLastDisplayedNotification != null) {
            HotspotService context = HotspotService.getInstance();
            if (context != null) {
                sendDisplayIntent(NOTIFICATION_ID, mLastDisplayedNotification);
            }
        }
    }

    //**********************************************************************//
    // displayNotification -- display a new notification
    //**********************************************************************//
    private void displayNotification(String message, int icon, int notificationAction)
    {
        Intent ni = null;
        PendingIntent pi = null;

        HotspotService context = HotspotService.getInstance();
        if (context != null) {
            // A non-empty override names an activity class. The block after the switch then
            // replaces any broadcast intent with a launch of that class, for every action except
            // LOGIN.
            String overrideMethod = context.getString(R.string.ds_notification_override_method);
            // build out the pending intent
            switch (notificationAction) {
                case NOTICE_ACTION_LOGIN:
                    //For the non-Scanner behavior, we need to delete the SSID from the blacklist, if it was blacklisted before
                    if (!context.getResources().getBoolean(R.bool.ds_scanner_behavior)) {
                        // In non-scanner mode, the terms SSID is removed from the blacklist and
                        // the terms network is reset before the login broadcast is built.
                        SSID blacklistedTcSSID = context.getTCSsid();
                        if (blacklistedTcSSID != null) {
                            context.deleteFromBlacklist(blacklistedTcSSID);
                        }
                        context.setTCNetwork(null, null, null, 0);
                    }
                    ni = new Intent("com.ixvirio.hotspot.DO_LOGIN");
                    // Clearing the override means a login tap always broadcasts DO_LOGIN, even
                    // when an override is configured.
                    overrideMethod = null;
                    break;
                case NOTICE_ACTION_LOGOUT:
                    // The Intent built from the override here is not used once the override block
                    // below runs. The effective action is the activity launch built there.
                    if (overrideMethod != null && overrideMethod.length() > 0) {
                        ni = new Intent(overrideMethod);
                    }
                    else {
                        ni = new Intent("com.ixvirio.hotspot.DO_LOGOUT");
                    }
                    break;
                case NOTICE_ACTION_MANUAL_LOGIN:
                    if (overrideMethod != null && overrideMethod.length() > 0) {
                        ni = new Intent(overrideMethod);
                    }
                    else {
                        ni = new Intent("com.ixvirio.hotspot.DO_MANUAL_LOGIN");
                    }
                    break;
                case NOTICE_ACTION_NOTHING:
                default:
                    // With an override, no intent is built here and the block below makes the
                    // activity launch.
                    if (overrideMethod != null && overrideMethod.length() != 0) {
                        break;
                    }

                    // If a "nothing" activity is configured, pi is built now as an activity
                    // launch. Because pi is then non-null, the broadcast branch below is skipped.
                    String displayClass = context.getString(R.string.ds_notification_activity_nothing);
                    if (displayClass != null && displayClass.length() > 0) {
                        Hotspot.hotspotLog(TAG, "Setting pending intent to " +
                                           context.getPackageName() + "/" + displayClass);
                        ni = new Intent();
                        ni.setClassName(context.getPackageName(), displayClass);
                        ni.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pi = PendingIntent.getActivity(context, 0, ni, 0);
                    }
                    else {
                        Hotspot.hotspotLog(TAG, "Setting pending intent to DO_NOTHING");
                        ni = new Intent("com.ixvirio.hotspot.DO_NOTHING");
                    }
                    break;
            }

            // Example: override "X" with action LOGOUT gives a PendingIntent that starts activity
            // X in this package, not a DO_LOGOUT broadcast.
            if (overrideMethod != null && overrideMethod.length() > 0) {
                Hotspot.hotspotLog(TAG, "Using override method: " +
                                   context.getPackageName() + "/" + overrideMethod);
                Intent i = new Intent();
                i.setClassName(context.getPackageName(), overrideMethod);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pi = PendingIntent.getActivity(context, 0, i, 0);
            }
            else if (ni != null && pi == null) {
                ni.setPackage(context.getPackageName());
                pi = PendingIntent.getBroadcast(context, 0, ni, 0);
            }

            // Post a new notification
            String title = context.getString(R.string.app_name);
            // The bundle is cached before the enabled check, so a notification hidden now can
            // still be shown later by showNotification. It is built as ongoing and not
            // auto-cancel.
            mLastDisplayedNotification = createDisplayBundle(
                NOTIFICATION_ID, title, icon, message, null, 0, pi, null, true, false,null);


            // Showing needs both the policy flag and accepted global terms. Otherwise the
            // notification is hidden without a flush, keeping the cache and saved info.
            if(notificationsEnabled() && context.getGlobalTCAccepted()) {
            	Hotspot.hotspotLog(TAG, "displayNotification: " + message);
            	sendDisplayIntent(mLastDisplayedNotification);
            }else {
            	Hotspot.hotspotLog(TAG, "displayNotification, hiding notification" + message);
            	hideNotification(false);
            }
        }
    }

    /**
     * Shows the global EULA notification
     */
    public void showGlobalEULA() {
        HotspotService context = HotspotService.getInstance();

        // Show the TC notification, if necessary
        int globalTCState = context.getGlobalTCState();
        if (context.getResources().getBoolean(R.bool.ds_eula_notification_enabled)) {
            // A state of -1 means the EULA was declined. Any other state leads to
            // displayGlobalTCNotification, which may still skip or throttle the notice.
            if (globalTCState != -1) {
                String globalName = context.getString(R.string.ds_global_tc_app_name);
                String message = context.getString(R.string.ds_global_tc_notify_text);
                int icon = R.drawable.ds_hotspot_terms_icon;
                displayGlobalTCNotification(message, globalName, icon, null);
            } else {
                Hotspot.hotspotLog(TAG, "The user has declined the EULA, so not displaying the notification CC-451");
            }
        } else {
            Hotspot.hotspotLog(TAG, "EULA notification suppressed (ds_eula_notification_enabled = false)");
        }
    }

    /**
     * Cancels directly through NotificationManager, not through the clear broadcast. Returns true
     * once cancel has been called, whether or not that notification was showing.
     */
    public boolean hideNotification(final int notification_id) {
        boolean result = false;
        HotspotService context = HotspotService.getInstance();
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(notification_id);
                result = true;
            }
        }
        return result;
    }

    void hideGlobalTCNotification() {
        // The displayed flag is reset and saved only when the cancel went through, so the saved
        // flag follows the last successful show or hide.
        if (hideNotification(GLOBAL_TC_NOTIFICATION_ID)) {
            HotspotService context = HotspotService.getInstance();
            if (context != null) {
                context.setEulaNoticeDisplayed(false);
                context.putShared("eula-notice-displayed", context.isEulaNoticeDisplayed());
            }
        }
    }

    /**
     * The fields are updated first, then the same three values are saved through one chained
     * editor. The first two writes pass false and the last passes true.
     */
    void setNotificationInfo(final String message, final int icon, final int action) {
        mNotificationMsg = message;
        mNotificationIcon = icon;
        mNotificationAction = action;
        SharedPreferences.Editor spEditor = null;
        HotspotService context = HotspotService.getInstance();
        if (context != null) {
           spEditor =  context.saveString(NOTIFICATION_MESSAGE, message, spEditor, false);
           spEditor =  context.putShared(NOTIFICATION_ICON, icon, spEditor, false);
           context.putShared(NOTIFICATION_ACTION, action, spEditor, true);
        }
    }

    void restoreNotificationInfo() {
        HotspotService context = HotspotService.getInstance();
        if (context != null) {
            // The icon and action are read straight from the "hotspotservice" preferences, with 0
            // and NOTICE_ACTION_NOTHING as defaults when nothing was saved.
            SharedPreferences sp = context.getSharedPreferences("hotspotservice", 0);
            mNotificationMsg = context.getShared(NOTIFICATION_MESSAGE, (String) null);
            mNotificationIcon = sp.getInt(NOTIFICATION_ICON, 0);
            mNotificationAction = sp.getInt(NOTIFICATION_ACTION, NOTICE_ACTION_NOTHING);

            // if the icon is ds_status_anim_updating, reset the connection state and notification state
            if (mNotificationIcon == R.drawable.ds_status_anim_updating) {
                // The flush clears both the cache and the saved values, so the updating icon is
                // not restored a second time. Status -1 resets the connection state.
                hideNotification(true);
                HotspotService.getInstance().setCurrentStatus(-1); // reset the state
                Hotspot.hotspotLog(TAG,
                        "restoreNotificationInfo: the app was in process of LOGIN when it was restarted - "
                        + "resetting icon and state");
            }
        }
    }

    //**********************************************************************//
    // postNotification -- update notification state by posting the notification.
    //**********************************************************************//
    public synchronized void postNotification(String message,int icon,int notificationAction) {
        // A null message is ignored entirely: nothing is saved, shown or hidden.
        if (message == null)
            return;

        HotspotService context = HotspotService.getInstance();
        if (context != null) {
            // In these modes no status notification is wanted, so it is flushed and the method
            // returns before saving the new message.
            if (context.cvnDisabled()
                    || context.passiveMode() || !context.autoConnectEnabled()) {
                hideNotification(true);
                return;
            }
            Hotspot.hotspotLog(TAG, "postNotification, message is " + message);
            // Saved before the Wi-Fi check, but the Wi-Fi-off branch below flushes the values
            // again. They persist only when Wi-Fi is on.
            setNotificationInfo(message, icon, notificationAction);

            // If the Wifi radio is off, don't show the notification.
            String wifiState = Settings.Secure.getString(context.getContentResolver(), "wifi_on");
            // && binds tighter than ||. Example: the secure setting reads "1" but WifiManager
            // reports disabled, so the second test alone still hides the notification.
            if (wifiState != null && wifiState.equals("0") || !context.getWiFiManager().isWifiEnabled()) {
                Hotspot.hotspotLog(TAG, "hideNotification, for message " + message);
                hideNotification(true);
                return;
            }

            // check if notifications are enabled
            if (!notificationsEnabled()) {
                Hotspot.hotspotLog(TAG, "notifications disabled, for message " + message);
                // login/logout, manual login and plain messages are not shown while notifications are disabled
                switch (notificationAction) {
                case NOTICE_ACTION_LOGOUT:
                case NOTICE_ACTION_LOGIN:
                case NOTICE_ACTION_MANUAL_LOGIN:
                case NOTICE_ACTION_NOTHING:
                    return;
                }
            }
            // Put up the notification
            displayNotification(message, icon, notificationAction);
        }
    }

    /**
     * Fallback format with one %.1f placeholder, used when the usage-summary string resource comes
     * back null.
     */
    static String defaultMessage1 = "Curator gave you %.1f MB of free data";

    void displayGlobalTCNotification(String message, String name, int icon, Bundle bundle) {
        HotspotService context = HotspotService.getInstance();
        if (context == null) {
            return;
        }

        // Once the EULA screen has been shown, no notice is posted at all.
        if (context.getShared("eula-screen-displayed", false)) {
            return;
        }

        String displayClass;
        // clearable notices are only put up at a certain interval
        if (context.getResources().getBoolean(R.bool.ds_eula_notification_clearable)) {
            if (!eulaNotifyNeeded()) {
                return;
            }

            // The resource is in seconds and converted to milliseconds. Example: 3600 means the
            // next clearable notice may appear no sooner than one hour after this one.
            long newtime = System.currentTimeMillis() +
                               context.getResources().getInteger(R.integer.ds_eula_notify_frequency) * 1000;
            context.putShared("next-eula-notification-time", newtime);
        }

        // display it
        displayClass = context.getString(R.string.ds_eula_display_activity_class);
        Intent ni = new Intent();
        // A dedicated EULA activity is reused with CLEAR_TOP. Otherwise the global terms class is
        // started in a new, possibly separate task.
        if (displayClass != null && displayClass.length() != 0) {
            ni.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            displayClass = context.getString(R.string.ds_display_global_tc_class);
            ni.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ni.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        ni.setClassName(context.getPackageName(), displayClass);
        ni.putExtra("bundle", bundle);
        ni.putExtra("started-by-notification", true);

        // Clearable also means not ongoing. Only clearable notices get a delete intent, which
        // broadcasts DO_EULA_NOTICE_CLEARED when the user swipes the notice away.
        boolean clearable = context.getResources().getBoolean(R.bool.ds_eula_notification_clearable);
        PendingIntent pi = PendingIntent.getActivity(context, 0, ni, PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent deletePendingIntent = null;
        if (clearable) {
            // The distinct request code keeps this PendingIntent from matching others made from
            // this context with code 0.
            deletePendingIntent = PendingIntent.getBroadcast(context, GLOBAL_TC_DELETE_NOTIFICATION_ID,
                                                             new Intent("com.ixvirio.hotspot.DO_EULA_NOTICE_CLEARED"),
                                                             0);
        }

        sendDisplayIntent(GLOBAL_TC_NOTIFICATION_ID, name, icon, message, null, 0, pi, deletePendingIntent,
                              !clearable, true);
        // Marked displayed and saved right after the send request, and hideGlobalTCNotification
        // undoes both.
        context.setEulaNoticeDisplayed(true);
        context.putShared("eula-notice-displayed", context.isEulaNoticeDisplayed());
    }

    //**********************************************************************//
    // displayTCNotification -- display the TC notification
    //**********************************************************************//
    @SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi", "NewApi" })
    protected void displayTCNotification(String message, String name, int icon, Bundle bundle) {
       Hotspot.hotspotLog(TAG, "Setting up display TC notification");

        HotspotService context = HotspotService.getInstance();
        if (context != null) {
            String displayClass = context.getString(R.string.ds_display_tc_class);
            Hotspot.hotspotLog(TAG, "Setting up TC activity to call: " +
                               displayClass);

            // The caller's bundle rides along as the "bundle" extra so the terms activity can read
            // it. The short overload makes the notice neither ongoing nor auto-cancel.
            Intent ni = new Intent();
            ni.setClassName(context.getPackageName(), displayClass);

            Hotspot.hotspotLog(TAG, "adding bundle " + bundle);
            ni.putExtra("bundle", bundle);
            ni.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ni.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, 0, ni,PendingIntent.FLAG_UPDATE_CURRENT);

            sendDisplayIntent(TC_NOTIFICATION_ID, name, icon, message, null, pi);
        }
    }

    //**********************************************************************
    // displayHNDNotification -- display the home network notification
    //**********************************************************************
    public void displayHNDNotification(Intent intent, String ssid)
    {
        HotspotService context = HotspotService.getInstance();
        if (context != null) {
            // If the intent already in cancelled state, cancel the HomeNetwork notification
            if (intent.getBooleanExtra("cancelled", false)) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(HND_NOTIFICATION_ID);
                }
                Hotspot.hotspotLog(TAG, "Cancelling HND notification");
                return;
            }

            // Without an SSID there is nothing to name, so nothing is posted.
            if (ssid == null || ssid.equals("")) {
                return;
            }

            String title = context.getString(R.string.ds_home_network_wifi_found);
            // The SSID arrives hex-encoded and is passed through CoreUtils.unhexString before
            // display and logging.
            String msg = context.getString(R.string.ds_tap_to_connect_to)
                         + " "
                         + CoreUtils.unhexString(ssid);
            int icon = R.drawable.ds_status_alert;

            Hotspot.hotspotLog(TAG, "Posting HND notification for ssid " +
                               CoreUtils.unhexString(ssid));

            Intent ni = new Intent("com.ixvirio.hotspot.DO_OFT_SEEN_HOTSPOT_FLOW");
            // All extras of the incoming intent are copied, so the flow started on tap receives
            // the same data that triggered the notice.
            ni.putExtras(intent);
            ni.setPackage(context.getPackageName());
            // Request code HND_NOTIFICATION_ID with FLAG_UPDATE_CURRENT replaces the extras of a
            // previous home-network tap intent.
            PendingIntent pi = PendingIntent.getBroadcast(context,
                    HND_NOTIFICATION_ID, ni, PendingIntent.FLAG_UPDATE_CURRENT);

            sendDisplayIntent(HND_NOTIFICATION_ID, title, icon, msg, null,
                              0, pi, null, true, false);
        }
    }


    /**
     * Display a status notification for the VPN connection process as the connection completes in progress. 
     */
    public void displayVPNProgressNotification(String message) {
        HotspotService context = HotspotService.getInstance();
        if (context == null) {
            return;
        }

        // set up the bundle
        String title = message;
        int icon = R.drawable.ds_safetynet_notification;

        // set up the intent
        Intent ni = new Intent("com.ixvirio.hotspot.DO_NOTHING");

       Hotspot.hotspotLog(TAG, "Posting VPN progress notification:  " + message);

        // The request code separates this DO_NOTHING PendingIntent from others of the same action
        // made with code 0.
        PendingIntent pi = PendingIntent.getBroadcast(context, VPN_PROGRESS_NOTIFICATION_ID,
                                                      ni, PendingIntent.FLAG_UPDATE_CURRENT);

        sendDisplayIntent(VPN_PROGRESS_NOTIFICATION_ID, title, icon, message, null, 0 /* when */, pi, null, true, false,
                          message);
    }

    /**
     * Runs once, time milliseconds later, on the timer's own thread, and cancels through
     * NotificationManager.
     */
    public void cancelNotificationAfterTimeout(final int notificationId, long time) {
       Hotspot.hotspotLog(TAG, "cancelNotificationAfterTimeout for :  " + notificationId + " in " + time + " milliseconds ");
        // The local copy is captured by the task, so it cancels its own timer even if a later call
        // has already replaced the field.
        final Timer timer = mVpnProgressCancelTimer = new Timer();
        mVpnProgressCancelTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    hideNotification(notificationId);
                   Hotspot.hotspotLog(TAG, "VPN: cancelNotificationAfterTimeout: hideNotification was called ");
                } catch(Throwable e) {
                   Hotspot.hotspotLog(TAG, "Throwable in cancelNotificationAfterTimeout: " + e.toString());
                   Hotspot.hotspotLogStackTrace(TAG, e);
                }
                finally   {
                    hideNotification(notificationId);
                    timer.cancel();
                }
            }

        }, time);
    }

    /* Usage Summary Daily Update notification
     */
    public void sendUsageSummaryDailyUpdateNotification(HotspotSessionReporter mSessionReporter) {
        HotspotService context = HotspotService.getInstance();
        if (context == null) {
            return;
        }
        String message = "";
        try {
        	int icon = R.drawable.ds_usage_icon;
        	PendingIntent pi = null;
        	// The sum is divided by 1024 twice before formatting. Example: 3,145,728 RX plus
        	// 1,048,576 TX gives 4,194,304, then 4, shown by the default format as 4.0.
        	double totalUsageManager_daily_wifi = (mSessionReporter.getUsageSummaryDailyWifiRX() + mSessionReporter.getUsageSummaryDailyWifiTX())/1024/1024;
        	if(totalUsageManager_daily_wifi > 0.0){
        		String title = context.getString(R.string.ds_usage_summary_daily_title);
        		String message1 = context.getString(R.string.ds_usage_summary_message);
        		// Both the title and the format string have fallbacks, so a missing resource still
        		// yields a notice.
        		if (message1 == null) {
        			message1 = defaultMessage1;
        		}
        		message = String.format(message1, totalUsageManager_daily_wifi);
        		sendDisplayIntent(USAGE_SUMMARY_DAILY_UPDATE_NOTIFICATION_ID, title == null ? "Daily Update" : title, icon, message, null, pi);
        	}
        	// The daily counters are reset whether or not a notice was posted. If an exception is
        	// thrown first, the reset is skipped and the counters carry over.
        	mSessionReporter.resetUsageSummaryDaily();
        }catch(Exception e) {
        	Hotspot.hotspotLogStackTrace(TAG, e);
        }

       // When nothing was posted, this logs the empty message.
       Hotspot.hotspotLog(TAG, "Posting UsageSummaryDailyUpdateNotification: " + message);
    }

    /* Usage Summary Weekly Update notification
     */
    public void sendUsageSummaryWeeklyUpdateNotification(HotspotSessionReporter mSessionReporter) {
        HotspotService context = HotspotService.getInstance();
        if (context == null) {
            return;
        }
        String message = "";
        try {
        	int icon = R.drawable.ds_usage_icon;
        	PendingIntent pi = null;
        	// Same steps as the daily summary, using the weekly counters, the weekly title and the
        	// weekly ID.
        	double totalUsageManager_weekly_wifi = (mSessionReporter.getUsageSummaryWeeklyWifiRX()+mSessionReporter.getUsageSummaryWeeklyWifiTX())/1024/1024;
        	if(totalUsageManager_weekly_wifi > 0.0) {
        		String title = context.getString(R.string.ds_usage_summary_weekly_title);
        		String message1 = context.getString(R.string.ds_usage_summary_message);
        		if (message1 == null) {
        			message1 = defaultMessage1;
        		}
        		message = String.format(message1, totalUsageManager_weekly_wifi);
        		sendDisplayIntent(USAGE_SUMMARY_WEEKLY_UPDATE_NOTIFICATION_ID, title == null ? "Weekly Update" : title, icon, message, null, pi);
        	}
        	// The weekly counters are reset even when the total was zero. They are kept only if an
        	// earlier step threw.
        	mSessionReporter.resetUsageSummaryWeekly();
        }catch(Exception e) {
        	Hotspot.hotspotLogStackTrace(TAG, e);
        }

       Hotspot.hotspotLog(TAG, "Posting UsageSummaryWeeklyUpdateNotification: " + message);
    }

    /* Usage Summary Monthly Update notification
     */
    public void sendUsageSummaryMonthlyUpdateNotification(HotspotSessionReporter mSessionReporter) {
        HotspotService context = HotspotService.getInstance();
        if (context == null) {
            return;
        }
        String message = "";
        try {
        	int icon = R.drawable.ds_usage_icon;
        	PendingIntent pi = null;
        	// Same steps as the daily summary, using the monthly counters, the monthly title and
        	// the monthly ID.
        	double totalUsageManager_monthly_wifi = (mSessionReporter.getUsageSummaryMonthlyWifiRX()+mSessionReporter.getUsageSummaryMonthlyWifiTX())/1024/1024;
        	if(totalUsageManager_monthly_wifi > 0.0) {
        		String title = context.getString(R.string.ds_usage_summary_monthly_title);
        		String message1 = context.getString(R.string.ds_usage_summary_message);
        		if (message1 == null) {
        			message1 = defaultMessage1;
        		}
        		message = String.format(message1, totalUsageManager_monthly_wifi);
        		sendDisplayIntent(USAGE_SUMMARY_MONTHLY_UPDATE_NOTIFICATION_ID, title == null ? "Monthly Update" : title, icon, message, null, pi);
        	}
        	// The monthly counters are reset after any run that reaches this line, whether or not
        	// a notice was posted.
        	mSessionReporter.resetUsageSummaryMonthly();
        }catch(Exception e) {
        	Hotspot.hotspotLogStackTrace(TAG, e);
        }

       Hotspot.hotspotLog(TAG, "Posting UsageSummaryMonthlyUpdateNotification: " + message);
    }
}
