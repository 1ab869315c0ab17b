/*
 * Horizontal slider that maps a round thumb's position on a track to an integer speed between min
 * and max. order 0 puts max at the left end and min at the right; any other value reverses this.
 * Dragging moves offX and updateSpeed derives the speed, reported during the drag and again on
 * release, while setSpeed goes back through updateOffX. onDraw paints the track, a highlight
 * scaled to speed / max, the thumb and optional status text.
 */
package com.oblatix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

public class MoveControlView extends View {

    private final static String TAG = "MoveControlView";

    private Paint mPaint;
    private Paint mTextPaint;
    private int cycleColor;
    private int lineBackground;
    private int statusTextColor;
    private float cycleRadius;
    private float lineHeight;
    private float statusTextSize;
    private String statusText;
    private RectF lineRectF;
    private RectF lightLineRectF;
    private int width;
    private int height;

    /**
     * Defaults only; the constructor replaces them from the styled attributes.
     */
    private int max = 1000;
    private int min = 300;
    private int order = 0;

    float downX;
    private float startX;
    /**
     * Left edge of the thumb in pixels, kept between 0 and width - 2 * cycleRadius.
     */
    private float offX = 0;
    private int speed = (max - min) / 2 + min;

    private OnSpeedChangListener onSpeedChangListener;
    private OnSpeedMoveListener onSpeedMoveListener;

    public MoveControlView(Context context) {
        this(context, null);
    }

    public MoveControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveControlView(Context context, AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        // Attributes are read by index 0 to 9 of R.styleable.move_control, in the order of the
        // fields assigned below.
        SkinTypedArray typedArray = SkinTypedArray.obtainStyledAttributes(context, attrs, R.styleable.move_control, defStyles, 0);
        cycleColor = typedArray.getColor(0, Color.TRANSPARENT);
        lineBackground = typedArray.getColor(1, Color.TRANSPARENT);
        cycleRadius = typedArray.getDimension(2, 10);
        lineHeight = typedArray.getDimension(3, 4);
        statusText = typedArray.getString(4);
        statusTextColor = typedArray.getColor(5, Color.TRANSPARENT);
        statusTextSize = typedArray.getDimension(6, 0f);
        max = typedArray.getInt(7, 1000);
        min = typedArray.getInt(8, 300);
        // Speed starts halfway between min and max, e.g. 650 for the defaults 300 and 1000.
        speed = (max - min) / 2 + min;
        order = typedArray.getInt(9, 0);
        typedArray.recycle();
        mPaint = new Paint();
        mTextPaint = new Paint();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        lineRectF = new RectF(0, height / 2 - lineHeight / 2, width, height / 2 + lineHeight / 2);
        lightLineRectF = new RectF(0, height / 2 - lineHeight / 2, width, height / 2 + lineHeight / 2);
        // offX is derived from speed here because the width is only known now.
        updateOffX();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(lineBackground);
        canvas.drawRect(lineRectF, mPaint);
        mPaint.setColor(cycleColor);
        // The highlighted width follows speed / max rather than the thumb, so speed 650 with max
        // 1000 fills 65% of the width.
        float ratio = ((float) speed) / max;
        LogUtil.debugLog(TAG, "ratio: " + ratio);
        lightLineRectF = new RectF(0, height / 2 - lineHeight / 2, ratio * width, height / 2 + lineHeight / 2);
        canvas.drawRect(lightLineRectF, mPaint);

        // Keeps the whole thumb inside the view, which also covers offX = width set by
        // setFastSpeed.
        if (offX < 0) {
            offX = 0;
        } else if (offX + cycleRadius * 2 > width) {
            offX = width - cycleRadius * 2;
        }

        canvas.drawCircle(offX + cycleRadius, height / 2, cycleRadius, mPaint);
        // Status text appears only when speed is at most 100: 8 dp above the thumb, shifted left
        // by 4 dp below 100 and by 14 dp at exactly 100.
        if (!TextUtils.isEmpty(statusText) && speed < 100) {
            mTextPaint.setColor(statusTextColor);
            mTextPaint.setTextSize(statusTextSize);
            canvas.drawText(statusText, offX + cycleRadius - statusTextSize / 2 - Utils.dip2px(getContext(), 4), height / 2 - cycleRadius
                    - Utils.dip2px(getContext(), 8), mTextPaint);
        } else if (!TextUtils.isEmpty(statusText) && speed == 100) {
            mTextPaint.setColor(statusTextColor);
            mTextPaint.setTextSize(statusTextSize);
            canvas.drawText(statusText, offX + cycleRadius - statusTextSize / 2 - Utils.dip2px(getContext(), 14), height / 2 - cycleRadius
                    - Utils.dip2px(getContext(), 8), mTextPaint);
        }
        
    }

    /**
     * The ends give max or min exactly. In between, take width 400, cycleRadius 10, min 300, max
     * 1000 and order 0. offX 95 gives offSet 380 - 95 = 285, rate 285 * 700 / 380 = 525 and speed
     * 825.
     */
    private void updateSpeed() {
        if (offX < 0) {
            offX = 0;
            speed = (order == 0 ? max : min);
        } else if (offX + cycleRadius * 2 > width) {
            offX = width - cycleRadius * 2;
            speed = (order == 0 ? min : max);
        } else {
            int spaceOfSpeed = max - min;
            float offSet = order == 0 ? (width - 2 * cycleRadius - offX) : offX;
            float rate = offSet * spaceOfSpeed / (width - cycleRadius * 2);
            speed = (int) rate + min;
        }
    }

    float judgeX;
    int mTouchSlop;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startX = event.getX();
            downX = startX;
            float eventX = event.getX();
            float eventY = event.getY();
            // Horizontal and vertical distances from the touch to the thumb centre at offX +
            // cycleRadius, height / 2.
            double sqrt = Math.pow(downX - cycleRadius - offX, 2);
            double pow = Math.pow(eventY - height / 2, 2);
            double distance = Math.sqrt(sqrt + pow);
            // Returning false for a touch outside the thumb means this view gets no move or up
            // events for that gesture.
            if (distance > cycleRadius) {
                return false;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves the thumb by the change since the previous event, not since the press.
            offX += event.getX() - startX;
            startX = event.getX();
            updateSpeed();
            if (onSpeedMoveListener != null) {
                onSpeedMoveListener.onSpeedMoveListener(speed);
                LogUtil.debugLog(TAG, "speed move: " + speed);
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            judgeX = event.getX();
            // Total travel since the press; a release within 1 pixel counts as a tap and does not
            // call the change listener.
            float absX = Math.abs(judgeX - downX);
            offX += event.getX() - startX;
            startX = event.getX();
            if (absX > 1.0f) {
                updateSpeed();
                if (onSpeedChangListener != null) {
                    onSpeedChangListener.onSpeedChangListener(speed);
                    LogUtil.debugLog(TAG, "speed change: " + speed);
                }
                invalidate();
            }
            break;
        }
        return true;
    }

    /**
     * Changes max without moving the thumb; offX is only recomputed by setSpeed or a size change.
     */
    public void setMax(int maxX) {
        this.max = maxX;
        invalidate();
    }

    /**
     * Puts the thumb at the right end, with offX = width clamped in onDraw; for order 0 speed
     * becomes min.
     */
    public void setFastSpeed() {
        offX = width;
        speed = (order == 0 ? min : max);
        if (onSpeedChangListener != null) {
            onSpeedChangListener.onSpeedChangListener(speed);
        }
        invalidate();
    }

    public void setSlowSpeed() {
        offX = 0;
        speed = (order == 0 ? max : min);
        if (onSpeedChangListener != null) {
            onSpeedChangListener.onSpeedChangListener(speed);
        }
        invalidate();
    }

    /**
     * Inverse of updateSpeed: for order 0 and the same numbers, speed 825 gives 380 - 525 * 380 /
     * 700 = 95.
     */
    private void updateOffX() {
        if (order == 0) {
            offX = width - cycleRadius * 2 - ((speed - min) * (width - cycleRadius * 2)) / (max - min);
        } else {
            offX = ((speed - min) * (width - cycleRadius * 2)) / (max - min);
        }
    }

    /**
     * speed is not clamped to min..max and no listener is called; onDraw keeps the thumb in
     * bounds.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
        updateOffX();
        invalidate();
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setOnSpeedChangListener(OnSpeedChangListener onSpeedChangListener) {
        this.onSpeedChangListener = onSpeedChangListener;
    }

    public void setOnSpeedMoveListener(OnSpeedMoveListener onSpeedMoveListener) {
        this.onSpeedMoveListener = onSpeedMoveListener;
    }

    public interface OnSpeedChangListener {
        void onSpeedChangListener(int speed);
    }

    public interface OnSpeedMoveListener {
        void onSpeedMoveListener(int speed);
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
        invalidate();
    }

}
