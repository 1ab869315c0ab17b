/*
 * Static push helpers built on the Firebase token and the app server's push API. startPushService
 * checks LocalInfo.pushEnabled; setupPush then stores the application context and flags, and
 * startPushServer posts the current token on a background pool thread through ServerRegisterUtil,
 * marking the token synced in LocalInfo only on success. registerToken and unregisterToken call
 * RestfulUtils directly and record the token with the account name in the private "androidpn"
 * preferences, so a later unregister names the account that registered it. handlePushData shows
 * nothing itself; it only sends a broadcast restricted to this package.
 */
package com.videogo.androidpn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.req.push.PushLogout;
import com.videogo.restful.bean.req.push.PushRegist;
import com.videogo.restful.model.push.LogoutPushReq;
import com.videogo.restful.model.push.LogoutPushResp;
import com.videogo.restful.model.push.RegistPushReq;
import com.videogo.restful.model.push.RegistPushResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.IOException;

/**
 * Push plumbing: keeps the push token registered with the app server for the signed-in account,
 * and turns a received push payload into the NOTIFICATION_RECEIVED broadcast that
 * AndroidpnReceiver shows.
 */
public class AndroidpnUtils {

    private static final String TAG = "AndroidpnUtils";

    /** Broadcast that carries one received push to AndroidpnReceiver. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION";

    /** Push channel of Firebase Cloud Messaging, sent as the push protocol and device type. */
    public static final int PUSH_TYPE_FCM = 14;

    /**
     * Preferences file and keys for the last registered token and the account it was registered
     * under; the shown code always writes and removes both keys together.
     */
    private static final String PREFS_NAME = "androidpn";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_REG_USER = "reg_user";

    /**
     * True while a push is waiting in the status bar (the app was in the background when it came),
     * false once a push has been shown inside the app.
     */
    public static volatile boolean pendingNotification = false;

    private AndroidpnUtils() {
    }

    /**
     * Prefers the application context so nothing holds on to an Activity, falls back to the given
     * context when getApplicationContext returns null, and with a null argument uses the context
     * kept in LocalInfo.
     */
    private static Context appContext(Context context) {
        if (context != null) {
            return context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return LocalInfo.getInstance().context;
    }

    private static SharedPreferences prefs(Context context) {
        return appContext(context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Marks push as set up in this process and keeps the context that later re-registrations use.
     */
    public static void setupPush(Context context) {
        LocalInfo localInfo = LocalInfo.getInstance();
        // The kept context outlives the caller, so the application context is stored rather than
        // the one passed in.
        localInfo.pushContext = appContext(context);
        localInfo.pushInitialized = true;
    }

    /**
     * The token last registered with the server, or null when none is.
     */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    /**
     * Starts push for the signed-in account when push is enabled in the settings: sets it up and
     * registers the current token in the background.
     */
    public static void startPushService(Context context) {
        LocalInfo localInfo = LocalInfo.getInstance();
        // With push disabled nothing is set up and pushStarted keeps its previous value.
        if (!localInfo.pushEnabled) {
            LogUtil.debugLog(TAG, "startPushService: push is disabled");
            return;
        }
        setupPush(context);
        // pushStarted is set before registration runs, so it stays true even when no token exists
        // yet or the server call fails.
        localInfo.pushStarted = true;
        startPushServer(context);
    }

    /**
     * Registers the current token with the server again, in the background (after sign-in or after
     * the session was renewed, since the server ties the token to the session's account).
     */
    public static void startPushServer(Context context) {
        final Context ctx = appContext(context);
        // Null only when both the given context and the LocalInfo context are null; the call then
        // does nothing.
        if (ctx == null) {
            return;
        }
        // FirebaseInstanceId.getToken returns null until a token has been generated; nothing is
        // scheduled then, so registration waits for a later call.
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            LogUtil.debugLog(TAG, "startPushServer: no token yet");
            return;
        }
        // The network call runs on the background pool so the calling thread is not blocked; the
        // token is captured as a final local for the Runnable.
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                // A failed register leaves the synced flag unchanged and schedules no retry from
                // here.
                if (ServerRegisterUtil.register(token)) {
                    LocalInfo.getInstance().setTokenSynced(true);
                }
            }
        });
    }

    /**
     * Stops showing pushes in this run; the token stays registered until an unregister call.
     */
    public static void stopPushService(Context context) {
        // Only the in-memory flag changes; no server call is made, and the stored token and
        // account stay in the preferences.
        LocalInfo.getInstance().pushStarted = false;
    }

    /**
     * Removes the previous account's token from the server and forgets the local push state, when
     * another account signs in.
     */
    public static void clearPushData(Context context) throws IOException {
        // Local flags are cleared first; if unregisterToken throws, the preference removal below
        // is skipped, so the token stays stored for a later attempt while the flags are already
        // reset.
        pendingNotification = false;
        LocalInfo.getInstance().setTokenSynced(false);
        unregisterToken(context);
        prefs(context).edit().remove(KEY_REG_ID).remove(KEY_REG_USER).apply();
    }

    /**
     * Registers the token for the signed-in account (POST /api/push/regist) and keeps it.
     *
     * @throws IOException when the token is empty or the server call fails
     */
    public static void registerToken(Context context, String token) throws IOException {
        // Checked before any network work, so an empty token never reaches the server or the
        // preferences.
        if (TextUtils.isEmpty(token)) {
            throw new IOException("push token is empty");
        }
        Context ctx = appContext(context);
        LocalInfo localInfo = LocalInfo.getInstance();
        // The account name is read once here and stored with the token below, so unregisterToken
        // can later name this account even after another one signs in.
        String userName = localInfo.getUserName();
        try {
            RestfulUtils.postData(new RegistPushReq().buidParams(new TokenRegist(ctx, token, userName,
                    localInfo.getHardwareCode())), RegistPushReq.URL, new RegistPushResp());
        } catch (VideoGoNetSDKException e) {
            // The SDK error code is kept in the message; the preferences are left as they were, so
            // any previously stored token stays recorded.
            throw new IOException("push register failed (" + e.getErrorCode() + ")");
        }
        // Written only after the server accepted the token; apply saves asynchronously.
        prefs(ctx).edit().putString(KEY_REG_ID, token).putString(KEY_REG_USER, userName).apply();
    }

    /**
     * Removes the kept token from the server (POST /api/push/logout) and forgets it; nothing is sent
     * when no token is kept.
     *
     * @throws IOException when the server call fails; the token is then kept for a retry
     */
    public static void unregisterToken(Context context) throws IOException {
        Context ctx = appContext(context);
        SharedPreferences preferences = prefs(ctx);
        String token = preferences.getString(KEY_REG_ID, null);
        if (TextUtils.isEmpty(token)) {
            // No stored token means nothing was registered, so no request is sent.
            return;
        }
        // Falls back to the current account when no account was stored with the token.
        String userName = preferences.getString(KEY_REG_USER, LocalInfo.getInstance().getUserName());
        try {
            RestfulUtils.postData(new LogoutPushReq().buidParams(new TokenLogout(ctx, token, userName)),
                    LogoutPushReq.URL, new LogoutPushResp());
        } catch (VideoGoNetSDKException e) {
            throw new IOException("push unregister failed (" + e.getErrorCode() + ")");
        }
        // Both keys are removed together, so the stored account never outlives its token.
        preferences.edit().remove(KEY_REG_ID).remove(KEY_REG_USER).apply();
    }

    /**
     * Called when registration kept failing: the token is marked unsynced, so the next token
     * refresh or sign-in tries again.
     */
    public static void onRetryLimitReached(Context context) {
        // Only logs and clears the flag; no retry is scheduled here.
        LogUtil.errorLog(TAG, "push token sync gave up after the retry limit");
        LocalInfo.getInstance().setTokenSynced(false);
    }

    /**
     * Hands one received push to AndroidpnReceiver through the NOTIFICATION_RECEIVED broadcast.
     *
     * @param id        message id
     * @param message   text shown to the user
     * @param ext       comma-separated fields, the first being the notification type
     * @param time      time the push was received, -1 when unknown
     * @param protoType push channel the message came through
     */
    public static void handlePushData(Context context, String id, String message, String ext, long time,
                                      int protoType) {
        // Either the message or the ext field alone is enough for the push to go through; the push
        // is dropped only when both are empty.
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(ext)) {
            LogUtil.errorLog(TAG, "handlePushData: empty push dropped, id=" + id);
            return;
        }
        Context ctx = appContext(context);
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
        // Restricting the broadcast to this package keeps other apps from receiving the push
        // content.
        intent.setPackage(ctx.getPackageName());
        // These extra keys must match the ones the receiver reads; time goes as a long extra and
        // protoType as an int extra, so the reader must use the matching getters.
        intent.putExtra("NOTIFICATION_ID", id);
        intent.putExtra("NOTIFICATION_MESSAGE", message);
        intent.putExtra("NOTIFICATION_EXT", ext);
        intent.putExtra("NOTIFICATION_T", time);
        intent.putExtra("PROTO_TYPE", protoType);
        ctx.sendBroadcast(intent);
    }

    /**
     * Registration fields for this phone's token.
     */
    private static class TokenRegist extends PushRegist {
        /**
         * appType holds the package name, so the server ties the token to this app.
         */
        private final String appType;
        private final String token;
        private final String userName;
        private final String hardCode;

        TokenRegist(Context context, String token, String userName, String hardCode) {
            this.appType = context.getPackageName();
            this.token = token;
            this.userName = userName;
            this.hardCode = hardCode;
        }

        @Override
        public int getDeviceType() {
            // Reports FCM as the device type, matching what TokenLogout sends.
            return PUSH_TYPE_FCM;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getUserName() {
            return userName;
        }

        @Override
        public String getAppType() {
            return appType;
        }

        /**
         * Fields this client does not collect (SIM, location, tag) are sent as empty strings.
         */
        @Override
        public String getSim() {
            return "";
        }

        @Override
        public String getHardCode() {
            return hardCode;
        }

        @Override
        public String getLongitude() {
            return "";
        }

        @Override
        public String getLatitude() {
            return "";
        }

        @Override
        public String getTag() {
            return "";
        }
    }

    /**
     * Fields that name the token to remove; the same client as at registration.
     */
    private static class TokenLogout extends PushLogout {
        /**
         * Carries the same package name and device type as TokenRegist, plus the stored account,
         * so the server can find the registration to remove.
         */
        private final String appType;
        private final String token;
        private final String userName;

        TokenLogout(Context context, String token, String userName) {
            this.appType = context.getPackageName();
            this.token = token;
            this.userName = userName;
        }

        @Override
        public int getDeviceType() {
            return PUSH_TYPE_FCM;
        }

        @Override
        public String getToken() {
            return token;
        }

        @Override
        public String getUserName() {
            return userName;
        }

        @Override
        public String getAppType() {
            return appType;
        }
    }
}
