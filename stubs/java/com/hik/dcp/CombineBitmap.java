/* Stand-in for the native panorama stitching library (no vendor library is available): it puts
 * the pictures side by side, scaled to the height of the first, into one picture. */
package com.hik.dcp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public final class CombineBitmap {

    private CombineBitmap() {
    }

    /** The pictures joined left to right; null when there is none. {@code mode} is unused. */
    public static Bitmap combineBitmap(Bitmap[] bitmaps, int mode) {
        if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null) {
            return null;
        }
        int height = bitmaps[0].getHeight();
        int width = 0;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                width += bitmap.getWidth() * height / Math.max(1, bitmap.getHeight());
            }
        }
        Bitmap result = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int x = 0;
        for (Bitmap bitmap : bitmaps) {
            if (bitmap == null) {
                continue;
            }
            int w = bitmap.getWidth() * height / Math.max(1, bitmap.getHeight());
            canvas.drawBitmap(bitmap, null, new Rect(x, 0, x + w, height), null);
            x += w;
        }
        return result;
    }
}
