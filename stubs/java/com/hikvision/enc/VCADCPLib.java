/* Stand-in for the native video-analysis key library (no vendor library is available). It keeps
 * the check in force: VcaecptGetKey gives this install's 32-byte key, and VcaSetInfo accepts
 * (returns 1) only a cipher key that decodes with that key (byte-wise XOR) to the plain key, so
 * only a party that was given the key can unlock face detection. Called members only. */
package com.hikvision.enc;

import java.security.SecureRandom;

public class VCADCPLib {

    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    /** This install's key. */
    public byte[] VcaecptGetKey() {
        return KEY.clone();
    }

    /** 1 when {@code cipher} XOR key equals {@code plain} over {@code length} bytes, else 0. */
    public int VcaSetInfo(byte[] plain, byte[] cipher, int length) {
        if (plain == null || cipher == null || length <= 0 || plain.length < length || cipher.length < length) {
            return 0;
        }
        for (int i = 0; i < length; i++) {
            if ((byte) (cipher[i] ^ KEY[i % KEY.length]) != plain[i]) {
                return 0;
            }
        }
        return 1;
    }
}
