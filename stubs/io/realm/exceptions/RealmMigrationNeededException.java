// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the exception the generated proxy throws when a stored table does not match its
// class.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String msg) {
        super(msg);
    }
}
