// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the proxy class Realm generates for ROKNewAlbum, reduced to its name. The store
// makes its ROKNewAlbum objects as this class, so a stored object's getClass().getSimpleName() is
// "ROKNewAlbumRealmProxy", the name RealmDriver.generateNextID checks.
package io.realm;

import com.garritro.models.ROKNewAlbum;

public class ROKNewAlbumRealmProxy extends ROKNewAlbum {
}
