package io.realm;

/**
 * Realm's generated proxy implements these accessors, one get/set pair for each persisted playlist track
 * field.
 */
public interface ROKPlaylistTrackRealmProxyInterface {
    void realmSet$playlistTrackID(String value);
    void realmSet$playlistID(String value);
    void realmSet$trackID(int value);
    void realmSet$sort(int value);
    void realmSet$dateAdded(String value);
    String realmGet$playlistTrackID();
    String realmGet$playlistID();
    int realmGet$trackID();
    int realmGet$sort();
    String realmGet$dateAdded();
}
