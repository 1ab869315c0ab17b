/*
 * Checks that external storage is mounted and measures its free space with StatFs.
 */
package com.videogo.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * The state and free space of the external storage.
 */
public class SDCardUtil {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the external storage, 0 when it is not mounted.
     */
    public static long getAvailableSize() {
        if (!isSDCardAvailable()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both values are long, so the product does not overflow int: 1,000,000 free blocks of
        // 4096 bytes give 4,096,000,000.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }
}
