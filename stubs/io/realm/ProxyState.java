// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the Realm and row a generated proxy reads and writes. Only the generated
// ROKPlaybackHistoryRealmProxy uses it, and the stand-in does not use that proxy.
package io.realm;

import io.realm.internal.Row;

public final class ProxyState<E extends RealmModel> {

    private Realm realm;
    private Row row;

    public ProxyState(Class<? extends RealmModel> clazz, E model) {
    }

    public Realm getRealm$realm() {
        return realm;
    }

    public void setRealm$realm(Realm realm) {
        this.realm = realm;
    }

    public Row getRow$realm() {
        return row;
    }

    public void setRow$realm(Row row) {
        this.row = row;
    }
}
