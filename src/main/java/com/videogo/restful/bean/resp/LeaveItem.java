/*
 * Holds one message record, with device, sender, media-link, status and time fields, and passes it
 * between Android components as a Parcelable. Each field carries a @Serializable key equal to its
 * own name. setDeviceName is the only setter that changes its input: it strips a "**digits"
 * suffix. The Parcel constructor and copy assign deviceName directly, so a name arriving by those
 * paths is kept exactly as given. writeToParcel and the Parcel constructor must handle the same
 * sixteen values in the same order, and CREATOR is how Android rebuilds an instance from a Parcel.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;

import java.util.regex.Pattern;

/**
 * 物联留言实体
 * 
 */
@Serializable
public class LeaveItem implements Parcelable {

	/**
	 * The no-argument constructor leaves every String null and every int 0 until setters or copy
	 * fill them.
	 */
	public LeaveItem() {

	}

	// 留言Id
	@Serializable(serializedName = "messageId")
	private String	messageId;
	// 设备序列号
	@Serializable(serializedName = "deviceSerial")
	private String	deviceSerial;
	// 设备名称
	@Serializable(serializedName = "deviceName")
	private String	deviceName;
	// 语音长度
	@Serializable(serializedName = "duration")
	private int		duration;
	@Serializable(serializedName = "contentType")
	private int		contentType;
	// 留言方向
	@Serializable(serializedName = "msgDirection")
	private int		msgDirection;
	// 发送者类型
	@Serializable(serializedName = "senderType")
	private int		senderType;
	// 图片下载地址
	@Serializable(serializedName = "msgPicUrl")
	private String	msgPicUrl;
	// 留言下载地址
	@Serializable(serializedName = "cloudServerUrl")
	private String	cloudServerUrl;
	// 发送者名称
	@Serializable(serializedName = "senderName")
	private String	senderName;
	@Serializable(serializedName = "status")
	private int		status;
	/**
	 * createTime and updateTime are kept as Strings; nothing in this class parses or compares
	 * them.
	 */
	@Serializable(serializedName = "createTime")
	private String	createTime;
	@Serializable(serializedName = "updateTime")
	private String	updateTime;
	@Serializable(serializedName = "isDeviceDel")
	private int		isDeviceDel;
	@Serializable(serializedName = "intRev")
	private int		intRev;
	@Serializable(serializedName = "strRev")
	private String	strRev;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		// TextUtils.isEmpty is true for both null and "", so either is stored unchanged and never
		// reaches the regex.
		if(TextUtils.isEmpty(deviceName)) {
			this.deviceName = deviceName;
		}else
		{
			// 去掉名称中的"**数字"后缀
			Pattern pattern = Pattern.compile("\\*\\*\\d+");
			// Only the first match is removed: "Door**12" becomes "Door", and "A**3B**4" becomes
			// "AB**4".
			this.deviceName = deviceName.replaceFirst(pattern.pattern(), "");
		}
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getMsgDirection() {
		return msgDirection;
	}

	public void setMsgDirection(int msgDirection) {
		this.msgDirection = msgDirection;
	}

	public int getSenderType() {
		return senderType;
	}

	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getMsgPicUrl() {
		return msgPicUrl;
	}

	public void setMsgPicUrl(String msgPicUrl) {
		this.msgPicUrl = msgPicUrl;
	}

	public void setCloudServerUrl(String cloudServerUrl) {
		this.cloudServerUrl = cloudServerUrl;
	}

	public String getCloudServerUrl() {
		return cloudServerUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public int getIsDeviceDel() {
		return isDeviceDel;
	}

	public void setIsDeviceDel(int isDeviceDel) {
		this.isDeviceDel = isDeviceDel;
	}

	public int getIntRev() {
		return intRev;
	}

	public void setIntRev(int intRev) {
		this.intRev = intRev;
	}

	public String getStrRev() {
		return strRev;
	}

	public void setStrRev(String strRev) {
		this.strRev = strRev;
	}

	/**
	 * Copies every field from leaveItem onto this object by direct assignment, so the suffix
	 * stripping in setDeviceName is not applied. A null argument leaves this object untouched.
	 */
	public void copy(LeaveItem leaveItem) {
		if(leaveItem != null) {
			this.messageId = leaveItem.messageId;
			this.deviceSerial = leaveItem.deviceSerial;
			this.deviceName = leaveItem.deviceName;
			this.duration = leaveItem.duration;
			this.contentType = leaveItem.contentType;
			this.msgDirection = leaveItem.msgDirection;
			this.senderType = leaveItem.senderType;
			this.msgPicUrl = leaveItem.msgPicUrl;
			this.cloudServerUrl = leaveItem.cloudServerUrl;
			this.senderName = leaveItem.senderName;
			this.status = leaveItem.status;
			this.createTime = leaveItem.createTime;
			this.updateTime = leaveItem.updateTime;
			this.isDeviceDel = leaveItem.isDeviceDel;
			this.intRev = leaveItem.intRev;
			this.strRev = leaveItem.strRev;
		}
	}

	@Override
    public int describeContents() {
		// Returns 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in the Parcel constructor. Inserting, removing or
		// reordering a value on one side alone shifts every later value into the wrong field.
		dest.writeString(messageId);
		dest.writeString(deviceSerial);
		dest.writeString(deviceName);
		dest.writeInt(duration);
		dest.writeInt(contentType);
		dest.writeInt(msgDirection);
		dest.writeInt(senderType);
		dest.writeString(msgPicUrl);
		dest.writeString(cloudServerUrl);
		dest.writeString(senderName);
		dest.writeInt(status);
		dest.writeString(createTime);
		dest.writeString(updateTime);
		dest.writeInt(isDeviceDel);
		dest.writeInt(intRev);
		dest.writeString(strRev);
	}

	/**
	 * Reads the values in exactly the order writeToParcel wrote them: three Strings, four ints,
	 * three Strings, one int, two Strings, two ints and a String.
	 */
	protected LeaveItem(Parcel in) {
		this.messageId = in.readString();
		this.deviceSerial = in.readString();
		this.deviceName = in.readString();
		this.duration = in.readInt();
		this.contentType = in.readInt();
		this.msgDirection = in.readInt();
		this.senderType = in.readInt();
		this.msgPicUrl = in.readString();
		this.cloudServerUrl = in.readString();
		this.senderName = in.readString();
		this.status = in.readInt();
		this.createTime = in.readString();
		this.updateTime = in.readString();
		this.isDeviceDel = in.readInt();
		this.intRev = in.readInt();
		this.strRev = in.readString();
	}

	/**
	 * Android finds this public static CREATOR field by name when unparceling; newArray only
	 * allocates a null-filled array of the requested size.
	 */
	public static final Parcelable.Creator<LeaveItem>	CREATOR	= new Parcelable.Creator<LeaveItem>() {
		@Override
		public LeaveItem createFromParcel(Parcel source) {
			return new LeaveItem(source);
		}

		@Override
		public LeaveItem[] newArray(int size) {
			return new LeaveItem[size];
		}
	};
}
