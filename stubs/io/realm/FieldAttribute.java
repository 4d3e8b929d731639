// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the field attribute the migration passes to RealmObjectSchema.addField.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
