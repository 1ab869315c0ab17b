/*
 * Declares an empty public class with no fields or methods beyond the implicit default
 * constructor.
 */
package com.videogo.constant;

public class CoustomConfig {
}
