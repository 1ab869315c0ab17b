/*
 * Holds a pair of sub-serial strings, each mapped by @Serializable to a key of the same name, and
 * lets the pair travel in an Android Parcel. writeToParcel writes detectorSubSerial then
 * devSubSerial, and the protected Parcel constructor reads them back in that same order, so the
 * two must always change together.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class BindCameraItem implements Parcelable {

	@Serializable(serializedName = "detectorSubSerial")
	private String detectorSubSerial;
	@Serializable(serializedName = "devSubSerial")
	private String devSubSerial;

	public BindCameraItem(){}

	public String getDetectorSubSerial() {
		return detectorSubSerial;
	}

	public void setDetectorSubSerial(String detectorSubSerial) {
		this.detectorSubSerial = detectorSubSerial;
	}

	/**
	 * Returns the current getDevSubSerial ().
	 *
	 * @return
	 */
	public String getDevSubSerial() {
		return devSubSerial;
	}

	/**
	 * Sets the value of field {@link #getDevSubSerial()}.
	 *
	 * @param subSerial
	 */
	public void setDevSubSerial(String subSerial) {
		devSubSerial = subSerial;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.detectorSubSerial);
		dest.writeString(this.devSubSerial);
	}

	public static final Creator<BindCameraItem> CREATOR = new Creator<BindCameraItem>() {
		@Override
		public BindCameraItem createFromParcel(Parcel source) {
			return new BindCameraItem(source);
		}

		@Override
		public BindCameraItem[] newArray(int size) {
			return new BindCameraItem[size];
		}
	};

	/**
	 * Used by CREATOR; the reads must follow the exact order of writeToParcel, or the two values
	 * come back swapped.
	 */
	protected BindCameraItem(Parcel in) {
		this.detectorSubSerial = in.readString();
		this.devSubSerial = in.readString();
	}

}
