/*
 * Field-serialized Parceler bean describing one configuration item of a device model. The fields
 * are package-private with getters only, so the wrapper class in this package can set them
 * directly when reading a Parcel.
 */
package com.videogo.pre.model.device;

import org.parceler.Parcel;

/**
 * One named item of a device model's configuration (e.g. an add-device guide step): sn is its
 * key, desc its text, fileUrl its picture, hidden != 0 hides it.
 */
@Parcel(Parcel.Serialization.FIELD)
public class DeviceBaseCofigVoListBean {

    String sn;
    String desc;
    String fileUrl;
    int hidden;

    public String getSn() {
        return sn;
    }

    public String getDesc() {
        return desc;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getHidden() {
        return hidden;
    }
}
