package com.garritro.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Waiting overlay shown by BaseRokActivity while content loads: a spinner with the optional
 * "TITLE" argument under it. The view is built in code and takes every touch, so the screen
 * beneath can't be used until the fragment is removed.
 */
public class WaitingFragment extends Fragment {

    public WaitingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        FrameLayout root = new FrameLayout(getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Half-transparent black, so the screen stays visible behind the spinner.
        root.setBackgroundColor(Color.argb(128, 0, 0, 0));
        root.setClickable(true);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        content.addView(progressBar);

        // Without arguments, or with a null title, only the spinner is shown.
        String title = getArguments() != null ? getArguments().getString("TITLE") : null;
        if (title != null) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setGravity(Gravity.CENTER);
            content.addView(titleView);
        }

        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        return root;
    }
}
