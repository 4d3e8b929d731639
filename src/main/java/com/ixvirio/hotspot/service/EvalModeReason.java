package com.ixvirio.hotspot.service;

import android.content.Context;

import com.ixvirio.hotspot.core.Hotspot;

/**
 * This enum represents the reasons a particular mode was selected
 */
public enum EvalModeReason {

    // Unknown
    REASON_UNKNOWN(-1),

    // Generic use, nothing to do, stay in same mode
    REASON_RUNNING(0),

    // There are no managed networks available for either Mobile or WiFi
    REASON_NO_MANAGED(1),

    // Mobile is managed and is not considered bad
    REASON_MANAGED_MOBILE(2),

    // Mobile is managed and bad, WiFi is managed and bad, neither is within threshold of the other and the
    // connectivity preference is for mobile
    REASON_BOTH_BAD_MOBILE(3),

    // Mobile is managed and bad, WiFi is managed an not considered bad
    REASON_SWITCHING_TO_WIFI(4),

    // We were forced to mobile, but it failed WISPr, so athex both mobile and WiFi and flag mobile suppressed
    // when showing the notification
    REASON_SUPPRESSED_MOBILE(5),

    // Mobile is managed and bad, WiFi is unmanaged (we don't know anything about it) - don't switch to mobile
    // unless it goes under BAD
    REASON_UNMANAGED(6),

    // If the user set a manual network, and it is now active, keep using it and flag appropriately when
    // showing the notification
    REASON_MANUALLY_SELECTED(7),

    // Mobile is managed and bad, WiFi is managed and not considered bad
    REASON_MANAGED_WIFI(8),

    // Mobile is managed and bad, WiFi is managed and bad, neither is within threshold of the other and the
    // connectivity preference is for WiFi
    REASON_BOTH_BAD_WIFI(9),

    // Mobile is managed and bad, WiFi is managed and bad, mobile is the preference, and avoid bad is OFF
    REASON_SWITCHING_TO_MOBILE(10),

    // We were forced to WiFi, but it failed WISPr, so athex both mobile and WiFi and flag WiFi suppressed
    // when showing the notification
    REASON_SUPPRESSED_WIFI(11),

    // During login/launch, various attempts are made to authenticate, this reason tells us not to mess with
    // the underlying network manager during these attempts, but everything else runs (i.e. we come off the bad
    // list and log ourselves back in)
    REASON_LOGGING_IN(12),

    // Motion selected mode to switch to (enum is only relevant if not switching to mode manually)
    REASON_MOTION_DETECTION(13),

    // Evaluate did not run because we are waiting on mobile failover notification, were blocked for some other
    // reason and will try again later.
    REASON_SKIPPED(14);

    private static final String TAG = "EvalModeReason";

    /**
     * Numeric code of the constant. fromValue returns the first constant whose code matches, so
     * the codes must stay unique.
     */
    int value;

    private EvalModeReason(int val) {
        value = val;
    }

    /**
     * Linear scan over all constants. It returns null, not REASON_UNKNOWN, when no constant
     * carries the code. For example, fromValue(15) returns null, while fromValue(-1) returns
     * REASON_UNKNOWN.
     */
    public static EvalModeReason fromValue(int value) {
        for (EvalModeReason t : values())
            if (t.getValue() == value)
                return t;

        return null;
    }

    /**
     * Picks one of six screen lookups. splitScreen chooses the LTE family or the non-LTE family,
     * and the log labels it isLte. connectivityPreference chooses prefer-WiFi, balanced or
     * prefer-mobile. The preference is matched with exact double equality, so only 0.25, 0.5 and
     * 0.75 are accepted. A value that is merely close, such as 0.2500001, falls through to the
     * error string.
     */
    public static String getReasonForModeAndLte(Context ctx, EvalModeReason reason,
            double connectivityPreference, boolean splitScreen) {
        Hotspot.hotspotLog(TAG,
                "getReasonForModeAndLte: reason = " + reason + " connPref = " + connectivityPreference
                + " isLte = " + splitScreen);

        // First off, which screen are we dealing with
        if (splitScreen) {
            // 0.25 selects prefer-WiFi, 0.5 balanced and 0.75 prefer-mobile. The non-LTE branch
            // below repeats the same mapping, and the two must be kept in step.
            if (connectivityPreference == 0.25) {
                return getReasonForLtePreferWifi(ctx, reason);
            } else if (connectivityPreference == 0.5) {
                return getReasonForLteBalanced(ctx, reason);
            } else if (connectivityPreference == 0.75) {
                return getReasonForLtePreferMobile(ctx, reason);
            }
            // An unrecognised preference yields this fixed English sentence instead of an
            // exception, so the caller always gets a displayable string. The sentence is not a
            // resource string and is never localised.
            return "Error: Unknown value of " + connectivityPreference + " for connectivity preference";
        }

        if (connectivityPreference == 0.25) {
            return getReasonForNonLtePreferWifi(ctx, reason);
        } else if (connectivityPreference == 0.5) {
            return getReasonForNonLteBalanced(ctx, reason);
        } else if (connectivityPreference == 0.75) {
            return getReasonForNonLtePreferMobile(ctx, reason);
        }
        return "Error: Unknown value of " + connectivityPreference + " for connectivity preference";
    }

    /**
     * Return a string indicating the reason for the mode change on the PREFER_WIFI screen of LTE
     *
     * @param ctx - Context
     * @param reason - EvalModeReason enum
     * @return string indicating the reason for the mode change
     */
    public static String getReasonForLtePreferWifi(Context ctx, EvalModeReason reason) {
        String reasonStr;
        // A null reason throws NullPointerException at this switch. fromValue returns null for
        // unknown codes, so check its result before passing it here or to any sibling method. The
        // log line in getReasonForModeAndLte prints a null reason without failing, so the throw
        // only comes here.
        switch (reason) {
            // REASON_RUNNING, both suppressed reasons, REASON_MOTION_DETECTION and REASON_SKIPPED
            // use shared keys without a screen prefix. Their text is therefore identical on all
            // six screens, while the other reasons use keys specific to the prefer-WiFi LTE
            // screen.
            case REASON_RUNNING:
                reasonStr = ctx.getString(R.string.ds_eval_running);
                break;

            case REASON_NO_MANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_no_managed);
                break;

            case REASON_MANAGED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_managed_mobile);
                break;

            case REASON_BOTH_BAD_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_both_bad_mobile);
                break;

            case REASON_SWITCHING_TO_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_switching_to_wifi);
                break;

            case REASON_SUPPRESSED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_mobile);
                break;

            case REASON_UNMANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_unmanaged);
                break;

            case REASON_MANUALLY_SELECTED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_manually_selected);
                break;

            case REASON_MANAGED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_managed_wifi);
                break;

            case REASON_BOTH_BAD_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_both_bad_wifi);
                break;

            case REASON_SWITCHING_TO_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_switching_to_mobile);
                break;

            case REASON_SUPPRESSED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_wifi);
                break;

            case REASON_LOGGING_IN:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pw_logging_in);
                break;

            case REASON_MOTION_DETECTION:
                reasonStr = ctx.getString(R.string.ds_eval_motion_detection);
                break;

            case REASON_SKIPPED:
                reasonStr = ctx.getString(R.string.ds_eval_reason_skipped);
                break;

            // Only REASON_UNKNOWN reaches this default, because every other constant has a case.
            // The literal "Unknown" is not a resource string.
            default:
                reasonStr = "Unknown";
        }

        return reasonStr;
    }

    /**
     * Return a string indicating the reason for the mode change on the BALANCED screen of LTE
     *
     * @param ctx - Context
     * @param reason - EvalModeReason enum
     * @return string indicating the reason for the mode change
     */
    public static String getReasonForLteBalanced(Context ctx, EvalModeReason reason) {
        String reasonStr;
        // Same shape as the prefer-WiFi lookup; only the screen-specific keys differ, here the
        // lte_b set. A constant added to the enum needs a case in all six screen lookups and in
        // getDecisionString, or it silently shows "Unknown".
        switch (reason) {
            case REASON_RUNNING:
                reasonStr = ctx.getString(R.string.ds_eval_running);
                break;

            case REASON_NO_MANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_no_managed);
                break;

            case REASON_MANAGED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_managed_mobile);
                break;

            case REASON_BOTH_BAD_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_both_bad_mobile);
                break;

            case REASON_SWITCHING_TO_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_switching_to_wifi);
                break;

            case REASON_SUPPRESSED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_mobile);
                break;

            case REASON_UNMANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_unmanaged);
                break;

            case REASON_MANUALLY_SELECTED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_manually_selected);
                break;

            case REASON_MANAGED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_managed_wifi);
                break;

            case REASON_BOTH_BAD_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_both_bad_wifi);
                break;

            case REASON_SWITCHING_TO_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_switching_to_mobile);
                break;

            case REASON_SUPPRESSED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_wifi);
                break;

            case REASON_LOGGING_IN:
                reasonStr = ctx.getString(R.string.ds_eval_lte_b_logging_in);
                break;

            case REASON_MOTION_DETECTION:
                reasonStr = ctx.getString(R.string.ds_eval_motion_detection);
                break;

            case REASON_SKIPPED:
                reasonStr = ctx.getString(R.string.ds_eval_reason_skipped);
                break;

            default:
                reasonStr = "Unknown";
        }

        return reasonStr;
    }

    /**
     * Return a string indicating the reason for the mode change on the PREFER_MOBILE screen of LTE
     *
     * @param ctx - Context
     * @param reason - EvalModeReason enum
     * @return string indicating the reason for the mode change
     */
    public static String getReasonForLtePreferMobile(Context ctx, EvalModeReason reason) {
        String reasonStr;
        // Same shape as the other screen lookups, using the lte_pm keys for the screen-specific
        // reasons.
        switch (reason) {
            case REASON_RUNNING:
                reasonStr = ctx.getString(R.string.ds_eval_running);
                break;

            case REASON_NO_MANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_no_managed);
                break;

            case REASON_MANAGED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_managed_mobile);
                break;

            case REASON_BOTH_BAD_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_both_bad_mobile);
                break;

            case REASON_SWITCHING_TO_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_switching_to_wifi);
                break;

            case REASON_SUPPRESSED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_mobile);
                break;

            case REASON_UNMANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_unmanaged);
                break;

            case REASON_MANUALLY_SELECTED:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_manually_selected);
                break;

            case REASON_MANAGED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_managed_wifi);
                break;

            case REASON_BOTH_BAD_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_both_bad_wifi);
                break;

            case REASON_SWITCHING_TO_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_switching_to_mobile);
                break;

            case REASON_SUPPRESSED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_wifi);
                break;

            case REASON_LOGGING_IN:
                reasonStr = ctx.getString(R.string.ds_eval_lte_pm_logging_in);
                break;

            case REASON_MOTION_DETECTION:
                reasonStr = ctx.getString(R.string.ds_eval_motion_detection);
                break;

            case REASON_SKIPPED:
                reasonStr = ctx.getString(R.string.ds_eval_reason_skipped);
                break;

            default:
                reasonStr = "Unknown";
        }

        return reasonStr;
    }

    /**
     * Return a string indicating the reason for the mode change on the PREFER_WIFI screen of Non-LTE
     *
     * @param ctx - Context
     * @param reason - EvalModeReason enum
     * @return string indicating the reason for the mode change
     */
    public static String getReasonForNonLtePreferWifi(Context ctx, EvalModeReason reason) {
        String reasonStr;
        // Same shape as the LTE lookups, using the nonlte_pw keys for the screen-specific reasons.
        switch (reason) {
            case REASON_RUNNING:
                reasonStr = ctx.getString(R.string.ds_eval_running);
                break;

            case REASON_NO_MANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_no_managed);
                break;

            case REASON_MANAGED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_managed_mobile);
                break;

            case REASON_BOTH_BAD_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_both_bad_mobile);
                break;

            case REASON_SWITCHING_TO_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_switching_to_wifi);
                break;

            case REASON_SUPPRESSED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_mobile);
                break;

            case REASON_UNMANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_unmanaged);
                break;

            case REASON_MANUALLY_SELECTED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_manually_selected);
                break;

            case REASON_MANAGED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_managed_wifi);
                break;

            case REASON_BOTH_BAD_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_both_bad_wifi);
                break;

            case REASON_SWITCHING_TO_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_switching_to_mobile);
                break;

            case REASON_SUPPRESSED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_wifi);
                break;

            case REASON_LOGGING_IN:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pw_logging_in);
                break;

            case REASON_MOTION_DETECTION:
                reasonStr = ctx.getString(R.string.ds_eval_motion_detection);
                break;

            case REASON_SKIPPED:
                reasonStr = ctx.getString(R.string.ds_eval_reason_skipped);
                break;

            default:
                reasonStr = "Unknown";
        }

        return reasonStr;
    }

    /**
     * Return a string indicating the reason for the mode change on the BALANCED screen of Non-LTE
     *
     * @param ctx - Context
     * @param reason - EvalModeReason enum
     * @return string indicating the reason for the mode change
     */
    public static String getReasonForNonLteBalanced(Context ctx, EvalModeReason reason) {
        String reasonStr;
        // Same shape as the other screen lookups, using the nonlte_b keys for the screen-specific
        // reasons.
        switch (reason) {
            case REASON_RUNNING:
                reasonStr = ctx.getString(R.string.ds_eval_running);
                break;

            case REASON_NO_MANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_no_managed);
                break;

            case REASON_MANAGED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_managed_mobile);
                break;

            case REASON_BOTH_BAD_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_both_bad_mobile);
                break;

            case REASON_SWITCHING_TO_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_switching_to_wifi);
                break;

            case REASON_SUPPRESSED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_mobile);
                break;

            case REASON_UNMANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_unmanaged);
                break;

            case REASON_MANUALLY_SELECTED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_manually_selected);
                break;

            case REASON_MANAGED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_managed_wifi);
                break;

            case REASON_BOTH_BAD_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_both_bad_wifi);
                break;

            case REASON_SWITCHING_TO_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_switching_to_mobile);
                break;

            case REASON_SUPPRESSED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_wifi);
                break;

            case REASON_LOGGING_IN:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_b_logging_in);
                break;

            case REASON_MOTION_DETECTION:
                reasonStr = ctx.getString(R.string.ds_eval_motion_detection);
                break;

            case REASON_SKIPPED:
                reasonStr = ctx.getString(R.string.ds_eval_reason_skipped);
                break;

            default:
                reasonStr = "Unknown";
        }

        return reasonStr;
    }

    /**
     * Return a string indicating the reason for the mode change on the PREFER_MOBILE screen of Non-LTE
     *
     * @param ctx - Context
     * @param reason - EvalModeReason enum
     * @return string indicating the reason for the mode change
     */
    public static String getReasonForNonLtePreferMobile(Context ctx, EvalModeReason reason) {
        String reasonStr;
        // Same shape as the other screen lookups, using the nonlte_pm keys for the screen-specific
        // reasons.
        switch (reason) {
            case REASON_RUNNING:
                reasonStr = ctx.getString(R.string.ds_eval_running);
                break;

            case REASON_NO_MANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_no_managed);
                break;

            case REASON_MANAGED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_managed_mobile);
                break;

            case REASON_BOTH_BAD_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_both_bad_mobile);
                break;

            case REASON_SWITCHING_TO_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_switching_to_wifi);
                break;

            case REASON_SUPPRESSED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_mobile);
                break;

            case REASON_UNMANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_unmanaged);
                break;

            case REASON_MANUALLY_SELECTED:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_manually_selected);
                break;

            case REASON_MANAGED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_managed_wifi);
                break;

            case REASON_BOTH_BAD_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_both_bad_wifi);
                break;

            case REASON_SWITCHING_TO_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_switching_to_mobile);
                break;

            case REASON_SUPPRESSED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_suppressed_wifi);
                break;

            case REASON_LOGGING_IN:
                reasonStr = ctx.getString(R.string.ds_eval_nonlte_pm_logging_in);
                break;

            case REASON_MOTION_DETECTION:
                reasonStr = ctx.getString(R.string.ds_eval_motion_detection);
                break;

            case REASON_SKIPPED:
                reasonStr = ctx.getString(R.string.ds_eval_reason_skipped);
                break;

            default:
                reasonStr = "Unknown";
        }

        return reasonStr;
    }

    /**
     * Returns the long form decision string for use in logging and dialog display. This is a sentence or
     * two describing the inputs into the decision and the decision itself. 
     *
     * @param ctx - Context
     * @param reason - Evaluate mode reason
     * @return Long form decision string
     */
    public static String getDecisionString(Context ctx, EvalModeReason reason) {
        String reasonStr;
        // Unlike the screen lookups, every reason here has its own decision key, including those
        // that share one short string across screens. The text does not depend on the connectivity
        // preference or on splitScreen. A null reason throws at this switch.
        switch (reason) {
            case REASON_RUNNING:
                reasonStr = ctx.getString(R.string.ds_eval_decision_running);
                break;

            case REASON_NO_MANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_decision_no_managed);
                break;

            case REASON_MANAGED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_decision_managed_mobile);
                break;

            case REASON_BOTH_BAD_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_decision_both_bad_mobile);
                break;

            case REASON_SWITCHING_TO_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_decision_switching_to_wifi);
                break;

            case REASON_SUPPRESSED_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_decision_suppressed_mobile);
                break;

            case REASON_UNMANAGED:
                reasonStr = ctx.getString(R.string.ds_eval_decision_unmanaged);
                break;

            case REASON_MANUALLY_SELECTED:
                reasonStr = ctx.getString(R.string.ds_eval_decision_manually_selected);
                break;

            case REASON_MANAGED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_decision_managed_wifi);
                break;

            case REASON_BOTH_BAD_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_decision_both_bad_wifi);
                break;

            case REASON_SWITCHING_TO_MOBILE:
                reasonStr = ctx.getString(R.string.ds_eval_decision_switching_to_mobile);
                break;

            case REASON_SUPPRESSED_WIFI:
                reasonStr = ctx.getString(R.string.ds_eval_decision_suppressed_wifi);
                break;

            case REASON_LOGGING_IN:
                reasonStr = ctx.getString(R.string.ds_eval_decision_logging_in);
                break;

            case REASON_MOTION_DETECTION:
                reasonStr = ctx.getString(R.string.ds_eval_decision_motion_detection);
                break;

            case REASON_SKIPPED:
                reasonStr = ctx.getString(R.string.ds_eval_decision_skipped);
                break;

            default:
                // REASON_UNKNOWN is the only constant without a case, so it alone gets this
                // literal.
                reasonStr = "Unknown";
        }

        return reasonStr;
    }

    /**
     * Method for specifying what kind of value the connectivity manager would 
     * need in the future
     * @param evalReason current reason
     * @return -1 for unknown, 0 for WiFi, 1 for any network, 2 for mobile
     */
 	public static int getNetworkValueType(EvalModeReason evalReason) {
        // REASON_UNKNOWN has no case and keeps this -1, as does any constant added later without a
        // case. The grouping must match getNetworkType exactly: 1 pairs with "Any", 0 with "WiFi",
        // 2 with "Mobile" and -1 with "Unknown".
        int retType = -1;
        // A null evalReason throws NullPointerException here rather than returning -1.
        switch (evalReason) {
	        case REASON_RUNNING:
	            retType = 1;
	            break;
	            
	        case REASON_LOGGING_IN:
	        case REASON_MANAGED_WIFI:
	        case REASON_MANUALLY_SELECTED:
	        case REASON_BOTH_BAD_WIFI:
	        case REASON_SWITCHING_TO_MOBILE:
	        case REASON_SUPPRESSED_WIFI:
	        case REASON_UNMANAGED:
	        	retType = 0;
	            break;
	            
	        case REASON_NO_MANAGED:
	        case REASON_MANAGED_MOBILE:
	        case REASON_BOTH_BAD_MOBILE:
	        case REASON_SWITCHING_TO_WIFI:
	        case REASON_SUPPRESSED_MOBILE: 
	        case REASON_MOTION_DETECTION:
	        case REASON_SKIPPED:
	            // All the other reasons require mobile connection.
	        	retType = 2;
	            break;
        }
        return retType;
	}
 	/**
     * Method for specifying the network type required in the future
     * @param evalReason current reason
     * @return "Any" for REASON_RUNNING, "WiFi" for the WiFi reasons, "Mobile" for the mobile reasons
     *         and "Unknown" otherwise
     */
 	public static String getNetworkType(EvalModeReason evalReason) {
        // String twin of getNetworkValueType, with the same case lists. These labels are fixed
        // English text, not resource strings. REASON_UNKNOWN keeps "Unknown" because it has no
        // case.
        String retType = "Unknown";
        switch (evalReason) {
	        case REASON_RUNNING:
	            retType = "Any";
	            break;
	            
	        case REASON_LOGGING_IN:
	        case REASON_MANAGED_WIFI:
	        case REASON_MANUALLY_SELECTED:
	        case REASON_BOTH_BAD_WIFI:
	        case REASON_SWITCHING_TO_MOBILE:
	        case REASON_SUPPRESSED_WIFI:
	        case REASON_UNMANAGED:
	        	retType = "WiFi";
	            break;
	            
	        case REASON_NO_MANAGED:
	        case REASON_MANAGED_MOBILE:
	        case REASON_BOTH_BAD_MOBILE:
	        case REASON_SWITCHING_TO_WIFI:
	        case REASON_SUPPRESSED_MOBILE: 
	        case REASON_MOTION_DETECTION:
	        case REASON_SKIPPED:
	            // All the other reasons require mobile connection.
	        	retType = "Mobile";
	            break;
        }
        return retType;
	}
    
    
    /**
     * The codes run one below declaration order: REASON_UNKNOWN has ordinal 0 and value -1, and
     * REASON_SKIPPED has ordinal 15 and value 14. getValue and ordinal() are therefore not
     * interchangeable, and fromValue matches only on this value.
     */
    public int getValue() {
        return value;
    }

}
