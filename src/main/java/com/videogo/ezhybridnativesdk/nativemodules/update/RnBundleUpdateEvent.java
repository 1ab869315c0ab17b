package com.videogo.ezhybridnativesdk.nativemodules.update;

import com.google.gson.annotations.SerializedName;

/**
 * Statistics event of a finished bundle download: updateTime = ms from the update check (or the download start)
 * to the bundle being ready, downloadTime = ms the download took.
 */
public class RnBundleUpdateEvent {
    @SerializedName("systemName")
    public String systemName = "app_rn_bundle_update";
    @SerializedName("bid")
    public String bid;
    @SerializedName("version")
    public String version;
    @SerializedName("updateTime")
    public long updateTime;
    @SerializedName("downloadTime")
    public long downloadTime;

    public RnBundleUpdateEvent(String bid, String version, long updateTime, long downloadTime) {
        this.bid = bid;
        this.version = version;
        this.updateTime = updateTime;
        this.downloadTime = downloadTime;
    }
}
