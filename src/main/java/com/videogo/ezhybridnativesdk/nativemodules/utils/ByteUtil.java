package com.videogo.ezhybridnativesdk.nativemodules.utils;

/**
 * Byte helpers of the bundle update.
 */
public class ByteUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hex, two digits a byte. */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
