/*
 * Moves a DetectionRecordInfo through an Android Parcel by writing and reading its fields
 * directly, in one fixed order that read must mirror exactly. An IdentityCollection shared across
 * the whole object graph numbers each instance the first time it is seen. A repeated reference is
 * then written as just that number and read back as the same object. The nested faceRect and
 * memberData go to their own wrappers with that same collection.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper that makes DetectionRecordInfo parcelable.
 */
@SuppressWarnings({"unchecked","deprecation"})
public class DetectionRecordInfo$$Parcelable implements Parcelable, ParcelWrapper<com.videogo.restful.bean.resp.DetectionRecordInfo> {

	private com.videogo.restful.bean.resp.DetectionRecordInfo detectionRecordInfo;

	public DetectionRecordInfo$$Parcelable(com.videogo.restful.bean.resp.DetectionRecordInfo detectionRecordInfo) {
		this.detectionRecordInfo = detectionRecordInfo;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// A fresh IdentityCollection for each top-level write, so numbering starts over in every
		// parcel.
		write(detectionRecordInfo, parcel, flags, new IdentityCollection());
	}

	public static void write(com.videogo.restful.bean.resp.DetectionRecordInfo detectionRecordInfo, Parcel parcel, int flags, IdentityCollection identityMap) {
		// getKey gives -1 for an instance not yet written; any other value means it already
		// appeared in this parcel, so only its number is written.
		int identity = identityMap.getKey(detectionRecordInfo);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			// The number goes first so that read can tell a first occurrence from a back-reference
			// by the first int alone.
			identity = identityMap.put(detectionRecordInfo);
			parcel.writeInt(identity);
			parcel.writeString(detectionRecordInfo.faceToken);
			parcel.writeString(detectionRecordInfo.faceUrl);
			parcel.writeString(detectionRecordInfo.deviceSerial);
			parcel.writeString(detectionRecordInfo.internetNickname);
			parcel.writeInt(detectionRecordInfo.crypt);
			parcel.writeString(detectionRecordInfo.checkSum);
			com.videogo.alarm.FaceRect$$Parcelable.write(detectionRecordInfo.faceRect, parcel, flags, identityMap);
			parcel.writeInt(detectionRecordInfo.memberType);
			parcel.writeString(detectionRecordInfo.avatar);
			com.videogo.restful.bean.resp.DetectionRecordInfo$MemberData$$Parcelable.write(detectionRecordInfo.memberData, parcel, flags, identityMap);
			parcel.writeInt(detectionRecordInfo.totalCount);
			parcel.writeString(detectionRecordInfo.requestBussId);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.videogo.restful.bean.resp.DetectionRecordInfo getParcel() {
		return detectionRecordInfo;
	}

	// Mirrors write: the first int is the instance number. A number that is known but still
	// reserved means this object is already being read and refers back to itself, so reading stops
	// with an exception. A number that is already filled returns the earlier instance.
	public static com.videogo.restful.bean.resp.DetectionRecordInfo read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		com.videogo.restful.bean.resp.DetectionRecordInfo detectionRecordInfo;
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			detectionRecordInfo = (com.videogo.restful.bean.resp.DetectionRecordInfo) identityMap.get(identity);
		} else {
			// The new instance is stored under a reserved key before its fields are read, so a
			// nested back-reference to it resolves to this object instead of being read again.
			int key = identityMap.reserve();
			detectionRecordInfo = new com.videogo.restful.bean.resp.DetectionRecordInfo();
			identityMap.put(key, detectionRecordInfo);
			detectionRecordInfo.faceToken = parcel.readString();
			detectionRecordInfo.faceUrl = parcel.readString();
			detectionRecordInfo.deviceSerial = parcel.readString();
			detectionRecordInfo.internetNickname = parcel.readString();
			detectionRecordInfo.crypt = parcel.readInt();
			detectionRecordInfo.checkSum = parcel.readString();
			detectionRecordInfo.faceRect = com.videogo.alarm.FaceRect$$Parcelable.read(parcel, identityMap);
			detectionRecordInfo.memberType = parcel.readInt();
			detectionRecordInfo.avatar = parcel.readString();
			detectionRecordInfo.memberData = com.videogo.restful.bean.resp.DetectionRecordInfo$MemberData$$Parcelable.read(parcel, identityMap);
			detectionRecordInfo.totalCount = parcel.readInt();
			detectionRecordInfo.requestBussId = parcel.readString();
			// Also registers the object under the number read from the parcel, the key that later
			// back-references in this parcel carry.
			identityMap.put(identity, detectionRecordInfo);
		}
		return detectionRecordInfo;
	}

	public static final Parcelable.Creator<DetectionRecordInfo$$Parcelable> CREATOR = new Parcelable.Creator<DetectionRecordInfo$$Parcelable>() {
				@Override
		public DetectionRecordInfo$$Parcelable createFromParcel(Parcel parcel) {
					// Each top-level read starts its own IdentityCollection, matching
					// writeToParcel.
					return new DetectionRecordInfo$$Parcelable(read(parcel, new IdentityCollection()));
		}
	
				@Override
		public DetectionRecordInfo$$Parcelable[] newArray(int size) {
			return new DetectionRecordInfo$$Parcelable[size];
		}
	};
}
