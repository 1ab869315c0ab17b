/*
 * Horizontal slider for picking a speed between min and max: a thumb circle at offset offX rides
 * over a thin track, with optional status text above it. Dragging moves offX, and updateSpeed maps
 * the offset to a speed. Move events notify the move listener and the release notifies the change
 * listener. setSpeed works the other way, through updateOffX. The order attribute sets the
 * direction: 0 puts max at the left edge and min at the right, and any other value reverses this.
 */
package com.oblatix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.util.Utils;

/**
 * @Description: 远程调速控件
 */
public class SpeedControlView extends View {
    private float offX = 0;
    private float cycleRadius;
    private float startX;
    private float lineHeight;
    private int cycleColor;
    private int lineBackground;
    private RectF lineRectF;
    private Paint mPaint;
    private Paint mTextPaint;
    /**
     * These defaults hold only until the constructor reads the styled attributes. Speed starts
     * halfway, which is 650 for 300..1000.
     */
    private int max = 1000;
    private int min = 300;
    private int width;
    private int height;
    private OnSpeedChangListener onSpeedChangListener;
    private OnSpeedMoveListener onSpeedMoveListener;
    private int speed = (max - min) / 2 + min;
    private String statusText;
    private float statusTextSize;
    private int statusTextColor;
    private int order = 0;

    public interface OnSpeedChangListener {
        void onSpeedChangListener(int speed);
    }

    public interface OnSpeedMoveListener {
        void onSpeedMoveListener(int speed);
    }

    public SpeedControlView(Context context) {
        this(context, null);
    }

    public SpeedControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the speed styleable. After positions 7 and 8 set max
        // and min, speed is recentred between them.
        SkinTypedArray ta = SkinTypedArray.obtainStyledAttributes(context, attrs, R.styleable.speed, defStyleAttr, 0);
        cycleColor = ta.getColor(0, 0);
        lineBackground = ta.getColor(1, 0);
        cycleRadius = ta.getDimension(2, 10);
        lineHeight = ta.getDimension(3, 4);
        statusText = ta.getString(4);
        statusTextColor = ta.getColor(5, 0);
        statusTextSize = ta.getDimension(6, 0f);
        max = ta.getInt(7, 1000);
        min = ta.getInt(8, 300);
        speed = (max - min) / 2 + min;
        order = ta.getInt(9, 0);
        ta.recycle();
        mPaint = new Paint();
        mTextPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        width = w;
        height = h;
        // The track spans the full width, lineHeight tall, centred vertically. offX can only be
        // derived once width is known, so the thumb is placed here from the current speed.
        lineRectF = new RectF(0, height / 2 - lineHeight / 2, width, height / 2 + lineHeight / 2);
        updateOffX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(lineBackground);
        canvas.drawRect(lineRectF, mPaint);
        mPaint.setColor(cycleColor);
        // Clamping keeps the whole circle inside the view. setFastSpeed depends on this, since it
        // sets offX to the full width.
        if (offX < 0) {
            offX = 0;
        } else if (offX + cycleRadius * 2 > width) {
            offX = width - (cycleRadius * 2);
        }
        canvas.drawCircle(offX + cycleRadius, height / 2, cycleRadius, mPaint);
        if (!TextUtils.isEmpty(statusText)) {
            mTextPaint.setColor(statusTextColor);
            mTextPaint.setTextSize(statusTextSize);
            // Text starts half its size left of the thumb centre and sits 17sp above the top of
            // the circle.
            canvas.drawText(statusText, offX + cycleRadius - statusTextSize / 2, height / 2 - cycleRadius - Utils.sp2px(getContext(), 17f), mTextPaint);

        }
    }

    /**
     * Maps offX to speed over the travel width, which is the view width minus the diameter. With
     * width 200 and radius 10 (travel 180), offX 45 gives 700*135/180+300 = 825 for order 0 and
     * 700*45/180+300 = 475 otherwise. An offset past either edge is clamped and pinned to that
     * edge's speed.
     */
    private void updateSpeed() {
        if (offX < 0) {
            offX = 0;
            speed =  order == 0 ? max : min;
        } else if (offX + (cycleRadius * 2) > width) {
            offX = width - (cycleRadius * 2);
            speed =  order == 0 ? min : max;
        } else {
            if (order == 0) {
                speed = (int) ((max - min) * (width - (cycleRadius * 2) - offX) / (width - (cycleRadius * 2))) + min;
            } else {
                speed = (int) ((max - min) * offX / (width - (cycleRadius * 2))) + min;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are applied as deltas from the previous event, and startX advances each
                // time. So the thumb follows the finger from where it was rather than jumping
                // under it.
                offX += (event.getX() - startX);
                startX = event.getX();
                updateSpeed();
                if (onSpeedMoveListener != null) {
                    onSpeedMoveListener.onSpeedMoveListener(speed);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                offX += (event.getX() - startX);
                startX = event.getX();
                updateSpeed();
                if (onSpeedChangListener != null) {
                    onSpeedChangListener.onSpeedChangListener(speed);
                }
                invalidate();
                break;
        }
        return true;
    }

    public void setMax(int max) {
        // Only stores max. speed and offX stay as they are until the next setSpeed or size change.
        this.max = max;
        invalidate();
    }

    public void setFastSpeed() {
        offX = width;
        speed = order == 0 ? min : max;
        if (onSpeedChangListener != null) {
            onSpeedChangListener.onSpeedChangListener(speed);
        }
        invalidate();
    }

    public void setSlowSpeed() {
        offX = 0;
        speed = order == 0 ? max : min;
        if (onSpeedChangListener != null) {
            onSpeedChangListener.onSpeedChangListener(speed);
        }
        invalidate();
    }

    /**
     * Inverse of updateSpeed: with width 200 and radius 10, speed 650 in 300..1000 gives 90 for
     * either order, the middle of the 180px travel.
     */
    private void updateOffX() {
        if (order == 0) {
            offX = width - (cycleRadius * 2) - ((speed - min) * (width - (cycleRadius * 2)) / (max - min));
        } else {
            offX = (speed - min) * (width - (cycleRadius * 2)) / (max - min);
        }
    }

    public void setSpeed(int speed) {
        // There is no range check here. A speed outside min..max puts offX past an edge, and
        // onDraw clamps it when drawing.
        this.speed = speed;
        updateOffX();
        invalidate();
    }

    public int getSpeed() {
        return speed;
    }

    public void setOnSpeedChangListener(OnSpeedChangListener onSpeedChangListener) {
        this.onSpeedChangListener = onSpeedChangListener;
    }

    public void setOnSpeedMoveListener(OnSpeedMoveListener onSpeedMoveListener) {
        this.onSpeedMoveListener = onSpeedMoveListener;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
        invalidate();
    }
}
