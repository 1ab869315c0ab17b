/*
 * Holds one device channel's state as read from a REST response, with each field mapped to its
 * JSON key by @Serializable, and carries it between Android components as a Parcelable.
 * getChannelSerial hides serials longer than nine characters by returning an empty string.
 * getInfraredLightStatus derives the light flag from the switch list the first time it is read
 * after a list is set, then discards the list, so the flag and the list are shared state whose
 * values depend on call order. newCopy builds a new instance field by field, and writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备通道信息
 */
@Serializable
public class DeviceChannelInfo implements Parcelable {

    /**
     * 子设备序列号
     */
    @Serializable(serializedName = "subSerial")
    private String subSerial;
    /**
     * 信号值
     */
    @Serializable(serializedName = "signalStatus")
    private int signalStatus;
    /**
     * long 数据更新时间
     */
    @Serializable(serializedName = "updateTime")
    private long updateTime;
    /**
     * 通道序列号
     */
    @Serializable(serializedName = "channelSerial")
    private String channelSerial;
    /**
     * long 数据创建时间
     */
    @Serializable(serializedName = "createTime")
    private long createTime;
    /**
     * 固件版本号
     */
    @Serializable(serializedName = "firmwareVersion")
    private String firmwareVersion;
    /**
     * 固件版本编号
     */
    @Serializable(serializedName = "firmwareCode")
    private String firmwareCode;
    /**
     * 防区状态
     */
    @Serializable(serializedName = "globalStatus")
    private int globalStatus;
    /**
     * 防区布防计划设置
     */
    @Serializable(serializedName = "defencePlan")
    private DefencePlanInfo defencePlan;
    /**
     * 通道名称
     */
    @Serializable(serializedName = "channelName")
    private String channelName;
    /**
     * 通道号
     */
    @Serializable(serializedName = "channelNo")
    int channelNo;
    /**
     * 设备开关状态列表
     */
    @Serializable(serializedName = "switchStatus")
    private List<DeviceSwitchInfo> switchStatus;
    /**
     * 通道设备类型
     */
    @Serializable(serializedName = "channelDevType")
    private String channelDevType;
    /**
     * 隐私状态
     */
    @Serializable(serializedName = "privacyStatus")
    private int privacyStatus;

    /*
     * 灯泡状态  1-开，0-关
     */
    private int infraredLightStatus = 0x00;

    /**
     * Used by newCopy; fields start at Java defaults (null, 0), and infraredLightStatus starts at
     * 0.
     */
    public DeviceChannelInfo() {
    }

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getSignalStatus() {
        return signalStatus;
    }

    public void setSignalStatus(int signalStatus) {
        this.signalStatus = signalStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * A ten-character serial yields "", while a nine-character one or null is returned as is; the
     * stored field is untouched, so newCopy and writeToParcel, which read the field directly, keep
     * the long value.
     */
    public String getChannelSerial() {
        if (channelSerial != null && channelSerial.length() > 9) {
            return "";
        }
        return channelSerial;
    }

    public void setChannelSerial(String channelSerial) {
        this.channelSerial = channelSerial;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getFirmwareCode() {
        return firmwareCode;
    }

    public void setFirmwareCode(String firmwareCode) {
        this.firmwareCode = firmwareCode;
    }

    public int getGlobalStatus() {
        return globalStatus;
    }

    public void setGlobalStatus(int globalStatus) {
        this.globalStatus = globalStatus;
    }

    public DefencePlanInfo getDefencePlan() {
        return defencePlan;
    }

    public void setDefencePlan(DefencePlanInfo defencePlan) {
        this.defencePlan = defencePlan;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getChannelDevType() {
        return channelDevType;
    }

    public void setChannelDevType(String channelDevType) {
        this.channelDevType = channelDevType;
    }

    public int getPrivacyStatus() {
        return privacyStatus;
    }

    public void setPrivacyStatus(int privacyStatus) {
        this.privacyStatus = privacyStatus;
    }

    /**
     * infraredLightStatus is copied as currently stored, and the copy updates it again from its
     * own switch list.
     */
    public DeviceChannelInfo newCopy() {
        DeviceChannelInfo copy = new DeviceChannelInfo();
        copy.setChannelDevType(channelDevType);
        copy.setChannelName(channelName);
        copy.setChannelNo(channelNo);
        // Passes the raw field rather than the getter, so a serial longer than nine characters
        // survives the copy.
        copy.setChannelSerial(channelSerial);
        copy.setCreateTime(createTime);
        // With no plan held, the copy gets a copy of a fresh DefencePlanInfo rather than null,
        // unlike the parcel round trip, which keeps null.
        copy.setDefencePlan(null != defencePlan ? defencePlan.newCopy()
                : new DefencePlanInfo().newCopy());
        copy.setFirmwareCode(firmwareCode);
        copy.setFirmwareVersion(firmwareVersion);
        copy.setGlobalStatus(globalStatus);
        copy.setPrivacyStatus(privacyStatus);
        copy.setSignalStatus(signalStatus);
        copy.setSubSerial(subSerial);
        // The same list reference is handed over, so both instances see changes to the list's
        // contents; clearing it in one instance by reading the light status does not clear it in
        // the other.
        copy.setSwitchStatus(getSwitchStatus());
        copy.setUpdateTime(updateTime);
        copy.setInfraredLightStatus(infraredLightStatus);
        return copy;
    }

    /**
     * Scans the list for a switch of type 10, stores 1 if it is enabled and 0 otherwise, then
     * drops the list so later calls return the stored value. For example, a list [type 3, type 10
     * enabled] gives 1 and leaves the list null, and the next call returns 1 without scanning.
     */
    public int getInfraredLightStatus() {
        if (null != getSwitchStatus()) {
            for (int i = 0; i < getSwitchStatus().size(); i++) {
                DeviceSwitchInfo info = getSwitchStatus().get(i);
                // 开关类型 10：红外灯
                if (info.getType() == 10) {
                    infraredLightStatus = info.isEnable() ? 0x01 : 0x00;
                    // Only the first type-10 entry counts; later ones are ignored.
                    break;
                }
            }
            // Runs even when no type-10 entry exists; the flag then keeps its previous value, and
            // getSwitchStatus and writeToParcel afterwards see null.
            setSwitchStatus(null);
        }
        return infraredLightStatus;
    }

    public void setInfraredLightStatus(int infraredLightStatus) {
        this.infraredLightStatus = infraredLightStatus;
    }

    /**
     * 获取开关状态
     */
    public List<DeviceSwitchInfo> getSwitchStatus() {
        return switchStatus;
    }

    /**
     * 设置开关状态
     */
    public void setSwitchStatus(List<DeviceSwitchInfo> switchStatus) {
        this.switchStatus = switchStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.subSerial);
        dest.writeInt(this.signalStatus);
        dest.writeLong(this.updateTime);
        dest.writeString(this.channelSerial);
        dest.writeLong(this.createTime);
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.firmwareCode);
        dest.writeInt(this.globalStatus);
        // writeValue records the value's type along with it, so a null plan is read back as null.
        dest.writeValue(this.defencePlan);
        dest.writeString(this.channelName);
        dest.writeInt(this.channelNo);
        // A one-byte marker tells null from a list: 0 means null, and 1 is followed by the list,
        // so an empty list comes back empty rather than null.
        if (switchStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.switchStatus);
        }
        dest.writeString(this.channelDevType);
        dest.writeInt(this.privacyStatus);
        dest.writeInt(this.infraredLightStatus);
    }

    /**
     * Rebuilds an instance in the order writeToParcel wrote it; CREATOR calls it.
     */
    protected DeviceChannelInfo(Parcel in) {
        this.subSerial = in.readString();
        this.signalStatus = in.readInt();
        this.updateTime = in.readLong();
        this.channelSerial = in.readString();
        this.createTime = in.readLong();
        this.firmwareVersion = in.readString();
        this.firmwareCode = in.readString();
        this.globalStatus = in.readInt();
        this.defencePlan = (DefencePlanInfo) in.readValue(DefencePlanInfo.class.getClassLoader());
        this.channelName = in.readString();
        this.channelNo = in.readInt();
        if (in.readByte() == 0x01) {
            switchStatus = new ArrayList<>();
            // The DeviceSwitchInfo class loader lets readList recreate the list entries.
            in.readList(switchStatus, DeviceSwitchInfo.class.getClassLoader());
        } else {
            switchStatus = null;
        }
        this.channelDevType = in.readString();
        this.privacyStatus = in.readInt();
        // The stored flag is restored directly, so an instance whose switch list was already
        // consumed keeps its light state after the round trip.
        this.infraredLightStatus = in.readInt();
    }

    /**
     * Android finds this field by name to rebuild instances; newArray returns an array of the
     * given size with null elements.
     */
    public static final Creator<DeviceChannelInfo> CREATOR = new Creator<DeviceChannelInfo>() {
        @Override
        public DeviceChannelInfo createFromParcel(Parcel source) {
            return new DeviceChannelInfo(source);
        }

        @Override
        public DeviceChannelInfo[] newArray(int size) {
            return new DeviceChannelInfo[size];
        }
    };
}
