package com.videogo.restful.model.devicemgr;

/**
 * Reply data of DeviceStatusAPNInfo.
 */
public class DeviceStatusAPNInfo {

    private String apn;
    private String user;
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
