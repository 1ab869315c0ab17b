/*
 * Flattens an AlarmMessage into an Android Parcel and rebuilds it field by field. writeToParcel
 * and CREATOR are the entry points; each starts a fresh IdentityCollection and hands off to the
 * static write and read methods, which also recurse into the tag list, the related alarm and the
 * analysis data through their own Parcelable helpers. The collection maps each instance to an
 * integer key, so an object seen twice in one graph is written once and read back as the same
 * instance. write and read must keep exactly the same field order and types, or every later value
 * is misread.
 */
package com.videogo.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one AlarmMessage so Android can treat it as a Parcelable; getParcel hands the wrapped
 * instance back after unparcelling.
 */
public class AlarmMessage$$Parcelable
    implements Parcelable, ParcelWrapper<AlarmMessage>
{

    private AlarmMessage alarmMessage$$0;
    /**
     * Android calls this to rebuild the wrapper; each call uses a new IdentityCollection, so
     * instance sharing holds only within one parcelled graph.
     */
    public static final android.os.Parcelable.Creator<AlarmMessage$$Parcelable> CREATOR = new android.os.Parcelable.Creator() {

        public Object createFromParcel(Parcel parcel) {
            return ((Object) (new AlarmMessage$$Parcelable(AlarmMessage$$Parcelable.read(parcel, new IdentityCollection()))));
        }

        public Object[] newArray(int i) {
            return ((Object []) (new AlarmMessage$$Parcelable[i]));
        }

    };


    public AlarmMessage$$Parcelable(AlarmMessage message)
    {
        alarmMessage$$0 = message;
    }


    public static void write(AlarmMessage message, Parcel parcel, int flags, IdentityCollection collection)
    {
        // A key other than -1 means this exact instance was already written in this pass, so only
        // its key goes out and the reader maps it back to the same object.
        int i = collection.getKey(message);
        if (i != -1) {
            parcel.writeInt(i);
        } else {
            // The instance is registered before any field is written, so a nested reference back
            // to it, for example through relationAlarm, takes the branch above instead of
            // recursing again.
            i = collection.put(message);
            parcel.writeInt(i);
            // The list is prefixed by its size, with -1 standing for null; an empty list writes 0
            // and reads back as an empty ArrayList, not null.
            if (message.valueAddedTagInfos != null) {
                int j = message.valueAddedTagInfos.size();
                parcel.writeInt(j);
                java.util.Iterator iterator = message.valueAddedTagInfos.iterator();
                while (iterator.hasNext()) {
                    AlarmTagInfo info = (AlarmTagInfo)iterator.next();
                    AlarmTagInfo$$Parcelable.write(info, parcel, flags, collection);
                }
            } else {
                parcel.writeInt(-1);
            }
            parcel.writeInt(message.channelNo);
            parcel.writeString(message.sRecUrl);
            parcel.writeString(message.alarmTypeDesc);
            parcel.writeInt(message.crypt);
            parcel.writeString(message.customerInfo);
            parcel.writeString(message.analysisResult);
            parcel.writeInt(message.channelType);
            parcel.writeString(message.remark);
            parcel.writeInt(message.isListPageShowTagInfo);
            parcel.writeString(message.sampleName);
            parcel.writeString(message.picUrl);
            parcel.writeString(message.customerType);
            parcel.writeInt(message.withTinyVideo);
            parcel.writeString(message.alarmId);
            parcel.writeString(message.startTime);
            parcel.writeString(message.alarmTitle);
            parcel.writeString(message.alarmStartTimeStr);
            // Nested objects are written inline by their own helpers with the same collection, so
            // an instance already written anywhere in the graph is emitted as just its key.
            AlarmMessage$$Parcelable.write(message.relationAlarm, parcel, flags, collection);
            parcel.writeString(message.picUrlGroup);
            parcel.writeString(message.alarmFileId);
            parcel.writeInt(message.isCloud);
            AnalysisData$$Parcelable.write(message.analysisData, parcel, flags, collection);
            parcel.writeInt(message.isVideo);
            parcel.writeInt(message.preTime);
            parcel.writeString(message.alarmMessage);
            parcel.writeString(message.alarmName);
            parcel.writeString(message.relationId);
            parcel.writeString(message.picDisplayData);
            parcel.writeString(message.userId);
            parcel.writeString(message.deviceSerial);
            parcel.writeInt(message.alarmType);
            parcel.writeInt(message.isCheck);
            parcel.writeInt(message.recState);
            parcel.writeInt(message.isDetailPageShowTagInfo);
            parcel.writeInt(message.cotactType);
            parcel.writeString(message.checkSum);
            parcel.writeString(message.recUrl);
            parcel.writeString(message.alarmStartTime);
            parcel.writeInt(message.delayTime);
            parcel.writeString(message.alarmTitleColor);
            parcel.writeInt(message.analysisType);
            parcel.writeString(message.sPicUrl);
            parcel.writeInt(message.isEncrypt);
        }
    }


    public int describeContents()
    {
        return 0;
    }


    public AlarmMessage getParcel()
    {
        return alarmMessage$$0;
    }


    public void writeToParcel(Parcel parcel, int flags)
    {
        // Keys restart for every top-level write, matching the fresh collection CREATOR passes to
        // read.
        AlarmMessage$$Parcelable.write(alarmMessage$$0, parcel, flags, new IdentityCollection());
    }


    /**
     * Reads the leading key first: a known key returns the instance already built for it,
     * otherwise a new AlarmMessage is built from the values that follow.
     */
    public static AlarmMessage read(Parcel parcel, IdentityCollection collection)
    {
        int i = parcel.readInt();
        Object result;
        if (collection.containsKey(i)) {
            // A reserved key belongs to an instance whose fields are still being read; meeting it
            // again means the graph cannot be rebuilt this way, so reading stops with an
            // exception.
            if (collection.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            result = (AlarmMessage)collection.get(i);
        } else {
            // The empty message is stored under a reserved key before its fields are read, so
            // nested reads that refer back to it can be detected.
            int reserve = collection.reserve();
            AlarmMessage alarmMessage = new AlarmMessage();
            collection.put(reserve, alarmMessage);
            int size = parcel.readInt();
            Object list;
            // Any negative size, such as the -1 written for a null list, restores null.
            if (size < 0) {
                alarmMessage.valueAddedTagInfos = null;
            } else {
                // Each element is read with the shared collection, in the same order write emitted
                // them.
                list = new ArrayList(size);
                int j =0;
                while (j<size){
                    ((List) list).add(AlarmTagInfo$$Parcelable.read(parcel, collection));
                    j++;
                }
                alarmMessage.valueAddedTagInfos = ((ArrayList) list);
            }
            alarmMessage.channelNo = parcel.readInt();
            alarmMessage.sRecUrl = parcel.readString();
            alarmMessage.alarmTypeDesc = parcel.readString();
            alarmMessage.crypt = parcel.readInt();
            alarmMessage.customerInfo = parcel.readString();
            alarmMessage.analysisResult = parcel.readString();
            alarmMessage.channelType = parcel.readInt();
            alarmMessage.remark = parcel.readString();
            alarmMessage.isListPageShowTagInfo = parcel.readInt();
            alarmMessage.sampleName = parcel.readString();
            alarmMessage.picUrl = parcel.readString();
            alarmMessage.customerType = parcel.readString();
            alarmMessage.withTinyVideo = parcel.readInt();
            alarmMessage.alarmId = parcel.readString();
            alarmMessage.startTime = parcel.readString();
            alarmMessage.alarmTitle = parcel.readString();
            alarmMessage.alarmStartTimeStr = parcel.readString();
            // The related alarm is read recursively with the same collection, so a key already
            // seen returns the instance read earlier under that key.
            alarmMessage.relationAlarm = AlarmMessage$$Parcelable.read(parcel, collection);
            alarmMessage.picUrlGroup = parcel.readString();
            alarmMessage.alarmFileId = parcel.readString();
            alarmMessage.isCloud = parcel.readInt();
            alarmMessage.analysisData = AnalysisData$$Parcelable.read(parcel, collection);
            alarmMessage.isVideo = parcel.readInt();
            alarmMessage.preTime = parcel.readInt();
            alarmMessage.alarmMessage = parcel.readString();
            alarmMessage.alarmName = parcel.readString();
            alarmMessage.relationId = parcel.readString();
            alarmMessage.picDisplayData = parcel.readString();
            alarmMessage.userId = parcel.readString();
            alarmMessage.deviceSerial = parcel.readString();
            alarmMessage.alarmType = parcel.readInt();
            alarmMessage.isCheck = parcel.readInt();
            alarmMessage.recState = parcel.readInt();
            alarmMessage.isDetailPageShowTagInfo = parcel.readInt();
            alarmMessage.cotactType = parcel.readInt();
            alarmMessage.checkSum = parcel.readString();
            alarmMessage.recUrl = parcel.readString();
            alarmMessage.alarmStartTime = parcel.readString();
            alarmMessage.delayTime = parcel.readInt();
            alarmMessage.alarmTitleColor = parcel.readString();
            alarmMessage.analysisType = parcel.readInt();
            alarmMessage.sPicUrl = parcel.readString();
            alarmMessage.isEncrypt = parcel.readInt();
            // The finished instance is recorded under the key read from the parcel, so later
            // references to that key resolve to this object.
            collection.put(i, alarmMessage);
            result = alarmMessage;
        }
        return ((AlarmMessage) (result));
    }

}
