/*
 * Parcelable per-channel siren setting passed between screens. The fields are written to the
 * Parcel in the order serial, channel, status. The Parcel constructor must read them back in
 * exactly that order; otherwise the values land in the wrong fields.
 */
package com.videogo.pre.model.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether the siren of one camera channel of a device sounds with the device's (1) or not (0).
 */
public class ChannelWhistle implements Parcelable {

    private String deviceSerial;
    private int channel;
    private int status;

    public ChannelWhistle() {
    }

    /**
     * Used only by CREATOR; mirrors writeToParcel field for field.
     */
    protected ChannelWhistle(Parcel in) {
        deviceSerial = in.readString();
        channel = in.readInt();
        status = in.readInt();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(channel);
        dest.writeInt(status);
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<ChannelWhistle> CREATOR = new Creator<ChannelWhistle>() {
        @Override
        public ChannelWhistle createFromParcel(Parcel source) {
            return new ChannelWhistle(source);
        }

        @Override
        public ChannelWhistle[] newArray(int size) {
            return new ChannelWhistle[size];
        }
    };
}
