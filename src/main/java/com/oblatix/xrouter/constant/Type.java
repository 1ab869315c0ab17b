/*
 * Codes telling putDefaultExtras how to parse a default value; any other code leaves it a String.
 */
package com.oblatix.xrouter.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How the value of a default extra (DefaultExtras) is put into the intent.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Type {
    int STRING = 0;
    int INT = 1;
    int BOOLEAN = 2;
    int LONG = 3;
    int FLOAT = 4;
    int DOUBLE = 5;
}
