package com.videogo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A group of setting rows: a vertical list with a hairline above and below the group and between
 * each two visible rows.
 */
public class GroupLayout extends LinearLayout {

    private static final int DIVIDER_COLOR = 0xFFDEDFE4;

    private final Paint mDividerPaint = new Paint();
    private final int mDividerHeight;

    public GroupLayout(Context context) {
        this(context, null);
    }

    public GroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        mDividerPaint.setColor(DIVIDER_COLOR);
        mDividerHeight = Math.max(1, (int) (context.getResources().getDisplayMetrics().density / 2));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View last = null;
        int width = getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (last == null) {
                canvas.drawRect(0, 0, width, mDividerHeight, mDividerPaint);
            } else {
                int top = child.getTop() - mDividerHeight / 2;
                canvas.drawRect(getPaddingLeft(), top, width, top + mDividerHeight, mDividerPaint);
            }
            last = child;
        }
        if (last != null) {
            canvas.drawRect(0, getHeight() - mDividerHeight, width, getHeight(), mDividerPaint);
        }
    }
}
