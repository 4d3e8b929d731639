/*
 * Provides a settings screen for venue messages, backed by the "venuemessagesettings" preferences
 * file, with an enable check box and a notification sound picker. onCreate loads the screen,
 * removes each entry that the hotspot policy marks as not user settable, seeds stored defaults
 * (enabled true, the system notification sound URI) and listens for changes. Each change goes to
 * the public static setters, which need only a Context. Enabling replays the last venue message
 * only while both SSID and BSSID still match the last network, and disabling hides the
 * notification icon.
 */
package com.ixvirio.hotspot.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.RingtonePreference;
import android.view.Window;

import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.Hotspot;

/**
 * Settings Activity for enabling/disabling venue messages and changing venue notification sound.
 */
public class VenueMessageSettingsActivity extends PreferenceActivity implements
      OnPreferenceChangeListener {

   private final static String TAG = "VenueMessageSettingsActivity";

   private AnalyticsReporter mAnalyticsReporter;

   /** Called when the activity is first created. */
   @Override
   public void onCreate(Bundle savedInstanceState) {
      Boolean displayLogo =
            getResources().getBoolean(R.bool.ds_display_app_logo_in_title_all_platforms);

      if (displayLogo && Build.VERSION.SDK_INT < 11) {
         requestWindowFeature(Window.FEATURE_LEFT_ICON);
      }

      super.onCreate(savedInstanceState);

      int menu = R.xml.ds_venue_message_menu;
      // Binding the screen to "venuemessagesettings" makes the framework's own writes land in the
      // same file that the setters below write.
      getPreferenceManager().setSharedPreferencesName("venuemessagesettings");
      addPreferencesFromResource(menu);

      // This must follow addPreferencesFromResource, because it removes entries from the loaded
      // screen. It also runs before the listeners are attached, so findPreference below returns
      // null for a removed entry, and the null checks skip it.
      adjustLayout();

      SharedPreferences prefs =
            getSharedPreferences("venuemessagesettings", Context.MODE_PRIVATE);
      SharedPreferences.Editor spe = prefs.edit();
      CheckBoxPreference cbpref = (CheckBoxPreference) findPreference("venue_message_enabled");
      if (cbpref != null)
         cbpref.setOnPreferenceChangeListener(this);
      // Keeps the stored flag and defaults it to true when it is absent.
      spe.putBoolean("venue_message_enabled", prefs.getBoolean("venue_message_enabled", true));
      spe.commit();

      RingtonePreference lstpref = (RingtonePreference) findPreference("venue_message_sound");
      if (lstpref != null)
         lstpref.setOnPreferenceChangeListener(this);

      // Keeps the stored sound URI string and falls back to the system notification sound setting
      // when it is absent.
      spe.putString("venue_message_sound",
            prefs.getString("venue_message_sound",
                  prefs.getString("venue_message_sound",
                        "content://settings/system/notification_sound")));

      spe.commit();

      mAnalyticsReporter = new AnalyticsReporter(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   private void showSetting(String key, boolean show) {
      findPreference(key);
   }

   /**
    * Asks the running HotspotService for its policy. Any exception is logged and stops further
    * removals, so an entry not yet handled stays visible.
    */
   private void adjustLayout() {
      try {
         HotspotPolicy p = HotspotService.getInstance().getHotspotPolicy();
         // The policy keys differ from the preference keys: "venue-feature-enabled" governs the
         // check box and "venue-message-quiet" governs the sound picker.
         boolean enableSettingVisible = p.isUserSettable("venue-feature-enabled");
         boolean soundSettingVisible = p.isUserSettable("venue-message-quiet");

         Preference pref;
         if (!enableSettingVisible) {
            pref = findPreference("venue_message_enabled");
            getPreferenceScreen().removePreference(pref);
         }
         if (!soundSettingVisible) {
            pref = findPreference("venue_message_sound");
            getPreferenceScreen().removePreference(pref);
         }
      } catch (Exception e) {
         Hotspot.hotspotLog(TAG, "Exception in adjustLayout: " + e.toString());
      }
   }

   /**
    * Sets 'Venue Messaging Enabled' state. If changed to true, replays the last venue messages
    * when still on the same network; otherwise hides the notification icon.
    */
   @SuppressLint("CommitPrefEdits")
public static void setVenueMessagingEnabled(Context context, boolean enabled) {
      SharedPreferences prefs =
         context.getSharedPreferences("venuemessagesettings", Context.MODE_PRIVATE);
      SharedPreferences.Editor spe = prefs.edit();
      // The flag is committed synchronously before the replay or hide step below runs.
      spe.putBoolean("venue_message_enabled", enabled);
      spe.commit();

      if (enabled) {
         // only if the SSID and BSSID have not changed since we were last on this network:
         if (VenueMessage.lastSsidMatchesCurrent() && VenueMessage.lastBssidMatchesCurrent()) {
            VenueMessage.replayLastPostLoginInfo();
         }
      } else {
         VenueMessage.hideNotificationIcon();
      }
   }

   /**
    * Sets venue messaging sound location.
    */
   @SuppressLint("CommitPrefEdits")
public static void setVenueMessagingSound(Context context, String sound) {
      SharedPreferences prefs =
         context.getSharedPreferences("venuemessagesettings", Context.MODE_PRIVATE);
      SharedPreferences.Editor spe = prefs.edit();
      spe.putString("venue_message_sound", sound);
      spe.commit();
   }

   /**
    * Called when the user makes a change to a setting.
    */
   @Override
   public boolean onPreferenceChange(final Preference preference, Object newValue) {
      String key = preference.getKey();
      // newValue must be non-null here, because toString is called on it for the log.
      Hotspot.hotspotLog(TAG, "onPreferenceChange: " + key + ",value=" + newValue.toString());

      if (key.equals("venue_message_enabled")) {
         Boolean bNewValue = (Boolean) newValue;
         mAnalyticsReporter.settingPressed(key, bNewValue);
         setVenueMessagingEnabled(this, bNewValue);
      } else if (key.equals("venue_message_sound")) {
         setVenueMessagingSound(this, newValue.toString());
      }

      // Returning true lets the framework also store newValue under the same key in the same file,
      // matching what the setter just wrote.
      return true;
   }
}
