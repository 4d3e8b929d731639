// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the Realm a migration receives; it only hands out its schema. The in-memory store
// never migrates, so nothing creates one but a caller that wants to run a migration by hand.
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() {
        return schema;
    }
}
