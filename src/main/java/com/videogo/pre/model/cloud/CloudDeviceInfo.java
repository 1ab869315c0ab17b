package com.videogo.pre.model.cloud;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable cloud storage record. writeToParcel and the Parcel constructor must handle the fields
 * in the same order and with the same types. Note that freeCloud and tryCloud come before the
 * three logo strings in both methods.
 */
public class CloudDeviceInfo implements Parcelable {
	private long id;
	private String serial;
	private int channelNo;
	private String ownerId;// 用户ID
	private long totalSize;// 空间大小
	private double usedSize;// 使用数
	private double lockedSize;// 锁定大小
	private int totalDays;
	private int coverType;
	private int enable;
	private String createTime;
	private String updateTime;
	private String expireTime;
	private String expireDate;
	private int cloudType;
	private String serviceType;
	private String recordPlan;
	private String recordPlanDisplay;
	private int status;
	private int validDate;// 有效天数
	private String firstFileDate;// 起始录像时间
	private String uuid;
	private long currentTime;
	private String expiredLogo;
	private String promotionLogo;
	private String timerLogo;
	private String cloudClickUrl;
	private int freeCloud;
	private int tryCloud;

	public CloudDeviceInfo() {

	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the serial
	 */
	public String getSerial() {
		return serial;
	}

	/**
	 * @param serial
	 *            the serial to set
	 */
	public void setSerial(String serial) {
		this.serial = serial;
	}

	/**
	 * @return the channelNo
	 */
	public int getChannelNo() {
		return channelNo;
	}

	/**
	 * @param channelNo
	 *            the channelNo to set
	 */
	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	/**
	 * @return the ownerId
	 */
	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * @param ownerId
	 *            the ownerId to set
	 */
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * @return the totalSize
	 */
	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * @param totalSize
	 *            the totalSize to set
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * @return the usedSize
	 */
	public double getUsedSize() {
		return usedSize;
	}

	/**
	 * @param usedSize
	 *            the usedSize to set
	 */
	public void setUsedSize(double usedSize) {
		this.usedSize = usedSize;
	}

	/**
	 * @return the lockedSize
	 */
	public double getLockedSize() {
		return lockedSize;
	}

	/**
	 * @param lockedSize
	 *            the lockedSize to set
	 */
	public void setLockedSize(double lockedSize) {
		this.lockedSize = lockedSize;
	}

	/**
	 * @return the totalDays
	 */
	public int getTotalDays() {
		return totalDays;
	}

	/**
	 * @param totalDays
	 *            the totalDays to set
	 */
	public void setTotalDays(int totalDays) {
		this.totalDays = totalDays;
	}

	/**
	 * @return the coverType
	 */
	public int getCoverType() {
		return coverType;
	}

	/**
	 * @param coverType
	 *            the coverType to set
	 */
	public void setCoverType(int coverType) {
		this.coverType = coverType;
	}

	/**
	 * @return the enable
	 */
	public int getEnable() {
		return enable;
	}

	/**
	 * @param enable
	 *            the enable to set
	 */
	public void setEnable(int enable) {
		this.enable = enable;
	}

	/**
	 * @return the createTime
	 */
	public String getCreateTime() {
		return createTime;
	}

	/**
	 * @param createTime
	 *            the createTime to set
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return the expireTime
	 */
	public String getExpireTime() {
		return expireTime;
	}

	/**
	 * @param expireTime
	 *            the expireTime to set
	 */
	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * @return the expireDate
	 */
	public String getExpireDate() {
		return expireDate;
	}

	/**
	 * @param expireDate
	 *            the expireDate to set
	 */
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	/**
	 * @return the cloudType
	 */
	public int getCloudType() {
		return cloudType;
	}

	/**
	 * @param cloudType
	 *            the cloudType to set
	 */
	public void setCloudType(int cloudType) {
		this.cloudType = cloudType;
	}

	/**
	 * @return the serviceType
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * @param serviceType
	 *            the serviceType to set
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * @return the recordPlan
	 */
	public String getRecordPlan() {
		return recordPlan;
	}

	/**
	 * @param recordPlan
	 *            the recordPlan to set
	 */
	public void setRecordPlan(String recordPlan) {
		this.recordPlan = recordPlan;
	}

	/**
	 * @return the recordPlanDisplay
	 */
	public String getRecordPlanDisplay() {
		return recordPlanDisplay;
	}

	/**
	 * @param recordPlanDisplay
	 *            the recordPlanDisplay to set
	 */
	public void setRecordPlanDisplay(String recordPlanDisplay) {
		this.recordPlanDisplay = recordPlanDisplay;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the validDate
	 */
	public int getValidDate() {
		return validDate;
	}

	/**
	 * @param validDate
	 *            the validDate to set
	 */
	public void setValidDate(int validDate) {
		this.validDate = validDate;
	}

	/**
	 * @return the firstFileDate
	 */
	public String getFirstFileDate() {
		return firstFileDate;
	}

	/**
	 * @param firstFileDate
	 *            the firstFileDate to set
	 */
	public void setFirstFileDate(String firstFileDate) {
		this.firstFileDate = firstFileDate;
	}

	/**
	 * @return the uuid
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * @param uuid
	 *            the uuid to set
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * @return the currentTime
	 */
	public long getCurrentTime() {
		return currentTime;
	}

	/**
	 * @param currentTime
	 *            the currentTime to set
	 */
	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * @return the tryCloud
	 */
	public int getTryCloud() {
		return tryCloud;
	}

	/**
	 * @param tryCloud
	 *            the tryCloud to set
	 */
	public void setTryCloud(int tryCloud) {
		this.tryCloud = tryCloud;
	}

	public int getFreeCloud() {
		return freeCloud;
	}

	public void setFreeCloud(int freeCloud) {
		this.freeCloud = freeCloud;
	}

	public String getPromotionLogo() {
		return promotionLogo;
	}

	public void setPromotionLogo(String promotionLogo) {
		this.promotionLogo = promotionLogo;
	}

	public String getExpiredLogo() {
		return expiredLogo;
	}

	public void setExpiredLogo(String expiredLogo) {
		this.expiredLogo = expiredLogo;
	}

	public String getTimerLogo() {
		return timerLogo;
	}

	public void setTimerLogo(String timerLogo) {
		this.timerLogo = timerLogo;
	}

	public String getCloudClickUrl() {
		return cloudClickUrl;
	}

	public void setCloudClickUrl(String cloudClickUrl) {
		this.cloudClickUrl = cloudClickUrl;
	}

	/**
	 * No file descriptors are written, so the flags are 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CloudDeviceInfo> CREATOR = new Creator<CloudDeviceInfo>() {
		@Override
		public CloudDeviceInfo createFromParcel(Parcel in) {
			return new CloudDeviceInfo(in);
		}

		@Override
		public CloudDeviceInfo[] newArray(int size) {
			return new CloudDeviceInfo[size];
		}
	};

	/**
	 * The order here must match CloudDeviceInfo(Parcel) exactly, or the fields are read into the
	 * wrong places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(serial);
		dest.writeInt(channelNo);
		dest.writeString(ownerId);
		dest.writeLong(totalSize);
		dest.writeDouble(usedSize);
		dest.writeDouble(lockedSize);
		dest.writeInt(totalDays);
		dest.writeInt(coverType);
		dest.writeInt(enable);
		dest.writeString(createTime);
		dest.writeString(updateTime);
		dest.writeString(expireTime);
		dest.writeString(expireDate);
		dest.writeInt(cloudType);
		dest.writeString(serviceType);
		dest.writeString(recordPlan);
		dest.writeString(recordPlanDisplay);
		dest.writeInt(status);
		dest.writeInt(validDate);
		dest.writeString(firstFileDate);
		dest.writeString(uuid);
		dest.writeLong(currentTime);
		dest.writeInt(freeCloud);
		dest.writeInt(tryCloud);
		dest.writeString(expiredLogo);
		dest.writeString(promotionLogo);
		dest.writeString(timerLogo);
		dest.writeString(cloudClickUrl);
	}

	/**
	 * Reads in the same order as writeToParcel.
	 */
	protected CloudDeviceInfo(Parcel in) {
		id = in.readLong();
		serial = in.readString();
		channelNo = in.readInt();
		ownerId = in.readString();
		totalSize = in.readLong();
		usedSize = in.readDouble();
		lockedSize = in.readDouble();
		totalDays = in.readInt();
		coverType = in.readInt();
		enable = in.readInt();
		createTime = in.readString();
		updateTime = in.readString();
		expireTime = in.readString();
		expireDate = in.readString();
		cloudType = in.readInt();
		serviceType = in.readString();
		recordPlan = in.readString();
		recordPlanDisplay = in.readString();
		status = in.readInt();
		validDate = in.readInt();
		firstFileDate = in.readString();
		uuid = in.readString();
		currentTime = in.readLong();
		freeCloud = in.readInt();
		tryCloud = in.readInt();
		expiredLogo = in.readString();
		promotionLogo = in.readString();
		timerLogo = in.readString();
		cloudClickUrl = in.readString();

	}

}
