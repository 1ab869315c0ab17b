/*
 * Moves a LoginSession through Android Parcels using Parceler's identity scheme. writeToParcel and
 * CREATOR each start a fresh IdentityCollection and delegate to the static write and read. Other
 * wrappers can also call write and read with a shared collection, so one object referenced twice
 * is written only once. A parcel holds an int key, and for a first occurrence rfSessionId then
 * sessionId follow; read must consume exactly that order.
 */
package com.videogo.pre.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginSession$$Parcelable implements Parcelable, ParcelWrapper<LoginSession> {
	public static final Parcelable.Creator<LoginSession$$Parcelable> CREATOR = new Creator<LoginSession$$Parcelable>() {
		@Override public LoginSession$$Parcelable createFromParcel(Parcel parcel) {
			// Every rebuild reads with its own new IdentityCollection, so keys only have meaning
			// within a single parcel.
			return new LoginSession$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override public LoginSession$$Parcelable[] newArray(int size) {
			return new LoginSession$$Parcelable[size];
		}
	};
	private LoginSession loginSession$$0;

	public LoginSession$$Parcelable(LoginSession loginSession$$2) {
		loginSession$$0 = loginSession$$2;
	}

	@Override public void writeToParcel(Parcel parcel, int flags) {
		write(loginSession$$0, parcel, flags, new IdentityCollection());
	}

	/**
	 * Writes the identity key; a new key is followed by both session id strings.
	 */
	public static void write(LoginSession loginSession$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int identity = identityCollection.getKey(loginSession$$1);
		if (identity != -1) {
			parcel.writeInt(identity);
		}

		else {
			// put registers the object and returns its new key, which is written ahead of the
			// fields so read can later map repeats of that key to the same instance.
			parcel.writeInt(identityCollection.put(loginSession$$1));
			parcel.writeString(loginSession$$1.realmGet$rfSessionId());
			parcel.writeString(loginSession$$1.realmGet$sessionId());
		}
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public LoginSession getParcel() {
		return loginSession$$0;
	}

	/**
	 * Returns a cached instance for a known id. Otherwise it returns a new LoginSession with both
	 * ids read back in the order they were written.
	 */
	public static LoginSession read(Parcel parcel, IdentityCollection identityCollection) {
		LoginSession loginSession$$1;
		int id = parcel.readInt();
		if (identityCollection.containsKey(id)) {
			// A reserved key belongs to an object whose fields are still being read, so meeting it
			// again means a reference cycle that cannot be resolved, and reading stops with an
			// exception.
			if (identityCollection.isReserved(id)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}

			loginSession$$1 = (LoginSession)identityCollection.get(id);
		}

		else {
			// The slot is reserved and filled before the fields are read. The finished object is
			// then also stored under the parcel's own id, so later occurrences of that id return
			// this instance.
			int key = identityCollection.reserve();
			LoginSession loginSession$$0 = new LoginSession();
			identityCollection.put(key, loginSession$$0);
			loginSession$$0.realmSet$rfSessionId(parcel.readString());
			loginSession$$0.realmSet$sessionId(parcel.readString());
			identityCollection.put(id, loginSession$$0);
			loginSession$$1 = loginSession$$0;
		}

		return loginSession$$1;
	}
}
