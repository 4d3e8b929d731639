// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the column types the generated proxy names.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    BOOLEAN,
    STRING
}
