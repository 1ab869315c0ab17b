/*
 * Holds four String fields, userId, oAuthId, oAuthType and addTime, each tagged with a
 * @Serializable key, and parcels them for transfer between Android components.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

public class OAuthInfo implements Parcelable{
	@Serializable(serializedName = "userId")
	public String userId;
	
	@Serializable(serializedName = "oAuthId")
	public String oAuthId;

	@Serializable(serializedName = "oAuthType")
	public String oAuthType;
	
	@Serializable(serializedName = "addTime")
	public String addTime;

	public OAuthInfo(){
		
	}
	
    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Makes four writeString calls in the order userId, oAuthId, oAuthType, addTime; the
		// Parcel constructor reads them back in that same order.
		dest.writeString(userId);
		dest.writeString(oAuthId);
		dest.writeString(oAuthType);
		dest.writeString(addTime);
	}
	
	protected OAuthInfo(Parcel in){
		userId = in.readString();
		oAuthId = in.readString();
		oAuthType = in.readString();
		addTime = in.readString();
	}
	
	public static final Parcelable.Creator<OAuthInfo> CREATOR = new Parcelable.Creator<OAuthInfo>() {
		@Override
		public OAuthInfo createFromParcel(Parcel source) {
			return new OAuthInfo(source);
		}

		@Override
		public OAuthInfo[] newArray(int size) {
			return new OAuthInfo[size];
		}
	};
}
