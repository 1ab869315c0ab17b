/*
 * Runs a repeating Wi-Fi scan loop on a Handler that alternates two messages. Message 1 turns
 * Wi-Fi on if needed and asks the system to scan, then posts message 2 after scanInterval. Message
 * 2 hands the current scan results to the listener, then posts message 1 after wifiCheckDelay.
 * start() clears the queue, tells the listener onScanStart and posts message 1 at once; stop()
 * sets the stopped flag and clears the queue. Handler(Callback) binds to the looper of the
 * constructing thread, so the scanner must be built on a thread that has one.
 */
package com.videogo.add.device.apconfig;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.videogo.util.LogUtil;

import java.util.List;

public class WifiScaner {
    private static final String TAG = WifiScaner.class.getName();
    public final Context context;
    /**
     * scan wifi间隔
     */
    public int scanInterval = 5000;
    /**
     * Delay in ms after results are delivered before the next scan request; at the defaults one
     * cycle takes about 5000 + 3000 = 8000 ms.
     */
    public int wifiCheckDelay = 3000;
    /**
     * Read before every repost, so a message already being handled when stop() runs ends the loop
     * instead of scheduling another step.
     */
    public boolean stopped;
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // What 1 requests a scan and what 2 reads its results; any other value does nothing
            // and schedules nothing.
            switch (msg.what) {
                case 1:{
                    // 执行请求wifi列表工作
                    WifiManager mWifiManager = (WifiManager) context.getSystemService
                            (Context.WIFI_SERVICE);
                    LogUtil.debugLog(TAG, "进入scan........");
                    if (mWifiManager == null) {
                        mWifiManager = (WifiManager) context.getSystemService
                                (Context.WIFI_SERVICE);
                    }
                    boolean scanResult = false;
                    boolean isWifiEnable = mWifiManager.isWifiEnabled();
                    try {
                        // If Wi-Fi is off, the return value of setWifiEnabled becomes the enabled
                        // flag; if that call throws, the flag stays false and no scan is requested
                        // this cycle.
                        if (!isWifiEnable) {
                            isWifiEnable = mWifiManager.setWifiEnabled(true);
                        }
                    } catch (Exception e1) {
                        LogUtil.debugLog(TAG, "scanWifi 打开wifi失败...........");
                        e1.printStackTrace();
                    }
                    if (isWifiEnable) {
                        try {
                            scanResult = mWifiManager.startScan();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtil.debugLog(TAG, "start wifi Scan:" + scanResult);
                    }
                    // The scan outcome is only logged; the cycle goes on either way, so the
                    // listener still gets whatever results the system holds.
                    if (scanResult) {
                        LogUtil.debugLog(TAG, " mWifiManager.startScan() 成功........");
                    } else {
                        LogUtil.debugLog(TAG, " mWifiManager.startScan() 失败........");
                    }

                    // Message 2 runs scanInterval ms later, which gives the system time to finish
                    // the scan.
                    if (!stopped) {
                        handler.sendEmptyMessageDelayed(2, scanInterval);
                    }
                    break;
                }
                // Hands the listener the results the system holds at the end of the cycle.
                case 2:{
                    // 执行获取wifi列表结果工作，获取完之后接着执行请求
                    if (listener != null) {
                        // A null WifiManager gives the listener a null list, so listeners must
                        // accept null as well as an empty list.
                        WifiManager wifiManager = WiFiUtil.getWifiManager(context);
                        listener.onWifiScanResults(wifiManager != null ? wifiManager.getScanResults() : null);
                    }
                    if (!stopped) {
                        handler.sendEmptyMessageDelayed(1, wifiCheckDelay);
                    }
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    public OnWifiScanListenner listener;

    /**
     * Nothing is posted here; polling begins with {@link #start()}.
     */
    public WifiScaner(Context context, OnWifiScanListenner listener)  {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns this so calls can be chained; the new value is read only when the next message is
     * posted.
     */
    public final WifiScaner setScanInterval(int scanInterval) {
        this.scanInterval = scanInterval;
        return this;
    }

    public final WifiScaner setWifiCheckDelay(int wifiCheckDelay) {
        this.wifiCheckDelay = wifiCheckDelay;
        return this;
    }

    /**
     * Starts (or restarts after stop) the scan cycle; the listener hears onScanStart first.
     */
    public final void start() {
        // The flag is cleared and pending messages are removed before the first post, so a restart
        // never runs two interleaved cycles.
        stopped = false;
        handler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onScanStart();
        }
        handler.sendEmptyMessage(1);
    }

    public final void stop() {
        // Setting the flag covers a message that is being handled right now, since
        // removeCallbacksAndMessages only drops messages still queued.
        stopped = true;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * onScanStart comes once from start(); results come at the end of each cycle.
     */
    public interface OnWifiScanListenner {
        void onScanStart();

        /**
         * scanResults can be null when no WifiManager was available.
         */
        void onWifiScanResults(List<ScanResult> scanResults);
    }
}
