package com.ixvirio.hotspot.standardDialogs.portalTnC;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvirio.hotspot.actions.HotspotTCActions;
import com.ixvirio.hotspot.core.CoreUtils;
import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.responses.HotspotTCResponses;
import com.ixvirio.hotspot.service.R;

/**
 * Shows the hotspot terms prompt; the dialog appears only after HotspotTCActions calls onConnect,
 * which follows the doStart in onResume.
 */
public class HotspotDisplayTCActivity extends Activity implements HotspotTCResponses {
	// DEBUGGING ********************************************************
	private static final String TAG = "HotspotDisplayTCActivity";

	// STATE ************************************************************
	private Bundle mBundle = null;
	private AlertDialog mAlert = null;
	/**
	 * Set by the Read terms link and by Accept or Decline; onPause checks both to decide whether
	 * to re-request the prompt, and onResume clears them.
	 */
	private boolean readingTerms = false;
	private boolean choiceMade = false;

	private String mUrl = null;
	private String mMsg = null;
	private String mSsid = null;

	// METHODS **********************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Hotspot.hotspotLog(TAG, 4, "On Create called for TC Activity");
		// Without a "bundle" extra the activity finishes and url, msg and ssid stay null.
		mBundle = this.getIntent().getBundleExtra("bundle");
		if (mBundle == null) {
			Hotspot.hotspotLog(TAG, "Empty bundle...");
			this.finish();
		} else {
			mUrl = mBundle.getString("url");
			mMsg = mBundle.getString("msg");
			mSsid = mBundle.getString("ssid");
			Hotspot.hotspotLog(TAG, 4, "Instantiating actions for " + mSsid);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling fires onCancel, so onFinishActivity checks isFinishing to avoid a second
		// finish.
		if (mAlert != null)
			mAlert.cancel();
	}

	@Override
	public void onConnect() {
		Hotspot.hotspotLog(TAG, "On connect called from the service");
		showTCMessage();
	}

	@Override
	public void onFinishActivity() {
		if (!isFinishing()) {
			this.finish();
		}
	}

	@Override
	public void onDisconnect() {
		// NOP - we don't care about this
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume starts the actions and every pause stops them, so the dialog is built again
		// after each resume via onConnect.
		HotspotTCActions.getInstance().doStart(this, this, mSsid,
				mBundle.getString("bssid"));
		readingTerms = false;
		choiceMade = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		HotspotTCActions.getInstance().doStop();
		// if they are reading the terms or tapped accept or decline don't
		// restart, otherwise it was dismissed so bring it back up
		if (readingTerms == false && choiceMade == false) {
			Intent i = new Intent("com.ixvirio.hotspot.HotspotService.DisplayTC");
			// Limits the implicit service intent to this app's package.
			i.setPackage(getPackageName());
			startService(i);
			// we are getting a new request so kill this one
			finish();
		}
	}

	/**
	 * recurseGroup
	 * 
	 * List the children of a viewgroup, and all children of a subgroup
	 * 
	 * @param vg
	 */
	private void recurseGroup(View vg) {
		if (vg instanceof ViewGroup) {
			int c = ((ViewGroup) vg).getChildCount();
			Hotspot.hotspotLog(TAG, "child count = " + c);
			for (int i = 0; i < c; i++) {
				View cv = ((ViewGroup) vg).getChildAt(i);
				Hotspot.hotspotLog(TAG, "found (" + i + ") = "
						+ Integer.toHexString(cv.getId()));
				recurseGroup(cv);
			}
		} else {
			Hotspot.hotspotLog(TAG, "No children for " + Integer.toHexString(vg.getId())
					+ " in dialog "
					+ Integer.toHexString(R.layout.ds_hotspot_tc_dialog));
		}
	}

	/**
	 * showTCMessage
	 * 
	 * @return always false
	 */
	private boolean showTCMessage() {
		Hotspot.hotspotLog(TAG, "SHOW TC MESSAGE FROM ACTIVITY");

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ds_app_icon);

		LayoutInflater inflater;
		// Get the layout inflater
		inflater = LayoutInflater.from(getBaseContext());

		// Inflated with no parent; the AlertDialog hosts the view through setView.
		View v = inflater.inflate(R.layout.ds_hotspot_tc_ssid_dialog, null);
		if (v == null) {
			Hotspot.hotspotLog(TAG, 4, "Bad view");
		}

		Hotspot.hotspotLog(TAG,
				"ssid "
						+ Integer.toHexString(R.id.ds_hotspot_tc_ssid_msg));
		Hotspot.hotspotLog(TAG,
				"accept "
						+ Integer.toHexString(R.id.ds_hotspot_tc_ssid_accept_msg));
		Hotspot.hotspotLog(TAG,
				"read "
						+ Integer.toHexString(R.id.ds_hotspot_tc_ssid_read_terms_msg));

		recurseGroup(v);

		TextView tvSsid;
		TextView tvAcceptMsg;
		TextView tvReadTerms;
		tvSsid = (TextView) v.findViewById(R.id.ds_hotspot_tc_ssid_msg);
		tvAcceptMsg = (TextView) v
				.findViewById(R.id.ds_hotspot_tc_ssid_accept_msg);
		tvReadTerms = (TextView) v
				.findViewById(R.id.ds_hotspot_tc_ssid_read_terms_msg);

		if (tvReadTerms == null) {
			Hotspot.hotspotLog(TAG, 4, "Bad view read terms");
		} else {
			tvReadTerms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before leaving so the onPause this causes does not re-request the
					// prompt.
					readingTerms = true;
					Intent i = new Intent();
					i.setClassName(
							HotspotDisplayTCActivity.this.getPackageName(),
							HotspotTCTextActivity.class.getCanonicalName());
					i.putExtra("url", mUrl);
					startActivity(i);
				}
			});
		}
		if (tvSsid == null) { 
			Hotspot.hotspotLog(TAG, 4, "Bad view ssid");
		} else {
			// The ssid extra is passed through CoreUtils.unhexString before display.
			tvSsid.setText(CoreUtils.unhexString(mSsid));
		}
		if (tvAcceptMsg == null) {
			Hotspot.hotspotLog(TAG, 4, "Bad view AcceptMsg");
		} else {			
			// Without a msg extra the layout's own text stays.
			if (mMsg != null) tvAcceptMsg.setText(mMsg);
		}

		// API level 9 and below get a separate title string.
		builder.setTitle(Build.VERSION.SDK_INT > 9 ? 
				  getString(R.string.ds_wifi_available_here) : 
					  getString(R.string.ds_old_wifi_available_here))
				.setView(v)
				.setCancelable(true) // back key or tap outside dialog
				.setPositiveButton(getApplicationContext().getString(R.string.ds_accept),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// choiceMade takes doAccept's result, so a false return lets the
								// next onPause re-request the prompt.
								choiceMade = HotspotTCActions.getInstance().doAccept(
										HotspotDisplayTCActivity.this);
							}
						})
				.setNegativeButton(getApplicationContext().getString(R.string.ds_decline),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								choiceMade = HotspotTCActions.getInstance().doDecline(
										HotspotDisplayTCActivity.this);
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Back key or tap outside finishes; with no choice made, onPause then
						// re-requests the prompt.
						onFinishActivity();
					}
				});

		// If the dialog cannot be shown, the activity ends instead of staying open without it.
		try {
			mAlert = builder.create();
			mAlert.show();
		} catch (Exception e) {
			Hotspot.hotspotLog(TAG, "Exception displaying dialog: " + e.toString());
			if (!isFinishing()) { 
				this.finish();
			}
		}

		return false;
	}

}
