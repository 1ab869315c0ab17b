/*
 * Encrypts and decrypts UTF-8 text with DES, carrying the cipher text as Base64. Both directions
 * share the setup in cipher(), so a text key yields the same DES key each way. Failures are logged
 * and returned as null.
 */
package com.videogo.util;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of UTF-8 text with a text key; the cipher text is Base64.
 */
public class DESHelper {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // The key's UTF-8 bytes are cut or zero-padded to the 8 bytes DES needs. Key "abc" becomes
        // a, b, c and five zero bytes, and keys equal in their first 8 bytes act the same.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF8), 8);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }

    /**
     * The Base64 cipher text of the text, or null when it cannot be made.
     */
    public static String encrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8)));
        } catch (GeneralSecurityException e) {
            LogUtil.errorLog("DESHelper", "encrypt failed", e);
            return null;
        }
    }

    /**
     * The text of the Base64 cipher text, or null when it does not decrypt with the key.
     */
    public static String decrypt(String cipherText, String key) {
        if (cipherText == null || key == null) {
            return null;
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText)), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogUtil.errorLog("DESHelper", "decrypt failed", e);
            return null;
        }
    }
}
