package com.ixvirio.hotspot.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class HotspotRatingActivity extends Activity {
    private static final String TAG = HotspotRatingActivity.class.getSimpleName();
    /**
     * The same request code is used to create the notification's PendingIntent and to look it up.
     * Changing it in one place breaks isNotificationVisible.
     */
    public static final int RATING_NOTIFICATION_ID = 0x30B9;
    private static AlertDialog mRatingDialog = null;
    /**
     * These static fields live per process and reset to their defaults when the process restarts.
     */
    private static boolean mDialogSetToBeShown = false;
    
    private static void showDialog(Context context) {
        // Start the activity and let it show the dialog.
        Intent myIntent = new Intent(context, HotspotRatingActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context.
        // EXCLUDE_FROM_RECENTS keeps this dialog host out of the recent tasks list.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK          |
                          Intent.FLAG_ACTIVITY_MULTIPLE_TASK     |
                          Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(myIntent);
    }
    
    /**
     * Show the rating dialog if requested and the notification is visible.
     * @param context In which to show the dialog
     */
    public static void showDialogIfNeeded(Context context) {
        // Both conditions are required: the dialog must be requested and the rating notification
        // must still be present.
        if (mDialogSetToBeShown) {
            if (isNotificationVisible(context)) {
                showDialog(context);
            }
        }
    }

    /**
     * Set the flag controlling whether the rating dialog is requested
     * @param show If the dialog is requested or not.
     */
    public static void setDialogToBeShown(boolean show) {
        mDialogSetToBeShown = show;
    }

    /**
     * Check if the rating dialog is set to be shown
     * @return Yes if rating is set to be shown. No otherwise.
     */
    public static boolean isDialogSetToBeShown() {
        return mDialogSetToBeShown;
    }
    
    /**
     * Check if rating notification is visible to user
     * @param c Application context
     * @return True if notification is visible
     */
    private static boolean isNotificationVisible(Context c) {
        // This Intent must match the one in showNotification in action and data. Otherwise the
        // FLAG_NO_CREATE lookup will not find its PendingIntent.
        Uri uri = Uri.parse("market://details?id=" + c.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        PendingIntent test = PendingIntent.getActivity(c, RATING_NOTIFICATION_ID,
                                                       i, PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches.
        return test != null;
    }
    
    /**
     * Send the rating notification
     * @param c Application context
     */
    public static void showNotification(Context c) {
        NotificationManager mNotificationMgr =
            (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Market link for this package
        String msgText = "market://details?id=" + c.getPackageName();
        
        // Make an Intent to send the activity to the market app
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(msgText));
        PendingIntent ratingIntent = PendingIntent.getActivity(c, RATING_NOTIFICATION_ID,
                                                               i, 0);

        String title = c.getString(R.string.ds_rating_notification_title); 
        String message = c.getString(R.string.ds_rating_notification_message); 
        HotspotNotificationManager ndm = HotspotNotificationManager.getInstance();
        ndm.sendDisplayIntent(RATING_NOTIFICATION_ID, title,
                              android.R.drawable.star_big_on,
                              message, msgText, System.currentTimeMillis(),
                              ratingIntent, null, false, true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String titleText = getString(R.string.ds_rating_dialog_title); 
        String msgText   = getString(R.string.ds_rating_dialog_message); 
        int iconResource = R.drawable.ds_app_icon;
        new AlertDialog.Builder(this)
                       .setTitle(titleText)
                       .setMessage(msgText)
                       .setIcon(iconResource)
                       .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // If they say yes, launch market app
                                launchMarket();
                                // The activity exists only to host the dialog, so it finishes
                                // after either answer.
                                finish();
                            }
                        })
                       .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // If they say no, just finish the activity
                                finish();
                            }
                        })
                       .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        })
                       .create()
                       .show();                
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Could not launch market", Toast.LENGTH_LONG).show();
        }
    }
}
