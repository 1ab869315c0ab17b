// Stand-in for React Native (the JS host of the hybrid screens), so the app's own bridge modules compile and run
// when called. No JavaScript runs: a call on a JavaScriptModule from getJSModule goes to the listeners added with
// addJSModuleCallListener, in the order they were added.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The context of one React instance: its native modules, its JS modules, and the activity it shows in. */
public class ReactContext extends ContextWrapper {

    /** Gets each call that native code makes on a JavaScriptModule of this context. */
    public interface JSModuleCallListener {
        void onJSModuleCall(Class<? extends JavaScriptModule> jsModule, String method, Object[] args);
    }

    private final CopyOnWriteArrayList<JSModuleCallListener> mJSModuleCallListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<Class<?>, Object> mJSModules = new HashMap<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** The object that stands for the JavaScript module: each of its calls goes to the JS module call listeners. */
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object module = mJSModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getDeclaringClass() == Object.class) {
                                switch (method.getName()) {
                                    case "equals":
                                        return proxy == args[0];
                                    case "hashCode":
                                        return System.identityHashCode(proxy);
                                    default:
                                        return jsInterface.getName();
                                }
                            }
                            Object[] callArgs = args != null ? args : new Object[0];
                            for (JSModuleCallListener listener : mJSModuleCallListeners) {
                                listener.onJSModuleCall(jsInterface, method.getName(), callArgs);
                            }
                            return null;
                        }
                    });
            mJSModules.put(jsInterface, module);
        }
        return jsInterface.cast(module);
    }

    public void addJSModuleCallListener(JSModuleCallListener listener) {
        mJSModuleCallListeners.add(listener);
    }

    public void removeJSModuleCallListener(JSModuleCallListener listener) {
        mJSModuleCallListeners.remove(listener);
    }

    /** Registers a native module of this instance (done by ReactInstanceManager from the packages). */
    public synchronized void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getClass(), module);
    }

    /** The registered module of the given class (or a subclass of it), or null. */
    public synchronized <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : mNativeModules.values()) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    /** The registered module that JavaScript knows by this name, or null. */
    public synchronized NativeModule getNativeModule(String name) {
        for (NativeModule module : mNativeModules.values()) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        return null;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    /**
     * Only the activity is recorded; React Native's ReactContext also tells its
     * LifecycleEventListeners of the resume, and this stub has no such listeners.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    /**
     * Empty here, and the current activity is kept; React Native's ReactContext notifies its
     * LifecycleEventListeners of the pause.
     */
    public void onHostPause() {
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : mActivityEventListeners) {
            listener.onNewIntent(intent);
        }
    }
}
