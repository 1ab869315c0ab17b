/*
 * Parcelable holder for one detector setting: a key, its int value, the supported values and a
 * parallel list of display strings. The position of value in support is resolved lazily into
 * mCurrentIndex, which getDisplayValue uses to pick the matching string. Parcelling relies on
 * writeToParcel and the Parcel constructor keeping one field order.
 */
package com.videogo.pre.http.bean.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DetectorSettingInfo implements Parcelable {
    public static final Creator<DetectorSettingInfo> CREATOR = new Creator<DetectorSettingInfo>() {
        @Override
        public final DetectorSettingInfo createFromParcel(Parcel in) {
            return new DetectorSettingInfo(in);
        }

        @Override
        public final DetectorSettingInfo[] newArray(int size) {
            return new DetectorSettingInfo[size];
        }
    };
    private String deviceSerial;
    private String detectoreSerial;
    private String key;
    private int value;
    private ArrayList<Integer> support;
    // 取值对应的内容
    private ArrayList<String> displaySupport = new ArrayList<String>();
    // 取值对应的内容
    private String displayValue;

    // 当前选择的索引（值）
    public int mCurrentIndex = -1;

    public DetectorSettingInfo() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; support is created first because
     * readList fills an existing list. displayValue is not carried and is rebuilt on demand.
     */
    protected DetectorSettingInfo(Parcel in) {
        deviceSerial = in.readString();
        detectoreSerial = in.readString();
        key = in.readString();
        value = in.readInt();
        support = new ArrayList<Integer>();
        in.readList(support, Integer.class.getClassLoader());
        displaySupport = in.createStringArrayList();
        mCurrentIndex = in.readInt();
    }

    /**
     * Picks the string at the current index, so displaySupport must line up with support by
     * position; support [0,1] with displaySupport [off,on] and value 1 gives on.
     */
    public String getDisplayValue() {
        displayValue = getDisplaySupport().get(getCurrentIndex());
        return displayValue;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDetectoreSerial() {
        return detectoreSerial;
    }

    public void setDetectoreSerial(String detectoreSerial) {
        this.detectoreSerial = detectoreSerial;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public ArrayList<Integer> getSupport() {
        return support;
    }

    public void setSupport(ArrayList<Integer> support) {
        this.support = support;
    }

    public ArrayList<String> getDisplaySupport() {
        return displaySupport;
    }

    public void setDisplaySupport(ArrayList<String> displaySupport) {
        this.displaySupport = displaySupport;
    }

    /**
     * Resetting to -1 makes getCurrentIndex search support again for the new value instead of
     * keeping the old position.
     */
    public void setValue(int value) {
        this.value = value;
        //重新设置当前值
        mCurrentIndex = -1;
        getCurrentIndex();
    }

    /**
     * Searches only while no index is cached; support [5,10,15] with value 10 caches index 1.
     */
    public int getCurrentIndex() {
        if (mCurrentIndex < 0 && support != null) {
            for (int i = 0; i < support.size(); i++) {
                if (support.get(i) == value) {
                    mCurrentIndex = i;
                    break;
                }
            }
        }

        // Covers a null support or a value not found: value 20 with support [5,10,15] falls back
        // to index 0.
        if (mCurrentIndex < 0) {
            mCurrentIndex = 0;
        }

        return mCurrentIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(detectoreSerial);
        dest.writeString(key);
        dest.writeInt(value);
        dest.writeList(support);
        dest.writeStringList(displaySupport);
        dest.writeInt(mCurrentIndex);
    }
}
