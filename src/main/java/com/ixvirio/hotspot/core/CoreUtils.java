/*
 * Static helpers for a Wi-Fi hotspot client. They convert BSSIDs between colon-separated and bare
 * twelve-character forms, hex-encode and decode strings, hash with MD5, classify scan capability
 * strings, check whether Wi-Fi or any network is connected, and find the platform's default
 * WebView user agent. The helpers share no mutable state, only constants. isWifiConnected relies
 * on stripBssid to compare against an all-zero address. getDefaultUserAgentString sends newer API
 * levels through a nested wrapper and older ones through reflection.
 */
package com.ixvirio.hotspot.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.security.MessageDigest;

public class CoreUtils {

    private static final String TAG = "CoreUtils";

    /**
     * Reinserts colons into a bare BSSID: a 12-character input such as "a1b2c3d4e5f6" becomes
     * "a1:b2:c3:d4:e5:f6". Any other length is returned unchanged and null stays null. The
     * characters are not checked to be hex digits.
     */
    static public String unStripBssid(String bssid) {
        String ret = null;

        if (bssid == null) {
            ret = null;
        } else if (bssid.length() == 12) {
            ret = bssid.substring(0, 2) + ":" +
                bssid.substring(2, 4) + ":" +
                bssid.substring(4, 6) + ":" +
                bssid.substring(6, 8) + ":" +
                bssid.substring(8, 10) + ":" +
                bssid.substring(10, 12);
        } else {
            // Inputs that already contain colons are 17 characters long, so they land here and
            // pass through untouched.
            ret = bssid;
        }

        return ret;
    }

    /**
     * Inverse of unStripBssid: removes every colon, so "a1:b2:c3:d4:e5:f6" gives "a1b2c3d4e5f6",
     * and null returns null.
     */
    static public String stripBssid(String bssid) {
        String ret = null;

        if (bssid == null) {
            ret = null;
        } else {
            ret = bssid.replace(":", "");
        }

        return ret;
    }

    /**
     * Lower-case hex digits, indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Hex-encodes the string's bytes in the platform default charset, two lower-case digits per
     * byte, so "AB" becomes "4142"; null returns null.
     */
    public static String hexString(String input) {
        if (input == null) {
            return null;
        }

        // When the first character is a double quote, both the first and the last characters are
        // dropped, so "\"AB\"" encodes the same as AB. The last character is dropped whether or
        // not it is a quote.
        if (input.length() >= 2 && input.substring(0, 1).equals("\"")) {
            input = input.substring(1, input.length() - 1);
        }

        byte[] buf = input.getBytes();
        char[] chr = new char[2 * buf.length];

        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xf0 before the unsigned shift keeps the index in 0–15 even for
            // negative bytes; byte 0xC3 picks 'c' here and '3' on the next line.
            chr[2 * i] = HEX[(buf[i] & 0xf0) >>> 4];
            chr[2 * i + 1] = HEX[buf[i] & 0x0f];
        }

        return new String(chr);
    }

    /**
     * Inverse of hexString: each pair of hex digits becomes one byte, and the bytes are decoded in
     * the platform default charset. Expects an even-length string of hex digits; anything else
     * makes substring or parseInt throw.
     */
    public static String unhexString(String input) {
        String decoded = null;

        if (input == null) {
            return null;
        }

        // The output holds half as many bytes as the input has characters: "4142" yields 0x41
        // 0x42, which decode to "AB".
        byte[] bytes = new byte[input.length() / 2];
        final int max = input.length();
        int in = 0, out = 0;

        while (in < max) {
            bytes[out] = (byte) (Integer.parseInt(input.substring(in, in + 2), 16) & 0xff);
            in += 2;
            out++;
        }

        decoded = new String(bytes);

        return decoded;
    }

    /**
     * Returns the 32-character lower-case hex MD5 of the string's default-charset bytes. Returns
     * null when the input is null or any exception occurs while hashing.
     */
    public static String md5(String str) {
        String ret = null;

        if (str != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes());
                byte[] d = md.digest();
                StringBuilder outstr = new StringBuilder();
                for (int i = 0; i < d.length; i++) {
                    String tmp = Integer.toHexString(d[i] & 0xff);
                    // toHexString drops leading zeros, so byte 0x0a gives "a"; padding it to "0a"
                    // keeps every byte at two digits.
                    if (tmp.length() == 1) {
                        tmp = "0" + tmp;
                    }
                    outstr.append(tmp);
                }
                ret = outstr.toString();
            } catch (Exception e) {
            }
        }

        return ret;
    }

    /**
     * A scan capability string counts as secured when it mentions WEP, WPA or RSN anywhere; a null
     * argument throws.
     */
    public static boolean hasSecureCapabilities(String capabilities) {
        return (capabilities.contains("WEP") ||
                capabilities.contains("WPA") ||
                capabilities.contains("RSN"));
    }

    /**
     * Only the substring EAP marks enterprise security; the WEP, WPA and RSN markers play no part
     * here.
     */
    public static boolean hasEnterpriseSecureCapabilities(String capabilities) {
        return capabilities.contains("EAP");
    }

    /**
     * Logs only when quiet is false; isWifiConnected uses this to silence its reasons for failing.
     */
    private static void quietLog(boolean quiet, String msg) {
        if (!quiet) {
            Hotspot.hotspotLog(TAG, msg);
        }
    }

    /**
     * Checks in this order: supplicant state COMPLETED, non-null BSSID and SSID, non-zero IP
     * address, and a BSSID that is not all zeros. The first failure returns false and logs why
     * unless quiet. A WifiInfo passed in is used as given; when null, the current one is read from
     * WifiManager.
     */
    public static boolean isWifiConnected(Context ctx, WifiInfo wi, boolean quiet) {
        boolean ret = false;

        WifiManager wm = null;

        if (wi == null) {
            wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                wi = wm.getConnectionInfo();
            }
        }

        try {
            if (wi == null) {
                quietLog(quiet, "isWifiConnected: wi == null");
                return false;
            } else if (wi.getSupplicantState() != SupplicantState.COMPLETED) {
                quietLog(quiet, "isWifiConnected: getSupplicantState == " +
                        wi.getSupplicantState());
                return false;
            } else if (wi.getBSSID() == null) {
                quietLog(quiet, "isWifiConnected: bssid == null");
                return false;
            } else if (wi.getSSID() == null) {
                quietLog(quiet, "isWifiConnected: ssid == null");
                return false;
            } else if (wi.getIpAddress() == 0) {
                quietLog(quiet, "isWifiConnected: ipaddr == 0");
                return false;
            } else if (stripBssid(wi.getBSSID()).equals("000000000000")) {
                quietLog(quiet, "isWifiConnected: bssid == 000000000000");
                return false;
            }
        } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "isWifiConnected: exception " + e);
            return ret;
        }

        // Before Lollipop the active network must also be of Wi-Fi type. From Lollipop on, the
        // WifiInfo checks above decide alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || ni.getType() != ConnectivityManager.TYPE_WIFI) {
                quietLog(quiet, "isWifiConnected: active network not wifi " + ni);
                return false;
            }
        }
        return true;
    }

    /**
     * Same check with reasons logged.
     */
    public static boolean isWifiConnected(Context ctx, WifiInfo wi) {
        return isWifiConnected(ctx, wi, false);
    }

    /**
     * True only when ConnectivityManager is available and its active network reports connected;
     * with no active network the result is false.
     */
    public static boolean isAnyConnected(Context ctx) {
        boolean ret = false;

        ConnectivityManager cmObj = (ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cmObj != null) {
            NetworkInfo ni = cmObj.getActiveNetworkInfo();
            if (ni != null) {
                ret = ni.isConnected();
            }
        }

        return ret;
    }

    /**
     * Returns the default WebView user agent, or null if either route throws. API 17 and later use
     * the public static method through NewApiWrapper. Older releases build a WebSettings by
     * reflection through its non-public (Context, WebView) constructor, passing a null WebView,
     * and read its user agent.
     */
    public static String getDefaultUserAgentString(Context context) {
        String userAgent;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent =
                        NewApiWrapper.getDefaultUserAgent(context);
            } else {
                Constructor<WebSettings> constructor =
                        WebSettings.class.getDeclaredConstructor(
                                new Class[]{Context.class, WebView.class});
                constructor.setAccessible(true);
                try {
                    WebSettings settings =
                            constructor.newInstance(context, null);
                    userAgent = settings.getUserAgentString();
                } finally {
                    // The finally clears the accessible flag again whether or not instantiation
                    // throws.
                    constructor.setAccessible(false);
                }
            }
        } catch (Exception e) {
            // Ignored.
            userAgent = null;
        }

        return userAgent;
    }

    /**
     * Nested static class to avoid hard linking to API level 17 methods.
     */
    @TargetApi(17)
    private static class NewApiWrapper {

        /**
         * Reached only when SDK_INT is at least 17, as checked in getDefaultUserAgentString.
         */
        public static String getDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }

    }
}
