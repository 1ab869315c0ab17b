/*
 * Converts an AboutDeviceInfo to and from an Android Parcel, tagging each instance with an integer
 * identity from an IdentityCollection so an instance already written in the same pass is sent as
 * its key alone. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection
 * and hand off to the static write and read methods. Those two methods must visit the twelve
 * fields in the same order and encode each boolean as an int of 1 or 0.
 */
package com.oblatix.devicemgt.aboutdevice;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AboutDeviceInfo$$Parcelable implements Parcelable, ParcelWrapper<com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo> {

    /**
     * The wrapped instance: getParcel returns this reference, and writeToParcel serializes its
     * fields.
     */
    private AboutDeviceInfo aboutDeviceInfo;

    public AboutDeviceInfo$$Parcelable(com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo info) {
        aboutDeviceInfo = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection for each top-level write, so keys are numbered from scratch for
        // every parcel.
        write(aboutDeviceInfo, parcel, flags, new IdentityCollection());
    }

    @Override
    public int describeContents() {
        // 0 tells the Parcelable contract that the content holds no file descriptors or other
        // special objects.
        return 0;
    }

    @Override
    public com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo getParcel() {
        return aboutDeviceInfo;
    }

    public static final Parcelable.Creator<com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo$$Parcelable> CREATOR = new Parcelable.Creator<com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo$$Parcelable>() {

        @Override
        public AboutDeviceInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Reading uses its own fresh IdentityCollection, matching the fresh one used when the
            // parcel was written.
            return new AboutDeviceInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AboutDeviceInfo$$Parcelable[] newArray(int size) {
            return new AboutDeviceInfo$$Parcelable[size];
        }
    };

    public static com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo read(Parcel parcel, IdentityCollection identityCollection) {
        // The identity int comes first, because write puts either a bare key or a new key before
        // any fields.
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A key that is known but still only reserved has no finished instance behind it, so
            // reading stops with an exception instead of returning an incomplete object.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo) identityCollection.get(identity);
        }
        // The reserved slot holds the new empty instance before any field is read.
        int reservation = identityCollection.reserve();
        com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo info = new com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo();
        identityCollection.put(reservation, info);
        // This read order must match the write order exactly; one string read where an int was
        // written would shift every later field.
        info.deviceMacAddress = parcel.readString();
        info.deviceIp = parcel.readString();
        info.fullModel = parcel.readString();
        info.deviceOldTradeName = parcel.readString();
        // Booleans travel as ints, and any value other than 1 reads as false.
        info.showDeviceOldTradeName = parcel.readInt() == 1;
        info.fullSerial = parcel.readString();
        info.isShowDeviceMac = parcel.readInt() == 1;
        info.isShowDeviceTradeName = parcel.readInt() == 1;
        info.deviceTradeName = parcel.readString();
        info.deviceVersion = parcel.readString();
        info.deviceId = parcel.readString();
        info.showDeviceIp = parcel.readInt() == 1;
        // Storing under the identity read from the parcel lets a later occurrence of the same key
        // return this instance from the check above.
        identityCollection.put(identity, info);
        return info;
    }

    public static void write(com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo info, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey returns -1 for an instance not yet written. If the same instance is written
        // twice, the first write sends its new key and all fields, and the second sends only that
        // key.
        int key = identityCollection.getKey(info);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // put assigns the key, and writing it before the fields is what read expects to
            // consume first.
            parcel.writeInt(identityCollection.put(info));
            parcel.writeString(info.deviceMacAddress);
            parcel.writeString(info.deviceIp);
            parcel.writeString(info.fullModel);
            parcel.writeString(info.deviceOldTradeName);
            parcel.writeInt(info.showDeviceOldTradeName ? 1 : 0);
            parcel.writeString(info.fullSerial);
            parcel.writeInt(info.isShowDeviceMac ? 1 : 0);
            parcel.writeInt(info.isShowDeviceTradeName ? 1 : 0);
            parcel.writeString(info.deviceTradeName);
            parcel.writeString(info.deviceVersion);
            parcel.writeString(info.deviceId);
            parcel.writeInt(info.showDeviceIp ? 1 : 0);
        }
    }
}
