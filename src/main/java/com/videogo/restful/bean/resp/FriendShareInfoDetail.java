/*
 * Extends a share summary with lists of its friends, cameras and devices. It answers whether the
 * signed-in user manages the group. isGroupManager finds the friend whose share-friend id equals
 * the inherited owner value and compares that friend's name with the username cached by
 * AccountMgtCtrl. In the Parcel, the parent fields come first and the three typed lists follow in
 * the same order in both directions.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.restful.bean.resp.friend.FriendInfo;

import java.util.List;

/**
 * 分享列表信息<br>
*/
public class FriendShareInfoDetail extends FriendShareInfo {


	private List<FriendInfo> shareFriendList;

	private List<FriendShareCameraInfo> shareCameraList;

	private List<FriendShareDeviceInfo> shareDeviceList;

	public List<FriendInfo> getShareFriendList() {
		return shareFriendList;
	}

	public void setShareFriendList(List<FriendInfo> shareFriendList) {
		this.shareFriendList = shareFriendList;
	}

	public List<FriendShareCameraInfo> getShareCameraList() {
		return shareCameraList;
	}

	public void setShareCameraList(List<FriendShareCameraInfo> shareCameraList) {
		this.shareCameraList = shareCameraList;
	}

	public List<FriendShareDeviceInfo> getShareDeviceList() {
		return shareDeviceList;
	}

	public void setShareDeviceList(List<FriendShareDeviceInfo> shareDeviceList) {
		this.shareDeviceList = shareDeviceList;
	}
	
	public boolean isGroupManager() {
		boolean isOwnerGroup = false;
		// With a null or empty friend list no owner can be found, so the answer is false.
		if(shareFriendList == null || shareFriendList.size() <= 0) {
			return isOwnerGroup;
		}
		int ownerId = getOwner();
		for(int i = 0;i < shareFriendList.size();i++) {
			FriendInfo friendInfo = shareFriendList.get(i);
			// Only the first friend whose id equals owner is checked; the loop stops there whether
			// or not the names match. With owner 7 and friends with ids 3 and 7, the result is
			// true only if friend 7's name equals the cached username. A later entry that also has
			// id 7 is never looked at.
			if(friendInfo.getShareFriendId() == ownerId) {
				String nickname = friendInfo.getFriendName();
				// If there is no cached user or the friend name is empty, the result is false
				// instead of an exception.
				if(AccountMgtCtrl.getInstance().getCachedUserInfo() != null) {
					if(!TextUtils.isEmpty(nickname)) {
						if(nickname.equals(AccountMgtCtrl.getInstance().getCachedUserInfo().getUsername())) {
							isOwnerGroup = true;
						}
					}
				}
				break;
			}
		}
		return isOwnerGroup;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, matching super(in) in the constructor, so both sides find the
		// lists at the same position.
		super.writeToParcel(dest, flags);
		dest.writeTypedList(this.shareFriendList);
		dest.writeTypedList(this.shareCameraList);
		dest.writeTypedList(this.shareDeviceList);
	}

	public FriendShareInfoDetail() {
	}

	protected FriendShareInfoDetail(Parcel in) {
		super(in);
		// Each list must use its element type's creator and keep the friend, camera, device order
		// used in writeToParcel.
		this.shareFriendList = in.createTypedArrayList(FriendInfo.CREATOR);
		this.shareCameraList = in.createTypedArrayList(FriendShareCameraInfo.CREATOR);
		this.shareDeviceList = in.createTypedArrayList(FriendShareDeviceInfo.CREATOR);
	}

	public static final Parcelable.Creator<FriendShareInfoDetail> CREATOR = new Parcelable.Creator<FriendShareInfoDetail>() {
		@Override
		public FriendShareInfoDetail createFromParcel(Parcel source) {
			return new FriendShareInfoDetail(source);
		}

		@Override
		public FriendShareInfoDetail[] newArray(int size) {
			return new FriendShareInfoDetail[size];
		}
	};
}
