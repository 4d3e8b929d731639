package com.torraria.cedar.internal.storage;

import android.content.Context;

import com.torraria.cedar.internal.storage.event.EventStorage;
import com.torraria.cedar.internal.storage.event.SharedPrefsEventStorage;
import com.torraria.cedar.internal.storage.skip.DbSkipStorage;
import com.torraria.cedar.internal.storage.skip.SkipStorage;

/**
 * The SDK's persistent stores, one set per process: unsent play events in SharedPreferences and
 * station skips in the SQLite database.
 */
public class Storage {

    private static Storage instance;

    private final EventStorage eventStore;
    private final SkipStorage stationStore;

    /**
     * The first context given builds the stores; later calls return the same instance.
     */
    public synchronized static Storage getInstance(Context context) {
        if (instance == null) {
            instance = new Storage(context.getApplicationContext());
        }

        return instance;
    }

    private Storage(Context context) {
        eventStore = new SharedPrefsEventStorage(context);
        stationStore = new DbSkipStorage(context);
    }

    public EventStorage getEventStore() {
        return eventStore;
    }

    /**
     * The skips recorded per user and station.
     */
    public SkipStorage getStationStore() {
        return stationStore;
    }
}
