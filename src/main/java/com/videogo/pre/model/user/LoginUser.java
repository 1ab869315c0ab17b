/*
 * Holds a logged-in user's data as a Realm model class that Parceler serialises in bean mode.
 * Thirteen public fields carry the values, and each realmGet$/realmSet$ pair simply reads or
 * assigns its field. The Parcelable wrapper and LoginUserDao go through these accessors rather
 * than touching the fields directly.
 */
package com.videogo.pre.model.user;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_videogo_pre_model_user_LoginUserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

/**
 * 登录用户信息
 */
@RealmClass
@Parcel(Parcel.Serialization.BEAN)
public class LoginUser implements RealmModel, com_videogo_pre_model_user_LoginUserRealmProxyInterface {
    /**
     * Any of the ten String fields may be null, since nothing here checks them. Parcel writes and
     * reads strings as nullable values.
     */
    public String userId;
    public String username;
    public String userCode;
    public String confusedPhone;
    public String confusedEmail;
    public String customno;
    public String phone;
    public String email;
    public String areaName;
    public String location;
    /**
     * On a new instance the int and the two booleans default to 0 and false. The DAO exposes them
     * boxed as Integer and Boolean.
     */
    public int areaId;
    public boolean needTrans;
    public boolean transferringToStandaloneRegion;

    /**
     * Both the Parcelable read and the DAO copy use this constructor. The context injection runs
     * only when the runtime object is a subclass implementing RealmObjectProxy, so a plain new
     * LoginUser() skips it.
     */
    public LoginUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters return the field as it is, with no defaults applied. The Parcelable write, the DAO
     * field table and copy all read through them.
     */
    @Override
    public String realmGet$userId() {
        return this.userId;
    }

    @Override
    public String realmGet$username() {
        return this.username;
    }

    @Override
    public String realmGet$userCode() {
        return this.userCode;
    }

    @Override
    public String realmGet$confusedPhone() {
        return this.confusedPhone;
    }

    @Override
    public String realmGet$confusedEmail() {
        return this.confusedEmail;
    }

    @Override
    public String realmGet$customno() {
        return this.customno;
    }

    @Override
    public String realmGet$phone() {
        return this.phone;
    }

    @Override
    public String realmGet$email() {
        return this.email;
    }

    @Override
    public String realmGet$areaName() {
        return this.areaName;
    }

    @Override
    public String realmGet$location() {
        return this.location;
    }

    @Override
    public int realmGet$areaId() {
        return this.areaId;
    }

    @Override
    public boolean realmGet$needTrans() {
        return this.needTrans;
    }

    @Override
    public boolean realmGet$transferringToStandaloneRegion() {
        return this.transferringToStandaloneRegion;
    }

    /**
     * Setters assign without validation. The DAO's setFieldValue and copy, and the Parcelable
     * read, all write through them.
     */
    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }

    @Override
    public void realmSet$userCode(String userCode) {
        this.userCode = userCode;
    }

    @Override
    public void realmSet$confusedPhone(String confusedPhone) {
        this.confusedPhone = confusedPhone;
    }

    @Override
    public void realmSet$confusedEmail(String confusedEmail) {
        this.confusedEmail = confusedEmail;
    }

    @Override
    public void realmSet$customno(String customno) {
        this.customno = customno;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone = phone;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$areaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public void realmSet$location(String location) {
        this.location = location;
    }

    @Override
    public void realmSet$areaId(int areaId) {
        this.areaId = areaId;
    }

    @Override
    public void realmSet$needTrans(boolean needTrans) {
        this.needTrans = needTrans;
    }

    @Override
    public void realmSet$transferringToStandaloneRegion(boolean transferringToStandaloneRegion) {
        this.transferringToStandaloneRegion = transferringToStandaloneRegion;
    }
}
