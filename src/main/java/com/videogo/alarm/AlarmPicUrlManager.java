/*
 * Turns raw alarm picture paths into download addresses and stores them on an AlarmLogInfoEx. Each
 * path is recognised by a /p/ or /c/ segment: /p/ paths get the device serial and current session
 * id appended, while /c/ paths are rewritten into a cloud download query on the same host.
 * buildPicUrl must run before buildPicUrlGroup, because the group array copies logInfo.alarmPicUrl
 * into its first slot.
 */
package com.videogo.alarm;

import android.text.TextUtils;

import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlarmPicUrlManager {

    /**
     * 功能描述: 处理AlarmPicUrl
     */

    public static void buildPicUrl(String deviceSerial, String remoteUrl, AlarmLogInfoEx logInfo) {
        // Null or empty input leaves logInfo untouched, so any earlier alarmPicUrl and
        // picEncrypted survive.
        if (TextUtils.isEmpty(remoteUrl)) {
            return;
        }

        LogUtil.debugLog("AlarmPicUrlManager", remoteUrl);
        String sessionId = VideoGoNetSDK.getInstance().getSessionId();
        boolean isEncrypt = false;
        String url = null;
        // A trailing _e marks an encrypted picture; it is cut off before building and recorded in
        // picEncrypted. For example, A/p/B_e becomes A/p/B with isEncrypt true, and the length
        // check keeps a bare _e from matching.
        if (remoteUrl.length() > 2 && remoteUrl.endsWith("_e")) {
            remoteUrl = remoteUrl.substring(0, remoteUrl.length() - 2);
            isEncrypt = true;
        }
        // With serial S and session id X, A/p/B becomes A/p/B_S_X prefixed with the http scheme; a
        // path that already has a scheme keeps it.
        if (remoteUrl.contains("/p/")) {
            if (remoteUrl.contains("://")) {
                url = remoteUrl + "_" + deviceSerial + "_" + sessionId;
            } else {
                url = "http://" + remoteUrl + "_" + deviceSerial + "_" + sessionId;
            }

        } else {
            @SuppressWarnings("CharsetObjectCanBeUsed") String session = null;
            int index = remoteUrl.indexOf("/c/");
            String httpUrl = null;
            String subUrl = null;
            // /c/ must start at index 2 or later; at index 0 or 1, httpUrl stays null and no
            // address is built.
            if (index > 1) {
                httpUrl = remoteUrl.substring(0, index);
                subUrl = remoteUrl.substring(index + 3);
            }
            if (httpUrl != null && subUrl != null) {
                try {
                    session = URLEncoder.encode("SESSION_SECRET_PLACEHOLDER", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // For example, A/c/B gives A/api/cloud?method=susdownload&sus=B_S_X&session=
                // followed by the encoded constant and then the session id again; https is added
                // only when A has no scheme.
                url = httpUrl + "/api/cloud?method=susdownload&sus=" + subUrl
                        + "_" + deviceSerial + "_" + sessionId
                        + "&session=" + session
                        + sessionId;
                if (!url.contains("://")) {
                    url = "https://" + url;//补上具体协议
                }
            }
        }
        if (logInfo.devVideo == 1) {
            url += "&isDevVideo=1";
        }
        // Once past the empty check, both fields are overwritten on every call, even when no
        // pattern matched.
        logInfo.alarmPicUrl = url;
        logInfo.picEncrypted = isEncrypt;
        LogUtil.debugLog("AlarmPicUrlManager", "AlarmPicUrl=" + logInfo.alarmPicUrl);
    }

    /**
     * 功能描述: 处理AlarmPicUrlGroup
     */

    public static void buildPicUrlGroup(String deviceSerial, String remoteUrl, AlarmLogInfoEx logInfo) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return;
        }
        LogUtil.debugLog("AlarmPicUrlManager", remoteUrl);
        // split drops trailing empty strings, so P1;P2; and P1;P2 both yield a three-slot array:
        // the primary address, then P1 and P2 converted.
        String[] picList = remoteUrl.split(";");
        String[] AlarmPicUrlGroup = new String[picList.length + 1];
        AlarmPicUrlGroup[0] = logInfo.alarmPicUrl;
        String sessionId = VideoGoNetSDK.getInstance().getSessionId();
        @SuppressWarnings("CharsetObjectCanBeUsed") String session;
        // 无法解析的条目沿用上一条的地址
        String url = null;
        for (int i = 0; i < picList.length; i++) {
            String item = picList[i];
            // A final _e is removed before building, but no per-entry encryption flag is kept,
            // unlike buildPicUrl.
            if (item.length() > 2 && item.indexOf("_e") == item.length() - 2) {
                item = item.substring(0, item.length() - 2);
            }
            if (item.contains("/p/")) {
                if (item.contains("://")) {
                    url = item + "_" + deviceSerial + "_" + sessionId;
                } else {
                    url = "http://" + item + "_" + deviceSerial + "_" + sessionId;
                }
            } else {
                int index = item.indexOf("/c/");
                String httpUrl = null;
                String subUrl = null;
                if (index > 1) {
                    httpUrl = item.substring(0, index);
                    subUrl = item.substring(index + 3);
                }
                if (httpUrl != null && subUrl != null) {
                    try {
                        session = URLEncoder.encode("SESSION_SECRET_PLACEHOLDER", "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        session = null;
                        e.printStackTrace();
                    }
                    url = httpUrl + "/api/cloud?method=susdownload&sus=" + subUrl
                            + "_" + deviceSerial + "_" + sessionId
                            + "&session=" + session
                            + sessionId;
                    if (!url.contains("://")) {
                        url = "https://" + url;//补上具体协议
                    }
                }
            }
            // Slot i + 1 is used because slot 0 holds the primary address; a leading entry that
            // matches neither pattern stores null.
            AlarmPicUrlGroup[i + 1] = url;
        }
        logInfo.alarmPicUrlGroup = AlarmPicUrlGroup;
    }
}
