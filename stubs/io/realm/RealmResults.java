// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the list a query returns. It is the list of matching objects taken when the query
// ran; it does not follow later changes, except that deleteAllFromRealm empties it.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Throws IndexOutOfBoundsException when there are no results.
     */
    public E first() {
        if (objects.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return objects.get(0);
    }

    /**
     * Deletes every object of the results from the store, inside a write transaction.
     */
    public boolean deleteAllFromRealm() {
        realm.checkIfInTransaction();
        if (objects.isEmpty()) {
            return false;
        }
        Realm.deleteAll(objects);
        objects.clear();
        return true;
    }
}
