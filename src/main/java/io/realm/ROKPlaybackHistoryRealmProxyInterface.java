/*
 * Declares the accessors through which Realm reads and writes one playback history row: its ID,
 * track and format numbers, start and finish dates, time played, play mode and a logged flag.
 */
package io.realm;

/**
 * Realm's generated proxy implements these accessors, one get/set pair for each persisted playback
 * history field.
 */
public interface ROKPlaybackHistoryRealmProxyInterface {
    void realmSet$playbackHistoryID(String value);
    void realmSet$trackID(int value);
    void realmSet$formatId(int value);
    void realmSet$dateFinishedPlayback(String value);
    void realmSet$dateStartedPlayback(String value);
    void realmSet$totalTimePlayed(String value);
    void realmSet$playMode(String value);
    /**
     * The flag is a boxed Boolean, unlike the primitive ints, so it can hold null.
     */
    void realmSet$isLogged(Boolean value);
    String realmGet$playbackHistoryID();
    int realmGet$trackID();
    int realmGet$formatId();
    String realmGet$dateFinishedPlayback();
    String realmGet$dateStartedPlayback();
    String realmGet$totalTimePlayed();
    String realmGet$playMode();
    Boolean realmGet$isLogged();
}
