package com.torraria.cedar.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Handlers shared by the SDK. getHandler runs on one SDK worker thread that has its own Looper, so
 * work posted there (and Handlers created from it) never needs the main thread; getMainHandler
 * posts to the main thread, for callbacks that touch the UI.
 */
public class Util {

    private static Handler handler;
    private static Handler mainHandler;

    /**
     * The worker thread is started on first use and lives as long as the process.
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("TorrariaSdk");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
