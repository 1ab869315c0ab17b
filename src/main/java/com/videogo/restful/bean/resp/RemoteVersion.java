/*
 * Describes an available app update: download URL, MD5, update type, silent-update value, APK
 * size, change log and latest version name. The object is written to and read from a Parcel field
 * by field, so it can pass between Android components.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data that CheckVersionResp reads from the server reply; the update screen takes it as a parcel.
 */
public class RemoteVersion implements Parcelable {

    /**
     * Rebuilds an instance through the implicit no-arg constructor and direct field writes. Fields
     * are read in exactly the order writeToParcel writes them: string, string, int, int, long,
     * string, string.
     */
    public static final Creator<RemoteVersion> CREATOR = new Creator<RemoteVersion>() {
        @Override
        public RemoteVersion createFromParcel(Parcel in) {
            RemoteVersion version = new RemoteVersion();
            version.apkUrl = in.readString();
            version.md5 = in.readString();
            version.updateType = in.readInt();
            // silenceUpdate travels as an int in both directions, so any value survives the round
            // trip unchanged.
            version.silenceUpdate = in.readInt();
            version.apkSize = in.readLong();
            version.changLog = in.readString();
            version.latestVersionName = in.readString();
            return version;
        }

        @Override
        public RemoteVersion[] newArray(int size) {
            return new RemoteVersion[size];
        }
    };

    private String apkUrl;
    private String md5;
    private int updateType;
    private int silenceUpdate;
    /**
     * The size is a long, written with writeLong and read with readLong, so values beyond the int
     * range are carried whole.
     */
    private long apkSize;
    private String changLog;
    private String latestVersionName;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getSilenceUpdate() {
        return silenceUpdate;
    }

    public void setSilenceUpdate(int silenceUpdate) {
        this.silenceUpdate = silenceUpdate;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getChangLog() {
        return changLog;
    }

    public void setChangLog(String changLog) {
        this.changLog = changLog;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public void setLatestVersionName(String latestVersionName) {
        this.latestVersionName = latestVersionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must go in at the same position here and in createFromParcel; otherwise every
     * value after it is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(apkUrl);
        out.writeString(md5);
        out.writeInt(updateType);
        out.writeInt(silenceUpdate);
        out.writeLong(apkSize);
        out.writeString(changLog);
        out.writeString(latestVersionName);
    }
}
