/*
 * Draws one bitmap over a new ARGB_8888 copy of another. The mark is scaled down to fit within
 * half the picture each way and placed at the bottom right, inset by a margin worked out from the
 * width. Neither input is changed, and only the temporary scaled mark is recycled.
 */
package com.videogo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Puts a watermark picture on a picture (the saved cover snapshots).
 */
public final class WaterMarkUtil {

    /** Distance of the mark from the picture's edges, as a share of the picture's width. */
    static final float MARGIN_RATIO = 0.02f;

    private WaterMarkUtil() {
    }

    /**
     * A copy of src with mark drawn in its lower right corner; a mark wider or taller than half the
     * picture is scaled down to half. Null when either picture is missing.
     */
    public static Bitmap addWaterMark(Bitmap src, Bitmap mark) {
        if (src == null || mark == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap scaledMark = mark;
        // Takes the tighter of the two half-size ratios and never enlarges: a 1920x1080 picture
        // with a 400x600 mark gives 960/400=2.4 and 540/600=0.9, so the scale is 0.9 and the mark
        // becomes 360x540.
        float scale = Math.min(1f, Math.min(width / 2f / mark.getWidth(), height / 2f / mark.getHeight()));
        if (scale < 1f) {
            // Math.max keeps each side at least one pixel, because creating a bitmap with a zero
            // side throws.
            scaledMark = Bitmap.createScaledBitmap(mark, Math.max(1, (int) (mark.getWidth() * scale)),
                    Math.max(1, (int) (mark.getHeight() * scale)), true);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // The margin comes from the width alone but is used on both axes, for example 38 px on a
        // picture 1920 wide.
        int margin = (int) (width * MARGIN_RATIO);
        canvas.drawBitmap(scaledMark, width - scaledMark.getWidth() - margin, height - scaledMark.getHeight() - margin, null);
        // Only the scaled copy made here is recycled, so the caller's mark stays usable.
        if (scaledMark != mark) {
            scaledMark.recycle();
        }
        return result;
    }
}
