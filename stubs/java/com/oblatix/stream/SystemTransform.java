/* Stand-in for the stream client SDK's format converter (no vendor library is available). */
package com.oblatix.stream;

public final class SystemTransform {

    private SystemTransform() {
    }

    public static String getVersion() {
        return "standin-1.0";
    }
}
