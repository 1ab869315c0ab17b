/*
 * Two-value tag that comes with each result given to AsyncListener.onResult.
 */
package com.oblatix.ezdatasource;

/**
 * Where a result delivered to an {@link AsyncListener} came from.
 */
public enum From {
    LOCAL,
    REMOTE
}
