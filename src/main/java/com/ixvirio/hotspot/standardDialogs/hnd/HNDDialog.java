/*
 * Asks whether the user has the Wi-Fi password for a detected network, and on yes collects the
 * password, checks it and passes it to the HotspotHNDActions singleton. createDialog starts the
 * activity with the caller's extras, from which onCreate reads "ssid" and "bssid". Each button or
 * Back press on the initial and password dialogs maps to one call on that singleton. Through
 * doStart the activity hands itself over as the HotspotHNDResponses, so the actions can close the
 * dialogs and finish it. Both dialogs live in static fields, and onDestroy clears only those whose
 * owner activity is this instance.
 */
package com.ixvirio.hotspot.standardDialogs.hnd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvirio.hotspot.actions.HotspotHNDActions;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.core.SSID;
import com.ixvirio.hotspot.responses.HotspotHNDResponses;
import com.ixvirio.hotspot.service.HND;
import com.ixvirio.hotspot.service.HotspotHNDReport;
import com.ixvirio.hotspot.service.HotspotService;
import com.ixvirio.hotspot.service.HotspotUtil;
import com.ixvirio.hotspot.service.R;

public class HNDDialog extends Activity implements HotspotHNDResponses {

	private static final String TAG = HNDDialog.class.getSimpleName();
	
	// SSID
	private SSID ssid = null;
	/**
	 * Read from the starting intent and passed with ssid to every action call.
	 */
	private String bssid;
	/**
	 * Static, so it outlives the instance; setOwnerActivity records which instance may clear it.
	 */
	private static AlertDialog passwordDialog = null;
	private static AlertDialog alert = null;	
	
	private Context mContext = null;
	
	/**
	 * Passed to doStart so the actions can call closeAllDialogs and finishActivity on this
	 * activity.
	 */
	private HotspotHNDResponses mDisplayable = this;

	public HNDDialog() {
		super();
	}
	/**
	 * Copies all extras of the given intent onto a new one; the new-task flag lets a non-activity
	 * context start it.
	 */
	public static void createDialog(Context context, Intent intent) {
		Intent myIntent = new Intent(context,  HNDDialog.class);
		myIntent.putExtras(intent);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(myIntent);
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		
		// For statistics info purposes
		HotspotHNDReport.incCounter(mContext,
				"notification-tapped");

		Intent intent = getIntent();
		String hexSsid = intent.getStringExtra("ssid");
		bssid = intent.getStringExtra("bssid");
		// Built from the hex-form "ssid" extra together with the BSSID.
		ssid = new SSID(hexSsid, bssid);
		
		// Don't pop the dialog up while the screen is off.
		if (!HotspotUtil.isScreenOn(mContext)) {
			// Ends the flow without any dialog; returning here also skips doStart, so this
			// instance is never registered.
			HotspotHNDActions.getInstance().finishUp(true, true, ssid, bssid);
			return;
		}
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ds_app_icon);
        
        // Sets a title when the policy value is 1; on SDK levels above 9 the newer strings are
        // used, here and elsewhere.
        if (HotspotService.getInstance() != null && HotspotService.getInstance().getHotspotPolicy().getValueInteger("net-detect-direct-popup") == 1)
            builder.setTitle((Build.VERSION.SDK_INT > 9) ? mContext.getString(R.string.ds_home_network_wifi_found) : mContext.getString(R.string.ds_old_home_network_wifi_found));

		// May set the title again, based on HND.popupMode, and always sets the message.
		drawHNDDialog(builder);
				
		builder.setPositiveButton(mContext.getString(R.string.ds_yes), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int id) {
				
				// Acceptance is reported before the password dialog is built or the security level
				// is read.
				HotspotHNDActions.getInstance().doAccept(ssid, bssid);
				
		        AlertDialog.Builder builder = new AlertDialog.Builder(HNDDialog.this);
		        builder.setIcon(R.drawable.ds_app_icon);
		        builder.setTitle(ssid.toString());
		        builder.setMessage(mContext.getString(R.string.ds_please_enter_password));
				LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View v = li.inflate(R.layout.ds_hotspot_showpassword_dialog, null);
		        final EditText input = (EditText)v.findViewById(R.id.ds_etEnterPassword);
		        final CheckBox showPasswdCB = (CheckBox)v.findViewById(R.id.ds_cbShowPwd);
		        
			    // Starts with the entry masked and suggestions off.
			    input.setInputType(input.getInputType() | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			    input.setTransformationMethod(new PasswordTransformationMethod());
		        
		        showPasswdCB.setOnClickListener(new View.OnClickListener() {						
					public void onClick(View v) {									
							// Switching the transformation resets the cursor, so each branch moves
							// the selection back to the end of the text.
							if (((CheckBox)v).isChecked()) {
								//In this case show password
								input.setInputType(input.getInputType() | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
								input.setTransformationMethod(null);
								input.setSelection(input.getText().length());
							} else {
								//In this case show \u25CF
								input.setInputType(input.getInputType() | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
								input.setTransformationMethod(new PasswordTransformationMethod());
								input.setSelection(input.getText().length());
							}
						}
				});
		        
		        
		        
		        builder.setView(v);
		        
        		// The null listener is a placeholder; after show the real handler goes on the
        		// button view, so a failed check leaves the dialog open instead of auto-dismissing
        		// it.
        		builder.setPositiveButton(mContext.getString(R.string.ds_connect), null);
		        
		        builder.setNegativeButton(mContext.getString(R.string.ds_cancel), new DialogInterface.OnClickListener() {
		            
		            public void onClick(DialogInterface dialog, int whichButton) {
		                HotspotHNDActions.getInstance().doCancel(ssid, bssid);
		            }
		        });
		        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {							
					public void onCancel(DialogInterface dialog) {
						HotspotHNDActions.getInstance().doBackOnPassword(ssid, bssid);
					}
				});
		        
		        // With a null security level no password dialog appears, although doAccept has
		        // already run.
		        final Integer secureLevel = HotspotHNDActions.getInstance().getSecurityLevel(ssid, bssid);
		        if (secureLevel != null) {
			        passwordDialog = builder.create();
			        passwordDialog.setCanceledOnTouchOutside(false);
			        passwordDialog.setOwnerActivity(HNDDialog.this);
			        passwordDialog.show();
		    		passwordDialog.findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
		    				public void onClick(View myView) {
		    					Hotspot.hotspotLog(TAG, "Hit Connect on the password entry dialog");
		    					// The entry is used exactly as typed, spaces included.
		    					String password = input.getText().toString();
		    					String tooShort = mContext.getString(R.string.ds_too_short);
		    					String pleaseTryAgain = mContext.getString(R.string.ds_please_try_again);
		    					String pleaseMakeEntry = mContext.getString(R.string.ds_please_make_entry);
		    					String password8chars = mContext.getString(R.string.ds_password_must_be_8_chars);
		    					// Checks run in order: empty entry, then fewer than 8 characters
		    					// for PSK, then Wi-Fi disabled, then addNetwork. For example,
		    					// "abc" fails the length check on PSK but goes on to the later
		    					// checks at any other level.
		    					if (password.length() == 0) {
		    						Hotspot.hotspotLog(TAG, "Password too short: 0 length");
		    						showError(tooShort, pleaseMakeEntry);
		    					} else if ((secureLevel.intValue() == HotspotHNDActions.SECURITY_PSK) && (password.length() < 8)){
		    						Hotspot.hotspotLog(TAG, "Password too short: < 8");
		    						showError(tooShort, password8chars);
		    					} else {
									WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
									// A null WifiManager skips the radio check and goes straight
									// to addNetwork.
									if (wm!= null && (!wm.isWifiEnabled())) {
										Hotspot.hotspotLog(TAG, "WiFi disabled");										
										showError((Build.VERSION.SDK_INT > 9) ? mContext.getString(R.string.ds_wifi_disabled) : mContext.getString(R.string.ds_old_wifi_disabled), 
												  (Build.VERSION.SDK_INT > 9) ? mContext.getString(R.string.ds_cant_add_wifi_radio_disabled) : mContext.getString(R.string.ds_old_cant_add_wifi_radio_disabled));
									} else if (!HotspotHNDActions.getInstance().addNetwork(ssid, bssid, password)) {
		    						Hotspot.hotspotLog(TAG, "Incorrect password");
		    						showError(mContext.getString(R.string.ds_incorrect_password), pleaseTryAgain);
		    					} else {
		    						// The dialog is dismissed only on success; every error leaves
		    						// it open for another try.
		    						passwordDialog.dismiss();
									HotspotHNDActions.getInstance().doSetupComplete(ssid, bssid);
		    					}
		    				}
		    			}
		    		});
		        }
			}
		});
		// A resource flag chooses between a No button and an optional Help button.
		if (getBaseContext().getResources().getBoolean(R.bool.ds_hnd_no_response_available)) {
			builder.setNegativeButton(mContext.getString(R.string.ds_no),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					HotspotHNDActions.getInstance().doIgnore(ssid, bssid);
				}
			});
		} else {
            if (mContext.getResources().getBoolean(R.bool.ds_help_setting_visible)) {
            	builder.setNegativeButton(mContext.getString(R.string.ds_help),new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int id) {
            			Hotspot.hotspotLog(TAG, "Hit help on the initial dialog");
            			Intent myIntent = new Intent();
            			myIntent.setClassName(getPackageName(), mContext.getString(R.string.ds_hnd_help_screen_class));
            			startActivity(myIntent);
            			// Opens the help screen whose class name comes from resources, then ends
            			// the flow.
            			HotspotHNDActions.getInstance().finishUp(true, true, ssid, bssid);
            		}
            	});
            }
		}
		
		builder.setNeutralButton(mContext.getString(R.string.ds_later), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				HotspotHNDActions.getInstance().doLater(ssid, bssid);
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				HotspotHNDActions.getInstance().doBackOnInitial(ssid, bssid);
			}
		});
		alert = builder.create();
		// Touching outside is ignored, so only Back triggers the cancel listener.
		alert.setCanceledOnTouchOutside(false);
		alert.setOwnerActivity(this);
		alert.show();
		
		// Notify HND that the dialog has started
		HotspotHNDActions.getInstance().doStart(mContext, mDisplayable);
	}

	/**
	 * Overridable hook that fills in the initial dialog's title and the question naming the SSID.
	 */
	protected void drawHNDDialog(AlertDialog.Builder builder) {
        builder.setIcon(R.drawable.ds_app_icon);
        
        if (HND.popupMode() == 1)
            builder.setTitle((Build.VERSION.SDK_INT > 9) ? mContext.getString(R.string.ds_home_network_wifi_found) : mContext.getString(R.string.ds_old_home_network_wifi_found));

		builder.setMessage((Build.VERSION.SDK_INT > 9) ? 
	    		 mContext.getString(R.string.ds_do_you_have_wifi_password) + " " + ssid.toString() + "?" :
	    			 mContext.getString(R.string.ds_old_do_you_have_wifi_password) + " " + ssid.toString() + "?");		
	}
	
	/**
	 * doStop runs first; a dialog is dismissed only if this instance owns it, so dialogs a newer
	 * instance set in the shared fields survive.
	 */
	@Override
	public void onDestroy() {
		HotspotHNDActions.getInstance().doStop();
		if (passwordDialog != null && passwordDialog.getOwnerActivity() == this) {
			passwordDialog.dismiss();
			passwordDialog = null;
		}
		if (alert != null && alert.getOwnerActivity() == this) {
			alert.dismiss();
			alert = null;
		}
		super.onDestroy();	
	}
	
	/**
	 * Calls finishUp with its second flag false, unlike onPause.
	 */
	@Override
	public void onUserLeaveHint() {
		Hotspot.hotspotLog(TAG, "onUserLeaveHint");
		HotspotHNDActions.getInstance().finishUp(true, false, ssid, bssid);
	}
	
	/**
	 * Skipped when already finishing, e.g. after finishActivity or a button that finished the
	 * flow.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Hotspot.hotspotLog(TAG, "onPause");
		if (!isFinishing()) {
			HotspotHNDActions.getInstance().finishUp(true, true, ssid, bssid);
		}
	}
	
	/**
	 * Shadows the static alert with a local, so closeAllDialogs and onDestroy do not track this
	 * error dialog.
	 */
	private void showError(String title, String message) {
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ds_app_icon);
        builder.setTitle(title);
        builder.setMessage(message);
		
		builder.setPositiveButton(mContext.getString(R.string.ds_ok), null);
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Dismisses both shared dialogs without checking the owner or clearing the fields; onDestroy
	 * does the clearing.
	 */
	@Override
	public void closeAllDialogs() {
		Hotspot.hotspotLog(TAG, "closeAllDialogs ");
		if (passwordDialog != null) {
			passwordDialog.dismiss();
		}
		if (alert != null) {
			alert.dismiss();
			Hotspot.hotspotLog(TAG, "closeAllDialogs: alert dismissed ");
		}
	}
	/**
	 * After this, onPause sees isFinishing and does not call finishUp again.
	 */
	@Override
	public void finishActivity() {
		finish();
		Hotspot.hotspotLog(TAG, "finishActivity ");
	}
}
