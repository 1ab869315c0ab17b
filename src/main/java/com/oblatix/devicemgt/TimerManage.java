/*
 * Runs one shared countdown of whole seconds and reports it to a single listener. startTimer
 * cancels any earlier countdown, stores the count and listener, and reports the starting value at
 * once. A java.util.Timer background thread then decrements the count every 1000 ms, reports each
 * remaining value, and calls onFinished when the count reaches zero. The count, listener and timer
 * are fields shared between the caller's thread and the timer thread. registListener and
 * unregistListener swap the listener without touching the countdown.
 */
package com.oblatix.devicemgt;

import java.util.Timer;
import java.util.TimerTask;

public class TimerManage
{

    /**
     * Callbacks normally run on the timer thread. The first onTimgerChanged from startTimer and
     * the onFinished calls from registListener run on the caller's thread.
     */
    interface TimerChangedListener
    {
        /**
         * 按秒触发
         *
         * @param seconds
         */
        void onTimgerChanged(int seconds);

        /**
         * 倒计时结束
         */
        void onFinished();
    }

    private static TimerManage timerManage;

    /**
     * Creates the shared instance on the first call, and later calls return that same instance.
     */
    public static TimerManage getInstance()
    {
        if (timerManage == null) {
            timerManage = new TimerManage();
        }
        return timerManage;
    }

    private TimerManage()
    {
    }

    /**
     * Holds the remaining seconds. The timer thread decrements it, and registListener reads it to
     * tell whether the countdown has ended.
     */
    private int      mSeconds;
    Timer timer = null;
    private TimerChangedListener mTimerChangedListener;

    public void startTimer(int seconds, TimerChangedListener listener) {

        // A count of zero or less, or a null listener, is ignored, and any running countdown keeps
        // going.
        if (listener == null || seconds <= 0) {
            return;
        }

        // Stopping the previous timer first means only one countdown ever drives the listener.
        cancelTimer();
        mTimerChangedListener = listener;
        mSeconds = seconds;
        // The task captures newTimer so it cancels its own timer, even after the timer field has
        // been replaced by a later startTimer.
        final Timer newTimer = new Timer();
        timer = newTimer;
        // The first tick comes after 1000 ms and then every 1000 ms. For example, startTimer(3)
        // reports 3 at once, then 2 and 1, then calls onFinished after about 3 s.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                mSeconds--;

                TimerChangedListener current = mTimerChangedListener;
                if (current != null) {

                    // When the count goes from 1 to 0, onFinished is called instead of
                    // onTimgerChanged(0).
                    if (mSeconds <= 0) {
                        current.onFinished();
                        newTimer.cancel();
                    } else {
                        current.onTimgerChanged(mSeconds);
                    }
                }
            }
        }, 1000, 1000);

        mTimerChangedListener.onTimgerChanged(mSeconds);
    }

    public void cancelTimer() {
        // Clearing the listener also silences the ticks that follow, since run reads it once and
        // checks it for null; a tick that has already read it still makes its one call.
        mTimerChangedListener = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * A listener that attaches with no timer, or after the count has reached zero, is told
     * onFinished at once. The second check is needed because a finished countdown cancels its
     * Timer but leaves the timer field set.
     */
    public void registListener(TimerChangedListener listener)
    {
        if (listener != null) {
            mTimerChangedListener = listener;

            if (timer == null) {
                mTimerChangedListener.onFinished();
            } else if (mSeconds <= 0) {
                mTimerChangedListener.onFinished();
            }
        }
    }

    public void unregistListener()
    {
        mTimerChangedListener = null;
    }
}
