/*
 * Describes one whole device in a share: sub-serial, permission, creation time, device type and
 * device name, each mapped from the response field of the same name. It is Parcelable with a fixed
 * layout of one string, one int and three strings. Both writeToParcel and the Parcel constructor
 * must keep that layout. The accessors pass fields through unchanged.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备分享信息<br>
*/
public class FriendShareDeviceInfo implements Parcelable {

	@Serializable(serializedName = "subSerial")
	private String subSerial;
	
	@Serializable(serializedName = "permission")
	private int permission;

	@Serializable(serializedName = "createTime")
	private String createTime;
	
	@Serializable(serializedName = "deviceType")
	private String deviceType;

	@Serializable(serializedName = "deviceName")
	private String deviceName;

	
	public String getSubSerial() {
		return subSerial;
	}
	public void setSubSerial(String subSerial) {
		this.subSerial = subSerial;
	}
	public int getPermission() {
		return permission;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor. Swapping the writeInt with a
		// neighbouring writeString would make later reads return wrong values or fail.
		dest.writeString(this.subSerial);
		dest.writeInt(this.permission);
		dest.writeString(this.createTime);
		dest.writeString(this.deviceType);
		dest.writeString(this.deviceName);
	}

	public FriendShareDeviceInfo() {
	}

	protected FriendShareDeviceInfo(Parcel in) {
		this.subSerial = in.readString();
		this.permission = in.readInt();
		this.createTime = in.readString();
		this.deviceType = in.readString();
		this.deviceName = in.readString();
	}

	/**
	 * FriendShareInfoDetail passes this creator to createTypedArrayList to rebuild its device
	 * list.
	 */
	public static final Parcelable.Creator<FriendShareDeviceInfo> CREATOR = new Parcelable.Creator<FriendShareDeviceInfo>() {
		@Override
		public FriendShareDeviceInfo createFromParcel(Parcel source) {
			return new FriendShareDeviceInfo(source);
		}

		@Override
		public FriendShareDeviceInfo[] newArray(int size) {
			return new FriendShareDeviceInfo[size];
		}
	};
}
