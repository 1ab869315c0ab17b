/*
 * Holds one newly received device share with its id, serial, name, picture, owner and share time.
 * Each field is bound to its serialized key by the annotation, and the accessors only get and set
 * the values.
 */
package com.videogo.restful.bean.resp.share;

import com.videogo.restful.annotation.Serializable;

public class NewShareInfo {

    /**
     * Held as a long, so ids above the int range still fit.
     */
    @Serializable(serializedName = "shareId")
    private long shareId;
    @Serializable(serializedName = "subSerial")
    private String subSerial; // 设备序列号
    @Serializable(serializedName = "deviceName")
    private String deviceName;
    @Serializable(serializedName = "devicePic")
    private String devicePic;
    @Serializable(serializedName = "owner")
    private String owner;
    /**
     * Kept as the raw string from the response; no parsing into a date or number happens here.
     */
    @Serializable(serializedName = "shareTime")
    private String shareTime;

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePic() {
        return devicePic;
    }

    public void setDevicePic(String devicePic) {
        this.devicePic = devicePic;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

}
