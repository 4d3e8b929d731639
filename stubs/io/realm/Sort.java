// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the sort order of RealmQuery.findAllSorted.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
