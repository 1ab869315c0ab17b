/*
 * Draws the search's recordings and an hour scale on one wide view. Positions come from
 * RemoteFileSearch.timeToPosition, shifted right by half a screen so that time 0 lies at the
 * middle of the screen when the view is scrolled to 0. barWidth and screenWidth are set together
 * by resetTimeScale, and both onMeasure and onDraw read them.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.videogo.restful.bean.resp.CloudFile;

import java.util.List;

/**
 * The day's time scale under a playback window, meant to sit in a HorizontalScrollView: the 24
 * hours span barWidth pixels, with half a screen of blank space on each side so that the scroll
 * position (0 to barWidth) is the time under the middle of the screen. The recordings of the
 * set RemoteFileSearch are drawn on it: device recordings in blue (alarm ones in orange), cloud
 * clips in green.
 */
public class RemoteFileTimeBar extends View {
    /** Hours shown across one screen width. */
    private static final int HOURS_PER_SCREEN = 6;

    /** Width in pixels of the 24 hours. */
    public int barWidth;

    private int screenWidth;
    private RemoteFileSearch remoteFileSearch;

    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint localPaint = new Paint();
    private final Paint alarmPaint = new Paint();
    private final Paint cloudPaint = new Paint();

    public RemoteFileTimeBar(Context context) {
        this(context, null);
    }

    public RemoteFileTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteFileTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        scalePaint.setColor(Color.parseColor("#999999"));
        scalePaint.setStrokeWidth(density);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        localPaint.setColor(Color.parseColor("#5AAEF3"));
        alarmPaint.setColor(Color.parseColor("#F5A623"));
        cloudPaint.setColor(Color.parseColor("#7ED321"));
        resetTimeScale();
    }

    /** Works out the scale again from the current screen width (after a rotation). */
    public void resetTimeScale() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080-pixel screen gives 1080 × 24 / 6 = 4320 pixels, 180 per hour.
        barWidth = screenWidth * 24 / HOURS_PER_SCREEN;
    }

    public void setRemoteFileSearch(RemoteFileSearch remoteFileSearch) {
        this.remoteFileSearch = remoteFileSearch;
        invalidate();
    }

    public RemoteFileSearch getRemoteFileSearch() {
        return remoteFileSearch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Half a screen of blank space on each side, so both 00:00 and 24:00 can reach the middle
        // of the screen.
        int width = barWidth + screenWidth;
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float left = screenWidth / 2f;
        float fileTop = height * 0.45f;

        RemoteFileSearch search = remoteFileSearch;
        if (search != null) {
            // Falls back to the direct search list only when localFileList has been set to null.
            List<RemoteFileInfo> localFiles = search.localFileList != null ? search.localFileList : search.fileList;
            if (localFiles != null) {
                for (RemoteFileInfo file : localFiles) {
                    if (file.startTime == null || file.stopTime == null) {
                        continue;
                    }
                    float start = search.timeToPosition(file.startTime.getTimeInMillis(), 1, barWidth);
                    float stop = search.timeToPosition(file.stopTime.getTimeInMillis(), 1, barWidth);
                    // At least 1 pixel wide, so a very short file still shows; only fileType 1
                    // gets the blue paint.
                    canvas.drawRect(left + start, fileTop, left + Math.max(stop, start + 1), height,
                            file.fileType == 1 ? localPaint : alarmPaint);
                }
            }
            if (search.cloudFileList != null) {
                for (CloudFile file : search.cloudFileList) {
                    float start = search.timeToPosition(file.getStartMillis(), 1, barWidth);
                    float stop = search.timeToPosition(file.getStopMillis(), 1, barWidth);
                    // Cloud clips are drawn after device files, so where they overlap the green is
                    // on top.
                    canvas.drawRect(left + start, fileTop, left + Math.max(stop, start + 1), height, cloudPaint);
                }
            }
        }

        // hour marks with labels, half-hour marks shorter
        float hourWidth = barWidth / 24f;
        // 49 marks from 00:00 to 24:00 across barWidth; even steps are hours, so half = 3 is the
        // short mark at 01:30.
        for (int half = 0; half <= 48; half++) {
            float x = left + half * hourWidth / 2;
            if (half % 2 == 0) {
                canvas.drawLine(x, 0, x, height * 0.25f, scalePaint);
                // The label's baseline sits one text size below the foot of the long mark, centred
                // on it.
                canvas.drawText(String.format("%02d:00", half / 2), x, height * 0.25f + textPaint.getTextSize(), textPaint);
            } else {
                canvas.drawLine(x, 0, x, height * 0.12f, scalePaint);
            }
        }
    }
}
