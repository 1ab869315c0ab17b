/*
 * Wraps android.util.Base64 so that null input gives null output; decode throws
 * IllegalArgumentException on text that is not Base64.
 */
package com.videogo.util;

/**
 * Base64 (standard alphabet, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return data == null ? null : android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Decodes the text; whitespace is ignored.
     */
    public static byte[] decode(String text) {
        return text == null ? null : android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
