/*
 * Marks a field with the request parameter name it is sent under, and keeps that name at runtime
 * so it can be read by reflection.
 */
package com.videogo.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpParam {
    String paramName();
}
