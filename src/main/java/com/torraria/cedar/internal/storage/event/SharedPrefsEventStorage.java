/*
 * Keeps EventLog records as a set of JSON strings in a private SharedPreferences file, using Gson
 * with EventLogJsonSerializer registered for EventLog. Every add or remove reads the stored set
 * into a fresh copy, changes it and commits the whole set back. Every read decodes all stored
 * events.
 */
package com.torraria.cedar.internal.storage.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torraria.cedar.internal.logging.log.EventLog;
import com.torraria.cedar.internal.logging.log.EventLogJsonSerializer;

import java.util.HashSet;
import java.util.Set;

public class SharedPrefsEventStorage implements EventStorage {

    private SharedPreferences prefs;
    private Gson gson;

    public SharedPrefsEventStorage(Context context) {
        prefs = context.getSharedPreferences("prefs_torraria", Context.MODE_PRIVATE);

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(EventLog.class, new EventLogJsonSerializer());
        gson = builder.create();
    }

    @Override
    public Set<EventLog> getEvents() {
        Set<String> encodedEvents = getStoredEvents();
        Set<EventLog> events = new HashSet<>();

        for (String event : encodedEvents) {
            events.add(gson.fromJson(event, EventLog.class));
        }

        return events;
    }

    @Override
    public void addEvent(EventLog event) {
        Set<String> events = getStoredEvents();
        events.add(gson.toJson(event, EventLog.class));
        saveEvents(events);
    }

    @Override
    public void removeEvent(EventLog event) {
        Set<String> events = getStoredEvents();
        // Removal matches on serialized text, so it only takes effect if the event serializes to
        // exactly the stored string.
        events.remove(gson.toJson(event, EventLog.class));
        saveEvents(events);
    }

    private Set<String> getStoredEvents() {
        Set<String> encodedEvents = prefs.getStringSet("prefs_events", null);

        if (encodedEvents == null) {
            encodedEvents = new HashSet<>();
        } else {
            // The set returned by SharedPreferences must not be modified in place
            encodedEvents = new HashSet<>(encodedEvents);
        }

        return encodedEvents;
    }

    private void saveEvents(Set<String> encodedEvents) {
        // commit() writes synchronously on the calling thread, so the change is on disk before add
        // or remove returns.
        prefs.edit()
             .putStringSet("prefs_events", encodedEvents)
             .commit();
    }

}
