/*
 * Describes one storage medium of a device, with fields filled from a response by their serialized
 * names, and flattens to a Parcel and back through CREATOR and the Parcel constructor.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

@Serializable
public class StorageInfo implements Parcelable {
	/**
	 * 设备存储序号
	 */
	@Serializable(serializedName = "index")
	public int index;
	
	/**
	 * 存储类型
	 */
	@Serializable(serializedName = "type")
	public int type;
	  
	
	/**
	 * 存储容量
	 */
	@Serializable(serializedName = "capacity")
	public long capacity;
	
	/**
	 * 存储状态
	 */
	@Serializable(serializedName = "status")
	public int status;
	
	/**
	 * 存储介质坏道状态
	 */
	@Serializable(serializedName = "hdStatus")
	public int hdStatus;
	
	/**
	 * 最早录像时间
	 */
	@Serializable(serializedName = "firstRecordTime")
	public String firstRecordTime;	

	/**
	 * 健康度
	 */
	@Serializable(serializedName = "healthLevel")
	public int healthLevel;	  
	   
    public StorageInfo() {
		
	} 
	
	/**
	 * Returns 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}
	

	/**
	 * Values are written in field order, capacity as a long and the earliest record time as a
	 * string, and the Parcel constructor must read them in this same order.
	 */
	public void writeToParcel(Parcel dest, int flags) {		
	    dest.writeInt(this.index);	
	    dest.writeInt(this.type);
	    dest.writeLong(this.capacity);
	    dest.writeInt(this.status);
	    dest.writeInt(this.hdStatus);
	    dest.writeString(this.firstRecordTime);
	    dest.writeInt(this.healthLevel);
	}  
	
	  
	public static final Parcelable.Creator<StorageInfo> CREATOR = new Parcelable.Creator<StorageInfo>() {
		public StorageInfo createFromParcel(Parcel source) {
			return new StorageInfo(source);
		}

		public StorageInfo[] newArray(int size) {
			return new StorageInfo[size];
		}
	};
    
	/**
	 * Reads back what writeToParcel wrote, in the same sequence, so a changed field list needs
	 * both methods updated.
	 */
	protected StorageInfo(Parcel in) {
		this.index = in.readInt();
		this.type = in.readInt();		
		this.capacity = in.readLong();		
		this.status = in.readInt();	
		this.hdStatus = in.readInt();		
		this.firstRecordTime = in.readString();
		this.healthLevel = in.readInt();	
	}
}
