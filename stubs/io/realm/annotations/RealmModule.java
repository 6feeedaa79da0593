// Stand-in for Realm Java's io.realm.annotations.RealmModule: names a schema (a set of model classes).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a schema module. The module named {@code X} is served by the generated mediator
 * {@code io.realm.XMediator}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
}
