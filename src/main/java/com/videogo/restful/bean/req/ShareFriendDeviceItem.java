/*
 * Describes one shared device channel: its serial, channel number, permission, share time window
 * and timing plan, along with cover text and the local camera and device objects. It can be
 * created empty and filled by setters, or filled from a DeviceCameraPair by setDeviceCamera, and
 * it moves between Android components as a Parcelable. Fields tagged @Serializable carry their
 * wire names, for example deviceSerial is named subSerial, while shareTime, cover, camera and
 * device have no tag. writeToParcel and the Parcel constructor must keep the same field order, and
 * the nested ShareTime and ShareTimingPlan follow the same pattern.
 */
package com.videogo.restful.bean.req;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceCameraPair;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.CalculateDefencePlan;
import com.videogo.pre.http.bean.share.SharePlan;
import com.videogo.restful.annotation.Serializable;

import java.util.List;

@Serializable
public class ShareFriendDeviceItem implements Parcelable {

    /**
     * Called deviceSerial in code but carries the serialized name subSerial.
     */
    @Serializable(serializedName = "subSerial")
    private String deviceSerial;
    @Serializable(serializedName = "channelNo")
    private int channelNo;
    @Serializable(serializedName = "permission")
    private int permission;
    @Serializable(serializedName = "shareTimingPlan")
    private ShareTimingPlan shareTimingPlan;
    private ShareTime shareTime;
    private String cover;
    private CameraInfoEx camera;
    private DeviceInfoEx device;


    /**
     * Leaves references null and ints 0 until setters or setDeviceCamera fill them.
     */
    public ShareFriendDeviceItem() {
    }


    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public ShareTime getShareTime() {
        return shareTime;
    }

    public void setShareTime(ShareTime shareTime) {
        this.shareTime = shareTime;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public CameraInfoEx getCamera() {
        return camera;
    }

    /**
     * There are no setters for camera or device. Only setDeviceCamera and the Parcel constructor
     * assign them.
     */
    public DeviceInfoEx getDevice() {
        return device;
    }

    public ShareTimingPlan getShareTimingPlan() {
        return shareTimingPlan;
    }

    public void setShareTimingPlan(ShareTimingPlan shareTimingPlan) {
        this.shareTimingPlan = shareTimingPlan;
    }

    /**
     * deviceCameraPair must not be null. Serial and channel come from the copied device and
     * camera, and fall back to null and 0 when either is missing; for example, a pair with a
     * device but no camera gives that device's serial and channel 0. shareTime and cover are left
     * unchanged.
     */
    public void setDeviceCamera(DeviceCameraPair deviceCameraPair) {
        this.device = deviceCameraPair.deviceInfo;
        this.camera = deviceCameraPair.cameraInfo;
        this.deviceSerial = device == null ? null : device.getDeviceSerial();
        this.channelNo = camera == null ? 0 : camera.getChannelNo();
        // The pair's list is wrapped, not copied, so later changes to that list show through
        // getShareTimingPlan.
        this.shareTimingPlan = new ShareTimingPlan(deviceCameraPair.sharePlans);
        this.permission = deviceCameraPair.channelNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is serial, channel, shareTime, permission, plan, cover, camera, device. The
     * Parcel constructor reads in exactly this order, so any change here must be matched there, or
     * the fields read back shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceSerial);
        dest.writeInt(this.channelNo);
        // writeParcelable accepts null and reads it back as null, so an unset shareTime, plan,
        // camera or device survives the round trip.
        dest.writeParcelable(this.shareTime, flags);
        dest.writeInt(this.permission);
        dest.writeParcelable(this.shareTimingPlan, flags);
        dest.writeString(this.cover);
        dest.writeParcelable(this.camera, flags);
        dest.writeParcelable(this.device, flags);
    }

    /**
     * Reads in the write order. Each nested object is loaded with its own class's loader so the
     * Parcel can find that class's CREATOR.
     */
    protected ShareFriendDeviceItem(Parcel in) {
        this.deviceSerial = in.readString();
        this.channelNo = in.readInt();
        this.shareTime = in.readParcelable(ShareTime.class.getClassLoader());
        this.permission = in.readInt();
        this.shareTimingPlan = in.readParcelable(ShareTimingPlan.class.getClassLoader());
        this.cover = in.readString();
        this.camera = in.readParcelable(CameraInfoEx.class.getClassLoader());
        this.device = in.readParcelable(DeviceInfoEx.class.getClassLoader());
    }

    /**
     * Android rebuilds instances through this public static CREATOR field, which Parcelable
     * requires.
     */
    public static final Creator<ShareFriendDeviceItem> CREATOR = new Creator<ShareFriendDeviceItem>() {
        @Override
        public ShareFriendDeviceItem createFromParcel(Parcel source) {
            return new ShareFriendDeviceItem(source);
        }

        @Override
        public ShareFriendDeviceItem[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new ShareFriendDeviceItem[size];
        }
    };

    /**
     * A share time window whose start, end and period are plain strings tagged startTime, endTime
     * and sharePeriod.
     */
    @Serializable
    public static class ShareTime implements Parcelable {
        @Serializable(serializedName = "startTime")
        private String startTime;

        @Serializable(serializedName = "endTime")
        private String endTime;

        @Serializable(serializedName = "sharePeriod")
        private String sharePeriod;

        /**
         * transient, so Java serialization skips it. writeToParcel leaves it out too, so it is
         * null after a parcel round trip.
         */
        private transient CalculateDefencePlan calculateDefencePlan;

        public ShareTime() {
        }

        /**
         * Takes the strings exactly as given; no format check or conversion is done.
         */
        public ShareTime(String startTime, String endTime, String sharePeriod) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.sharePeriod = sharePeriod;
        }


        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getSharePeriod() {
            return sharePeriod;
        }

        public void setSharePeriod(String sharePeriod) {
            this.sharePeriod = sharePeriod;
        }

        public CalculateDefencePlan getCalculateDefencePlan() {
            return calculateDefencePlan;
        }

        public void setCalculateDefencePlan(CalculateDefencePlan calculateDefencePlan) {
            this.calculateDefencePlan = calculateDefencePlan;
        }

        public static final Creator<ShareTime> CREATOR = new Creator<ShareTime>() {
            @Override
            public ShareTime createFromParcel(Parcel in) {
                return new ShareTime(in);
            }

            @Override
            public ShareTime[] newArray(int size) {
                return new ShareTime[size];
            }
        };

        /**
         * Reads the three strings in the order writeToParcel writes them; calculateDefencePlan is
         * not restored.
         */
        protected ShareTime(Parcel in) {
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.sharePeriod = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeString(this.sharePeriod);
        }
    }

    /**
     * Wraps the list of weekly share plans under the key weekPlans. It has no no-arg constructor,
     * so it is built from a list or from a Parcel.
     */
    @Serializable
    public static class ShareTimingPlan implements Parcelable {
        @Serializable(serializedName = "weekPlans")
        private List<SharePlan> weekPlans;

        public ShareTimingPlan(List<SharePlan> weekPlans) {
            this.weekPlans = weekPlans;
        }

        public List<SharePlan> getWeekPlans() {
            return weekPlans;
        }

        public void setWeekPlans(List<SharePlan> weekPlans) {
            this.weekPlans = weekPlans;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the size and then each SharePlan, or -1 for a null list.
            dest.writeTypedList(this.weekPlans);
        }

        protected ShareTimingPlan(Parcel in) {
            // createTypedArrayList reads the size and uses SharePlan.CREATOR for each element, and
            // returns null when it reads -1, so a null list survives the round trip.
            this.weekPlans = in.createTypedArrayList(SharePlan.CREATOR);
        }

        public static final Creator<ShareTimingPlan> CREATOR = new Creator<ShareTimingPlan>() {
            @Override
            public ShareTimingPlan createFromParcel(Parcel source) {
                return new ShareTimingPlan(source);
            }

            @Override
            public ShareTimingPlan[] newArray(int size) {
                return new ShareTimingPlan[size];
            }
        };
    }
}
