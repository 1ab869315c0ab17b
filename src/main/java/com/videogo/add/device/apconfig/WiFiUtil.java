/*
 * Turns the latest Wi-Fi scan results into a list with one entry per non-empty SSID, strongest
 * signal first, and classifies frequencies as 5 GHz or not.
 */
package com.videogo.add.device.apconfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WiFiUtil {

    private final static String TAG = WiFiUtil.class.getName();

    /**
     * 获取wifi列表，按ssid去重（优先保留非5G），并按信号强度从强到弱排序
     */
    public static List<ScanResult> scanWifiList(Context context) {
     List<ScanResult> connetedList = new ArrayList<>();
     List<ScanResult> allList = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getScanResults();
     // A null scan result gives an empty list.
     if (allList != null) {
         int count = allList.size();
         // Removes entries with an empty SSID in place. After each removal both i and count step
         // back, so the element that shifted into slot i is also checked.
         for (int i = 0; i < count; i++) {
             if (TextUtils.isEmpty(allList.get(i).SSID)) {
                 allList.remove(i);
                 count--;
                 i--;
             }
         }

         for(ScanResult wifiScanResult : allList) {
             boolean found = false;
             // For a repeated SSID, a non-5 GHz entry replaces the stored one. The kept entry is
             // therefore the last non-5 GHz result for that SSID, or the first result if all of
             // them are 5 GHz.
             for (int i = 0; i < connetedList.size(); i++) {
                 if ((connetedList.get(i)).SSID.equals(wifiScanResult.SSID)) {
                     found = true;
                     if (!is5GhzFrequency(wifiScanResult.frequency)) {
                         connetedList.set(i, wifiScanResult);
                     }
                     break;
                 }
             }
             if (!found) {
                 connetedList.add(wifiScanResult);
             }
         }
         Collections.sort(connetedList, new Comparator<ScanResult>() {
             @Override
             public int compare(ScanResult lhs, ScanResult rhs) {
                 // Levels are in dBm, so a level of -40 sorts before -70.
                 return lhs.level > rhs.level ? -1 : (lhs.level < rhs.level ? 1 : 0);
             }
         });
     }
     return connetedList;
    }

    /**
     * The Wi-Fi service, taken from the application context so no activity is held.
     */
    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean is5GhzFrequency(int freq) {
        // Inclusive range in MHz: 5180 gives true and 2437 gives false.
        return freq >= 4900 && freq <= 5900;
    }
}
