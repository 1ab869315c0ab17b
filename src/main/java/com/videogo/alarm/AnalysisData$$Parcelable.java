/*
 * Puts an AnalysisData into a Parcel and rebuilds it from one. An IdentityCollection is shared
 * with the nested wrappers, so an object met twice is written once and read back as the same
 * instance. The sequence is five strings followed by the face rect through its own wrapper; a new
 * field has to be added to write and read alike.
 */
package com.videogo.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper for AnalysisData, in the form of the other wrappers of this package; write and read
 * handle the same fields in the same order. A null object is written as -1.
 */
public class AnalysisData$$Parcelable implements Parcelable, ParcelWrapper<AnalysisData> {

    private AnalysisData analysisData;

    public static final Parcelable.Creator<AnalysisData$$Parcelable> CREATOR = new Parcelable.Creator<AnalysisData$$Parcelable>() {
        @Override
        public AnalysisData$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level parcel starts a fresh identity map, so references are shared only
            // within one parcel.
            return new AnalysisData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AnalysisData$$Parcelable[] newArray(int size) {
            return new AnalysisData$$Parcelable[size];
        }
    };

    public AnalysisData$$Parcelable(AnalysisData analysisData) {
        this.analysisData = analysisData;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    @Override
    public AnalysisData getParcel() {
        return analysisData;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(analysisData, parcel, flags, new IdentityCollection());
    }

    public static void write(AnalysisData object, Parcel parcel, int flags, IdentityCollection identityMap) {
        if (object == null) {
            parcel.writeInt(-1);
            return;
        }
        int identity = identityMap.getKey(object);
        // If the object was already written in this parcel, only its key goes out, and read
        // returns the earlier instance.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // A new key comes before the fields, where a null object would have written -1 instead.
        parcel.writeInt(identityMap.put(object));
        parcel.writeString(object.avatar);
        parcel.writeString(object.blName);
        parcel.writeString(object.memberId);
        parcel.writeString(object.memberName);
        parcel.writeString(object.faceToken);
        // The same map is passed on, so a shared face rect is also written only once.
        FaceRect$$Parcelable.write(object.faceRect, parcel, flags, identityMap);
    }

    public static AnalysisData read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identity == -1) {
            return null;
        }
        if (identityMap.containsKey(identity)) {
            // A key that is still reserved belongs to an object whose read has not finished, which
            // means a reference loop; reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AnalysisData) identityMap.get(identity);
        }
        // The new object is registered before its fields are read, so nested reads that refer back
        // to it can find it.
        int reservation = identityMap.reserve();
        AnalysisData object = new AnalysisData();
        identityMap.put(reservation, object);
        object.avatar = parcel.readString();
        object.blName = parcel.readString();
        object.memberId = parcel.readString();
        object.memberName = parcel.readString();
        object.faceToken = parcel.readString();
        object.faceRect = FaceRect$$Parcelable.read(parcel, identityMap);
        // The object is also stored under the key read from the parcel, which later
        // back-references use.
        identityMap.put(identity, object);
        return object;
    }
}
