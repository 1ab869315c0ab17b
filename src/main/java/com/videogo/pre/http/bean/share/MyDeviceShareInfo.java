package com.videogo.pre.http.bean.share;

/**
 * 我分享的设备信息
 */
public class MyDeviceShareInfo{
	/**
	 * Serial of the device this share entry describes.
	 */
	private String deviceSerial;
	/**
	 * Number of friends the device is shared with.
	 */
	private int shareFriendCount;
	/**
	 * Channel of the device covered by the share.
	 */
	private int channelNo;
	/**
	 * The begin and end times are boxed Long, so they stay null when the server omits them.
	 * Callers must check for null before unboxing.
	 */
	private String weixinShareId;
	private Long weixinShareBeginTime;
	private Long weixinShareEndTime;
	/**
	 * @return the deviceSerial
	 */
	public String getDeviceSerial() {
		return deviceSerial;
	}
	/**
	 * @param deviceSerial the deviceSerial to set
	 */
	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}
	/**
	 * @return the channelNo
	 */
	public int getChannelNo() {
		return channelNo;
	}
	/**
	 * @param channelNo the channelNo to set
	 */
	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}
	/**
	 * @return the shareFriendCount
	 */
	public int getShareFriendCount() {
		return shareFriendCount;
	}
	/**
	 * @param shareFriendCount the shareFriendCount to set
	 */
	public void setShareFriendCount(int shareFriendCount) {
		this.shareFriendCount = shareFriendCount;
	}

	/**
	 * @return the weixinShareId
	 */
	public Object getWeixinShareId() {
		// The declared return type is Object although the field is a String.
		return weixinShareId;
	}
	/**
	 * @param shareFromWXId the weixinShareId to set
	 */
	public void setWeixinShareId(String shareFromWXId) {
		this.weixinShareId = shareFromWXId;
	}
	public Long getWeixinShareBeginTime() {
		return weixinShareBeginTime;
	}
	public void setWeixinShareBeginTime(Long shareFromWXBeginTime) {
		this.weixinShareBeginTime = shareFromWXBeginTime;
	}
	public Long getWeixinShareEndTime() {
		return weixinShareEndTime;
	}
	public void setWeixinShareEndTime(Long shareFromWXEndTime) {
		this.weixinShareEndTime = shareFromWXEndTime;
	}
}
