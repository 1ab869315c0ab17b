/*
 * Holds one square video entry filled from server JSON through the @Serializable names, on top of
 * the fields inherited from BaseVideoInfo, and derives a display name, a playback URL and image
 * URLs from those fields. It is also Parcelable. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, after the superclass has handled its own part, so the two
 * lists must always change together. Server-relative image paths become absolute by prefixing the
 * server URL from LocalInfo.
 */
package com.videogo.restful.bean.resp.square;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;
import com.videogo.restful.bean.resp.BaseVideoInfo;
import com.videogo.util.LocalInfo;

public class SquareVideoInfo extends BaseVideoInfo {
    @Serializable(serializedName = "md5Serial")
    public String md5Serial;
    @Serializable(serializedName = "category")
    public int category;
    @Serializable(serializedName = "address")
    public String address;
    @Serializable(serializedName = "videoFileUrl")
    public String videoFileUrl;
    @Serializable(serializedName = "deviceStatus")
    public int deviceStatus;
    @Serializable(serializedName = "deviceSubSerail")
    public String deviceSubSerail;
    @Serializable(serializedName = "deviceChannelNo")
    public int deviceChannelNo;
    @Serializable(serializedName = "deviceStreamType")
    public int deviceStreamType;
    @Serializable(serializedName = "deviceIsOpenSound")
    public int deviceIsOpenSound;
    @Serializable(serializedName = "transcodeType")
    public String transcodeType;
    /**
     * 直播开始时间
     */
    @Serializable(serializedName = "startDate")
    public long startDate;
    /**
     * 直播结束时间
     */
    @Serializable(serializedName = "endDate")
    public long endDate;
    /**
     * 热度
     */
    @Serializable(serializedName = "focusHot")
    public double focusHot;
    /**
     * 是否是预告视频
     */
    @Serializable(serializedName = "prevue")
    public boolean prevue;
    /**
     * 收藏ID
     */
    @Serializable(serializedName = "favoritesId")
    public String favoritesId;
    /**
     * 上传时间
     */
    @Serializable(serializedName = "uploadTime")
    public long uploadTime;
    /**
     * 用户ID
     */
    @Serializable(serializedName = "userId")
    public String userId;
    @Serializable(serializedName = "statFavour")
    public int statFavour;
    /**
     * 用户账号
     */
    @Serializable(serializedName = "account")
    public String account;
    /**
     * 照片动态开关
     */
    @Serializable(serializedName = "picCommentEnable")
    public int picCommentEnable;

    public SquareVideoInfo() {
    }

    /**
     * 返回广场上看用户的显示名称
     *
     * @return nickname，ownerName，ownerId
     */
    public String getSquareDisplayUserName() {
        // Takes the first of nickname, ownerName and ownerId that is neither null nor empty. For
        // example, nickname "" and ownerName "cam" give "cam". When all three are empty the result
        // is the empty string, never null.
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else if (!TextUtils.isEmpty(ownerName)) {
            return ownerName;
        } else if (!TextUtils.isEmpty(ownerId)) {
            return ownerId;
        }

        return "";
    }

    public String getSquareRtspUrl() {

        // The base is ysProtoUrl, or videoFileUrl when ysProtoUrl is empty. Every parameter below
        // starts with '&', including the first, so no '?' is added here.
        StringBuilder sBuilder = new StringBuilder(TextUtils.isEmpty(ysProtoUrl) ? videoFileUrl : ysProtoUrl);
        sBuilder.append("&subserial=").append(deviceSubSerail);
        sBuilder.append("&channelno=").append(deviceChannelNo);
        sBuilder.append("&squareid=").append(videoId);
        sBuilder.append("&soundtype=").append(deviceIsOpenSound);
        // Values are appended as they are, without URL encoding, so a title containing '&' or
        // spaces goes into the string unchanged.
        sBuilder.append("&cameraname=").append(title);
        sBuilder.append("&md5Serial=").append(md5Serial);
        sBuilder.append("&videoCoverUrl=").append(videoCoverUrl);
        // The boolean is written as the text "true" or "false".
        sBuilder.append("&prevue=").append(prevue);
        sBuilder.append("&pStartTime=").append(startDate);
        // favoriteId is added only when favoritesId is non-empty. The query key lacks the s of the
        // field name.
        if(!TextUtils.isEmpty(favoritesId)) {
            sBuilder.append("&favoriteId=").append(favoritesId);
        }

        return sBuilder.toString();
    }

    public String getCoverFullUrl() {
        // A non-empty videoCoverUrl is used as it is. Otherwise the result is getServerUrl(false)
        // followed directly by md5Serial, with no separator inserted between them.
        String coverUrl = TextUtils.isEmpty(videoCoverUrl) ? LocalInfo.getInstance().getServerUrl(false) + md5Serial : videoCoverUrl;

        return coverUrl;
    }

    /**
     * Unlike getCoverFullUrl, there is no fallback here: an empty ownerAvatar yields null, and a
     * non-empty one is always prefixed with the server URL.
     */
    public String getOwnerAvatarFullUrl() {
        String avatar = null;

        if (!TextUtils.isEmpty(ownerAvatar))
            avatar = LocalInfo.getInstance().getServerUrl(false) + ownerAvatar;

        return avatar;
    }

    public static final Parcelable.Creator<SquareVideoInfo> CREATOR = new Parcelable.Creator<SquareVideoInfo>() {

        @Override
        public SquareVideoInfo createFromParcel(Parcel source) {
            // Rebuilds the object through the protected Parcel constructor, which must mirror
            // writeToParcel.
            return new SquareVideoInfo(source);
        }

        @Override
        public SquareVideoInfo[] newArray(int size) {
            return new SquareVideoInfo[size];
        }
    };

    protected SquareVideoInfo(Parcel in) {
        // The superclass reads its fields first, matching the super.writeToParcel call that leads
        // writeToParcel.
        super(in);
        this.md5Serial = in.readString();
        this.category = in.readInt();
        this.address = in.readString();
        this.videoFileUrl = in.readString();
        this.deviceStatus = in.readInt();
        this.deviceSubSerail = in.readString();
        this.deviceChannelNo = in.readInt();
        this.deviceStreamType = in.readInt();
        this.deviceIsOpenSound = in.readInt();
        this.transcodeType = in.readString();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
        this.focusHot = in.readDouble();
        // prevue travels as one byte, 1 for true. Any nonzero byte reads back as true.
        this.prevue = in.readByte() != 0;
        this.favoritesId = in.readString();
        this.uploadTime = in.readLong();
        this.userId = in.readString();
        this.statFavour = in.readInt();
        this.account = in.readString();
        this.picCommentEnable = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first so the Parcel constructor's super(in) consumes them before
        // the fields below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.md5Serial);
        dest.writeInt(this.category);
        dest.writeString(this.address);
        dest.writeString(this.videoFileUrl);
        dest.writeInt(this.deviceStatus);
        dest.writeString(this.deviceSubSerail);
        dest.writeInt(this.deviceChannelNo);
        dest.writeInt(this.deviceStreamType);
        dest.writeInt(this.deviceIsOpenSound);
        dest.writeString(this.transcodeType);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
        dest.writeDouble(this.focusHot);
        dest.writeByte((byte) (this.prevue ? 1 : 0));
        dest.writeString(this.favoritesId);
        dest.writeLong(this.uploadTime);
        dest.writeString(this.userId);
        dest.writeInt(this.statFavour);
        dest.writeString(this.account);
        dest.writeInt(this.picCommentEnable);
    }
}
