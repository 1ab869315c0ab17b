/*
 * Holds one login area record: an API domain, a numeric area id, an area name and a web domain. It
 * is stored as a Realm model and serialized by Parceler as a bean. LoginAreaDao and
 * LoginArea$$Parcelable reach the data only through the realmGet$/realmSet$ accessors, which here
 * read and write the public fields directly.
 */
package com.videogo.pre.model.user;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_videogo_pre_model_user_LoginAreaRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@RealmClass
@Parcel(Parcel.Serialization.BEAN)
public class LoginArea implements RealmModel, com_videogo_pre_model_user_LoginAreaRealmProxyInterface {
    public String apiDomain;
    public int areaId;
    public String areaName;
    public String webDomain;

    public LoginArea() {
        // Only a RealmObjectProxy subclass gets its Realm object context injected; a plain new
        // LoginArea(), as made by the Parcelable reader and the DAO copy, skips this.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$apiDomain() {
        return apiDomain;
    }

    @Override
    public int realmGet$areaId() {
        return areaId;
    }

    @Override
    public String realmGet$areaName() {
        return areaName;
    }

    @Override
    public String realmGet$webDomain() {
        return webDomain;
    }

    @Override
    public void realmSet$apiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    @Override
    public void realmSet$areaId(int areaId) {
        this.areaId = areaId;
    }

    @Override
    public void realmSet$areaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public void realmSet$webDomain(String webDomain) {
        this.webDomain = webDomain;
    }
}
