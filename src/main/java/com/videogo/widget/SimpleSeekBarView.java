/*
 * A horizontal slider for whole values from 1 to 10, drawn as a line with a knob, a filled part up
 * to the knob and optional text above it. A touch maps x to a value through xToValue, and moveTo
 * stores it, redraws and calls the move listener only when the value changes. Lifting or
 * cancelling the touch reports the value to the change listener, while setSpeed moves the knob
 * from code without calling any listener. valueToX and xToValue share the same line ends, so a
 * drawn knob and a touch on it agree.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider for a whole value from 1 to 10 (a ring time in seconds), with a label over the knob that
 * the caller sets. While the knob moves, {@link #speedMoveListener} gets each new value; on
 * release {@link #speedChangListener} gets the final one. {@link #currentSpeed} holds the value.
 */
public class SimpleSeekBarView extends View {

    public interface OnSpeedChangListener {
        void onSpeedChange(int speed);
    }

    public interface OnSpeedMoveListener {
        void onSpeedMove(int speed);
    }

    private static final int MIN = 1;
    private static final int MAX = 10;
    private static final int LINE_COLOR = 0xFFDEDFE4;
    private static final int ACTIVE_COLOR = 0xFF2B8AF7;
    private static final int TEXT_COLOR = 0xFF333333;

    /** The value shown, from 1 to 10. */
    public int currentSpeed = MIN;
    public OnSpeedChangListener speedChangListener;
    public OnSpeedMoveListener speedMoveListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final float mKnobRadius;
    private String mSpeedText;

    public SimpleSeekBarView(Context context) {
        this(context, null);
    }

    public SimpleSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        // The knob radius also sets the margin at both line ends, so the knob never draws past the
        // padding.
        mKnobRadius = 10 * mDensity;
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves the knob to speed (clamped to 1..10) without calling the listeners. */
    public void setSpeed(int speed) {
        // Because of the clamp, a value outside 1..10 moves the knob to the nearer end.
        currentSpeed = Math.max(MIN, Math.min(speed, MAX));
        invalidate();
    }

    /** Text drawn over the knob. */
    public void setSpeedText(String text) {
        mSpeedText = text;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact or at-most width takes the whole width offered; only an unspecified width falls
        // back to 280dp.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (280 * mDensity);
        }
        int height = resolveSize((int) (64 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private float lineStart() {
        return getPaddingLeft() + mKnobRadius;
    }

    private float lineEnd() {
        return getWidth() - getPaddingRight() - mKnobRadius;
    }

    private float lineY() {
        // The line sits one knob radius plus 4dp above the bottom padding, which leaves the space
        // above it for the text.
        return getHeight() - getPaddingBottom() - mKnobRadius - 4 * mDensity;
    }

    private float valueToX(int value) {
        // Example: with the line running from 10 to 270 px, value 5 gives 10 + 260*4/9 = 125.6.
        return lineStart() + (lineEnd() - lineStart()) * (value - MIN) / (MAX - MIN);
    }

    private int xToValue(float x) {
        float width = lineEnd() - lineStart();
        // A view too narrow for any line keeps the current value instead of dividing by a zero or
        // negative width.
        if (width <= 0) {
            return currentSpeed;
        }
        // Rounds to the nearest step. Example: x = 125.6 on the line above gives round(4.0) + 1 =
        // 5, and an x past either end is clamped.
        int value = MIN + Math.round((x - lineStart()) / width * (MAX - MIN));
        return Math.max(MIN, Math.min(value, MAX));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = lineY();
        float knobX = valueToX(currentSpeed);
        mPaint.setStrokeWidth(3 * mDensity);
        mPaint.setColor(LINE_COLOR);
        canvas.drawLine(lineStart(), y, lineEnd(), y, mPaint);
        mPaint.setColor(ACTIVE_COLOR);
        canvas.drawLine(lineStart(), y, knobX, y, mPaint);
        canvas.drawCircle(knobX, y, mKnobRadius, mPaint);
        if (!TextUtils.isEmpty(mSpeedText)) {
            canvas.drawText(mSpeedText, knobX, y - mKnobRadius - 8 * mDensity, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent, such as a scroll view, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last move is applied before the report, so the listener gets the value under
                // the point where the finger lifted.
                moveTo(event.getX());
                if (speedChangListener != null) {
                    speedChangListener.onSpeedChange(currentSpeed);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        int value = xToValue(x);
        if (value != currentSpeed) {
            currentSpeed = value;
            invalidate();
            if (speedMoveListener != null) {
                speedMoveListener.onSpeedMove(value);
            }
        }
    }
}
