/*
 * Gathers static helpers the screens share: unit conversion, toasts and error texts built from
 * string resources and error codes, size and text formatting, byte and PCM helpers, input checks,
 * and account and network state kept in the LocalInfo singleton. Most state helpers return early
 * when LocalInfo.getInstance() is null, so calling them before initEnvironment does nothing. On
 * sign-out, clearData calls clearLoginCache, which clears the cache and then calls resetState;
 * refreshAfterLogin follows a sign-in. saveWiredDeviceList reads the device list, and
 * getFaceMatrix reads the alarm's face rectangle.
 */
package com.videogo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: sizes, toasts and error texts, formatting, and account clean-up.
 */
public class Utils {
    private static final String TAG = "Utils";
    private static final Pattern IP_ADDRESS = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    /**
     * A whole string of digits with an optional leading minus: "-12" matches, while "+12", "1.5"
     * and "" do not.
     */
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");

    // ---------------------------------------------------------------- sizes

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to nearest: 10 dp at density 2.75 is
        // 27.5, giving 28.
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // The same rounding, applied to the scaled density, which includes the user's font size.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Sets the font scale back to 1, so text keeps its size whatever the system setting.
     */
    public static void resetFontScale(Resources resources, DisplayMetrics metrics) {
        Configuration config = resources.getConfiguration();
        // Only when the scale differs, so a normal setting costs no configuration update.
        if (config.fontScale != 1.0f) {
            config.fontScale = 1.0f;
            resources.updateConfiguration(config, metrics);
        }
    }

    /**
     * Lays the window out under a transparent status bar.
     */
    public static void setStatusBarTranslucent(Window window) {
        // The flag exists from KitKat on; earlier systems and a null window are left alone.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // ---------------------------------------------------------------- toasts and error texts

    public static void showToast(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int resId) {
        if (context == null || resId == 0) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    private static boolean isResourceId(int value) {
        // Resource ids carry a nonzero package byte in their top 8 bits (0x7f0e0012 gives 0x7f),
        // while small positive error codes give 0. Any negative number also counts as an id here.
        return (value >>> 24) != 0;
    }

    /**
     * The text of the string resource followed by the error code in brackets (no code when it is 0).
     * The two numbers may come in either order: the one that is a resource id is the text.
     */
    public static String getErrorTip(Context context, int resId, int errorCode) {
        // Swapped when only the second number looks like a resource id: getErrorTip(c, 102003,
        // 0x7f0e0012) acts as getErrorTip(c, 0x7f0e0012, 102003).
        if (!isResourceId(resId) && isResourceId(errorCode)) {
            int t = resId;
            resId = errorCode;
            errorCode = t;
        }
        String text = "";
        // A missing context, id 0 or an unknown resource leaves the text empty, so the result may
        // be the code alone, e.g. "(102003)".
        if (context != null && resId != 0) {
            try {
                text = context.getString(resId);
            } catch (Resources.NotFoundException e) {
                LogUtil.errorLog(TAG, "no string " + resId, e);
            }
        }
        // With the text "Failed" and code 102003 this gives "Failed(102003)"; with code 0, just
        // "Failed".
        return errorCode != 0 ? text + "(" + errorCode + ")" : text;
    }

    /**
     * As getErrorTip(context, resId, errorCode); without showCode the code is left out.
     */
    public static String getErrorTip(Context context, int resId, int errorCode, boolean showCode) {
        // Without the code, the resource id is picked by the same rule as the swap in getErrorTip,
        // and 0 is passed as the code.
        return showCode ? getErrorTip(context, resId, errorCode)
                : getErrorTip(context, !isResourceId(resId) && isResourceId(errorCode) ? errorCode : resId, 0);
    }

    /**
     * Shows the string resource with the error code (in either order, as getErrorTip).
     */
    public static void showErrorToast(Context context, int resId, int errorCode) {
        showToast(context, getErrorTip(context, resId, errorCode));
    }

    /**
     * Shows the text kept for the error code, or the code alone when none is kept.
     */
    public static void showErrorToast(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        int resId = getErrorResId(errorCode);
        // The lookup uses LocalInfo's context, not this one. With no "error_code_" string, the
        // toast is the bare number, e.g. "102003".
        showToast(context, resId != 0 ? getErrorTip(context, resId, errorCode) : String.valueOf(errorCode));
    }

    /**
     * The string resource named "error_code_" + code, or 0 when there is none.
     */
    public static int getErrorResId(int errorCode) {
        LocalInfo info = LocalInfo.getInstance();
        if (info == null) {
            return 0;
        }
        Context context = info.context;
        // getIdentifier returns 0 when no string has that name, e.g. "error_code_102003".
        return context.getResources().getIdentifier("error_code_" + errorCode, "string", context.getPackageName());
    }

    public static void showAccountErrorDialog(Activity activity, int resId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Skipped for a missing or finishing activity, whose window is going away.
        new AlertDialog.Builder(activity).setMessage(resId).setPositiveButton(android.R.string.ok, null).show();
    }

    // ---------------------------------------------------------------- formatting

    /**
     * A byte count as "512B", "1.50KB", "2.25MB" or "1.10GB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            // Locale.US keeps the decimal point a dot: 1536 bytes is 1.5 KB, shown as "1.50KB",
            // while 1023 stays "1023B".
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }

    /**
     * Progress as "done/total", both sizes formatted.
     */
    public static String formatRatio(long done, long total) {
        return formatSize(done) + "/" + formatSize(total);
    }

    /**
     * The text cut to 4000 characters for the log.
     */
    public static String formatForLog(String text) {
        if (text == null) {
            return "null";
        }
        // Cut text ends with its full length: 5000 characters give the first 4000, then
        // "...(5000)".
        return text.length() > 4000 ? text.substring(0, 4000) + "...(" + text.length() + ")" : text;
    }

    /**
     * The locale as the web pages take it, e.g. "en_US".
     */
    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // A locale with no country gives the language alone, e.g. "en"; otherwise both are joined
        // by an underscore.
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "_" + locale.getCountry();
    }

    public static int getByteLength(String text, String charsetName) {
        if (text == null) {
            return 0;
        }
        try {
            return text.getBytes(charsetName).length;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset.
            return text.getBytes().length;
        }
    }

    // ---------------------------------------------------------------- bytes and strings

    /**
     * Four bytes from the offset as a little-endian int.
     */
    public static int bytesToInt(byte[] data, int offset) {
        // Reads data[offset] to data[offset + 3], lowest byte first: 0x01 0x02 0x00 0x00 gives
        // 0x0201 = 513. The & 0xff stops each byte's sign from spreading into the higher bits.
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8) | ((data[offset + 2] & 0xff) << 16)
                | ((data[offset + 3] & 0xff) << 24);
    }

    public static byte[] copyBytes(byte[] data) {
        return data == null ? null : Arrays.copyOf(data, data.length);
    }

    public static int hexCharToInt(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        throw new IllegalArgumentException("not a hex digit: " + c);
    }

    /**
     * The loudness of 16-bit little-endian PCM as decibels (0 to about 90).
     */
    public static int calculateVolume(byte[] pcm, int length) {
        // Two bytes per sample. An odd trailing byte is ignored, and a length beyond the array is
        // cut to the array's size.
        int samples = Math.min(length, pcm.length) / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            // The low byte is masked and the high byte shifted with its sign, so bytes 0x00 0x80
            // give -32768 and 0xff 0x7f give 32767.
            short v = (short) ((pcm[i * 2] & 0xff) | (pcm[i * 2 + 1] << 8));
            sum += v * (double) v;
        }
        double mean = sum / samples;
        // Decibels of the mean square. Samples all 100 give mean 10000 and 40, and full-scale
        // samples near 32767 give about 90. A mean under 1 (silence) gives 0 instead of a negative
        // value.
        return mean < 1 ? 0 : (int) (10 * Math.log10(mean));
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isIpAddress(String text) {
        return text != null && IP_ADDRESS.matcher(text).matches();
    }

    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    // ---------------------------------------------------------------- app state

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebug() {
        LocalInfo info = LocalInfo.getInstance();
        // False until LocalInfo is set up, so checkDebug turns the log off if it runs before that.
        return info != null && (info.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Turns the app's log on for a debuggable build and off otherwise.
     */
    public static void checkDebug() {
        LogUtil.setLogEnabled(isDebug());
    }

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionDetector.isNetworkAvailable(context);
    }

    /**
     * The network as the scene log counts it: 13 Wi-Fi, 12 4G, 11 3G, 10 2G, 0 other or none.
     */
    public static int getNetworkType() {
        LocalInfo info = LocalInfo.getInstance();
        // Without LocalInfo the network counts as none, which gives 0.
        switch (info == null ? ConnectionDetector.NETWORK_NONE : ConnectionDetector.getConnectionType(info.context)) {
            case ConnectionDetector.NETWORK_WIFI:
                return 13;
            case ConnectionDetector.NETWORK_4G:
                return 12;
            case ConnectionDetector.NETWORK_3G:
                return 11;
            case ConnectionDetector.NETWORK_2G:
                return 10;
            default:
                return 0;
        }
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process named exactly as the package counts; the app's other processes are
            // ignored.
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isAutoRotateOn(Context context) {
        // The system auto-rotate setting: 1 means on, and a missing value counts as off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Whether the skin (theme) switch is on; a setting, off by default.
     */
    public static boolean getSkinSetting(Context context) {
        return context.getSharedPreferences(LocalInfo.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean("skin_enabled", false);
    }

    /**
     * Makes sure the settings are read and the screen size is known before the first screen.
     */
    public static void initEnvironment(Activity activity) {
        if (LocalInfo.getInstance() == null) {
            // LocalInfo is set up only once, with the application context, so it holds no
            // activity.
            LocalInfo.init(activity.getApplicationContext());
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Runs on every call, so the stored size follows the activity's current metrics, which
        // swap width and height in landscape.
        LocalInfo.getInstance().setScreenSize(dm.widthPixels, dm.heightPixels);
    }

    /**
     * True when the settings are read and the activity is still in use.
     */
    public static boolean isAppReady(Activity activity) {
        return LocalInfo.getInstance() != null && !activity.isFinishing();
    }

    public static void clearNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * Clears what the previous account left: the cached files and this run's account state.
     */
    public static void clearUserData(Context context) {
        if (context != null) {
            // Empties the cache directory but keeps the directory itself.
            deleteChildren(context.getCacheDir());
        }
        // Runs even without a context, so the account state is reset in every case.
        resetState();
    }

    /**
     * clearUserData on the app's context.
     */
    public static void clearLoginCache() {
        LocalInfo info = LocalInfo.getInstance();
        clearUserData(info == null ? null : info.context);
    }

    /**
     * On sign-out: forgets what would sign the account back in (the stored password, the login and
     * refresh tokens and the third-party account) and the cached files. The user name stays for the
     * sign-in form; the session is ended by the sign-out itself.
     */
    public static void clearData() {
        LocalInfo info = LocalInfo.getInstance();
        if (info == null) {
            return;
        }
        info.setPassword("");
        info.setLoginToken("");
        // Keeps the session id and blanks the other two session values.
        info.setSessionInfo(info.getSessionId(), "", "");
        info.setOAuth(null);
        // Runs last: after the stored credentials, the cache files and then this run's state are
        // cleared.
        clearLoginCache();
    }

    /**
     * Forgets this run's account state (after sign-out).
     */
    public static void resetState() {
        LocalInfo info = LocalInfo.getInstance();
        if (info == null) {
            return;
        }
        info.loginSuccess = false;
        info.loginFinished = false;
        info.pushStarted = false;
        info.terminalState = 0;
        info.selectedDeviceSerial = null;
        info.addedDeviceSerial = null;
        info.acceptedDeviceSerial = null;
        info.cookie = "";
        info.routerCookie = "";
    }

    /**
     * After a sign-in: the device lists are to be loaded afresh.
     */
    public static void refreshAfterLogin() {
        LocalInfo info = LocalInfo.getInstance();
        if (info != null) {
            // Marks the device and camera lists as stale and the app as signed in.
            info.deviceListChanged = true;
            info.needRefreshCameraList = true;
            info.isLogout = false;
        }
    }

    /**
     * On losing the network: stop connecting ahead to devices and drop the waiting attempts.
     */
    public static void onNetworkDisconnected(Context context) {
        LocalInfo info = LocalInfo.getInstance();
        if (info != null) {
            info.stopPreconnect = true;
        }
        // Cancels the preconnect attempts still queued; attempts already running are not stopped
        // here.
        ThreadManager.getPreconnectPool().cancelAll();
    }

    private static void deleteChildren(File dir) {
        // listFiles gives null for a missing path or a plain file, which ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children first, because a directory can only be deleted once it is empty.
                deleteChildren(f);
            }
            // A failed delete is logged, and the remaining files are still tried.
            if (!f.delete()) {
                LogUtil.warnLog(TAG, "cannot delete " + f);
            }
        }
    }

    // ---------------------------------------------------------------- network change

    /** Preference key prefix of the LAN device serials kept per Wi-Fi network (by its MAC). */
    static final String WIRED_DEVICES_KEY_PREFIX = "wired_device_list_";

    /**
     * Keeps, for the Wi-Fi network the app was last on (AppManager's MAC), the serials of the
     * devices that were reachable on its LAN, comma separated, in the settings; called when the
     * network changes, before the new network's MAC is recorded. Nothing is kept without a MAC.
     */
    public static void saveWiredDeviceList() {
        LocalInfo info = LocalInfo.getInstance();
        String mac = com.videogo.main.AppManager.getInstance().getWifiMacAddress();
        // Both LocalInfo and the MAC are needed; the MAC completes the key.
        if (info == null || TextUtils.isEmpty(mac)) {
            return;
        }
        StringBuilder serials = new StringBuilder();
        for (com.videogo.device.DeviceInfoEx device : com.videogo.device.DeviceManager.getInstance().getDeviceList()) {
            // A LAN status of 1 counts as reachable, and devices without a serial are skipped, so
            // two reachable devices A and B give "A,B".
            if (device.getLanStatus() == 1 && !TextUtils.isEmpty(device.getDeviceSerial())) {
                if (serials.length() > 0) {
                    serials.append(',');
                }
                serials.append(device.getDeviceSerial());
            }
        }
        // Written even when empty, so the key records that no device was reachable; apply saves in
        // the background.
        info.preferences.edit().putString(WIRED_DEVICES_KEY_PREFIX + mac, serials.toString()).apply();
    }

    // ---------------------------------------------------------------- face crop

    /**
     * The image matrix that shows the face of a picture filling a view of viewWidth by
     * viewHeight: the face rect scaled to cover the view (the larger of the two scales) and
     * centred in it. The rect is taken as shares of the picture's size when none of its values is
     * above 1, else as pixels. Without a picture or a face the identity matrix.
     */
    public static android.graphics.Matrix getFaceMatrix(android.graphics.Bitmap bitmap, com.videogo.alarm.FaceRect faceRect, int viewWidth, int viewHeight) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        if (bitmap == null || faceRect == null || viewWidth <= 0 || viewHeight <= 0) {
            return matrix;
        }
        double x = faceRect.getX();
        double y = faceRect.getY();
        double w = faceRect.getWidth();
        double h = faceRect.getHeight();
        // Every value at most 1 means shares: face (0.4, 0.25, 0.2, 0.25) on a 1000x800 picture
        // becomes x 400, y 200, w 200, h 200.
        if (x <= 1 && y <= 1 && w <= 1 && h <= 1) {
            x *= bitmap.getWidth();
            y *= bitmap.getHeight();
            w *= bitmap.getWidth();
            h *= bitmap.getHeight();
        }
        // An empty or negative rect leaves the picture unchanged.
        if (w <= 0 || h <= 0) {
            return matrix;
        }
        // The larger scale makes the face cover the view: for that face in a 300x200 view,
        // max(300/200, 200/200) = 1.5.
        float scale = (float) Math.max(viewWidth / w, viewHeight / h);
        float centreX = (float) (x + w / 2);
        float centreY = (float) (y + h / 2);
        matrix.setScale(scale, scale);
        // Scale first, then translate in scaled pixels. The centre (500, 300) scales to (750,
        // 450), and the shift (150 - 750, 100 - 450) = (-600, -350) puts it at the view's centre.
        matrix.postTranslate(viewWidth / 2f - centreX * scale, viewHeight / 2f - centreY * scale);
        return matrix;
    }
}
