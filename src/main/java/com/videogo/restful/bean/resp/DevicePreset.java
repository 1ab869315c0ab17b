/*
 * Describes one preset of a device channel: sub-serial, channel number, index, name and picture
 * URL. It can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order and types, because Parcel reads values back by
 * position. copy overwrites every field in place from another instance.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 设备预制点信息对象<br>
*/
public class DevicePreset implements Parcelable{
	
	@Serializable(serializedName = "subSerial")
	private String  subSerial;
	
	@Serializable(serializedName = "channelNo")
	private int		channelNo;
	
	@Serializable(serializedName = "index")
	private int		index;
	
	@Serializable(serializedName = "name")
	private String  name;
	
	@Serializable(serializedName = "picUrl")
	private String  picUrl;

	public String getSubSerial() {
		return subSerial;
	}

	public void setSubSerial(String subSerial) {
		this.subSerial = subSerial;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(int channelNo) {
		this.channelNo = channelNo;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * Assigns all five fields from the source, so this object keeps its identity while taking on
	 * the source's values. A null source throws NullPointerException.
	 */
	public void copy(DevicePreset srcDevicePreset){
		this.subSerial = srcDevicePreset.subSerial;
		this.channelNo = srcDevicePreset.channelNo;
		this.index = srcDevicePreset.index;
		this.name = srcDevicePreset.name;
		this.picUrl = srcDevicePreset.picUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The layout is string, int, int, string, string. Changing it here without changing the
		// constructor below would misread every later field.
		dest.writeString(this.subSerial);
		dest.writeInt(this.channelNo);
		dest.writeInt(this.index);
		dest.writeString(this.name);
		dest.writeString(this.picUrl);
	}

	public DevicePreset() {}

	protected DevicePreset(Parcel in) {
		this.subSerial = in.readString();
		this.channelNo = in.readInt();
		this.index = in.readInt();
		this.name = in.readString();
		this.picUrl = in.readString();
	}

	/**
	 * Android looks up this static field by name to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<DevicePreset> CREATOR = new Parcelable.Creator<DevicePreset>() {
		@Override
		public DevicePreset createFromParcel(Parcel source) {
			return new DevicePreset(source);
		}

		@Override
		public DevicePreset[] newArray(int size) {
			return new DevicePreset[size];
		}
	};
}
