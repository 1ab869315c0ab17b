package com.oblatix.play.base.interceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 过滤器注解类 ；
 * 用于标注播放页面方法，判断其是否需要过滤器判断状态 ；
 * 如果需要，则将该注解标注该方法上就行 ；
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface OperationCheck {
}
