/*
 * Shows terms-and-conditions text in a WebView. It loads the page named by the "url" intent extra
 * or, without one, a bundled HTML string. When the user leaves the screen, it asks the package's
 * own service to display the terms again and closes itself.
 */
package com.ixvirio.hotspot.standardDialogs.portalTnC;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.ixvirio.hotspot.service.R;

public class HotspotTCTextActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean displayAppLogoForThisPlatform = getResources()
				.getBoolean(
						R.bool.ds_display_app_logo_in_title_all_platforms)
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

		// Android requires the left-icon feature to be requested before setContentView, while its
		// drawable can only be set afterwards.
		if (displayAppLogoForThisPlatform)
			requestWindowFeature(Window.FEATURE_LEFT_ICON);

		setContentView(R.layout.ds_hotspot_tc_text);

		if (displayAppLogoForThisPlatform)
			getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
					R.drawable.ds_app_icon);

		WebView wv = (WebView) findViewById(R.id.ds_tc_webview);
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			wv.loadUrl(url);
		} else {
			wv.loadDataWithBaseURL(null,
					getString(R.string.ds_default_tos), "text/html",
					"utf-8", null);
		}
		
		
	}

	@Override
	public void onUserLeaveHint() {
		// Skipped when the activity is already finishing.
		if (!HotspotTCTextActivity.this.isFinishing()) {
			Intent i = new Intent("com.ixvirio.hotspot.HotspotService.DisplayTC");
			i.setPackage(getPackageName());
			startService(i);
			// we are getting a new request so kill this one
			finish();
		}
	}

}
