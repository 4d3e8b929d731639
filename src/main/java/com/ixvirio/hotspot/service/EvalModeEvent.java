package com.ixvirio.hotspot.service;

import android.content.Context;

import com.ixvirio.hotspot.core.SSID;

/**
 * Enumeration of all evaluation related events
 */
public enum EvalModeEvent {
    /**
     * Constant representing unknown event.
     */
    UNKNOWN(-1),

    /**
     * OS WiFi state.
     */
    OS_WIFI_ENABLED(0),
    /** OS WiFi state. */
    OS_WIFI_DISABLED(1),

    /** OS supplicant state. */
    AUTHENTICATING(2),
    /** OS supplicant state. */
    CONNECTED(3),
    /** OS supplicant state. */
    DISCONNECTED(4),
    /** OS supplicant state. */
    OBTAINING_IPADDR(5),
    /** OS supplicant state. */
    SCANNING(6),

    /** OS WiFi state. */
    BLOCKED(7),
    /** OS WiFi state. */
    CAPTIVE_PORTAL_CHECK(8),
    /** OS WiFi state. */
    CONNECTING(9),
    /** OS WiFi state. */
    DISCONNECTING(10),
    /** OS WiFi state. */
    FAILED(11),
    /** OS WiFi state. */
    IDLE(12),
    /** OS WiFi state. */
    SUSPENDED(13),
    /** OS WiFi state. */
    VERIFYING_POOR_LINK(14),

    /** Login state. */
    LOGIN_STARTED(15),
    /** Login state. */
    LOGIN_SUCCESSFUL(16),
    /** Login state. */
    LOGIN_NONE_REQUIRED(17),
    /** Login state. */
    LOGIN_NO_ACCOUNT(18),
    /** Login state. */
    LOGIN_FAILED(19),
    /** Login state. */
    LOGIN_NEED_TC_ACCEPT(20),

    /** Hotspot blacklist. */
    BLACKLISTING_HS(21),
    /** INM blacklist. */
    BLACKLISTING_INM(22),

    /** Blackhole state change */
    BHA_STATE_CHANGE(23),

    /** Blackhole action */
    BHA_ACTION(24),

    /** profile db status */
    PROFILE_DB_INIT_SUCCESS(25),
    /**
     * No title or description branch handles this event, and isEnabled returns false for it.
     */
    PROFILE_DB_INIT_FAILURE(26),

    /** profile db update progress */
    PROFILE_DB_UPDATE_PROGRESS(27),
    /** profile db update finished */
    PROFILE_DB_UPDATE_FINSIHED(28),
    /** profile db update result */
    PROFILE_DB_UPDATE_FAILURE(29);

    /* The value */
    int value;

    /* private constructor so that events can not be created outside of this class. */
    private EvalModeEvent(int v) {
        this.value = v;
    }

    /**
     * Returns the EvalModeEvent representing this value. If no such EvalModeEvent is defined, null
     * is returned.
     * 
     * @param value The event id.
     * @return The first EvalModeEvent with this id, or null.
     */
    public static EvalModeEvent fromValue(final int value) {
        // Stays null when nothing matches; a caller passing the result to one of the switches
        // below gets a NullPointerException.
        EvalModeEvent state = null;

        // Scans in declaration order and stops at the first match, so if two constants share an id
        // the later one is never returned; an id with no constant, for example 99, yields null
        // rather than UNKNOWN.
        for (EvalModeEvent s : EvalModeEvent.values()) {
            if (s.value == value) {
                state = s;
                break;
            }
        }

        return state;
    }

    /**
     * @return event id
     */
    public int getValue() {
        return value;
    }

    /**
     * Get String for TextView - title Contains appropriate format for that title e.g.description
     * 
     * @param context
     * @param event
     * @return
     */
    public static String getTitleString(final Context context, final EvalModeEvent event) {
        // Passes a null ssid, so this overload only suits events other than BLACKLISTING_HS and
        // BLACKLISTING_INM, whose titles dereference the ssid.
        return getTitleString(context, event, null);
    }

    /**
     * Get String for TextView - title Contains appropriate format for that title e.g.description
     * 
     * @param context
     * @param event
     * @param ssid network name used in blacklist titles
     * @return
     */
    public static String getTitleString(final Context context, final EvalModeEvent event,
            SSID ssid) {
        String title = "Unknown";

        // A null event throws NullPointerException here; events without a case below keep the
        // "Unknown" title.
        switch (event) {
            case AUTHENTICATING:
                title = context.getString(R.string.ds_eval_system_title_authenticating);
                break;
            case CONNECTED:
                title = context.getString(R.string.ds_eval_system_title_connected);
                break;
            case DISCONNECTED:
                title = context.getString(R.string.ds_eval_system_title_disconnected);
                break;
            case OBTAINING_IPADDR:
                title = context.getString(R.string.ds_eval_system_title_obtaining_ipaddr);
                break;
            case SCANNING:
                title = context.getString(R.string.ds_eval_system_title_scanning);
                break;
            case OS_WIFI_ENABLED:
                title = context.getString(R.string.ds_eval_system_title_wifi_enabled);
                break;
            case OS_WIFI_DISABLED:
                title = context.getString(R.string.ds_eval_system_title_wifi_disabled);
                break;
            case BLOCKED:
                // These OS Wi-Fi states use fixed English text instead of string resources;
                // isEnabled returns false for all of them, so they are not shown in eval logs.
                title = "OS Wi-Fi: BLOCKED";
                break;
            case CAPTIVE_PORTAL_CHECK:
                title = "OS Wi-Fi: CAPTIVE_PORTAL_CHECK";
                break;
            case CONNECTING:
                title = "OS Wi-Fi: CONNECTING";
                break;
            case DISCONNECTING:
                title = "OS Wi-Fi: DISCONNECTING";
                break;
            case FAILED:
                title = "OS Wi-Fi: FAILED";
                break;
            case IDLE:
                title = "OS Wi-Fi: IDLE";
                break;
            case SUSPENDED:
                title = "OS Wi-Fi: SUSPENDED";
                break;
            case VERIFYING_POOR_LINK:
                title = "OS Wi-Fi: VERIFYING_POOR_LINK";
                break;
            case LOGIN_STARTED:
                title = context.getString(R.string.ds_eval_hotspot_title_login_started);
                break;
            case LOGIN_SUCCESSFUL:
                title = context.getString(R.string.ds_eval_hotspot_title_login_successful);
                break;
            case LOGIN_NONE_REQUIRED:
                title = context.getString(R.string.ds_eval_hotspot_title_login_none_req);
                break;
            case LOGIN_NO_ACCOUNT:
                title = context.getString(R.string.ds_eval_hotspot_title_login_no_account);
                break;
            case LOGIN_FAILED:
                title = context.getString(R.string.ds_eval_hotspot_title_login_failed);
                break;
            case LOGIN_NEED_TC_ACCEPT:
                title = context.getString(R.string.ds_eval_hotspot_title_need_tc_accept);
                break;
            case BLACKLISTING_HS:
                // ssid must be non-null here; the title is the network name, a space, then the
                // resource text.
                title = ssid.toString() + " "
                        + context.getString(R.string.ds_eval_hotspot_title_blacklist_hs);
                break;
            case BLACKLISTING_INM:
                title = ssid.toString() + " "
                        + context.getString(R.string.ds_eval_hotspot_title_blacklist_inm);
                break;
            // Both blackhole events share one title; getBlackholeString tells them apart in the
            // description.
            case BHA_STATE_CHANGE:
            case BHA_ACTION:
                title = context.getString(R.string.ds_eval_title_bha);
                break;
            // Only the init-success profile event has a title; the other profile db events fall to
            // the default "Unknown".
            case PROFILE_DB_INIT_SUCCESS:
                title = context.getString(R.string.ds_eval_title_profile_action);
                break;
            default:
                break;
        }

        return title;
    }

    /**
     * Indicates whether to enable this Event or not
     * 
     * @return false for Events eval logs don't want to display
     */
    public static boolean isEnabled(final EvalModeEvent event) {
        // Stays false for UNKNOWN, BLOCKED through VERIFYING_POOR_LINK, and every profile db event
        // except PROFILE_DB_INIT_SUCCESS.
        boolean result = false;

        // The enabled set is exactly the events that get a title from a string resource in
        // getTitleString; a newly titled event needs a case here too before it is displayed.
        switch (event) {
            case AUTHENTICATING:
            case CONNECTED:
            case DISCONNECTED:
            case OBTAINING_IPADDR:
            case SCANNING:
            case OS_WIFI_ENABLED:
            case OS_WIFI_DISABLED:
            case LOGIN_STARTED:
            case LOGIN_SUCCESSFUL:
            case LOGIN_NONE_REQUIRED:
            case LOGIN_NO_ACCOUNT:
            case LOGIN_FAILED:
            case LOGIN_NEED_TC_ACCEPT:
            case BLACKLISTING_HS:
            case BLACKLISTING_INM:
            case BHA_STATE_CHANGE:
            case BHA_ACTION:
            case PROFILE_DB_INIT_SUCCESS:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Gets description text for an event given the last decision reason
     * 
     * @param context
     * @param event
     * @param lastReason
     * @return
     */
    public static String getDescString(final Context context, final EvalModeEvent event,
            final EvalModeReason lastReason) {
        // lastReason must be non-null; event is dereferenced in every branch except switching to
        // mobile.
        String decision = null;
        // Switching to Wi-Fi still reports a DISCONNECTED event as an Android disconnect rather
        // than as the switch decision.
        if (lastReason.equals(EvalModeReason.REASON_SWITCHING_TO_WIFI)) {
            decision = event.equals(DISCONNECTED) ? context
                    .getString(R.string.ds_eval_desc_android_disconnect) : context
                    .getString(R.string.ds_eval_decision_switching_to_wifi);
        } else if (lastReason.equals(EvalModeReason.REASON_SWITCHING_TO_MOBILE)) {
            // The switch to mobile is reported for every event, including DISCONNECTED.
            decision = context.getString(R.string.ds_eval_decision_switching_to_mobile);
        } else {
            decision = event.equals(DISCONNECTED) ? context
                    .getString(R.string.ds_eval_desc_android_disconnect) : context
                    .getString(R.string.ds_eval_desc_android_connect);
        }
        return decision;
    }

    /**
     * Gets description text for a Wifi On and Off event.
     * 
     * @param context
     * @param event to get action for.
     * @param actionFromWrc flag indicating if action is from wrc
     * @return
     */
    public static String getWifiOnOffDescString(final Context context,
            final EvalModeEvent event, boolean actionFromWrc) {
        String desc = null;

        switch (event) {
            case OS_WIFI_ENABLED:
                // actionFromWrc only picks between the two resource variants; it is ignored for
                // any other event.
                desc = actionFromWrc ? context.getString(R.string.ds_eval_desc_android_enable_wrc)
                        : context.getString(R.string.ds_eval_desc_android_enable);
                break;
            case OS_WIFI_DISABLED:
                desc = actionFromWrc ? context.getString(R.string.ds_eval_desc_android_disable_wrc)
                        : context.getString(R.string.ds_eval_desc_android_disable);
                break;

            default:
                // Any event other than the two Wi-Fi on/off events gets this fixed text rather
                // than null.
                desc = "Unknown WifiOnOff event";
                break;
        }

        return desc;
    }

    /**
     * Gets description text for a Blackhole related events
     * 
     * @param context
     * @param event
     * @param bhaVal blackhole state or action value
     * @return
     */
    public static String getBlackholeString(final Context context, final EvalModeEvent event,
            int bhaVal) {
        String desc = null;

        // bhaVal is read as a state for BHA_STATE_CHANGE and as an action for BHA_ACTION, so the
        // same number maps to different text: 2 gives the measuring-traffic state or the
        // disconnect action.
        switch (event) {
            case BHA_STATE_CHANGE:
                desc = getBhaStateChangeDesc(context, bhaVal);
                break;
            case BHA_ACTION:
                desc = getBhaActionDesc(context, bhaVal);
                break;
            default:
                desc = "Unknown BHP event";
                break;
        }

        return desc;
    }

    /**
     * Gets a description text for login, blacklist and profile db events
     * 
     * @param context
     * @param event
     * @return
     */
    public static String getUniqueDesc(final Context context, final EvalModeEvent event) {
        String decision = null;

        // Covers the login, blacklist and init-success events; anything else, including the OS
        // Wi-Fi and blackhole events, yields "Unsupported event".
        switch (event) {
            case LOGIN_STARTED:
                decision = context.getString(R.string.ds_eval_hotspot_desc_login_started);
                break;
            case LOGIN_SUCCESSFUL:
                decision = context.getString(R.string.ds_eval_hotspot_desc_login_successful);
                break;
            case LOGIN_NONE_REQUIRED:
                decision = context.getString(R.string.ds_eval_hotspot_desc_login_none_req);
                break;
            case LOGIN_NO_ACCOUNT:
                decision = context.getString(R.string.ds_eval_hotspot_desc_login_no_account);
                break;
            case LOGIN_FAILED:
                decision = context.getString(R.string.ds_eval_hotspot_desc_login_failed);
                break;
            case LOGIN_NEED_TC_ACCEPT:
                decision = context.getString(R.string.ds_eval_hotspot_desc_need_tc_accept);
                break;
            case BLACKLISTING_HS:
                decision = context.getString(R.string.ds_eval_hotspot_desc_blacklist_hs);
                break;
            case BLACKLISTING_INM:
                decision = context.getString(R.string.ds_eval_hotspot_desc_blacklist_inm);
                break;
            case PROFILE_DB_INIT_SUCCESS:
                decision = context.getString(R.string.ds_eval_desc_profile_init_success);
                break;
            default:
                decision = "Unsupported event";
                break;
        }
        return decision;
    }

    private static String getBhaActionDesc(final Context context, final int state) {
        String desc = null;

        // Actions 0 through 7 map to resources; any other value gives the fixed unknown text
        // rather than null.
        switch (state) {
            case 0: {
                desc = context.getString(R.string.ds_eval_desc_bha_dismissed);
                break;
            }
            case 1:
                desc = context.getString(R.string.ds_eval_desc_bha_ignore);
                break;
            case 2:
                desc = context.getString(R.string.ds_eval_desc_bha_disconnect);
                break;
            case 3:
                desc = context.getString(R.string.ds_eval_desc_bha_ignore_remember);
                break;
            case 4:
                desc = context.getString(R.string.ds_eval_desc_bha_disconnect_remember);
                break;
            case 5:
                desc = context.getString(R.string.ds_eval_desc_bha_bha_ignore);
                break;
            case 6:
                desc = context.getString(R.string.ds_eval_desc_bha_traffic_sufficient);
                break;
            case 7:
                desc = context.getString(R.string.ds_eval_desc_bha_traffic_insufficient);
                break;
            default:
                desc = "Unknown BHA action";
                break;
        }

        return desc;
    }

    private static String getBhaStateChangeDesc(final Context context, final int state) {
        String desc = null;

        // States 0 through 4 map to resources; out-of-range values such as 5 give the fixed
        // unknown text rather than null.
        switch (state) {
            case 0:
                desc = context.getString(R.string.ds_eval_desc_bha_inactive);
                break;
            case 1:
                desc = context.getString(R.string.ds_eval_desc_bha_idle);
                break;
            case 2:
                desc = context.getString(R.string.ds_eval_desc_bha_measuringtraffic);
                break;
            case 3:
                desc = context.getString(R.string.ds_eval_desc_bha_warninguser);
                break;
            case 4:
                desc = context.getString(R.string.ds_eval_desc_bha_active);
                break;

            default:
                desc = "Unknown BHA state";
                break;
        }

        return desc;
    }

}
