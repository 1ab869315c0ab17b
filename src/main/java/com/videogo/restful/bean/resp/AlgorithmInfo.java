/*
 * Holds one algorithm setting as a channel number with a type and value string, read from the
 * server through @Serializable. It serves as the element type of AlgorithmConfig's list, which
 * flattens and rebuilds it with writeToParcel and CREATOR.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class AlgorithmInfo implements Parcelable {
	@Serializable(serializedName = "channel")
	public int channel;
	@Serializable(serializedName = "type")
	public String type;
	@Serializable(serializedName = "value")
	public String value;

	public AlgorithmInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int n) {
		// channel, type, value: the constructor below reads the same three values in this order.
		parcel.writeInt(this.channel);
		parcel.writeString(this.type);
		parcel.writeString(this.value);
	}

	protected AlgorithmInfo(Parcel parcel) {
		this.channel = parcel.readInt();
		this.type = parcel.readString();
		this.value = parcel.readString();
	}

    /**
     * AlgorithmConfig passes this creator to createTypedArrayList to rebuild its list entries.
     */
    public static final Creator<AlgorithmInfo> CREATOR = new Creator<AlgorithmInfo>() {
        @Override
        public final AlgorithmInfo createFromParcel(Parcel parcel) {
            return new AlgorithmInfo(parcel);
        }

        @Override
        public final AlgorithmInfo[] newArray(int n) {
            return new AlgorithmInfo[n];
        }
    };

}
