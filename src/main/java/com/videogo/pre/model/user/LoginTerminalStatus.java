/*
 * Realm model for two status values, terminalBinded and terminalOpened, both held as strings
 * rather than booleans. Parceler serializes it as a bean. LoginTerminalStatusDao and
 * LoginTerminalStatus$$Parcelable use its realmGet$/realmSet$ accessors, which map straight onto
 * the public fields.
 */
package com.videogo.pre.model.user;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_videogo_pre_model_user_LoginTerminalStatusRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.parceler.Parcel;

@RealmClass
@Parcel(Parcel.Serialization.BEAN)
public class LoginTerminalStatus implements RealmModel,
        com_videogo_pre_model_user_LoginTerminalStatusRealmProxyInterface {
    public String terminalBinded;
    public String terminalOpened;

    public LoginTerminalStatus() {
        // Only Realm proxy subclasses receive an injected object context here; plain instances
        // made with new skip it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$terminalBinded() {
        return terminalBinded;
    }

    @Override
    public String realmGet$terminalOpened() {
        return terminalOpened;
    }

    @Override
    public void realmSet$terminalBinded(String terminalBinded) {
        this.terminalBinded = terminalBinded;
    }

    @Override
    public void realmSet$terminalOpened(String terminalOpened) {
        this.terminalOpened = terminalOpened;
    }
}
