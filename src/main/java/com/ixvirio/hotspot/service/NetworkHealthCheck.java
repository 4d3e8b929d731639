/*
 * Runs at most one HTTP health check at a time. performCheck takes a single-permit semaphore
 * without waiting, starts a worker thread and returns at once. The worker broadcasts
 * NETWORK_HEALTHCHECK_STARTED, then requests the URL taken from LowCostMode. It then broadcasts
 * SUCCESSFUL or FAILED with the same ssid and bssid extras and releases the permit. Every
 * broadcast goes through LocalBroadcastManager with the package set to the caller's own.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixvirio.hotspot.core.Hotspot;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Semaphore;

/**
 * Performs a single network health check request on a background thread
 * and broadcasts the result locally.
 */

public class NetworkHealthCheck {
    private static final String TAG = "NetworkHealthCheck";
    public static final String NETWORK_HEALTHCHECK_SUCCESSFUL = "com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_SUCCESSFUL";
    public static final String NETWORK_HEALTHCHECK_FAILED = "com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_FAILED";
    public static final String NETWORK_HEALTHCHECK_STARTED = "com.ixvirio.hotspot.service.NETWORK_HEALTHCHECK_STARTED";

    private static NetworkHealthCheck mInstance = new NetworkHealthCheck();
    /**
     * Single permit shared by the whole process. performCheck takes it, and it is given back by
     * the worker's finally or, if the thread was never started, by performCheck's own finally.
     */
    private static Semaphore mLock = new Semaphore(1, true);

    public static NetworkHealthCheck getInstance() {
        return mInstance;
    }

    private NetworkHealthCheck() {
        super();
    }

    /**
     * Returns false when another check still holds the permit, and in that case nothing is
     * broadcast. On true, the outcome arrives later as a broadcast, not through the return value.
     */
    public boolean performCheck(Context ctx, LowCostMode lcm, String ssid, String bssid) {

        boolean requestLaunched = false;

        // Need to make sure that subsequent calls - even for different
        // reasons/AP - do not interfere.

        if (!mLock.tryAcquire()) {
            Hotspot.hotspotLog(TAG, Log.INFO, "performCheck() - already have a pending request, ignore subsequent call.");
        } else {

            // Final copies let the anonymous Runnable capture the arguments.
            final Context _ctx = ctx;
            final LowCostMode _lcm = lcm;
            final String _ssid = ssid;
            final String _bssid = bssid;

            try {

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            Hotspot.hotspotLog(TAG, Log.INFO, "performCheck() - attempting network health check.");
                            boolean success = false;
                            Intent result = null;
                            try {
                                // STARTED is sent before the request, so listeners see it before
                                // the result broadcast that the finally below sends.
                                Intent startedIntent = new Intent(NETWORK_HEALTHCHECK_STARTED);
                                startedIntent.putExtra("ssid", _ssid);
                                startedIntent.putExtra("bssid", _bssid);
                                startedIntent.setPackage(_ctx.getPackageName());
                                LocalBroadcastManager.getInstance(_ctx).sendBroadcast(startedIntent);

                                String url = _lcm.getLiteNetworkHealthCheckURL();
                                // A null or empty URL skips the request; success stays false, so
                                // FAILED is broadcast.
                                if ((url != null) && !url.isEmpty()) {
                                    URL healthCheckURL = new URL(url);
                                    HttpURLConnection httpConn = (HttpURLConnection)healthCheckURL.openConnection();
                                    try {
                                        httpConn.setAllowUserInteraction(false);
                                        // Redirects are followed, so only the final response code
                                        // counts: a redirect ending in a page that returns 200 is
                                        // a failure.
                                        httpConn.setInstanceFollowRedirects(true);
                                        // The same value applies to connect and read; a timeout of
                                        // 0 would make HttpURLConnection wait indefinitely.
                                        httpConn.setConnectTimeout(_lcm.getLiteNetworkHealthCheckTimeout());
                                        httpConn.setReadTimeout(_lcm.getLiteNetworkHealthCheckTimeout());
                                        int returnCode = httpConn.getResponseCode();
                                        // Only 204 counts as success; 200 or any other code is
                                        // treated as failure.
                                        if (returnCode == 204) {
                                            Hotspot.hotspotLog(TAG, Log.INFO, "performCheck() - success, returnCode = " + returnCode);
                                            success = true;
                                        } else {
                                            Hotspot.hotspotLog(TAG, Log.INFO, "performCheck() - failure, returnCode = " + returnCode);
                                        }
                                    } catch (Exception e) {
                                        Hotspot.hotspotLog(TAG, Log.INFO, "performCheck() - got exception during check, just assume I/O failure.");
                                        success = false;
                                    } finally {
                                        // Disconnecting in finally releases the connection after
                                        // success, a bad code or an exception alike.
                                        httpConn.disconnect();
                                    }
                                } else {
                                    Hotspot.hotspotLog(TAG, Log.ERROR, "performCheck() - missing or empty healthcheck url");
                                }
                            } catch (Exception e) {
                                Hotspot.hotspotLog(TAG, Log.ERROR, "performCheck() - exception encountered during check." + e);
                                Hotspot.hotspotLogStackTrace(TAG, e);
                                success = false;
                            } finally {
                                // Runs after both normal completion and a caught exception, so a
                                // result broadcast follows on every path through the try above.
                                if (success) {
                                    result = new Intent(NETWORK_HEALTHCHECK_SUCCESSFUL);
                                } else {
                                    result = new Intent(NETWORK_HEALTHCHECK_FAILED);
                                }
                                result.putExtra("ssid", _ssid);
                                result.putExtra("bssid", _bssid);
                                result.setPackage(_ctx.getPackageName());
                                LocalBroadcastManager.getInstance(_ctx).sendBroadcast(result);
                            }
                        } finally {
                            // allow the next check to run
                            mLock.release();
                            Hotspot.hotspotLog(TAG, Log.INFO, "performCheck() - network healthcheck finished.");
                        }
                    }
                });
                t.start();
                // Set only after start succeeds, which hands ownership of the permit to the worker
                // thread.
                requestLaunched = true;
            } finally {
                // Covers a failure to create or start the thread; without this release the permit
                // would stay taken and every later call would be ignored.
                if (!requestLaunched) {
                    mLock.release();
                }
            }
        }

        return requestLaunched;
    }
}
