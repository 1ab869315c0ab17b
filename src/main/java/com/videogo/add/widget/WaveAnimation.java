/*
 * Animates a sound-wave image by drawing one bitmap, shifted further to the left on each frame,
 * inside a clipped inner rectangle. onMeasure stores the view size that onDraw uses. Each onDraw
 * moves the offset forward, wraps it, and calls invalidate, so the view keeps redrawing for as
 * long as the system keeps drawing it.
 */
package com.videogo.add.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.videogo.add.R;
import com.videogo.util.LogUtil;

public class WaveAnimation extends View {

    private static final String TAG = WaveAnimation.class.getName();
    private Bitmap waveBitmap;
    private int scrollOffset;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * The inset is 6 dp in pixels, which is 12 px at density 2. It is applied on every side of the
     * clip rectangle.
     */
    private final int padding;
    /**
     * Cached in onMeasure and read in onDraw, because onDraw needs the size from the last measure
     * pass.
     */
    private int measuredWidth;
    private int measuredHeight;

    public WaveAnimation(Context context) {
        this(context, null);
    }

    public WaveAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        waveBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_sound_wave_2x);
        bitmapHeight = waveBitmap.getHeight();
        bitmapWidth = waveBitmap.getWidth();
        scrollOffset = 0;
        float density = getResources().getDisplayMetrics().density;
        padding = (int)(6 * density);
        LogUtil.debugLog(TAG, "bitmap:" + bitmapHeight + "," + bitmapWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipRect(padding, padding, measuredWidth - padding, measuredHeight - padding);
        // The bitmap is drawn at -scrollOffset, so the part starting at that x shows through the
        // clip. It is centred vertically in the measured height.
        canvas.drawBitmap(waveBitmap, -scrollOffset, (measuredHeight - waveBitmap.getHeight()) / 2, null);
        canvas.restore();
        int contentWidth = measuredWidth - padding * 2;
        scrollOffset += 15;
        // The offset grows by 15 px per frame. With a 1000 px bitmap and 300 px of content width
        // it wraps once it passes 700, restarting at 500 - 300 = 200.
        if (scrollOffset > bitmapWidth - contentWidth) {
            scrollOffset = bitmapWidth/2 - contentWidth;
        }
        // Calling invalidate from onDraw schedules the next frame, which is what keeps the wave
        // moving.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, widthModel),
                        MeasureSpec.makeMeasureSpec(heightSize, heightModel));
        // These are stored only after super.onMeasure has set the measured dimensions.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        LogUtil.debugLog(TAG, getMeasuredWidth() + "," + getMeasuredHeight());
    }
}
