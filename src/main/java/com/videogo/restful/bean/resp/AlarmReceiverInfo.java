/*
 * Holds one alarm receiver: a name, a phone number with its area code, and two int switches for
 * phone calls and SMS. Its only constructor reads a Parcel, so instances come from CREATOR after
 * writeToParcel has flattened them, and the two must handle the five values in the same order.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmReceiverInfo implements Parcelable {
    private String areaCode;
    private int enablePhone;
    private int enableSms;
    private String name;
    private String phone;

    public int getEnablePhone() {
        return this.enablePhone;
    }

    public void setEnablePhone(int enablePhone) {
        this.enablePhone = enablePhone;
    }

    public int getEnableSms() {
        return this.enableSms;
    }

    public void setEnableSms(int enableSms) {
        this.enableSms = enableSms;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcel carries no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeString(this.areaCode);
        parcel.writeInt(this.enablePhone);
        parcel.writeInt(this.enableSms);
        parcel.writeString(this.name);
        parcel.writeString(this.phone);
    }

    /**
     * Protected, so outside this package only subclasses can call it; other code obtains instances
     * through CREATOR.
     */
    protected AlarmReceiverInfo(Parcel parcel) {
        this.areaCode = parcel.readString();
        this.enablePhone = parcel.readInt();
        this.enableSms = parcel.readInt();
        this.name = parcel.readString();
        this.phone = parcel.readString();
    }

    public static final Parcelable.Creator<AlarmReceiverInfo> CREATOR = new Parcelable.Creator<AlarmReceiverInfo>(){

        @Override
        public final AlarmReceiverInfo createFromParcel(Parcel parcel) {
            return new AlarmReceiverInfo(parcel);
        }

        @Override
        public final AlarmReceiverInfo[] newArray(int n) {
            return new AlarmReceiverInfo[n];
        }
    };

}
