package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last post-login (venue) message: text, title (inline image) and URL (icon image), as
 * displayPostLoginNotification gets them. Saved in the "hotspotservice" preferences so that
 * restorePostLoginInfo can bring it back after a restart.
 */
public class HotspotPostLoginInfo {
    private static final String KEY_MESSAGE = "post-login-message";
    private static final String KEY_TITLE = "post-login-title";
    private static final String KEY_URL = "post-login-url";
    private String mMessage;
    private String mTitle;
    private String mURL;

    private static SharedPreferences prefs() {
        HotspotService hs = HotspotService.getInstance();
        return hs == null ? null : hs.getSharedPreferences("hotspotservice", Context.MODE_PRIVATE);
    }

    public void setAll(String message, String title, String url) {
        mMessage = message;
        mTitle = title;
        mURL = url;
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(KEY_MESSAGE, message).putString(KEY_TITLE, title).putString(KEY_URL, url).commit();
        }
    }

    public void restorePostLoginInfo() {
        SharedPreferences p = prefs();
        if (p != null) {
            mMessage = p.getString(KEY_MESSAGE, null);
            mTitle = p.getString(KEY_TITLE, null);
            mURL = p.getString(KEY_URL, null);
        }
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getURL() {
        return mURL;
    }
}
