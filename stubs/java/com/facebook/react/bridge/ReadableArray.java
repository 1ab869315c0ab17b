// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array that came from (or goes to) JavaScript. */
public interface ReadableArray {
    /**
     * React Native's ReadableArray also has getType and getDynamic, which this stub lacks.
     */
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableMap getMap(int index);

    ReadableArray getArray(int index);

    /** A copy with nested maps as HashMap and nested arrays as ArrayList. */
    ArrayList<Object> toArrayList();
}
