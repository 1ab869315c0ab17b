/*
 * Parcels DetectionRecordInfo.MemberData with the same identity-numbering scheme as the outer
 * record wrapper, which calls write and read here for its memberData field and passes its own
 * IdentityCollection. Both sides use the order nickName, detectTime, memberId. The boxed
 * detectTime is preceded by a presence marker so that a null value survives the round trip.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper that makes DetectionRecordInfo.MemberData parcelable.
 */
@SuppressWarnings({"unchecked","deprecation"})
public class DetectionRecordInfo$MemberData$$Parcelable implements Parcelable, ParcelWrapper<com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData> {

	private com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData memberData;

	public DetectionRecordInfo$MemberData$$Parcelable(com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData memberData) {
		this.memberData = memberData;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		write(memberData, parcel, flags, new IdentityCollection());
	}

	public static void write(com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData memberData, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(memberData);
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			identity = identityMap.put(memberData);
			parcel.writeInt(identity);
			parcel.writeString(memberData.nickName);
			// Parcel has no nullable long, so an int marker comes first: null writes only -1,
			// while a value such as 42 writes 1 and then the long 42.
			if (memberData.detectTime == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeLong(memberData.detectTime);
			}
			parcel.writeString(memberData.memberId);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData getParcel() {
		return memberData;
	}

	public static com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData memberData;
		// As in the outer wrapper, a reserved number means an instance loop and stops reading, and
		// a filled one returns the earlier object.
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			memberData = (com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData) identityMap.get(identity);
		} else {
			int key = identityMap.reserve();
			memberData = new com.videogo.restful.bean.resp.DetectionRecordInfo.MemberData();
			identityMap.put(key, memberData);
			memberData.nickName = parcel.readString();
			// Any negative marker means null and no long follows. Reading a long anyway would
			// consume memberId's data and shift it.
			java.lang.Long detectTime = (parcel.readInt() < 0)
					? null : parcel.readLong();
			memberData.detectTime = detectTime;
			memberData.memberId = parcel.readString();
			identityMap.put(identity, memberData);
		}
		return memberData;
	}

	public static final Parcelable.Creator<DetectionRecordInfo$MemberData$$Parcelable> CREATOR = new Parcelable.Creator<DetectionRecordInfo$MemberData$$Parcelable>() {
				@Override
		public DetectionRecordInfo$MemberData$$Parcelable createFromParcel(Parcel parcel) {
					return new DetectionRecordInfo$MemberData$$Parcelable(read(parcel, new IdentityCollection()));
		}
	
				@Override
		public DetectionRecordInfo$MemberData$$Parcelable[] newArray(int size) {
			return new DetectionRecordInfo$MemberData$$Parcelable[size];
		}
	};
}
