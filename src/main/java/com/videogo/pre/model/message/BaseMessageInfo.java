/*
 * Abstract Parcelable base holding the message sub type. Since it is abstract, each subclass has
 * to supply describeContents and its own CREATOR. subType is the first int in the parcel, so a
 * subclass must call super(in) and super.writeToParcel before handling its own fields.
 */
package com.videogo.pre.model.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the message models: the message's sub type. Subclasses write this state first in
 * writeToParcel and read it back through the Parcel constructor.
 */
public abstract class BaseMessageInfo implements Parcelable {

    private int subType;

    public BaseMessageInfo() {
    }

    protected BaseMessageInfo(Parcel in) {
        this.subType = in.readInt();
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subType);
    }
}
