/*
 * Only these two kinds exist, and Method falls back to READ.
 */
package com.oblatix.ezdatasource.compiler.annotations;

/**
 * Kind of a data-source method: a READ tries the local source first, a WRITE runs the remote
 * source first and then the local one.
 */
public enum MethodType {
    READ,
    WRITE
}
