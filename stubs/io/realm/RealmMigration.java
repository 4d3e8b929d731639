// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the migration callback of RealmConfiguration. The in-memory store is created fresh
// at the configured schema version, so it never calls migrate().
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
