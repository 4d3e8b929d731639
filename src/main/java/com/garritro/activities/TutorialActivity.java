/*
 * Runs a five-page swipeable video tutorial and reacts to a sync result delivered on the event
 * bus. The pager's adapter fills a shared fragment list that page changes use to stop every video
 * and start the selected one, and reaching the last page hides the indicator and skip control. The
 * subscription lives only between onStart and onStop; a successful sync event calls getStarted on
 * the last page, while a failed one shows a single retry-or-exit dialog.
 */
package com.garritro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.garritro.R;
import com.garritro.app.ROKApplication;
import com.garritro.eventBus.Events;
import com.garritro.fragments.VideoTutorialFragment;
import com.garritro.utils.ROKUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TutorialActivity extends FragmentActivity {
    public static final String TAG = TutorialActivity.class.getSimpleName();
    private Context context;
    private  MyAdapter mAdapter;
    private ViewPager mPager;
    private CirclePageIndicator indicator;
    /**
     * One fragment per page, shared by the adapter and stopAllVideos; instantiateItem replaces
     * entries with the instance the pager really holds, so stop and start calls reach the
     * fragments on screen.
     */
    private ArrayList<VideoTutorialFragment> fragments = new ArrayList<VideoTutorialFragment>();
    /**
     * Page count; it also bounds stopAllVideos and fixes the last page at index 4.
     */
    private int ITEMS = 5;
    private TextView skipButton;
    /** True while this screen shows the sync failure dialog; a failed sync stays sticky until it is answered. */
    private boolean syncAlertShowing = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // remove the title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_pager);

        context = this;
        skipButton = (TextView)findViewById(R.id.tutorial_skip_button);
        mAdapter = new MyAdapter(getSupportFragmentManager());

        indicator = (CirclePageIndicator)findViewById(R.id.indicator);

        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stopping every page before starting the selected one leaves at most the selected
                // video playing.
                stopAllVideos();
                VideoTutorialFragment fragment = (VideoTutorialFragment)mAdapter.getItem(position);
                fragment.startVideo();
                // With five pages the last index is 4, and only there are the indicator and skip
                // control hidden.
                if(position == mAdapter.getCount()-1) {
                    indicator.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                } else {
                    indicator.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        assert indicator != null;
        indicator.setViewPager(mPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the last page with a smooth scroll; the page listener then hides the
                // skip control and indicator.
                mPager.setCurrentItem(mAdapter.getCount()-1, true);
            }
        });
    }

    /**
     * Goes through getItem, so the list is filled first if no page has been built yet.
     */
    public void stopAllVideos(){
        for(int i = 0; i < ITEMS; i++) {
            ((VideoTutorialFragment) mAdapter.getItem(i)).stopVideo();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // The list is filled once, on the first call; later calls return the cached entries,
            // and a position of ITEMS or more throws.
            if(fragments.size() == 0) {
                for(int i =0; i < ITEMS; i++) {
                    fragments.add(i, VideoTutorialFragment.init(i));
                }
            }
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Called for its side effect: it guarantees the list has an entry at position before
            // set replaces it, since set on an empty list would throw.
            getItem(position);
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (VideoTutorialFragment) item);
            return item;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSyncFinish(final Events.ROKSyncEvent syncEvent) {
        if(syncEvent.isOK) {
            // Removing the sticky event stops it from being delivered again on the next onStart.
            EventBus.getDefault().removeStickyEvent(syncEvent);
            ((VideoTutorialFragment) mAdapter.getItem(ITEMS - 1)).getStarted();
        } else if (!syncAlertShowing) {
            syncAlertShowing = true;
            // Alert user of failure
            ROKUtils.UIUtils.showAlertButton(context, "Sync", "We're sorry, something went wrong during sync.",
                    "Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            syncAlertShowing = false;
                            EventBus.getDefault().removeStickyEvent(syncEvent);
                            // Clears the old failure and requests the sync again with the same
                            // user ids; its outcome arrives as a new event.
                            ROKApplication.getAwsDriver().syncServer2LocalLambda(syncEvent.userID, syncEvent.userIDHash);
                        }
                    }, "EXIT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            syncAlertShowing = false;
                            // The failure is cleared before leaving, so it is not delivered again
                            // if this screen is opened later in the same process.
                            EventBus.getDefault().removeStickyEvent(syncEvent);
                            (((Activity) context)).finishAffinity();
                        }
                    });

        }
    }

    @Override
    protected void onStop() {
        // Registered only between onStart and onStop. The sync event is sticky, so one posted
        // while the activity is stopped reaches it on the next start.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }
}
