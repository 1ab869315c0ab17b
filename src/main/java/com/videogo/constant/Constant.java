/*
 * Builds the hostname allow-list for the https check from LocalInfo's current server host with any
 * port stripped. The list is empty when LocalInfo is missing or no host is set.
 */
package com.videogo.constant;

import android.text.TextUtils;

import com.videogo.util.LocalInfo;

/**
 * Constants shared by the network layer.
 */
public class Constant {

    /**
     * The hosts that the https hostname check accepts: the host of the server address that is set.
     * LocalInfo refreshes it whenever the server address changes.
     */
    public static volatile String[] a = currentHosts();

    /**
     * The allow-list for the server address that is set now (empty when none is set).
     */
    public static String[] currentHosts() {
        LocalInfo info = LocalInfo.getInstance();
        if (info == null) {
            return new String[0];
        }
        String host = info.getServerHost(false);
        // Strips a trailing port: "name:443" becomes "name". A bracketed IPv6 host followed by a
        // port loses the port, while a bare bracketed host keeps its colons because its ']' comes
        // after the last colon.
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(']') < colon) {
            host = host.substring(0, colon);
        }
        return TextUtils.isEmpty(host) ? new String[0] : new String[]{host};
    }
}
