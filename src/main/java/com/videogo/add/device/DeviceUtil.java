/*
 * Decides from a device code string whether a device is supported. An empty code is rejected, and
 * a fixed set of looked-up models is accepted at once. Any other code must split on hyphens into
 * at least three parts, contain a W in the third or a later part, and contain none of D, R, N or X
 * in the second part.
 */
package com.videogo.add.device;

import android.text.TextUtils;

import com.videogo.device.DeviceModel;

/**
 * 设备相关的判断
 */

public class DeviceUtil {
    public static boolean isSupportedDevice(String deviceCode) {
        if (TextUtils.isEmpty(deviceCode)) {
            return false;
        }

        DeviceModel model = DeviceModel.getDeviceModel(deviceCode);
        if (model == DeviceModel.Mini_360 || model == DeviceModel.C2C_USA || model == DeviceModel.C3S_USA || model == DeviceModel.C4S_USA || model == DeviceModel.C3C || model == DeviceModel.C6P) {
            return true;
        }
        String[] split = deviceCode.split("-");
        if (split == null) {
            return false;
        } else if (split.length < 3) {
            return false;
        }
        //第三段及之后的段是否含有W
        boolean isW = false;
        // Scans from the last part down to index 2 and stops at the first W. Example: for
        // "Q-AB-1W" the parts are Q, AB and 1W, and 1W has a W, so the result depends on AB. AB
        // passes, while "Q-AD-1W" fails on its D.
        for (int i = split.length - 1; 2 <= i; i--) {
            if (split[i].contains("W")) {
                isW = true;
                break;
            }
        }
        // 第二段含有D、R、N、X的设备不支持
        if (isW) {
            return (!split[1].contains("D") && !split[1].contains("R") && !split[1].contains("N") && !split[1].contains("X"));
        } else {
            return false;
        }
    }

    public static boolean isW2SDevice(String deviceCode) {
        DeviceModel model = DeviceModel.getDeviceModel(deviceCode);
        if (model == DeviceModel.W2S) {
            return true;
        }
        return false;
    }
}
