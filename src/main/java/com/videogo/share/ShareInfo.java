/*
 * Holds one share record and passes it between Android components as a Parcelable. Each field is
 * tagged with a serialized name equal to its own name. writeToParcel and the Parcel constructor
 * handle all 22 fields in the same order, with matching read and write types. CREATOR rebuilds
 * instances through that constructor.
 */
package com.videogo.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * <p>
 * File: ShareInfo.java
 * </p>
 * <p>
 * Description: 分享信息
 * </p>
 * 
 */
public class ShareInfo implements Parcelable {
    @Serializable(serializedName = "id")
    private int id;
    @Serializable(serializedName = "deviceSerial")
    private String deviceSerial;
    @Serializable(serializedName = "channelNo")
    private int channelNo;
    @Serializable(serializedName = "userId")
    private String userId;
    @Serializable(serializedName = "cameraName")
    private String cameraName;
    @Serializable(serializedName = "coverImageUrl")
    private String coverImageUrl;
    @Serializable(serializedName = "type")
    private int type;
    @Serializable(serializedName = "beginTime")
    private String beginTime;
    @Serializable(serializedName = "endTime")
    private String endTime;
    @Serializable(serializedName = "viewedCount")
    private int viewedCount;
    @Serializable(serializedName = "gmtCreate")
    private String gmtCreate;
    @Serializable(serializedName = "state")
    private int state;
    @Serializable(serializedName = "likeCount")
    private int likeCount;
    @Serializable(serializedName = "timerPeriod")
    private String timerPeriod;
    @Serializable(serializedName = "timerEnabled")
    private int timerEnabled;
    @Serializable(serializedName = "remarkCount")
    private int remarkCount;
    @Serializable(serializedName = "gmtModified")
    private String gmtModified;
    @Serializable(serializedName = "description")
    private String description;
    /**
     * startDate and endDate are boxed Long values, so they may be null. They go through writeValue
     * and readValue, which carry a null across, where writeLong would fail on unboxing.
     */
    @Serializable(serializedName = "startDate")
    private Long startDate;
    @Serializable(serializedName = "endDate")
    private Long endDate;
    @Serializable(serializedName = "vodCoverUrl")
    private String vodCoverUrl;
    @Serializable(serializedName = "password")
    private String password;

    public ShareInfo() {
        super();
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A field added to one
     * method but not the other, or added at a different position, shifts every later read onto the
     * wrong bytes.
     */
    protected ShareInfo(Parcel in) {
        this.id = in.readInt();
        this.deviceSerial = in.readString();
        this.channelNo = in.readInt();
        this.userId = in.readString();
        this.cameraName = in.readString();
        this.coverImageUrl = in.readString();
        this.type = in.readInt();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.viewedCount = in.readInt();
        this.gmtCreate = in.readString();
        this.state = in.readInt();
        this.likeCount = in.readInt();
        this.timerPeriod = in.readString();
        this.timerEnabled = in.readInt();
        this.remarkCount = in.readInt();
        this.gmtModified = in.readString();
        this.description = in.readString();
        // readValue with Long's class loader restores either the Long or the null that writeValue
        // stored.
        this.startDate = (Long) in.readValue(Long.class.getClassLoader());
        this.endDate = (Long) in.readValue(Long.class.getClassLoader());
        this.vodCoverUrl = in.readString();
        this.password = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The primitive ints use writeInt and the Strings use writeString; each has a matching
        // read call in the constructor.
        dest.writeInt(this.id);
        dest.writeString(this.deviceSerial);
        dest.writeInt(this.channelNo);
        dest.writeString(this.userId);
        dest.writeString(this.cameraName);
        dest.writeString(this.coverImageUrl);
        dest.writeInt(this.type);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.viewedCount);
        dest.writeString(this.gmtCreate);
        dest.writeInt(this.state);
        dest.writeInt(this.likeCount);
        dest.writeString(this.timerPeriod);
        dest.writeInt(this.timerEnabled);
        dest.writeInt(this.remarkCount);
        dest.writeString(this.gmtModified);
        dest.writeString(this.description);
        // Together with readValue, writeValue adds a type tag before the value, so these slots
        // take more space than a plain long.
        dest.writeValue(this.startDate);
        dest.writeValue(this.endDate);
        dest.writeString(this.vodCoverUrl);
        dest.writeString(this.password);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild ShareInfo objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel source) {
            return new ShareInfo(source);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel fills when it
            // reads typed arrays.
            return new ShareInfo[size];
        }
    };
}
