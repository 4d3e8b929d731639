// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the base class of the models. The in-memory store hands out the stored object
// itself, so an object is managed while it is stored.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * True while the object is stored; set and cleared by Realm. Transient, so Gson leaves it
     * out, and a copy made by Java serialization comes back unmanaged.
     */
    transient boolean managed;

    /**
     * Removes this object from the store, inside a write transaction of this thread's Realm.
     * Throws IllegalArgumentException for an object that is not stored.
     */
    public final void deleteFromRealm() {
        Realm.deleteFromRealm(this);
    }

    /**
     * False for an object that is not stored (never stored, or deleted), as in Realm 1.x.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        return object instanceof RealmObject && ((RealmObject) object).managed;
    }
}
