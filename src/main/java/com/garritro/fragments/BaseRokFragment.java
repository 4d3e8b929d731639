package com.garritro.fragments;

import android.support.v4.app.Fragment;

import com.garritro.eventBus.Events;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the app's list and player fragments. Each fragment is on EventBus from onStart to
 * onStop, so the subclasses' @Subscribe methods receive events only while it is started.
 */
public class BaseRokFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        // A fragment that is stopped and started again is registered only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Each subclass supplies its own handler for data transfer events. The annotation here also
     * gives every subclass at least one subscriber method, which EventBus requires to register
     * it; overrides without their own annotation are still called through it.
     */
    @Subscribe
    public void onDataTransferEvent(Events.DataTransferEvent event) {

    }
}
