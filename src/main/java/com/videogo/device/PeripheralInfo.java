/*
 * Describes one detector as the fields the server lists plus renamed fields that the detector
 * screens read and edit. It is carried between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must visit the same 21 fields in the same order, with the three mode
 * flags stored as the ints 1 or 0.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A detector (peripheral) linked to an alarm hub or camera: which device and channel it sits on,
 * its kind, names, states and the safe modes it guards in.
 */
public class PeripheralInfo implements Parcelable {
    // as the server lists it (see DetectorItem.convToPeripheralInfo)
    public int id;
    public String deviceSerial;
    public int channelNo;
    public int channelState;
    /** The detector model code, e.g. "T001" (see DetectorType). */
    public String channelType;
    public String picPath;
    public int iwcStatus;
    public int extInt;
    public String createTime;
    public String updateTime;
    public String alarmEnableStatus;
    public String devicePreUrl;

    // filled from the server list under these names, and changed by the detector screens
    /** The detector's own serial (the server's channelSerial). */
    public String peripheralSerial;
    /** The name the user gave it (the server's location). */
    public String name;
    /** The name of its kind, shown when it has no name (the server's channelTypeStr). */
    public String defaultName;
    /** 1 while the detector reports an alarm or fault (the server's zfStatus). */
    public int alarmStatus;
    /** 1 while its battery is low (the server's uvStatus). */
    public int lowBatteryStatus;
    /** 1 while it is offline (the server's olStatus). */
    public int offlineStatus;
    /** Guards in the at-home mode (the server's atHomeEnable). */
    public boolean homeModeEnabled;
    /** Guards in the away mode (the server's outDoorEnable). */
    public boolean outdoorModeEnabled;
    /** Guards in the sleep (night) mode (the server's sleepEnable). */
    public boolean sleepModeEnabled;

    /** The kind of detector, from its model code. */
    public DetectorType getDetectorType() {
        // The type is looked up from channelType on every call, so changing channelType changes
        // the result at once.
        return DetectorType.getDetectorTypeByType(channelType);
    }

    /**
     * Creates an empty record that is filled in field by field.
     */
    public PeripheralInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: server fields first, then the renamed ones, then the
        // three mode flags.
        dest.writeInt(id);
        dest.writeString(deviceSerial);
        dest.writeInt(channelNo);
        dest.writeInt(channelState);
        dest.writeString(channelType);
        dest.writeString(picPath);
        dest.writeInt(iwcStatus);
        dest.writeInt(extInt);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(alarmEnableStatus);
        dest.writeString(devicePreUrl);
        dest.writeString(peripheralSerial);
        dest.writeString(name);
        dest.writeString(defaultName);
        dest.writeInt(alarmStatus);
        dest.writeInt(lowBatteryStatus);
        dest.writeInt(offlineStatus);
        // Booleans go out as 1 or 0, and the reader takes only 1 as true.
        dest.writeInt(homeModeEnabled ? 1 : 0);
        dest.writeInt(outdoorModeEnabled ? 1 : 0);
        dest.writeInt(sleepModeEnabled ? 1 : 0);
    }

    /**
     * Reads the fields back in exactly the writer's order. A field added to one side must be added
     * at the same place on the other.
     */
    protected PeripheralInfo(Parcel in) {
        id = in.readInt();
        deviceSerial = in.readString();
        channelNo = in.readInt();
        channelState = in.readInt();
        channelType = in.readString();
        picPath = in.readString();
        iwcStatus = in.readInt();
        extInt = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        alarmEnableStatus = in.readString();
        devicePreUrl = in.readString();
        peripheralSerial = in.readString();
        name = in.readString();
        defaultName = in.readString();
        alarmStatus = in.readInt();
        lowBatteryStatus = in.readInt();
        offlineStatus = in.readInt();
        // Any value other than 1 reads as false.
        homeModeEnabled = in.readInt() == 1;
        outdoorModeEnabled = in.readInt() == 1;
        sleepModeEnabled = in.readInt() == 1;
    }

    /**
     * Lets Android rebuild the record from a parcel; newArray returns an array of nulls of the
     * requested size.
     */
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
