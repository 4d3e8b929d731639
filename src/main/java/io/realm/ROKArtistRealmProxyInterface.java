/*
 * Declares paired realmSet$ and realmGet$ accessors with matching Java types for twelve artist
 * fields: an int artistID, one boolean isPlaceholderImage, float score and popularity, and Strings
 * for the rest, including imageUrl, imageUrl_lfm, bioText and sortName.
 */
package io.realm;

public interface ROKArtistRealmProxyInterface {
    void realmSet$artistID(int value);
    void realmSet$name(String value);
    void realmSet$imageUrl(String value);
    void realmSet$imageUrl_lfm(String value);
    void realmSet$isPlaceholderImage(boolean value);
    void realmSet$appearsAs(String value);
    void realmSet$score(float value);
    void realmSet$bioText(String value);
    void realmSet$url(String value);
    void realmSet$popularity(float value);
    void realmSet$mbID(String value);
    void realmSet$sortName(String value);
    int realmGet$artistID();
    String realmGet$name();
    String realmGet$imageUrl();
    String realmGet$imageUrl_lfm();
    boolean realmGet$isPlaceholderImage();
    String realmGet$appearsAs();
    float realmGet$score();
    String realmGet$bioText();
    String realmGet$url();
    float realmGet$popularity();
    String realmGet$mbID();
    String realmGet$sortName();
}
