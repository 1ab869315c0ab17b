/*
 * Flattens a LoginUser into an Android Parcel and rebuilds it as a Parceler wrapper. write emits
 * an identity key followed by thirteen field values; read takes them back in the same order and
 * sets them through the realmSet$ accessors. An IdentityCollection shared across one write or read
 * pass maps instances to integer keys, so an object met twice is written once and read back as one
 * instance. CREATOR and writeToParcel each start a fresh collection, so identity sharing spans
 * only a single parcel operation.
 */
package com.videogo.pre.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * 登录用户信息
 */
public class LoginUser$$Parcelable implements Parcelable, ParcelWrapper<LoginUser> {

    public static final Parcelable.Creator<LoginUser$$Parcelable> CREATOR = new Parcelable.Creator<LoginUser$$Parcelable>() {
                @Override
                public LoginUser$$Parcelable createFromParcel(Parcel parcel) {
                    // Each unparcel starts with an empty IdentityCollection, so the keys written
                    // by the matching writeToParcel are resolved from scratch.
                    return new LoginUser$$Parcelable(read(parcel, new IdentityCollection()));
                }

                @Override
                public LoginUser$$Parcelable[] newArray(int size) {
                    return new LoginUser$$Parcelable[size];
                }
            };
    /**
     * The wrapped model; getParcel hands back this same reference, and writeToParcel serialises
     * it.
     */
    private LoginUser loginUser;

    public LoginUser$$Parcelable(LoginUser loginUser) {
        this.loginUser = loginUser;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(loginUser, parcel, flags, new IdentityCollection());
    }

    public static void write(LoginUser loginUser, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written in this parcel is written again only as its existing key, so
        // shared references stay shared after reading. A new key is followed by all thirteen
        // fields.
        int key = identityMap.getKey(loginUser);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap.put(loginUser));
            parcel.writeString(loginUser.realmGet$userId());
            parcel.writeString(loginUser.realmGet$username());
            parcel.writeString(loginUser.realmGet$userCode());
            parcel.writeString(loginUser.realmGet$confusedPhone());
            parcel.writeString(loginUser.realmGet$confusedEmail());
            parcel.writeString(loginUser.realmGet$customno());
            parcel.writeString(loginUser.realmGet$phone());
            parcel.writeString(loginUser.realmGet$email());
            parcel.writeString(loginUser.realmGet$areaName());
            parcel.writeString(loginUser.realmGet$location());
            // areaId is the only int field. The two flags follow as ints, 1 for true and 0 for
            // false, so needTrans true becomes 1.
            parcel.writeInt(loginUser.realmGet$areaId());
            parcel.writeInt(loginUser.realmGet$needTrans() ? 1 : 0);
            parcel.writeInt(loginUser.realmGet$transferringToStandaloneRegion() ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return com.videogo.pre.model.user.LoginUser
     */
    @Override
    public LoginUser getParcel() {
        return loginUser;
    }

    /**
     * The key and then the fields must be read in the same order that write produced them.
     */
    public static LoginUser read(Parcel parcel, IdentityCollection identityMap) {
        int key = parcel.readInt();
        // A key that is already present means this object was read earlier in the same pass. A key
        // that is present but still reserved means its construction has not finished, and that is
        // treated as a loop.
        if (identityMap.containsKey(key)) {
            if (identityMap.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (LoginUser) identityMap.get(key);
        } else {
            // The new instance is put in the map before its fields are read, so the map already
            // holds it while reading goes on. It is stored again under the parcel's key at the
            // end, so later occurrences of that key return this object.
            int realKey = identityMap.reserve();
            LoginUser loginUser;
            loginUser = new LoginUser();
            identityMap.put(realKey, loginUser);
            loginUser.realmSet$userId(parcel.readString());
            loginUser.realmSet$username(parcel.readString());
            loginUser.realmSet$userCode(parcel.readString());
            loginUser.realmSet$confusedPhone(parcel.readString());
            loginUser.realmSet$confusedEmail(parcel.readString());
            loginUser.realmSet$customno(parcel.readString());
            loginUser.realmSet$phone(parcel.readString());
            loginUser.realmSet$email(parcel.readString());
            loginUser.realmSet$areaName(parcel.readString());
            loginUser.realmSet$location(parcel.readString());
            loginUser.realmSet$areaId(parcel.readInt());
            // Any value other than 1 reads as false, which mirrors the 1/0 encoding used in write.
            loginUser.realmSet$needTrans(parcel.readInt() == 1);
            loginUser.realmSet$transferringToStandaloneRegion(parcel.readInt() == 1);
            identityMap.put(key, loginUser);
            return loginUser;
        }
    }
}
