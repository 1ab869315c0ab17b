/*
 * The authorization flow makes three calls. postAppInfo asks the app server about the third-party
 * app. postOAuthGrant and postOAuthUser go to the authorization host in the request's oAuthdomain.
 * All three pass through post, which encodes the form, sends it, and turns HTTP, JSON and
 * server-code failures into an Exception carrying a numeric message. downloadImg is a separate
 * plain GET for logos and avatars that never throws.
 */
package com.oblatix.opensdk.oauth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP calls of the open-platform authorization. Each is a form POST with the signed-in session;
 * the reply is JSON {"code": "200", "msg": ..., "data": {...}}, where any code other than 200 is a
 * failure. Failures throw an Exception whose message is the numeric error code (the callers parse
 * it), or {@link EZOpenSDKOAuthManager#HTTP_ERROR} when no code came back.
 */
public class EZOpenSDKOAuthApi {
    private static final String TAG = "EZOpenSDKOAuthApi";

    /** On the app server (apiDomain): the third-party app's name, logo and authorization hosts. */
    static final String PATH_APP_INFO = "/api/oauth/app/info";
    /** On the authorization host: grants an authorization code to the app. */
    static final String PATH_GRANT = "/oauth/grant";
    /** On the authorization host: the account that an open id belongs to. */
    static final String PATH_USER = "/oauth/user";

    /**
     * Applied separately to connecting and to reading, in both post and downloadImg.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Compared as a string. org.json's optString turns a numeric 200 into "200" as well, so both
     * reply forms count as success.
     */
    private static final String CODE_SUCCESS = "200";

    private EZOpenSDKOAuthApi() {
    }

    /**
     * Describes the app of the request.
     */
    public static AppInfo postAppInfo(OAuthReq req, String sessionId, String apiDomain) throws Exception {
        // A LinkedHashMap keeps the parameters in insertion order in the form. Entries whose value
        // is null are left out by post, not sent empty.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("sessionId", sessionId);
        params.put("appKey", req.appKey);
        params.put("bundleId", req.bundleId);
        params.put("scope", req.scope);
        params.put("authDomain", req.oAuthdomain);
        JSONObject data = post(apiDomain, PATH_APP_INFO, params);
        AppInfo info = new AppInfo();
        info.appName = data.optString("appName");
        info.logoUrl = data.optString("logoUrl");
        // When the reply names no authorization host, the one in the request is used.
        info.authDomain = data.optString("authDomain", req.oAuthdomain);
        info.areaDomain = data.optString("areaDomain");
        // Accepts either form of the flag. A numeric 1 passes optInt, and a JSON true passes
        // optBoolean, since optInt gives 0 for a boolean. A 0, false or a missing key gives false.
        info.isAuthorized = data.optInt("isAuthorized", 0) == 1 || data.optBoolean("isAuthorized", false);
        return info;
    }

    /**
     * Asks for an authorization code for the app of the request.
     */
    public static OAuthGrant postOAuthGrant(OAuthReq req, String sessionId) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("sessionId", sessionId);
        params.put("appKey", req.appKey);
        params.put("bundleId", req.bundleId);
        params.put("scope", req.scope);
        params.put("state", req.state);
        // Goes to the request's own oAuthdomain, not to an authDomain that postAppInfo may have
        // returned.
        JSONObject data = post(req.oAuthdomain, PATH_GRANT, params);
        OAuthGrant grant = new OAuthGrant();
        grant.authCode = data.optString("authCode");
        // When the reply omits state or scope, the request's values are handed back instead, so
        // the caller always has something to return to the app.
        grant.state = data.optString("state", req.state);
        grant.scope = data.optString("scope", req.scope);
        return grant;
    }

    /**
     * Whether the open id of the request belongs to the signed-in account: "userMatch" 1 yes,
     * 0 another account (with its userName, phone, email), -1 unknown. Null when the call fails.
     */
    public static JSONObject postOAuthUser(OpenPageReq req, String sessionId) {
        // Unlike the other calls this one never throws. Any failure, including a server error
        // code, is logged and turned into null.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("sessionId", sessionId);
        params.put("openId", req.openId);
        params.put("clientId", req.clientId);
        params.put("bundleId", req.bundleId);
        try {
            return post(req.oAuthdomain, PATH_USER, params);
        } catch (Exception e) {
            Log.e(TAG, "postOAuthUser failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Fetches an image; null when the address is empty or the download fails.
     */
    public static Bitmap downloadImg(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status other than 200 gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which also ends as null for
                // the caller. The stream is closed whether or not decoding works.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "downloadImg failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    private static String baseUrl(String domain) throws Exception {
        if (TextUtils.isEmpty(domain)) {
            // A missing host is reported as GENERAL_ERROR, the one failure of post that is not
            // HTTP_ERROR or a server code.
            throw new Exception(String.valueOf(EZOpenSDKOAuthManager.GENERAL_ERROR));
        }
        String base = domain.startsWith("http://") || domain.startsWith("https://") ? domain : "https://" + domain;
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * Posts the form and returns the reply's "data" object (empty when the reply has none).
     */
    private static JSONObject post(String domain, String path, Map<String, String> params) throws Exception {
        // Uri.Builder percent-encodes the keys and values, so getEncodedQuery yields a ready
        // x-www-form-urlencoded body such as "sessionId=a&appKey=b".
        Uri.Builder form = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String query = form.build().getEncodedQuery();
        // With no non-null parameter the query is null, and an empty body is sent instead.
        byte[] body = (query == null ? "" : query).getBytes("UTF-8");

        HttpURLConnection connection = null;
        String reply;
        try {
            // baseUrl throws a plain Exception, not an IOException, so a missing host passes the
            // catch below with its GENERAL_ERROR message. The finally block still runs with a null
            // connection.
            connection = (HttpURLConnection) new URL(baseUrl(domain) + path).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // A non-200 HTTP status is an error even when the body holds JSON. The server's own
            // code is only looked at after a 200.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception(String.valueOf(EZOpenSDKOAuthManager.HTTP_ERROR));
            }
            reply = readAll(connection.getInputStream());
        } catch (IOException e) {
            throw new Exception(String.valueOf(EZOpenSDKOAuthManager.HTTP_ERROR));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        JSONObject json;
        try {
            json = new JSONObject(reply);
        } catch (JSONException e) {
            // A body that is not a JSON object counts as a transport failure, not as a server
            // error.
            throw new Exception(String.valueOf(EZOpenSDKOAuthManager.HTTP_ERROR));
        }
        String code = json.optString("code");
        if (!CODE_SUCCESS.equals(code)) {
            // A non-200 server code becomes the exception's message unchanged; for example, a
            // reply with code "500" throws Exception("500"). A missing or empty code becomes
            // HTTP_ERROR.
            throw new Exception(TextUtils.isEmpty(code) ? String.valueOf(EZOpenSDKOAuthManager.HTTP_ERROR) : code);
        }
        JSONObject data = json.optJSONObject("data");
        // An empty object stands in for a missing "data", so callers' optString and optInt calls
        // fall back to their defaults instead of failing on null.
        return data == null ? new JSONObject() : data;
    }

    /**
     * Collects the whole body in 4096-byte chunks and decodes it as UTF-8 only once at the end. A
     * multi-byte character split across two chunks therefore still decodes correctly. The stream
     * is always closed.
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
