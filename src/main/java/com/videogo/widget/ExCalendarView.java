/*
 * Builds a month calendar in code: a header row with arrow buttons and the month title above
 * DayGrid, one drawn view with a weekday row and up to six weeks. mShownMonth is always held at
 * day 1 of the shown month, and mSelected at the selected day; DayGrid reads both, plus
 * mMarkedDays, to draw, and turns a tap back into a day for onDayTapped. Arrow taps go through
 * showMonth, which tells the month listener, while setDate changes both calendars quietly.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Month calendar: a header with the month and arrows to the month before and after, a row of
 * weekday names, and a grid of days. Days marked with {@link #addMarkedDate} (e.g. days with
 * recordings) carry a dot; the selected day is ringed. Months are 0-based, as in Calendar.
 */
public class ExCalendarView extends FrameLayout {

    public interface OnDateChangeListener {
        void onSelectedDayChange(ExCalendarView view, int year, int month, int day);
    }

    public interface OnMonthChangeListener {
        void onDisplayedMonthChange(ExCalendarView view, int year, int month);
    }

    public interface OnDateClickListener {
        /** A day was tapped; true means the tap is handled and no date change is reported. */
        boolean onDayClick(ExCalendarView view, int year, int month, int day);
    }

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int WEEKDAY_COLOR = 0xFF999999;
    private static final int ACCENT_COLOR = 0xFF2B8AF7;

    /** Told when another day is selected. */
    public OnDateChangeListener onDateChangeListener;
    /** Told when another month is shown. */
    public OnMonthChangeListener onMonthChangeListener;
    /** Told first when a day is tapped. */
    public OnDateClickListener onDateClickListener;

    private final Calendar mSelected = Calendar.getInstance();
    private final Calendar mShownMonth = Calendar.getInstance();
    /**
     * Keys are built by dayKey, so marks survive switching months and are matched again when their
     * month is drawn.
     */
    private final Set<Long> mMarkedDays = new HashSet<Long>();
    private final TextView mMonthTitle;
    private final DayGrid mDayGrid;
    private final float mDensity;

    public ExCalendarView(Context context) {
        this(context, null);
    }

    public ExCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow(context, "\u2039");
        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
            }
        });
        TextView next = arrow(context, "\u203A");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
            }
        });
        mMonthTitle = new TextView(context);
        mMonthTitle.setGravity(Gravity.CENTER);
        mMonthTitle.setTextColor(TEXT_COLOR);
        mMonthTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // 44 density-independent pixels, used as both the arrow size and the header height.
        int rowHeight = (int) (44 * mDensity);
        header.addView(previous, new LinearLayout.LayoutParams(rowHeight, rowHeight));
        header.addView(mMonthTitle, new LinearLayout.LayoutParams(0, rowHeight, 1f));
        header.addView(next, new LinearLayout.LayoutParams(rowHeight, rowHeight));
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mDayGrid = new DayGrid(context);
        root.addView(mDayGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Starts on the month of the current time, held at day 1 so the first-cell arithmetic in
        // DayGrid works.
        mShownMonth.setTimeInMillis(mSelected.getTimeInMillis());
        mShownMonth.set(Calendar.DAY_OF_MONTH, 1);
        updateTitle();
    }

    private TextView arrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextColor(ACCENT_COLOR);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return arrow;
    }

    /** Selects the day of date (in milliseconds) and shows its month, without telling listeners. */
    public void setDate(long date) {
        mSelected.setTimeInMillis(date);
        mShownMonth.setTimeInMillis(date);
        // Day 1 again, so the day-of-week of the shown month gives the grid's first cell.
        mShownMonth.set(Calendar.DAY_OF_MONTH, 1);
        updateTitle();
        mDayGrid.invalidate();
    }

    /** Marks a day (month 0-based) with a dot. */
    public void addMarkedDate(int year, int month, int day) {
        mMarkedDays.add(dayKey(year, month, day));
        mDayGrid.invalidate();
    }

    /**
     * Month (0..11) and day (1..31) each fit in two decimal digits, so keys never collide; for
     * example, year y, month 11, day 31 gives y * 10000 + 1131.
     */
    private static long dayKey(int year, int month, int day) {
        return year * 10000L + month * 100L + day;
    }

    private void showMonth(int delta) {
        // Day 1 stays valid in every month, so adding months never rolls into the month after.
        mShownMonth.add(Calendar.MONTH, delta);
        updateTitle();
        mDayGrid.invalidate();
        if (onMonthChangeListener != null) {
            onMonthChangeListener.onDisplayedMonthChange(this, mShownMonth.get(Calendar.YEAR),
                    mShownMonth.get(Calendar.MONTH));
        }
    }

    private void updateTitle() {
        // Formatted afresh each time with the default locale.
        mMonthTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(mShownMonth.getTime()));
    }

    private void onDayTapped(int day) {
        int year = mShownMonth.get(Calendar.YEAR);
        int month = mShownMonth.get(Calendar.MONTH);
        // Compared before the selection is overwritten, so tapping the already selected day does
        // not report a change.
        boolean changed = mSelected.get(Calendar.YEAR) != year || mSelected.get(Calendar.MONTH) != month
                || mSelected.get(Calendar.DAY_OF_MONTH) != day;
        // The selection moves even when the click listener then takes the tap.
        mSelected.set(year, month, day);
        mDayGrid.invalidate();
        if (onDateClickListener != null && onDateClickListener.onDayClick(this, year, month, day)) {
            return;
        }
        if (changed && onDateChangeListener != null) {
            onDateChangeListener.onSelectedDayChange(this, year, month, day);
        }
    }

    /** The weekday row and the day grid of the shown month, drawn in one view. */
    private class DayGrid extends View {
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String[] mWeekdays;

        DayGrid(Context context) {
            super(context);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
            mMarkPaint.setColor(ACCENT_COLOR);
            String[] shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
            mWeekdays = new String[7];
            for (int i = 0; i < 7; i++) {
                // getShortWeekdays is indexed by the Calendar day constants starting at SUNDAY, so
                // the columns always run from Sunday.
                mWeekdays[i] = shortWeekdays[Calendar.SUNDAY + i];
            }
        }

        private float rowHeight() {
            return 40 * mDensity;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Seven rows: the weekday row plus six weeks, enough for a month starting in the last
            // column (6 + 31 days end in cell 36, grid row 6).
            setMeasuredDimension(width, resolveSize((int) (rowHeight() * 7), heightMeasureSpec));
        }

        /** Index in the grid (0 = first cell) of day 1 of the shown month. */
        private int firstCell() {
            // 0 for a month starting on Sunday up to 6 for Saturday.
            return mShownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cellWidth = getWidth() / 7f;
            float rowHeight = rowHeight();
            // ascent is negative, so half of -(ascent + descent) moves the baseline so the text is
            // centred on the y given.
            float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
            mTextPaint.setColor(WEEKDAY_COLOR);
            for (int i = 0; i < 7; i++) {
                canvas.drawText(mWeekdays[i], cellWidth * i + cellWidth / 2, rowHeight / 2 + textOffset, mTextPaint);
            }
            int year = mShownMonth.get(Calendar.YEAR);
            int month = mShownMonth.get(Calendar.MONTH);
            int days = mShownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
            boolean selectedMonth = mSelected.get(Calendar.YEAR) == year && mSelected.get(Calendar.MONTH) == month;
            int first = firstCell();
            for (int day = 1; day <= days; day++) {
                int cell = first + day - 1;
                float cx = cellWidth * (cell % 7) + cellWidth / 2;
                // Row 0 holds the weekday names, so weeks start one row down; for example, with
                // first cell 3, day 10 is cell 12, column 5, grid row 2.
                float cy = rowHeight * (1 + cell / 7) + rowHeight / 2;
                boolean selected = selectedMonth && mSelected.get(Calendar.DAY_OF_MONTH) == day;
                if (selected) {
                    mMarkPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(cx, cy, rowHeight * 0.4f, mMarkPaint);
                }
                mTextPaint.setColor(selected ? 0xFFFFFFFF : TEXT_COLOR);
                canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
                if (mMarkedDays.contains(dayKey(year, month, day))) {
                    mMarkPaint.setStyle(Paint.Style.FILL);
                    // The dot turns white on the filled circle of the selected day so it stays
                    // visible.
                    mMarkPaint.setColor(selected ? 0xFFFFFFFF : ACCENT_COLOR);
                    canvas.drawCircle(cx, cy + rowHeight * 0.3f, 2 * mDensity, mMarkPaint);
                    // Reset because the same paint fills the next selected circle.
                    mMarkPaint.setColor(ACCENT_COLOR);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Taking ACTION_DOWN is what makes the view get the ACTION_UP it acts on.
                return true;
            }
            if (event.getActionMasked() != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(event);
            }
            float cellWidth = getWidth() / 7f;
            // Minus one skips the weekday row, so taps there give a negative row and are ignored.
            int row = (int) (event.getY() / rowHeight()) - 1;
            int column = (int) (event.getX() / cellWidth);
            if (row < 0 || column < 0 || column > 6) {
                return true;
            }
            // The inverse of the drawing layout; with first cell 3, grid row 2 column 5 is row 1
            // here and gives 7 + 5 - 3 + 1 = 10.
            int day = row * 7 + column - firstCell() + 1;
            // Empty cells before day 1 or after the last day are ignored.
            if (day >= 1 && day <= mShownMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                onDayTapped(day);
            }
            return true;
        }
    }
}
