/*
 * Shows a prompt in its own activity, holding an alert dialog, and the prompt is started from
 * static trigger methods. The checked trigger tests three conditions: out of service, a signal
 * below the policy threshold, and roaming. It launches the prompt when at least one of them holds,
 * while the unchecked trigger launches it straight away. Both paths are skipped when a saved
 * preference disables the prompt, or when a dialog is showing or a start is pending. The static
 * fields alert and starting track those last two states, and the static triggers share them with
 * the activity instance.
 */
package com.ixvirio.hotspot.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.ServiceState;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.ixvirio.hotspot.core.Hotspot;

public class WiFiCalling extends Activity{

	private static final String TAG = WiFiCalling.class.getSimpleName();
	private static final String SETTINGS_PROMPT_DISABLED = "wifi-calling-prompt-disabled";

	/**
	 * Set in onCreate and read by the dismiss button's listener; cleared in onPause.
	 */
	private static CheckBox checkbox = null; 
	/**
	 * Non-null while the dialog exists, which blocks a second launch.
	 */
	private static AlertDialog alert = null;
	/**
	 * True from startActivity until onCreate runs, so repeated triggers in that window do not
	 * start a second activity.
	 */
	private static boolean starting = false;

	public static void triggerCheckedEnableWifiCalling(Context context, int serviceState, int signalStrength) {
		Hotspot.hotspotLog(TAG, "X-Radio triggerCheckedEnableWifiCalling");
		boolean passingFirst = true;
		boolean passingSecond = true;
		boolean passingThird = true;
		HotspotPolicy hotspotPolicy = new HotspotPolicy(context);
    	if (serviceState != ServiceState.STATE_OUT_OF_SERVICE) {
    		Hotspot.hotspotLog(TAG, "X-Radio triggerCheckedEnableWifiCalling: SERVICE_STATE == STATE_OUT_OF_SERVICE criterion not met");
    		passingFirst = false;
    	}
    	// Readings of -1 and 99 fail this criterion just as readings at or above the threshold do;
    	// with a threshold of 5, a reading of 3 passes and 5 fails.
    	if ((signalStrength==-1) || (signalStrength==99) ||((signalStrength) >= hotspotPolicy.getValueInteger("radio-control-signal-strength-threshold"))) {
    		Hotspot.hotspotLog(TAG, "X-Radio triggerCheckedEnableWifiCalling: Signal strength threshold criterion not met");
    		passingSecond = false;
    	}
    	
    	// A missing telephony class or an unknown roaming state both count as not roaming.
    	try {
    		TelephonyManager tm = new TelephonyManager(context);
    		if (!tm.isNetworkRoaming()) {
    			Hotspot.hotspotLog(TAG, "X-Radio triggerCheckedEnableWifiCalling: Roaming criterion not met");
    			passingThird = false;
    		}
    	} catch (ClassNotFoundException e) {
    		Hotspot.hotspotLog(TAG, "X-Radio triggerCheckedEnableWifiCalling: No Telephony");
    		passingThird = false;
    	} catch (TelephonyManager.RoamingStateUnknownException e) {
    		Hotspot.hotspotLog(TAG, "X-Radio triggerCheckedEnableWifiCalling: Roaming state unknown");
    		passingThird = false;
    	}

    	// The prompt is skipped only when all three fail; for example, roaming with a strong
    	// in-service signal still triggers it.
    	if ((!passingFirst) && (!passingSecond) && (!passingThird)) {
    		Hotspot.hotspotLog(TAG, "X-Radio triggerCheckedEnableWifiCalling: none of the criteria met");
    	} else {
    		triggerEnableWifiCalling(context);
    	}
    }

	/**
	 * Bypasses the three criteria but still honours the preference and the duplicate guard.
	 */
	public static void triggerUnCheckedEnableWifiCalling(Context context) {
		triggerEnableWifiCalling(context);
	}
	
	private static void triggerEnableWifiCalling(Context context) {
		Hotspot.hotspotLog(TAG, "X-Radio triggerEnableWifiCalling");
		if (isWifiCallingPromptDisabled(context)) {
    		Hotspot.hotspotLog(TAG, "X-Radio triggerEnableWifiCalling: prompt disabled, return");
    		return;
    	}
		if (alert==null && !starting) {
			Intent myIntent = new Intent(context,  WiFiCalling.class);
			// A new-task flag is needed because the caller's context need not be an activity; the
			// prompt is also kept out of recents.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(myIntent);		
			starting = true;
		} else {
			Hotspot.hotspotLog(TAG, "X-Radio triggerEnableWifiCalling: dialog already up, aborting");
		}
	}

	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);	        
		builder.setIcon(R.drawable.ds_app_icon);
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.ds_hotspot_wifi_calling_dialog, null);
		checkbox = (CheckBox)v.findViewById(R.id.ds_wifi_calling_do_not_remind_checkbox);
		// Checked by default, so pressing dismiss turns off future prompts unless the user unticks
		// it.
		checkbox.setChecked(true);
		builder.setView(v);
		builder.setPositiveButton(getResources().getString(R.string.ds_dismiss), new DialogInterface.OnClickListener() {				
			public void onClick(DialogInterface dialog, int id) {
				if (checkbox.isChecked()) {
					Hotspot.hotspotLog(TAG, "X-Radio Disabled wifi calling prompt");
					setWifiCallingPromptDisabled(WiFiCalling.this);
				}
				Hotspot.hotspotLog(TAG, "X-Radio Hit ok on the WiFi calling dialog");
				WiFiCalling.this.finish();
			}
		});
		// Back closes the prompt without saving the preference.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {							
			public void onCancel(DialogInterface dialog) {
				Hotspot.hotspotLog(TAG, "X-Radio Hit Back on the WiFi calling dialog");
				WiFiCalling.this.finish();
			}
		});
		alert = builder.create();
		// From here on, the non-null alert field takes over as the duplicate guard.
		starting = false;
		alert.show();
	  }
	
	
	
	/**
	 * Leaving the screen finishes the activity and drops the dialog and the static references, so
	 * a later trigger can launch again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Hotspot.hotspotLog(TAG, "User left the WiFi calling dialog");
		if (!isFinishing()) {
			finish();
		}
		if (alert != null) {
			alert.dismiss();
		}
		alert = null;
		checkbox = null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		alert = null;
	}

	/**
	 * Returns false until the setter has stored true in the same "hotspotservice" preferences.
	 */
	public static boolean isWifiCallingPromptDisabled(Context ctx) {
		SharedPreferences prefs  = ctx.getSharedPreferences("hotspotservice",
									  	MODE_PRIVATE);
		return prefs.getBoolean(SETTINGS_PROMPT_DISABLED, false);
	}
	public static void setWifiCallingPromptDisabled(Context ctx) {
		SharedPreferences prefs  = ctx.getSharedPreferences("hotspotservice",
				  	MODE_PRIVATE);
		SharedPreferences.Editor prefedit = prefs.edit();
		prefedit.putBoolean(SETTINGS_PROMPT_DISABLED, true);
		// commit writes synchronously, so the next check already sees the flag.
		prefedit.commit();
	}
	
}
