// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the interface of every model; RealmObject implements it.
package io.realm;

public interface RealmModel {
}
