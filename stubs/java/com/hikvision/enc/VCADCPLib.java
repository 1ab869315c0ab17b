/* Stand-in for the native video-analysis key library (no vendor library is available). The key check
 * it stands for is a licence check and stays in force: VcaSetInfo refuses every key, so face detection
 * stays locked. VcaecptGetKey gives this install's random 32-byte key. Called members only. */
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

    /** 0: no key is accepted here. */
    public int VcaSetInfo(byte[] plain, byte[] cipher, int length) {
        return 0;
    }
}
