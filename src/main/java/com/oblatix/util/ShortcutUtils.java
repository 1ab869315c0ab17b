/*
 * Home-screen shortcut helpers. hasShortcut reads older launchers' favourites tables, delShortcut
 * sends the uninstall broadcast, and addShortcut uses the pin request of ShortcutManagerCompat.
 * launchIntent builds the same MAIN/LAUNCHER intent for adding and removing, so both name the same
 * activity. updateUserMicroportalShortcut stands apart: it works on the dynamic shortcuts and
 * keeps their owner in LocalInfo's preferences.
 */
package com.oblatix.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

/**
 * Home-screen shortcuts of the app: whether the launcher holds one of a given name, adding one
 * (pinned through the launcher) and removing one, and the signed-in user's dynamic shortcuts.
 */
public class ShortcutUtils {

    private static final String TAG = "ShortcutUtils";

    /** Launcher favourites tables that older launchers let apps read. */
    private static final String[] LAUNCHER_AUTHORITIES = {
            "com.android.launcher3.settings",
            "com.android.launcher2.settings",
            "com.android.launcher.settings",
    };

    /**
     * This launcher broadcast action has no constant in Intent. Because sendBroadcast returns
     * nothing, a launcher that ignores it removes nothing and no error comes back.
     */
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    /**
     * Whether a launcher that lets apps read its favourites holds a shortcut titled name; false
     * when no such launcher can be read.
     */
    public static boolean hasShortcut(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        for (String authority : LAUNCHER_AUTHORITIES) {
            // Each authority is tried in turn, and the first table with a matching title ends the
            // search.
            Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
            Cursor cursor = null;
            try {
                // Only the title column is read, and the match is exact on the title, so a
                // shortcut with that name counts whatever activity it starts.
                cursor = resolver.query(uri, new String[]{"title"}, "title=?", new String[]{name}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                // this launcher is absent or does not let us read it
            } finally {
                // The cursor is closed on every path, including the early return inside the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Asks the launcher to remove the shortcut titled name that starts the activity className.
     */
    public static void delShortcut(Context context, String name, String className) {
        if (context == null || TextUtils.isEmpty(name)) {
            return;
        }
        // The name and the launch intent go out together, so the launcher is told both which title
        // and which activity are meant.
        Intent shortcut = new Intent(ACTION_UNINSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context, className));
        try {
            context.sendBroadcast(shortcut);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "delShortcut failed", e);
        }
    }

    /**
     * Asks the launcher to pin a shortcut that starts the activity className, titled name (the
     * app's name when null), with the app's icon.
     */
    public static void addShortcut(Context context, String name, String className) {
        if (context == null) {
            return;
        }
        // An empty name counts as none, and the app's label from PackageManager is used instead.
        String label = !TextUtils.isEmpty(name) ? name
                : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        // On launchers that cannot pin, the method returns without adding anything, and the caller
        // gets no sign of it.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        // An application icon of 0 means none is set, so the system's default app icon is used.
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        // The id is "launch_" plus className, so a repeat request for the same activity reuses one
        // id; for example, className "com.example.Main" gives "launch_com.example.Main".
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, "launch_" + className)
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(context, icon))
                .setIntent(launchIntent(context, className))
                .build();
        try {
            // The null callback means no notice comes back when the user accepts the pin.
            ShortcutManagerCompat.requestPinShortcut(context, info, null);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "addShortcut failed", e);
        }
    }

    private static Intent launchIntent(Context context, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The component lies in this app's package, and ComponentName takes className as it
        // stands, so it must be a full class name.
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        return intent;
    }

    /**
     * Called after each sign-in: the app's dynamic shortcuts belong to one user, so those left by
     * a different user are removed. The user they belong to is kept in the settings.
     */
    public static void updateUserMicroportalShortcut() {
        LocalInfo info = LocalInfo.getInstance();
        if (info == null) {
            return;
        }
        String user = info.getUserName();
        String owner = info.preferences.getString(SHORTCUT_OWNER_KEY, null);
        // TextUtils.equals treats two nulls as equal, so on the first call, with no stored owner,
        // any non-null user clears the shortcuts once. Dynamic shortcuts exist only from API 25,
        // so older devices skip the removal.
        if (!TextUtils.equals(owner, user) && Build.VERSION.SDK_INT >= 25) {
            ShortcutManager manager = info.context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                try {
                    manager.removeAllDynamicShortcuts();
                } catch (Exception e) {
                    LogUtil.errorLog(TAG, "removeAllDynamicShortcuts failed", e);
                }
            }
        }
        // The owner is written after every call, even when unchanged, so the next call compares
        // against this user.
        info.preferences.edit().putString(SHORTCUT_OWNER_KEY, user).apply();
    }

    /**
     * Preferences key that holds the user the dynamic shortcuts were made for.
     */
    static final String SHORTCUT_OWNER_KEY = "shortcut_owner";
}
