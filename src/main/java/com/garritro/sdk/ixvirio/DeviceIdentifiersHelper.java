/*
 * Collects device, SIM and network identifiers, plus the Android ID and the advertising ID with
 * its limit-tracking flag, and hands them as one Hotspot.DeviceIdentifiers to
 * HotspotService.setIdentifiers. updateDeviceIdentifiers calls one private getter per value.
 * Getters gated on READ_PHONE_STATE return null without that permission, and most getters log
 * their own failures and return null. Any exception that escapes a getter is caught by
 * updateDeviceIdentifiers, which logs it and skips setting identifiers for that call. The
 * TelephonyManager used here is the Hotspot library's own class, not Android's.
 */
package com.garritro.sdk.ixvirio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.service.HotspotService;
import com.ixvirio.hotspot.service.TelephonyManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.math.BigInteger;

public class DeviceIdentifiersHelper {
    private static final String TAG = "DeviceIdentifiersHelper";

    /**
     * Context used for permission checks, system services and the library's TelephonyManager; it
     * is set once, in the constructor.
     */
    private Context mContext;



    /**
     * Construct new device identifier helper.
     *
     * @param context android context object
     */
    public DeviceIdentifiersHelper(Context context) {

        mContext = context;
    }

    /**
     * Collect device identifiers and update the HotspotService.
     */
    public void updateDeviceIdentifiers() {

        // Wraps every step, so a failure anywhere logs an error and skips the setIdentifiers call.
        // This covers the IllegalStateException that getAdvertInfo rethrows and a parse failure in
        // getAndroidId.
        try {
            Hotspot.hotspotLog(TAG, Log.INFO, "Attempting to update device ids.");

            String[] deviceIds = getDeviceIds();
            String imei = deviceIds[0];
            String meid = deviceIds[1];

            String iccid = getIccid();
            String macAddress = getMacAddress();
            String operatorName = getOperatorName();
            String phoneNumber = getPhoneNumber();

            String androidId = getAndroidId();
            String advertId = null;
            // Both stay null when advertising info is unavailable, so the identifiers object
            // receives nulls rather than defaults.
            Boolean limitTracking = null;
            AdvertisingIdClient.Info info = getAdvertInfo();
            if (info != null) {
                advertId = info.getId();
                limitTracking = info.isLimitAdTrackingEnabled();
            }

            Hotspot.DeviceIdentifiers ids = new Hotspot.DeviceIdentifiers(imei, meid, iccid, macAddress,
                    operatorName, phoneNumber, androidId, advertId, limitTracking);
            HotspotService.setIdentifiers(mContext, ids);

            Hotspot.hotspotLog(TAG, Log.INFO, "Successfully updated device ids.");

        } catch (Exception e) {
            // make sure we never throw an exception here.
            Hotspot.hotspotLog(TAG, Log.ERROR, "updateDeviceIdentifiers - unable to update: " + e.toString());
        }
    }




    // --- Private utility functions -------------------------------------------------- //

    /**
     * Get whether the READ_PHONE_STATE permission has been granted.
     *
     * @return true if READ_PHONE_STATE permission has been granted, false if not
     */
    private boolean havePhoneStatePermission() {
        String phoneStateString = "android.permission.READ_PHONE_STATE";
        return ContextCompat.checkSelfPermission(mContext, phoneStateString) == PackageManager.PERMISSION_GRANTED;

    }

    private String getAndroidId() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Reads ANDROID_ID as hex and returns it in decimal; for example, "ff" becomes "255". A
        // null or non-hex value throws here, and the exception propagates to
        // updateDeviceIdentifiers.
        return (new BigInteger(androidId, 16).toString());
    }

    private AdvertisingIdClient.Info getAdvertInfo() {

        AdvertisingIdClient.Info info = null;
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
        } catch (IOException e) {
            Hotspot.hotspotLog(TAG, Log.WARN, "getAdvertId() - Can't connect to Google Play.");
            info = null;
        } catch (GooglePlayServicesNotAvailableException e) {
            Hotspot.hotspotLog(TAG, Log.WARN, "getAdvertId() - Google Play not installed?");
            info = null;
        } catch (GooglePlayServicesRepairableException e) {
            Hotspot.hotspotLog(TAG, Log.WARN, "getAdvertId() - Google Play encountered an error.");
            info = null;
        } catch (IllegalStateException ise) {
            // Rethrown instead of logged, so it leaves this method and aborts the whole update in
            // updateDeviceIdentifiers.
            throw ise;
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, Log.ERROR, "getAdvertId() - unexpected error " + e.toString());
            info = null;
        }
        return info;
    }

    /**
     * @return The MAC Address associated with the device's default Wi-Fi adapter, lowercase
     * without ':' separators. null if unavailable.
     */
    private String getMacAddress() {

        // Any failure, including a null Wi-Fi service, is logged and the method returns null.
        String macAddress = null;
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            if (wInfo != null) {
                macAddress = wInfo.getMacAddress();
                if (macAddress != null) {
                    // Strips the separators, then lowercases; for example, "0A:1B:2C:3D:4E:5F"
                    // becomes "0a1b2c3d4e5f".
                    macAddress = macAddress.replaceAll(":", "");
                    macAddress = macAddress.toLowerCase();
                }
            }

        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, Log.ERROR, "getMacAddress - Exception " + e.toString());
        }
        return macAddress;
    }

    /**
     * @return The Phone Number provided by the device's owner.
     *
     */
    private String getPhoneNumber() {

        String phoneNumber = null;

        if (havePhoneStatePermission()) {
            try {
                TelephonyManager tm = new TelephonyManager(mContext);
                phoneNumber = tm.getLine1Number();
            } catch (Exception e) {
                Hotspot.hotspotLog(TAG, Log.ERROR, "getPhoneNumber - Exception getting number: " + e.toString());
            }
        } else {
            Hotspot.hotspotLog(TAG, Log.WARN,
                    "getPhoneNumber - No phone state permission; can't read number");
        }
        return phoneNumber;
    }

    /**
     * @return The device id, null if unavailable.
     *
     */
    private String getDeviceId() {

        // Returns the raw device id without sorting it into IMEI or MEID, as getDeviceIds does.
        String deviceId = null;

        if (havePhoneStatePermission()) {

            try {
                TelephonyManager tm = new TelephonyManager(mContext);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
                Hotspot.hotspotLog(TAG, Log.ERROR,
                        "getDeviceId - Exception getting device id: " + e.toString());
            }
        } else {
            Hotspot.hotspotLog(TAG, Log.WARN,
                    "getDeviceId - No phone state permission; can't read number");
        }
        return deviceId;
    }

    /**
     * @return The name of the network operator.
     */
    private String getOperatorName() {

        String operatorName = null;
        // Unlike the other telephony reads, this one runs without the READ_PHONE_STATE check.
        try {
            TelephonyManager tm = new TelephonyManager(mContext);
            operatorName = tm.getNetworkOperatorName();
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, Log.ERROR,
                    "getOperatorName - Exception reading operator name: " + e.toString());
        }

        return operatorName;
    }

    /**
     * @return The serial number of the device's SIM card, null if unavailable.
     *
     */
    private String getIccid() {
        String iccid = null;
        if (havePhoneStatePermission()) {
            try {
                TelephonyManager tm = new TelephonyManager(mContext);
                iccid = tm.getICCID();
                // An empty ICCID is reported as null, the same as the unavailable case.
                if (iccid != null && iccid.length() == 0) {
                    iccid = null;
                }
            } catch (Exception e) {
                Hotspot.hotspotLog(TAG, Log.ERROR, "getIccid - Exception getting iccid: " + e.toString());
            }
        } else {
            Hotspot.hotspotLog(TAG, Log.WARN, "getIccid - No phone state permission.");
        }
        return iccid;
    }

    /**
     * @return An array of two elements. The first element is the IMEI (as a string), and
     * the second element is the MEID (as a string). If either is unavailable, it will be
     * null.
     *
     */
    private String[] getDeviceIds() {

        String imei = null;
        String meid = null;

        if (havePhoneStatePermission()) {

            TelephonyManager tm = null;
            try {
                tm = new TelephonyManager(mContext);

                // The network type decides which slot the raw id fills: GSM gives IMEI and
                // anything else gives MEID. The checks below may move the value to the other slot.
                if (tm.isNetworkTypeGSM()) {
                    imei = tm.getDeviceId();
                } else {
                    meid = tm.getDeviceId();
                }

            } catch (ClassNotFoundException e) {
                // ignored
            } catch (TelephonyManager.NetworkTypeUnknownException e) {
                // When the network type is unknown, the phone type decides instead; if that is
                // unknown too, both slots stay null.
                try {
                    if (tm.isPhoneTypeGSM()) {
                        imei = tm.getDeviceId();
                    } else {
                        meid = tm.getDeviceId();
                    }
                } catch (TelephonyManager.PhoneTypeUnknownException e2) {
                    // Don't log sub-exception
                }
            } catch (Exception e) {
                Hotspot.hotspotLog(TAG, Log.ERROR, "Exception getting device info: " + e.toString());
            }

            // Nulls out "0" and empty values first, so the substring(0, 1) checks below never see
            // an empty string.
            if ((imei != null) && (imei.equals("0") || imei.length() == 0)) {
                imei = null;
            }
            if ((meid != null) && (meid.equals("0") || meid.length() == 0)) {
                meid = null;
            }

            // Moves an IMEI that starts with A-F, or is longer than 16 chars, to the MEID slot.
            // For example, a GSM read of "A1000012345678" moves to meid and stays there, because
            // the MEID check below keeps values that start with A-F.
            if (imei != null) {
                if (imei.substring(0, 1).matches("[A-Fa-f]")) {  // some MEID are mistaken as IMEI
                    meid = imei;  // leading char is either 0-9 decimal, or A-F hex
                    imei = null;
                } else {
                    if (imei.length() > 16) {   // MEID values are between 14-16 chars.
                        meid = imei;
                        imei = null;
                    }
                }
            }
            // Any MEID whose first char is not A-F and that is at most 16 chars long becomes an
            // IMEI. For example, a non-GSM read of the 15 digits "351234567890123" ends in the
            // imei slot. So a decimal-only value of up to 16 chars always ends as IMEI, whichever
            // slot it started in.
            if ((meid != null)
                    && (!meid.substring(0, 1).matches("[A-Fa-f]") && (meid.length() <= 16))) {
                imei = meid; // probable IMEI, not MEID
                meid = null;
            }
        } else {
            Hotspot.hotspotLog(TAG, Log.WARN, "getImei - No phone state permission.");
        }

        // Index 0 is the IMEI and index 1 the MEID. At most one is non-null, since each read fills
        // one slot and the checks only move the value between slots.
        return new String[]{imei, meid};
    }


}
