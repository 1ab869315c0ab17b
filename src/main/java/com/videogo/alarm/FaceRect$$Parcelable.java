/*
 * Moves a FaceRect through an Android Parcel while keeping object identity: each instance is
 * written once, and later references to the same instance are written as its key only. CREATOR and
 * writeToParcel each start a fresh IdentityCollection, so instances are shared only within one
 * parcel operation. The static write and read can instead be given a shared collection when a
 * FaceRect sits inside a larger parcelled graph.
 */
package com.videogo.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for FaceRect, in the form of the other wrappers of this package; write and read
 * handle the same fields in the same order. A null object is written as -1.
 */
public class FaceRect$$Parcelable implements Parcelable, ParcelWrapper<FaceRect> {

    private FaceRect faceRect;

    public static final Parcelable.Creator<FaceRect$$Parcelable> CREATOR = new Parcelable.Creator<FaceRect$$Parcelable>() {
        @Override
        public FaceRect$$Parcelable createFromParcel(Parcel parcel) {
            return new FaceRect$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FaceRect$$Parcelable[] newArray(int size) {
            return new FaceRect$$Parcelable[size];
        }
    };

    public FaceRect$$Parcelable(FaceRect faceRect) {
        this.faceRect = faceRect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public FaceRect getParcel() {
        return faceRect;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(faceRect, parcel, flags, new IdentityCollection());
    }

    public static void write(FaceRect object, Parcel parcel, int flags, IdentityCollection identityMap) {
        if (object == null) {
            parcel.writeInt(-1);
            return;
        }
        // A key other than -1 means this instance was already written in this pass; only its key
        // goes out, and the reader returns the same object.
        int identity = identityMap.getKey(object);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The new key is written before the fields so the reader sees it first; the four doubles
        // must stay in the order read() expects.
        parcel.writeInt(identityMap.put(object));
        parcel.writeDouble(object.x);
        parcel.writeDouble(object.y);
        parcel.writeDouble(object.width);
        parcel.writeDouble(object.height);
    }

    public static FaceRect read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identity == -1) {
            return null;
        }
        // A reserved key belongs to an object that is still being built, so reaching it again
        // means a reference cycle.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (FaceRect) identityMap.get(identity);
        }
        // The reservation is filled before the fields are read, and the object is stored under the
        // written key afterwards, so later references in the parcel resolve to this same instance.
        int reservation = identityMap.reserve();
        FaceRect object = new FaceRect();
        identityMap.put(reservation, object);
        object.x = parcel.readDouble();
        object.y = parcel.readDouble();
        object.width = parcel.readDouble();
        object.height = parcel.readDouble();
        identityMap.put(identity, object);
        return object;
    }
}
