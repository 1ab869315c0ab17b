/*
 * Answers questions about the phone's network from the active NetworkInfo, which every query
 * fetches afresh through activeNetwork, so results reflect the moment of the call.
 * getConnectionType is the central mapping to the NETWORK_ codes; the Wi-Fi test, the report name
 * and the P2P choice are all derived from it. Separate helpers read the Wi-Fi interface's MAC
 * address and the access point's BSSID, and resolve host names. Failures are logged and turned
 * into empty or null results rather than thrown.
 */
package com.videogo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * The phone's network state.
 */
public class ConnectionDetector {
    private static final String TAG = "ConnectionDetector";

    /**
     * Codes returned by getConnectionType; NETWORK_NONE is the only negative one, and
     * getNetworkTypeName turns each into text.
     */
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_OTHER = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_WIFI = 3;
    public static final int NETWORK_4G = 4;

    /**
     * Returns null for a null context, a missing service or any exception, such as a missing
     * permission, so callers treat all three as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "getActiveNetworkInfo failed", e);
            return null;
        }
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return getConnectionType(context) == NETWORK_WIFI;
    }

    /**
     * True on a mobile (cellular) network.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checks the type directly rather than through getConnectionType, so any cellular
        // generation counts.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * NETWORK_NONE, NETWORK_2G, NETWORK_3G, NETWORK_WIFI, NETWORK_4G, or NETWORK_OTHER.
     */
    public static int getConnectionType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet is reported as NETWORK_WIFI, so isWifiConnected and detectP2PType treat a wired
        // connection like Wi-Fi.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileGeneration(info.getSubtype());
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * Only the listed subtypes are 2G and only LTE is 4G; every other subtype, including unknown
     * ones, counts as 3G.
     */
    private static int mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_3G;
        }
    }

    /**
     * The network's name for reports: "WIFI", "2G", "3G", "4G", "OTHER" or "NONE".
     */
    public static String getNetworkTypeName(Context context) {
        switch (getConnectionType(context)) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_NONE:
                return "NONE";
            default:
                return "OTHER";
        }
    }

    /**
     * Logs the current network (used before the statistics upload).
     */
    public static void checkNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        LogUtil.debugLog(TAG, "network: " + (info == null ? "none" : info.toString()));
    }

    /**
     * The MAC address of the Wi-Fi interface, or "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            // Only the interface named wlan0 is considered; without one the loop ends and "" is
            // returned.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte prints as two upper-case hex digits, negative bytes included, so
                    // {0x0A, 0xFF} becomes "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "getMacAddress failed", e);
        }
        return "";
    }

    /**
     * The BSSID (the access point's MAC) of the Wi-Fi in use, or "" when not on Wi-Fi.
     */
    public static String getWifiMacAddress(Context context) {
        try {
            // A null context throws here and is caught, giving "" just as a missing service or
            // connection does.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String bssid = info == null ? null : info.getBSSID();
            return bssid == null ? "" : bssid;
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "getWifiMacAddress failed", e);
            return "";
        }
    }

    /**
     * The first address of the host name, or null when it does not resolve.
     */
    public static String resolveAddress(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        try {
            // A name lookup can block the calling thread until DNS answers or fails.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "resolveAddress failed: " + host, e);
            return null;
        }
    }

    /**
     * How a device is best reached: 1 on Wi-Fi (try the local network first), 2 otherwise (through
     * the relay), 0 with no network.
     */
    public static int detectP2PType(Context context, String deviceSerial) {
        // A cellular or other connection gives 2, so NETWORK_4G maps to 2 and NETWORK_WIFI to 1.
        int type = getConnectionType(context);
        if (type == NETWORK_NONE) {
            return 0;
        }
        return type == NETWORK_WIFI ? 1 : 2;
    }
}
