/*
 * Gathers what a new camera share needs: begin and end times as Strings, a device serial, a
 * channel and a password, each returned by a getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/social/camera/share/create request; CreateCameraShareReq turns them into form pairs.
 */
public class CreateCameraShareInfo extends BaseInfo {

    private String beginTime;
    private String endTime;
    private String deviceSN;
    private int channelNo;
    /**
     * The password is held as a plain String and returned unchanged by getPassword.
     */
    private String password;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getPassword() {
        return password;
    }
}
