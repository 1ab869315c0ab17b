package com.videogo.ezhybridnativesdk.nativemodules.update;

/**
 * The server's answer for one bundle id: flag 1 = a newer bundle is at downloadUrl (its MD5 is fileHash),
 * flag 2 = delete the local bundle, anything else = nothing to do. expireTime (ms) is set locally from maxage.
 */
public class BidInfo {
    public String bid;
    public String version;
    public int flag;
    public String downloadUrl;
    public String fileHash;
    public long expireTime;

    public String getBid() {
        return bid;
    }

    public String getVersion() {
        return version;
    }

    public int getFlag() {
        return flag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileHash() {
        return fileHash;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        return "BidInfo{bid=" + bid + ", version=" + version + ", flag=" + flag + ", downloadUrl=" + downloadUrl
                + ", fileHash=" + fileHash + ", expireTime=" + expireTime + "}";
    }
}
