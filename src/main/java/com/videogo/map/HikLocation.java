/*
 * Android Location subclass that adds an integer location type and an address and carries both
 * across a Parcel: writeToParcel appends them after the base Location fields, and CREATOR rebuilds
 * the base Location first, copies it, then reads the two extras in that same order.
 */
package com.videogo.map;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class HikLocation extends Location {

    public HikLocation() {
        super((String) null);
    }

    public HikLocation(Location l) {
        super(l);
    }

    /**
     * Left at 0 when the result has coordinates; other outcomes store the SDK's type code (see
     * MapUtils).
     */
    public int locType;
    String address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(locType);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<HikLocation> CREATOR = new Parcelable.Creator<HikLocation>() {
        @Override
        public final HikLocation createFromParcel(Parcel in) {
            Location l = Location.CREATOR.createFromParcel(in);
            HikLocation loc = new HikLocation(l);
            loc.locType = in.readInt();
            loc.address = in.readString();
            return loc;
        }

        @Override
        public final HikLocation[] newArray(int size) {
            return new HikLocation[size];
        }
    };

}
