/* Stand-in for the stream client SDK's native interface types (no vendor library is available). */
package com.oblatix.jna;

public final class EZStreamSDKJNA {

    private EZStreamSDKJNA() {
    }

    /** What the SDK learned of a device: its serial and stream key. */
    public static class EZ_DEV_INFO {
        public String szDevSerial;
        public String szKey;
        public int iEncryptType;
    }
}
