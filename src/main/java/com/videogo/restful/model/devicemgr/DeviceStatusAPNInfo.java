/*
 * Holds a device's APN name, user and passwd, each bound by @Serializable to the JSON key of the
 * same name; the setters also let code fill or change them by hand.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.annotation.Serializable;

/**
 * Reply data of DeviceStatusAPNInfo.
 */
@Serializable
public class DeviceStatusAPNInfo {

    @Serializable(serializedName = "apn")
    private String apn;
    @Serializable(serializedName = "user")
    private String user;
    @Serializable(serializedName = "passwd")
    private String passwd;

    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
