/*
 * Small byte-array helpers: cutting a zero-terminated buffer, reading a little-endian short, hex
 * text, and charset encoding with a fallback.
 */
package com.videogo.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Byte array helpers.
 */
public class ByteUtil {

    /**
     * The bytes up to the first zero (a C string buffer's text).
     */
    public static byte[] trimZero(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return Arrays.copyOf(data, end);
    }

    /**
     * Two bytes from the offset as a little-endian short (16-bit PCM).
     */
    public static short getShort(byte[] data, int offset) {
        // The low byte is masked to 0..255 and the high byte keeps its sign, so {0x34, 0x12} gives
        // 0x1234 and {0x00, 0xFF} gives -256; offset + 1 must be inside the array.
        return (short) ((data[offset] & 0xff) | (data[offset + 1] << 8));
    }

    public static String byteArrayToHexString(byte[] data) {
        return MD5Util.toHex(data);
    }

    /**
     * The text's bytes in the charset (the platform's when the charset is unknown).
     */
    public static byte[] getBytes(String text, String charsetName) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }
}
