/*
 * Wraps a storage query result: a result string, the format progress and a list of storage items,
 * parceled as a whole with each item parceled through StorageInfo.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

public class StorageStatus implements Parcelable {
	@Serializable(serializedName = "result")
	public String result;
	
	/**
	 * 设备格式化进度
	 */
	@Serializable(serializedName = "formatingRate")
	public String formatingRate;
	
	@Serializable(serializedName = "storageList")
	public List<StorageInfo> storageList;
	
    public StorageStatus() {
		
	} 
	
	public static final Parcelable.Creator<StorageStatus> CREATOR = new Parcelable.Creator<StorageStatus>() {
		public StorageStatus createFromParcel(Parcel source) {
			return new StorageStatus(source);
		}

		public StorageStatus[] newArray(int size) {
			return new StorageStatus[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}	
	
	public void writeToParcel(Parcel dest, int flags) {		
		dest.writeString(this.result);
		dest.writeString(this.formatingRate);			
		// A typed list writes each element's own parcel data; a null list is written as a -1 count
		// and read back as null by createTypedArrayList.
		dest.writeTypedList(this.storageList);
	}
   
	
	protected StorageStatus(Parcel in) {
		this.result = in.readString();
		this.formatingRate = in.readString();					
        this.storageList = in.createTypedArrayList(StorageInfo.CREATOR);
	}
}
