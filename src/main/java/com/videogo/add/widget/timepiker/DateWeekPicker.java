/*
 * Builds a horizontal picker from four wheels: day of year, hour, minute and second. A spacer
 * between the day wheel and the hour wheel takes up the spare width. The wheels and one Calendar
 * stay in step in both directions: each wheel's listener writes its index into the calendar, and
 * onMeasure writes the calendar fields back into the wheels. onDraw draws divider lines at the
 * top, at the bottom and around the middle rows.
 */
package com.videogo.add.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.videogo.util.LogUtil;

import java.util.Calendar;

public class DateWeekPicker extends LinearLayout {
    public interface OnChangeListener {

    }

    private WheelView dateWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private OnChangeListener changeListener;
    /**
     * Starts at the current time and is the only state the wheels share. The wheel listeners
     * change it, and onMeasure reads it back.
     */
    private Calendar calendar = Calendar.getInstance();

    public DateWeekPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default. Without this call the divider lines would not
        // appear.
        setWillNotDraw(false);

        dateWheel = new WheelView(context);
        // This one params object, with its 10 px left margin, is reused by all four wheels.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 0, 0);
        dateWheel.setLayoutParams(lp);
        dateWheel.setAdapter(new StringWheelAdapter());
        dateWheel.setVisibleItems(5);
        dateWheel.setCyclic(true);
        dateWheel.textColor = 0xff333333;
        dateWheel.addChangingListener(dayListener);
        addView(dateWheel);

        View v = new View(context);
        // The spacer has zero intrinsic width and weight 1, so it pushes the hour, minute and
        // second wheels to the right edge.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 1, 1);
        v.setLayoutParams(lp1);
        this.addView(v);

        hourWheel = new WheelView(context);
        hourWheel.setLayoutParams(lp);
        // The hour wheel has 24 items, 00 to 23, and the minute and second wheels below have 60.
        // The wheel index is the field value itself.
        hourWheel.setAdapter(new NumericWheelAdapter(23, "%02d"));
        hourWheel.setVisibleItems(5);
        hourWheel.addChangingListener(hourListener);
        addView(hourWheel);

        minuteWheel = new WheelView(context);
        minuteWheel.setLayoutParams(lp);
        minuteWheel.setAdapter(new NumericWheelAdapter(59, "%02d"));
        minuteWheel.setVisibleItems(5);
        minuteWheel.setCyclic(true);
        minuteWheel.addChangingListener(minuteListener);
        addView(minuteWheel);

        secondWheel = new WheelView(context);
        secondWheel.setLayoutParams(lp);
        secondWheel.setAdapter(new NumericWheelAdapter(59, "%02d"));
        secondWheel.setVisibleItems(5);
        secondWheel.setCyclic(true);
        secondWheel.addChangingListener(secondListener);
        addView(secondWheel);
    }

    /**
     * Draws a rule at the top and bottom edges, plus item-boundary lines around the centre row and
     * the rows just above and below it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getHeight();
        int offset = minuteWheel.getItemHeight()/2;
        Paint paint = new Paint();
        paint.setARGB(0xff, 0xde, 0xdf, 0xe4);
        paint.setStrokeWidth(getLineWidth());
        canvas.drawLine(0, 0, getWidth(), 2, paint);
        canvas.drawLine(0, getHeight() - getLineWidth(), getWidth(), getHeight() - getLineWidth(), paint);
        // With a height of 500 and an item height of 100, the offset is 50. The centres are 350,
        // 250 and 150, so lines fall at 100, 200, 300 and 400, four boundaries enclosing three
        // rows.
        for(int i = -1; i <= 1; i ++) {
            int center = getHeight()/2 - offset*2*i;
            LogUtil.debugLog("xxx", "center = " + center + ",offset = " + offset);
            canvas.drawLine(0, center - offset, getWidth(), center - offset, paint);
            canvas.drawLine(0, center + offset, getWidth(), center + offset, paint);
        }
    }

    /**
     * Gives 1 dp in pixels, rounded to the nearest value: density 1.5 gives (int) 2.0 = 2, and
     * density 2 gives 2.
     */
    private int getLineWidth() {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (1 * scale + 0.5f);
    }

    /**
     * Every measure pass moves all four wheels back to the calendar's fields without animation,
     * and the day wheel uses DAY_OF_YEAR - 1 as its index.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        dateWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_YEAR) - 1, false);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        hourWheel.setCurrentItem(hour, false);
        int minute = calendar.get(Calendar.MINUTE);
        minuteWheel.setCurrentItem(minute, false);
        int second = calendar.get(Calendar.SECOND);
        secondWheel.setCurrentItem(second, false);
    }

    /**
     * Wheel indexes are stored as calendar fields; the day wheel's index is one less than
     * DAY_OF_YEAR, as in StringWheelAdapter.
     */
    private OnWheelChangedListener dayListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(int newValue) {
            calendar.set(Calendar.DAY_OF_YEAR, newValue + 1);
        }
    };

    /**
     * Field initialisers run before the constructor body, so these listeners already exist when
     * the constructor registers them.
     */
    private OnWheelChangedListener hourListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(int newValue) {
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
        }
    };

    private OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
        }
    };

    private OnWheelChangedListener secondListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(int newValue) {
            calendar.set(Calendar.SECOND, newValue);
        }
    };

}
