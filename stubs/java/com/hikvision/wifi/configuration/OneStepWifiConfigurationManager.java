/* Stand-in for the one-step Wi-Fi configuration SDK (no vendor library is available). Sending the
 * Wi-Fi name and password makes every device of standin.devices.DeviceRegistry that waits for
 * configuration (offline) join it; the discovery listener then hears of each: first on the Wi-Fi,
 * then registered. Called members only. */
package com.hikvision.wifi.configuration;

import android.content.Context;

import standin.devices.DeviceRegistry;

import java.util.ArrayList;
import java.util.List;

public class OneStepWifiConfigurationManager {

    public static final int START_OK = 0;
    public static final int ERROR_PARAM = -1;
    public static final int ERROR_RUNNING = -2;

    private final Context context;
    private final String maskIp;
    private volatile boolean configuring;
    private volatile DeviceDiscoveryListener listener;
    private final List<String> joined = new ArrayList<String>();

    public OneStepWifiConfigurationManager(Context context, String maskIp) {
        this.context = context;
        this.maskIp = maskIp;
    }

    /**
     * Sends the Wi-Fi settings (the numbers are the SDK's timing parameters). Returns 0 when
     * sending started.
     */
    public int startConfig(String ssid, String password, int p1, int p2, int p3, int p4, int p5, int p6, int p7,
                           int p8, int p9, int p10, int p11) {
        if (ssid == null || ssid.isEmpty()) {
            return ERROR_PARAM;
        }
        if (configuring) {
            return ERROR_RUNNING;
        }
        configuring = true;
        for (DeviceRegistry.Device device : DeviceRegistry.all()) {
            if (!device.online) {
                device.wifiSsid = ssid;
                device.wifiPassword = password == null ? "" : password;
                device.wifiStatus = 1;
                device.online = true;
                synchronized (joined) {
                    joined.add(device.serial);
                }
            }
        }
        announce();
        return START_OK;
    }

    public int stopConfig() {
        configuring = false;
        return START_OK;
    }

    public int startBonjour(DeviceDiscoveryListener listener) {
        this.listener = listener;
        announce();
        return START_OK;
    }

    public int stopBonjour() {
        listener = null;
        return START_OK;
    }

    private void announce() {
        DeviceDiscoveryListener l = listener;
        if (l == null) {
            return;
        }
        List<String> serials;
        synchronized (joined) {
            serials = new ArrayList<String>(joined);
            joined.clear();
        }
        for (String serial : serials) {
            l.onDeviceFound(new DeviceInfo(serial, DeviceInfo.State.WIFI));
            l.onDeviceFound(new DeviceInfo(serial, DeviceInfo.State.PLAT));
        }
    }
}
