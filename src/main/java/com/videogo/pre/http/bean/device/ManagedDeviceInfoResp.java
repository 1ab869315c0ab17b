/*
 * V3 response wrapping a non-static inner class of device name, int status and serial.
 */
package com.videogo.pre.http.bean.device;

import com.videogo.pre.http.bean.BaseRespV3;

public class ManagedDeviceInfoResp extends BaseRespV3 {
    public ManagedDeviceInfo managedDeviceInfo;

    public class ManagedDeviceInfo {
        public String deviceName;
        public int status;
        public String deviceSerial;

    }
}
