/*
 * Stores device passwords in a private SharedPreferences file, one entry per account and device
 * serial, each encrypted with DESHelper under the seed from LocalInfo. Every public save, get and
 * remove goes through store and load, which resolve the preferences, build the key, and encrypt or
 * decrypt. Overloads without a context fall back to the context held by LocalInfo. Entries for
 * local-network devices use the empty user name, so they share keys with calls whose userName is
 * null.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Keeps the passwords (verify codes) of devices on the phone, for each account, encrypted with this
 * phone's device-password seed. Passwords of devices on the local network are kept without an
 * account.
 */
public class DevPwdUtil {
    private static final String PREFERENCES_NAME = "device_password";
    private static final String LAN_USER = "";

    /**
     * A null context falls back to LocalInfo's context; with neither available, callers get null
     * and do nothing.
     */
    private static SharedPreferences preferences(Context context) {
        Context ctx = context;
        if (ctx == null && LocalInfo.getInstance() != null) {
            ctx = LocalInfo.getInstance().context;
        }
        return ctx == null ? null : ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String key(String userName, String deviceSerial) {
        // User "u1" and serial "S1" give "pwd_u1_S1"; an empty or null user gives "pwd__S1".
        return "pwd_" + (userName == null ? "" : userName) + "_" + deviceSerial;
    }

    private static String seed() {
        LocalInfo info = LocalInfo.getInstance();
        // Without LocalInfo the fixed text "device" is the seed.
        return info == null ? "device" : info.getDevPwdSeed();
    }

    private static void store(Context context, String userName, String deviceSerial, String password) {
        SharedPreferences p = preferences(context);
        // Without preferences or a serial nothing is written, and the call returns silently.
        if (p == null || TextUtils.isEmpty(deviceSerial)) {
            return;
        }
        // A null password removes the entry; commit writes synchronously before returning.
        if (password == null) {
            p.edit().remove(key(userName, deviceSerial)).commit();
        } else {
            p.edit().putString(key(userName, deviceSerial), DESHelper.encrypt(password, seed())).commit();
        }
    }

    private static String load(Context context, String userName, String deviceSerial) {
        SharedPreferences p = preferences(context);
        if (p == null || TextUtils.isEmpty(deviceSerial)) {
            return null;
        }
        String stored = p.getString(key(userName, deviceSerial), null);
        // An entry written under another seed fails to decrypt and gives null, the same as a
        // missing entry.
        return stored == null ? null : DESHelper.decrypt(stored, seed());
    }

    /**
     * Keeps the account's password of the device. supportModifyPwd is the device's capability of
     * changing its password; the password is kept either way.
     */
    public static void savePassword(Context context, String deviceSerial, String password, String userName,
                                    int supportModifyPwd) {
        store(context, userName, deviceSerial, password);
    }

    public static void savePassword(Context context, String deviceSerial, String password, String userName,
                                    boolean supportModifyPwd) {
        store(context, userName, deviceSerial, password);
    }

    /**
     * As savePassword(context, ...), for the account's user id given in place of a context.
     */
    public static void savePassword(String userId, String deviceSerial, String password, String userName,
                                    int supportModifyPwd) {
        store(null, userName, deviceSerial, password);
    }

    /**
     * Keeps the password of a device on the local network.
     */
    public static void savePassword(String deviceSerial, String password) {
        store(null, LAN_USER, deviceSerial, password);
    }

    /**
     * The password of a device on the local network, or null.
     */
    public static String getPassword(String deviceSerial) {
        return load(null, LAN_USER, deviceSerial);
    }

    public static void removePassword(String deviceSerial) {
        store(null, LAN_USER, deviceSerial, null);
    }

    /**
     * The account's password of the device, or null when none is kept.
     */
    public static String getPassword(Context context, String deviceSerial, String userName, int supportModifyPwd) {
        return load(context, userName, deviceSerial);
    }

    /**
     * The current account's password of the device, looked up under the key and seed that the
     * caller holds (LocalInfo's devPwdKey and device-password seed), or null.
     */
    public static String getDevicePassword(String devPwdKey, String deviceSerial, String devPwdSeed, int type) {
        LocalInfo info = LocalInfo.getInstance();
        // The lookup uses the current LocalInfo user name, or the empty name without LocalInfo,
        // under the same key scheme and seed as every other entry.
        return load(null, info == null ? "" : info.getUserName(), deviceSerial);
    }

    /**
     * A device told its new password: keep it for the current account.
     */
    public static void handleEncryptPwdEvent(String deviceSerial, String password) {
        LocalInfo info = LocalInfo.getInstance();
        // An empty password is ignored here rather than removing the stored one.
        if (info != null && !TextUtils.isEmpty(password)) {
            store(null, info.getUserName(), deviceSerial, password);
        }
    }
}
