package io.realm;

/**
 * Realm's generated proxy implements these accessors, one get/set pair for each persisted radio
 * field.
 */
public interface ROKRadioRealmProxyInterface {
    void realmSet$radioID(String value);
    void realmSet$seedArtistID(int value);
    void realmSet$seedName(String value);
    void realmSet$radioType(String value);
    void realmSet$dateUpdated(String value);
    String realmGet$radioID();
    int realmGet$seedArtistID();
    String realmGet$seedName();
    String realmGet$radioType();
    String realmGet$dateUpdated();
}
