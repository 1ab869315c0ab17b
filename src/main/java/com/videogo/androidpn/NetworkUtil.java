/*
 * A single static check that asks ConnectivityManager for the active network; every missing piece
 * along the way, from a null context to no active network, yields false rather than an exception.
 */
package com.videogo.androidpn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state check used by the push and device-configuration screens.
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * Whether the active network is connected (or connecting); false when there is no active
     * network or the connectivity service is missing.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Connecting counts as available, so a caller may start a request before the link is fully
        // up.
        return info != null && info.isConnectedOrConnecting();
    }
}
