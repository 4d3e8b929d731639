package com.ixvirio.hotspot.bha;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvirio.hotspot.bha.state.Inactive;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.service.HotspotNotificationManager;
import com.ixvirio.hotspot.service.HotspotPolicy;
import com.ixvirio.hotspot.service.R;

/**
 * Blackhole detection and avoidance providing the top level access for Blackhole
 * Detection and Avoidance (BHA).
 */
public class Blackhole {
    //Intent broadcast string to initiate user notification of Blackhole detection.
    public static final String DO_BLACKHOLE_NOTIFY = "com.ixvirio.hotspot.bha.DO_BLACKHOLE_NOTIFY";
    //Intent broadcast string indicating timer expiration for traffic measurement.
    public static final String TRAFFIC_TIMER = "com.ixvirio.hotspot.bha.TRAFFIC_TIMER";
    //Service string indicating the BHA notification should be performed.
    public static final String SERVICE_BLACK_HOLE_NOTIFY_STATE = "com.ixvirio.hotspot.bha.service.DoBlackholeNotify";
    //Private intent broadcast string used in BHA notification to report user interaction.
    public static final String NOTIFICATION_RESULT = "com.ixvirio.hotspot.bha.NOTIFICATION_RESULT";
    //Intent extra field used to report BHA user result.
    public static final String NOTIFICATION_EXTRA = "resultFlags";

    //The disposition of a BHA hotspot has not been determined.
    public static final int STATE_INACTIVE           = 0;
    //The end user is not BHA notified and the next network may be BHA processed.
    public static final int STATE_IDLE               = 1;
    //Traffic measurement is in progress.
    public static final int STATE_MEASURINGTRAFFIC   = 2;
    //End user BHA notification is in progress.
    public static final int STATE_WARNINGUSER        = 3;
    //The network has been designated a BHA hotspot.
    public static final int STATE_ACTIVE             = 4;

    //No user action has been recorded from the BHA dialog.
    public static final int ACTION_DISMISSED = 0;
    //The default action for the BHA dialog was recorded.
    public static final int ACTION_IGNORE = 1;
    //The BHA dialog was dismissed and a disconnection from the network performed.
    public static final int ACTION_DISCONNECT = 2;
    //The user indicated to ignore this hotspot in the future.
    public static final int ACTION_IGNORE_REMEMBER = 3;
    //The user indicated to forget this hotspot in the future.
    public static final int ACTION_DISCONNECT_REMEMBER = 4;
    //The user indicated to always ignore this hotspot.
    public static final int ACTION_BHA_IGNORE = 5;
    //Some data passed over the traffic monitoring period.
    public static final int ACTION_BHA_TRAFFIC_SUFFICIENT = 6;
    //No data passed over the traffic monitoring period.
    public static final int ACTION_BHA_TRAFFIC_INSUFFICIENT = 7;

    //Extra integer fields used to return the result of the BHA notification.
    //No BHA notification result has been collected.
    public static final int NOTIFICATION_RESULT_NONE = 0;
    //The BHA notification result should be remembered.
    public static final int NOTIFICATION_RESULT_REMEMBER = 0x01;
    //The hotspot should be ignored.
    public static final int NOTIFICATION_RESULT_IGNORE = 0x02;
    //The hotspot should be forgotten.
    public static final int NOTIFICATION_RESULT_DISCONNECT = 0x04;

    //The log identification label.
    private static final String TAG = Blackhole.class.getCanonicalName();

    //The singular instance of the Blackhole class.
    private static Blackhole instance = new Blackhole();

    //The BHA context for the state machine.
    private StateContext mCtx = null;
    /**
     * A non-null receiver means event processing is enabled. The enable and disable calls test it
     * so that repeated calls do nothing.
     */
    private StateReceiver mReceiver = null;

    /**
     * Singular constructor for the Blackhole class.
     */
    private Blackhole() {
    }

    /**
     * Get the singular instance of the Blackhole class.
     * @return - the singular instance of the Blackhole class.
     */
    public static Blackhole getInstance() {
        // Created eagerly, but unusable until init supplies the state context. Most methods
        // dereference mCtx.
        return instance;
    }

    /**
     * Init the singular instance of the Blackhole class.
     * @param ctx - the Android context of the calling entity.
     * @param hp - the policy to control BHA behavior.
     */
    public void init(Context ctx, HotspotPolicy hp) {
        Hotspot.hotspotLog(TAG, "init() - Blackhole Avoidance initialized.");
        // The context must exist before updatePolicy, which reads the policy through it.
        mCtx = new StateContext(ctx, hp);
        updatePolicy();
    }

    /**
     * Enable data collection to analyze BHA hotspots.
     */
    public void enableEventProcessing() {
        if (mReceiver == null) {
            // The Inactive state is set before the receiver registers, so the first event always
            // finds a state to act on.
            mCtx.setBlackholeState(new Inactive(mCtx));
            mReceiver = new StateReceiver(mCtx);
            mReceiver.register();
        }
    }

    /**
     * Tear down the BHA service.
     */
    public void destroy() {
        // Event processing is disabled before mCtx is cleared, because disabling uses mCtx. After
        // this, init must run again before any policy call.
        Hotspot.hotspotLog(TAG, "destroy() - Blackhole Avoidance cleanup.");
        disableEventProcessing();
        mCtx = null;
    }

    /**
     * Disable data collection to analyze BHA hotspots.
     */
    public void disableEventProcessing() {
        // Order matters: the dialog and notification are removed while the context is still valid.
        // The state is cleared last, which makes isBlackholeAvoidanceRunning report false.
        if (mReceiver != null) {
            BlackholeActivity.clearBlackholeDialog();
            hideNotification();
            mReceiver.unregister();
            mReceiver = null;
            mCtx.setBlackholeState(null);
        }
    }

    /**
     * Update policy configuration information indicating if the BHA service should be running.
     */
    public void updatePolicy() {
        if (isBlackholeAvoidanceEnabled()) {
            enableEventProcessing();
        }
        else {
            disableEventProcessing();
        }
    }

    /**
     * Indicates if the BHA service is configured to run.
     * @return - true if the BHA service should be running.
     */
    public boolean isBlackholeAvoidanceEnabled() {
        // A policy without this key counts as disabled.
        return mCtx.getPolicy().getValueBoolean("blackhole-avoidance", false);
    }

    /**
     * Enables the BHA service.
     * @param value - True to enable BHA, false otherwise.
     */
    public void setBlackholeAvoidanceEnabled(boolean value) {
        // Only stores the value. Detection starts or stops when updatePolicy is called afterwards.
        mCtx.getPolicy().setValueBoolean("blackhole-avoidance", value);
        if (value) {
            Hotspot.hotspotLog(TAG, "Enabled blackhole avoidance based on user configuration");
        }
        else {
            Hotspot.hotspotLog(TAG, "Disabled blackhole avoidance based on user configuration");
        }
    }

    public final StateContext getContext() {
        return mCtx;
    }

    /**
     * Indicate if the BHA service is currently collecting data to make BHA determinations.
     * @return - true if the BHA service is currently running.
     */
    public boolean isBlackholeAvoidanceRunning() {
        // Running means init has run and event processing is enabled, because disable sets the
        // state to null.
        return ((mCtx != null) && (mCtx.getBlackholeState() != null));
    }

    /**
     * Clear the sign-in entries in the BHA database.
     */
    public void clearSigninEntries() {
        // Requires init to have run, since mCtx supplies the Android context.
        BlackholeDB db = new BlackholeDB(mCtx.getContext());
        db.manipulateBlackholeDB(null, 0, BlackholeDB.OP_CLEAR_SIGNIN);
    }

    /**
     * Hide the user notification icon in the Android notification panel.
     */
    public void hideNotification() {
        // Must match the id passed to sendDisplayIntent in showNotification, or the notification
        // would not be removed.
        HotspotNotificationManager.getInstance().hideNotification(HotspotNotificationManager.BLACKHOLE_NOTIFICATION_ID);
    }

    /**
     * Display the BHA user notification icon in the Android notification panel.
     */
    public void showNotification()
    {
        SSID currentSSID = mCtx.getSsid();
        NotificationManager nMgr = (NotificationManager)mCtx.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // setPackage limits the broadcast to this app's receivers.
        Intent ni = new Intent(DO_BLACKHOLE_NOTIFY).setPackage(mCtx.getContext().getPackageName());
        ni.putExtra("ssid", currentSSID.getString());

        // The fixed request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
        // its extras. A tap therefore carries the latest SSID.
        PendingIntent pi = PendingIntent.getBroadcast(mCtx.getContext(), 0,
                ni, PendingIntent.FLAG_UPDATE_CURRENT);

        String text = mCtx.getContext().getString(R.string.ds_blackhole_message_body);
        String title = mCtx.getContext().getString(R.string.ds_blackhole_message_header);
        int icon = R.drawable.ds_status_alert;
        
        // The id is shared with hideNotification. A new call replaces the earlier notification
        // instead of adding a second one.
        HotspotNotificationManager.getInstance().sendDisplayIntent(
                HotspotNotificationManager.BLACKHOLE_NOTIFICATION_ID,
                title,
                icon,
                text,
                null,
                0L,
                pi,
                null,
                true,
                true);
    }

}
