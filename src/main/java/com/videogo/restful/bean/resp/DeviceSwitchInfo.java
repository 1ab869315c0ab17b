package com.videogo.restful.bean.resp;

/**
 * Reply data of DeviceSwitchInfo.
 */
public class DeviceSwitchInfo {

    private int type;
    private boolean enable;

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }
}
