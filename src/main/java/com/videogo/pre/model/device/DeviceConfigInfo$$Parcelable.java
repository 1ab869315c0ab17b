/*
 * Writes a DeviceConfigInfo into an Android Parcel and rebuilds it, field by field, through
 * Parceler's IdentityCollection. write and read must visit the fields in exactly the same order,
 * since the Parcel carries no field names. Booleans travel as 1 or 0 ints, and a list or array is
 * preceded by its length, or by -1 when it is null. Nested DeviceBaseCofigVoListBean entries go
 * through their own wrapper and share the same identity map, so an object that appears twice is
 * written once.
 */
package com.videogo.pre.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeviceConfigInfo$$Parcelable implements Parcelable, ParcelWrapper<DeviceConfigInfo> {
    private DeviceConfigInfo deviceConfigInfo;

    /**
     * Each parcel read starts with a fresh IdentityCollection, so identities are only matched
     * within a single parcel.
     */
    public static final Parcelable.Creator<DeviceConfigInfo$$Parcelable> CREATOR = new Creator<DeviceConfigInfo$$Parcelable>() {
        @Override
        public DeviceConfigInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new DeviceConfigInfo$$Parcelable(DeviceConfigInfo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public DeviceConfigInfo$$Parcelable[] newArray(int size) {
            return new DeviceConfigInfo$$Parcelable[size];
        }
    };

    /**
     * Wraps the given instance without copying it; getParcel returns that same reference.
     */
    public DeviceConfigInfo$$Parcelable(DeviceConfigInfo info) {
        this.deviceConfigInfo = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.deviceConfigInfo, parcel, flags, new IdentityCollection());
    }

    /**
     * Every object is written as an int identity first. The fields follow only the first time that
     * object is seen in this identity map.
     */
    public static void write(DeviceConfigInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(info);
        // An object already in the map is written as its key alone, and read later resolves that
        // key to the instance it has already rebuilt.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(info));
        parcel.writeString(info.supportQrcodeWifiModels);
        parcel.writeString(info.supportExtShort);
        parcel.writeInt(info.supportSoundTips ? 1 : 0);
        parcel.writeInt(info.supportLightTips ? 1 : 0);
        // -1 marks a null list so that read can tell it apart from an empty list, which is written
        // as size 0 with no entries.
        if (info.deviceBaseConfigInfos == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(info.deviceBaseConfigInfos.size());
            for (DeviceBaseCofigVoListBean bean : info.deviceBaseConfigInfos) {
                DeviceBaseCofigVoListBean$$Parcelable.write(bean, parcel, flags, identityMap);
            }
        }
        parcel.writeString(info.routerNamePre);
        parcel.writeInt(info.supportLANLine ? 1 : 0);
        parcel.writeString(info.devicePreUrl);
        parcel.writeString(info.routerPasswordPre);
        parcel.writeInt(info.supportQrcodeWifi ? 1 : 0);
        parcel.writeInt(info.support5GWifi ? 1 : 0);
        parcel.writeString(info.supportExt);
        parcel.writeInt(info.supportNewSoundCapcity ? 1 : 0);
        // supportExtValues is the last field, so returning here after the -1 null marker skips
        // nothing. This writes the cached split of supportExtShort as well, so a restored object
        // keeps that cache.
        if (info.supportExtValues == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(info.supportExtValues.length);
        for (String value : info.supportExtValues) {
            parcel.writeString(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DeviceConfigInfo getParcel() {
        return this.deviceConfigInfo;
    }

    /**
     * Mirrors write: it reads the identity, then reads the fields in the same order. A new
     * instance is registered in the map before its nested beans are read, so any reference back to
     * it can be found while it is still being built.
     */
    public static DeviceConfigInfo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // If the key is known but only reserved, the instance is still under construction further
        // up the call chain, so returning it is refused and an exception is thrown.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DeviceConfigInfo) identityMap.get(identity);
        }
        DeviceConfigInfo info = new DeviceConfigInfo();
        int key = identityMap.reserve();
        identityMap.put(key, info);
        info.supportQrcodeWifiModels = parcel.readString();
        info.supportExtShort = parcel.readString();
        info.supportSoundTips = parcel.readInt() == 1;
        info.supportLightTips = parcel.readInt() == 1;
        // A negative count leaves the list null. For example, -1 restores null, while 0 restores
        // an empty ArrayList.
        int size = parcel.readInt();
        ArrayList<DeviceBaseCofigVoListBean> list = null;
        if (size >= 0) {
            list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(DeviceBaseCofigVoListBean$$Parcelable.read(parcel, identityMap));
            }
        }
        info.deviceBaseConfigInfos = list;
        info.routerNamePre = parcel.readString();
        info.supportLANLine = parcel.readInt() == 1;
        info.devicePreUrl = parcel.readString();
        info.routerPasswordPre = parcel.readString();
        info.supportQrcodeWifi = parcel.readInt() == 1;
        info.support5GWifi = parcel.readInt() == 1;
        info.supportExt = parcel.readString();
        info.supportNewSoundCapcity = parcel.readInt() == 1;
        String[] values = null;
        int size2 = parcel.readInt();
        if (size2 >= 0) {
            values = new String[size2];
            for (int i2 = 0; i2 < size2; i2++) {
                values[i2] = parcel.readString();
            }
        }
        info.supportExtValues = values;
        // The finished instance is stored under the identity read from the parcel, so later
        // occurrences of that identity return this same object.
        identityMap.put(identity, info);
        return info;
    }
}
