// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called. Backed by a LinkedHashMap instead of a native map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The WritableMap implementation: values are kept in insertion order. */
public class WritableNativeMap implements WritableMap {
    private final LinkedHashMap<String, Object> mValues = new LinkedHashMap<>();

    public WritableNativeMap() {
    }

    private Object value(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mValues.get(name);
    }

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return value(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        // A value of another type, or a null value, fails here with ClassCastException or
        // NullPointerException, unlike React Native, which throws UnexpectedNativeTypeException
        // from these getters.
        return (Boolean) value(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) value(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            copy.put(entry.getKey(), Arguments.toPlain(entry.getValue()));
        }
        return copy;
    }

    @Override
    public void putNull(String key) {
        mValues.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        // Any WritableMap is kept here by reference, unlike React Native, which accepts only a
        // WritableNativeMap or null.
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        mValues.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        for (Map.Entry<String, Object> entry : source.toHashMap().entrySet()) {
            mValues.put(entry.getKey(), Arguments.fromPlain(entry.getValue()));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadableMap && toHashMap().equals(((ReadableMap) o).toHashMap());
    }

    @Override
    public int hashCode() {
        return toHashMap().hashCode();
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
