/*
 * Parceler wrapper that lets a DeviceBaseCofigVoListBean travel in a Parcel. write and read share
 * an IdentityCollection, so a bean met twice in one parcel is written once and read back as the
 * same object. Each bean is written as an identity int followed by sn, desc, fileUrl and hidden.
 * read must consume these in the same order.
 */
package com.videogo.pre.model.device;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parceler wrapper of {@link DeviceBaseCofigVoListBean}, written in the same form as the other
 * $$Parcelable classes of this package.
 */
public class DeviceBaseCofigVoListBean$$Parcelable implements Parcelable, ParcelWrapper<DeviceBaseCofigVoListBean> {
    private DeviceBaseCofigVoListBean bean;

    public static final Parcelable.Creator<DeviceBaseCofigVoListBean$$Parcelable> CREATOR = new Creator<DeviceBaseCofigVoListBean$$Parcelable>() {
        @Override
        public DeviceBaseCofigVoListBean$$Parcelable createFromParcel(Parcel parcel) {
            return new DeviceBaseCofigVoListBean$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public DeviceBaseCofigVoListBean$$Parcelable[] newArray(int size) {
            return new DeviceBaseCofigVoListBean$$Parcelable[size];
        }
    };

    public DeviceBaseCofigVoListBean$$Parcelable(DeviceBaseCofigVoListBean bean) {
        this.bean = bean;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.bean, parcel, flags, new IdentityCollection());
    }

    public static void write(DeviceBaseCofigVoListBean bean, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for a bean not yet written. For a repeat, only its earlier key is
        // written, with no fields after it.
        int identity = identityMap.getKey(bean);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put registers the bean and returns its new key. The key goes out first so read can tell
        // a first copy from a back-reference.
        parcel.writeInt(identityMap.put(bean));
        parcel.writeString(bean.sn);
        parcel.writeString(bean.desc);
        parcel.writeString(bean.fileUrl);
        parcel.writeInt(bean.hidden);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DeviceBaseCofigVoListBean getParcel() {
        return this.bean;
    }

    public static DeviceBaseCofigVoListBean read(Parcel parcel, IdentityCollection identityMap) {
        // If the same bean was written twice with key k, the second read finds k already mapped
        // and returns the first object without reading any fields.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key means that object is still being built, so a reference to it can only
            // come from a cycle.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (DeviceBaseCofigVoListBean) identityMap.get(identity);
        }
        DeviceBaseCofigVoListBean bean = new DeviceBaseCofigVoListBean();
        // The slot is reserved and filled before the fields are read, so a nested reference during
        // reading finds this bean.
        int key = identityMap.reserve();
        identityMap.put(key, bean);
        bean.sn = parcel.readString();
        bean.desc = parcel.readString();
        bean.fileUrl = parcel.readString();
        bean.hidden = parcel.readInt();
        // The writer's identity is mapped too, so later back-references using that key resolve to
        // this instance.
        identityMap.put(identity, bean);
        return bean;
    }
}
