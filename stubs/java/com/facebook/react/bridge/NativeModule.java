// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react.bridge;

/** A Java module that JavaScript reaches by its name. */
public interface NativeModule {
    /**
     * React Native's NativeModule also declares lifecycle methods such as initialize; this stub
     * declares only getName.
     */
    String getName();
}
