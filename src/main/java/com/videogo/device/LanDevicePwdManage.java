/*
 * Lazily creates one shared instance whose public fields hold a serial, IP address, user name and
 * password, beside a private password map.
 */
package com.videogo.device;

import java.util.HashMap;

public class LanDevicePwdManage {
    private static LanDevicePwdManage instance;
    private HashMap<String, String> passwordCache = new HashMap<>();
    public String password;
    public String deviceSerial;
    public String ipAddress;
    public String userName;

    public static LanDevicePwdManage getInstance() {
        if (null == instance) {
            instance = new LanDevicePwdManage();
        }
        return instance;
    }
}
