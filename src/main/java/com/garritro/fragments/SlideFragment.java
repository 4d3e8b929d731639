/*
 * Runs an auto-advancing slideshow. onCreateView connects a ViewPager to a SlideAdapter and a
 * CirclePageIndicator, then starts a Timer that posts a Runnable to a main-thread Handler every
 * 5000 ms. The Runnable reads the featured album count from Realm, wraps currentPage back to 0
 * when it reaches that count, and moves the pager. The page listener keeps currentPage in step
 * with manual swipes, so automatic and manual paging share one counter. onPause cancels the timer
 * and onStop drops the handler and timer references.
 */
package com.garritro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritro.R;
import com.garritro.adapters.SlideAdapter;
import com.garritro.app.ROKApplication;
import com.viewpagerindicator.CirclePageIndicator;

import io.realm.Realm;

import java.util.Timer;
import java.util.TimerTask;

public class SlideFragment extends Fragment {

    private Timer swipeTimer;
    private Handler handler;
    private Runnable updateRunnable;
    /**
     * Index of the next page to show, written both by the page listener and by the timer runnable.
     */
    private int currentPage = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_slide, container, false);

        final ViewPager mPager = (ViewPager) root.findViewById(R.id.pager);
        final CirclePageIndicator indicator = (CirclePageIndicator)
                root.findViewById(R.id.indicator);

        SlideAdapter slideAdapter = new SlideAdapter(getContext());
        handler = new Handler();
        swipeTimer = new Timer();
        mPager.setAdapter(slideAdapter);
        slideAdapter.notifyDataSetChanged();
        assert indicator != null;
        indicator.setViewPager(mPager);

        final ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // Set after setViewPager so a user swipe updates currentPage, and the next timer tick
        // continues from the swiped-to page.
        indicator.setOnPageChangeListener(onPageChangeListener);

        updateRunnable = new Runnable() {
            public void run() {
                int featuredCount;
                try (Realm realm = Realm.getDefaultInstance()) {
                    featuredCount = ROKApplication.getContentProvider().getFeaturedAlbums(realm).size();
                }
                // With 3 featured albums the pages advance 0, 1, 2, and when currentPage reaches 3
                // it resets to 0; the post-increment shows the current page and then advances the
                // counter.
                if (currentPage == featuredCount)
                    currentPage = 0;

                mPager.setCurrentItem(currentPage++, true);
            }
        };

        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's background thread, so the pager change is
                // posted to the Handler created on the main thread; the null check skips ticks
                // once onStop has cleared the handler.
                if (handler != null)
                    handler.post(updateRunnable);
            }
        }, 5000, 5000);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        swipeTimer.cancel();
    }

    @Override
    public void onStop() {
        handler = null;
        swipeTimer = null;
        super.onStop();
    }
}
