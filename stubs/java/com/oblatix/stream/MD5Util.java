/* Stand-in for the stream client SDK's MD5 helper (no vendor library is available). */
package com.oblatix.stream;

import java.security.MessageDigest;

public final class MD5Util {

    private MD5Util() {
    }

    /** Lower-case hex MD5 of the UTF-8 text; "" for null. */
    public static String getMD5String(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
