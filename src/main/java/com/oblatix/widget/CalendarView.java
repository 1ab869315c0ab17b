/*
 * Lays out and drives the date bar. onFinishInflate binds the child views, then moves the date
 * text right after the left arrow so that it takes the spare width; every later method relies on
 * that binding. The date helpers keep no state: reduceDate shifts a date by whole days, and
 * compareTo and beforeTo compare calendar days with today. Callers can use them to turn the arrows
 * on or off through setLeftViewEnable and setRightViewEnable.
 */
package com.oblatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date bar of the playback screens: an arrow to the day before, the date text and an arrow to the
 * day after. Its children come from the layout and are bound in {@link #onFinishInflate()}; taps
 * on the arrows and on the bar go to the {@link OnCalendarViewClickListener}. The arrows stop at
 * today and at {@link #DAYS_BACK} days before it.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarViewClickListener {
        void onClick(View v);
    }

    /** How many days back from today the left arrow can go. */
    private static final int DAYS_BACK = 365;

    ImageView mPlayBackTimeLeftIv;
    ImageView mPlayBackTimeRightIv;
    TextView mTimeTextView;

    private OnCalendarViewClickListener mListener;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the lines below, which use the bound fields.
        new CalendarView_ViewBinding(this);
        // arrow, date, arrow, whatever order the layout lists them in
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        removeView(mTimeTextView);
        mTimeTextView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes the text fill whatever width the arrows leave, which keeps
        // the arrows at the edges.
        addView(mTimeTextView, indexOfChild(mPlayBackTimeLeftIv) + 1,
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnCalendarViewClickListener(OnCalendarViewClickListener listener) {
        mListener = listener;
    }

    /** Click target of the bound arrows and of the bar itself. */
    public void onClick(View v) {
        // Taps are dropped while the bar is disabled, even though the children still receive them.
        if (mListener != null && isEnabled()) {
            mListener.onClick(v);
        }
    }

    public void setText(CharSequence text) {
        mTimeTextView.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The field is null until binding in onFinishInflate, so an earlier call only changes the
        // bar itself.
        if (mTimeTextView != null) {
            mTimeTextView.setEnabled(enabled);
        }
    }

    public void setLeftViewEnable(boolean enable) {
        mPlayBackTimeLeftIv.setEnabled(enable);
        // A disabled arrow is dimmed to 30% opacity as well as disabled.
        mPlayBackTimeLeftIv.setAlpha(enable ? 1f : 0.3f);
    }

    public void setRightViewEnable(boolean enable) {
        mPlayBackTimeRightIv.setEnabled(enable);
        mPlayBackTimeRightIv.setAlpha(enable ? 1f : 0.3f);
    }

    /** date moved by days (negative goes back). */
    public Date reduceDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar carries over months and years: March 1 with -1 gives the last day of February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Whether date is today or later, so there is no later day to go to. */
    public boolean compareTo(Date date) {
        // Both sides are cut to midnight in the default time zone, so any later time today still
        // counts as today.
        return !startOfDay(date).before(startOfDay(new Date()));
    }

    /** Whether date is the earliest day allowed or before it. */
    public boolean beforeTo(Date date) {
        Calendar earliest = startOfDay(new Date());
        earliest.add(Calendar.DAY_OF_MONTH, -DAYS_BACK);
        // True on the day exactly 365 days back as well as on earlier days.
        return !startOfDay(date).after(earliest);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
