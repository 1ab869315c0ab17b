// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called. The caller of a module method supplies the Callback and gets the arguments delivered to it.
package com.facebook.react.bridge;

/** A function handed over from JavaScript; invoke delivers the arguments to it. */
public interface Callback {
    void invoke(Object... args);
}
