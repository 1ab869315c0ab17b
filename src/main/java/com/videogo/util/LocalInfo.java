package com.videogo.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.videogo.constant.Constant;
import com.videogo.constant.UrlManager;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.map.HikLocation;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * The app's settings and state: the account, password and session, the server address, the local
 * folders, the user's switches and counters. Settings live in SharedPreferences, so they outlast the
 * process and every instance made on the same context sees them; the rest is state of this run.
 * init(context) must run once (the application does it) before getInstance() returns the object.
 */
public class LocalInfo {
    public static final String TAG = "LocalInfo";

    /** Name of the SharedPreferences file that holds the settings. */
    public static final String PREFERENCES_NAME = "videogo_local_info";
    /** The folder, under external storage, that holds the app's files. */
    private static final String APP_FOLDER = "/HomeLdlc";

    static final String KEY_SERVER_URL = "server_url";
    static final String KEY_API_URL = "api_url";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_REFRESH_SESSION_ID = "refresh_session_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_DATA = "login_data";
    private static final String KEY_OAUTH = "oauth";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_CLIENT_SECRET = "client_secret";
    private static final String KEY_CU_NAME = "cu_name";
    private static final String KEY_HARDWARE_CODE = "hardware_code";
    private static final String KEY_DEV_PWD_SEED = "dev_pwd_seed";
    private static final String KEY_DEFAULT_VERIFY_CODE = "default_verify_code";
    private static final String KEY_PENDING_ACCOUNT = "pending_account";
    private static final String KEY_LAST_USER_NAME = "last_user_name";
    private static final String KEY_FIRST_USED = "first_used";
    private static final String KEY_REGION = "region";
    private static final String KEY_ENTERPRISE = "enterprise";
    private static final String KEY_SINGLE_THREAD_MODE = "single_thread_mode";
    private static final String KEY_MESSAGE_PUSH = "message_push";
    private static final String KEY_BOOT_RECEIVE_PUSH = "is_boot_receive_push";
    private static final String KEY_UPGRADE_AUTO_DOWNLOAD = "device_upgrade_auto_download";
    private static final String KEY_NOTICE_VOICE_STRONG = "notice_voice_strong";
    private static final String KEY_NOTICE_VOICE_NEW = "is_notice_voice_new";
    private static final String KEY_SAVE_DEVICE_INFO = "save_device_info";
    private static final String KEY_NET_WARN = "is_net_warn";
    private static final String KEY_LIMIT_FLOW = "limit_flow";
    private static final String KEY_TOKEN_SYNCED = "token_synced";
    private static final String KEY_TERMINAL_PROMPTED = "terminal_prompted";
    private static final String KEY_DEFENCE_PROMPT = "defence_prompt_enabled";
    private static final String KEY_SHOW_IMAGE_DOT = "show_image_dot";
    private static final String KEY_SHOW_SETTING_DOT = "show_setting_dot";
    private static final String KEY_BELONG_CHANGED = "belong_changed";
    private static final String KEY_TRANSFERRING = "is_transferring";
    private static final String KEY_CLOUD_OPENED = "cloud_opened_";
    private static final String KEY_CLOUD_AD = "cloud_ad_";
    private static final String KEY_TODAY_FLOW = "today_flow";
    private static final String KEY_MONTH_FLOW = "month_flow";
    private static final String KEY_TOTAL_FLOW = "total_flow";
    private static final String KEY_FLOW_DATE = "flow_date";
    private static final String KEY_TOTAL_PLAY_TIME = "total_play_time";
    private static final String KEY_MONTH_PLAY_TIME = "month_play_time";
    private static final String KEY_DAY_PLAY_TIME = "day_play_time";
    private static final String KEY_LAST_PLAY_DATE = "last_play_date";
    private static final String KEY_PTZ_PROMPT_COUNT = "ptz_prompt_count";
    private static final String KEY_LAST_CHECK_VERSION = "last_check_version_time";
    private static final String KEY_REPORT_LAST_TIME = "report_last_time";
    private static final String KEY_NEED_REVIEW = "is_need_review";
    private static final String KEY_CHECK_NEED_REVIEW_TIME = "check_need_review_time";
    private static final String KEY_CHECK_NEED_REVIEW_VERSION = "check_need_review_version";

    private static LocalInfo instance;
    /** A tag that, when set, sends every legacy request through the long-timeout client. */
    private static String longTimeoutTag = "";

    /** The application. */
    public Application context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public String versionName = "";
    public int versionCode;
    /** The app's version as sent to the server (the version name). */
    public String clientVersion = "";

    // account and session
    public String sessionId = "";
    public String userId = "";
    public String account = "";
    public String oAuth = "";
    public String pendingAccount = "";
    public String lastUserName = "";
    public String userNamePrefix = "";
    public String thirdPartyLoginToken = "";
    public String cookie = "";
    public String routerCookie = "";
    public String region = "";
    public int loginType;
    public long lastLoginTime;
    public boolean loginSuccess;
    public boolean loginFinished;
    public boolean loggingOut;
    public boolean isLogout;
    public boolean taskCleared;
    public boolean keepDeviceInfo = true;
    public boolean skipTerminalCheck;
    /** 0 until the terminal check ran; 2 once it is done for this sign-in. */
    public int terminalState;
    public boolean enterpriseSetOff;
    public boolean firstUsed;
    public long loadingTime;

    // device key material
    public String devPwdKey = "";
    public String deviceIdPrefix = "";
    public String deviceIdSuffix = "";

    // screen
    public int screenWidth;
    public int screenHeight;
    public int statusBarHeight;
    public int controlAreaHeight;
    /** The width that a landscape history panel leaves aside. */
    public int F;
    /** -1 until checked, then 1 on a Huawei phone and 0 otherwise. */
    public int huaweiPhoneFlag = -1;

    // switches
    public boolean isMessagePush = true;
    public boolean isBootReceivePush = true;
    public boolean isDeviceUpgradeAutoDownload = true;
    public boolean isNoticeVoiceStrong = true;
    public boolean isNoticeVoiceNew;
    public boolean isSaveDeviceInfo = true;
    public boolean isNetWarn = true;
    public int limitFlow;
    public boolean flowRemindEnabled = true;
    public boolean flowLimitEnabled;
    /** The flow limit in MB (0: none). */
    public int flowLimit;
    public boolean soundOpen = true;
    public boolean defencePromptEnabled = true;
    public boolean defencePlanNew;
    public boolean isBindCameraNew;
    public boolean showImageDot;
    public boolean showSettingDot;
    public int cloudStorageEnable;
    public int newVersionFlag;
    public boolean needReview;
    public long checkNeedReviewTime;
    public String checkNeedReviewVersion = "";

    // push
    public boolean pushEnabled = true;
    public boolean pushInitialized;
    public boolean pushStarted;
    public Context pushContext;
    public boolean tokenSynced;
    public boolean inApp;

    // flow counters: current run, today, this month, total; the date they were last counted on
    public long currentFlow;
    public long todayFlow;
    public long monthFlow;
    public long totalFlow;
    /** Date of the last count as year, zero-based month and day: "%04d%02d%02d". */
    public String monthFlowDate = "";

    // live play stream flow counters in bytes (RealPlayerManager.savePlayStatistics), the date of the last play
    public long totalPlayFlow;
    public long monthPlayFlow;
    public long dayPlayFlow;
    public String lastPlayDate = "";
    public long lastPlayFlow;
    public int ptzPromptCount;

    // run state
    public boolean captureStopped;
    public boolean stopPreconnect;
    public boolean reactActivityVisible;
    public boolean deviceListChanged;
    public boolean refreshAssociatedDevices;
    public boolean needRefreshCameraList;
    public String selectedDeviceSerial;
    public String addedDeviceSerial;
    public String acceptedDeviceSerial;
    public long lastCheckVersionTime;
    public long reportLastTime;
    public Location location;
    public HikLocation lastLocation;
    public boolean hasLastLocation;

    private LocalInfo(Context ctx) {
        Application app = (Application) (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
        context = app;
        preferences = app.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
        // the screen the live view and PTZ panels are sized against (portrait width and height)
        setScreenSize(Math.min(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels),
                Math.max(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels));
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "get version failed", e);
        }
        clientVersion = versionName;
        load();
    }

    /**
     * Makes the settings object for this process on the given context (its application is kept) and
     * reads the stored settings. Calling it again reads them afresh.
     */
    public static synchronized void init(Context ctx) {
        instance = new LocalInfo(ctx);
    }

    /**
     * The settings object, or null before init(context).
     */
    public static LocalInfo getInstance() {
        return instance;
    }

    private void load() {
        SharedPreferences p = preferences;
        sessionId = p.getString(KEY_SESSION_ID, "");
        userId = p.getString(KEY_USER_ID, "");
        account = p.getString(KEY_USER_NAME, "");
        oAuth = p.getString(KEY_OAUTH, "");
        pendingAccount = p.getString(KEY_PENDING_ACCOUNT, "");
        lastUserName = p.getString(KEY_LAST_USER_NAME, "");
        region = p.getString(KEY_REGION, "");
        firstUsed = p.getBoolean(KEY_FIRST_USED, true);
        isMessagePush = p.getBoolean(KEY_MESSAGE_PUSH, true);
        isBootReceivePush = p.getBoolean(KEY_BOOT_RECEIVE_PUSH, true);
        isDeviceUpgradeAutoDownload = p.getBoolean(KEY_UPGRADE_AUTO_DOWNLOAD, true);
        isNoticeVoiceStrong = p.getBoolean(KEY_NOTICE_VOICE_STRONG, true);
        isNoticeVoiceNew = p.getBoolean(KEY_NOTICE_VOICE_NEW, true);
        isSaveDeviceInfo = p.getBoolean(KEY_SAVE_DEVICE_INFO, true);
        keepDeviceInfo = isSaveDeviceInfo;
        isNetWarn = p.getBoolean(KEY_NET_WARN, true);
        flowRemindEnabled = isNetWarn;
        limitFlow = p.getInt(KEY_LIMIT_FLOW, 0);
        flowLimitEnabled = limitFlow > 0;
        flowLimit = limitFlow;
        tokenSynced = p.getBoolean(KEY_TOKEN_SYNCED, false);
        skipTerminalCheck = p.getBoolean(KEY_TERMINAL_PROMPTED, false);
        defencePromptEnabled = p.getBoolean(KEY_DEFENCE_PROMPT, true);
        showImageDot = p.getBoolean(KEY_SHOW_IMAGE_DOT, false);
        showSettingDot = p.getBoolean(KEY_SHOW_SETTING_DOT, false);
        todayFlow = p.getLong(KEY_TODAY_FLOW, 0);
        monthFlow = p.getLong(KEY_MONTH_FLOW, 0);
        totalFlow = p.getLong(KEY_TOTAL_FLOW, 0);
        monthFlowDate = p.getString(KEY_FLOW_DATE, todayKey());
        totalPlayFlow = p.getLong(KEY_TOTAL_PLAY_TIME, 0);
        monthPlayFlow = p.getLong(KEY_MONTH_PLAY_TIME, 0);
        dayPlayFlow = p.getLong(KEY_DAY_PLAY_TIME, 0);
        lastPlayDate = p.getString(KEY_LAST_PLAY_DATE, "");
        ptzPromptCount = p.getInt(KEY_PTZ_PROMPT_COUNT, 0);
        lastCheckVersionTime = p.getLong(KEY_LAST_CHECK_VERSION, 0);
        reportLastTime = p.getLong(KEY_REPORT_LAST_TIME, 0);
        needReview = p.getBoolean(KEY_NEED_REVIEW, false);
        checkNeedReviewTime = p.getLong(KEY_CHECK_NEED_REVIEW_TIME, 0);
        checkNeedReviewVersion = p.getString(KEY_CHECK_NEED_REVIEW_VERSION, "");
        devPwdKey = getHardwareCode();
    }

    private static String todayKey() {
        Calendar c = Calendar.getInstance();
        return String.format(Locale.US, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    private void putString(String key, String value) {
        editor.putString(key, value == null ? "" : value).commit();
    }

    private void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    private void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    private String string(String key) {
        return preferences.getString(key, "");
    }

    // ---------------------------------------------------------------- server address

    /**
     * The server's address as stored, with or without a scheme, e.g. "http://127.0.0.1:8080".
     * Empty until it is set.
     */
    private String storedServer() {
        String server = string(KEY_SERVER_URL);
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * Sets the server address (a URL such as "http://127.0.0.1:8080", or a bare host). An empty
     * address (a region whose address is not set) keeps the current one.
     */
    public void setServerUrl(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl) || serverUrl.trim().isEmpty()) {
            LogUtil.warnLog(TAG, "empty server address ignored");
            return;
        }
        putString(KEY_SERVER_URL, serverUrl.trim());
        Constant.a = Constant.currentHosts();
        UrlManager.reload();
        // Retrofit keeps its clients per base URL: the next call builds them for the new address.
        RetrofitFactory.clearCache();
    }

    /**
     * The server's URL without a trailing slash. A stored address with a scheme is returned as it
     * is; a bare host gets "https://" when https is asked for and the server is not http-only, else
     * "http://".
     */
    public String getServerUrl(boolean https) {
        String server = storedServer();
        if (server.isEmpty() || server.contains("://")) {
            return server;
        }
        return (https ? "https://" : "http://") + server;
    }

    /**
     * The server's host and port, without scheme or path.
     */
    public String getServerHost(boolean https) {
        String url = getServerUrl(https);
        int start = url.indexOf("://");
        String host = start >= 0 ? url.substring(start + 3) : url;
        int slash = host.indexOf('/');
        return slash >= 0 ? host.substring(0, slash) : host;
    }

    /**
     * True when the stored server address is a plain http URL.
     */
    public boolean isHttpOnly() {
        return storedServer().startsWith("http://");
    }

    /**
     * The address of the V2/V3 API when it is set apart from the server, else empty.
     */
    public String getApiUrl() {
        return string(KEY_API_URL);
    }

    public void setApiUrl(String apiUrl) {
        putString(KEY_API_URL, apiUrl);
    }

    /**
     * The base URL of the Retrofit API, ending in "/": the API address when one is set (true asks for
     * it, false for the server's own domain), else the server address.
     */
    public String getBaseUrl(boolean apiUrl) {
        String base = apiUrl ? getApiUrl() : "";
        if (TextUtils.isEmpty(base) || "null".equals(base)) {
            base = getServerUrl(!isHttpOnly());
        }
        return base.endsWith("/") ? base : base + "/";
    }

    /**
     * True when the server address is the one that the UrlManager gives for the Russian region.
     */
    public boolean isRussiaServer() {
        String ru = UrlManager.RUSSIA_SERVER_URL;
        return !TextUtils.isEmpty(ru) && TextUtils.equals(storedServer(), ru);
    }

    public static String getLongTimeoutTag() {
        return longTimeoutTag;
    }

    // ---------------------------------------------------------------- account and session

    public String getUserName() {
        return string(KEY_USER_NAME);
    }

    public void setUserName(String userName) {
        account = userName == null ? "" : userName;
        putString(KEY_USER_NAME, userName);
    }

    public String getPassword() {
        return string(KEY_PASSWORD);
    }

    public void setPassword(String password) {
        putString(KEY_PASSWORD, password);
    }

    /**
     * Keeps the user name and the password together.
     */
    public void setUserInfo(String userName, String password) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.equals(userName, getUserName())) {
            lastUserName = getUserName();
            putString(KEY_LAST_USER_NAME, lastUserName);
        }
        setUserName(userName);
        setPassword(password);
    }

    public String getPhoneNumber() {
        return string(KEY_PHONE_NUMBER);
    }

    public void setPhoneNumber(String phoneNumber) {
        putString(KEY_PHONE_NUMBER, phoneNumber);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String id) {
        userId = id == null ? "" : id;
        putString(KEY_USER_ID, userId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String session) {
        sessionId = session == null ? "" : session;
        putString(KEY_SESSION_ID, sessionId);
    }

    /**
     * Keeps a new session. A null refresh session or access token leaves the stored one as it is.
     */
    public void setSessionInfo(String session, String refreshSessionId, String accessToken) {
        setSessionId(session);
        if (refreshSessionId != null) {
            putString(KEY_REFRESH_SESSION_ID, refreshSessionId);
        }
        if (accessToken != null) {
            putString(KEY_ACCESS_TOKEN, accessToken);
        }
    }

    /**
     * True when a session is kept.
     */
    public static boolean hasSession() {
        return instance != null && !TextUtils.isEmpty(instance.sessionId);
    }

    /** The refresh session is the token that renews a lost session. */
    public String getRefreshSessionId() {
        return string(KEY_REFRESH_SESSION_ID);
    }

    public String getAccessToken() {
        return string(KEY_ACCESS_TOKEN);
    }

    public void setLoginToken(String token) {
        putString(KEY_LOGIN_TOKEN, token);
        if (TextUtils.isEmpty(token)) {
            putString(KEY_REFRESH_SESSION_ID, "");
        }
    }

    public void setLoginData(String data) {
        putString(KEY_LOGIN_DATA, data);
    }

    public void setOAuth(String oauth) {
        oAuth = oauth == null ? "" : oauth;
        putString(KEY_OAUTH, oAuth);
    }

    public String getClientId() {
        return string(KEY_CLIENT_ID);
    }

    public String getClientSecret() {
        return string(KEY_CLIENT_SECRET);
    }

    /** The name of this phone as the account's terminal lists show it: the one kept, else the model. */
    public String getCuName() {
        String name = string(KEY_CU_NAME);
        return TextUtils.isEmpty(name) ? android.os.Build.MODEL : name;
    }

    public void setPendingAccount(String pending) {
        pendingAccount = pending == null ? "" : pending;
        putString(KEY_PENDING_ACCOUNT, pendingAccount);
    }

    public void markTerminalPrompted() {
        skipTerminalCheck = true;
        putBoolean(KEY_TERMINAL_PROMPTED, true);
    }

    public void setTokenSynced(boolean synced) {
        tokenSynced = synced;
        putBoolean(KEY_TOKEN_SYNCED, synced);
    }

    public static boolean isEnterprise() {
        return instance != null && instance.preferences.getBoolean(KEY_ENTERPRISE, false);
    }

    // ---------------------------------------------------------------- this phone

    /**
     * This phone's code for the server (the feature code of the terminal): made once from the
     * Android id, or a random id where none is available, and kept.
     */
    public String getHardwareCode() {
        String code = string(KEY_HARDWARE_CODE);
        if (TextUtils.isEmpty(code)) {
            String seed = null;
            try {
                seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                LogUtil.errorLog(TAG, "read android id failed", e);
            }
            if (TextUtils.isEmpty(seed)) {
                seed = UUID.randomUUID().toString();
            }
            code = MD5Util.getMD5String(seed + Build.MODEL);
            putString(KEY_HARDWARE_CODE, code);
        }
        return code;
    }

    /**
     * The phone's model name.
     */
    public String getHardwareName() {
        return Build.MODEL;
    }

    /**
     * The phone's serial: the Android id, or the hardware code where there is none.
     */
    public String getSerial() {
        String serial = null;
        try {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "read android id failed", e);
        }
        return TextUtils.isEmpty(serial) ? getHardwareCode() : serial;
    }

    /**
     * The seed that device passwords are kept under.
     */
    public String getDevPwdSeed() {
        String seed = string(KEY_DEV_PWD_SEED);
        if (TextUtils.isEmpty(seed)) {
            seed = UUID.randomUUID().toString().replace("-", "");
            putString(KEY_DEV_PWD_SEED, seed);
        }
        return seed;
    }

    public String getDefaultVerifyCode() {
        return string(KEY_DEFAULT_VERIFY_CODE);
    }

    /**
     * True when the phone has an su binary on the usual paths.
     */
    public boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * True when the app runs its background work on one thread.
     */
    public boolean isSingleThreadMode() {
        return preferences.getBoolean(KEY_SINGLE_THREAD_MODE, false);
    }

    public boolean isUseThreadPool() {
        return !isSingleThreadMode();
    }

    // ---------------------------------------------------------------- folders

    /**
     * The app's folder name under external storage, with a leading slash.
     */
    public static String getAppFolder() {
        return APP_FOLDER;
    }

    /**
     * The app's root folder: on external storage when it is mounted, else in the app's own files.
     */
    public static String getFilePath() {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = Environment.getExternalStorageDirectory().getPath() + APP_FOLDER;
        } else if (instance != null) {
            path = instance.context.getFilesDir().getPath() + APP_FOLDER;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + APP_FOLDER;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getPicturePath() {
        return getFilePath() + "/CaptureImage";
    }

    /** Downloaded clips go to the album's day folders, beside the captures and recordings. */
    public static String getDownloadDirectory() {
        return getPicturePath();
    }

    public static String getCachePath() {
        if (instance != null) {
            return instance.context.getCacheDir().getPath();
        }
        return getFilePath() + "/cache";
    }

    // ---------------------------------------------------------------- switches

    public void setMessagePush(boolean enable, boolean save) {
        isMessagePush = enable;
        pushEnabled = enable;
        if (save) {
            putBoolean(KEY_MESSAGE_PUSH, enable);
        }
    }

    public void setDeviceUpgradeAutoDownload(boolean enable, boolean save) {
        isDeviceUpgradeAutoDownload = enable;
        if (save) {
            putBoolean(KEY_UPGRADE_AUTO_DOWNLOAD, enable);
        }
    }

    public boolean isAutoUpgrade() {
        return isDeviceUpgradeAutoDownload;
    }

    public void setNoticeVoiceStrong(boolean strong) {
        isNoticeVoiceStrong = strong;
        putBoolean(KEY_NOTICE_VOICE_STRONG, strong);
    }

    public void setSaveDeviceInfo(boolean save) {
        isSaveDeviceInfo = save;
        keepDeviceInfo = save;
        putBoolean(KEY_SAVE_DEVICE_INFO, save);
    }

    public void disableDefencePrompt() {
        defencePromptEnabled = false;
        putBoolean(KEY_DEFENCE_PROMPT, false);
    }

    /**
     * Shows or hides the dot that marks new pictures or downloads.
     */
    public void setShowImageDot(boolean show) {
        showImageDot = show;
        putBoolean(KEY_SHOW_IMAGE_DOT, show);
    }

    public void setBelongChanged(boolean changed) {
        putBoolean(KEY_BELONG_CHANGED, changed);
    }

    public void setTransferring(boolean transferring) {
        putBoolean(KEY_TRANSFERRING, transferring);
    }

    /**
     * Whether a device that is no longer found offers the action to fix it (on by default).
     */
    public boolean isShowNotExistAction() {
        return preferences.getBoolean("show_not_exist_action", true);
    }

    public boolean isCloudOpened(String deviceSerial) {
        return preferences.getBoolean(KEY_CLOUD_OPENED + deviceSerial, false);
    }

    public void setCloudOpened(String deviceSerial, boolean opened) {
        putBoolean(KEY_CLOUD_OPENED + deviceSerial, opened);
    }

    /**
     * Forgets which cloud-storage adverts were shown.
     */
    public static void clearCloudAdFlag() {
        if (instance == null) {
            return;
        }
        SharedPreferences.Editor e = instance.preferences.edit();
        for (String key : instance.preferences.getAll().keySet()) {
            if (key.startsWith(KEY_CLOUD_AD)) {
                e.remove(key);
            }
        }
        e.commit();
    }

    // ---------------------------------------------------------------- counters

    public void setTodayFlow(long flow) {
        todayFlow = flow;
        monthFlowDate = todayKey();
        putLong(KEY_TODAY_FLOW, flow);
        putString(KEY_FLOW_DATE, monthFlowDate);
    }

    public void setMonthFlow(long flow) {
        monthFlow = flow;
        monthFlowDate = todayKey();
        putLong(KEY_MONTH_FLOW, flow);
        putString(KEY_FLOW_DATE, monthFlowDate);
    }

    public void setTotalFlow(long flow) {
        totalFlow = flow;
        putLong(KEY_TOTAL_FLOW, flow);
    }

    public void setTotalPlayFlow(long flow) {
        totalPlayFlow = flow;
        putLong(KEY_TOTAL_PLAY_TIME, flow);
    }

    public void setMonthPlayFlow(long flow) {
        monthPlayFlow = flow;
        putLong(KEY_MONTH_PLAY_TIME, flow);
    }

    public void setDayPlayFlow(long flow) {
        dayPlayFlow = flow;
        putLong(KEY_DAY_PLAY_TIME, flow);
    }

    public void setLastPlayDate(String date) {
        lastPlayDate = date == null ? "" : date;
        putString(KEY_LAST_PLAY_DATE, lastPlayDate);
    }
}
