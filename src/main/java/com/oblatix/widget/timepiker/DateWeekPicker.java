/*
 * Builds a horizontal row of four wheels for day of year, hour, minute and second, all editing one
 * shared Calendar. Each wheel has its own change listener, which writes the new index into the
 * matching Calendar field and then passes the Calendar to the OnChangeListener. onMeasure copies
 * the Calendar back into every wheel, so the Calendar is the source of truth and the setters only
 * move wheels. onDraw draws grey lines that mark the rows around the middle.
 */
package com.oblatix.widget.timepiker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.videogo.util.LogUtil;

import java.util.Calendar;

public class DateWeekPicker extends LinearLayout{
    /**
     * Starts at the current time. No wheel writes YEAR, so getYear stays the year the picker was
     * created in.
     */
    private Calendar calendar = Calendar.getInstance();
    private WheelView dateWeek;
    private WheelView hours;
    private WheelView mins;
    private WheelView sec;
    private OnChangeListener onChangeListener;

    public DateWeekPicker(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default; without this, the lines in drawCenterRect would
        // never be drawn.
        this.setWillNotDraw(false);
        init(context);
    }

    public DateWeekPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWillNotDraw(false);
        init(context);
    }

    private OnWheelChangedListener onDateWeekChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Wheel indexes start at 0 while DAY_OF_YEAR starts at 1. For example, index 0 is
            // January 1, and index 59 is day 60, which is February 29 in a leap year and March 1
            // otherwise.
            calendar.set(Calendar.DAY_OF_YEAR, newValue + 1);
            // Notifies the listener when one is set. It receives the picker's own
            // Calendar, so edits it makes change the picker's state.
            if (onChangeListener != null) {
                onChangeListener.onChange(calendar);
            }
        }
    };

    private OnWheelChangedListener onHoursChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Index n is hour n, and HOUR_OF_DAY is written only here.
            calendar.set(Calendar.HOUR_OF_DAY, newValue);
            if (onChangeListener != null) {
                onChangeListener.onChange(calendar);
            }
        }
    };

    private OnWheelChangedListener onMinsChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.MINUTE, newValue);
            if (onChangeListener != null) {
                onChangeListener.onChange(calendar);
            }
        }
    };

    private OnWheelChangedListener onSecondChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            calendar.set(Calendar.SECOND, newValue);
            if (onChangeListener != null) {
                onChangeListener.onChange(calendar);
            }
        }
    };

    private void init(Context context) {
        dateWeek = new WheelView(context);
        LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same params object, with its 10 px left margin, is reused by all four wheels, so
        // changing it changes every wheel.
        layoutParms.setMargins(10, 0, 0, 0);
        dateWeek.setLayoutParams(layoutParms);

        StringWheelAdapter dateWeekAdapter = new StringWheelAdapter();
        dateWeek.setAdapter(dateWeekAdapter);
        dateWeek.setVisibleItems(5);
        dateWeek.setCyclic(true);
        dateWeek.setValueTextColor(0xFF333333);

        dateWeek.addChangingListener(onDateWeekChangedListener);
        this.addView(dateWeek);

        View divider = new View(context);
        // With height 1 and weight 1, the divider takes all spare width and pushes the time wheels
        // to the right edge.
        divider.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, 1, 1));
        this.addView(divider);

        hours = new WheelView(context);
        hours.setLayoutParams(layoutParms);
        // Not made cyclic, unlike the minutes and seconds wheels.
        hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
        hours.setVisibleItems(5);
        hours.addChangingListener(onHoursChangedListener);
        this.addView(hours);


        mins = new WheelView(context);
        mins.setLayoutParams(layoutParms);
        mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mins.setVisibleItems(5);
        mins.setCyclic(true);
        mins.addChangingListener(onMinsChangedListener);
        this.addView(mins);


        sec = new WheelView(context);
        sec.setLayoutParams(layoutParms);
        sec.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        sec.setVisibleItems(5);
        sec.setCyclic(true);
        sec.addChangingListener(onSecondChangedListener);
        this.addView(sec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCenterRect(canvas);
    }

    private void drawCenterRect(Canvas canvas) {
        int height = this.getHeight();
        int Padding = 2;
        int padding = mins.getItemHeight()/2  ;
        Paint paint = new Paint();
        paint.setARGB(255, 222, 223, 228);
        paint.setStrokeWidth(dip2px(1));
        canvas.drawLine(0, 0, getWidth(), Padding, paint);
        canvas.drawLine(0, getHeight()-dip2px(1), getWidth(), getHeight()-dip2px(1), paint);



        // For example, height 500 and item height 100 give padding 50. Then i = -1, 0 and 1 give
        // centres 350, 250 and 150, and lines at 100, 200, 300 and 400, outlining the middle row
        // and its two neighbours.
        for (int i = -1; i <= 1; i++) {
            int center = getHeight() / 2 - i * padding * Padding;
            LogUtil.debugLog("xxx","center = "+center +",offset = "+padding);
            canvas.drawLine(0, center - padding, getWidth(), center - padding, paint);
            canvas.drawLine(0, center + padding, getWidth(), center + padding, paint);
        }
    }
    private int dip2px(int dip) {
        // Rounds to the nearest pixel: at density 2.75, 1 dip gives 2.75 + 0.5 = 3.25, which
        // truncates to 3.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        // Calendar.MONTH is zero-based, so January returns 1.
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfWeek() {
        // Returns the Calendar constant, from SUNDAY as 1 through SATURDAY as 7.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public void setHourOfDay(int hourOfDay) {
        // Moves the wheel only; in this class the Calendar's hour is written only by
        // onHoursChangedListener.
        hours.setCurrentItem(hourOfDay);
    }

    public int getMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    public void setMinute(int minute) {
        mins.setCurrentItem(minute);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    public void setSecond(int second) {
        sec.setCurrentItem(second);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass, so the wheels are reset from the Calendar each time.
        // Subtracting 1 reverses the index + 1 in onDateWeekChangedListener.
        dateWeek.setCurrentItem(calendar.get(Calendar.DAY_OF_YEAR) - 1);
        setHourOfDay(getHourOfDay());
        setMinute(getMinute());
        setSecond(getSecond());
    }

    public interface OnChangeListener {
        /**
         * Called after each wheel change, with the changed field already set.
         */
        void onChange(Calendar date);
    }
}
