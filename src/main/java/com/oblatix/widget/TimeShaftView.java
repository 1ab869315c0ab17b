/*
 * Scrollable time axis: ticks a twentieth of the view width apart each stand for four seconds,
 * running from startDate to endDate. A fixed line at the horizontal centre marks the selected
 * time. With base 0, tick 0 sits at the centre. base holds the settled scroll offset and offX the
 * drag in progress, and both shift every tick and the background. On release the drag is folded
 * into base, clamped to the range, turned back into a date and passed to the listener.
 */
package com.oblatix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblatix.R;
import com.oblatix.changeskin.SkinTypedArray;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 时间轴控件
 */
public class TimeShaftView extends View {
    private Paint paintCenterLine = new Paint();    //中间线画笔
    private Paint paintScaleLine = new Paint();     //刻度线画笔
    private Paint paintText = new Paint();          //刻度线文本画笔
    private Paint paintBackground = new Paint();    //背景画笔
    private float strokeWidth;   //线的宽度
    private float textSize;
    private Date startDate = new Date(); //开始日期
    private Date endDate = new Date();   //结束日期

    private int disWidth = 0;
    private int betWidth = 0;

    private int offX = 0;
    private int startX = 0;
    private float base = 0;
    /**
     * Milliseconds per tick. setLoc's divide by 4 turns seconds into ticks at this step.
     */
    private int intervalTime = 4 * 1000 * 1;
    /**
     * Refreshed by getAllLength on every draw. The release clamp reads it.
     */
    private int allLength = 0;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean isOrigin = true;
    private Date currentDate = null;
    private OnTimeShowClickListener onTimeShowClickListener = null;

    public TimeShaftView(Context context) {
        this(context, null);
    }

    public TimeShaftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeShaftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SkinTypedArray ta = SkinTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TimeShaftView, defStyleAttr, 0);
        strokeWidth = ta.getDimension(0, 2);
        textSize = ta.getDimension(1, 18);
        ta.recycle();
        initView();
    }

    public void initView() {
        paintCenterLine.setColor(0xffffffff);
        paintCenterLine.setStyle(Paint.Style.FILL);
        paintCenterLine.setStrokeWidth(strokeWidth);
        paintScaleLine.setColor(0xffffffff);
        paintScaleLine.setStyle(Paint.Style.FILL);
        paintText.setColor(0xffffffff);
        paintText.setTextSize(textSize);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintBackground.setColor(getResources().getColor(R.color.time_shaft_color));
        paintBackground.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        disWidth = w;
        // Twenty ticks per view width, so ten fit between the centre line and the right edge. A
        // 720px view gives 36px per tick.
        betWidth = disWidth / 20;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        float lineStart = disWidth / 2 + base;
        // The background runs from tick 0 to the last tick. allLength is the tick count times the
        // spacing, and subtracting one spacing lands on the last tick.
        canvas.drawRect(offX + lineStart, 0, disWidth / 2 + base + offX + getAllLength() - betWidth, getWidth(), paintBackground);
        //绘制刻度线
        drawScaleLine(canvas);
        //绘制中间线
        canvas.drawLine(disWidth / 2, 0, disWidth / 2, getHeight(), paintCenterLine);
    }

    //绘制刻度线
    public void drawScaleLine(Canvas canvas) {
        int count;
        Date start = startDate; //参数，开始时间
        // Once scrolled, the loop must reach the ticks now on screen. With base -180 and betWidth
        // 36, count is 180/36+10 = 15. At the origin, ten ticks fill the right half.
        if ((base != 0 && !(base > 0)) || isOrigin == false) {
            count = (int) (Math.abs(base + offX) / betWidth) + 10;
        } else {
            count = 10;
        }
        for (int i = 0; i <= count; i++) {
            // Ticks past endDate are skipped, so a short range stops drawing early even though the
            // loop keeps running.
            if (start.getTime() <= endDate.getTime()) {
                // Every fifth tick is a major one, twice as tall and labelled with its time, so
                // labels fall 20 seconds apart.
                if (i % 5 == 0) {
                    float lineStartX = offX + (disWidth / 2 + betWidth * i + base);
                    float lineStopX = offX + (disWidth / 2 + betWidth * i + base);
                    canvas.drawLine(lineStartX, 0, lineStopX, getHeight() * 2 / 3, paintScaleLine);
                    canvas.drawText(switchDate(start), disWidth / 2 + betWidth * i + base + offX, getHeight() * 11 / 12, paintText);
                } else {
                    float lineStartX = offX + (disWidth / 2 + betWidth * i + base);
                    float lineStopX = offX + (disWidth / 2 + betWidth * i + base);
                    canvas.drawLine(lineStartX, 0, lineStopX, getHeight() * 1 / 3, paintScaleLine);
                }
                //按间隔时间递增
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(start);
                calendar.setTimeInMillis(calendar.getTimeInMillis() + intervalTime);
                start = calendar.getTime();
            }
        }
    }

    //转换日期
    public String switchDate(Date data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data);
        return formatTime(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatTime(calendar.get(Calendar.MINUTE)) + ":" + formatTime(calendar.get(Calendar.SECOND));
    }

    //用来确保日期为两位数，不补全的话就是个位数
    public String formatTime(int time) {
        String result = String.valueOf(time);
        // Single digits gain a leading zero, so 7 becomes "07".
        if (result.length() == 1) {
            result = "0".concat(result);
        }
        return result;
    }

    //获得绘制的时间轴总长度
    public int getAllLength() {
        int count = 0;

        Date start = startDate;
        // Counts ticks from start to end inclusive. A 20-second range has ticks at 0, 4, ..., 20,
        // so 6 ticks and a length of 6 * betWidth. A start after the end gives 0.
        while (start.getTime() <= endDate.getTime()) {
            count++;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(start);
            calendar.setTimeInMillis(calendar.getTimeInMillis() + intervalTime);
            start = calendar.getTime();
        }
        allLength = count * betWidth;
        return allLength;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // offX is the total drag since the down event, not a per-move delta. base stays
                // unchanged until release.
                offX = (int) (event.getX() - startX);
                isOrigin = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                base = base + offX;
                offX = 0;

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                // A negative base means the axis moved left, which is later in time. With betWidth
                // 36, base -180 is 5 ticks or 20000 ms, so the current date is start plus 20
                // seconds.
                calendar.setTimeInMillis(calendar.getTimeInMillis() - (int) (base / betWidth * intervalTime));
                currentDate = calendar.getTime();

                // Dragging before the start snaps back to the origin. Dragging past the total
                // length puts the last tick under the centre line and reports endDate.
                if (base > 0) {
                    base = 0;
                    currentDate = startDate;
                    isOrigin = true;
                } else if (base < 0 && Math.abs(base) > allLength) {
                    base = betWidth - allLength;
                    currentDate = endDate;
                }
                if (onTimeShowClickListener != null) {
                    onTimeShowClickListener.onTimeShowUpListener(currentDate);
                }
                invalidate();
                break;
        }
        return true;
    }

    //设置开始时间和结束时间
    public void setBetTime(String start, String end) {
        try {
            // A parse failure is printed and the view is redrawn anyway. start is assigned before
            // end is parsed, so a bad end string leaves the new start with the old end.
            startDate = df.parse(start);
            endDate = df.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        invalidate();
    }

    public void setBetTime(long start, long end) {
        startDate = new Date(start);
        endDate = new Date(end);
        invalidate();
    }

    //控制跳转
    public void setLoc(String date) {
        try {
            Date d = df.parse(date);
            // Seconds from start divided by 4 give the tick count, scaled by -betWidth: 20 seconds
            // with betWidth 36 gives base -180. Unlike the long overload, this neither checks the
            // range nor sets currentDate.
            int length = (int) (d.getTime() - startDate.getTime());
            length = length / 1000;
            base = length * -betWidth / 4;
            invalidate();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setLoc(long date) {
        // Times outside startDate..endDate are ignored, leaving the position and currentDate
        // unchanged.
        if (date >= startDate.getTime() && date <= endDate.getTime()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            currentDate = calendar.getTime();
            int length = (int) (date - startDate.getTime());
            length = length / 1000;
            base = length * -betWidth / 4;
            invalidate();
        }
    }

    public void setLoc(Calendar date) {
        setLoc(date.getTimeInMillis());
    }

    public Date getCurDate() {
        return currentDate;
    }

    public interface OnTimeShowClickListener {
        void onTimeShowUpListener(Date date);
    }

    public void setOnTimeShowClickListener(OnTimeShowClickListener onTimeShowClickListener) {
        this.onTimeShowClickListener = onTimeShowClickListener;
    }
}
