/*
 * Flattens a DoorBellPushAlarm into an Android Parcel and rebuilds it for Parceler. The static
 * write and read walk the same fields in the same order. They hand the nested AnalysisData to its
 * own generated class along with the shared IdentityCollection, so an object reached twice is
 * written once and afterwards referred to by id. CREATOR and writeToParcel each start a fresh
 * identity map for their parcel.
 */
package com.videogo.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Auto-generated parcelable, don't edit.
 *
 */
public class DoorBellPushAlarm$$Parcelable implements Parcelable, ParcelWrapper<DoorBellPushAlarm> {

    private DoorBellPushAlarm doorBellPushAlarm;

    public static final Parcelable.Creator<DoorBellPushAlarm$$Parcelable> CREATOR
            = new Creator<DoorBellPushAlarm$$Parcelable>() {
                @Override
                public DoorBellPushAlarm$$Parcelable createFromParcel(android.os.Parcel parcel) {
                    return new DoorBellPushAlarm$$Parcelable(read(parcel, new IdentityCollection()));
                }

                @Override
                public DoorBellPushAlarm$$Parcelable[] newArray(int size) {
                    return new DoorBellPushAlarm$$Parcelable[size];
                }
            };

    public DoorBellPushAlarm$$Parcelable(DoorBellPushAlarm p) {
        this.doorBellPushAlarm = p;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        write(doorBellPushAlarm, parcel, flags, new IdentityCollection());
    }

    public static void write(DoorBellPushAlarm object, android.os.Parcel parcel, int parcelableFlags,
                             IdentityCollection identityMap) {
        // An object already in the map is written as its id alone, and the reader returns the
        // instance it already built for that id.
        int nextId = identityMap.getKey(object);
        if (nextId != -1) {
            parcel.writeInt(nextId);
            return;
        }
        // Registering before the fields are written means a reference back to this alarm from
        // inside AnalysisData is written as an id rather than recursing.
        nextId = identityMap.put(object);

        parcel.writeInt(nextId);

        // This order is the wire format: read consumes exactly this sequence, so adding or moving
        // a field on one side needs the same change on the other. The boolean travels as 1 or 0.
        parcel.writeInt(object.channelNo);
        AnalysisData$$Parcelable.write(object.analysisData, parcel, parcelableFlags, identityMap);
        parcel.writeInt(object.crypt);
        parcel.writeInt((object.inApp) ? 1 : 0);
        parcel.writeInt(object.callingType);
        parcel.writeString(object.callingTime);
        parcel.writeString(object.analysisResult);
        parcel.writeString(object.alarmName);
        parcel.writeString(object.callingId);
        parcel.writeInt(object.callingStatus);
        parcel.writeLong(object.receiveTime);
        parcel.writeString(object.deviceSerial);
        parcel.writeString(object.picUrl);
        parcel.writeString(object.checkSum);
        parcel.writeInt(object.analysisType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DoorBellPushAlarm getParcel() {
        return doorBellPushAlarm;
    }

    public static DoorBellPushAlarm read(android.os.Parcel parcel,
                                         IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A known id is either finished, and then returned as the shared instance, or still
        // reserved mid-construction, which is treated as a loop.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DoorBellPushAlarm) identityMap.get(id);
        }

        // The instance enters the map before its fields are read, and it is stored again under the
        // parcel's id once complete.
        int key = identityMap.reserve();
        DoorBellPushAlarm instance = new DoorBellPushAlarm();
        identityMap.put(key, instance);

        instance.channelNo = parcel.readInt();
        instance.analysisData = AnalysisData$$Parcelable.read(parcel, identityMap);
        instance.crypt = parcel.readInt();
        instance.inApp = parcel.readInt() == 1;
        instance.callingType = parcel.readInt();
        instance.callingTime = parcel.readString();
        instance.analysisResult = parcel.readString();
        instance.alarmName = parcel.readString();
        instance.callingId = parcel.readString();
        instance.callingStatus = parcel.readInt();
        // This overwrites the constructor's current-time stamp, so the validity window keeps
        // counting from the original receipt.
        instance.receiveTime = parcel.readLong();
        instance.deviceSerial = parcel.readString();
        instance.picUrl = parcel.readString();
        instance.checkSum = parcel.readString();
        instance.analysisType = parcel.readInt();
        identityMap.put(id, instance);
        return instance;
    }
}
