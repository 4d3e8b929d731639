/*
 * Offers four check boxes for how often a usage summary is sent (none, daily, weekly or monthly)
 * and makes them behave as one exclusive choice stored in the "usagesummarysettings" preferences
 * file. onCreate loads the preference screen into that file, seeds each key with its stored value
 * (monthly defaults to true, the rest to false) and registers the activity as change listener on
 * each box it finds. When a box is checked, onPreferenceChange unchecks the other three on screen
 * through setPreferenceRadioButton, writes the same one-true pattern to storage, reports the
 * choice to analytics and asks the running HotspotService to reinitialise its usage summary.
 * Unchecking a box is refused, so a selection always remains.
 */
package com.ixvirio.hotspot.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.view.Window;

import com.ixvirio.hotspot.core.AnalyticsReporter;
import com.ixvirio.hotspot.core.Hotspot;

public class UsageSummarySettingsActivity extends PreferenceActivity implements
      OnPreferenceChangeListener {

   private final static String TAG = "UsageSummarySettingsActivity";

   /**
    * Created at the end of onCreate and used by onPreferenceChange to report each accepted
    * selection.
    */
   private AnalyticsReporter mAnalyticsReporter;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      Boolean displayLogo =
            getResources().getBoolean(R.bool.ds_display_app_logo_in_title_all_platforms);

      // The left-icon feature is requested only below API level 11 and only when the resource flag
      // is set. It must be requested before super.onCreate, because PreferenceActivity sets its
      // content view there and window features cannot be added afterwards.
      if (displayLogo && Build.VERSION.SDK_INT < 11) {
         requestWindowFeature(Window.FEATURE_LEFT_ICON);
      }

      super.onCreate(savedInstanceState);

      int menu = R.xml.ds_usage_summary_menu;
      // Naming the file before addPreferencesFromResource makes the check boxes read and write
      // "usagesummarysettings", the same file that the code below and onPreferenceChange open
      // directly.
      getPreferenceManager().setSharedPreferencesName("usagesummarysettings");
      addPreferencesFromResource(menu);

      SharedPreferences prefs = getSharedPreferences("usagesummarysettings", Context.MODE_PRIVATE);
      // Each key is rewritten with its current value, or with its default when absent, so all four
      // keys exist after the commit. On a first run this stores monthly = true and the other three
      // as false.
      SharedPreferences.Editor spe = prefs.edit();

      // A key missing from the XML leaves no box to listen on, but its stored value is still
      // seeded below.
      CheckBoxPreference cbpref = (CheckBoxPreference) findPreference("usage_summary_none");
      if (cbpref != null)
         cbpref.setOnPreferenceChangeListener(this);
      spe.putBoolean("usage_summary_none", prefs.getBoolean("usage_summary_none", false));

      cbpref = (CheckBoxPreference) findPreference("usage_summary_daily");
      if (cbpref != null)
         cbpref.setOnPreferenceChangeListener(this);
      spe.putBoolean("usage_summary_daily", prefs.getBoolean("usage_summary_daily", false));

      cbpref = (CheckBoxPreference) findPreference("usage_summary_weekly");
      if (cbpref != null)
         cbpref.setOnPreferenceChangeListener(this);
      spe.putBoolean("usage_summary_weekly", prefs.getBoolean("usage_summary_weekly", false));

      cbpref = (CheckBoxPreference) findPreference("usage_summary_monthly");
      if (cbpref != null)
         cbpref.setOnPreferenceChangeListener(this);
      spe.putBoolean("usage_summary_monthly", prefs.getBoolean("usage_summary_monthly", true));

      // commit writes synchronously, so the seeded values are on disk before the user can change
      // anything.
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
    * Compares the given preference by identity with the four boxes found by key, then checks the
    * match and unchecks the rest. A preference matching none leaves all four unchanged. Every
    * branch calls setChecked on all four boxes, so all four keys must be present on the screen.
    */
   private void setPreferenceRadioButton(Preference preference) {
      CheckBoxPreference prefNone = (CheckBoxPreference) findPreference("usage_summary_none");
      CheckBoxPreference prefDaily = (CheckBoxPreference) findPreference("usage_summary_daily");
      CheckBoxPreference prefWeekly = (CheckBoxPreference) findPreference("usage_summary_weekly");
      CheckBoxPreference prefMonthly = (CheckBoxPreference) findPreference("usage_summary_monthly");

      if (preference == prefNone) {
         prefNone.setChecked(true);
         prefDaily.setChecked(false);
         prefWeekly.setChecked(false);
         prefMonthly.setChecked(false);
      }

      if (preference == prefDaily) {
         prefNone.setChecked(false);
         prefDaily.setChecked(true);
         prefWeekly.setChecked(false);
         prefMonthly.setChecked(false);
      }

      if (preference == prefWeekly) {
         prefNone.setChecked(false);
         prefDaily.setChecked(false);
         prefWeekly.setChecked(true);
         prefMonthly.setChecked(false);
      }

      if (preference == prefMonthly) {
         prefNone.setChecked(false);
         prefDaily.setChecked(false);
         prefWeekly.setChecked(false);
         prefMonthly.setChecked(true);
      }

   }

   /**
    * Runs before the framework stores the tapped box's new value, and its return value decides
    * whether that value is kept. Example: tapping an unchecked "weekly" box gives newValue true,
    * so only weekly is shown checked, storage gets none, daily and monthly false and weekly true,
    * and true is returned. Tapping the box that is already checked gives false, and returning
    * false rejects the change.
    */
   @Override
   public boolean onPreferenceChange(final Preference preference, Object newValue) {
      boolean handled = false;

      SharedPreferences prefs = getSharedPreferences("usagesummarysettings", Context.MODE_PRIVATE);
      SharedPreferences.Editor spe = prefs.edit();

      String key = preference.getKey();
      // The cast holds because this listener is registered only on check box preferences, whose
      // values are Boolean.
      Boolean bNewValue = (Boolean) newValue;

      // This runs before the value test, so even a rejected uncheck re-asserts the tapped box as
      // the only checked one on screen.
      setPreferenceRadioButton(preference);

      // the options behave like radio buttons: enabling one of N, D, W, M
      // disables all the others
      if (bNewValue == true) {
         if (key.equals("usage_summary_none")) {
            mAnalyticsReporter.settingPressed(key, true);
            spe.putBoolean("usage_summary_none", true);
            spe.putBoolean("usage_summary_daily", false);
            spe.putBoolean("usage_summary_weekly", false);
            spe.putBoolean("usage_summary_monthly", false);
            spe.commit();
            Hotspot.hotspotLog(TAG, "onPreferenceChange: Summary Notifications - None Selected");

         } else if (key.equals("usage_summary_daily")) {
            mAnalyticsReporter.settingPressed(key, true);
            spe.putBoolean("usage_summary_none", false);
            spe.putBoolean("usage_summary_daily", true);
            spe.putBoolean("usage_summary_weekly", false);
            spe.putBoolean("usage_summary_monthly", false);
            spe.commit();
            Hotspot.hotspotLog(TAG, "onPreferenceChange: Summary Notifications - Daily Selected");

         } else if (key.equals("usage_summary_weekly")) {
            mAnalyticsReporter.settingPressed(key, true);
            spe.putBoolean("usage_summary_none", false);
            spe.putBoolean("usage_summary_daily", false);
            spe.putBoolean("usage_summary_weekly", true);
            spe.putBoolean("usage_summary_monthly", false);
            spe.commit();
            Hotspot.hotspotLog(TAG, "onPreferenceChange: Summary Notifications - Weekly Selected");

         } else if (key.equals("usage_summary_monthly")) {
            mAnalyticsReporter.settingPressed(key, true);
            spe.putBoolean("usage_summary_none", false);
            spe.putBoolean("usage_summary_daily", false);
            spe.putBoolean("usage_summary_weekly", false);
            spe.putBoolean("usage_summary_monthly", true);
            spe.commit();
            Hotspot.hotspotLog(TAG, "onPreferenceChange: Summary Notifications - Monthly Selected");
         }

         // re-initialise the usage summary with the new setting:
         try {
            // Any exception, whether from obtaining the service instance or from reinitialising,
            // is only logged. The stored selection and the returned true are unaffected.
            HotspotService.getInstance().initUsageSummary();
         } catch (Exception e) {
            Hotspot.hotspotLog(TAG, "Exception calling initUsageSummary: " + e.toString());
         }
         handled = true;
      }
      return handled;
   }

}
