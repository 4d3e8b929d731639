package io.realm;

/**
 * Realm's generated proxy implements these accessors, one get/set pair for each persisted top track
 * field.
 */
public interface ROKTopTrackRealmProxyInterface {
    void realmSet$topTrackID(int value);
    void realmSet$trackID(int value);
    void realmSet$sort(int value);
    int realmGet$topTrackID();
    int realmGet$trackID();
    int realmGet$sort();
}
