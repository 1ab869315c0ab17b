/*
 * A runtime-visible marker for classes and fields. Its optional serializedName gives the key a
 * field is written under, and reflection can read it.
 */
package com.videogo.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Serializable {
    String  serializedName() default "";
}
