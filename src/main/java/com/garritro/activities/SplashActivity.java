package com.garritro.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.sdk.ixvirio.PermissionsHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.BROADCAST_STICKY;
import static android.Manifest.permission.CHANGE_WIFI_STATE;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SYNC_SETTINGS;
import static android.Manifest.permission.RECEIVE_BOOT_COMPLETED;
import static android.Manifest.permission.RECEIVE_SMS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_SYNC_SETTINGS;

/**
 * Launch screen: requests runtime permissions, then after a short delay routes to Login or, once
 * any sync is done, to Home.
 */
public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * True while a permission request is in flight. It keeps repeated onResume calls (the
     * permission dialog itself pauses and resumes the activity) from opening a second request.
     */
    private AtomicBoolean assuring = new AtomicBoolean(false);
    private Handler           mHandler;
    private Handler           syncHandler;
    private Runnable          syncRunnable;
    /**
     * Several granted-permission callbacks can arrive for one request. This flag makes sure only
     * the first one schedules navigation.
     */
    private boolean isRunned = false;

    private PermissionsHelper mPermissionsHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new  Handler();
        syncHandler = new Handler();
        // remove the title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // Kept so permission results can be forwarded to it.
        mPermissionsHelper = ROKApplication.setupIxvirio(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ensurePermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, including the one caused by the permission dialog.
        ROKApplication.pushDeviceIdentifiers(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dropping pending delay and poll callbacks keeps a destroyed splash from launching Login
        // or Home.
        mHandler.removeCallbacksAndMessages(null);
        syncHandler.removeCallbacksAndMessages(null);
    }


    private void runLoginHome() {
        if (!isRunned){
            isRunned = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ROKApplication.isLoggedIn()) {
                        // Wait until the sync has finished before opening the home screen
                        syncRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Logged-in users wait for the sync: isSyncing is checked every
                                // 250 ms, so a 1 s sync means about four re-posts. The login path
                                // does not wait.
                                if (ROKApplication.isSyncing){
                                    syncHandler.postDelayed(this, 250);
                                } else {
                                    ROKApplication.setupMixPanel();
                                    // Clears any repost still queued before leaving.
                                    syncHandler.removeCallbacks(syncRunnable);
                                    startHomeActivity();
                                }
                            }
                        };
                        syncRunnable.run();
                    } else {
                        startLoginActivity();
                    }
                }
            }, 500);
        }
    }

    private void startLoginActivity() {
        // Open Login Activity
        Intent i = new Intent(this, LoginActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK. Together they empty the task, so
        // Back never returns to the splash.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        finish();
        // 0 gives no enter animation. The splash fades out as it finishes.
        overridePendingTransition(0, R.anim.splash_fade_out);
    }

    private void startHomeActivity() {
        // Open Home Activity
        Intent i = new Intent(this, HomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        finish();
        overridePendingTransition(0, R.anim.splash_fade_out);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncFinish(final Events.ROKSyncEvent syncEvent) {
        Log.e(TAG, "onSyncFinish: ");
    }

    protected void OnPermissionGranted()
    {
        Log.e(TAG, "OnPermissionGranted: ");
        runLoginHome();
    }

    protected void OnPermissionAvailableAlready()
    {
        Log.e(TAG, "OnPermissionAvailableAlready: ");
        runLoginHome();
    }

        @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Must be cleared before the loop so a denial below can start a new request.
        assuring.set(false);

        // Each grant calls OnPermissionGranted, but isRunned collapses these into one navigation.
        // The first denial that may still be asked again re-requests everything still missing,
        // and later denials in the same loop are blocked by the flag set there. A denial that
        // can no longer be asked goes on to navigation.
        for(int i = 0; i < permissions.length; i++) {
            if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                OnPermissionGranted();
            } else if(grantResults[i] == PackageManager.PERMISSION_DENIED) {
                Log.e(TAG, "onRequestPermissionsResult: FAILED");
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    ensurePermissions();
                } else {
                    runLoginHome();
                }
            }
        }

        mPermissionsHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void ensurePermissions() {
        // Runtime permissions exist only above API 22. Older devices hold them from install and go
        // straight on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && assuring.compareAndSet(false, true)) {

            int code = 0;
            ArrayList<String> permissions = new ArrayList<>();
            //if the app does NOT have permission for ACCESS_COARSE_LOCATION
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                // Each missing permission sets its own bit in the request code. For example,
                // missing coarse location, fine location and Wi-Fi state gives 1|2|16 = 19. All 15
                // bits give 32767, which stays within the 16 bits the support library accepts for
                // request codes.
                code |= (1 << 0);
            }
            //if the app does NOT have permission for ACCESS_FINE_LOCATION
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                code |= (1 << 1);
            }
            //if the app does NOT have permission for ACCESS_NETWORK_STATE
            if (checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
                code |= (1 << 2);
            }
            //if the app does NOT have permission for BROADCAST_STICKY
            if (checkSelfPermission(BROADCAST_STICKY) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(BROADCAST_STICKY);
                code |= (1 << 3);
            }
            //if the app does NOT have permission for ACCESS_WIFI_STATE
            if (checkSelfPermission(ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(ACCESS_WIFI_STATE);
                code |= (1 << 4);
            }
            //if the app does NOT have permission for CHANGE_WIFI_STATE
            if (checkSelfPermission(CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(CHANGE_WIFI_STATE);
                code |= (1 << 5);
            }
            //if the app does NOT have permission for WRITE_SYNC_SETTINGS
            if (checkSelfPermission(WRITE_SYNC_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(WRITE_SYNC_SETTINGS);
                code |= (1 << 6);
            }
            //if the app does NOT have permission for READ_SYNC_SETTINGS
            if (checkSelfPermission(READ_SYNC_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(READ_SYNC_SETTINGS);
                code |= (1 << 7);
            }
            //if the app does NOT have permission for INTERNET
            if (checkSelfPermission(INTERNET) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(INTERNET);
                code |= (1 << 8);
            }
            //if the app does NOT have permission for RECEIVE_BOOT_COMPLETED
            if (checkSelfPermission(RECEIVE_BOOT_COMPLETED) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(RECEIVE_BOOT_COMPLETED);
                code |= (1 << 9);
            }
            //if the app does NOT have permission for READ_PHONE_STATE
            if (checkSelfPermission(READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(READ_PHONE_STATE);
                code |= (1 << 10);
            }
            //if the app does NOT have permission for RECEIVE_SMS
            if (checkSelfPermission(RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(RECEIVE_SMS);
                code |= (1 << 11);
            }
            //if the app does NOT have permission for WRITE_EXTERNAL_STORAGE
            if (checkSelfPermission(WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(WRITE_EXTERNAL_STORAGE);
                code |= (1 << 12);
            }
            //if the app does NOT have permission for READ_EXTERNAL_STORAGE
            if (checkSelfPermission(READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(READ_EXTERNAL_STORAGE);
                code |= (1 << 13);
            }
            //if the app does NOT have permission for GET_ACCOUNTS
            if (checkSelfPermission(GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(GET_ACCOUNTS);
                code |= (1 << 14);
            }

            if(permissions.size() > 0) {
                String[] permList = (permissions.toArray(new String[permissions.size()]));
                Log.d(TAG, permList.toString());
                requestPermissions(permList, code);
            }
            else {
                OnPermissionAvailableAlready();
            }
        }
        else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            OnPermissionAvailableAlready();
        }
    }
}
