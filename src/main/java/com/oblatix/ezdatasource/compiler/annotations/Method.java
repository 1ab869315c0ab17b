/*
 * Method annotation kept at runtime whose single value picks READ or WRITE; an annotation written
 * without a value counts as READ.
 */
package com.oblatix.ezdatasource.compiler.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a data-source interface and says how the repository runs it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Method {
    MethodType value() default MethodType.READ;
}
