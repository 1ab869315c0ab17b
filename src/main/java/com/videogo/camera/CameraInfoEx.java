/*
 * Mutable record of one camera that the camera and device lists share and pass between screens.
 * Getters fill gaps: the id falls back to serial and channel, the name falls back to the serial,
 * and device name and cloud status are looked up in DeviceManager by serial on every call. When
 * CameraManager replaces a record, copyLocalInfo carries the phone-only state over from the old
 * one. Parcelling carries only a subset of fields; deviceInfo, the channel status, the lists,
 * schedule, location and most public fields come back at their defaults.
 */
package com.videogo.camera;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.VideoQualityInfo;
import com.videogo.restful.bean.resp.DeviceChannelInfo;
import com.videogo.restful.bean.resp.DevicePreset;
import com.videogo.restful.bean.resp.VideoQuality;

import java.util.List;

/**
 * One camera (a video channel of a device): identity, name, state, sharing and permission bits,
 * defence, stream settings, and its cover picture.
 */
public class CameraInfoEx extends CameraInfo implements Parcelable {

    /** Preset lists are fetched again after this age. */
    private static final long PRESET_LIST_TTL_MS = 5 * 60 * 1000L;

    /**
     * Optional; getCameraId derives an id when this is empty.
     */
    private String cameraId;
    private String cameraName;
    /**
     * Starts as an empty string, and setDeviceSerial turns null into one, so lookups and key
     * building get a string.
     */
    private String deviceSerial = "";
    /** The device that holds this camera; not parcelled. */
    private DeviceInfoEx deviceInfo;
    /**
     * Defaults to 1, so getCameraId yields serial_1 for a record whose channel was never set.
     */
    private int channelNo = 1;
    /**
     * Read both as a whole value (0 or 1 in isOnline) and bit by bit through getStatus(int).
     */
    public int status;
    private int type;
    private int cameraType;
    private int videoLevel;
    private int alarmCount;
    private int defence;
    private int gpsDefence;
    private String defencePeriod;
    private int defencePlanEnable;
    private String defenceStartTime;
    private String defenceStopTime;
    private String fullModel;
    private int permission;
    /**
     * Starts empty, and setCapability maps null to empty, so getCapability's length check has a
     * string to work on.
     */
    private String capability = "";
    private double latitude;
    private double longitude;
    private int radius;
    private boolean added;
    private boolean hidden;
    private String bigThumbnailUrl;
    private String midThumbnailUrl;
    private String smallThumbnailUrl;
    private String coverPath;
    private DeviceChannelInfo deviceChannel;

    public String thirdDevId;
    public int isShared;
    public int squareStatus;
    public String inviterName;
    public String inviterPhone;
    public int signal;
    public int forceStreamType;
    public int powerStatus;
    public String ticket;
    public String streamBizUrl;
    public String extensionParas;
    public List<VideoQuality> videoQualityList;
    public List<VideoQualityInfo> videoQualityInfos;
    public List<DevicePreset> devicePresetList;
    /**
     * Milliseconds from System.currentTimeMillis, compared with PRESET_LIST_TTL_MS in
     * isPresetListExpired.
     */
    public long presetListUpdateTime;
    public CameraAbility cameraAbility;
    public int batteryLevel;
    /**
     * captured, capturing and newCapture together drive needCapture.
     */
    public boolean captured;
    public boolean capturing;
    public boolean newCapture;
    public int channelType;
    /**
     * Matched by CameraManager.removeCameras and carried over by copyLocalInfo.
     */
    public int groupId;
    public int permissionType;
    public int shareFlag;
    public String shareName;
    public String shareOwnerName;
    public int shareStatus;
    public int shareType;
    public int sortOrder;

    public CameraInfoEx() {
    }

    // ------------------------------------------------------------------ identity

    public String getCameraId() {
        // Example: serial ABC123 on channel 2 with no stored id gives ABC123_2.
        return TextUtils.isEmpty(cameraId) ? deviceSerial + "_" + channelNo : cameraId;
    }

    public void setCameraID(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getCameraName() {
        // Falls back to the serial, so an unnamed camera still shows something.
        return TextUtils.isEmpty(cameraName) ? deviceSerial : cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial == null ? "" : deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * The device record that holds this camera (set when the device takes it), or null for a camera
     * that no device holds yet, such as one just read from the server.
     */
    public DeviceInfoEx getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoEx deviceInfo) {
        this.deviceInfo = deviceInfo;
        // a camera runs on its device's battery
        if (deviceInfo != null && deviceInfo.statusInfo != null) {
            batteryLevel = deviceInfo.statusInfo.getPowerRemaining();
        }
    }

    public String getDeviceName() {
        // Looks the device up in DeviceManager by serial on each call instead of using the stored
        // deviceInfo; when none is found, the camera's own name is used.
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        return device != null ? device.getName() : getCameraName();
    }

    public void setFullModel(String fullModel) {
        this.fullModel = fullModel;
    }

    public String getFullModel() {
        return fullModel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isAdded() {
        return added;
    }

    // ------------------------------------------------------------------ state

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Bit {@code index} (1-based) of the status value. */
    public int getStatus(int index) {
        // Example: status 6 (binary 110) gives 0 for index 1, 1 for index 2 and 1 for index 3; an
        // index of 0 or below gives 0.
        return index <= 0 ? 0 : (status >> (index - 1)) & 1;
    }

    public boolean isOnline() {
        // Online when status is 1 or the channel's global status is 1; status 0 with global status
        // 0 is offline, and without channel info only status counts. Example: status 0 with global
        // status 1 gives online.
        if (deviceChannel != null && deviceChannel.getGlobalStatus() == 0 && status == 0) {
            return false;
        }
        return status == 1 || (deviceChannel != null && deviceChannel.getGlobalStatus() == 1);
    }

    public DeviceChannelInfo getStatusInfo() {
        return deviceChannel;
    }

    public void setDeviceChannel(DeviceChannelInfo deviceChannel) {
        this.deviceChannel = deviceChannel;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isVisible() {
        return !hidden;
    }

    public int getCloudStatus() {
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        // -1 when DeviceManager holds no device with this serial.
        return device != null ? device.getCloudStatus() : -1;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    // ------------------------------------------------------------------ capability and permission

    public void setCapability(String capability) {
        this.capability = capability == null ? "" : capability;
    }

    /** Capability bit {@code index} (1-based, left to right) of the capability string. */
    public int getCapability(int index) {
        // Example: capability "101" gives 1 for index 1, 0 for index 2, 1 for index 3, and 0 for
        // index 4 or 0; any character other than '1' counts as 0.
        if (index <= 0 || index > capability.length()) {
            return 0;
        }
        char c = capability.charAt(index - 1);
        return c == '1' ? 1 : 0;
    }

    public String getQualityCapability() {
        return capability;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    /** Permission bit {@code index} (bit 0 is the lowest). */
    public int getPermission(int index) {
        // Only bits 0 to 30 can be read. Example: permission 5 (binary 101) gives 1 for index 0, 0
        // for index 1 and 1 for index 2.
        return index < 0 || index > 30 ? 0 : (permission >> index) & 1;
    }

    public boolean isShared() {
        return isShared == 1;
    }

    public boolean isSharedCamera() {
        // Unlike isShared, a shareFlag of 1 on its own also marks the camera as shared.
        return isShared == 1 || shareFlag == 1;
    }

    /** True when the camera runs on a battery (it reports a power state or battery level). */
    public boolean supportBattery() {
        // Example: powerStatus 0 with batteryLevel 40 gives true; both at 0 gives false.
        return powerStatus != 0 || batteryLevel > 0;
    }

    /** A camera shared with the user is removed from live view (the user quits the share); an own one opens its settings. */
    public boolean isDeletable() {
        return isSharedCamera();
    }

    // ------------------------------------------------------------------ defence

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getDefence() {
        return defence;
    }

    public boolean isDetectionEnabled() {
        // Any non-zero defence value counts as enabled.
        return defence != 0;
    }

    public void setGpsDefence(int gpsDefence) {
        this.gpsDefence = gpsDefence;
    }

    public void setDefencePeriod(String defencePeriod) {
        this.defencePeriod = defencePeriod;
    }

    public void setDefencePlanEnable(int defencePlanEnable) {
        this.defencePlanEnable = defencePlanEnable;
    }

    public int getDefencePlanStatus() {
        return defencePlanEnable;
    }

    public void setDefenceStartTime(String defenceStartTime) {
        this.defenceStartTime = defenceStartTime;
    }

    public void setDefenceStopTime(String defenceStopTime) {
        this.defenceStopTime = defenceStopTime;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    // ------------------------------------------------------------------ stream

    public int getVideoLevel() {
        return videoLevel;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    /** 1 main stream (high quality), 2 sub stream. */
    public int getStreamType() {
        // Example: videoLevel 0 or 1 gives 2, and videoLevel 2 or more gives 1.
        return videoLevel >= 2 ? 1 : 2;
    }

    public String getStreamProfile() {
        return streamBizUrl;
    }

    public String getTicketToken() {
        return ticket;
    }

    /** The stream must go through the stream server (no direct or P2P path). */
    public boolean isForceStreamTypeVtdu() {
        return forceStreamType == 1;
    }

    public boolean isPresetListExpired() {
        // A null list is always expired; otherwise a list updated at time t expires once more than
        // 300000 ms have passed since t.
        return devicePresetList == null
                || System.currentTimeMillis() - presetListUpdateTime > PRESET_LIST_TTL_MS;
    }

    // ------------------------------------------------------------------ cover

    public void setBigThumbnailUrl(String url) {
        this.bigThumbnailUrl = url;
    }

    public void setMidThumbnailUrl(String url) {
        this.midThumbnailUrl = url;
    }

    public void setSmallThumbnailUrl(String url) {
        this.smallThumbnailUrl = url;
    }

    public String getCoverUrl() {
        // Tries mid, then big, then small; the result can be null or empty when the small URL is.
        if (!TextUtils.isEmpty(midThumbnailUrl)) {
            return midThumbnailUrl;
        }
        return !TextUtils.isEmpty(bigThumbnailUrl) ? bigThumbnailUrl : smallThumbnailUrl;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /** 1 when the cover comes from the server, 0 when it is captured from the device. */
    public int getCaptureType() {
        // Decided by getCoverUrl alone; a local coverPath does not change it.
        return TextUtils.isEmpty(getCoverUrl()) ? 0 : 1;
    }

    /** A new cover is taken from online cameras that have none yet and are not capturing. */
    public boolean needCapture() {
        // Example: an online camera that is not capturing, was already captured and has newCapture
        // false gives false; with newCapture set it gives true.
        return isOnline() && !capturing && (!captured || newCapture);
    }

    /** Keeps the state that only this phone knows (cover, capture flags, order) from an older record. */
    public void copyLocalInfo(CameraInfoEx old) {
        if (old == null) {
            return;
        }
        // Everything not copied here, including status, name, defence and newCapture, keeps the
        // value of this new record.
        this.coverPath = old.coverPath;
        this.captured = old.captured;
        this.capturing = old.capturing;
        this.sortOrder = old.sortOrder;
        this.groupId = old.groupId;
        this.hidden = old.hidden;
        this.devicePresetList = old.devicePresetList;
        this.presetListUpdateTime = old.presetListUpdateTime;
        // videoLevel is taken from the old record only when this one has none (0).
        if (this.videoLevel == 0) {
            this.videoLevel = old.videoLevel;
        }
    }

    // ------------------------------------------------------------------ Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CameraInfoEx(Parcel) field for field; a new
        // field has to be added at the same place in both.
        dest.writeString(cameraId);
        dest.writeString(cameraName);
        dest.writeString(deviceSerial);
        dest.writeInt(channelNo);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(cameraType);
        dest.writeInt(videoLevel);
        dest.writeInt(alarmCount);
        dest.writeInt(defence);
        dest.writeString(fullModel);
        dest.writeInt(permission);
        dest.writeString(capability);
        // The boolean travels as an int, 1 for true.
        dest.writeInt(hidden ? 1 : 0);
        dest.writeString(bigThumbnailUrl);
        dest.writeString(midThumbnailUrl);
        dest.writeString(smallThumbnailUrl);
        dest.writeString(coverPath);
        dest.writeInt(isShared);
        dest.writeInt(forceStreamType);
        dest.writeString(ticket);
        dest.writeString(streamBizUrl);
        // The inherited CameraInfo fields go last.
        dest.writeInt(accessLevel);
        dest.writeInt(linkCount);
    }

    /**
     * Used by CREATOR; reads the fields in exactly the order writeToParcel writes them.
     */
    protected CameraInfoEx(Parcel in) {
        cameraId = in.readString();
        cameraName = in.readString();
        // Read directly, so it bypasses setDeviceSerial's null handling.
        deviceSerial = in.readString();
        channelNo = in.readInt();
        status = in.readInt();
        type = in.readInt();
        cameraType = in.readInt();
        videoLevel = in.readInt();
        alarmCount = in.readInt();
        defence = in.readInt();
        fullModel = in.readString();
        permission = in.readInt();
        capability = in.readString();
        hidden = in.readInt() == 1;
        bigThumbnailUrl = in.readString();
        midThumbnailUrl = in.readString();
        smallThumbnailUrl = in.readString();
        coverPath = in.readString();
        isShared = in.readInt();
        forceStreamType = in.readInt();
        ticket = in.readString();
        streamBizUrl = in.readString();
        accessLevel = in.readInt();
        linkCount = in.readInt();
    }

    public static final Creator<CameraInfoEx> CREATOR = new Creator<CameraInfoEx>() {
        @Override
        public CameraInfoEx createFromParcel(Parcel in) {
            return new CameraInfoEx(in);
        }

        @Override
        public CameraInfoEx[] newArray(int size) {
            return new CameraInfoEx[size];
        }
    };

    @Override
    public String toString() {
        // Shows only the serial and the channel, which also identify the camera in CameraManager.
        return "CameraInfoEx{" + deviceSerial + "/" + channelNo + "}";
    }
}
