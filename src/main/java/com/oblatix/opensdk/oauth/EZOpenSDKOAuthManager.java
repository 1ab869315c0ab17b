/*
 * Bridges a deep-link request into either a page-open check or a third-party authorization screen.
 * handleOpenUrl must run first: it clears the shared static request state, stores the URI and
 * callback, and parses either an OAuthReq or an OpenPageReq from the query string. After the host
 * app logs in it calls setSessionId, which reads that stored state. A page request is verified
 * against the server on a worker thread and reported through the callback, while an authorization
 * request launches OblatixOpenSDKOAuthActivity with the session. All failures go through sendError
 * as a JSON string with data, errorMsg and code.
 */
package com.oblatix.opensdk.oauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 萤石开放平台授权的辅助类
 */
public class EZOpenSDKOAuthManager {
    private static final String TAG = "EZOpenSDKOAuthUtils";
    /**
     * Static request state written by handleOpenUrl and read by setSessionId; at most one of
     * oauthReq and openPageReq is non-null, and both stay null until a URI with an accepted scheme
     * and authority arrives.
     */
    private static OAuthReq oauthReq;
    private static OpenPageReq openPageReq;
    private static Uri mUri;

    /**
     * 业务侧登录成功后调用
     *
     * @param activity    上下文
     * @param sessionId   登录成功后的会话
     * @param apiDomain   接口域名
     */
    public static void setSessionId(final Activity activity, final String sessionId, final String apiDomain) {
        // Both values are required for either branch; a missing one is reported as GENERAL_ERROR
        // before any request state is examined.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(apiDomain)) {
            sendError(null, "sessionId or apiDomain is null", GENERAL_ERROR);
            return;
        }

        // A page request is checked before an authorization request; if handleOpenUrl produced
        // neither, the method does nothing.
        if (openPageReq != null) {//打开页面
            // Every field must be present and page must be deviceList or alarmList
            // (case-insensitive), so the later page dispatch always matches one of its two
            // branches.
            if (TextUtils.isEmpty(openPageReq.openId)
                    || TextUtils.isEmpty(openPageReq.clientId)
                    || TextUtils.isEmpty(openPageReq.oAuthdomain)
                    || TextUtils.isEmpty(openPageReq.page)
                    || TextUtils.isEmpty(openPageReq.bundleId)
                    || (!"deviceList".equalsIgnoreCase(openPageReq.page) && !"alarmList".equalsIgnoreCase(openPageReq.page))) {
                sendError(null, "params is error", GENERAL_ERROR);
                return;
            }
            // The server call runs off the caller's thread, so onMessage and onEZAuthSDKError are
            // invoked on this worker thread, not on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = EZOpenSDKOAuthApi.postOAuthUser(openPageReq, sessionId);
                    if (jsonObject == null) {
                        sendError(null, "params is error", HTTP_ERROR);
                    } else {
                        // optInt yields 0 when userMatch is absent, so a response without it is
                        // handled as a different user; 1 means the same user and -1 a failed
                        // request.
                        int userMatch = jsonObject.optInt("userMatch");
                        String userName = jsonObject.optString("userName");
                        String phone = jsonObject.optString("phone");
                        String email = jsonObject.optString("email");
                        if (userMatch == 1) {
                            if ("deviceList".equalsIgnoreCase(openPageReq.page)) {
                                if (mEZOpenSDKCallBack != null) {
                                    mEZOpenSDKCallBack.onMessage(EZAuthSDKMessageType.OpenPage, EZAuthSDKOpenPage.OpenPage_DeviceList);
                                }
                            } else if ("alarmList".equalsIgnoreCase(openPageReq.page)) {
                                if (mEZOpenSDKCallBack != null) {
                                    mEZOpenSDKCallBack.onMessage(EZAuthSDKMessageType.OpenPage, EZAuthSDKOpenPage.OpenPage_AlarmList);
                                }
                            }
                        } else if (userMatch == -1) {
                            sendError(null, "The request failed", HTTP_ERROR);
                        } else if (userMatch == 0) {
                            // The reported user name prefers phone, then email, then userName,
                            // else empty; with phone empty and email "a@b" the callback receives
                            // {"data":{"userName":"a@b"},"errorMsg":"is not same
                            // user","code":103}.
                            try {
                                JSONObject data = new JSONObject();
                                if (!TextUtils.isEmpty(phone)) {
                                    data.put("userName", phone);
                                } else if (!TextUtils.isEmpty(email)) {
                                    data.put("userName", email);
                                } else if (!TextUtils.isEmpty(userName)) {
                                    data.put("userName", userName);
                                } else {
                                    data.put("userName", "");
                                }
                                sendError(data, "is not same user", IS_NOT_SAME_USER_ERROR);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();

        } else if (oauthReq != null) {//第三方授权
            if (TextUtils.isEmpty(oauthReq.bundleId) || TextUtils.isEmpty(oauthReq.appKey)
                    || TextUtils.isEmpty(oauthReq.oAuthdomain)) {
                sendError(null, "params is error", GENERAL_ERROR);
                return;
            }
            // mUri is the URI saved by handleOpenUrl, handed on so the activity can parse the same
            // request again.
            launchOblatixOpenSDKOAuthActivity(activity, apiDomain, sessionId, mUri);
        }
    }

    /**
     * Kind of message passed to onMessage; setSessionId sends OpenPage.
     */
    public enum EZAuthSDKMessageType {
        OpenPage,
        Auth
    }

    /**
     * Which page a matched user should see, chosen from the page query parameter.
     */
    public enum EZAuthSDKOpenPage {
        OpenPage_DeviceList,
        OpenPage_AlarmList
    }

    public interface EZOpenSDKCallBack {
        void onMessage(EZAuthSDKMessageType type, EZAuthSDKOpenPage page);
        void onEZAuthSDKError(String msg);
    }

    /**
     * Shared static callback, replaced on each non-null URI given to handleOpenUrl; while it is
     * null, errors and page messages are dropped.
     */
    protected static EZOpenSDKCallBack mEZOpenSDKCallBack;

    //网络错误
    public static final int HTTP_ERROR = 102;
    //常规错误
    public static final int GENERAL_ERROR = 101;
    //不是同一个用户
    public static final int IS_NOT_SAME_USER_ERROR = 103;

    /**
     * Wraps the error as a JSON string of data, errorMsg and code for onEZAuthSDKError; with a
     * null data argument, put removes the data key, so the string carries only errorMsg and code.
     */
    protected static void sendError(JSONObject data, String msg, int errorCode) {
        if (mEZOpenSDKCallBack != null) {
            try {
                JSONObject errMsg = new JSONObject();
                errMsg.put("data", data);
                errMsg.put("errorMsg", msg);
                errMsg.put("code", errorCode);
                mEZOpenSDKCallBack.onEZAuthSDKError(errMsg.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 解析uri
     * hikezviz://thirdAuth?appKey=xxx&bundleId=xxx&state=xxx
     * appKey 第三方authcode使用的appKey
     * bundleId 被唤起的包名和应用的包名是同一个的
     * state 透传数据
     *
     * @param uri      唤起的uri
     * @param callBack 结果回调
     */
    public static boolean handleOpenUrl(Uri uri, EZOpenSDKCallBack callBack) {
        // Clearing first means a rejected or null URI never leaves an earlier request for
        // setSessionId to act on.
        oauthReq = null;
        openPageReq = null;
        mUri = null;
        if (null == uri) {
            Log.d(TAG, "setUri  uri is null");
            return false;
        } else {
            // The URI and callback are kept even when the scheme or authority is then rejected and
            // false is returned.
            mUri = uri;
            mEZOpenSDKCallBack = callBack;
            Log.d(TAG, "setUri  uri= " + mUri.toString());
        }

        String scheme = uri.getScheme();
        String authority = uri.getAuthority();

        // Scheme and authority are matched case-insensitively, and only the three listed schemes
        // are accepted.
        if ("hikezviz".equalsIgnoreCase(scheme) || "hikezvizinternational".equalsIgnoreCase(scheme) || "hikconnect".equalsIgnoreCase(scheme)) {
            if ("thirdAuth".equalsIgnoreCase(authority)) {
                oauthReq = new OAuthReq();
                oauthReq.bundleId = uri.getQueryParameter("bundleId");
                oauthReq.appKey = uri.getQueryParameter("appKey");
                oauthReq.scope = uri.getQueryParameter("scope");
                oauthReq.state = uri.getQueryParameter("state");
                // Any missing query parameter is null here, and setSessionId later rejects the
                // request if bundleId, appKey or authDomain is missing.
                oauthReq.oAuthdomain = uri.getQueryParameter("authDomain");
                oauthReq.scheme = uri.getScheme();
                return true;
            } else if ("openPage".equalsIgnoreCase(authority)) {
                openPageReq = new OpenPageReq();
                openPageReq.openId = uri.getQueryParameter("openId");
                // The appKey query parameter is stored as clientId.
                openPageReq.clientId = uri.getQueryParameter("appKey");
                openPageReq.oAuthdomain = uri.getQueryParameter("authDomain");
                openPageReq.bundleId = uri.getQueryParameter("bundleId");
                openPageReq.page = uri.getQueryParameter("page");
                return true;
            }
        }
        return false;
    }

    /**
     * 启动OAuth的activity
     *
     * @param activity 当前界面，启动后关闭
     */
    private static void launchOblatixOpenSDKOAuthActivity(Activity activity, String apiDomain, String sessionId, Uri uri) {
        // The extras carry the session and domain for the activity's server calls, and the data
        // URI is what it parses in dispatchUri.
        Intent intent = new Intent(activity, OblatixOpenSDKOAuthActivity.class);
        intent.putExtra("apiDomain", apiDomain);
        intent.putExtra("sessionId", sessionId);
        intent.setData(uri);
        PackageManager packageManager = activity.getPackageManager();
        // Resolving first avoids starting an intent nothing can handle; the calling activity is
        // finished either way.
        boolean hasActivity = !packageManager.queryIntentActivities(intent, 0).isEmpty();
        if (hasActivity) {
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
