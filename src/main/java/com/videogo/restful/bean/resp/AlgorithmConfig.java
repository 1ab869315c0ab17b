/*
 * Holds a result string and a list of AlgorithmInfo entries, filled from the "result" and
 * "algorithmList" fields and passed between Android components as a Parcelable. The list is
 * written and rebuilt through AlgorithmInfo's own parcel code and CREATOR.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

public class AlgorithmConfig implements Parcelable {
	@Serializable(serializedName = "result")
	public String result;
	@Serializable(serializedName = "algorithmList")
	public List<AlgorithmInfo> algorithmList;

	public AlgorithmConfig() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int n) {
		parcel.writeString(this.result);
		// Writes each entry through AlgorithmInfo.writeToParcel; a null list is written as a
		// marker that reads back as null.
		parcel.writeTypedList(this.algorithmList);
	}

	protected AlgorithmConfig(Parcel parcel) {
		this.result = parcel.readString();
		// Rebuilds each entry with AlgorithmInfo.CREATOR, reading the fields in the order
		// writeTypedList wrote them.
		this.algorithmList = parcel.createTypedArrayList(AlgorithmInfo.CREATOR);
	}

	public static final Creator<AlgorithmConfig> CREATOR = new Creator<AlgorithmConfig>(){

		@Override
		public final AlgorithmConfig createFromParcel(Parcel parcel) {
			return new AlgorithmConfig(parcel);
		}

		@Override
		public final AlgorithmConfig[] newArray(int n) {
			return new AlgorithmConfig[n];
		}
	};

}
