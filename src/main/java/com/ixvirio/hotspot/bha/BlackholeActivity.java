/*
 * Shows a dialog about the blackhole SSID named in the launching intent's "ssid" extra and gathers
 * the user's choices as a bitmask of Blackhole NOTIFICATION_RESULT flags. showBlackholeDialog
 * starts the activity, and onCreate builds the dialog through showBHMessage. Button taps, the back
 * key, pausing, leaving the activity and a failure to show the dialog all lead to finishUp.
 * finishUp dismisses the dialog, sends the flags in a local NOTIFICATION_RESULT broadcast and
 * finishes. The static thisActivity and mAlert let clearBlackholeDialog close the current dialog
 * from outside; onDestroy resets them only when this instance is the one recorded.
 */
package com.ixvirio.hotspot.bha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.service.R;

/**
 * A BlackholeActivity represents a dialog containing information about blackhole
 * hotspots and end user options to manage them. 
 *
 */
public class BlackholeActivity extends Activity {
    //The logging identifier for this class.
    private static final String TAG = BlackholeActivity.class.getCanonicalName();
    
    //The dialog instance for the BHA dialog.
    private static AlertDialog mAlert = null;
    
    //The Activity used to contain the dialog.
    public static Activity thisActivity = null;
    
    //The mask of user selections for this dialog instance.
    private int mResultFlags = 0;
    
    //The remember-choice checkbox state for this dialog instance.
    private boolean mCheckBoxChecked = false;
    
    //The SSID associated with this dialog instance.
    private SSID mCurrentSSID = null;
    
    /**
     * Create a new BHA dialog and specify a blackhole SSID for which it applies.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        Intent intent = getIntent();
        // showBHMessage reads this SSID to build the dialog title.
        mCurrentSSID = new SSID(intent.getStringExtra("ssid"));
        if (mCurrentSSID != null) {
            Hotspot.hotspotLog(TAG, "onCreate - mCurrentSSID = " + mCurrentSSID.toString());
            showBHMessage();
            // Recorded after the dialog is built so that clearBlackholeDialog can reach this
            // instance.
            thisActivity = this;
        }
        else {
            Hotspot.hotspotLog(TAG, "WARNING: no SSID passed to BHA dialogue ");
        }
    }
    
    /**
     * Cleanup the BHA dialog interface.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the dialog still counts as an answer: the flags gathered so far are reported,
        // for example 0 if nothing was tapped. The isFinishing check stops a second broadcast
        // after finishUp has already called finish().
        if (!isFinishing()) {
            finishUp();
        }
    }
    
    @Override
    public void onUserLeaveHint() {
        if (!isFinishing()) {
            finishUp();
        }        
    }

    @Override
    protected void onDestroy() {
        // A newer dialog may have replaced the statics in the meantime, so only the recorded
        // instance clears them.
        if (thisActivity == this) {
            thisActivity = null;
            mAlert = null;
        }
        super.onDestroy();
    }

    /**
     * Construct and display the BHA dialog.
     */
    private void showBHMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String title = getString(R.string.ds_blackhole_message_title);
        String sBlackHoleHeader = title + "\n" + mCurrentSSID.toString();

        //Build the dialog title from the message title and SSID
        TextView myView = new TextView(this);
        myView.setText(sBlackHoleHeader);
        myView.setTextSize(20);
        myView.setTypeface(null, Typeface.BOLD);
        myView.setPadding(10,10,5,10);

        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ds_app_icon)).getBitmap();

        // The icon is scaled to 80% with integer truncation, so a 48x48 bitmap becomes 38x38 (38.4
        // truncated).
        int height = (int) (bitmap.getHeight() * 0.8);
        int width = (int) (bitmap.getWidth() * 0.8);

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

        Drawable d = new BitmapDrawable(getResources(),resizedBitmap);

        myView.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

        // The padding adds back the width lost to scaling, plus 10 px. For a 48 px icon that is 48
        // + 10 - 38 = 20 px, so the text lands where it would sit after the full-size icon.
        myView.setCompoundDrawablePadding(bitmap.getWidth()+10 - width);

        builder.setCustomTitle(myView);
        builder.setCancelable(true);            

        LayoutInflater inflater = getLayoutInflater();
        int dialog = R.layout.ds_hotspot_black_hole_dialog;
        View dialogView  = inflater.inflate(dialog, null);
        builder.setView(dialogView);

        //Indent the remember-choice checkbox by 17dp
        Hotspot.hotspotLog(TAG, 4, "hotspot_blackHoleCheckBox=" + R.id.ds_blackHoleCheckBox);
        final CheckBox userChoice = (CheckBox) dialogView.findViewById(R.id.ds_blackHoleCheckBox);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double scale = 1.0;
        if (metrics != null) {
            scale = metrics.density;
        }
        Hotspot.hotspotLog(TAG, 4, "scale=" + scale);
        // Converts 17dp to pixels and rounds. At density 2.0 that gives 17 * 2 + 0.5 = 34.5, so 34
        // px is added to the existing left padding.
        userChoice.setPadding(userChoice.getPaddingLeft()+(int)(17*scale+0.5f),
                userChoice.getPaddingTop(),
                userChoice.getPaddingRight(),
                userChoice.getPaddingBottom());

        // Each new dialog starts with the box unchecked and the remember bit clear.
        mCheckBoxChecked = false;

        //Set checkbox listener for the interactive checkbox
        userChoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checking sets the REMEMBER bit. Unchecking XORs it, which clears it only because
                // each uncheck follows a check that set it.
                mCheckBoxChecked = userChoice.isChecked();
                if (mCheckBoxChecked) {
                    mResultFlags |= Blackhole.NOTIFICATION_RESULT_REMEMBER;
                }
                else {
                    mResultFlags ^= Blackhole.NOTIFICATION_RESULT_REMEMBER;
                }
                Hotspot.hotspotLog(TAG, String.format("User Tapped Remember Choice, Enabled = %b", mCheckBoxChecked));
            }
        });

        //Set button listener for the default handling button
        Button laterOpt = (Button) dialogView.findViewById(R.id.ds_buttonLater);
        if (Build.VERSION.SDK_INT < 11) {
            laterOpt.setTextColor(Color.BLACK);
        }
        // Flags from the two buttons combine with the checkbox bit. For example, ignore with
        // remember checked gives 0x01 | 0x02 = 0x03.
        laterOpt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hotspot.hotspotLog(TAG, "User option in black hole dialog - Ignore");

                //Record the user's choice
                mResultFlags |= Blackhole.NOTIFICATION_RESULT_IGNORE;

                //Dismiss/finish dialog when user tapped any button
                if (!isFinishing()) {
                    finishUp();
                }
            }
        });
        
        Button forgetHotspot = (Button)dialogView.findViewById(R.id.ds_buttonForgetHotspot);
        if (Build.VERSION.SDK_INT < 11) {
            forgetHotspot.setTextColor(Color.BLACK);
        }
        // Forget with remember checked reports 0x01 | 0x04 = 0x05.
        forgetHotspot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Hotspot.hotspotLog(TAG, "User option in black hole dialog - Forget Hotspot");

                //Record the user's choice
                mResultFlags |= Blackhole.NOTIFICATION_RESULT_DISCONNECT;
                
                //Dismiss/finish dialog when user tapped any button
                if (!isFinishing()) {
                    finishUp();
                }
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                boolean rc = false;
                // The back key is consumed by returning true and reports the current flags. Every
                // other key returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isFinishing())
                        finishUp();
                    rc = true;
                }
                return rc;
            }
        });
        try
        {
            mAlert = builder.create();
            // Touches outside the dialog do not dismiss it, so the dialog ends only through a path
            // that calls finishUp.
            mAlert.setCanceledOnTouchOutside(false);

            Hotspot.hotspotLog(TAG, String.format("Displaying BHA dialog"));
            mAlert.show();
        }
        catch(Exception e) {
            // If the dialog cannot be created or shown, the activity still finishes and broadcasts
            // the flags it holds.
            Hotspot.hotspotLog(TAG, "Exception displaying dialog: " + e.toString());
            if (!isFinishing()) {
                finishUp();
            }
        }
    }

    private void finishUp() {
        // mAlert is null when builder.create() threw before it was assigned.
        if (mAlert != null) {
            mAlert.dismiss();
        }
        Intent i = new Intent(Blackhole.NOTIFICATION_RESULT);
        i.setPackage(getPackageName());
        i.putExtra(Blackhole.NOTIFICATION_EXTRA, mResultFlags);
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this
        // process receive the result.
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        finish();
    }
    
    private void showNotification() {
        if (mCurrentSSID != null) {
            // Starts the notify-state service action for this SSID with "displayed" set to false.
            Intent i = new Intent(Blackhole.SERVICE_BLACK_HOLE_NOTIFY_STATE);
            i.setPackage(getPackageName());
            i.putExtra("displayed", false);
            i.putExtra("ssid", mCurrentSSID.getString());
            startService(i);
        }
    }
    
    public static void showBlackholeDialog(Context context, String ssidStr) {
        Intent myIntent = new Intent(context, BlackholeActivity.class);
        // NEW_TASK lets a non-Activity context start the dialog, and CLEAR_TASK clears any
        // existing task first. EXCLUDE_FROM_RECENTS keeps the dialog out of the recent-apps list.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myIntent.putExtra("ssid", ssidStr);
        context.startActivity(myIntent);
    }
    
    public static void clearBlackholeDialog() {
        if(thisActivity != null) {
            // An activity that is already finishing is left alone, so the alert is not dismissed a
            // second time. finishUp is not called on this path, so no result broadcast is sent.
            if(!thisActivity.isFinishing()) {
                thisActivity.finish();
                if (mAlert != null) {
                    mAlert.dismiss();
                    Hotspot.hotspotLog(TAG, "clearBlackHoleDialog: dismissing alert ");
                }
            }
        }
    }
}
