/*
 * Defines skip storage: insert one skip, find those for a given user and station, and delete a
 * given list.
 */
package com.torraria.cedar.internal.storage.skip;

import com.torraria.cedar.station.internal.data.Skip;

import java.util.List;

public interface SkipStorage {

    void insertSkip(Skip skip);
    List<Skip> findSkips(String userId, String stationId);
    void deleteSkips(List<Skip> skips);
    
}
