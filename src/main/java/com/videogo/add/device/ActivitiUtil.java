/*
 * Starts the given activity with a device-configuration parameter object attached to the intent,
 * wrapped by Parceler so it can cross the intent as a Parcelable.
 */
package com.videogo.add.device;

import android.content.Context;
import android.content.Intent;

import com.videogo.pre.model.device.DeviceConfigPrama;

import org.parceler.Parcels;

public class ActivitiUtil {


    /**
     * 跳转到pre设备码配码页面
     *
     * @param startActivity  启动activity的上下文
     * @param targetActivity 目标Activity
     */
    public static void startDeviceConfigActivity(Context startActivity, Class targetActivity, DeviceConfigPrama deviceConfigPrama) {
        Intent intent = new Intent(startActivity,targetActivity);
        // The target activity has to read this exact extra key and unwrap it with Parcels.unwrap
        // to get the object back.
        intent.putExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA", Parcels.wrap(deviceConfigPrama));
        startActivity.startActivity(intent);
    }
}
