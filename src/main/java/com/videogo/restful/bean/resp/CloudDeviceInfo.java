/*
 * Holds the cloud storage record of one device channel as plain properties, and lets Android pass
 * it between components as a Parcelable. The getters and setters only read and write fields.
 * Nothing is computed or checked, so any value, null strings included, is kept as given.
 * writeToParcel writes all 27 fields in one fixed order. The protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the write list and the read list must
 * always change together.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云存储设备信息
 */
public class CloudDeviceInfo implements Parcelable {
    private long id;
    private String serial;
    private int channelNo;
    private String ownerId;
    /**
     * totalSize is a long while usedSize and lockedSize are doubles, so the parcel writes and
     * reads them with different calls; changing a field's type means changing both its write and
     * its read call.
     */
    private long totalSize; // 云存储卡总容量
    private double usedSize; // 云存储卡使用所占用容量
    private double lockedSize;
    private int totalDays; // 此云卡全部天数
    private int coverType;
    private int enable;
    private String createTime;
    private String updateTime;
    private String expireTime;
    private String expireDate;
    private int cloudType;
    private String serviceType;
    private String recordPlan; // 录制计划
    private String recordPlanDisplay; // 云录制计划的文字显示
    private int status;
    private int validDate;
    private String firstFileDate;
    private String uuid;
    /**
     * Stored as a long and carried through the parcel with writeLong and readLong, unlike the
     * other time fields, which are kept as strings.
     */
    private long currentTime; // 当前时间
    private int freeCloud;
    private int tryCloud;
    private String promotionLogo;
    private String promotionClickUrl;

    /**
     * Leaves numbers at zero and strings at null, so callers fill the object through the setters;
     * the Parcel constructor instead sets every field at once.
     */
    public CloudDeviceInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public double getUsedSize() {
        return usedSize;
    }

    public void setUsedSize(double usedSize) {
        this.usedSize = usedSize;
    }

    public double getLockedSize() {
        return lockedSize;
    }

    public void setLockedSize(double lockedSize) {
        this.lockedSize = lockedSize;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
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

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getRecordPlan() {
        return recordPlan;
    }

    public void setRecordPlan(String recordPlan) {
        this.recordPlan = recordPlan;
    }

    public String getRecordPlanDisplay() {
        return recordPlanDisplay;
    }

    public void setRecordPlanDisplay(String recordPlanDisplay) {
        this.recordPlanDisplay = recordPlanDisplay;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getValidDate() {
        return validDate;
    }

    public void setValidDate(int validDate) {
        this.validDate = validDate;
    }

    public String getFirstFileDate() {
        return firstFileDate;
    }

    public void setFirstFileDate(String firstFileDate) {
        this.firstFileDate = firstFileDate;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public int getTryCloud() {
        return tryCloud;
    }

    public void setTryCloud(int tryCloud) {
        this.tryCloud = tryCloud;
    }

    public int getFreeCloud() {
        return freeCloud;
    }

    public void setFreeCloud(int freeCloud) {
        this.freeCloud = freeCloud;
    }

    public String getPromotionClickUrl() {
        return promotionClickUrl;
    }

    public void setPromotionClickUrl(String promotionClickUrl) {
        this.promotionClickUrl = promotionClickUrl;
    }

    public String getPromotionLogo() {
        return promotionLogo;
    }

    public void setPromotionLogo(String promotionLogo) {
        this.promotionLogo = promotionLogo;
    }

    /**
     * Returns 0 because no field is a file descriptor; the parcel holds only numbers and strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field with the Parcel call for its Java type: writeLong for longs, writeDouble
     * for doubles, writeInt for ints and writeString for strings, which also carries null. This
     * sequence is the wire format. Inserting, removing or reordering a line here without the same
     * change in the Parcel constructor shifts every later read onto the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.serial);
        dest.writeInt(this.channelNo);
        dest.writeString(this.ownerId);
        dest.writeLong(this.totalSize);
        dest.writeDouble(this.usedSize);
        dest.writeDouble(this.lockedSize);
        dest.writeInt(this.totalDays);
        dest.writeInt(this.coverType);
        dest.writeInt(this.enable);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.expireTime);
        dest.writeString(this.expireDate);
        dest.writeInt(this.cloudType);
        dest.writeString(this.serviceType);
        dest.writeString(this.recordPlan);
        dest.writeString(this.recordPlanDisplay);
        dest.writeInt(this.status);
        dest.writeInt(this.validDate);
        dest.writeString(this.firstFileDate);
        dest.writeString(this.uuid);
        dest.writeLong(this.currentTime);
        // freeCloud is written before tryCloud, the reverse of the getter order; the reader
        // follows this write order, not the getter order.
        dest.writeInt(this.freeCloud);
        dest.writeInt(this.tryCloud);
        dest.writeString(this.promotionLogo);
        dest.writeString(this.promotionClickUrl);
    }

    /**
     * Android looks up this public static field by name to rebuild objects from a Parcel.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<CloudDeviceInfo> CREATOR = new Parcelable.Creator<CloudDeviceInfo>() {
        @Override
        public CloudDeviceInfo createFromParcel(Parcel source) {
            return new CloudDeviceInfo(source);
        }

        @Override
        public CloudDeviceInfo[] newArray(int size) {
            return new CloudDeviceInfo[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Each read consumes the
     * next value, so one swapped line or mismatched type misreads every field after it. The
     * constructor is protected, so outside code gets instances through CREATOR or the empty
     * constructor.
     */
    protected CloudDeviceInfo(Parcel in) {
        this.id = in.readLong();
        this.serial = in.readString();
        this.channelNo = in.readInt();
        this.ownerId = in.readString();
        this.totalSize = in.readLong();
        this.usedSize = in.readDouble();
        this.lockedSize = in.readDouble();
        this.totalDays = in.readInt();
        this.coverType = in.readInt();
        this.enable = in.readInt();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.expireTime = in.readString();
        this.expireDate = in.readString();
        this.cloudType = in.readInt();
        this.serviceType = in.readString();
        this.recordPlan = in.readString();
        this.recordPlanDisplay = in.readString();
        this.status = in.readInt();
        this.validDate = in.readInt();
        this.firstFileDate = in.readString();
        this.uuid = in.readString();
        this.currentTime = in.readLong();
        // Reads freeCloud before tryCloud to mirror the write order.
        this.freeCloud = in.readInt();
        this.tryCloud = in.readInt();
        this.promotionLogo = in.readString();
        this.promotionClickUrl = in.readString();
    }
}
