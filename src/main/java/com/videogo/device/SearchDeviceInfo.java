/*
 * Plain search result whose fields are set by other code; only the capability lookup has logic.
 */
package com.videogo.device;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Result of searching a device by serial before adding it: what it is, whether it is online,
 * whether it is already added, and its capabilities.
 */
public class SearchDeviceInfo {
    public String serialNo;
    public String fullSerial;
    public String displayName;
    public String model;
    public String category;
    public String version;
    public String releaseVersion;
    public String supportExt;
    public String defaultPicPath;
    public String devicePreUrl;
    public String errorCode;
    public String passwordMode;
    public int onlineStatus;
    public int addStatus;
    public int supportWifi;
    public int supportCloud;
    public int availableChannelCount;
    public int relatedDeviceCount;
    public int needReRegister;

    /** A capability from supportExt (JSON); 0 when absent. */
    public int getSupportValue(String key) {
        // supportExt is parsed afresh on every call. An empty or null string, text that is not
        // JSON, or a missing key all give 0. For example, with supportExt {"a":1}, key "a" gives 1
        // and key "b" gives 0.
        if (TextUtils.isEmpty(supportExt)) {
            return 0;
        }
        try {
            return new JSONObject(supportExt).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }
}
