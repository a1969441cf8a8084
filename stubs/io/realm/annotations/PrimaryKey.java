/*
 * Stand-in for Realm's io.realm.annotations.PrimaryKey: Realm's native library cannot load on a
 * desktop JVM. Kept at run time so the in-memory Realm finds the key field.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
