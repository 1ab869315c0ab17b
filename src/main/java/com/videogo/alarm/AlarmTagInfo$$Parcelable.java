/*
 * Flattens an AlarmTagInfo into an Android Parcel and rebuilds it through CREATOR. write and read
 * handle the fields in the same fixed order, so a change to one must be mirrored in the other, or
 * every later value is read at the wrong offset. A shared IdentityCollection gives each instance a
 * number. An instance met a second time is written only as that number. Nested FaceRect values go
 * through FaceRect$$Parcelable with that same collection, so their ids share one numbering.
 */
package com.videogo.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AlarmTagInfo$$Parcelable
    implements Parcelable, ParcelWrapper<AlarmTagInfo>
{

    private AlarmTagInfo alarmTagInfo;
    /**
     * Android looks up this static field by name to unmarshal the wrapper. Each createFromParcel
     * call starts a fresh IdentityCollection, so ids only have meaning within one parcel.
     */
    public static final Parcelable.Creator<AlarmTagInfo$$Parcelable> CREATOR = new Parcelable.Creator<AlarmTagInfo$$Parcelable>() {

        public AlarmTagInfo$$Parcelable createFromParcel(Parcel parcel)
        {
            return new AlarmTagInfo$$Parcelable(AlarmTagInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public AlarmTagInfo$$Parcelable[] newArray(int size)
        {
            return new AlarmTagInfo$$Parcelable[size];
        }

    }
;

    public AlarmTagInfo$$Parcelable(AlarmTagInfo info)
    {
        alarmTagInfo = info;
    }

    public int describeContents()
    {
        return 0;
    }

    public AlarmTagInfo getParcel()
    {
        return alarmTagInfo;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(alarmTagInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(AlarmTagInfo info, Parcel parcel, int flags, IdentityCollection identityCollection)
    {
        // getKey yields -1 for an instance not yet written. For one already written, only its id
        // goes out, and read hands back the earlier object.
        int identity = identityCollection.getKey(info);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // The instance is registered before its fields are written, so a later reference to it
            // inside this parcel is emitted as an id instead of being written again.
            int newIdentity = identityCollection.put(info);
            parcel.writeInt(newIdentity);
            parcel.writeString(info.tagCode);
            parcel.writeString(info.showInfo);
            parcel.writeInt(info.isSubmit);
            parcel.writeString(info.extendInfo);
            parcel.writeString(info.detailPageShowInfo);
            parcel.writeString(info.detailPageShowColor);
            // Size -1 marks a null map, while 0 marks an empty one, so read can restore the
            // difference.
            if (info.extendInfoAnalysis == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(info.extendInfoAnalysis.size());
                Iterator entryIterator = info.extendInfoAnalysis.entrySet().iterator();
                do
                {
                    if (!entryIterator.hasNext())
                    {
                        break;
                    }
                    Map.Entry entry = (Map.Entry)entryIterator.next();
                    parcel.writeString((String)entry.getKey());
                    // Each entry is its key, then the list size, or -1 for a null list, then that
                    // many FaceRect records.
                    if (entry.getValue() == null)
                    {
                        parcel.writeInt(-1);
                    } else
                    {
                        parcel.writeInt(((List)entry.getValue()).size());
                        Iterator rectIterator = ((List)entry.getValue()).iterator();
                        do
                        {
                            if (!rectIterator.hasNext())
                            {
                                break;
                            }
                            FaceRect faceRect = (FaceRect)rectIterator.next();
                            FaceRect$$Parcelable.write(faceRect, parcel, flags, identityCollection);
                        } while (true);
                    }
                } while (true);
            }
            // This value is written after the variable-length map, so read must also take it last.
            parcel.writeInt(info.feedBackMessageShowType);
        }
    }

    public static AlarmTagInfo read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            // An id whose slot is reserved but not yet filled cannot be turned into an object, so
            // reading stops with an exception. An id that is already filled returns the shared
            // instance.
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AlarmTagInfo)identityCollection.get(identity);
        } else
        {
            // The empty AlarmTagInfo is stored under a fresh reservation before any field is read.
            // Nested FaceRect reads sharing the collection therefore find a filled slot rather
            // than a bare reservation.
            int reservation = identityCollection.reserve();
            AlarmTagInfo info = new AlarmTagInfo();
            identityCollection.put(reservation, info);
            info.tagCode = parcel.readString();
            info.showInfo = parcel.readString();
            info.isSubmit = parcel.readInt();
            info.extendInfo = parcel.readString();
            info.detailPageShowInfo = parcel.readString();
            info.detailPageShowColor = parcel.readString();
            int mapSize = parcel.readInt();
            // A negative size, written as -1, gives a null map and skips the loop. A size of 0
            // gives an empty HashMap.
            HashMap map = mapSize < 0 ? null : new HashMap(mapSize);
            for (int i = 0; i < mapSize; i++)
            {
                String key = parcel.readString();
                int listSize = parcel.readInt();
                // The same rule applies to each list: -1 yields null and the inner loop runs zero
                // times, so add is never called on a null list.
                ArrayList list = listSize < 0 ? null : new ArrayList(listSize);
                for (int j = 0; j < listSize; j++)
                {
                    FaceRect faceRect = FaceRect$$Parcelable.read(parcel, identityCollection);
                    list.add(faceRect);
                }

                map.put(key, list);
            }

            info.extendInfoAnalysis = map;
            info.feedBackMessageShowType = parcel.readInt();
            // Storing the object under the id read from the stream lets later back-references with
            // that id return this same instance.
            identityCollection.put(identity, info);
            return info;
        }
    }

}
