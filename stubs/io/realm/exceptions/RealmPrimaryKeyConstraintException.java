// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): thrown when a primary key value is already stored.
package io.realm.exceptions;

public final class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
