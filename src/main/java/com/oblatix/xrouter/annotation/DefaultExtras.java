package com.oblatix.xrouter.annotation;

import com.oblatix.xrouter.constant.Type;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Default key value pairs for startActivity, used together with {@link Route}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DefaultExtras {

    /**
     * Keys and values come as separate arrays; type defaults to a single entry, 0.
     */
    String[] key();
    String[] value();
    @Type int[] type() default {0};
}
