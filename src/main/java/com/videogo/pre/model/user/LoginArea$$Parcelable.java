package com.videogo.pre.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper that lets a LoginArea travel inside an Android Parcel.
 */
public class LoginArea$$Parcelable implements Parcelable, ParcelWrapper<LoginArea> {
	public static final Parcelable.Creator<LoginArea$$Parcelable> CREATOR = new Creator<LoginArea$$Parcelable>() {
		@Override public LoginArea$$Parcelable createFromParcel(Parcel parcel) {
			return new LoginArea$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override public LoginArea$$Parcelable[] newArray(int size) {
			return new LoginArea$$Parcelable[size];
		}
	};
	private LoginArea loginArea$$0;

	public LoginArea$$Parcelable(LoginArea loginArea$$2) {
		loginArea$$0 = loginArea$$2;
	}

	@Override public void writeToParcel(Parcel parcel, int flags) {
		write(loginArea$$0, parcel, flags, new IdentityCollection());
	}

	/**
	 * Writes an identity int. When the object was already written in this IdentityCollection, the
	 * stored key is written again so that shared references stay shared; otherwise the four fields
	 * follow the new key.
	 */
	public static void write(LoginArea loginArea$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int identity = identityCollection.getKey(loginArea$$1);
		if (identity != -1) {
			parcel.writeInt(identity);
		}

		else {
			parcel.writeInt(identityCollection.put(loginArea$$1));
			parcel.writeString(loginArea$$1.realmGet$apiDomain());
			parcel.writeInt(loginArea$$1.realmGet$areaId());
			parcel.writeString(loginArea$$1.realmGet$areaName());
			parcel.writeString(loginArea$$1.realmGet$webDomain());
		}
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public LoginArea getParcel() {
		return loginArea$$0;
	}

	/**
	 * The reverse of write. An id seen before returns the same instance. A new id yields a fresh
	 * LoginArea with the four fields read back in the order they were written.
	 */
	public static LoginArea read(Parcel parcel, IdentityCollection identityCollection) {
		LoginArea loginArea$$1;
		int id = parcel.readInt();
		// If an id is still reserved, its object is still being built, which means a reference
		// cycle, so reading fails.
		if (identityCollection.containsKey(id)) {
			if (identityCollection.isReserved(id)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}

			loginArea$$1 = (LoginArea)identityCollection.get(id);
		}

		else {
			// The fresh key is reserved before the object is stored, so a nested read of the same
			// object would meet the loop check above.
			int key = identityCollection.reserve();
			LoginArea loginArea$$0 = new LoginArea();
			identityCollection.put(key, loginArea$$0);
			loginArea$$0.realmSet$apiDomain(parcel.readString());
			loginArea$$0.realmSet$areaId(parcel.readInt());
			loginArea$$0.realmSet$areaName(parcel.readString());
			loginArea$$0.realmSet$webDomain(parcel.readString());
			identityCollection.put(id, loginArea$$0);
			loginArea$$1 = loginArea$$0;
		}

		return loginArea$$1;
	}
}
