/*
 * Crops a bitmap to a face rectangle as a Glide bitmap transformation, and can widen or heighten
 * that crop to reach a target width-to-height ratio. transform scales the rectangle's fractions to
 * pixels, adjusts the crop around the face while moving it to stay inside the image, and copies
 * that region into a new ARGB_8888 bitmap of the same pixel size. updateDiskCacheKey writes the
 * url, rectangle and ratio into Glide's key, so results that differ in any of them get different
 * keys.
 */
package com.oblatix.devicemgt.cateye;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.videogo.alarm.FaceRect;
import com.videogo.util.LogUtil;

import java.security.MessageDigest;

public class DynamicImagTransform extends BitmapTransformation {

    /**
     * Face area as fractions of the bitmap: x and width are multiplied by the bitmap width, y and
     * height by its height. When null, transform returns its input unchanged.
     */
    private FaceRect faceRect;
    /**
     * Read only when building the disk cache key.
     */
    private String url;
    private Thread mUIThread;
    /**
     * Target width divided by height for the crop; 0, which the three-argument constructor leaves
     * in place, keeps the crop exactly on the face rectangle.
     */
    private float ratio;

    public DynamicImagTransform(Context context, FaceRect rect, String url) {

        this.faceRect = rect;
        this.url = url;
        mUIThread = Thread.currentThread();
    }

    public DynamicImagTransform(Context context, FaceRect rect, String url, float ratio) {

        this.faceRect = rect;
        this.url = url;
        mUIThread = Thread.currentThread();
        this.ratio = ratio;
    }

    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        LogUtil.debugLog("dw", "transform");

        // Start time for the elapsed-milliseconds debug log written after the copy.
        long startTime = System.currentTimeMillis();
        if (toTransform != null && faceRect != null) {

            Rect originRect = new Rect();

            int bmWidth = toTransform.getWidth();
            int bmHeight = toTransform.getHeight();

            // Example: a 1000x800 bitmap with x 0.4, y 0.25, width 0.2 and height 0.25 gives a
            // 200x200 crop with left 400, top 200, right 600 and bottom 400.
            double cropWidth = faceRect.getWidth() * bmWidth;
            double cropHeight = faceRect.getHeight() * bmHeight;

            double cropLeft = faceRect.getX() * bmWidth;
            double cropTop = faceRect.getY() * bmHeight;

            double cropRight = cropLeft + cropWidth;
            double cropBottom = cropTop + cropHeight;
            // The int casts truncate toward zero; this rectangle is the result when ratio is 0.
            originRect.set((int)cropLeft, (int)cropTop, (int)cropRight, (int)cropBottom);

            if (ratio != 0) {

                // A crop narrower than the ratio is widened; otherwise, equal ratio included, it
                // is made taller, and an equal ratio adds no height.
                if (cropWidth / cropHeight < ratio) {

                    // Continuing the example with ratio 1.5: new width 300, so 50 extra pixels go
                    // on each side.
                    double cropNewWidth = cropHeight * ratio;
                    if (cropNewWidth < bmWidth) {

                        // If the left edge would reach 0 or below, the crop is pinned to the left
                        // side; if the right edge plus half the extra still fits, it grows evenly
                        // (example: 350 to 650); otherwise it is pinned to the right side.
                        if (cropLeft - (cropNewWidth - cropWidth) / 2 <= 0) {
                            // Pinned left: right becomes right + half extra + (half extra - left);
                            // left 20, width 100, height 100, ratio 2 give half extra 50 and right
                            // 120 + 50 + 30 = 200, a width of 200.
                            originRect.set(0, (int)cropTop, (int)((cropNewWidth - cropWidth) / 2 + cropRight + (int)((cropNewWidth - cropWidth) / 2 - cropLeft)), (int)cropBottom);
                        } else if ((cropNewWidth + cropWidth) / 2 + cropLeft - bmWidth <= 0) {
                            originRect.set((int)cropLeft - (int)(cropNewWidth - cropWidth) / 2 , (int)cropTop, (int)(cropNewWidth - cropWidth) / 2 + (int)cropRight, (int)cropBottom);
                        } else {
                            // The overflow past the right side is taken off both edges, which puts
                            // the right edge at bmWidth: left 880, width 100, height 100 and ratio
                            // 2 give overflow 30, left 800 and right 1000.
                            originRect.set((int) cropLeft - (int) (cropNewWidth - cropWidth) / 2 - (int)((cropNewWidth + cropWidth) / 2 + cropLeft - bmWidth), (int)cropTop, (int)(cropNewWidth - cropWidth) / 2 + (int)cropRight - (int)((cropNewWidth + cropWidth) / 2 + cropLeft - bmWidth), (int)cropBottom);
                        }
                    } else {
                        // When the target width is at least the bitmap width, the crop spans the
                        // full width and keeps the face's height, so the ratio is not reached.
                        originRect.set(0, (int)cropTop, bmWidth, (int)cropBottom);
                    }



                }else {
                    // Taller crop with height width / ratio, placed by the same three cases on the
                    // vertical axis: pinned at top 0, grown evenly, or moved up by the overflow
                    // past bmHeight.
                    double cropNewHeight = cropWidth / ratio;
                    if (cropNewHeight < bmHeight) {

                        if (cropTop - (cropNewHeight - cropHeight) / 2 <= 0) {
                            originRect.set((int) cropLeft, 0, (int) cropRight, (int)((cropNewHeight - cropHeight) / 2 + (int) cropBottom + (int)((cropNewHeight - cropHeight) / 2 - cropTop)));
                        } else if ((cropNewHeight - cropHeight) / 2 + cropBottom - bmHeight <= 0) {
                            originRect.set((int) cropLeft, (int) ((int) cropTop - (cropNewHeight - cropHeight) / 2), (int) cropRight, (int) ((cropNewHeight - cropHeight) / 2 + (int) cropBottom));
                        } else {
                            originRect.set((int) cropLeft, (int) ((int) cropTop - (cropNewHeight - cropHeight) / 2) - (int)((cropNewHeight - cropHeight) / 2 + cropBottom - bmHeight), (int) cropRight, (int) ((cropNewHeight - cropHeight) / 2 + (int) cropBottom - (int)((cropNewHeight - cropHeight) / 2 + cropBottom - bmHeight)));
                        }

                    } else {
                        // When the target height is at least the bitmap height, the crop spans the
                        // full height and keeps the face's width.
                        originRect.set((int) cropLeft, 0, (int) cropRight, bmHeight);
                    }

                }

            }

            // The destination rectangle has the crop's own size, so the draw below copies pixels
            // without scaling.
            Bitmap output = Bitmap.createBitmap(originRect.width(), originRect.height(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();

            canvas.drawBitmap(toTransform, originRect, new Rect(0, 0, originRect.width(), originRect.height()), paint);
            // The cropped copy becomes the return value; the input bitmap is not drawn on.
            toTransform = output;
            long endTime = System.currentTimeMillis();
            LogUtil.debugLog("dw", "cost time " + (endTime - startTime));

        }

        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Cache key depends on the url, the face rectangle and the ratio.
        String rectKey = faceRect == null ? "null" : faceRect.getX() + "," + faceRect.getY() + "," + faceRect.getWidth() + "," + faceRect.getHeight();
        // A null rectangle writes the text null into the key.
        messageDigest.update(("DynamicImagTransform_" + url + "_" + rectKey + "_" + ratio).getBytes());
    }
}
