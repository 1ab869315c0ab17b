/*
 * Summarises one share group: id, name, creation time, pin flag, period, permission text, cover
 * and avatar strings, owner id, notification setting and IM group id. It is Parcelable and writes
 * eleven values in a fixed order. FriendShareInfoDetail calls this writeToParcel and this Parcel
 * constructor first and appends its lists after them, so this order is also the start of the
 * subclass layout. The only derived accessor is getIsTop, which reduces the stored long to 0 or 1.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备分享信息对象<br>
*/
public class FriendShareInfo implements Parcelable {

	@Serializable(serializedName = "shareId")
	private String shareId;

	@Serializable(serializedName = "shareName")
	private String shareName;

	@Serializable(serializedName = "createTime")
	private String createTime;

	/**
	 * Held as a long and written and read as a long in the Parcel, although the accessors take and
	 * return an int.
	 */
	@Serializable(serializedName = "isTop")
	private long isTop;

	@Serializable(serializedName = "sharePeriod")
	private String sharePeriod;

	@Serializable(serializedName = "permissionStr")
	private String permissionStr;

	@Serializable(serializedName = "cameraCovers")
	private String cameraCovers;

	@Serializable(serializedName = "friendAvatars")
	private String friendAvatars;

	//群主的分享好友ID
	@Serializable(serializedName = "owner")
	private int owner;

	/**
	 * An int whose values get no meaning in this class; it defaults to 0.
	 */
	@Serializable(serializedName = "messageNotification")
	private int messageNotification;

	@Serializable(serializedName = "imGroupId")
	private String imGroupId;
	
	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSharePeriod() {
		return sharePeriod;
	}

	public void setSharePeriod(String sharePeriod) {
		this.sharePeriod = sharePeriod;
	}

	public String getPermissionStr() {
		return permissionStr;
	}

	public void setPermissionStr(String permissionStr) {
		this.permissionStr = permissionStr;
	}

	public String getCameraCovers() {
		return cameraCovers;
	}

	public void setCameraCovers(String cameraCovers) {
		this.cameraCovers = cameraCovers;
	}

	public String getFriendAvatars() {
		return friendAvatars;
	}

	public void setFriendAvatars(String friendAvatars) {
		this.friendAvatars = friendAvatars;
	}

	public int getMessageNotification() {
		return messageNotification;
	}

	public void setMessageNotification(int messageNotification) {
		this.messageNotification = messageNotification;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public int getIsTop() {
		// Any positive value counts as set: 5 gives 1, while 0 and negative values give 0. Callers
		// therefore see only 0 or 1.
		return isTop > 0 ? 1 : 0;
	}

	public void setIsTop(int isTop) {
		// The int is widened to long and stored as given; it is reduced to 0 or 1 only when read
		// back.
		this.isTop = isTop;
	}

	public String getImGroupId() {
		return imGroupId;
	}

	public void setImGroupId(String imGroupId) {
		this.imGroupId = imGroupId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.shareId);
		dest.writeString(this.shareName);
		dest.writeString(this.createTime);
		// writeLong must pair with readLong in the constructor. Writing an int here would shift
		// every field that follows.
		dest.writeLong(this.isTop);
		dest.writeString(this.sharePeriod);
		dest.writeString(this.permissionStr);
		dest.writeString(this.cameraCovers);
		dest.writeString(this.friendAvatars);
		dest.writeInt(this.owner);
		dest.writeInt(this.messageNotification);
		dest.writeString(this.imGroupId);
	}

	public FriendShareInfo() {
	}

	protected FriendShareInfo(Parcel in) {
		this.shareId = in.readString();
		this.shareName = in.readString();
		this.createTime = in.readString();
		this.isTop = in.readLong();
		this.sharePeriod = in.readString();
		this.permissionStr = in.readString();
		this.cameraCovers = in.readString();
		this.friendAvatars = in.readString();
		this.owner = in.readInt();
		this.messageNotification = in.readInt();
		this.imGroupId = in.readString();
	}

	/**
	 * This rebuilds only the base fields. Data written by FriendShareInfoDetail must be read with
	 * the subclass creator so that its trailing lists are consumed.
	 */
	public static final Parcelable.Creator<FriendShareInfo> CREATOR = new Parcelable.Creator<FriendShareInfo>() {
		@Override
		public FriendShareInfo createFromParcel(Parcel source) {
			return new FriendShareInfo(source);
		}

		@Override
		public FriendShareInfo[] newArray(int size) {
			return new FriendShareInfo[size];
		}
	};
}
