/*
 * Declares static slots for a network callback, a registration flag and a broadcast receiver; the
 * class declares no methods.
 */
package com.videogo.add.device.wificonnecter;

import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;

public class CustomNetUtils {
    private static ConnectivityManager.NetworkCallback networkCallback = null;
    private static boolean registered = false;
    private static BroadcastReceiver broadcastReceiver = null;
}
