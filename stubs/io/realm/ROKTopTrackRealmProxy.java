// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the proxy class Realm generates for ROKTopTrack, reduced to its name. The store
// makes its ROKTopTrack objects as this class, so a stored object's getClass().getSimpleName() is
// "ROKTopTrackRealmProxy", the name RealmDriver.generateNextID checks.
package io.realm;

import com.garritro.models.ROKTopTrack;

public class ROKTopTrackRealmProxy extends ROKTopTrack {
}
