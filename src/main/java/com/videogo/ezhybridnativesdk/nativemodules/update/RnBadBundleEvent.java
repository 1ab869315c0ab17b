package com.videogo.ezhybridnativesdk.nativemodules.update;

import com.google.gson.annotations.SerializedName;

/**
 * Statistics event of one step of the bundle update (eventId 10000 check, 10001 load, 10002 download, 10003 MD5
 * check, 10004 unzip, 10005 move, 10006 read): errCode 0 when the step went well.
 */
public class RnBadBundleEvent {
    @SerializedName("systemName")
    public String systemName = "app_rn_hot_update";
    @SerializedName("bid")
    public String bid;
    @SerializedName("version")
    public String version;
    @SerializedName("eventId")
    public int eventId;
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("errMsg")
    public String errMsg;

    /** The step went well. */
    public RnBadBundleEvent(String bid, String version, int eventId) {
        this(bid, version, eventId, 0, "");
    }

    /** The step failed with this message. */
    public RnBadBundleEvent(String bid, String version, int eventId, String errMsg) {
        this(bid, version, eventId, 1, errMsg);
    }

    public RnBadBundleEvent(String bid, String version, int eventId, int errCode, String errMsg) {
        this.bid = bid;
        this.version = version;
        this.eventId = eventId;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
