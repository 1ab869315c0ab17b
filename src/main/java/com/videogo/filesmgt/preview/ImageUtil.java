/*
 * Declares only a private log tag and a private static retry count of 5, with no methods.
 */
package com.videogo.filesmgt.preview;

public class ImageUtil {
    private static String TAG = "ImageUtil";
    private static int retryCount = 5;
}
