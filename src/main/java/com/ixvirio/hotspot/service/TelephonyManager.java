/*
 * Wraps the platform telephony service through reflection. Each query looks up a method on the
 * android.telephony.TelephonyManager class by name and invokes it on the system service object
 * obtained in the constructor. The string getters swallow every exception and return null, or
 * whatever was built so far. The SIM, roaming, phone-type and network-type queries instead throw
 * their own checked inner exceptions, so callers can tell "unknown" apart from false. The cell id
 * and area code getters first ask an API-17 helper built from the stored context, then fall back
 * to reflection on GSM cell locations. Static helpers map the local network-type codes to a
 * generation class, a radio technology and a display name.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.os.Build;

import com.ixvirio.hotspot.core.Hotspot;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TelephonyManager {

    private static final String TAG = "TelephonyManager";

    /**
     * Reflected class used only for getMethod and getField lookups.
     */
    private Class<?> mClass = null;
    /**
     * System telephony service object that every reflective call targets. When it is null, string
     * getters return null and state queries throw.
     */
    private Object mTelephonyManager = null;
    /**
     * Kept only to build the API-17 helper in getLac and getCid.
     */
    private Context mContext = null;

    /**
     * Local copies of the platform network-type codes. They are compared against the raw value
     * returned by getNetworkType.
     */
    static final int NETWORK_TYPE_UNKNOWN = 0;
    static final int NETWORK_TYPE_GPRS = 1;
    static final int NETWORK_TYPE_EDGE = 2;
    static final int NETWORK_TYPE_UMTS = 3;
    static final int NETWORK_TYPE_CDMA = 4;
    static final int NETWORK_TYPE_EVDO_0 = 5;
    static final int NETWORK_TYPE_EVDO_A = 6;
    static final int NETWORK_TYPE_1xRTT = 7;
    static final int NETWORK_TYPE_HSDPA = 8;
    static final int NETWORK_TYPE_HSUPA = 9;
    static final int NETWORK_TYPE_HSPA = 10;
    static final int NETWORK_TYPE_IDEN = 11;
    static final int NETWORK_TYPE_EVDO_B = 12;
    static final int NETWORK_TYPE_LTE = 13;
    static final int NETWORK_TYPE_EHRPD = 14;
    static final int NETWORK_TYPE_HSPAP = 15;

    static final int RADIO_TECHNOLOGY_UNKNOWN = 0;
    static final int RADIO_TECHNOLOGY_GSM = 1;
    static final int RADIO_TECHNOLOGY_CDMA = 2;

    /**
     * Generation classes returned by getNetworkClass; unlisted types map to NETWORK_CLASS_UNKNOWN.
     */
    static final int NETWORK_CLASS_2_G = 1;
    static final int NETWORK_CLASS_3_G = 2;
    static final int NETWORK_CLASS_4_G = 3;
    static final int NETWORK_CLASS_UNKNOWN = 0;

    /**
     * Only ClassNotFoundException escapes. Any other exception is swallowed, and because mContext
     * is assigned after getSystemService, a failure there leaves both mTelephonyManager and
     * mContext null.
     */
    public TelephonyManager(Context context) throws ClassNotFoundException {
        try {
            mClass = Class.forName("android.telephony.TelephonyManager");
            mTelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE);
            /* in case API 17 support needed */
            mContext = context;
        } catch (ClassNotFoundException cnfe) {
            throw cnfe;
        } catch (Exception e) {
            /* ignored */
        }
    }

    /**
     * Builds "simName/networkName [simOperator/networkOperator]", for example "A/B
     * [310260/310410]". r is reassigned only after each call succeeds, so a failure on the third
     * call returns the partial "A/B". A null result from a call is concatenated as the text
     * "null".
     */
    public String getNetworkOperatorName() {
        String r = null;
        if (mTelephonyManager != null) {
            try {
                Method m;
                m = mClass.getMethod("getSimOperatorName");
                r = (String)m.invoke(mTelephonyManager);
                m = mClass.getMethod("getNetworkOperatorName");
                r = r + "/" + (String)m.invoke(mTelephonyManager);
                m = mClass.getMethod("getSimOperator");
                r = r + " [" + (String)m.invoke(mTelephonyManager);
                m = mClass.getMethod("getNetworkOperator");
                r = r + "/" + (String)m.invoke(mTelephonyManager);
                r = r + "]";
            } catch (Exception e) {
                /* ignored */
            }
        }
        Hotspot.hotspotLog(TAG, "operator name = " + r);
        return r;
    }

    /**
     * Returns the platform's numeric network operator code, or null when the service is missing or
     * the call fails.
     */
    public String getNetworkOperator() {
        String r = null;
        if (mTelephonyManager != null) {
            try {
                Method m;
                m = mClass.getMethod("getNetworkOperator");
                r = (String)m.invoke(mTelephonyManager);
            } catch (Exception e) {
                /* ignored */
            }
        }
        return r;
    }

    /**
     * The phone number of line 1, or null when it can't be read.
     */
    public String getLine1Number() {
        String r = null;
        if (mTelephonyManager != null) {
            try {
                Method m;
                m = mClass.getMethod("getLine1Number");
                r = (String)m.invoke(mTelephonyManager);
            } catch (Exception e) {
                /* ignored */
            }
        }
        return r;
    }

    /**
     * The IMEI for GSM or the MEID for CDMA, or null when it can't be read.
     */
    public String getDeviceId() {
        String r = null;
        if (mTelephonyManager != null) {
            try {
                Method m;
                m = mClass.getMethod("getDeviceId");
                r = (String)m.invoke(mTelephonyManager);
            } catch (Exception e) {
                /* ignored */
            }
        }
        return r;
    }

    /**
     * The SIM's serial number (ICCID), or null when it can't be read.
     */
    public String getICCID() {
        String r = null;
        if (mTelephonyManager != null) {
            try {
                Method m;
                m = mClass.getMethod("getSimSerialNumber");
                r = (String)m.invoke(mTelephonyManager);
            } catch (Exception e) {
                /* ignored */
            }
        }
        return r;
    }

    /**
     * Returns the location area code, or -1 when it cannot be read.
     */
    public int getLac() {

        int lac = -1;

        // On API 17 and above the helper is tried first.
        if (Build.VERSION.SDK_INT >= 17) {
            TelephonyManagerAPI17 tm17 = new TelephonyManagerAPI17(mContext);
            lac = tm17.getLac_API17();
        }

        // Integer.MAX_VALUE from the helper is treated as "no value" and triggers the reflective
        // fallback, as does any older API level. lac is reset to -1 first, so a failed fallback
        // never leaks the MAX_VALUE.
        if ((Build.VERSION.SDK_INT < 17)
                || (lac == 2147483647)) {

            lac = -1;

            if (mTelephonyManager != null) {
                try {
                    Method m;
                    m = mClass.getMethod("getCellLocation");
                    Object r = m.invoke(mTelephonyManager);
                    // Only a GSM cell location, matched by exact class name, supplies a value. Any
                    // other location type leaves -1. A null location makes r.getClass throw, which
                    // the catch turns into -1.
                    if (r.getClass().getName().equals("android.telephony.gsm.GsmCellLocation")) {
                        m = r.getClass().getMethod("getLac");
                        lac = (Integer)m.invoke(r);
                    }
                } catch (Exception e) {
                    /* ignored */
                }
            }
        }

        return lac;
    }

    /**
     * Same flow as getLac, but using the helper's getCi_API17 and the GSM location's getCid. Both
     * Integer.MAX_VALUE and every failure give -1.
     */
    public int getCid() {

        int cid = -1;

        if (Build.VERSION.SDK_INT >= 17) {
            TelephonyManagerAPI17 tm17 = new TelephonyManagerAPI17(mContext);
            cid = tm17.getCi_API17();
        }

        if ((Build.VERSION.SDK_INT < 17)
                || (cid == 2147483647)) {

            cid = -1;

            if (mTelephonyManager != null) {
                try {
                    Method m;
                    m = mClass.getMethod("getCellLocation");
                    Object r = m.invoke(mTelephonyManager);
                    if (r.getClass().getName().equals("android.telephony.gsm.GsmCellLocation")) {
                        m = r.getClass().getMethod("getCid");
                        cid = (Integer)m.invoke(r);
                    }
                } catch (Exception e) {
                    /* ignored */
                }
            }
        }

        return cid;
    }

    /**
     * Inner, non-static exception with no message. Its cause is only logged before it is thrown,
     * and creating one needs an enclosing TelephonyManager instance.
     */
    public class SimStateUnknownException extends Exception {
        private static final long serialVersionUID = 1L;
    };

    /**
     * Reads getSimState and compares it with the SIM_STATE_ABSENT constant, which is also read
     * reflectively. Any reflection failure on either step is logged and turned into
     * SimStateUnknownException.
     */
    public boolean isSimAbsent() throws SimStateUnknownException {
        int state;

        if (mTelephonyManager == null) {
            throw new SimStateUnknownException();
        }

        try {
            Method m = mClass.getMethod("getSimState");
            state = (Integer)m.invoke(mTelephonyManager);
        } catch (SecurityException e) {
            Hotspot.hotspotLog(TAG, "isSimAbsent: SecurityException: getMethod");
            throw new SimStateUnknownException();
        } catch (NoSuchMethodException e) {
            Hotspot.hotspotLog(TAG, "isSimAbsent: NoSuchMethodException: getMethod");
            throw new SimStateUnknownException();
        } catch (IllegalArgumentException e) {
            Hotspot.hotspotLog(TAG, "isSimAbsent: IllegalArgumentException: invoke");
            throw new SimStateUnknownException();
        } catch (IllegalAccessException e) {
            Hotspot.hotspotLog(TAG, "isSimAbsent: IllegalAccessException: invoke");
            throw new SimStateUnknownException();
        } catch (InvocationTargetException e) {
            Hotspot.hotspotLog(TAG, "isSimAbsent: InvocationTargetException: invoke");
            throw new SimStateUnknownException();
        }

        Field f;
        int absent;
        try {
            f = mClass.getField("SIM_STATE_ABSENT");
        } catch (NoSuchFieldException e) {
            Hotspot.hotspotLog(TAG, "isSimAbsent: NoSuchFieldException: SIM_STATE_ABSENT");
            /* control flow ends here */
            throw new SimStateUnknownException();
        }
        try {
            // SIM_STATE_ABSENT is static, so the object passed to getInt is ignored by reflection.
            absent = f.getInt(mClass);
        } catch (IllegalArgumentException e) {
            Hotspot.hotspotLog(TAG, "isSimAbsent: IllegalArgumentException: getInt");
            throw new SimStateUnknownException();
        } catch (IllegalAccessException e) {
            Hotspot.hotspotLog(TAG, "isSimAbsent: IllegalAccessException: getInt");
            throw new SimStateUnknownException();
        }

        boolean isabsent = false;
        if (state == absent) {
            isabsent = true;
        }

        Hotspot.hotspotLog(TAG, "isSimAbsent = " + isabsent);
        return isabsent;
    }

    public class RoamingStateUnknownException extends Exception {
        private static final long serialVersionUID = 1L;
    };

    /**
     * Unlike the other state queries, this catches every Exception, including a null result
     * failing to unbox, and turns it into RoamingStateUnknownException.
     */
    public boolean isNetworkRoaming() throws RoamingStateUnknownException {
        boolean r;

        if (mTelephonyManager == null) {
            throw new RoamingStateUnknownException();
        }

        try {
            Method m = mClass.getMethod("isNetworkRoaming");
            r = (Boolean)m.invoke(mTelephonyManager);
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "isNetworkRoaming Exception " + e);
            throw new RoamingStateUnknownException();
        }

        Hotspot.hotspotLog(TAG, "isNetworkRoaming = " + r);
        return r;
    }

    public class PhoneTypeUnknownException extends Exception {
        private static final long serialVersionUID = 1L;
    };

    /**
     * Compares getPhoneType with the reflected PHONE_TYPE_GSM constant. A CDMA or other phone type
     * returns false, while any reflection failure throws PhoneTypeUnknownException.
     */
    public boolean isPhoneTypeGSM() throws PhoneTypeUnknownException {
        int phonetype;

        if (mTelephonyManager == null) {
            throw new PhoneTypeUnknownException();
        }

        try {
            Method m = mClass.getMethod("getPhoneType");
            phonetype = (Integer)m.invoke(mTelephonyManager);
        } catch (SecurityException e) {
            Hotspot.hotspotLog(TAG, "isPhoneTypeGSM: SecurityException: getMethod");
            throw new PhoneTypeUnknownException();
        } catch (NoSuchMethodException e) {
            Hotspot.hotspotLog(TAG, "isPhoneTypeGSM: NoSuchMethodException: getMethod");
            throw new PhoneTypeUnknownException();
        } catch (IllegalArgumentException e) {
            Hotspot.hotspotLog(TAG, "isPhoneTypeGSM: IllegalArgumentException: invoke");
            throw new PhoneTypeUnknownException();
        } catch (IllegalAccessException e) {
            Hotspot.hotspotLog(TAG, "isPhoneTypeGSM: IllegalAccessException: invoke");
            throw new PhoneTypeUnknownException();
        } catch (InvocationTargetException e) {
            Hotspot.hotspotLog(TAG, "isPhoneTypeGSM: InvocationTargetException: invoke");
            throw new PhoneTypeUnknownException();
        }

        Field f;
        int gsm;
        try {
            f = mClass.getField("PHONE_TYPE_GSM");
        } catch (NoSuchFieldException e) {
            Hotspot.hotspotLog(TAG, "isPhoneTypeGSM: NoSuchFieldException: PHONE_TYPE_GSM");
            /* control flow ends here */
            throw new PhoneTypeUnknownException();
        }
        try {
            // PHONE_TYPE_GSM is static, so the argument to getInt is ignored.
            gsm = f.getInt(mClass);
        } catch (IllegalArgumentException e) {
            Hotspot.hotspotLog(TAG, "isPhoneTypeGSM: IllegalArgumentException: getInt");
            throw new PhoneTypeUnknownException();
        } catch (IllegalAccessException e) {
            Hotspot.hotspotLog(TAG, "isPhoneTypeGSM: IllegalAccessException: getInt");
            throw new PhoneTypeUnknownException();
        }

        boolean isgsm = false;
        if (phonetype == gsm) {
            isgsm = true;
        }

        Hotspot.hotspotLog(TAG, "isPhoneTypeGSM = " + isgsm);
        return isgsm;
    }

    /**
     * Returns the SIM operator code, the same value that appears first inside the brackets of
     * getNetworkOperatorName.
     */
    public String getCarrierCode() {
        String r = null;
        if (mTelephonyManager != null) {
            try {
                Method m;
                m = mClass.getMethod("getSimOperator");
                r = (String)m.invoke(mTelephonyManager);
            } catch (Exception e) {
                /* ignored */
            }
        }
        return r;
    }

    /**
     * Returns only the network operator name, without the SIM name or the codes that
     * getNetworkOperatorName adds.
     */
    String getNetworkName() {
        String r = null;
        if (mTelephonyManager != null) {
            try {
                Method m;
                m = mClass.getMethod("getNetworkOperatorName");
                r = (String)m.invoke(mTelephonyManager);
            } catch (Exception e) {
                /* ignored */
            }
        }
        return r;
    }

    /**
     * Maps a network-type code to a generation class. For example, 15 (HSPAP) gives
     * NETWORK_CLASS_3_G (2) and 13 (LTE) gives NETWORK_CLASS_4_G (3). Code 0 and any unlisted code
     * give NETWORK_CLASS_UNKNOWN (0).
     */
    public static int getNetworkClass(int type) {
        int ret = NETWORK_CLASS_UNKNOWN;

        switch (type) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                ret = NETWORK_CLASS_2_G;
                break;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                ret = NETWORK_CLASS_3_G;
                break;
            case NETWORK_TYPE_LTE:
                ret = NETWORK_CLASS_4_G;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Splits network types into two families: LTE and the UMTS/HSPA line count as GSM, while iDEN,
     * eHRPD and the EVDO/1xRTT line count as CDMA. For example, 8 (HSDPA) gives 1 and 6 (EVDO_A)
     * gives 2. Code 0 or unlisted codes give RADIO_TECHNOLOGY_UNKNOWN.
     */
    public static int getRadioTechnology(int type) {
        int ret = RADIO_TECHNOLOGY_UNKNOWN;

        switch (type) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_LTE:
            case NETWORK_TYPE_HSPAP:
                ret = RADIO_TECHNOLOGY_GSM;
                break;
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
                ret = RADIO_TECHNOLOGY_CDMA;
                break;
            default:
                break;
        }

        return ret;
    }

    public class NetworkTypeUnknownException extends Exception {
        private static final long serialVersionUID = 1L;
    };

    /**
     * Returns the platform's raw network-type code unchanged, so callers may see values outside
     * the local constant table.
     */
    public int getNetworkType() throws NetworkTypeUnknownException {
        int r;

        if (mTelephonyManager == null) {
            throw new NetworkTypeUnknownException();
        }

        try {
            Method m;
            m = mClass.getMethod("getNetworkType");
            r = (Integer)m.invoke(mTelephonyManager);
        } catch (SecurityException e) {
            Hotspot.hotspotLog(TAG, "getNetworkType: SecurityException: getMethod");
            throw new NetworkTypeUnknownException();
        } catch (NoSuchMethodException e) {
            Hotspot.hotspotLog(TAG, "getNetworkType: NoSuchMethodException: getMethod");
            /* control flow ends here */
            throw new NetworkTypeUnknownException();
        } catch (IllegalArgumentException e) {
            Hotspot.hotspotLog(TAG, "getNetworkType: IllegalArgumentException: invoke");
            /* control flow ends here */
            throw new NetworkTypeUnknownException();
        } catch (IllegalAccessException e) {
            Hotspot.hotspotLog(TAG, "getNetworkType: IllegalAccessException: invoke");
            throw new NetworkTypeUnknownException();
        } catch (InvocationTargetException e) {
            Hotspot.hotspotLog(TAG, "getNetworkType: InvocationTargetException: invoke");
            throw new NetworkTypeUnknownException();
        }

        return r;
    }
    
    /**
     * Compares with the platform's own NETWORK_TYPE_LTE constant rather than the local one. A
     * failure in getNetworkType is logged and rethrown as a new exception.
     */
    public boolean isNetworkTypeLTE() throws NetworkTypeUnknownException {
        int networkType = 0;
        try {
            networkType = getNetworkType();
            return (networkType == android.telephony.TelephonyManager.NETWORK_TYPE_LTE)?true:false;
        } catch (NetworkTypeUnknownException e) {
            Hotspot.hotspotLog(TAG, "isNetworkTypeGSM: SecurityException: getMethod");
            throw new NetworkTypeUnknownException();
        }
    }

    /**
     * Classifies the current network type through getRadioTechnology. A code the table doesn't
     * know, such as 0 or any value above 15, throws NetworkTypeUnknownException instead of
     * returning false. For example, type 10 (HSPA) returns true and type 7 (1xRTT) returns false.
     */
    public boolean isNetworkTypeGSM() throws NetworkTypeUnknownException {
        int type;
        int radioTech;

        try {
            type = getNetworkType();
        } catch (NetworkTypeUnknownException e) {
            Hotspot.hotspotLog(TAG, "isNetworkTypeGSM: SecurityException: getMethod");
            throw new NetworkTypeUnknownException();
        }

        radioTech = getRadioTechnology(type);

        if (radioTech == RADIO_TECHNOLOGY_UNKNOWN) {
            throw new NetworkTypeUnknownException();
        }
        return (radioTech == RADIO_TECHNOLOGY_GSM) ? true : false;
    }

    /**
     * Any code outside the table, such as 16, falls to default and keeps the initial "Unknown".
     */
    public static String networkTypeToName(int networkType) {
        String r = "Unknown";
        switch (networkType) {
            case NETWORK_TYPE_UNKNOWN:
                r = "Unknown";
                break;
            case NETWORK_TYPE_GPRS:
                r = "GPRS";
                break;
            case NETWORK_TYPE_EDGE:
                r = "EDGE";
                break;
            case NETWORK_TYPE_UMTS:
                r = "UMTS";
                break;
            case NETWORK_TYPE_CDMA:
                r = "CDMA";
                break;
            case NETWORK_TYPE_EVDO_0:
                r = "EVDO rev. 0";
                break;
            case NETWORK_TYPE_EVDO_A:
                r = "EVDO rev. A";
                break;
            case NETWORK_TYPE_1xRTT:
                r = "1xRTT";
                break;
            case NETWORK_TYPE_HSDPA:
                r = "HSDPA";
                break;
            case NETWORK_TYPE_HSUPA:
                r = "HSUPA";
                break;
            case NETWORK_TYPE_HSPA:
                r = "HSPA";
                break;
            case NETWORK_TYPE_IDEN:
                r = "iDen";
                break;
            case NETWORK_TYPE_EVDO_B:
                r = "EVDO rev. B";
                break;
            case NETWORK_TYPE_LTE:
                r = "LTE";
                break;
            case NETWORK_TYPE_EHRPD:
                r = "eHRPD";
                break;
            case NETWORK_TYPE_HSPAP:
                r = "HSPA+";
                break;
            default:
                /* shouldn't be here */
                break;
        }
        return r;
    }

};
