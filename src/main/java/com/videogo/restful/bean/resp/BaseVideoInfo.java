/*
 * Holds the common fields of a video entry (ids, owner, counts, URLs, location, length), filled
 * from the server names in @Serializable and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same 22 values in the same order, so a new
 * field must be added at the same position in both. getDisplayUserName picks the name to show,
 * preferring the nickname.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;

public class BaseVideoInfo implements Parcelable {
    /**
     * 视频类型
     */
    @Serializable(serializedName = "videoType")
    public int videoType;
    /**
     * 视频唯一标识
     */
    @Serializable(serializedName = "videoId")
    public String videoId;
    /**
     * 视频所属用户的唯一标识
     */
    @Serializable(serializedName = "ownerId")
    public String ownerId;
    /**
     * 视频作者名
     */
    @Serializable(serializedName = "ownerName")
    public String ownerName;
    /**
     * 用户昵称
     */
    @Serializable(serializedName = "nickname")
    public String nickname;
    /**
     * 视频作者头像
     */
    @Serializable(serializedName = "ownerAvatar")
    public String ownerAvatar;
    /**
     * 是否有头像（true-有/false-没有）
     */
    public boolean hasAvatar = true;
    /**
     * 添加时间
     */
    @Serializable(serializedName = "addTime")
    public long addTime;
    /**
     * 视频信息更新时间
     */
    @Serializable(serializedName = "updateTime")
    public long updateTime;
    /**
     * 视频封面
     */
    @Serializable(serializedName = "videoCoverUrl")
    public String videoCoverUrl;
    /**
     * 标题
     */
    @Serializable(serializedName = "title")
    public String title;
    /**
     * 描述
     */
    @Serializable(serializedName = "meno")
    public String meno;
    /**
     * 分享地址
     */
    @Serializable(serializedName = "shareUrl")
    public String shareUrl;
    /**
     * 播放地址
     */
    @Serializable(serializedName = "playUrl")
    public String playUrl;
    /**
     * 播放数量
     */
    @Serializable(serializedName = "statPlay")
    public int statPlay;
    /**
     * 评论数量
     */
    @Serializable(serializedName = "statComment")
    public int statComment;
    /**
     * 点赞数量
     */
    @Serializable(serializedName = "statfavour")
    public int statfavour;
    /**
     * 视频状态
     */
    @Serializable(serializedName = "videoStatus")
    public String videoStatus;
    /**
     * 经度
     */
    @Serializable(serializedName = "longitude")
    public String longitude;
    /**
     * 纬度
     */
    @Serializable(serializedName = "latitude")
    public String latitude;
    /**
     * 视频长度 单位（秒）
     */
    @Serializable(serializedName = "videoLength")
    public int videoLength;
    /**
     * YS协议视频地址
     */
    @Serializable(serializedName = "ysProtoUrl")
    public String ysProtoUrl;

    /**
     * An empty or null nickname falls back to ownerName; for example, nickname "" and ownerName
     * "bob" return "bob".
     */
    public String getDisplayUserName() {
        return TextUtils.isEmpty(nickname) ? ownerName : nickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.videoType);
        dest.writeString(this.videoId);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
        dest.writeString(this.nickname);
        dest.writeString(this.ownerAvatar);
        // Parcel has no boolean writer, so hasAvatar goes out as byte 1 or 0 and reads back true
        // for any non-zero byte. It is kept across a parcel even though it has no @Serializable
        // name.
        dest.writeByte(this.hasAvatar ? (byte) 1 : (byte) 0);
        dest.writeLong(this.addTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.videoCoverUrl);
        dest.writeString(this.title);
        dest.writeString(this.meno);
        dest.writeString(this.shareUrl);
        dest.writeString(this.playUrl);
        dest.writeInt(this.statPlay);
        dest.writeInt(this.statComment);
        dest.writeInt(this.statfavour);
        dest.writeString(this.videoStatus);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeInt(this.videoLength);
        dest.writeString(this.ysProtoUrl);
    }

    /**
     * Leaves every field at its Java default, except hasAvatar, which starts true.
     */
    public BaseVideoInfo() {
    }

    /**
     * Reads in exactly the order of writeToParcel; any mismatch shifts every later value into the
     * wrong field.
     */
    protected BaseVideoInfo(Parcel in) {
        this.videoType = in.readInt();
        this.videoId = in.readString();
        this.ownerId = in.readString();
        this.ownerName = in.readString();
        this.nickname = in.readString();
        this.ownerAvatar = in.readString();
        this.hasAvatar = in.readByte() != 0;
        this.addTime = in.readLong();
        this.updateTime = in.readLong();
        this.videoCoverUrl = in.readString();
        this.title = in.readString();
        this.meno = in.readString();
        this.shareUrl = in.readString();
        this.playUrl = in.readString();
        this.statPlay = in.readInt();
        this.statComment = in.readInt();
        this.statfavour = in.readInt();
        this.videoStatus = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.videoLength = in.readInt();
        this.ysProtoUrl = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<BaseVideoInfo> CREATOR = new Parcelable.Creator<BaseVideoInfo>() {
        @Override
        public final BaseVideoInfo createFromParcel(Parcel source) {
            return new BaseVideoInfo(source);
        }

        @Override
        public final BaseVideoInfo[] newArray(int size) {
            return new BaseVideoInfo[size];
        }
    };
}
