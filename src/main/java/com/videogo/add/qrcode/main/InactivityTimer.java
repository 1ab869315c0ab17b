/*
 * Counts down to closing the scanner screen, and battery broadcasts switch that countdown on and
 * off. A single Runnable is posted on a main-looper Handler, and every restart removes it first,
 * so at most one close is pending at any time. The hosting screen calls onResume and onPause from
 * its own lifecycle, so the battery receiver is registered only while the screen is visible. It
 * calls onActivity after each read and shutdown when it is torn down.
 */
package com.videogo.add.qrcode.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanner after five minutes without a read, to spare the battery; while the phone
 * is charging it stays open.
 */
public final class InactivityTimer {

    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BroadcastReceiver powerStatusReceiver;
    /**
     * Keeps the receiver from being registered twice or unregistered while it is not registered.
     */
    private boolean registered;
    /**
     * Starts true, so the countdown armed by the constructor runs until the first battery
     * broadcast says otherwise.
     */
    private boolean onBattery = true;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        this.powerStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // 0 means unplugged.
                    onBattery = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                    // A missing EXTRA_PLUGGED reads as -1 and also counts as on battery. Plugging
                    // in cancels the countdown, and unplugging starts a full five minutes again.
                    if (onBattery) {
                        onActivity();
                    } else {
                        cancel();
                    }
                }
            }
        };
        // Arms the countdown at once, before any receiver is registered; onResume arms it again.
        onActivity();
    }

    /**
     * Starts the five minutes anew.
     */
    public synchronized void onActivity() {
        cancel();
        if (onBattery) {
            handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        }
    }

    public synchronized void onPause() {
        cancel();
        if (registered) {
            activity.unregisterReceiver(powerStatusReceiver);
            registered = false;
        }
    }

    public synchronized void onResume() {
        if (!registered) {
            // The battery broadcast is sticky, so registering delivers the current plug state
            // straight away and corrects onBattery.
            activity.registerReceiver(powerStatusReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        onActivity();
    }

    public void shutdown() {
        cancel();
    }

    private synchronized void cancel() {
        handler.removeCallbacks(finishTask);
    }
}
