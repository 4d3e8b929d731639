package com.ixvirio.hotspot.bha;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.ixvirio.hotspot.core.Hotspot;
import com.ixvirio.hotspot.service.HotspotPolicy;
import com.ixvirio.hotspot.service.HotspotService;
import com.ixvirio.hotspot.service.HotspotSettingsVisibility;
import com.ixvirio.hotspot.service.R;

/**
 * BlackholeSettingsActivity provides user interaction for modifying the
 * blackhole avoidance settings.
 */
public class BlackholeSettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener{
	/**
	 * Name of the SharedPreferences file opened in onPreferenceClick.
	 */
	public final static String SETTINGS_BUNDLE = "blackhole_settings";
	private static final String TAG = "BlackholeSettingsActivity";
	/**
	 * Visibility settings for views wanting visibility control support.
	 */
	protected HotspotSettingsVisibility mSettingsVisibility;

	/**
	 * Activity first created; load preferences and adjust layout.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // On some platforms we can put a logo for the application in the title bar
        Boolean displayLogo = getResources().getBoolean(R.bool.ds_display_app_logo_in_title_all_platforms);

        // Before Honeycomb, request a left icon in the title area when the logo should be displayed
        if ((displayLogo) && (Build.VERSION.SDK_INT < 11)) {
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
        }

		// Window features must be requested before super.onCreate and before any content is added.
		super.onCreate(savedInstanceState);
		
		// The preference keys used below must match the keys in ds_blackhole_menu.
		addPreferencesFromResource(R.xml.ds_blackhole_menu);

		// Ensure visibility settings exist
		if (mSettingsVisibility == null) {
			setSettingsVisibility(new HotspotSettingsVisibility());
		}
		// Hidden preferences are removed before refreshSettings, which then skips them by the same
		// visibility checks.
		adjustLayout();
		refreshSettings();
	}

	/**
	 * Set settings visibility.
	 * 
	 * @param settingsVisibility
	 *            SettingsVisibility object to use to control visible settings.
	 */
	public void setSettingsVisibility(HotspotSettingsVisibility settingsVisibility) {
		mSettingsVisibility = settingsVisibility;
	}

	/**
	 * Adjust settings layout and visibility based on visibility settings.
	 */
	private void adjustLayout() {
		if(!mSettingsVisibility.get("blackhole_notification_enabled")){
			Preference p  = findPreference("blackhole_notification_enabled");
			getPreferenceScreen().removePreference(p);
		}
		if(!mSettingsVisibility.get("blackhole_clear_signin")){
			Preference p  = findPreference("blackhole_clear_signin");
			getPreferenceScreen().removePreference(p);
		}
	}

	/**
	 * Refreshes the UI controls from the current settings.
	 */
	private void refreshSettings() {
		refreshBlackholeNotificationEnabled();
		refreshBlackholeClearSignin();
	}

	/**
	 * Resume the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so the checkbox follows policy changes made elsewhere.
		refreshSettings();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	public boolean onPreferenceClick (Preference preference){
		String key = preference.getKey();

		HotspotPolicy p = null;
		SharedPreferences prefs = this.getSharedPreferences(SETTINGS_BUNDLE, 0);
        SharedPreferences.Editor ed = prefs.edit();

        // Without the running service there is no policy. A click on the enable checkbox then
        // changes no setting.
        if (HotspotService.getInstance() != null) {
			p = HotspotService.getInstance().getHotspotPolicy();
		}
		else {
			Hotspot.hotspotLog(TAG, "Warning:  hotspot service not running");
		}

		if(key.equals("blackhole_notification_enabled") ){
			if (p != null) {
				boolean val = p.getValueBoolean("blackhole-avoidance");
				CheckBoxPreference cbPref = (CheckBoxPreference) preference;
				// The new value is the inverse of the stored policy value, not of the checkbox
				// state. The checkbox is then set to match it.
				cbPref.setChecked(!val);
				p.setValueBoolean("blackhole-avoidance", (!val));
		        // Storing the value alone does not start or stop detection. updatePolicy applies
		        // it.
		        Blackhole.getInstance().updatePolicy();
			}
		} else if(key.equals("blackhole_clear_signin") ){
			this.showClearSigninEntriesConfirmDialog();
		}
		return true;
	}

	/**
	 * Updates 'Enable Blackhole Avoidance Detection' checkbox preference control with current setting
	 * from Policy.
	 * 
	 */
	private void refreshBlackholeNotificationEnabled() {
		if (mSettingsVisibility.get("blackhole_notification_enabled")) {
			if ( HotspotService.getInstance() != null) {

				HotspotPolicy p = HotspotService.getInstance().getHotspotPolicy();
				// This listener is attached only when the service runs and the policy lets the
				// user set the value. Otherwise clicks never reach onPreferenceClick.
				if (p.isUserSettable("blackhole-avoidance")) {
					CheckBoxPreference p1 = (CheckBoxPreference) findPreference("blackhole_notification_enabled");
					p1.setOnPreferenceClickListener(this);
					p1.setChecked(p.getValueBoolean("blackhole-avoidance"));
				}
			}
		}
	}

	private void refreshBlackholeClearSignin() {
		if (mSettingsVisibility.get("blackhole_clear_signin")) {
			Preference p1 = (Preference) findPreference("blackhole_clear_signin");
			p1.setOnPreferenceClickListener(this);
		}
	}

	private void showClearSigninEntriesConfirmDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getApplicationContext().getString(R.string.ds_blackhole_clear_signin_title));
		builder.setMessage(getApplicationContext().getString(R.string.ds_blackhole_clear_signin_confirmation));
		String okButton = getBaseContext().getString(R.string.ds_ok);
		String cancelButton = getBaseContext().getString(R.string.ds_cancel);
		builder.setPositiveButton(okButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Hotspot.hotspotLog(TAG, "Clearing the sign-in options for blackholes...");
				Blackhole.getInstance().clearSigninEntries();
				// Closes the settings screen once the entries are cleared. Cancel leaves it open.
				finish();
			}
		});
		builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
        alert.show();
	}
}
