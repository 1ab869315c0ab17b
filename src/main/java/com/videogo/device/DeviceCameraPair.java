/*
 * Carries a camera, its owning device, a channel number and sharing data through an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the six fields in the same order,
 * because a Parcel is read back sequentially. ShareTime follows the same pattern for a pair of
 * time strings, and instances of both are rebuilt through their CREATOR, which calls the protected
 * Parcel constructor.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.camera.CameraInfoEx;
import com.videogo.pre.http.bean.share.SharePlan;

import java.util.List;

public class DeviceCameraPair implements Parcelable {
    public CameraInfoEx cameraInfo;
    public DeviceInfoEx deviceInfo;
    public int channelNo;

    private List<ShareTime> shareTimes;
    private String shareToken;
    public List<SharePlan> sharePlans;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added at the same position here and in the Parcel constructor, or every
     * later read shifts onto the wrong data.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(cameraInfo, i);
        parcel.writeParcelable(deviceInfo, i);
        parcel.writeInt(channelNo);
        parcel.writeTypedList(shareTimes);
        parcel.writeString(shareToken);
        parcel.writeTypedList(sharePlans);
    }

    public static final Parcelable.Creator<DeviceCameraPair> CREATOR  = new Creator<DeviceCameraPair>(){

        @Override
        public DeviceCameraPair createFromParcel(Parcel in) {
            return new DeviceCameraPair(in);
        }

        @Override
        public DeviceCameraPair[] newArray(int size) {
            return new DeviceCameraPair[size];
        }
    };

    /**
     * Each nested Parcelable is read with its own class loader so the concrete class can be found;
     * a list written as null by writeTypedList comes back as null, not as an empty list.
     */
    protected DeviceCameraPair(Parcel in) {
        cameraInfo = in.readParcelable(CameraInfoEx.class.getClassLoader());
        deviceInfo = in.readParcelable(DeviceInfoEx.class.getClassLoader());
        channelNo = in.readInt();
        shareTimes = in.createTypedArrayList(ShareTime.CREATOR);
        shareToken = in.readString();
        sharePlans = in.createTypedArrayList(SharePlan.CREATOR);
    }

    public static class ShareTime implements Parcelable {
        private String startTime;
        private String endTime;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(startTime);
            parcel.writeString(endTime);
        }

        public static final Parcelable.Creator<ShareTime> CREATOR  = new Parcelable.Creator<ShareTime>(){
            @Override
            public ShareTime createFromParcel(Parcel in) {
                return new ShareTime(in);
            }

            @Override
            public ShareTime[] newArray(int size) {
                return new ShareTime[size];
            }
        };

        public ShareTime() {}

        /**
         * Reads startTime then endTime, the same order writeToParcel writes them.
         */
        protected ShareTime(Parcel in) {
            startTime = in.readString();
            endTime = in.readString();
        }
    }

}
