/*
 * Reports free external storage in bytes, through SDCardUtil, or as text through Utils.formatSize.
 */
package com.videogo.util;

/**
 * Free storage for downloads and pictures.
 */
public class MemoryUtil {

    /**
     * Free bytes where the app keeps its files.
     */
    public static long getAvailableStorageSize() {
        return SDCardUtil.getAvailableSize();
    }

    /**
     * The free storage as text, e.g. "1.20GB".
     */
    public static String getAvailableSize() {
        // 0 bytes when nothing is mounted, shown as "0B"; 1288490188 bytes shows as "1.20GB".
        return Utils.formatSize(getAvailableStorageSize());
    }
}
