/*
 * Computes MD5 digests of strings, of files read in 8 KB chunks, and of a device secret hashed
 * twice, always returning lowercase hex through the shared toHex. Each call takes a new
 * MessageDigest from digest(), so calls share no state between threads and need no order.
 */
package com.videogo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex.
 */
public class MD5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The MD5 of the string's UTF-8 bytes as 32 lowercase hex digits; null gives null.
     */
    public static String getMD5String(String text) {
        if (text == null) {
            return null;
        }
        // The bytes are taken as UTF-8 explicitly, so the digest does not depend on the platform's
        // default charset.
        return toHex(digest().digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * The key that a device's stream is opened with when the server gave none: the MD5 of the MD5
     * of the device's secret key.
     */
    public static String encryptPermanentKey(String secretKey) {
        if (secretKey == null) {
            return null;
        }
        // The inner result, 32 hex characters, is itself hashed as UTF-8 text.
        return getMD5String(getMD5String(secretKey));
    }

    /**
     * The MD5 of the file's content as lowercase hex, or null when it cannot be read.
     */
    public static String getFileMD5(File file) throws IOException {
        // Null only when there is no regular file at the path; a read that fails part way throws
        // IOException instead.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = digest();
            byte[] buffer = new byte[8192];
            int n;
            // Only the n bytes read this time are fed in, so a short last chunk adds no leftover
            // bytes from the chunk before it.
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } finally {
            // Runs on both return and exception, so the stream is never left open.
            IOUtil.closeQuietly(in);
        }
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask is needed because >> keeps the sign. Byte 0xAB is -85, -85 >> 4 is -6, and
            // -6 & 0xf is 10, giving 'a'. Then 0xAB & 0xf is 11, giving 'b', so the pair reads
            // "ab".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    private static MessageDigest digest() {
        try {
            // A new instance each time: a MessageDigest keeps state between update and digest, so
            // one shared instance could mix inputs from different threads.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this is not expected; it is
            // rethrown unchecked so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
