// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react.bridge;

/**
 * A Promise that delivers to the caller's two callbacks: resolve(value) invokes the resolve callback with the
 * value, reject invokes the reject callback with a map {code, message}. Only the first answer is delivered.
 */
public class PromiseImpl implements Promise {
    private static final String DEFAULT_ERROR = "EUNSPECIFIED";

    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
        mResolve = null;
        mReject = null;
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, throwable != null ? throwable.getMessage() : null, throwable);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        if (mReject != null) {
            // The error map holds only code and message; React Native's PromiseImpl also adds
            // userInfo and the native stack, and fills a missing message from the throwable.
            WritableMap error = new WritableNativeMap();
            error.putString("code", code != null ? code : DEFAULT_ERROR);
            error.putString("message", message);
            mReject.invoke(error);
        }
        mResolve = null;
        mReject = null;
    }
}
