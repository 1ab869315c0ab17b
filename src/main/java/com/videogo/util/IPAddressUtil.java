/*
 * Tells whether a text is an IPv6 literal: a character filter runs first, and only then does
 * InetAddress parse the text.
 */
package com.videogo.util;

import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * Tests of IP address texts.
 */
public class IPAddressUtil {

    /**
     * True for an IPv6 address literal (with or without brackets); no name lookup is made.
     */
    public static boolean isIPv6Address(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim();
        if (t.startsWith("[") && t.endsWith("]")) {
            t = t.substring(1, t.length() - 1);
        }
        // Requiring a colon keeps host names out, so getByName only parses a literal and never
        // resolves a name. The % sign allows a zone suffix.
        if (t.isEmpty() || t.indexOf(':') < 0 || !t.matches("[0-9A-Fa-f:.%\\w]+")) {
            return false;
        }
        try {
            return InetAddress.getByName(t) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }
}
