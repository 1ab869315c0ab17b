/*
 * Moves a LoginTerminalStatus through Android Parcels with Parceler's identity tracking.
 * writeToParcel and CREATOR each open a fresh IdentityCollection and hand off to the static write
 * and read, which other wrappers may call with a shared collection so a repeated reference is
 * stored once. A parcel holds an int key, then, for a first occurrence, terminalBinded and
 * terminalOpened in that order, which read must mirror.
 */
package com.videogo.pre.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginTerminalStatus$$Parcelable implements Parcelable, ParcelWrapper<LoginTerminalStatus> {
	/**
	 * Android uses CREATOR to rebuild the wrapper; each rebuild reads with its own
	 * IdentityCollection, so keys are only meaningful inside one parcel.
	 */
	public static final Parcelable.Creator<LoginTerminalStatus$$Parcelable> CREATOR = new Creator<LoginTerminalStatus$$Parcelable>() {
		@Override public LoginTerminalStatus$$Parcelable createFromParcel(Parcel parcel) {
			return new LoginTerminalStatus$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override public LoginTerminalStatus$$Parcelable[] newArray(int size) {
			return new LoginTerminalStatus$$Parcelable[size];
		}
	};
	private LoginTerminalStatus loginTerminalStatus$$0;

	public LoginTerminalStatus$$Parcelable(LoginTerminalStatus loginTerminalStatus$$2) {
		loginTerminalStatus$$0 = loginTerminalStatus$$2;
	}

	@Override public void writeToParcel(Parcel parcel, int flags) {
		write(loginTerminalStatus$$0, parcel, flags, new IdentityCollection());
	}

	/**
	 * An identity int is written. Repeated references to the same object share one key; a new key
	 * is followed by both status strings.
	 */
	public static void write(LoginTerminalStatus loginTerminalStatus$$1, Parcel parcel, int flags, IdentityCollection identityCollection) {
		int identity = identityCollection.getKey(loginTerminalStatus$$1);
		if (identity != -1) {
			parcel.writeInt(identity);
		}

		else {
			// The key returned by put is written first; terminalBinded then terminalOpened follow,
			// exactly the order in which read consumes them.
			parcel.writeInt(identityCollection.put(loginTerminalStatus$$1));
			parcel.writeString(loginTerminalStatus$$1.realmGet$terminalBinded());
			parcel.writeString(loginTerminalStatus$$1.realmGet$terminalOpened());
		}
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public LoginTerminalStatus getParcel() {
		return loginTerminalStatus$$0;
	}

	/**
	 * A known id returns the shared instance. A new id produces a fresh object whose two status
	 * strings are read back in the order they were written.
	 */
	public static LoginTerminalStatus read(Parcel parcel, IdentityCollection identityCollection) {
		LoginTerminalStatus loginTerminalStatus$$1;
		int id = parcel.readInt();
		if (identityCollection.containsKey(id)) {
			// A reserved key means the object is still under construction, so seeing it again
			// signals a reference cycle, and reading stops with a ParcelerRuntimeException.
			if (identityCollection.isReserved(id)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}

			loginTerminalStatus$$1 = (LoginTerminalStatus)identityCollection.get(id);
		}

		else {
			// Reserving the slot before reading the fields marks the object as in progress.
			// Storing it afterwards under the parcel's id lets later references to that id return
			// this same instance.
			int key = identityCollection.reserve();
			LoginTerminalStatus loginTerminalStatus$$0 = new LoginTerminalStatus();
			identityCollection.put(key, loginTerminalStatus$$0);
			loginTerminalStatus$$0.realmSet$terminalBinded(parcel.readString());
			loginTerminalStatus$$0.realmSet$terminalOpened(parcel.readString());
			identityCollection.put(id, loginTerminalStatus$$0);
			loginTerminalStatus$$1 = loginTerminalStatus$$0;
		}

		return loginTerminalStatus$$1;
	}
}
