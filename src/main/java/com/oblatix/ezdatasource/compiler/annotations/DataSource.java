/*
 * Type annotation kept at runtime that names the local and remote classes. Void.class is the
 * default when a side is not given.
 */
package com.oblatix.ezdatasource.compiler.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Pairs a data-source interface with its local and remote implementations.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataSource {
    /**
     * Void.class is the default, used when no local class is given.
     */
    Class<?> local() default Void.class;

    Class<?> remote() default Void.class;
}
