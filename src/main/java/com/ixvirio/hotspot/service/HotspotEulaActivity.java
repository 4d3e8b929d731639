/*
 * Shows the HTML terms in a WebView inside a non-cancelable dialog, records the user's choice
 * through HotspotEula, and finishes. HotspotEula is told in onCreate and onDestroy when the
 * activity begins and ends.
 */
package com.ixvirio.hotspot.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * The EULA screen (named by ds_eula_display_activity_class): shows the default terms with Accept
 * and Decline; the answer is kept through HotspotEula.
 */
public class HotspotEulaActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HotspotEula.activityStarting(this);
		View v = getLayoutInflater().inflate(R.layout.ds_hotspot_tc_text, null);
		((WebView) v.findViewById(R.id.ds_tc_webview)).loadDataWithBaseURL(null,
				getString(R.string.ds_default_tos), "text/html", "utf-8", null);
		// With setCancelable(false), Back does not dismiss the dialog, so it closes only through
		// Accept or Decline, and both finish the activity.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ds_app_icon)
				.setView(v)
				.setCancelable(false)
				.setPositiveButton(R.string.ds_accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The answer is recorded before finish(), while the activity is still a
						// valid context for HotspotEula.
						HotspotEula.doAcceptTerms(HotspotEulaActivity.this);
						finish();
					}
				})
				.setNegativeButton(R.string.ds_decline, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						HotspotEula.doDeclineTerms(HotspotEulaActivity.this);
						finish();
					}
				})
				.create()
				.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs on every destroy, whether or not an answer was given, pairing the activityStarting
		// call in onCreate.
		HotspotEula.activityEnding(this);
	}
}
