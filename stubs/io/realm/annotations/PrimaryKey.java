// Stand-in for Realm Java's io.realm.annotations.PrimaryKey: marks the primary-key field of a model.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field is the model's primary key (the generated proxies encode it in their schema). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
