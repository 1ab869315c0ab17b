/*
 * Tests collections for emptiness with null counted as empty, so callers need no separate null
 * check.
 */
package com.videogo.util;

import java.util.Collection;

/**
 * Null-safe emptiness tests of collections.
 */
public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
