// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): one class of a RealmSchema. It records field names only; the in-memory store takes
// its fields from the model classes themselves.
package io.realm;

import java.util.HashSet;
import java.util.Set;

public class RealmObjectSchema {

    private final Set<String> fieldNames = new HashSet<String>();

    RealmObjectSchema() {
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fieldNames.add(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        fieldNames.remove(fieldName);
        return this;
    }

    public boolean hasField(String fieldName) {
        return fieldNames.contains(fieldName);
    }
}
