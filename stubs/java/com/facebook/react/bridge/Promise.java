// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called. PromiseImpl delivers the result to the caller's callbacks.
package com.facebook.react.bridge;

/** The answer channel of an asynchronous module method: exactly one of resolve or reject is meant to run. */
public interface Promise {
    /**
     * React Native's Promise also has overloads such as reject(Throwable), which this stub lacks.
     */
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, String message, Throwable throwable);
}
