/*
 * Stand-in for the Shumei SDK's report-key annotation (com.ishumei.collect.FieldKey), which no
 * registry serves: the key under which a field is reported.
 */
package com.ishumei.collect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldKey {
    String value();
}
