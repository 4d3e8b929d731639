// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the schema a migration edits, recorded by class name (get returns null for a class
// it does not hold, as Realm's does). getColumnInfo serves only the generated proxy, which the
// stand-in does not use.
package io.realm;

import io.realm.internal.ColumnInfo;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<String, RealmObjectSchema>();

    RealmSchema() {
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    public RealmObjectSchema create(String className) {
        RealmObjectSchema objectSchema = new RealmObjectSchema();
        classes.put(className, objectSchema);
        return objectSchema;
    }

    public void remove(String className) {
        classes.remove(className);
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        throw new UnsupportedOperationException("The Realm stand-in stores objects, not tables: no column info for " + clazz.getSimpleName());
    }
}
