// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called. Backed by an ArrayList instead of a native array.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** The WritableArray implementation. */
public class WritableNativeArray implements WritableArray {
    private final ArrayList<Object> mValues = new ArrayList<>();

    public WritableNativeArray() {
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public boolean isNull(int index) {
        return mValues.get(index) == null;
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) mValues.get(index);
    }

    @Override
    public double getDouble(int index) {
        return ((Number) mValues.get(index)).doubleValue();
    }

    @Override
    public int getInt(int index) {
        return ((Number) mValues.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    @Override
    public ReadableArray getArray(int index) {
        return (ReadableArray) mValues.get(index);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> copy = new ArrayList<>();
        for (Object value : mValues) {
            copy.add(Arguments.toPlain(value));
        }
        return copy;
    }

    @Override
    public void pushNull() {
        mValues.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        mValues.add(value);
    }

    @Override
    public void pushDouble(double value) {
        mValues.add(value);
    }

    @Override
    public void pushInt(int value) {
        mValues.add(value);
    }

    @Override
    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public void pushArray(WritableArray array) {
        // The array is kept by reference, so later pushes to it show through here; React Native's
        // WritableNativeArray accepts only native arrays and consumes them, so reusing one fails
        // there.
        mValues.add(array);
    }

    @Override
    public void pushMap(WritableMap map) {
        mValues.add(map);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadableArray && toArrayList().equals(((ReadableArray) o).toArrayList());
    }

    @Override
    public int hashCode() {
        return toArrayList().hashCode();
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
