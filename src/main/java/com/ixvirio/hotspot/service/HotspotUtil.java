/*
 * Static helpers used across the service: SSID display formatting, detection of related installed
 * packages, a static SSID blacklist read from a string resource, reflective access to Android
 * system properties, screen state, selection of the analytics implementation, random number
 * generation, date formatting and a dump of intent extras.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;

import com.ixvirio.hotspot.core.CoreUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Utility functions.
 */
public class HotspotUtil {
    private static final String TAG = "HotspotUtil";

    /**
     * Convert string representation of
     * SSID to hex string.
     */
    public static String hexSSID(String ssid) {
        // Only a value starting with a quote is converted, and its first and last characters are
        // dropped before hex encoding, so the quoted name cafe becomes hexString("cafe"); null
        // becomes "" and an unquoted value is returned unchanged.
        String _ssid = ssid;
        if (ssid == null) {
            _ssid = "";
        } else if (ssid.length() >= 2) {
            // convert to hex string, the
            // ssid with quotes are not
            // printable, so better to
            // display as hex string.
            if (ssid.substring(0, 1).equals("\"")) {
                _ssid = CoreUtils.hexString(ssid.substring(1, ssid.length() - 1));
            }
        }
        return _ssid;
    }

    /**
     * Only the "com.ixvirio.databooster" package checks. Any other installed package whose
     * name starts with "com.ixvirio" counts as a peer. Every other package returns false.
     */
    public static boolean isPeerAppInstalled(Context context) {
        String ourPkg = context.getPackageName();
        if (ourPkg.equals("com.ixvirio.databooster")) {
            PackageManager pm = context.getPackageManager();
            // Lists every installed package and stops at the first match.
            List<PackageInfo> pkgs = pm.getInstalledPackages(0);

            for (PackageInfo pkg: pkgs) {
                if (pkg.packageName.startsWith("com.ixvirio") &&
                    !pkg.packageName.equals(ourPkg) )
                    return true;
            }
        }

        return false;
    }

    public static long timeNow() {
        return System.currentTimeMillis();
    }

    /**
     * The resource is a comma-separated list with each entry trimmed, and matching is exact and
     * case-sensitive, so "a, b" matches "b" but not "B"; an empty or blank resource blacklists
     * nothing.
     */
    public static boolean isStaticallyBlacklisted(Context context, String ssid) {
        boolean blacklisted = false;
        String ssids=null;
        ssids = context.getString(R.string.ds_statically_blacklisted_ssids);
        if (ssids == null ||
            ssids.length() == 0 ||
            ssids.trim().length() == 0)
            return false;
        StringTokenizer tokenizer = new StringTokenizer(ssids, ",");
        while (tokenizer.hasMoreTokens()) {
            String next_ssid= tokenizer.nextToken().trim();
            if (next_ssid.equals(ssid)) {
                blacklisted = true;
                break;
            }
        }
        return blacklisted;

    }

    /**
     * Calls get(String) on android.os.SystemProperties through reflection, and each listed
     * reflection failure returns null.
     */
    public static String getAndroidSystemProperty(String propertyName) {
        String propertyValue = null;
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            propertyValue = (String)method.invoke(null, propertyName);
        } catch (IllegalArgumentException e) {
            propertyValue = null;
        } catch (ClassNotFoundException e) {
            propertyValue = null;
        } catch (NoSuchMethodException e) {
            propertyValue = null;
        } catch (IllegalAccessException e) {
            propertyValue = null;
        } catch (InvocationTargetException e) {
            propertyValue = null;
        }
        return propertyValue;
    }

    public static boolean isScreenOn(Context _context) {
        // Reports the screen as on when the power service cannot be obtained.
        boolean state = true;
        Object obj = _context.getSystemService(Context.POWER_SERVICE);
        if (obj != null) {
            PowerManager pm = (PowerManager) obj;
            state =  pm.isScreenOn();
        }
        return state;
    }

    /**
     * Any class name containing "NullHotspotAnalytics" selects the null implementation; every
     * other non-null name selects AliveCheckAnalytics.
     */
    public static HotspotAnalytics selectHotspotAnalytics(Context _context) {
        String className;
        HotspotAnalytics analytics = null;
        className = _context.getString(R.string.ds_hotspot_analytics_class);
        if (className != null) {
            if (className.contains("NullHotspotAnalytics")) {
                analytics = new NullHotspotAnalytics(_context);
            } else { // use AliveCheckAnalytics as default.
                analytics = new AliveCheckAnalytics(_context);
            }
        } else {
            analytics = new NullHotspotAnalytics(_context);
        }
        return analytics;
    }

    /**
     * The first digit is 1 to 9, so the result has exactly the requested number of digits; digits
     * must be at least 1, and from 19 upward parseLong can throw because the value no longer fits
     * a long.
     */
    public static long generateRandom(int digits) {
        Random rand = new Random();
        char[] numberArray = new char[digits];
        //Generate first digit between 1-9
        numberArray[0] = (char) (rand.nextInt(9) + '1');
        for (int i = 1; i < digits; i++) {
            //Generate other digits between 0-9
            numberArray[i] = (char) (rand.nextInt(10) + '0');
        }
        return Long.parseLong(new String(numberArray));
    }

    /**
     * Builds a new formatter on every call, using the default locale and time zone.
     */
    public static String getDateString(long _millisec, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(_millisec);
        return formatter.format(calendar.getTime());
    }

    /**
     * Appends entries as "[ key: value, key2: value2 ]"; an intent without extras gets only the
     * opening bracket.
     */
    public static void printIntentExtras(Intent intent, StringBuilder _buffer) {
        _buffer.append('[');
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            int num_extras = keys.size();
            int count = 0;
            while (it.hasNext()) {
                String key = it.next();
                _buffer.append(' ');
                _buffer.append(key);
                _buffer.append(": ");
                _buffer.append(bundle.get(key));
                if (count<num_extras-1) {
                    _buffer.append(',');
                }
                count++;
            }
            _buffer.append(" ]");
        }
    }
}
