/*
 * Lists four device categories, each holding the string resource id of its label; DeviceTypeModel
 * filters its constants by these values.
 */
package com.videogo.device;

import com.videogosdk.R;

public enum DeviceTypeCategory {
    WIFI_CAMERA(R.string.device_category_ipc),
    WIFI_RECORDER(R.string.device_category_recorder),
    WIRED_RECORDER(R.string.device_category_wired_recorder),
    HOME_SENSE(R.string.device_category_home_sense);

    private int textResId;

    private DeviceTypeCategory(int textResId){
        this.textResId = textResId;
    }

    public final int getTextResId(){
        return this.textResId;
    }
}
