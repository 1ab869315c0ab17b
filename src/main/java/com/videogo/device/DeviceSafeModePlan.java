/*
 * Holds one schedule entry that can be filled from JSON through the annotated field names and
 * passed between Android components as a Parcelable. copy gives an independent entry to edit.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * One entry of an alarm hub's safe-mode schedule: at {@code time} ("HH:mm") on {@code days}
 * ("1,2,...,7", Monday first) the hub switches to {@code mode} (AT_HOME, OUT_DOOR or AT_SLEEP).
 */
public class DeviceSafeModePlan implements Parcelable {

    @Serializable(serializedName = "id")
    public int id;

    @Serializable(serializedName = "index")
    public int index;

    @Serializable(serializedName = "time")
    public String time = "00:00";

    @Serializable(serializedName = "days")
    public String days = "";

    @Serializable(serializedName = "mode")
    public String mode = "AT_HOME";

    public DeviceSafeModePlan() {
    }

    /**
     * id starts equal to index; entries read from JSON or a parcel may carry a different id.
     */
    public DeviceSafeModePlan(String time, String days, String mode, int index) {
        this.time = time;
        this.days = days;
        this.mode = mode;
        this.index = index;
        this.id = index;
    }

    public DeviceSafeModePlan copy() {
        DeviceSafeModePlan plan = new DeviceSafeModePlan(time, days, mode, index);
        // The constructor sets id from index, so the original id is put back here to keep both
        // values.
        plan.id = id;
        return plan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order and read back in the same order by the Parcel
        // constructor. Changing one side alone mixes up the fields.
        dest.writeInt(id);
        dest.writeInt(index);
        dest.writeString(time);
        dest.writeString(days);
        dest.writeString(mode);
    }

    protected DeviceSafeModePlan(Parcel in) {
        id = in.readInt();
        index = in.readInt();
        time = in.readString();
        days = in.readString();
        mode = in.readString();
    }

    public static final Creator<DeviceSafeModePlan> CREATOR = new Creator<DeviceSafeModePlan>() {
        @Override
        public DeviceSafeModePlan createFromParcel(Parcel in) {
            return new DeviceSafeModePlan(in);
        }

        @Override
        public DeviceSafeModePlan[] newArray(int size) {
            return new DeviceSafeModePlan[size];
        }
    };
}
