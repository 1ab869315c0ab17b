/*
 * Plain record filled from JSON under the annotated key names, with no checking or conversion of
 * the values.
 */
package com.videogo.device;

import com.videogo.restful.annotation.Serializable;

/**
 * The network a device uses: "wireless", "wire" or "4G", the Wi-Fi name and its signal (0-100),
 * as the device list's wifiInfoDto gives them.
 */
@Serializable
public class DeviceWifiInfo {
    @Serializable(serializedName = "netType")
    public String netType;
    @Serializable(serializedName = "ssid")
    public String ssid;
    @Serializable(serializedName = "signal")
    public int signal;
}
