package io.realm;

/**
 * Realm's generated proxy implements these accessors, one get/set pair for each persisted search history
 * field.
 */
public interface ROKSearchHistoryRealmProxyInterface {
    void realmSet$searchTerm(String value);
    void realmSet$searchCount(int value);
    void realmSet$dateUpdated(String value);
    String realmGet$searchTerm();
    int realmGet$searchCount();
    String realmGet$dateUpdated();
}
