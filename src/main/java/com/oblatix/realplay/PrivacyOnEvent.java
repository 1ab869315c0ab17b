/*
 * Tracks a timed busy window. postDelay cancels any pending run, marks the window as not over, and
 * schedules a runnable that sets it back to over after the delay. isOver reports the flag. The
 * Handler binds to the Looper of the thread that creates this object, so that thread needs a
 * Looper.
 */
package com.oblatix.realplay;

import android.os.Handler;

public class PrivacyOnEvent {

    public static final int LINIT_TIME = 10000;
    private boolean isOver = true;

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isOver = true;
            System.out.println("测试镜头遮蔽打开or关闭延迟操作事件");
        }
    };
    private Handler mHandler = new Handler();

    public void postDelay(int limitTime) {
        removeCallbacks();
        isOver = false;
        mHandler.postDelayed(runnable, limitTime);
    }

    public void removeCallbacks() {
        mHandler.removeCallbacks(runnable);
    }

    public boolean isOver() {
        return isOver;
    }

}
