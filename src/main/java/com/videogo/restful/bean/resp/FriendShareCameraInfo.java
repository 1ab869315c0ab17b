/*
 * Describes one camera included in a share: sub-serial, channel, name, permission, start and end
 * times, period, cover path, encryption flag and a list of weekly SharePlan entries. It is
 * Parcelable and writes ten values in a fixed order that the Parcel constructor reads back in the
 * same order. The cover getter does not return the stored value. It prefixes that value with the
 * server URL from the LocalInfo singleton, while the Parcel carries the raw stored value.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.pre.http.bean.share.SharePlan;
import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;

import java.util.List;

/**
 * 摄像头分享信息<br>
*/
public class FriendShareCameraInfo implements Parcelable {

	@Serializable(serializedName = "subSerial")
	private String subSerial;

	@Serializable(serializedName = "channelNo")
	private int channelNo;

	@Serializable(serializedName = "cameraName")
	private String cameraName;

	@Serializable(serializedName = "permission")
	private int permission;

	@Serializable(serializedName = "startTime")
	private String startTime;

	@Serializable(serializedName = "endTime")
	private String endTime;

	@Serializable(serializedName = "sharePeriod")
	private String sharePeriod;

	@Serializable(serializedName = "cameraCover")
	private String cameraCover;
	
	@Serializable(serializedName = "isEncrypt")
	private int isEncrypt;

	@Serializable(serializedName = "weekPlans")
	private List<SharePlan> weekPlans;


	public String getSubSerial() {
		return subSerial;
	}

	public void setSubSerial(String subSerial) {
		this.subSerial = subSerial;
	}


	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public String getCameraName() {
		return cameraName;
	}

	public void setCameraName(String cameraName) {
		this.cameraName = cameraName;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getSharePeriod() {
		return sharePeriod;
	}

	public void setSharePeriod(String sharePeriod) {
		this.sharePeriod = sharePeriod;
	}

	public String getCameraCover() {
		// The server URL is fetched on every call and the stored value is appended, so server URL
		// S and stored value P give S followed by P. A change of server URL therefore shows up
		// without setting the cover again. If no cover was set, Java string concatenation appends
		// the text "null".
		LocalInfo localInfo = LocalInfo.getInstance();
		return localInfo.getServerUrl(false) + cameraCover;
	}

	/**
	 * Stores the value as given; the prefix is added only when the value is read.
	 */
	public void setCameraCover(String cameraCover) {
		this.cameraCover = cameraCover;
	}
	
	public int getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public List<SharePlan> getWeekPlans() {
		return weekPlans;
	}

	public void setWeekPlans(List<SharePlan> weekPlans) {
		this.weekPlans = weekPlans;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is string, int, string, int, four strings, int, then the list. The constructor
		// below must read in exactly this sequence.
		dest.writeString(this.subSerial);
		dest.writeInt(this.channelNo);
		dest.writeString(this.cameraName);
		dest.writeInt(this.permission);
		dest.writeString(this.startTime);
		dest.writeString(this.endTime);
		dest.writeString(this.sharePeriod);
		dest.writeString(this.cameraCover);
		dest.writeInt(this.isEncrypt);
		// writeTypedList writes the element count and then each SharePlan through its own
		// writeToParcel. A null list is written as a marker that createTypedArrayList reads back
		// as null.
		dest.writeTypedList(this.weekPlans);
	}

	public FriendShareCameraInfo() {
	}

	protected FriendShareCameraInfo(Parcel in) {
		this.subSerial = in.readString();
		this.channelNo = in.readInt();
		this.cameraName = in.readString();
		this.permission = in.readInt();
		this.startTime = in.readString();
		this.endTime = in.readString();
		this.sharePeriod = in.readString();
		this.cameraCover = in.readString();
		this.isEncrypt = in.readInt();
		// Uses SharePlan.CREATOR so each element is read with the layout SharePlan writes. The
		// result is a newly built ArrayList.
		this.weekPlans = in.createTypedArrayList(SharePlan.CREATOR);
	}

	public static final Parcelable.Creator<FriendShareCameraInfo> CREATOR = new Parcelable.Creator<FriendShareCameraInfo>() {
		@Override
		public FriendShareCameraInfo createFromParcel(Parcel source) {
			return new FriendShareCameraInfo(source);
		}

		@Override
		public FriendShareCameraInfo[] newArray(int size) {
			return new FriendShareCameraInfo[size];
		}
	};
}
