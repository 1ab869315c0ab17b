/*
 * Pairs a device's details with its camera list as one list item and makes it parcelable.
 * writeToParcel writes itemType, cameras, deviceInfo and inviteInfos in that order, and the Parcel
 * constructor reads them back in the same order, so the two must change together.
 */
package com.videogo.cameralist;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.bean.resp.InviteInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraAdapterItemInfo implements Parcelable {


    public List<CameraInfoEx> cameras;//摄像头列表
    public DeviceInfoEx deviceInfo;//设备详情
    private List<InviteInfo> inviteInfos;

    /**
     * Neither public constructor sets it, so it is 0 unless restored from a parcel.
     */
    private int itemType = 0;

    /**
     * 构建
     */
    public CameraAdapterItemInfo(List<CameraInfoEx> cameras, DeviceInfoEx deviceInfo) {
        this.cameras = cameras;
        this.deviceInfo = deviceInfo;
    }

    /**
     * 仅以设备详情构建
     */
    public CameraAdapterItemInfo(DeviceInfoEx deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    protected CameraAdapterItemInfo(Parcel in) {
        itemType = in.readInt();
        // A null cameras list is written as a length of -1 and comes back as null.
        cameras = in.createTypedArrayList(CameraInfoEx.CREATOR);
        deviceInfo = in.readParcelable(DeviceInfoEx.class.getClassLoader());
        // Reading into a new list means inviteInfos comes back as an empty list even when it was
        // null before writing.
        inviteInfos = new ArrayList<>();
        in.readList(inviteInfos, List.class.getClassLoader());
    }

    public static final Creator<CameraAdapterItemInfo> CREATOR = new Creator<CameraAdapterItemInfo>() {
        @Override
        public CameraAdapterItemInfo createFromParcel(Parcel in) {
            return new CameraAdapterItemInfo(in);
        }

        @Override
        public CameraAdapterItemInfo[] newArray(int size) {
            return new CameraAdapterItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(itemType);
        parcel.writeTypedList(cameras);
        parcel.writeParcelable(deviceInfo, 0);
        parcel.writeList(inviteInfos);
    }
}
