// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
package com.facebook.react;

import android.app.Application;

import java.util.List;

import javax.annotation.Nullable;

/** Holds the one ReactInstanceManager of an app, made on first use from the packages and bundle the subclass names. */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public synchronized boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    protected ReactInstanceManager createReactInstanceManager() {
        // Developer support is never passed on here, unlike React Native, whose host builds the
        // manager with getUseDeveloperSupport().
        return new ReactInstanceManager(mApplication, getPackages(), getJSBundleFile(), getJSMainModuleName());
    }

    protected final Application getApplication() {
        return mApplication;
    }

    /** The main module's name, used when the bundle comes from a packager. */
    protected String getJSMainModuleName() {
        return "index.android";
    }

    /** Path of the JS bundle to load, or null for the default asset. */
    @Nullable
    protected String getJSBundleFile() {
        return null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
