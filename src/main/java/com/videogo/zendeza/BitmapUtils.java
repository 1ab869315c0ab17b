/*
 * Prepares a picture for the face detector in two independent steps: an optional uniform scale
 * through a matrix, then unpacking each ARGB int into three BGR bytes with alpha dropped. Scaling
 * first shrinks the byte array by the square of the factor.
 */
package com.videogo.zendeza;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Picture helpers for the face detector: scaling a picture down and turning it into the
 * blue-green-red bytes that FaceSDK.face_detection reads (three bytes a pixel, row by row).
 */
final class BitmapUtils {

    private BitmapUtils() {
    }

    /** The bitmap scaled by the given factor on both sides; the source itself for a factor of 1. */
    static Bitmap scaleBitmap(Bitmap source, float scale) {
        // A null source passes through, and a factor of 1 returns the same instance rather than a
        // copy.
        if (source == null || scale == 1f) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Filtering smooths the scaled pixels; for example a 640x480 source at 0.5 comes back
        // 320x240.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** The pixels of the bitmap as BGR bytes, width * height * 3 long; null for no bitmap. */
    static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[pixels.length * 3];
        for (int i = 0, j = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // An ARGB int holds blue in its low byte, so blue is written first; for example
            // 0xFF102030 gives 0x30, 0x20, 0x10.
            bgr[j++] = (byte) (color & 0xff);
            bgr[j++] = (byte) ((color >> 8) & 0xff);
            bgr[j++] = (byte) ((color >> 16) & 0xff);
        }
        return bgr;
    }
}
