// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics, not served): crash reporting is not
// rebuilt; what the app logs or reports goes to android.util.Log under the tag "Crashlytics", so it
// stays inspectable (logcat, or ShadowLog in tests). Members are the ones the app calls.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    public static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** The priority is a Log priority; values below VERBOSE (the app passes 0) are logged as DEBUG. */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority < Log.VERBOSE ? Log.DEBUG : priority, TAG, tag + ": " + msg);
    }
}
