// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map that came from (or goes to) JavaScript: string keys, values null, Boolean, Number, String, map or array. */
public interface ReadableMap {
    /**
     * Unlike React Native's ReadableMap, this stub has no getType or keySetIterator.
     */
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    /** A copy with nested maps as HashMap and nested arrays as ArrayList. */
    HashMap<String, Object> toHashMap();
}
