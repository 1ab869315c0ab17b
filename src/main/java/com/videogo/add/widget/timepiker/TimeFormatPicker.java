/*
 * Builds a row with a label, a flexible spacer and a wheel listing the three date-format patterns.
 * A selection on the wheel is passed to the public listener as the matching TimePaternData. onDraw
 * draws an outer border and two lines around the centre item. The static methods look up the
 * pattern table without needing a view.
 */
package com.videogo.add.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.widget.timepiker.OnWheelChangedListener;
import com.oblatix.widget.timepiker.WheelView;
import com.videogo.add.R;

public class TimeFormatPicker extends LinearLayout {
    public interface OnTimeFormatChangeListener {
        void onFormatChanged(TimePaternData time);
    }

    /**
     * Each patternInt equals the element's position in the array, so a wheel index, an array index
     * and a patternInt all select the same pattern.
     */
    public final static TimePaternData[] PATTERNS = {new TimePaternData(0, "YYYY-MM-DD"), new TimePaternData(1, "MM-DD-YYYY"), new TimePaternData(2, "DD-MM-YYYY")};

    public static TimePaternData[] getPatterns() {
        return PATTERNS;
    }

    /**
     * When no patternInt matches, the first pattern is returned. For example, index 7 gives
     * "YYYY-MM-DD".
     */
    public static String getPatternString(int index) {
        for (TimePaternData pattern : PATTERNS) {
            if (pattern.getPatternInt() == index)
                return pattern.getPatternStr();
        }
        return PATTERNS[0].getPatternStr();
    }

    public WheelView wheel;
    public OnTimeFormatChangeListener listener;

    public TimeFormatPicker(Context context) {
        super(context);
        setWillNotDraw(false);
        init(context);
    }

    public TimeFormatPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setGravity(Gravity.CENTER_VERTICAL);
        init(context);
    }

    /**
     * The label and the wheel share lp. The margin is set after the label has taken lp, but it is
     * the same object, so the label gets the 10 px left margin too.
     */
    private void init(Context context) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(context);
        text.setLayoutParams(lp);
        text.setPadding(dpToPx(15), 0, 0, 0);
        text.setTextColor(0xff333333);
        text.setTextSize(dpToPx(8));
        text.setText(getContext().getString(R.string.time_pattern));
        addView(text);

        View v = new View(context);
        // The spacer has zero intrinsic width and weight 1, which pushes the wheel to the right
        // edge.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1, 1);
        v.setLayoutParams(lp1);
        this.addView(v);

        wheel = new WheelView(context);
        lp.setMargins(10, 0, 0, 0);
        wheel.setLayoutParams(lp);
        TimeFomatAdapter adapter = new TimeFomatAdapter(PATTERNS);
        wheel.setAdapter(adapter);
        wheel.setVisibleItems(3);
        wheel.setCyclic(false);
        wheel.addChangingListener(new OnWheelChangedListener(){
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The wheel's new index is used directly as the position in the patterns array,
                // which relies on the wheel's items being exactly PATTERNS in order.
                listener.onFormatChanged(getPatterns()[newValue]);
            }
        });
        addView(wheel);
    }

    /**
     * Draws a top and bottom border, and two lines one item height apart centred vertically, which
     * frame the selected row.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight()/2;
        int offset = wheel.getItemHeight()/2;
        Paint paint = new Paint();
        paint.setARGB(0xff, 0xde, 0xdf, 0xe4);
        paint.setStrokeWidth(dpToPx(1));
        canvas.drawLine(0, 0, getWidth(), 2, paint);
        canvas.drawLine(0, getHeight() - dpToPx(1), getWidth(), getHeight() - dpToPx(1), paint);
        canvas.drawLine(0, height - offset, getWidth(), height - offset, paint);
        canvas.drawLine(0, height + offset, getWidth(), height + offset, paint);
    }

    /**
     * Converts dp to pixels, rounded to the nearest value: 15 dp at density 2 gives 30.
     */
    private int dpToPx(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
