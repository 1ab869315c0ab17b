/*
 * Holds one message-center entry in nine public fields, each with a @Serializable key matching its
 * name, and passes it between Android components as a Parcelable. pushDate is the only long;
 * msgType and msgSubType are ints and the rest are Strings. writeToParcel and the Parcel
 * constructor share one field order, and both must keep it.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

/**
 * 消息中心消息实体
 * 
 */
public class NoticeMessage implements Parcelable {

	public NoticeMessage() {

	}

	@Serializable(serializedName = "id")
	public String	id;
	@Serializable(serializedName = "username")
	public String	username;
	/**
	 * pushDate is written with writeLong and read with readLong; switching either side to the int
	 * calls would misalign every later field.
	 */
	@Serializable(serializedName = "pushDate")
	public long		pushDate;
	@Serializable(serializedName = "msgType")
	public int		msgType;
	@Serializable(serializedName = "msgSubType")
	public int		msgSubType;
	@Serializable(serializedName = "msgExt")
	public String	msgExt;
	@Serializable(serializedName = "message")
	public String	message;
	@Serializable(serializedName = "picUrl")
	public String	picUrl;
	@Serializable(serializedName = "url")
	public String	url;

	@Override
	public int describeContents() {
		// No field is a file descriptor, so the returned mask is 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeLong(pushDate);
        dest.writeInt(msgType);
        dest.writeInt(msgSubType);
        dest.writeString(msgExt);
        dest.writeString(message);
        dest.writeString(picUrl);
        dest.writeString(url);
	}

	protected NoticeMessage(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.pushDate = in.readLong();
        this.msgType = in.readInt();
        this.msgSubType = in.readInt();
        this.msgExt = in.readString();
        this.message = in.readString();
        this.picUrl = in.readString();
        this.url = in.readString();
	}

	public static final Parcelable.Creator<NoticeMessage> CREATOR = new Parcelable.Creator<NoticeMessage>() {
		@Override
		public NoticeMessage createFromParcel(Parcel source) {
			return new NoticeMessage(source);
		}

		@Override
		public NoticeMessage[] newArray(int size) {
			return new NoticeMessage[size];
		}
	};
}
