/*
 * Asks once at runtime for the hotspot SDK's location, network, wifi, boot and phone-state
 * permissions, and reports completion through an optional callback. An activity calls
 * requestPermissions, which collects every permission not yet held and sends one system request;
 * the activity must then pass the system's answer to onRequestPermissionsResult. Every ending path
 * goes through permissionsCompleted: older devices, a stored earlier run, nothing missing, an
 * answered request or an exception. A static flag shared by all instances allows only one pending
 * request at a time, and a boolean in the "hotspot" preferences stops later runs from asking
 * again.
 */
package com.garritro.sdk.ixvirio;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import com.ixvirio.hotspot.core.Hotspot;
import com.garritro.R;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PermissionsHelper {
    private static final String TAG = "PermissionsHelper";
    private static final String PERMISSIONS_REQUESTED = "permissions-requested";

    /**
     * Each missing permission ORs its bit into one value that becomes the request code; for
     * example, missing coarse and fine location gives 0x01 | 0x02 = 3, and all nine missing gives
     * 0x73F = 1855.
     */
    private static final int MY_ACCESS_COARSE_LOCATION = 0x01;
    private static final int MY_ACCESS_FINE_LOCATION = 0x02;
    private static final int MY_ACCESS_NETWORK_STATE = 0x04;
    private static final int MY_BROADCAST_STICKY = 0x08;
    private static final int MY_ACCESS_WIFI_STATE = 0x10;
    private static final int MY_CHANGE_WIFI_STATE = 0x20;
    private static final int MY_INTERNET = 0x100;
    private static final int MY_RECEIVE_BOOT_COMPLETED = 0x200;
    private static final int MY_READ_PHONE_STATE = 0x400;

    /**
     * Static, so it is shared by every helper instance: it is set by the compareAndSet in
     * requestPermissions and cleared only in permissionsCompleted.
     */
    private static AtomicBoolean mRequested = new AtomicBoolean(false);

    public PermissionsHelper() {

    }
    /**
     * With the no-argument constructor the callback stays null and completion is reported to no
     * one.
     */
    public PermissionsHelper( PermissionsCallback callback) {
        mCallback = callback;
    }
    private PermissionsCallback mCallback = null;

    /**
     * Every path that finishes a request ends here, whether it granted, denied, skipped or threw. It stores the flag that
     * stops later runs from asking again, then clears the pending state and notifies the callback.
     */
    private void permissionsCompleted(Context context) {
        // The file name and key must match the read in requestPermissions, or later runs will not
        // skip the request.
        SharedPreferences prefs = context.getSharedPreferences("hotspot", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PERMISSIONS_REQUESTED, true);
        editor.apply();

        // Cleared before the callback runs, so a requestPermissions call made from inside the
        // callback can take the flag again.
        mRequested.set(false);

        if ( mCallback != null ) mCallback.completed();

    }

    /**
     * Must be forwarded from the activity's own permission result callback; otherwise the static
     * flag stays true and no later request in this process starts. The requestCode is only logged
     * and is not compared with the flag value that was sent.
     */
    public void onRequestPermissionsResult(Context context, int requestCode, String permissions[], int[] grantResults) {

        Hotspot.hotspotLog(TAG,3,"requestCode="+requestCode);

        // permissions and grantResults are read as parallel arrays of the same length; results
        // other than granted or denied are not logged.
        for ( int i = 0; i < permissions.length; i++ ) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Hotspot.hotspotLog(TAG,3,"Permission Granted: "+permissions[i]);
            } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Hotspot.hotspotLog(TAG,3,"Permission Denied: "+permissions[i]);
            }
        }

        // Completes whatever the outcome, so the stored flag is written even when every permission
        // was denied, and later runs do not ask again.
        permissionsCompleted(context);
    }

    /**
     * The annotation only silences lint for the API 23 calls; the SDK_INT check below is what
     * keeps them off older devices.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(Activity activity) {

        // A caller turned away by the pending flag gets no callback of its own; only the
        // completion of the pending request fires it.
        try {
            // Runtime permissions start at API 23. Older devices go straight to the else branch;
            // callers arriving while the flag is already true leave the pending request to finish.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && mRequested.compareAndSet(false, true)) {

                // Reaching here means this call owns the pending flag, so every exit below must
                // reach permissionsCompleted to clear it.
                SharedPreferences prefs = activity.getSharedPreferences("hotspot", activity.MODE_PRIVATE);

                // A previous run already finished, whether granted or not, so this run reports
                // completion without checking any permission.
                if ( prefs.getBoolean(PERMISSIONS_REQUESTED, false) ) {
                    permissionsCompleted(activity);
                    return;
                }

                // flag collects the bits and permissions collects the names, in the same order,
                // for the single request below.
                int flag = 0;
                ArrayList<String> permissions = new ArrayList<String>();
                if ( activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // The toast appears only when Android reports that a rationale should be
                        // shown, which happens after the user has denied that permission before;
                        // the permission is added to the request either way.
                        Toast.makeText(activity, "We need location to determine wifi access point ", Toast.LENGTH_SHORT).show();
                    }
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    flag |= MY_ACCESS_COARSE_LOCATION;
                }

                if  (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        Toast.makeText(activity, "We need location to determine wifi access point ", Toast.LENGTH_SHORT).show();
                    }
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    flag |= MY_ACCESS_FINE_LOCATION;
                }

                if  (activity.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_NETWORK_STATE)) {
                        Toast.makeText(activity, "We need access the state of the network to determine the best connection ", Toast.LENGTH_SHORT).show();
                    }
                    permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
                    flag |= MY_ACCESS_NETWORK_STATE;
                }

                if  (activity.checkSelfPermission(Manifest.permission.BROADCAST_STICKY) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.BROADCAST_STICKY)) {
                        Toast.makeText(activity, "We need see if the network state changes ", Toast.LENGTH_SHORT).show();
                    }
                    permissions.add(Manifest.permission.BROADCAST_STICKY);
                    flag |= MY_BROADCAST_STICKY;
                }

                if  (activity.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.ACCESS_WIFI_STATE)) {
                        Toast.makeText(activity, "We need access your wifi state to keep you best connected ", Toast.LENGTH_SHORT).show();
                    }
                    permissions.add(Manifest.permission.ACCESS_WIFI_STATE);
                    flag |= MY_ACCESS_WIFI_STATE;
                }

                if  (activity.checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.CHANGE_WIFI_STATE)) {
                        Toast.makeText(activity, "We need to see if your wifi state changes to keep you best connected ", Toast.LENGTH_SHORT).show();
                    }
                    permissions.add(Manifest.permission.CHANGE_WIFI_STATE);
                    flag |= MY_CHANGE_WIFI_STATE;

                }

                if  (activity.checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.INTERNET)) {
                        Toast.makeText(activity, "We need access the internet to keep you best connected", Toast.LENGTH_SHORT).show();
                    }
                    permissions.add(Manifest.permission.INTERNET);
                    flag |= MY_INTERNET;
                }

                if  (activity.checkSelfPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (activity.shouldShowRequestPermissionRationale(
                            Manifest.permission.RECEIVE_BOOT_COMPLETED)) {
                        Toast.makeText(activity, "We need location to determine wifi access point ", Toast.LENGTH_SHORT).show();
                    }
                    permissions.add(Manifest.permission.RECEIVE_BOOT_COMPLETED);
                    flag |= MY_RECEIVE_BOOT_COMPLETED;
                }

                // Stays 0 if the resource is missing or is not an integer, and 0 means the phone
                // state permission is checked below.
                int msisdnUsage = 0;
                try {
                    msisdnUsage = activity.getResources().getInteger(R.integer.ds_msisdn_encoding);
                } catch (Exception ex) {
                    Hotspot.hotspotLog(TAG, "Bad msisdn resource: " + ex.toString());
                }

                // The phone state permission is skipped when the msisdn encoding is 999
                if (msisdnUsage != 999) {
                    if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (activity.shouldShowRequestPermissionRationale(
                                Manifest.permission.READ_PHONE_STATE)) {
                            Toast.makeText(activity, "We need to read your phone state to ensure we maintain the best connection", Toast.LENGTH_SHORT).show();
                        }
                        permissions.add(Manifest.permission.READ_PHONE_STATE);
                        flag |= MY_READ_PHONE_STATE;
                    }
                }

                // The array order sets the order of grantResults in onRequestPermissionsResult. On
                // this path completion comes only from that result callback, so the pending flag
                // stays true until the activity forwards it.
                if (permissions.size() > 0) {
                    String perms[] = new String[permissions.size()];
                    perms = permissions.toArray(perms);
                    Hotspot.hotspotLog(TAG, 4, "requesting permissions " + flag);
                    activity.requestPermissions(perms, flag);
                } else {
                    // Nothing is missing, so completion is reported at once without any dialog.
                    permissionsCompleted(activity);
                }
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Before API 23, permissions are granted at install time, so there is nothing to
                // ask and completion is immediate.
                permissionsCompleted(activity);
            }
        } catch (Exception ex) {
            // Any failure still completes the request, so the static flag is not left true, which
            // would block every later request.
            Hotspot.hotspotLog(TAG, "Exception in requestPermissions: " + ex.toString());
            permissionsCompleted(activity);
        } finally {
            // Logs true while a system request is awaiting its answer, and also when this call was
            // turned away because another request was pending.
            Hotspot.hotspotLog(TAG, "Permission request pending: " + mRequested.get());
        }
    }
}
