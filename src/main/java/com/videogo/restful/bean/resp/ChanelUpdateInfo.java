/*
 * Holds a result code, a channel number and a sub-serial for one channel, and flattens them into a
 * Parcel in a fixed order so they can be rebuilt on the other side.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply data of ChanelUpdateInfo: the upgrade result code of one channel. Parcelable, because the
 * settings screen hands the failed channels to the upgrade screen in an intent.
 */
public class ChanelUpdateInfo implements Parcelable {

    private int code;
    private int channel;
    private String subSerial;

    public ChanelUpdateInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, int, string); changing one side
     * without the other shifts every later value into the wrong field.
     */
    protected ChanelUpdateInfo(Parcel in) {
        code = in.readInt();
        channel = in.readInt();
        subSerial = in.readString();
    }

    public int getCode() {
        return code;
    }

    public int getChannel() {
        return channel;
    }

    public String getSubSerial() {
        return subSerial;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeInt(channel);
        dest.writeString(subSerial);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel; newArray
     * only allocates a typed array of the given size.
     */
    public static final Creator<ChanelUpdateInfo> CREATOR = new Creator<ChanelUpdateInfo>() {
        @Override
        public ChanelUpdateInfo createFromParcel(Parcel in) {
            return new ChanelUpdateInfo(in);
        }

        @Override
        public ChanelUpdateInfo[] newArray(int size) {
            return new ChanelUpdateInfo[size];
        }
    };
}
