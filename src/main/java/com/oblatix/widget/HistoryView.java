/*
 * Slides this RelativeLayout panel up and down by setting its own top margin to offTop and its
 * bottom margin to minus that, so the panel moves without changing height. offTop runs from 0 to
 * height, the full travel. There are three resting points: titleHeight (expanded), height -
 * showHeight (default) and height (hidden). The listener is told when the panel lands exactly on
 * one of them. Drags feed offsets into update, and onUpdateActionUp picks a resting point on
 * release. The animation methods start an AnimationThread whose messages the handler applies
 * through update before snapping to the target.
 */
package com.oblatix.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.videogo.common.HikHandler;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class HistoryView extends RelativeLayout {
    private static final String TAG = "HistoryView";
    /**
     * Current top margin in pixels; 0 is the parent's top and height means fully hidden below it.
     */
    private float offTop = 0;
    private int showHeight;
    /**
     * Snap tolerance below the default line used by onUpdateActionUp, one twentieth of height (50
     * for height 1000).
     */
    private int spaceHeight;
    private int height;
    /**
     * Status codes kept in lastTimeStatus, returned by getCurrenStatus and accepted by
     * setLastTimeStatus.
     */
    public static final int EXPAND_MAX = 69;
    public static final int EXPAND_DEFAULT = 70;
    public static final int NOT_EXPAND = 71;
    /**
     * Total animation time in milliseconds, split by AnimationThread into 20 sleeps of 5 ms.
     */
    private static final int LAST_TIME = 100;
    /**
     * When false, update refuses to move offTop above the default line height - showHeight.
     */
    private boolean isHandUp = true;
    private boolean isFirst = false;
    private int titleHeight;
    /**
     * Last resting point reported to the listener; it keeps the same callback from firing twice in
     * a row and picks the layout restored by invalidateLayoutParams.
     */
    private int lastTimeStatus = NOT_EXPAND;
    private AnimationThread animationThread;
    private OnHistoryScollListener onHistoryScollListener;

    public interface OnHistoryScollListener {
        public void onHistoryScollUpListener();

        public void onHistoryScollDefaultListener();

        public void onHistoryScollDownListener();
    }

    public HistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // In landscape, where width exceeds height, the width less LocalInfo.getInstance().F is used as the
        // travel range in place of the height.
        height = h > w ? h : w - LocalInfo.getInstance().F;
        spaceHeight = height / 20;
        // offTop starts at 0, so the first size change pushes it to height and the panel begins
        // hidden; later size changes leave offTop alone.
        if (!isFirst) {
            update(height);
            isFirst = true;
        }
    }

    public void onUpdateActionUp(boolean isFullFremanStatus) {
        if (isFullFremanStatus) {
            HikStat.onEvent(HikAction.ACTION_REAL_drag_playback_fullscreen);
            // The distance is offTop - titleHeight because AnimationThread subtracts its distance
            // from offTop step by step.
            startAnimation(offTop - titleHeight, titleHeight);
        } else {
            if (offTop >= height - showHeight) {
                if (offTop <= height - showHeight + spaceHeight) {
                    startAnimation(height - showHeight - offTop, height - showHeight);
                    if (onHistoryScollListener != null) {
                        onHistoryScollListener.onHistoryScollDefaultListener();
                    }
                } else {
                    HikStat.onEvent(HikAction.ACTION_REAL_playback_up);
                    // A negative distance makes the steps add to offTop, moving the panel down to
                    // height.
                    startAnimation(offTop - height, height);
                    if (onHistoryScollListener != null) {
                        onHistoryScollListener.onHistoryScollDownListener();
                    }
                }
            } else {
                HikStat.onEvent(HikAction.ACTION_REAL_drag_playback_fullscreen);
                startAnimation(offTop - titleHeight, titleHeight);
            }
        }
    }

    /**
     * Both drags and animation steps arrive here as signed offsets; the result is clamped into
     * 0..height before relayout.
     */
    public void update(float off) {
        offTop = offTop + off;
        // While isHandUp is false the panel may not rise above the default position.
        if (!isHandUp && offTop < height - showHeight) {
            offTop = height - showHeight;
        }
        if (offTop < 0) {
            offTop = 0;
        }
        if (offTop > height) {
            offTop = height;
        }
        invalidateView(offTop);
    }

    public int getShowHeight() {
        return showHeight;
    }

    /**
     * Returns the visible height measured from the bottom, e.g. 400 when height is 1000 and offTop
     * is 600.
     */
    public int getOffTop() {
        return (int) (height - offTop);
    }

    /**
     * Does nothing until setTitleHeight gives a positive value, so neither margins nor callbacks
     * change before that.
     */
    private void invalidateView(float off) {
        if (titleHeight > 0) {
            if (onHistoryScollListener != null) {
                // Exact float equality is tested, so the listener fires only when offTop lands
                // exactly on a resting point; lastTimeStatus stops a repeated landing from firing
                // again.
                if (off == titleHeight && lastTimeStatus != EXPAND_MAX) {
                    lastTimeStatus = EXPAND_MAX;
                    onHistoryScollListener.onHistoryScollUpListener();
                } else if (off == height - showHeight && lastTimeStatus != EXPAND_DEFAULT) {
                    lastTimeStatus = EXPAND_DEFAULT;
                    onHistoryScollListener.onHistoryScollDefaultListener();
                } else if (off == height && lastTimeStatus != NOT_EXPAND) {
                    lastTimeStatus = NOT_EXPAND;
                    onHistoryScollListener.onHistoryScollDownListener();
                }
            }
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            // A negative bottom margin equal to the top margin shifts the panel down by off while
            // keeping its height.
            layoutParams.setMargins(0, (int) off, 0, -(int) off);
            this.setLayoutParams(layoutParams);

            // The third child, when there is one, gets a bottom margin equal to off, offsetting it
            // by the amount the panel has moved.
            if (this.getChildCount() > 2) {
                LayoutParams layoutParams2 = (LayoutParams) this.getChildAt(2).getLayoutParams();
                layoutParams2.setMargins(0, 0, 0, (int) off);
                this.getChildAt(2).setLayoutParams(layoutParams2);
            }
        }
    }

    /**
     * Cancels any animation and its queued step and completion messages. Then it places the panel
     * directly at the position of lastTimeStatus, without animation or callbacks; any other status
     * value means hidden.
     */
    public void invalidateLayoutParams() {
        if (animationThread != null) {
            animationThread.setOver(true);
            animationThread = null;
        }
        this.handler.removeMessages(AnimationThread.UPDATE_COMPLETE);
        this.handler.removeMessages(AnimationThread.UPDATE_APART);
        switch (lastTimeStatus) {
        case EXPAND_DEFAULT:
            updateLayout(showHeight);
            break;
        case EXPAND_MAX:
            updateLayout(height - titleHeight);
            break;
        default:
            updateLayout(0);
            break;
        }
    }

    /**
     * top is the visible height counted from the bottom, so offTop becomes height - top; unlike
     * invalidateView this ignores titleHeight and never notifies the listener.
     */
    private void updateLayout(int top) {
        offTop = height - top;
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.setMargins(0, height - top, 0, top - height);
        setLayoutParams(layoutParams);
        if (this.getChildCount() > 2) {
            LayoutParams layoutParams2 = (LayoutParams) this.getChildAt(2).getLayoutParams();
            layoutParams2.setMargins(0, 0, 0, height - top);
            this.getChildAt(2).setLayoutParams(layoutParams2);
        }
    }

    /**
     * Same cancellation as invalidateLayoutParams, then an immediate jump to the default position
     * without a callback or a change to lastTimeStatus.
     */
    public void updateLayoutParams() {
        if (animationThread != null) {
            animationThread.setOver(true);
            animationThread = null;
        }
        this.handler.removeMessages(AnimationThread.UPDATE_COMPLETE);
        this.handler.removeMessages(AnimationThread.UPDATE_APART);
        offTop = height - showHeight;
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.setMargins(0, height - showHeight, 0, showHeight - height);
        this.setLayoutParams(layoutParams);
        if (this.getChildCount() > 2) {
            LayoutParams layoutParams2 = (LayoutParams) this.getChildAt(2).getLayoutParams();
            layoutParams2.setMargins(0, 0, 0, height - showHeight);
            this.getChildAt(2).setLayoutParams(layoutParams2);
        }
    }

    /**
     * Also changes which callback invalidateView treats as already sent.
     */
    public void setLastTimeStatus(int status) {
        this.lastTimeStatus = status;
    }

    public int getLastTimeStatus() {
        return lastTimeStatus;
    }

    /**
     * Reads offTop rather than lastTimeStatus: anything above the default line counts as
     * EXPAND_MAX and anything below it as NOT_EXPAND, even mid-animation.
     */
    public int getCurrenStatus() {
        if (offTop < height - showHeight) {
            return EXPAND_MAX;
        } else if (offTop == height - showHeight) {
            return EXPAND_DEFAULT;
        } else {
            return NOT_EXPAND;
        }
    }
    
    /**
     * unitHeight is the total distance subtracted from offTop and targetHeight the offTop snapped
     * to at the end. Posting makes the stop-and-start run from the view's message queue, and only
     * one thread is kept in animationThread.
     */
    private void startAnimation(final float unitHeight, final int targetHeight) {
        post(new Runnable() {
            @Override
            public void run() {
                if (animationThread != null) {
                    animationThread.setOver(true);
                    animationThread = null;
                }
                animationThread = new AnimationThread(LAST_TIME, unitHeight, targetHeight, handler);
                animationThread.start();
            }
        });
    }

    /**
     * The distance showHeight assumes the panel starts hidden at height; the showHeight == 0 test
     * lets the call run even when offTop already equals the default line.
     */
    public void startAnimation() {
        if (offTop != height - showHeight || showHeight == 0) {
            startAnimation(showHeight, height - showHeight);
        }
    }

    /**
     * The distance height - titleHeight also assumes a start at height, but the completion message
     * still snaps offTop to titleHeight.
     */
    public void expandAnimation() {
        if (offTop != titleHeight) {
            startAnimation(height - titleHeight, titleHeight);
        }
    }
    
    /**
     * Measures the distance from the current offTop, so it recovers from above or below the
     * default line.
     */
    public void recoverAnimation() {
        if (offTop != height - showHeight) {
            startAnimation(offTop - (height - showHeight), height - showHeight);
        }
    }

    /**
     * The distance offTop - height is negative, so the steps move the panel down until fully
     * hidden.
     */
    public void hideAnimation() {
        if (offTop != height) {
            startAnimation(offTop - height, height);
        }
    }

    public void setShowHeight(int height) {
        LogUtil.infoLog(TAG, "showHeight ==== " + height);
        showHeight = height;
    }

    public void setTitleHeight(int height) {
        titleHeight = height;
    }

    public void setHandUp(boolean isHandUp) {
        this.isHandUp = isHandUp;
    }

    public void setOnHistoryScollListener(OnHistoryScollListener onHistoryScollListener) {
        this.onHistoryScollListener = onHistoryScollListener;
    }

    public boolean isShowing() {
        return offTop != height;
    }

    /**
     * Splits a distance into 20 steps sent 5 ms apart as UPDATE_APART messages carrying
     * -distance/20, then sends UPDATE_COMPLETE with the target in arg1. Distance 400 gives steps
     * of -20, taking offTop from 1000 to 600.
     */
    class AnimationThread extends Thread {
        public static final int UPDATE_APART = 86;
        public static final int UPDATE_COMPLETE = 87;
        private static final int APART_COUNT = 20;
        private int lastTime;
        private HikHandler handler;
        private float itemHeight;
        private float translateDistance;
        /**
         * Set from another thread through setOver; checked once before each step.
         */
        private boolean isOver = false;
        private int targetHeight;
        
        public AnimationThread(int lastTime, float translateDistance, int targetHeight, HikHandler handler) {
            super();
            this.lastTime = lastTime;
            this.handler = handler;
            this.translateDistance = translateDistance;
            itemHeight = translateDistance / APART_COUNT;
            this.targetHeight = targetHeight;
        }

        @Override
        public void run() {
            super.run();
            for (int i = 1; i < APART_COUNT + 1; i++) {
                if (isOver) {
                    break;
                }
                Message message = handler.obtainMessage();
                message.what = UPDATE_APART;
                // The 19th step is computed from the total distance; it equals -itemHeight up to
                // float rounding.
                if (i != APART_COUNT - 1) {
                    message.obj = -itemHeight;
                } else {
                    message.obj = itemHeight * (APART_COUNT - 1) - translateDistance;
                }
                handler.sendMessage(message);
                try {
                    sleep(lastTime / APART_COUNT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The completion message is sent even when setOver ended the loop early.
            Message message = handler.obtainMessage();
            message.what = UPDATE_COMPLETE;
            message.arg1 = targetHeight;
            handler.sendMessage(message);
        }

        public void setOver(boolean isOver) {
            this.isOver = isOver;
        }
    }

    /**
     * Receives the thread's messages, so changes to offTop and the layout happen in handleMessage
     * rather than on the worker thread.
     */
    private HikHandler handler = new HikHandler(getContext()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case AnimationThread.UPDATE_APART:
                // obj is the autoboxed Float set by AnimationThread.
                float off = (Float) msg.obj;
                update(off);
                break;
            case AnimationThread.UPDATE_COMPLETE:
                int targetHeight = msg.arg1;
                // Sets the exact target without clamping, so float drift from the steps cannot
                // stop the equality tests in invalidateView from matching.
                offTop = targetHeight;
                invalidateView(offTop);
                break;
            default:
                break;
            }
        }
    };
}
