package com.videogo.restful.bean.resp;

/**
 * Reply data of ChanelUpdateInfo.
 */
public class ChanelUpdateInfo {

    private int code;
    private int channel;
    private String subSerial;

    public int getCode() {
        return code;
    }

    public int getChannel() {
        return channel;
    }

    public String getSubSerial() {
        return subSerial;
    }
}
