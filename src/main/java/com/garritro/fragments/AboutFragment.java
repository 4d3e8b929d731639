package com.garritro.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritro.BuildConfig;

/**
 * About screen opened from the settings menu: the app's name and version. The view is built in
 * code. SettingsActivity puts it over its whole drawer layout, so it has an opaque background
 * and takes every touch.
 */
public class AboutFragment extends Fragment {

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.BLACK);
        root.setClickable(true);

        // The name is the application label, e.g. "GarriTro".
        TextView nameView = new TextView(getContext());
        nameView.setText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(24);
        nameView.setGravity(Gravity.CENTER);
        root.addView(nameView);

        // For example "Version 3.10.100".
        TextView versionView = new TextView(getContext());
        versionView.setText(String.format("Version %s", BuildConfig.VERSION_NAME));
        versionView.setTextColor(Color.WHITE);
        versionView.setGravity(Gravity.CENTER);
        root.addView(versionView);

        return root;
    }
}
