/*
 * Lets the app swap its strings, colours and drawables for those of a separate resource apk while
 * it runs. init registers activity callbacks that put a SkinFactory on each new activity's
 * inflater and restores the stored package choice. The factory records every view with skinnable
 * attributes in mSkinViews, keyed by activity. changeSkin builds the package's Resources on a
 * worker thread, then on the main thread saves the choice and re-applies every recorded view.
 * updateSkin first downloads the package, then hands it to changeSkin; init must run before the
 * first activity is created and before any change.
 */
package com.oblatix.changeskin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatix.changeskin.attr.SkinAttr;
import com.oblatix.changeskin.attr.SkinAttrSupport;
import com.oblatix.changeskin.callback.ISkinChangedListener;
import com.oblatix.changeskin.callback.ISkinChangingCallback;
import com.oblatix.changeskin.callback.ISkinUpdatingCallback;

import com.videogo.util.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The skin: an optional resource package (an apk holding resources of the same names as the
 * app's) whose strings, colours and drawables take the place of the app's own. Installed by the
 * application before any screen inflates: every activity's inflater gets a factory that runs the
 * hook inflaters, records the views that carry skinnable attributes, so that a later change reaches
 * them, and, while a skin is in use, applies the skin to them. With no skin package chosen, the
 * app's own resources show.
 */
public class SkinManager {

    private static final String TAG = "SkinManager";
    /**
     * Preference keys under which savePluginInfo stores the loaded package's path, package name
     * and version, and from which init reads them back on the next start.
     */
    private static final String PREF_NAME = "skin_plugin_pref";
    private static final String KEY_PLUGIN_PATH = "key_plugin_path";
    private static final String KEY_PLUGIN_PKG = "key_plugin_pkg";
    private static final String KEY_PLUGIN_VERSION = "key_plugin_version";

    private static final SkinManager INSTANCE = new SkinManager();

    private Context mContext;
    /**
     * Worker threads post their results here, so callbacks, the preference save and view updates
     * run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Asked in the order they were added: the first hook that returns a view wins, and every
     * ISkinWrapper among them wraps the context in turn.
     */
    private final List<ISkinLayoutInflater> mHookInflaters = new ArrayList<>();
    /** Views inflated in each open activity that carry skinnable attributes. */
    private final Map<Activity, List<SkinView>> mSkinViews = new WeakHashMap<>();

    private Resources mPluginResources;
    /**
     * Non-null exactly while a skin package is loaded; needChangeSkin and getResourceManager
     * decide on this field alone.
     */
    private ResourceManager mPluginResourceManager;
    /**
     * Built lazily the first time getResourceManager runs without a skin, then reused.
     */
    private ResourceManager mAppResourceManager;
    private String mPluginPath;
    private String mPluginPackage;
    /**
     * Compared by updateSkin to skip downloading a version that is already in use.
     */
    private String mPluginVersion;
    /**
     * Keeps a repeated init from registering a second set of lifecycle callbacks.
     */
    private boolean mLifecycleRegistered;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    /** Adds an inflater that is asked first for each view of the app's layouts. */
    public void addHookInflater(ISkinLayoutInflater inflater) {
        // Null and an already added hook are ignored, so a hook is never asked twice for one view.
        if (inflater != null && !mHookInflaters.contains(inflater)) {
            mHookInflaters.add(inflater);
        }
    }

    /**
     * @param skinEnabled whether the skin chosen before (if any) is loaded now
     * @param debug       whether the skin steps are logged
     */
    public void init(Application application, boolean skinEnabled, boolean debug) {
        // The application context is kept rather than an activity, and prefs() and
        // getResourceManager depend on it being set.
        mContext = application.getApplicationContext();
        if (!mLifecycleRegistered) {
            application.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
            mLifecycleRegistered = true;
        }
        if (skinEnabled) {
            SharedPreferences prefs = prefs();
            String path = prefs.getString(KEY_PLUGIN_PATH, null);
            String pkg = prefs.getString(KEY_PLUGIN_PKG, null);
            String version = prefs.getString(KEY_PLUGIN_VERSION, null);
            // A stored path whose file has since been deleted is silently skipped; a null stored
            // package name is read from the archive by loadPlugin.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                try {
                    loadPlugin(path, pkg, version);
                } catch (Exception e) {
                    if (debug) {
                        Log.w(TAG, "skin package could not be loaded, the app's resources are used", e);
                    }
                    // Wipes the stored choice as well as the fields, so a broken package is not
                    // tried again on the next start.
                    clearPluginInfo();
                }
            }
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Whether a skin package is in use. */
    public boolean needChangeSkin() {
        return mPluginResourceManager != null;
    }

    /** The resources of the skin in use, or the app's own when there is none. */
    public ResourceManager getResourceManager() {
        if (mPluginResourceManager != null) {
            return mPluginResourceManager;
        }
        // Returns null when no skin is loaded and init has not run yet.
        if (mAppResourceManager == null && mContext != null) {
            mAppResourceManager = new ResourceManager(mContext.getResources(), mContext.getPackageName(), null);
        }
        return mAppResourceManager;
    }

    /**
     * The skin's Resources keeps the configuration it had at load time; forwarding each change,
     * such as rotation or locale, keeps it resolving qualifiers the same way as the app. Without a
     * skin this does nothing.
     */
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        if (mPluginResources != null) {
            mPluginResources.updateConfiguration(config, metrics);
        }
    }

    // ---- changing ----

    private void loadPlugin(String path, String pkg, String version) throws Exception {
        // changeSkin always passes null, so in that path the package name is always read from the
        // apk's manifest; a file that is not an apk is rejected here.
        if (TextUtils.isEmpty(pkg)) {
            PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(path, 0);
            if (info == null) {
                throw new IllegalArgumentException("not a resource package: " + path);
            }
            pkg = info.packageName;
        }
        // AssetManager's constructor and addAssetPath are not public API, so both are reached by
        // reflection. A returned cookie of 0 means the path could not be added.
        AssetManager assetManager = AssetManager.class.newInstance();
        Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
        Object cookie = addAssetPath.invoke(assetManager, path);
        if (cookie instanceof Integer && (Integer) cookie == 0) {
            throw new IllegalArgumentException("cannot open resource package: " + path);
        }
        Resources base = mContext.getResources();
        // Uses the app's display metrics and configuration, so densities and qualifiers resolve
        // the same way as for the app's own resources.
        Resources resources = new Resources(assetManager, base.getDisplayMetrics(), base.getConfiguration());
        // The fields change only after every step above has succeeded, so a failed load leaves the
        // previous skin in place.
        mPluginResources = resources;
        mPluginResourceManager = new ResourceManager(resources, pkg, null);
        mPluginPath = path;
        mPluginPackage = pkg;
        mPluginVersion = version;
    }

    private void savePluginInfo() {
        prefs().edit().putString(KEY_PLUGIN_PATH, mPluginPath).putString(KEY_PLUGIN_PKG, mPluginPackage)
                .putString(KEY_PLUGIN_VERSION, mPluginVersion).apply();
    }

    /**
     * Clears the whole preference file; only the three plugin keys are written to it. The context
     * check lets this run before init.
     */
    private void clearPluginInfo() {
        mPluginResources = null;
        mPluginResourceManager = null;
        mPluginPath = null;
        mPluginPackage = null;
        mPluginVersion = null;
        if (mContext != null) {
            prefs().edit().clear().apply();
        }
    }

    /** Goes back to the app's own resources. */
    public void removeAnySkin() {
        clearPluginInfo();
        // Re-runs every recorded view's attributes and listener once no skin is in use.
        notifyChanged();
    }

    /** Loads the skin package at path (off the main thread) and applies it to the open screens. */
    public void changeSkin(final String path, final String version, final ISkinChangingCallback callback) {
        // Called synchronously on the caller's thread, before the worker thread starts.
        if (callback != null) {
            callback.onChangingStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    // A missing file is reported through onChangingError rather than thrown to the
                    // caller.
                    if (path == null || !new File(path).exists()) {
                        throw new IllegalArgumentException("skin package not found: " + path);
                    }
                    // Serialises overlapping changes, so two loads cannot interleave their writes
                    // to the plugin fields.
                    synchronized (SkinManager.this) {
                        loadPlugin(path, null, version);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (callback != null) {
                                callback.onChangingError(result);
                            }
                            return;
                        }
                        // The choice is persisted only after a successful load, so a failure keeps
                        // the choice stored before.
                        savePluginInfo();
                        notifyChanged();
                        if (callback != null) {
                            callback.onChangingComplete();
                        }
                    }
                });
            }
        }, "skin-change").start();
    }

    /**
     * Downloads the skin package of the given version (unless it is the one in use), checks its
     * MD5 when one is given, and changes to it.
     */
    public void updateSkin(final String version, final String md5, final String url, final ISkinUpdatingCallback callback) {
        // For example, with version "3" loaded, updateSkin("3", ...) only reports
        // onUpdatingComplete and downloads nothing.
        if (needChangeSkin() && TextUtils.equals(version, mPluginVersion)) {
            if (callback != null) {
                callback.onUpdatingComplete();
            }
            return;
        }
        if (callback != null) {
            callback.onUpdatingStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(mContext.getFilesDir(), "skin");
                // For example, version "3" is saved as files/skin/skin_3.apk; downloading the same
                // version again overwrites that file.
                final File file = new File(dir, "skin_" + version + ".apk");
                Exception error = null;
                try {
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IllegalStateException("cannot create " + dir);
                    }
                    download(url, file);
                    // The hash comparison ignores case, and an empty md5 skips the check. A
                    // mismatching file is deleted before the error is raised.
                    if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(MD5Util.getFileMD5(file))) {
                        file.delete();
                        throw new IllegalStateException("skin package MD5 does not match");
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Exception result = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            if (callback != null) {
                                callback.onUpdatingError(result);
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onUpdatingComplete();
                        }
                        // The same callback then receives the changing events, because an
                        // ISkinUpdatingCallback is accepted where an ISkinChangingCallback is
                        // taken.
                        changeSkin(file.getAbsolutePath(), version, callback);
                    }
                });
            }
        }, "skin-update").start();
    }

    private static void download(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A connection waits up to 15 seconds to open, and each read may block for up to 30
        // seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200, such as 304 or 404, fails the download before a file is
            // written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("download failed: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Runs even when the status check throws, so the connection is always released.
            connection.disconnect();
        }
    }

    /** Applies the current resources (skin or app) to the recorded views of every open screen. */
    private void notifyChanged() {
        // Only activities that are still alive are visited: destroyed ones are removed, and the
        // weak keys let collected ones drop out.
        for (List<SkinView> views : mSkinViews.values()) {
            for (SkinView skinView : views) {
                skinView.apply();
            }
        }
    }

    // ---- inflation ----

    private static final class SkinView {
        final View view;
        final List<SkinAttr> attrs;

        SkinView(View view, List<SkinAttr> attrs) {
            this.view = view;
            this.attrs = attrs;
        }

        /**
         * Each attribute is applied first, then a view that listens is told, so it sees the new
         * values.
         */
        void apply() {
            for (SkinAttr attr : attrs) {
                attr.apply(view);
            }
            if (view instanceof ISkinChangedListener) {
                ((ISkinChangedListener) view).onSkinChanged();
            }
        }
    }

    /**
     * Tried in order for bare tag names: "TextView" resolves to android.widget.TextView, while
     * "SurfaceView" fails under android.widget. and is found under android.view.
     */
    private static final String[] VIEW_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};

    private final class SkinFactory implements LayoutInflater.Factory2 {

        private final Activity mActivity;

        SkinFactory(Activity activity) {
            mActivity = activity;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            // Returning null leaves these special tags to LayoutInflater's own handling.
            if ("fragment".equals(name) || "view".equals(name) || "include".equals(name) || "merge".equals(name)) {
                return null;
            }
            Context viewContext = context;
            for (ISkinLayoutInflater hook : mHookInflaters) {
                if (hook instanceof ISkinWrapper) {
                    viewContext = ((ISkinWrapper) hook).wrapContext(viewContext, parent, attrs);
                }
            }
            View view = null;
            for (ISkinLayoutInflater hook : mHookInflaters) {
                view = hook.createView(viewContext, name, attrs);
                if (view != null) {
                    break;
                }
            }
            // Parsed with the original context, not the wrapped one.
            List<SkinAttr> skinAttrs = SkinAttrSupport.getSkinAttrs(attrs, context);
            // The factory builds a view itself only when it carries skin attributes; any other
            // view returns null and is left to the default inflater.
            if (view == null && !skinAttrs.isEmpty()) {
                view = createViewByName(viewContext, name, attrs);
            }
            if (view == null) {
                return null;
            }
            // A listening view with no attributes is recorded with an empty list, so it still
            // receives onSkinChanged on later changes.
            if (!skinAttrs.isEmpty() || view instanceof ISkinChangedListener) {
                SkinView skinView = new SkinView(view, skinAttrs);
                List<SkinView> views = mSkinViews.get(mActivity);
                if (views == null) {
                    views = new ArrayList<>();
                    mSkinViews.put(mActivity, views);
                }
                views.add(skinView);
                // Views inflated while a skin is active get it at once, so screens opened after a
                // change match; the listener is not called here.
                if (needChangeSkin()) {
                    for (SkinAttr attr : skinAttrs) {
                        attr.apply(view);
                    }
                }
            }
            return view;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // The form without a parent delegates with a null parent, so both inflater paths take
            // the same route.
            return onCreateView(null, name, context, attrs);
        }

        private View createViewByName(Context context, String name, AttributeSet attrs) {
            // The clone makes createView build the view against the given, possibly wrapped,
            // context.
            LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
            try {
                // A dotted name is a fully qualified class, such as a custom view, and is created
                // without a prefix.
                if (name.indexOf('.') >= 0) {
                    return inflater.createView(name, null, attrs);
                }
                for (String prefix : VIEW_PREFIXES) {
                    try {
                        return inflater.createView(name, prefix, attrs);
                    } catch (ClassNotFoundException ignore) {
                        // next prefix
                    }
                }
            } catch (ClassNotFoundException | InflateException e) {
                // A failure is logged and null returned, so the default inflater tries the tag
                // instead.
                Log.w(TAG, "cannot create " + name, e);
            }
            return null;
        }
    }

    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // An inflater accepts a factory only once, so an inflater that already has one is left
            // alone and its views are never recorded.
            if (inflater.getFactory() == null) {
                LayoutInflaterCompat.setFactory2(inflater, new SkinFactory(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
            // Drops the activity's views, so later changes no longer reach its views.
            mSkinViews.remove(activity);
        }
    }
}
