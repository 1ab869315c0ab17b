/*
 * Maps route paths to classes and starts those routes through generated navigator proxies. init
 * loads the ARouter tables into mRoutes and tracks the latest live activity. create wraps a
 * navigator interface in a cached proxy. Each call then goes through route, which either starts an
 * activity built from the method's annotations and arguments or returns a cached service. init
 * must run before the first navigation, and scheme and authority must both be set for intents to
 * carry a data URI.
 */
package com.oblatix.xrouter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.oblatix.xrouter.annotation.DefaultExtras;
import com.oblatix.xrouter.annotation.Extra;
import com.oblatix.xrouter.annotation.Extras;
import com.oblatix.xrouter.annotation.Route;
import com.oblatix.xrouter.constant.Type;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's router. A navigator interface declares one method per route: its {@link Route} gives
 * the path (and flags, request code, animations), its {@link Extra} parameters the extras.
 * {@code XRouter.getRouter().create(XNavigator.class)} returns an object whose methods start the
 * activity of that path with those extras, or, for a method that returns a value, give the
 * service (an ARouter IProvider) of that path.
 * <p>
 * The classes behind the paths come from the ARouter tables that ARouter's annotation processor
 * makes from the {@code @Route} of the activities and services
 * (com.alibaba.android.arouter.routes.ARouter$$Root$$app).
 */
public final class XRouter {

    private static final String TAG = "XRouter";

    /** The class ARouter's annotation processor writes for the app module. */
    private static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$app";

    /**
     * Built eagerly, so getRouter never returns null, but the instance is useless until init
     * attaches an Application.
     */
    private static final XRouter ROUTER = new XRouter();

    /**
     * Static and kept apart from init. A data URI is added only when both this and sAuthority are
     * non-null.
     */
    private static String sScheme;
    private static String sAuthority;

    /**
     * Set by init. currentContext falls back to it and throws while it is still null.
     */
    private Application mApplication;
    /**
     * Weak, so the router never keeps a destroyed activity alive. It is cleared only when the very
     * activity it holds is destroyed.
     */
    private WeakReference<Activity> mTopActivity;
    /**
     * Path to destination class, filled once from the ARouter tables. It stays empty when they are
     * missing or fail to load.
     */
    private final Map<String, Class<?>> mRoutes = new HashMap<>();
    /**
     * One service instance per destination class, created and initialised on first use, then
     * reused.
     */
    private final Map<Class<?>, IProvider> mProviders = new HashMap<>();
    /**
     * One proxy per navigator interface, so repeated create calls return the same object.
     */
    private final Map<Class<?>, Object> mNavigators = new HashMap<>();

    private XRouter() {
    }

    public static XRouter getRouter() {
        return ROUTER;
    }

    /** Scheme of the route URIs (the data of the intents the router starts). */
    public static void setScheme(String scheme) {
        sScheme = scheme;
    }

    /** Authority of the route URIs. */
    public static void setAuthority(String authority) {
        sAuthority = authority;
    }

    /**
     * Each call loads the tables again and registers another set of lifecycle callbacks.
     */
    public static void init(Application application) {
        ROUTER.attach(application);
    }

    private void attach(Application application) {
        mApplication = application;
        loadRouteTables();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both created and resumed set the reference, so an activity being created is
                // already the context for routes it starts in onCreate.
                mTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check keeps a newer activity: when an older one is destroyed after
                // another was resumed, the reference stays.
                if (mTopActivity != null && mTopActivity.get() == activity) {
                    mTopActivity = null;
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadRouteTables() {
        try {
            // The root class lists the route groups. Each group class then puts one RouteMeta per
            // path into metas.
            Class<?> rootClass = Class.forName(ROUTE_ROOT);
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) rootClass.newInstance()).loadInto(groups);
            Map<String, RouteMeta> metas = new HashMap<>();
            for (Class<? extends IRouteGroup> group : groups.values()) {
                // On a duplicate path across groups, the group loaded later wins.
                group.newInstance().loadInto(metas);
            }
            // Runs only after every group loaded, so any failure above leaves mRoutes untouched
            // rather than half filled. Only the destination class of each RouteMeta is kept.
            for (Map.Entry<String, RouteMeta> entry : metas.entrySet()) {
                mRoutes.put(entry.getKey(), entry.getValue().getDestination());
            }
        } catch (ClassNotFoundException e) {
            // Without the generated root class nothing is routable, and every navigator call logs
            // and returns null or false.
            Log.w(TAG, "no ARouter route tables");
        } catch (Exception e) {
            Log.e(TAG, "cannot read the ARouter route tables", e);
        }
    }

    /** The class behind the path, or null. */
    public Class<?> findRoute(String path) {
        return mRoutes.get(path);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T create(final Class<T> navigator) {
        // Synchronized, so two threads asking for the same interface get one shared proxy.
        Object proxy = mNavigators.get(navigator);
        if (proxy == null) {
            proxy = Proxy.newProxyInstance(navigator.getClassLoader(), new Class<?>[]{navigator}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Object methods such as toString, equals and hashCode run on the handler
                    // itself instead of being routed, so they need no @Route.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    return route(method, args);
                }
            });
            mNavigators.put(navigator, proxy);
        }
        return (T) proxy;
    }

    /**
     * The result depends on the method's return type. void or boolean starts an activity and gives
     * null or TRUE; any other type returns the IProvider of the path.
     */
    private Object route(Method method, Object[] args) {
        Route route = method.getAnnotation(Route.class);
        if (route == null) {
            throw new IllegalArgumentException(method + " has no @Route");
        }
        Class<?> destination = findRoute(route.path());
        // An unknown path does not throw: boolean methods get false and all others get null.
        if (destination == null) {
            Log.e(TAG, "no class for path " + route.path());
            if (method.getReturnType() == boolean.class) {
                return false;
            }
            return null;
        }
        Class<?> returnType = method.getReturnType();
        // The return type is not compared with the destination class. A class that is not an
        // IProvider fails in provider with an IllegalStateException.
        if (returnType != void.class && returnType != boolean.class) {
            return provider(destination);
        }

        Context context = currentContext();
        Intent intent = new Intent(context, destination);
        if (sScheme != null && sAuthority != null) {
            intent.setData(new Uri.Builder().scheme(sScheme).authority(sAuthority).path(route.path()).build());
        }
        // Defaults go in first, so an @Extra argument under the same key overwrites the default.
        putDefaultExtras(intent, method.getAnnotation(DefaultExtras.class));
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // args is null for a method without parameters. Parameters without @Extra or @Extras are
        // ignored.
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Extra) {
                    putExtra(intent, ((Extra) annotation).value(), args[i]);
                } else if (annotation instanceof Extras && args[i] instanceof Bundle) {
                    // An @Extras parameter only counts when its argument is a Bundle, whose
                    // entries are merged in as they are.
                    intent.putExtras((Bundle) args[i]);
                }
            }
        }
        // -1 means keep the intent's flags. setFlags replaces them, which is why NEW_TASK is added
        // only afterwards and is never wiped.
        if (route.flags() != -1) {
            intent.setFlags(route.flags());
        }
        // Starting from the Application context needs NEW_TASK, because there is no calling task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A request code is honoured only with an activity context. From the Application the
        // activity starts normally and no result comes back.
        if (route.requestCode() >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, route.requestCode());
        } else {
            context.startActivity(intent);
        }
        // Both animations must be set; a single one is ignored.
        if (context instanceof Activity && route.enterAnim() != -1 && route.exitAnim() != -1) {
            ((Activity) context).overridePendingTransition(route.enterAnim(), route.exitAnim());
        }
        return returnType == boolean.class ? Boolean.TRUE : null;
    }

    /**
     * Prefers the tracked activity unless it is gone or finishing, and otherwise falls back to the
     * Application.
     */
    private Context currentContext() {
        Activity activity = mTopActivity == null ? null : mTopActivity.get();
        if (activity != null && !activity.isFinishing()) {
            return activity;
        }
        if (mApplication == null) {
            throw new IllegalStateException("XRouter.init has not been called");
        }
        return mApplication;
    }

    /**
     * Synchronized, so one destination never gets two instances. The cast sits inside the try, so
     * a non-IProvider class also ends up as an IllegalStateException.
     */
    private synchronized IProvider provider(Class<?> destination) {
        IProvider provider = mProviders.get(destination);
        if (provider == null) {
            try {
                provider = (IProvider) destination.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create the service " + destination.getName(), e);
            }
            provider.init(mApplication);
            mProviders.put(destination, provider);
        }
        return provider;
    }

    /**
     * keys, values and types are read as parallel arrays up to the shorter of keys and values. A
     * missing type means String. For example, keys {a,b}, values {1,true} and types {INT} put int
     * 1 under a and the String "true" under b. A value that does not parse throws out of the
     * navigator call.
     */
    private static void putDefaultExtras(Intent intent, DefaultExtras defaults) {
        if (defaults == null) {
            return;
        }
        String[] keys = defaults.key();
        String[] values = defaults.value();
        int[] types = defaults.type();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            int type = i < types.length ? types[i] : Type.STRING;
            String value = values[i];
            switch (type) {
                case Type.INT:
                    intent.putExtra(keys[i], Integer.parseInt(value));
                    break;
                case Type.BOOLEAN:
                    intent.putExtra(keys[i], Boolean.parseBoolean(value));
                    break;
                case Type.LONG:
                    intent.putExtra(keys[i], Long.parseLong(value));
                    break;
                case Type.FLOAT:
                    intent.putExtra(keys[i], Float.parseFloat(value));
                    break;
                case Type.DOUBLE:
                    intent.putExtra(keys[i], Double.parseDouble(value));
                    break;
                default:
                    intent.putExtra(keys[i], value);
                    break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void putExtra(Intent intent, String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof Short) {
            intent.putExtra(key, (Short) value);
        } else if (value instanceof Byte) {
            intent.putExtra(key, (Byte) value);
        } else if (value instanceof Character) {
            intent.putExtra(key, (Character) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else if (value instanceof int[]) {
            intent.putExtra(key, (int[]) value);
        } else if (value instanceof ArrayList) {
            ArrayList<?> list = (ArrayList<?>) value;
            // The list kind is judged by its first element only. An empty list, or one of other
            // elements, goes in as a Serializable.
            if (!list.isEmpty() && list.get(0) instanceof String) {
                intent.putStringArrayListExtra(key, (ArrayList<String>) list);
            } else if (!list.isEmpty() && list.get(0) instanceof Parcelable) {
                intent.putParcelableArrayListExtra(key, (ArrayList<Parcelable>) list);
            } else {
                intent.putExtra(key, list);
            }
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        } else {
            // Reached only by values that fit none of the branches above, Serializable included.
            throw new IllegalArgumentException("extra " + key + " of unsupported type " + value.getClass());
        }
    }
}
