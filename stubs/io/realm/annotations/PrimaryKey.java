// Stand-in for Realm (realm-android 1.x is not served and its native library can't load on a
// desktop JVM): the @PrimaryKey annotation, kept at run time so the in-memory store finds the key
// field.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
