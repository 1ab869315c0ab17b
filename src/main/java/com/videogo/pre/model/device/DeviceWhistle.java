/*
 * Parcelable device-wide siren setting that screens pass to each other. The four fields go into
 * the Parcel in the order serial, status, duration, volume. The Parcel constructor reads them back
 * in that same order, so a new field has to be added at the same position in both places. No
 * ranges are checked here.
 */
package com.videogo.pre.model.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Siren (whistle) setting of a device: on/off (1/0), how long it sounds in seconds, and its
 * volume.
 */
public class DeviceWhistle implements Parcelable {

    private String deviceSerial;
    private int status;
    private int duration;
    private int volume;

    public DeviceWhistle() {
    }

    /**
     * Used only by CREATOR. A reordered read would put the duration into status or the volume into
     * duration without any error.
     */
    protected DeviceWhistle(Parcel in) {
        deviceSerial = in.readString();
        status = in.readInt();
        duration = in.readInt();
        volume = in.readInt();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(status);
        dest.writeInt(duration);
        dest.writeInt(volume);
    }

    /**
     * Android finds this field by its name when it rebuilds a DeviceWhistle from a Parcel.
     */
    public static final Creator<DeviceWhistle> CREATOR = new Creator<DeviceWhistle>() {
        @Override
        public DeviceWhistle createFromParcel(Parcel source) {
            return new DeviceWhistle(source);
        }

        @Override
        public DeviceWhistle[] newArray(int size) {
            return new DeviceWhistle[size];
        }
    };
}
