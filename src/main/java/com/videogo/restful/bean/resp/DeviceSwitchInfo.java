/*
 * One switch entry: an integer type and an enabled flag, keyed in JSON as type and enable and
 * readable only through getters. enable stays false when nothing sets it.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * Reply data of DeviceSwitchInfo.
 */
public class DeviceSwitchInfo {

    @Serializable(serializedName = "type")
    private int type;
    @Serializable(serializedName = "enable")
    private boolean enable;

    public int getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }
}
