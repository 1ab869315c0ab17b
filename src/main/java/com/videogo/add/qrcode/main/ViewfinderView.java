/*
 * Paints the overlay on each frame from the framing rect that the camera manager reports, shifted
 * from screen coordinates into this view's own. Nothing is drawn until cameraManager is set and
 * reports a rect. In live mode the view repaints itself every 20 ms through a partial invalidate
 * and moves the scan line one step each time. Setting resultBitmap switches to a still mode that
 * ends this loop, and drawViewfinder returns to live mode.
 */
package com.videogo.add.qrcode.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.videogo.add.qrcode.camera.CameraManager;

/**
 * Drawn over the camera preview: darkens all but the framing rect, marks its corners, runs a
 * scan line through it and shows the points the decoder found. After a read it shows the
 * result bitmap in the rect.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 20L;
    /**
     * The colours are ARGB: the result mask (alpha 0xb0) is darker than the live mask (alpha
     * 0x60).
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_COLOR = 0xb0000000;
    private static final int FRAME_COLOR = 0xff2f9bff;

    public CameraManager cameraManager;
    public Bitmap resultBitmap;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Distance in pixels from the rect top to the scan line; it is kept between frames so each
     * draw moves the line on.
     */
    private int scanLineOffset;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        // The rect is in screen pixels; this view may start lower on the screen.
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect rect = new Rect(frame);
        // Example: a frame top of 300 on screen, with this view starting at 75, is drawn at 225.
        rect.offset(-location[0], -location[1]);

        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
        // Four bands cover everything but the rect: above it, left of it, right of it and below
        // it.
        canvas.drawRect(0, 0, width, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom + 1, paint);
        canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, paint);
        canvas.drawRect(0, rect.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(0xa0);
            canvas.drawBitmap(resultBitmap, null, rect, paint);
            // Returning here posts no further invalidate, so the scan animation stays stopped
            // until drawViewfinder is called.
            return;
        }

        // Corner marks.
        int cornerLength = (int) (20 * density);
        // At density 2 the marks are 40 px long and 6 px thick, drawn as two bars per corner
        // inside the rect.
        int cornerWidth = (int) (3 * density);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(rect.left, rect.top, rect.left + cornerLength, rect.top + cornerWidth, paint);
        canvas.drawRect(rect.left, rect.top, rect.left + cornerWidth, rect.top + cornerLength, paint);
        canvas.drawRect(rect.right - cornerLength, rect.top, rect.right, rect.top + cornerWidth, paint);
        canvas.drawRect(rect.right - cornerWidth, rect.top, rect.right, rect.top + cornerLength, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerWidth, rect.left + cornerLength, rect.bottom, paint);
        canvas.drawRect(rect.left, rect.bottom - cornerLength, rect.left + cornerWidth, rect.bottom, paint);
        canvas.drawRect(rect.right - cornerLength, rect.bottom - cornerWidth, rect.right, rect.bottom, paint);
        canvas.drawRect(rect.right - cornerWidth, rect.bottom - cornerLength, rect.right, rect.bottom, paint);

        // The scan line moves down the rect and starts over at the top.
        int lineHeight = Math.max(1, (int) (2 * density));
        scanLineOffset += (int) (4 * density);
        // Example: at density 2 with a rect 500 px high, the line is 4 px tall and moves 8 px per
        // frame. The offset wraps to 0 once it reaches 496, which takes about 62 frames, roughly
        // 1.2 s at 20 ms per frame.
        if (scanLineOffset >= rect.height() - lineHeight) {
            scanLineOffset = 0;
        }
        int lineTop = rect.top + scanLineOffset;
        // The line is inset by the corner thickness at both sides, so it stays between the
        // vertical corner bars.
        canvas.drawRect(rect.left + cornerWidth, lineTop, rect.right - cornerWidth, lineTop + lineHeight, paint);

        // Only the rect area is invalidated, so the next frame repaints just that region.
        postInvalidateDelayed(ANIMATION_DELAY_MS, rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Clears the last result and draws the live view again.
     */
    public void drawViewfinder() {
        Bitmap old = resultBitmap;
        resultBitmap = null;
        if (old != null) {
            // The field is cleared before recycling, so a later onDraw never draws the recycled
            // bitmap.
            old.recycle();
        }
        invalidate();
    }
}
