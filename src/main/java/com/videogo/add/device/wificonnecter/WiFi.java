package com.videogo.add.device.wificonnecter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * Wi-Fi network helpers for joining a network found by a scan: the security kind of a network
 * and the saved configuration that joins it.
 */
public class WiFi {

    public static final String OPEN = "Open";
    public static final String WEP = "WEP";
    public static final String WPA = "WPA";
    public static final String WPA2 = "WPA2";
    public static final String WPA_EAP = "WPA-EAP";
    public static final String IEEE8021X = "IEEE8021X";

    /**
     * Whether two SSIDs name the same network, quotes aside. With wildcardMatch a trailing '*' in
     * ssid1 matches any rest of ssid2 (e.g. "CAM_*" matches "CAM_12AB").
     */
    public static boolean compareSsid(String ssid1, String ssid2, boolean wildcardMatch) {
        if (ssid1 == null || ssid2 == null) {
            return false;
        }
        String a = StringUtils.unquote(ssid1);
        String b = StringUtils.unquote(ssid2);
        if (wildcardMatch && a.endsWith("*")) {
            return b.startsWith(a.substring(0, a.length() - 1));
        }
        return a.equals(b);
    }

    /**
     * Security kind of a scanned network, read from its capabilities string.
     */
    public static String getScanResultSecurity(ScanResult scanResult) {
        final String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
        if (cap.contains(WEP)) {
            return WEP;
        }
        if (cap.contains("EAP")) {
            return WPA_EAP;
        }
        if (cap.contains("RSN") || cap.contains(WPA2)) {
            return WPA2;
        }
        if (cap.contains(WPA)) {
            return WPA;
        }
        if (cap.contains(IEEE8021X)) {
            return IEEE8021X;
        }
        return OPEN;
    }

    /**
     * Security kind of the network named ssid among the last scan results, or null when the
     * network is not in them (or Wi-Fi can't be read).
     */
    public static String getSecurity(Context context, String ssid) {
        if (context == null || TextUtils.isEmpty(ssid)) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null) {
            return null;
        }
        String bare = StringUtils.unquote(ssid);
        for (ScanResult result : results) {
            if (bare.equals(result.SSID)) {
                return getScanResultSecurity(result);
            }
        }
        return null;
    }

    /**
     * Adds a new configuration for the scanned network with the given password and joins it.
     * The old configuration of the same SSID, if any, is removed first.
     */
    public static boolean connectToNewNetwork(WifiManager wifiManager, String ssid, String password, ScanResult scanResult) {
        String security = getScanResultSecurity(scanResult);
        String name = TextUtils.isEmpty(ssid) ? scanResult.SSID : StringUtils.unquote(ssid);

        WifiConfiguration old = getWifiConfiguration(wifiManager, name);
        if (old != null) {
            wifiManager.removeNetwork(old.networkId);
        }

        WifiConfiguration config = new WifiConfiguration();
        config.SSID = StringUtils.quote(name);
        config.BSSID = scanResult.BSSID;
        setupSecurity(config, security, password);

        int id = wifiManager.addNetwork(config);
        if (id == -1) {
            return false;
        }
        wifiManager.saveConfiguration();
        return wifiManager.enableNetwork(id, true) && wifiManager.reconnect();
    }

    /**
     * Joins the scanned network through its saved configuration; a network without one is set up
     * anew with the given password.
     */
    public static boolean connectToScanResult(WifiManager wifiManager, ScanResult scanResult, String password) {
        WifiConfiguration config = getWifiConfiguration(wifiManager, scanResult.SSID);
        if (config == null) {
            return connectToNewNetwork(wifiManager, scanResult.SSID, password, scanResult);
        }
        if (!TextUtils.isEmpty(password)) {
            setupSecurity(config, getScanResultSecurity(scanResult), password);
            if (wifiManager.updateNetwork(config) == -1) {
                return false;
            }
        }
        return wifiManager.enableNetwork(config.networkId, true) && wifiManager.reconnect();
    }

    private static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, String ssid) {
        List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
        if (configs == null || ssid == null) {
            return null;
        }
        String quoted = StringUtils.quote(StringUtils.unquote(ssid));
        for (WifiConfiguration config : configs) {
            if (quoted.equals(config.SSID)) {
                return config;
            }
        }
        return null;
    }

    private static void setupSecurity(WifiConfiguration config, String security, String password) {
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();

        if (WEP.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            if (!TextUtils.isEmpty(password)) {
                int length = password.length();
                // 10, 26 or 58 hex digits are a raw key; anything else is a text key.
                if ((length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]*")) {
                    config.wepKeys[0] = password;
                } else {
                    config.wepKeys[0] = StringUtils.quote(password);
                }
            }
            config.wepTxKeyIndex = 0;
        } else if (WPA.equals(security) || WPA2.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            if (!TextUtils.isEmpty(password)) {
                // 64 hex digits are a raw key; anything else is a passphrase.
                if (password.length() == 64 && password.matches("[0-9A-Fa-f]*")) {
                    config.preSharedKey = password;
                } else {
                    config.preSharedKey = StringUtils.quote(password);
                }
            }
        } else if (WPA_EAP.equals(security) || IEEE8021X.equals(security)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
    }
}
