/*
 * Runtime-retained method annotation. It carries a required path plus an optional title, request
 * code, flags, green-channel switch and enter and exit animation values.
 */
package com.oblatix.xrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as a route entry.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Route {

    String path();

    String title() default "";

    int requestCode() default -1;

    int flags() default -1;

    boolean greenChannel() default false;

    int enterAnim() default -1;

    int exitAnim() default -1;

}
