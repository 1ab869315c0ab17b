/*
 * Lets a BellCallRecordInfo travel in an Android Parcel by writing and reading its fields in one
 * fixed order. write and read share an IdentityCollection that maps each instance to an integer
 * key. An instance already seen is written as its key alone and read back as that same instance.
 * The nested analysisData goes through AnalysisData$$Parcelable with the same collection, so
 * identity is tracked across the whole object graph. read must consume values in exactly the order
 * write produced them.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.alarm.AnalysisData;
import com.videogo.alarm.AnalysisData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BellCallRecordInfo$$Parcelable
        implements Parcelable, ParcelWrapper<BellCallRecordInfo> {

    /**
     * Android calls this to rebuild the wrapper; each incoming parcel starts with a fresh
     * IdentityCollection, so keys from different parcels never mix.
     */
    public static final android.os.Parcelable.Creator<BellCallRecordInfo$$Parcelable> CREATOR =
            new android.os.Parcelable.Creator<BellCallRecordInfo$$Parcelable>() {
                @Override
                public final BellCallRecordInfo$$Parcelable createFromParcel(Parcel parcel) {
                    return new BellCallRecordInfo$$Parcelable(
                            read(parcel, new IdentityCollection()));
                }

                @Override
                public final BellCallRecordInfo$$Parcelable[] newArray(int size) {
                    return new BellCallRecordInfo$$Parcelable[size];
                }
            };
    /**
     * The wrapped record, handed back unchanged by getParcel.
     */
    private BellCallRecordInfo bellCallRecordInfo;

    public BellCallRecordInfo$$Parcelable(BellCallRecordInfo info) {
        bellCallRecordInfo = info;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(bellCallRecordInfo, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes only the key when info is already in the collection; otherwise it registers info,
     * writes the new key, then every field.
     */
    public static void write(BellCallRecordInfo info, Parcel parcel,
            int flags, IdentityCollection collection) {
        int identity = collection.getKey(info);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The key goes out before the fields so that read can tell a first occurrence from a
            // back-reference by looking up that key.
            identity = collection.put(info);
            parcel.writeInt(identity);
            parcel.writeInt(info.channelNo);
            // Passing the same collection means an AnalysisData reachable twice is written once
            // and then referenced by key.
            AnalysisData$$Parcelable.write(info.analysisData, parcel,
                    flags, collection);
            parcel.writeInt(info.crypt);
            parcel.writeString(info.callingTime);
            parcel.writeString(info.analysisResult);
            parcel.writeInt(info.msgStatus);
            parcel.writeString(info.callingId);
            parcel.writeInt(info.callingStatus);
            parcel.writeString(info.deviceSerial);
            parcel.writeString(info.picUrl);
            parcel.writeString(info.callingMessage);
            parcel.writeString(info.checksum);
            // The field order above is the wire format; any field added here must be read at the
            // same position in read.
            parcel.writeInt(info.analysisType);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public BellCallRecordInfo getParcel() {
        return bellCallRecordInfo;
    }

    /**
     * A key already in the collection returns the earlier instance, and a key that is only
     * reserved means that instance is still being built.
     */
    public static BellCallRecordInfo read(Parcel parcel, IdentityCollection collection) {
        int identity = parcel.readInt();
        if (collection.containsKey(identity)) {
            if (collection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (BellCallRecordInfo) collection.get(identity);
        } else {
            // Reserves a slot and stores the new, still-empty instance in it before any field is
            // read.
            int reservedKey = collection.reserve();
            BellCallRecordInfo info = new BellCallRecordInfo();
            collection.put(reservedKey, info);
            info.channelNo = parcel.readInt();
            AnalysisData analysisData = AnalysisData$$Parcelable.read(parcel, collection);
            info.analysisData = analysisData;
            info.crypt = parcel.readInt();
            info.callingTime = parcel.readString();
            info.analysisResult = parcel.readString();
            info.msgStatus = parcel.readInt();
            info.callingId = parcel.readString();
            info.callingStatus = parcel.readInt();
            info.deviceSerial = parcel.readString();
            info.picUrl = parcel.readString();
            info.callingMessage = parcel.readString();
            info.checksum = parcel.readString();
            info.analysisType = parcel.readInt();
            // Registers the finished record under the key from the parcel, so later references
            // carrying that key return this instance.
            collection.put(identity, info);
            return info;
        }
    }
}
