/* Stand-in for the LAN discovery (SADP) SDK callback (no vendor library is available). */
package com.hikvision.sadp;

public interface DeviceFindCallBack {
    void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo);
}
