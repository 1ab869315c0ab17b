/*
 * Holds one square comment as read from a server response and passes it between Android components
 * as a Parcelable. Annotated fields are filled by their serialized names, while the comment-ad
 * flag has no mapping and is set only through its setter or a parcel. A comment can hold another
 * comment as its reply, and parceling walks that chain by writing the nested object inside the
 * outer one. The avatar getter adds the base URL on read, so the stored path stays as received.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.restful.annotation.Serializable;
import com.videogo.util.LocalInfo;

/** 
 * 广场评论信息
 */
@Serializable
public class SquareCommentInfo implements Parcelable {

	@Serializable(serializedName = "id")
	private String id;

	@Serializable(serializedName = "squareId")
	private int squareId;

	@Serializable(serializedName = "remarkFrom")
	private String remarkFrom;

	@Serializable(serializedName = "addTime")
	private long addTime;

	@Serializable(serializedName = "nickname")
	private String nickname;

	@Serializable(serializedName = "content")
	private String content;

	@Serializable(serializedName = "gmtCreate")
	private String gmtCreate;

	@Serializable(serializedName = "avatarPath")
	private String avatarPath;

	/**
	 * The comment being replied to; it may be null and may itself hold a further reply.
	 */
	@Serializable(serializedName = "replyRemark")
	private SquareCommentInfo replyRemark;

	@Serializable(serializedName = "picUrl")
	private String picUrl;

	@Serializable(serializedName = "tinyPicUrl")
	private String tinyPicUrl;

	
	
	/**
	 * 是否是点评广告 is a comment Ad
	 */
	private boolean isCommentAd = false;
	

	/**
	 * 取id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设定id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 取广场id
	 */
	public int getSquareId() {
		return squareId;
	}

	/**
	 * 设定广场id
	 */
	public void setSquareId(int squareId) {
		this.squareId = squareId;
	}

	/**
	 * 取评论来自
	 */
	public String getRemarkFrom() {
		return remarkFrom;
	}

	/**
	 * 设定评论来自
	 */
	public void setRemarkFrom(String remarkFrom) {
		this.remarkFrom = remarkFrom;
	}

	/**
	 * 取评论内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设定评论内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 取评论时间
	 */
	public String getGmtCreate() {
		return gmtCreate;
	}

	/**
	 * 设定评论时间
	 */
	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	/**
	 * 取头像
	 */
	public String getAvatarPath() {
		// Adds the base URL only when the path is non-empty and lacks it: with base B and path
		// /a.png the result is B/a.png, while a path already starting with B, or a null or empty
		// one, comes back unchanged.
		if(!TextUtils.isEmpty(avatarPath) && !avatarPath.startsWith(LocalInfo.getInstance().getBaseUrl(false))){
			return LocalInfo.getInstance().getBaseUrl(false) + avatarPath;
		}
		return avatarPath;
	}

	/**
	 * 设定头像
	 */
	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	/**
	 * 取回复信息
	 */
	public SquareCommentInfo getReplyRemark() {
		return replyRemark;
	}

	/**
	 * 设定回复信息
	 */
	public void setReplyRemark(SquareCommentInfo replyRemark) {
		this.replyRemark = replyRemark;
	}

	/**
	 * 取评论图片地址
	 */
	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * 设定评论图片地址
	 */
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 取评论缩略图片地址
	 */
	public String getTinyPicUrl() {
		return tinyPicUrl;
	}

	/**
	 * 设定评论缩略图片地址
	 */
	public void setTinyPicUrl(String tinyPicUrl) {
		this.tinyPicUrl = tinyPicUrl;
	}

	/**
	 * 取评论用户昵称
	 */
	public String getNickname() {
		return nickname;
	}

	/**
	 * 设定评论用户昵称
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 取评论添加时间
	 */
	public long getAddTime() {
		return addTime;
	}

	/**
	 * 设定评论添加时间
	 */
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public SquareCommentInfo() {

	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in a fixed order that the Parcel constructor reads back exactly, so
		// adding or moving a field means changing both places together.
		dest.writeString(this.id);
		dest.writeInt(this.squareId);
		dest.writeString(this.remarkFrom);
		dest.writeLong(this.addTime);
		dest.writeString(this.nickname);
		dest.writeString(this.content);
		dest.writeString(this.gmtCreate);
		dest.writeString(this.avatarPath);
		// writeValue records a type marker before the object and accepts null, so an absent reply
		// survives the round trip, and a present one is written through this same method.
		dest.writeValue(this.replyRemark);
		dest.writeString(this.picUrl);
		dest.writeString(this.tinyPicUrl);
		// The flag travels as an int, 1 for true and 0 for false.
		dest.writeInt(this.isCommentAd ? 1 : 0);
	}

	public static final Parcelable.Creator<SquareCommentInfo> CREATOR = new Parcelable.Creator<SquareCommentInfo>() {
		public SquareCommentInfo createFromParcel(Parcel source) {
			return new SquareCommentInfo(source);
		}

		public SquareCommentInfo[] newArray(int size) {
			return new SquareCommentInfo[size];
		}
	};

	/**
	 * Rebuilds a comment from a parcel produced by writeToParcel, reading values in the same order
	 * they were written.
	 */
	protected SquareCommentInfo(Parcel in) {
		this.id = in.readString();
		this.squareId = in.readInt();
		this.remarkFrom = in.readString();
		this.addTime = in.readLong();
		this.nickname = in.readString();
		this.content = in.readString();
		this.gmtCreate = in.readString();
		this.avatarPath = in.readString();
		// The class loader lets the nested reply be resolved to this class while unparceling.
		this.replyRemark = (SquareCommentInfo) in.readValue(SquareCommentInfo.class.getClassLoader());
		this.picUrl = in.readString();
		this.tinyPicUrl = in.readString();
		this.isCommentAd = (in.readInt() == 1);
	}

	public boolean isCommentAd() {
		return isCommentAd;
	}

	public void setCommentAd(boolean isCommentAd) {
		this.isCommentAd = isCommentAd;
	}
}
