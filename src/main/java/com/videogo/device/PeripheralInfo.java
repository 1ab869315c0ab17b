package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A detector (peripheral) linked to an alarm hub or camera: which device and channel it sits on,
 * its kind, names, states and the safe modes it guards in.
 */
public class PeripheralInfo implements Parcelable {
    // as the server lists it (see DetectorItem.convToPeripheralInfo)
    public int id;
    public String deviceSerial;
    public String channelSerial;
    public int channelNo;
    public int channelState;
    /** The detector model code, e.g. "T001". */
    public String channelType;
    public String channelTypeStr;
    public String location;
    public String picPath;
    public int zfStatus;
    public int uvStatus;
    public int iwcStatus;
    public int olStatus;
    public int extInt;
    public String createTime;
    public String updateTime;
    public String alarmEnableStatus;
    public boolean atHomeEnable;
    public boolean outDoorEnable;
    public boolean sleepEnable;
    public String devicePreUrl;

    // as the detector screens read and change them
    public String serial;
    public String detectorSerial;
    public String peripheralSerial;
    /** The detector kind key, e.g. "PIR" (see DetectorType). */
    public String type;
    public String name;
    public String customName;
    public String defaultName;
    public int alarmState;
    public int alarmStatus;
    public int lowBatteryState;
    public int lowBatteryStatus;
    public int offlineState;
    public int offlineStatus;
    public boolean homeGuard;
    public boolean awayGuard;
    public boolean sleepGuard;
    public boolean homeModeEnabled;
    public boolean outModeEnabled;
    public boolean outdoorModeEnabled;
    public boolean sleepModeEnabled;
    public boolean nightModeEnabled;
    public boolean guardEnabled;
    public boolean secondGuardEnabled;
    public boolean thirdGuardEnabled;

    /** The kind of detector, from its kind key or else its model code. */
    public DetectorType getDetectorType() {
        if (!TextUtils.isEmpty(type)) {
            return DetectorType.getDetectorType(type);
        }
        return DetectorType.getDetectorTypeByType(channelType);
    }

    public PeripheralInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(deviceSerial);
        dest.writeString(channelSerial);
        dest.writeInt(channelNo);
        dest.writeInt(channelState);
        dest.writeString(channelType);
        dest.writeString(channelTypeStr);
        dest.writeString(location);
        dest.writeString(picPath);
        dest.writeInt(zfStatus);
        dest.writeInt(uvStatus);
        dest.writeInt(iwcStatus);
        dest.writeInt(olStatus);
        dest.writeInt(extInt);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(alarmEnableStatus);
        dest.writeInt(atHomeEnable ? 1 : 0);
        dest.writeInt(outDoorEnable ? 1 : 0);
        dest.writeInt(sleepEnable ? 1 : 0);
        dest.writeString(devicePreUrl);
        dest.writeString(serial);
        dest.writeString(detectorSerial);
        dest.writeString(peripheralSerial);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(customName);
        dest.writeString(defaultName);
        dest.writeInt(alarmState);
        dest.writeInt(alarmStatus);
        dest.writeInt(lowBatteryState);
        dest.writeInt(lowBatteryStatus);
        dest.writeInt(offlineState);
        dest.writeInt(offlineStatus);
        dest.writeInt(homeGuard ? 1 : 0);
        dest.writeInt(awayGuard ? 1 : 0);
        dest.writeInt(sleepGuard ? 1 : 0);
        dest.writeInt(homeModeEnabled ? 1 : 0);
        dest.writeInt(outModeEnabled ? 1 : 0);
        dest.writeInt(outdoorModeEnabled ? 1 : 0);
        dest.writeInt(sleepModeEnabled ? 1 : 0);
        dest.writeInt(nightModeEnabled ? 1 : 0);
        dest.writeInt(guardEnabled ? 1 : 0);
        dest.writeInt(secondGuardEnabled ? 1 : 0);
        dest.writeInt(thirdGuardEnabled ? 1 : 0);
    }

    protected PeripheralInfo(Parcel in) {
        id = in.readInt();
        deviceSerial = in.readString();
        channelSerial = in.readString();
        channelNo = in.readInt();
        channelState = in.readInt();
        channelType = in.readString();
        channelTypeStr = in.readString();
        location = in.readString();
        picPath = in.readString();
        zfStatus = in.readInt();
        uvStatus = in.readInt();
        iwcStatus = in.readInt();
        olStatus = in.readInt();
        extInt = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        alarmEnableStatus = in.readString();
        atHomeEnable = in.readInt() == 1;
        outDoorEnable = in.readInt() == 1;
        sleepEnable = in.readInt() == 1;
        devicePreUrl = in.readString();
        serial = in.readString();
        detectorSerial = in.readString();
        peripheralSerial = in.readString();
        type = in.readString();
        name = in.readString();
        customName = in.readString();
        defaultName = in.readString();
        alarmState = in.readInt();
        alarmStatus = in.readInt();
        lowBatteryState = in.readInt();
        lowBatteryStatus = in.readInt();
        offlineState = in.readInt();
        offlineStatus = in.readInt();
        homeGuard = in.readInt() == 1;
        awayGuard = in.readInt() == 1;
        sleepGuard = in.readInt() == 1;
        homeModeEnabled = in.readInt() == 1;
        outModeEnabled = in.readInt() == 1;
        outdoorModeEnabled = in.readInt() == 1;
        sleepModeEnabled = in.readInt() == 1;
        nightModeEnabled = in.readInt() == 1;
        guardEnabled = in.readInt() == 1;
        secondGuardEnabled = in.readInt() == 1;
        thirdGuardEnabled = in.readInt() == 1;
    }

    public static final Creator<PeripheralInfo> CREATOR = new Creator<PeripheralInfo>() {
        @Override
        public PeripheralInfo createFromParcel(Parcel in) {
            return new PeripheralInfo(in);
        }

        @Override
        public PeripheralInfo[] newArray(int size) {
            return new PeripheralInfo[size];
        }
    };
}
