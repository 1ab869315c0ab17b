/* Stand-in for the one-step Wi-Fi configuration SDK helper (no vendor library is available): the
 * phone's current Wi-Fi name and its network mask, read from the system. */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class BaseUtil {

    private BaseUtil() {
    }

    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID of the Wi-Fi the phone is on, without quotes; "" when none. */
    public static String getWifiSSID(Context context) {
        try {
            WifiManager manager = wifi(context);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            String ssid = info == null ? null : info.getSSID();
            if (ssid == null || "<unknown ssid>".equals(ssid)) {
                return "";
            }
            if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The network mask of the phone's Wi-Fi, dotted ("255.255.255.0"). */
    public static String getMaskIpAddress(Context context) {
        int mask = 0;
        try {
            WifiManager manager = wifi(context);
            DhcpInfo dhcp = manager == null ? null : manager.getDhcpInfo();
            mask = dhcp == null ? 0 : dhcp.netmask;
        } catch (SecurityException e) {
            mask = 0;
        }
        if (mask == 0) {
            mask = 0x00ffffff;
        }
        return (mask & 0xff) + "." + ((mask >> 8) & 0xff) + "." + ((mask >> 16) & 0xff) + "." + ((mask >>> 24) & 0xff);
    }
}
