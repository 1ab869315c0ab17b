/*
 * Writes DeviceConfigPrama to an Android Parcel and reads it back field by field in one fixed
 * order, and wraps an instance so it can be passed as a Parcelable. write and read share an
 * IdentityCollection: an instance met for the first time gets a key followed by its fields, while
 * a repeat is written as its key alone, so shared references come back as one object. The nested
 * DeviceConfigInfo is handled by its own write and read with the same collection. Any field added,
 * removed or reordered in write must change the same way in read, or every later value lands in
 * the wrong field.
 */
package com.videogo.pre.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DeviceConfigPrama$$Parcelable implements Parcelable, ParcelWrapper<DeviceConfigPrama> {
    private DeviceConfigPrama deviceConfigPrama;

    public DeviceConfigPrama$$Parcelable(DeviceConfigPrama prama) {
        deviceConfigPrama = prama;
    }

    public DeviceConfigPrama getParcel() {
        return deviceConfigPrama;
    }

    /**
     * A fresh IdentityCollection per call limits repeat detection to this one top-level write.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        write(deviceConfigPrama, parcel, flags, new IdentityCollection());
    }

    /**
     * A repeat whose key is 3 puts the single int 3 in the parcel, which read finds in its map. A
     * first sighting puts its new key, then all fields, then a closing int.
     */
    public static void write(DeviceConfigPrama prama, Parcel parcel, int flags,
            IdentityCollection identityMap) {
        // last int written: the known identity key, or the manualVerifyCode flag
        int lastValue = 1;
        int identityHash = identityMap.getKey(prama);
        if (identityHash != -1) {
            lastValue = identityHash;
        } else {
            parcel.writeInt(identityMap.put(prama));
            parcel.writeString(prama.deviceType);
            parcel.writeInt(prama.chimeType);
            parcel.writeInt((prama.isSupportLine) ? 1 : 0);
            // identityHash is reused here to hold foceLineConnect as 1 or 0, since its key value
            // is no longer needed.
            if (prama.foceLineConnect) {
                identityHash = 1;
            } else {
                identityHash = 0;
            }
            parcel.writeInt(identityHash);
            // This sits between the connection flags and wiwiSSid, so read must call the nested
            // read at the same point.
            DeviceConfigInfo$$Parcelable.write(prama.deviceConfigration, parcel, flags, identityMap);
            parcel.writeString(prama.wiwiSSid);
            parcel.writeInt((prama.isSupportWifi) ? 1 : 0);
            parcel.writeString(prama.wifiPassword);
            parcel.writeInt(prama.mWifiStrength);
            parcel.writeInt(prama.configMode);
            parcel.writeString(prama.deviceVersion);
            parcel.writeInt((prama.isSupportSoudWave) ? 1 : 0);
            parcel.writeString(prama.deviceId);
            parcel.writeInt((prama.isFromAddDevice) ? 1 : 0);
            parcel.writeInt((prama.isFromDeviceSetting) ? 1 : 0);
            parcel.writeString(prama.verifycode);
            parcel.writeInt(prama.mWifiSpeed);
            parcel.writeInt((prama.isDebugSendSadp) ? 1 : 0);
            parcel.writeInt(prama.fromPage);
            parcel.writeString(prama.deviceMac);
            parcel.writeString(prama.wifiMac);
            parcel.writeInt((prama.isSupportAp) ? 1 : 0);
            parcel.writeInt((prama.addFromQRcode) ? 1 : 0);
            // The closing int carries manualVerifyCode: it stays 1 when true and becomes 0 when
            // false.
            if (!prama.manualVerifyCode) {
                lastValue = 0;
            }
        }
        parcel.writeInt(lastValue);
    }

    public int describeContents() {
        return 0;
    }

    public static DeviceConfigPrama read(Parcel parcel, IdentityCollection identityMap) {
        int key = parcel.readInt();
        if (identityMap.containsKey(key)) {
            if (identityMap.isReserved(key)) {
                throw new ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DeviceConfigPrama) identityMap.get(key);
        }

        // The new instance is registered under a reserved id before any field is read.
        int reservedId = identityMap.reserve();
        DeviceConfigPrama prama = new DeviceConfigPrama();
        identityMap.put(reservedId, prama);
        prama.deviceType = parcel.readString();
        prama.chimeType = parcel.readInt();
        // Each boolean decodes as readInt() == 1, so any other value becomes false. One local is
        // reused for every flag.
        boolean isSupportLine = (parcel.readInt() == 1);
        prama.isSupportLine = isSupportLine;
        isSupportLine = (parcel.readInt() == 1);
        prama.foceLineConnect = isSupportLine;
        prama.deviceConfigration = DeviceConfigInfo$$Parcelable.read(parcel, identityMap);
        prama.wiwiSSid = parcel.readString();
        isSupportLine = (parcel.readInt() == 1);
        prama.isSupportWifi = isSupportLine;
        prama.wifiPassword = parcel.readString();
        prama.mWifiStrength = parcel.readInt();
        prama.configMode = parcel.readInt();
        prama.deviceVersion = parcel.readString();
        isSupportLine = (parcel.readInt() == 1);
        prama.isSupportSoudWave = isSupportLine;
        prama.deviceId = parcel.readString();
        isSupportLine = (parcel.readInt() == 1);
        prama.isFromAddDevice = isSupportLine;
        isSupportLine = (parcel.readInt() == 1);
        prama.isFromDeviceSetting = isSupportLine;
        prama.verifycode = parcel.readString();
        prama.mWifiSpeed = parcel.readInt();
        isSupportLine = (parcel.readInt() == 1);
        prama.isDebugSendSadp = isSupportLine;
        prama.fromPage = parcel.readInt();
        prama.deviceMac = parcel.readString();
        prama.wifiMac = parcel.readString();
        isSupportLine = (parcel.readInt() == 1);
        prama.isSupportAp = isSupportLine;
        isSupportLine = (parcel.readInt() == 1);
        prama.addFromQRcode = isSupportLine;
        isSupportLine = (parcel.readInt() == 1);
        prama.manualVerifyCode = isSupportLine;
        // The object is also stored under the key read from the parcel, so a later repeat carrying
        // that key resolves to this object.
        identityMap.put(key, prama);
        return prama;
    }

    /**
     * Each createFromParcel starts with an empty IdentityCollection, matching the fresh one
     * writeToParcel uses.
     */
    public static final Parcelable.Creator<DeviceConfigPrama$$Parcelable> CREATOR = new Parcelable.Creator<DeviceConfigPrama$$Parcelable>() {
        public DeviceConfigPrama$$Parcelable createFromParcel(Parcel parcel) {
            return new DeviceConfigPrama$$Parcelable(DeviceConfigPrama$$Parcelable
                    .read(parcel, new IdentityCollection()));
        }

        public DeviceConfigPrama$$Parcelable[] newArray(int size) {
            return new DeviceConfigPrama$$Parcelable[size];
        }
    };
}
