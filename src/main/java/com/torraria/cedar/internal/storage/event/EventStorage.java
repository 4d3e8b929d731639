package com.torraria.cedar.internal.storage.event;

import com.torraria.cedar.internal.logging.log.EventLog;

import java.util.Set;

/**
 * Keeps play events that could not be sent, until a later send succeeds.
 */
public interface EventStorage {

    Set<EventLog> getEvents();
    void addEvent(EventLog event);
    void removeEvent(EventLog event);

}
