/*
 * Realm model holding two session id strings, rfSessionId and sessionId, which Parceler also
 * serializes as a bean. LoginSessionDao and LoginSession$$Parcelable touch the data only through
 * the realmGet$/realmSet$ accessors, which read and write the public fields.
 */
package com.videogo.pre.model.user;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_videogo_pre_model_user_LoginSessionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@RealmClass
@Parcel(Parcel.Serialization.BEAN)
public class LoginSession implements RealmModel, com_videogo_pre_model_user_LoginSessionRealmProxyInterface {
    public String rfSessionId;
    public String sessionId;

    public LoginSession() {
        // Context injection runs only for Realm proxy subclasses; plain instances made with new
        // skip it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$rfSessionId() {
        return rfSessionId;
    }

    @Override
    public String realmGet$sessionId() {
        return sessionId;
    }

    @Override
    public void realmSet$rfSessionId(String rfSessionId) {
        this.rfSessionId = rfSessionId;
    }

    @Override
    public void realmSet$sessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
