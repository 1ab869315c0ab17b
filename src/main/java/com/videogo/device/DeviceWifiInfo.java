package com.videogo.device;

/**
 * The network a device uses: "wireless", "wire" or "4G", the Wi-Fi name and its signal (0-100).
 */
public class DeviceWifiInfo {
    public String netType;
    public String ssid;
    public int signal;
}
