/*
 * Holds app-wide settings as typed, lazily loaded values, stored as JSON strings in one private
 * SharedPreferences file. Each constant pairs a preference key with a reflective Type and a
 * default. get() loads the stored JSON on first use and caches it; set() updates the cache and
 * writes through at once. Both are synchronized per variable, and without a LocalInfo instance
 * values live only in memory while get() keeps retrying the load.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.util.bean.CloudExpireProInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A typed global value with a default, kept as JSON in the app's settings so that it outlasts the
 * process.
 */
public class GlobalVariable<T> {
    private static final String PREFERENCES_NAME = "global_variable";
    /**
     * Gson instances are thread-safe, so every variable shares this one.
     */
    private static final Gson GSON = new Gson();

    /**
     * A TypeToken keeps the generic arguments, so Gson rebuilds a HashMap of CloudExpireProInfo
     * values instead of maps of raw JSON objects.
     */
    public static final GlobalVariable<HashMap<String, CloudExpireProInfo>> CLOUD_EXPIRE_DATA =
            new GlobalVariable<HashMap<String, CloudExpireProInfo>>("cloud_expire_data",
                    new TypeToken<HashMap<String, CloudExpireProInfo>>() {}.getType(), new HashMap<String, CloudExpireProInfo>());
    public static final GlobalVariable<String> DCLOG_URL = new GlobalVariable<String>("dclog_url", String.class, "");
    public static final GlobalVariable<Boolean> FEC_HINT_FLAG = new GlobalVariable<Boolean>("fec_hint_flag", Boolean.class, false);
    public static final GlobalVariable<Map<String, String>> FEC_PLAY_MODE = new GlobalVariable<Map<String, String>>(
            "fec_play_mode", new TypeToken<Map<String, String>>() {}.getType(), new HashMap<String, String>());
    public static final GlobalVariable<Map<String, String>> FEC_PTZ_LOC = new GlobalVariable<Map<String, String>>(
            "fec_ptz_loc", new TypeToken<Map<String, String>>() {}.getType(), new HashMap<String, String>());
    public static final GlobalVariable<Map<String, Boolean>> FINGERPRINTS_ENABLE = new GlobalVariable<Map<String, Boolean>>(
            "fingerprints_enable", new TypeToken<Map<String, Boolean>>() {}.getType(), new HashMap<String, Boolean>());
    public static final GlobalVariable<String> IM_PASSWORD = new GlobalVariable<String>("im_password", String.class, "");
    public static final GlobalVariable<String> IM_UESRNAME = new GlobalVariable<String>("im_username", String.class, "");
    public static final GlobalVariable<Boolean> IS_OPEN_POLICY_WEBVIEW = new GlobalVariable<Boolean>("is_open_policy_webview", Boolean.class, false);
    public static final GlobalVariable<Integer> LOG_CACHE = new GlobalVariable<Integer>("log_cache", Integer.class, 7);
    public static final GlobalVariable<Boolean> LOG_ENABLE = new GlobalVariable<Boolean>("log_enable", Boolean.class, false);
    public static final GlobalVariable<Boolean> LOG_UPLOAD = new GlobalVariable<Boolean>("log_upload", Boolean.class, false);
    public static final GlobalVariable<String> OBLATIX_SESSION = new GlobalVariable<String>("oblatix_session", String.class, "");
    public static final GlobalVariable<Boolean> OBLATIX_SHOW_ENLARGE_TIP = new GlobalVariable<Boolean>("show_enlarge_tip", Boolean.class, true);
    public static final GlobalVariable<Long> OPEN_CLOUD_TIP_TIME = new GlobalVariable<Long>("open_cloud_tip_time", Long.class, 0L);
    public static final GlobalVariable<Integer> SHARE_DEVICE_DIALOG_BLOCK_FLAG = new GlobalVariable<Integer>("share_device_dialog_block_flag", Integer.class, 0);
    /**
     * With a null default, get() returns null until a user is stored.
     */
    public static final GlobalVariable<UserInfo> USER_INFO_V3 = new GlobalVariable<UserInfo>("user_info_v3", UserInfo.class, null);
    public static final GlobalVariable<Boolean> VDH_CLICK = new GlobalVariable<Boolean>("vdh_click", Boolean.class, false);
    public static final GlobalVariable<Boolean> VDH_GUIDE = new GlobalVariable<Boolean>("vdh_guide", Boolean.class, false);

    private final String key;
    private final Type type;
    private final T defaultValue;
    /**
     * Cached value. Null means unset or unreadable, and get() then falls back to defaultValue.
     */
    private T value;
    /**
     * Becomes true after a load attempt with preferences available, or after set(). From then on
     * the store is not read again in this process.
     */
    private boolean loaded;

    private GlobalVariable(String key, Type type, T defaultValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    private static SharedPreferences preferences() {
        LocalInfo info = LocalInfo.getInstance();
        // Null when LocalInfo has no instance yet, and callers then skip storage.
        return info == null ? null : info.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The value: the one set last, else the stored one, else the default.
     */
    public synchronized T get() {
        if (!loaded) {
            SharedPreferences p = preferences();
            if (p != null) {
                String json = p.getString(key, null);
                if (json != null) {
                    try {
                        value = GSON.fromJson(json, type);
                    } catch (Exception e) {
                        LogUtil.errorLog("GlobalVariable", "bad value of " + key, e);
                    }
                }
                // Set even when parsing failed, so a bad stored value is logged once and the
                // default is used after that. It stays false when no preferences were reachable,
                // so a later call tries the load again.
                loaded = true;
            }
        }
        // The default object itself is returned, not a copy, so for the map defaults every caller
        // that falls back gets the same instance.
        return value != null ? value : defaultValue;
    }

    /**
     * The value, as get(); the class names the type the caller expects.
     */
    public T get(Class<?> expected) {
        return get();
    }

    /**
     * Forgets the value: get() gives the default again.
     */
    public void remove() {
        set(null);
    }

    public synchronized void set(T newValue) {
        value = newValue;
        // Marking the value loaded stops a later get() from replacing it with an older stored one.
        loaded = true;
        SharedPreferences p = preferences();
        if (p != null) {
            if (newValue == null) {
                // Removing the key makes the next process start from the default. commit() writes
                // synchronously on the calling thread.
                p.edit().remove(key).commit();
            } else {
                // The value is serialised with the declared Type, so generic maps are written in
                // the form get() reads back.
                p.edit().putString(key, GSON.toJson(newValue, type)).commit();
            }
        }
    }
}
