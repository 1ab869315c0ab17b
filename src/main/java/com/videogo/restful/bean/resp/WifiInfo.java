/*
 * Holds a device's Wi-Fi details: ssidIndex, ssid, and four int flags for public access, notify,
 * encryption type and connection type. Besides plain accessors, it implements Android's
 * Parcelable. writeToParcel writes the six fields in a fixed order, and CREATOR rebuilds an
 * instance through the Parcel constructor, which reads them back in that same order.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备wifi信息
 */
@Serializable
public class WifiInfo implements Parcelable{

    @Serializable(serializedName = "ssidIndex")
    private String ssidIndex;
    @Serializable(serializedName = "ssid")
    private String ssid;
    @Serializable(serializedName = "isPublic")
    private int isPublic;//0-Wifi信息不是公开访问的，1-Wifi信息是公开访问的
    @Serializable(serializedName = "isNotify")
    private int isNotify;//0-不推送Wifi信号强度给app，1-推送给app，设置了网络变更回调，将推送Wi-Fi信息
    @Serializable(serializedName = "encryptType")
    private int encryptType;//加密方式，0-不加密，1-WPA2-PSK，2-WPA-PSK，3-WEB；6-WPA-PSK/WPA2-PSK
    @Serializable(serializedName = "wifiType")
    private int wifiType;//0-用户用有线的方式连接到设备，1-用户通过wifi方式连接到设备，该字段WIFI/有线连接时，均上报。

    /**
     * Leaves strings null and int flags 0 until they are set.
     */
    public WifiInfo() {

    }

    public String getSsidIndex() {
        return ssidIndex;
    }

    public void setSsidIndex(String ssidIndex) {
        this.ssidIndex = ssidIndex;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getIsNotify() {
        return isNotify;
    }

    public void setIsNotify(int isNotify) {
        this.isNotify = isNotify;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    /**
     * Android looks up this static CREATOR to rebuild WifiInfo objects and arrays from a Parcel.
     */
    public static final Creator<WifiInfo> CREATOR = new Creator<WifiInfo>() {
        @Override
        public final WifiInfo createFromParcel(Parcel in) {
            return new WifiInfo(in);
        }

        @Override
        public final WifiInfo[] newArray(int size) {
            return new WifiInfo[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly (two strings, then four ints). Reordering either
     * side would put values into the wrong fields.
     */
    protected WifiInfo(Parcel in) {
        this.ssidIndex = in.readString();
        this.ssid = in.readString();
        this.isPublic = in.readInt();
        this.isNotify = in.readInt();
        this.encryptType = in.readInt();
        this.wifiType = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 declares no special contents such as file descriptors in the parcel.
        return 0;
    }

    /**
     * Write order here is the contract that the Parcel constructor reads back. Any new field must
     * be added at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ssidIndex);
        dest.writeString(this.ssid);
        dest.writeInt(this.isPublic);
        dest.writeInt(this.isNotify);
        dest.writeInt(this.encryptType);
        dest.writeInt(this.wifiType);
    }
}
