/*
 * A touch listener that returns true for every event, so its view swallows all touches.
 */
package com.videogo.add.device.center;

import android.view.MotionEvent;
import android.view.View;

// 消费所有触摸事件
class ConsumeTouchListener implements View.OnTouchListener {
    ConsumeTouchListener(AutoWifiConnectingActivity autoWifiConnectingActivity) {
        this.activity = autoWifiConnectingActivity;
    }


    final AutoWifiConnectingActivity activity;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming the event keeps the view's own touch and click handling from running.
        return true;
    }
}
