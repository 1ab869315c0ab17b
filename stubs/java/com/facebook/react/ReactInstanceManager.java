// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called.
// There is no JavaScript engine: making the context (on the main looper, after createReactContextInBackground returns)
// registers the packages' native modules, and what would run in JavaScript (AppRegistry, event emitters) goes to the
// context's JS module call listeners.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Owns one React instance: its context, the root views shown on it, and the host activity's lifecycle. */
public class ReactInstanceManager {
    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSBundleFile;
    private final String mJSMainModulePath;
    private final List<ReactRootView> mAttachedRootViews = new ArrayList<>();
    private volatile ReactContext mCurrentReactContext;
    private WeakReference<Activity> mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private int mRootViewCount;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCreateReactContext = new Runnable() {
        @Override
        public void run() {
            if (mCurrentReactContext == null) {
                createReactContext();
            }
        }
    };

    public ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsBundleFile,
                                String jsMainModulePath) {
        mApplicationContext = applicationContext;
        mPackages = packages != null ? new ArrayList<>(packages) : new ArrayList<ReactPackage>();
        mJSBundleFile = jsBundleFile;
        mJSMainModulePath = jsMainModulePath;
    }

    /** The context, or null until the main looper has made it after createReactContextInBackground. */
    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /**
     * Whether the context is made or its making is queued on the main looper (a looper that drops its queue, as a
     * test host does between tests, leaves it to be queued again by the next createReactContextInBackground).
     */
    public synchronized boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null || mMainHandler.hasCallbacks(mCreateReactContext);
    }

    public String getJSBundleFile() {
        return mJSBundleFile;
    }

    public String getJSMainModulePath() {
        return mJSMainModulePath;
    }

    /**
     * Makes the React context once, on the main looper after this call returns (as the real host does once its JS
     * has loaded), so that whatever the caller sets up right after the call is there when the native modules are
     * made: a ReactApplicationContext holding every package's native modules. Root views already attached are then
     * run.
     */
    public synchronized void createReactContextInBackground() {
        if (hasStartedCreatingInitialContext()) {
            return;
        }
        mMainHandler.post(mCreateReactContext);
    }

    private void createReactContext() {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        for (ReactPackage reactPackage : mPackages) {
            List<NativeModule> modules = reactPackage.createNativeModules(reactContext);
            if (modules != null) {
                for (NativeModule module : modules) {
                    reactContext.addNativeModule(module);
                }
            }
        }
        Activity activity = getCurrentActivity();
        // The new context is resumed whenever an activity is held, even one paused since; React
        // Native resumes it only when its host is in the resumed state.
        if (activity != null) {
            reactContext.onHostResume(activity);
        }
        mCurrentReactContext = reactContext;
        List<ReactRootView> rootViews;
        synchronized (mAttachedRootViews) {
            rootViews = new ArrayList<>(mAttachedRootViews);
        }
        for (ReactRootView rootView : rootViews) {
            runApplication(rootView);
        }
    }

    private Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        onHostResume(activity);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        mDefaultBackButtonImpl = null;
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onHostPause();
        }
    }

    /** Pauses only when the given activity is the current one. */
    public void onHostPause(Activity activity) {
        // Another activity is ignored here; React Native asserts that the activity is the current
        // one and fails otherwise.
        if (activity == getCurrentActivity()) {
            onHostPause();
        }
    }

    public void onHostDestroy() {
        mDefaultBackButtonImpl = null;
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    /** Destroys only when the given activity is the current one. */
    public void onHostDestroy(Activity activity) {
        if (activity == getCurrentActivity()) {
            onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        ReactContext reactContext = mCurrentReactContext;
        Activity activity = getCurrentActivity();
        if (reactContext != null && activity != null) {
            reactContext.onNewIntent(activity, intent);
        }
    }

    /**
     * Tells JavaScript of the back press ("hardwareBackPress"); no JS handler can take it here, so the host
     * activity's default back handling runs.
     */
    public void onBackPressed() {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    void attachRootView(ReactRootView rootView) {
        synchronized (mAttachedRootViews) {
            if (mAttachedRootViews.contains(rootView)) {
                return;
            }
            mAttachedRootViews.add(rootView);
            // The first root view attached to this manager gets tag 11 and the next 21; React
            // Native hands out root tags process-wide rather than per manager.
            rootView.setRootViewTag(++mRootViewCount * 10 + 1);
        }
        if (mCurrentReactContext != null) {
            runApplication(rootView);
        }
    }

    void detachRootView(ReactRootView rootView) {
        boolean removed;
        synchronized (mAttachedRootViews) {
            removed = mAttachedRootViews.remove(rootView);
        }
        ReactContext reactContext = mCurrentReactContext;
        if (removed && reactContext != null) {
            reactContext.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
        }
    }

    /** Asks JavaScript to render the root view's component with its current properties. */
    void runApplication(ReactRootView rootView) {
        ReactContext reactContext = mCurrentReactContext;
        if (reactContext == null) {
            return;
        }
        synchronized (mAttachedRootViews) {
            if (!mAttachedRootViews.contains(rootView)) {
                return;
            }
        }
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", rootView.getRootViewTag());
        Bundle appProperties = rootView.getAppProperties();
        if (appProperties != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(appProperties));
        }
        reactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParams);
    }
}
