/*
 * Measures Wi-Fi quality for an add-device screen: an icon reflects the current signal strength,
 * and on request two background tasks run side by side, one measuring throughput and one measuring
 * ping latency to a detection host. Each task publishes live readings and stores its final value
 * in a shared field. Whichever task finishes second combines delay and speed into a good, common
 * or bad verdict with matching buttons and advice. A 30-second watchdog on the handler, task
 * failures and cancellation all lead to the same retryable error layout. Detection needs an active
 * Wi-Fi connection, otherwise a dialog closes the screen, and a separate dialog warns when the
 * connected network is on the 5 GHz band.
 */
package com.videogo.add.device.step;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatix.utils.NetUtil;
import com.hikvision.wifi.configuration.BaseUtil;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.common.HikHandler;
import com.videogo.constant.UrlManager;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;

import java.util.List;

public class AutoWifiDetectActivity extends RootActivity implements View.OnClickListener {

    /**
     * Host that both detectSpeed and detectDelay resolve to an address before contacting it on
     * port 5001.
     */
    private final String detectHost = UrlManager.DETECT_HOST;
    /**
     * Page opened in a web view when the underlined buy link text is tapped.
     */
    private final String buyLinkUrl = UrlManager.BUY_LINK_URL;

    private Button detectButton;
    private Button retryDetectButton;
    private Button normalDetectButton;
    private Button finishDetectButton;

    private ImageView detectImage;
    private ImageView detectImageTesting;
    private TextView detectPlaceText;

    private TextView testingText;

    private TextView connectErrorText;
    private ImageView connectErrorIv;

    private RelativeLayout autoLayout;

    private TextView delayText;
    private TextView speedText;

    private ScrollView badNormalArea;
    private RelativeLayout wifiQualityArea;
    private ImageView wifiQualityImg;
    private TextView wifiQualityText;
    private TextView wifiQualityTitle;
    private TextView wifiQualityContent;
    private RelativeLayout wifiBadAdvice;
    private TextView buyLinkText;
    private TextView adviceTitle;

    private Handler handler;

    /**
     * Average ping result in milliseconds, written by the delay task's onPostExecute and read by
     * whichever task renders the verdict.
     */
    private int delayMs;
    /**
     * Raw speed value from the speed task, before convertSpeed. The verdict thresholds compare
     * this raw value, not the converted one.
     */
    private int speedValue;
    /**
     * False until the first of the two tasks delivers a result. The task that finds it already
     * true is the second one, and it renders the verdict. Both onPostExecute methods run on the
     * main thread, so they read and set it in turn.
     */
    private boolean resultReceived;

    /**
     * Replaced by a new instance on every startDetection, so the watchdog and the cross-cancel
     * calls always act on the current pair.
     */
    private AutoSpeedDetectTask speedDetectTask;
    private AutoDelayDetectTask delayDetectTask;

    /**
     * Null until startRotateAnimation first runs. Every end() call sits on a path reached only
     * after detection has started.
     */
    private ObjectAnimator rotationAnimator;

    /**
     * This is the 30-second watchdog posted by startDetection. If the verdict is not shown by
     * then, because one or both tasks have not delivered a result, the error state is shown and
     * both tasks are cancelled.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The timeout acts while detection is still in progress, even if one task has already
            // posted a result.
            if (detectImageTesting.getVisibility() == View.VISIBLE) {
                detectImageTesting.setVisibility(View.GONE);
                detectImage.setVisibility(View.GONE);
                autoLayout.setVisibility(View.GONE);
                testingText.setVisibility(View.GONE);
                detectButton.setVisibility(View.VISIBLE);
                detectButton.setText(R.string.test_restart);
                connectErrorIv.setVisibility(View.VISIBLE);
                connectErrorText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(timeoutRunnable);
                rotationAnimator.end();
                // Both tasks are cancelled here. The speed task's onCancelled then lays out this
                // same error state again, so the result on screen does not change.
                delayDetectTask.cancel(true);
                speedDetectTask.cancel(true);
            }
        }
    };

    /**
     * Builds the screen and wires the clicks. It then checks Wi-Fi and the band, and picks the
     * signal icon from the current RSSI. Detection does not start here; it waits for the detect
     * button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_detect);
        TitleBar bar = (TitleBar) findViewById(R.id.detect_title_bar);
        bar.setTitle(R.string.wifi_detect_title);
        bar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        detectImage = (ImageView) findViewById(R.id.detect_image);
        detectButton = (Button) findViewById(R.id.detect_button);
        retryDetectButton = (Button) findViewById(R.id.retry_detect_button);
        normalDetectButton = (Button) findViewById(R.id.normal_detect_button);
        detectPlaceText = (TextView) findViewById(R.id.detect_place_text);
        testingText = (TextView) findViewById(R.id.testing_text);
        connectErrorIv = (ImageView) findViewById(R.id.connect_error_iv);
        connectErrorText = (TextView) findViewById(R.id.connect_error_text);


        autoLayout = (RelativeLayout) findViewById(R.id.auto_layout);

        delayText = (TextView) findViewById(R.id.delay_text);
        speedText = (TextView) findViewById(R.id.speed_text);

        wifiQualityArea = (RelativeLayout) findViewById(R.id.wifi_quality_area);
        wifiQualityImg = (ImageView) findViewById(R.id.wifi_quality_img);
        wifiQualityText = (TextView) findViewById(R.id.wifi_quality_text);
        wifiQualityTitle = (TextView) findViewById(R.id.wifi_quality_title);
        wifiQualityContent = (TextView) findViewById(R.id.wifi_quality_content);
        wifiBadAdvice = (RelativeLayout) findViewById(R.id.wifi_bad_advice);
        buyLinkText = (TextView) findViewById(R.id.buy_link_text);
        // Sets the link text's paint to underline so that it reads as a tappable link.
        TextPaint tp = buyLinkText.getPaint();
        new Paint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        finishDetectButton = (Button) findViewById(R.id.finish_detect_button);
        detectImageTesting = (ImageView) findViewById(R.id.detect_image_testing);

        adviceTitle = (TextView) findViewById(R.id.advice_title);

        badNormalArea = (ScrollView) findViewById(R.id.bad_normal_area);

        finishDetectButton.setOnClickListener(this);
        detectButton.setOnClickListener(this);
        retryDetectButton.setOnClickListener(this);
        normalDetectButton.setOnClickListener(this);
        buyLinkText.setOnClickListener(this);

        // Created up front so that the fields read by timeoutRunnable and by the cross-cancel
        // calls are never null. startDetection replaces them before anything executes.
        speedDetectTask = new AutoSpeedDetectTask();
        delayDetectTask = new AutoDelayDetectTask();

        // Without Wi-Fi, a non-cancelable dialog is shown whose only button leaves the screen.
        if (!(isWifiConnected(this))) {
            showConnectWifiDialog();
        }

        // Warns but does not block. The neutral button only dismisses the dialog.
        if (is5GWifi(this)) {
            EZDialog.Builder builder = new EZDialog.Builder(this).
                    setMessage(R.string.wifi_5g_hint).
                    setButton(DialogInterface.BUTTON_NEUTRAL, R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.cancelable = false;
            builder.create().show();
        }

        // The fallback -76 applies when no connection info is available, and it lands in the
        // weakest-signal branch below.
        int rssi = -76;
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null) {
            rssi = wifiInfo.getRssi();
        }

        LogUtil.debugLog("AutoWifiDetectActivity", "RSSI: " + rssi);

        // Three bands. An RSSI of -60 gives image_wifi_3 and -70 gives image_wifi_2. Exactly -75
        // fails the strict "> -75" test and gives image_wifi_1, like -80 does.
        if (rssi >= -65) {
            detectImage.setBackground(getResources().getDrawable(R.drawable.image_wi_fi_bg));
            detectImage.setImageResource(R.drawable.image_wifi_3);
        } else if ((rssi < -65) && (rssi > -75)) {
            detectImage.setBackground(getResources().getDrawable(R.drawable.image_wi_fi_bg));
            detectImage.setImageResource(R.drawable.image_wifi_2);
        } else {
            detectImage.setBackground(getResources().getDrawable(R.drawable.image_wi_fi_bg));
            detectImage.setImageResource(R.drawable.image_wifi_1);
        }
        // Created last. It is first used when the user starts detection, and in onDestroy.
        handler = new HikHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending watchdog so that it cannot touch views after the activity is destroyed.
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * True only when an active network exists, is connected and is of Wi-Fi type. A null active
     * network counts as not connected.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if ((ni != null) && (ni.isConnected())) {
            int type = ni.getType();
            return (type == ConnectivityManager.TYPE_WIFI);
        }
        return false;
    }

    /**
     * Non-cancelable, so the user must confirm, and confirming dismisses the dialog and closes the
     * screen. Both onCreate and startDetection use it.
     */
    private void showConnectWifiDialog() {
        EZDialog.Builder builder = new EZDialog.Builder(this).
                setMessage(R.string.connect_wifi_first).
                setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onBackPressed();
                        finish();
                    }
                });
        builder.cancelable = false;
        builder.create().show();
    }

    /**
     * Looks up the connected SSID among the last scan results and reports whether that network's
     * frequency lies in the 5 GHz range.
     */
    private boolean is5GWifi(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        List<ScanResult> scanResults = wifimanager.getScanResults();

            String wifiSsid= BaseUtil.getWifiSSID(this);

            // With no scan results the band is unknown, and the network is treated as not 5 GHz.
            if (scanResults == null || scanResults.size() == 0) {
                return false;
            }

            for (final ScanResult scanResult : scanResults) {
                // The first scan entry whose SSID equals the connected one decides the result,
                // even if the same SSID also appears on another band later in the list. If the
                // SSID lookup returned null, no entry matches and the method returns false.
                if (scanResult.SSID.equals(wifiSsid)) {
                    LogUtil.debugLog("AutoWifiDetectActivity", "wifiSsid: " + String.valueOf(wifiSsid));
                    int frequency = scanResult.frequency;
                    LogUtil.debugLog("AutoWifiDetectActivity", "frequency: " + String.valueOf(frequency));
                    // Frequencies are in MHz. For example, 5180 returns true and 2437 returns
                    // false, and both bounds are inclusive.
                    return frequency >= 4900 && frequency <= 5900;
                }
            }

        return false;
    }

    /**
     * The detect and retry buttons both start a new run. The "normal" and finish buttons both
     * close the screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detect_button) {
            startDetection();
        } else if (id == R.id.retry_detect_button) {
            startDetection();
        } else if (id == R.id.normal_detect_button) {
            this.finish();
        } else if (id == R.id.finish_detect_button) {
            this.finish();
        } else if (id == R.id.buy_link_text) {
            ActivityUtil.openWebView(buyLinkUrl);
        }
    }

    /**
     * Builds a new animator on each call that spins the testing image a full turn every 2000 ms
     * and repeats until end() is called.
     */
    private void startRotateAnimation() {
        detectImageTesting.setVisibility(View.VISIBLE);
        rotationAnimator = ObjectAnimator.ofFloat(detectImageTesting, "rotation", 0.0F, 360.0F);
        rotationAnimator.setDuration(2000);
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnimator.start();
    }

    /**
     * Starts one measurement run, or shows the connect dialog when Wi-Fi is absent. The testing
     * image becomes visible here, and the watchdog and every result handler use that visibility to
     * tell whether a run is still in progress.
     */
    private void startDetection() {
        if (!(isWifiConnected(this))) {
            showConnectWifiDialog();
        } else {
            detectImageTesting.setVisibility(View.VISIBLE);
            startRotateAnimation();
            // Removing the previous watchdog before posting a new one keeps a restart from leaving
            // two timers, which could end the new run early.
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, 30000);
            // Clears the previous run's values and flag, so that a stale delay or speed cannot
            // feed into this run's verdict.
            delayMs = 0;
            speedValue = 0;
            resultReceived = false;
            wifiQualityArea.setVisibility(View.GONE);
            badNormalArea.setVisibility(View.GONE);
            wifiQualityImg.setVisibility(View.GONE);
            wifiQualityText.setVisibility(View.GONE);
            wifiBadAdvice.setVisibility(View.GONE);
            detectButton.setVisibility(View.GONE);
            retryDetectButton.setVisibility(View.GONE);
            normalDetectButton.setVisibility(View.GONE);
            connectErrorIv.setVisibility(View.GONE);
            connectErrorText.setVisibility(View.GONE);
            detectImage.setVisibility(View.VISIBLE);
            autoLayout.setVisibility(View.VISIBLE);
            testingText.setVisibility(View.VISIBLE);
            speedText.setText("0");
            delayText.setText("0");
            // Creates fresh tasks for every run and executes both at once. Their order of
            // completion is not fixed, which is why resultReceived decides who renders.
            speedDetectTask = new AutoSpeedDetectTask();
            delayDetectTask = new AutoDelayDetectTask();
            speedDetectTask.execute();
            delayDetectTask.execute();
        }
    }

    /**
     * Measures throughput in the background. It streams interim speeds to speedText, and on
     * completion it either shows the error layout or records speedValue and, if the delay is
     * already known, renders the verdict.
     */
    class AutoSpeedDetectTask extends HikAsyncTask<Void, Integer, Integer> {

        @Override
        public void onPreExecute() {
            // Hides the placeholder and every action button while the run is in progress. The
            // matching button reappears with the verdict or the error layout.
            detectPlaceText.setVisibility(View.GONE);
            detectButton.setVisibility(View.GONE);
            retryDetectButton.setVisibility(View.GONE);
            normalDetectButton.setVisibility(View.GONE);
            testingText.setVisibility(View.VISIBLE);
            autoLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public Integer doInBackground(Void... params) {
            return detectSpeed();
        }

        /**
         * Reads only the first progress value, the interim speed. A value at the cap is shown as
         * ">2.00" and one at the floor as "<0.01". For example, a raw 64 converts to 0.50 and is
         * shown without a prefix.
         */
        @Override
        public void onProgressUpdate(Integer... paramVarArgs) {
            Integer speed = paramVarArgs[0];
            double doubleSpeed = convertSpeed(speed);
            if (doubleSpeed == 2.00) {
                speedText.setText(">" + String.format("%.2f", doubleSpeed));
            } else if (doubleSpeed == 0.01) {
                speedText.setText("<" + String.format("%.2f", doubleSpeed));
            } else {
                speedText.setText(String.format("%.2f", doubleSpeed));
            }
        }

        @Override
        public void onPostExecute(Integer speed) {
            // Null comes from detectSpeed's exception path. That path has already cancelled the
            // delay task, so only the UI needs resetting here.
            if (speed == null) {
                detectImageTesting.setVisibility(View.GONE);
                detectImage.setVisibility(View.GONE);
                autoLayout.setVisibility(View.GONE);
                testingText.setVisibility(View.GONE);
                detectButton.setVisibility(View.VISIBLE);
                detectButton.setText(R.string.test_restart);
                connectErrorIv.setVisibility(View.VISIBLE);
                connectErrorText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(timeoutRunnable);
                rotationAnimator.end();
                return;
            }
            speedValue = speed.intValue();
            // Catches the -100 that onConnectFail stores. No real measurement is expected that
            // low, so a value below -99 means the connection failed.
            if (speedValue < -99) {
                detectImageTesting.setVisibility(View.GONE);
                detectImage.setVisibility(View.GONE);
                autoLayout.setVisibility(View.GONE);
                testingText.setVisibility(View.GONE);
                detectButton.setVisibility(View.VISIBLE);
                detectButton.setText(R.string.test_restart);
                connectErrorIv.setVisibility(View.VISIBLE);
                connectErrorText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(timeoutRunnable);
                rotationAnimator.end();
            } else {
                // The delay result arrived first, so this task renders the verdict. The same
                // three-way logic appears in the delay task's onPostExecute, and the two must be
                // changed together.
                if (resultReceived) {
                    rotationAnimator.end();
                    // Good needs both a delay under 100 ms and a raw speed above 100. For example,
                    // a delay of 80 with a speed of 150 is good, while a delay of 80 with a speed
                    // of exactly 100 falls to common.
                    if (delayMs < 100 && speedValue > 100) {
                        detectImageTesting.setVisibility(View.GONE);
                        detectImage.setVisibility(View.GONE);
                        autoLayout.setVisibility(View.GONE);
                        testingText.setVisibility(View.GONE);
                        finishDetectButton.setVisibility(View.VISIBLE);
                        wifiQualityArea.setVisibility(View.VISIBLE);
                        badNormalArea.setVisibility(View.VISIBLE);
                        wifiQualityImg.setVisibility(View.VISIBLE);
                        wifiQualityText.setVisibility(View.VISIBLE);
                        wifiQualityTitle.setText(R.string.wifi_good);
                        wifiQualityTitle.setTextColor(getResources().getColor(R.color.c13));
                        double doubleSpeed = convertSpeed(speedValue);
                        if (doubleSpeed == 2.00) {
                            wifiQualityContent.setText(getString(R.string.wifi_content_good_wifi_good,
                                    delayMs, String.format("%.2f", doubleSpeed)));
                        } else {
                            wifiQualityContent.setText(getString(R.string.wifi_content_good,
                                    delayMs, String.format("%.2f", doubleSpeed)));
                        }
                        wifiQualityImg.setImageResource(R.drawable.image_wifi_good);
                        wifiQualityText.setText(R.string.place_proper);
                    } else if (delayMs <= 300 && speedValue >= 100) {
                        double doubleSpeed = convertSpeed(speedValue);
                        detectImageTesting.setVisibility(View.GONE);
                        detectImage.setVisibility(View.GONE);
                        autoLayout.setVisibility(View.GONE);
                        testingText.setVisibility(View.GONE);
                        normalDetectButton.setVisibility(View.VISIBLE);
                        wifiQualityArea.setVisibility(View.VISIBLE);
                        badNormalArea.setVisibility(View.VISIBLE);
                        wifiQualityImg.setVisibility(View.VISIBLE);
                        wifiQualityText.setVisibility(View.VISIBLE);
                        wifiQualityTitle.setText(R.string.wifi_common);
                        wifiQualityTitle.setTextColor(getResources().getColor(R.color.c13));

                        if (doubleSpeed == 0.01) {
                            wifiQualityContent.setText(getString(R.string.wifi_content_common_wifi_bad, delayMs, String.format("%.2f", doubleSpeed)));
                        } else if (doubleSpeed == 2.00) {
                            wifiQualityContent.setText(getString(R.string.wifi_content_common_Wifi_good, delayMs, String.format("%.2f", doubleSpeed)));
                        } else {
                            wifiQualityContent.setText(getString(R.string.wifi_content_common, delayMs, String.format("%.2f", doubleSpeed)));
                        }

                        wifiQualityImg.setImageResource(R.drawable.image_wifi_commonly);
                        wifiQualityText.setText(R.string.place_common_proper);
                        wifiBadAdvice.setVisibility(View.VISIBLE);
                        adviceTitle.setText(R.string.advice_title_common);
                    } else {
                        double doubleSpeed = convertSpeed(speedValue);
                        detectImageTesting.setVisibility(View.GONE);
                        detectImage.setVisibility(View.GONE);
                        autoLayout.setVisibility(View.GONE);
                        testingText.setVisibility(View.GONE);
                        retryDetectButton.setVisibility(View.VISIBLE);
                        wifiQualityArea.setVisibility(View.VISIBLE);
                        badNormalArea.setVisibility(View.VISIBLE);
                        wifiQualityImg.setVisibility(View.VISIBLE);
                        wifiQualityText.setVisibility(View.VISIBLE);
                        wifiQualityTitle.setText(R.string.wifi_bad);
                        wifiQualityTitle.setTextColor(getResources().getColor(R.color.c12));

                        if (doubleSpeed == 0.01) {
                            wifiQualityContent.setText(getString(R.string.wifi_content_bad_wifi_bad, delayMs, String.format("%.2f", doubleSpeed)));
                        } else {
                            wifiQualityContent.setText(getString(R.string.wifi_content_bad, delayMs, String.format("%.2f", doubleSpeed)));
                        }

                        wifiQualityImg.setImageResource(R.drawable.image_wifi_bad);
                        wifiQualityText.setText(R.string.place_improper);
                        wifiBadAdvice.setVisibility(View.VISIBLE);
                    }
                    // With the verdict shown and the testing image hidden, the watchdog has
                    // nothing left to do.
                    handler.removeCallbacks(timeoutRunnable);
                }

                // The final speed is written to speedText whether or not this task rendered the
                // verdict, and it replaces the last interim reading.
                double doubleSpeed = convertSpeed(speed);
                if (doubleSpeed == 2.00) {
                    speedText.setText(">" + String.format("%.2f", doubleSpeed));
                } else if (doubleSpeed == 0.01) {
                    speedText.setText("<" + String.format("%.2f", doubleSpeed));
                } else {
                    speedText.setText(String.format("%.2f", doubleSpeed));
                }
                // Set only on a valid result. The failure branch above leaves the flag false.
                resultReceived = true;
            }
        }

        /**
         * Runs the speed test against the resolved host through the listener. It returns the value
         * stored by onFinish, -100 on connect failure, or null on exception.
         */
        private Integer detectSpeed() {
            try {
                String ip = ConnectionDetector.resolveAddress(detectHost);
                NetUtil mNetUtil = new NetUtil(ip, 5001);
                // A one-element array acts as a mutable holder, because the anonymous listener can
                // only capture effectively final locals.
                final int[] speedResult = {0};
                mNetUtil.startSeedTest(15, new NetUtil.onSpeedListener() {
                    @Override
                    public void onSpeed(int speed, int totalTraffic) {
                        LogUtil.debugLog("AutoWifiDetectActivity", "OnSpeedDetect");
                        // Publishes the speed and the total traffic, but onProgressUpdate reads
                        // only the speed.
                        publishProgress(new Integer[]{speed, totalTraffic});
                    }

                    @Override
                    public void onFinish(int speed) {
                        LogUtil.debugLog("AutoWifiDetectActivity", "SpeedDetectOnFinish");
                        speedResult[0] = speed;
                    }

                    @Override
                    public void onConnectFail() {
                        LogUtil.debugLog("AutoWifiDetectActivity", "SpeedDetectError");
                        // Cancels this task and the delay task, then leaves -100 as the result for
                        // the sentinel check in onPostExecute.
                        cancel(true);
                        delayDetectTask.cancel(true);
                        speedResult[0] = -100;
                    }
                });
                // Returns whatever a callback stored by the time startSeedTest returns, and 0 if
                // neither onFinish nor onConnectFail has run.
                return speedResult[0];
            } catch (Exception e) {
                LogUtil.debugLog("AutoWifiDetectActivity", "SpeedDetectException");
                e.printStackTrace();
                // Any exception, including a failure to resolve the host, cancels both tasks and
                // returns null.
                cancel(true);
                delayDetectTask.cancel(true);
            }
            return null;
        }

        /**
         * Shows the retryable error layout and stops the watchdog and the spinner. This covers
         * cancellation by the watchdog, by onConnectFail and by the exception path.
         */
        @Override
        public void onCancelled() {
            if (isCancelled()) {
                LogUtil.debugLog("AutoWifiDetectActivity", "Cancel Speed Detect");
                detectImageTesting.setVisibility(View.GONE);
                detectImage.setVisibility(View.GONE);
                autoLayout.setVisibility(View.GONE);
                testingText.setVisibility(View.GONE);
                detectButton.setVisibility(View.VISIBLE);
                detectButton.setText(R.string.test_restart);
                connectErrorIv.setVisibility(View.VISIBLE);
                connectErrorText.setVisibility(View.VISIBLE);
                handler.removeCallbacks(timeoutRunnable);
                rotationAnimator.end();
            }
        }
    }

    /**
     * Measures latency in the background over three ping rounds, streams each round's average, and
     * on completion records delayMs and, if the speed is already known, renders the verdict.
     */
    class AutoDelayDetectTask extends HikAsyncTask<Void, Integer, Integer> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public Integer doInBackground(Void... params) {
            return detectDelay();
        }

        /**
         * Shows the truncated average of the round that just finished. The overall average
         * replaces it in onPostExecute.
         */
        @Override
        public void onProgressUpdate(Integer... values) {
            Integer delay = values[0];
            LogUtil.debugLog("AutoWifiDetectActivity", "Delay Progress Detect: " + delay);
            delayText.setText(String.valueOf(delay));

        }

        @Override
        public void onPostExecute(Integer delay) {
            // delay is null when detectDelay throws, which shows the retryable error state and
            // stops the speed task, as the watchdog does.
            if (delay == null) {
                timeoutRunnable.run();
                return;
            }
            // Stored before the resultReceived check, so that the speed task can read it if it
            // finishes later.
            delayMs = delay.intValue();
            // The speed result arrived first. The thresholds and layout mirror the speed task's
            // verdict exactly.
            if (resultReceived) {
                if (delayMs < 100 && speedValue > 100) {
                    detectImageTesting.setVisibility(View.GONE);
                    detectImage.setVisibility(View.GONE);
                    autoLayout.setVisibility(View.GONE);
                    testingText.setVisibility(View.GONE);
                    finishDetectButton.setVisibility(View.VISIBLE);
                    wifiQualityArea.setVisibility(View.VISIBLE);
                    badNormalArea.setVisibility(View.VISIBLE);
                    wifiQualityImg.setVisibility(View.VISIBLE);
                    wifiQualityText.setVisibility(View.VISIBLE);
                    wifiQualityTitle.setText(R.string.wifi_good);
                    wifiQualityTitle.setTextColor(getResources().getColor(R.color.c13));
                    double doubleSpeed = convertSpeed(speedValue);
                    if (doubleSpeed == 2.00) {
                        wifiQualityContent.setText(getString(R.string.wifi_content_good_wifi_good,
                                delayMs, String.format("%.2f", doubleSpeed)));
                    } else {
                        wifiQualityContent.setText(getString(R.string.wifi_content_good,
                                delayMs, String.format("%.2f", doubleSpeed)));
                    }
                    wifiQualityImg.setImageResource(R.drawable.image_wifi_good);
                    wifiQualityText.setText(R.string.place_proper);
                } else if (delayMs <= 300 && speedValue >= 100) {
                    double doubleSpeed = convertSpeed(speedValue);
                    detectImageTesting.setVisibility(View.GONE);
                    detectImage.setVisibility(View.GONE);
                    autoLayout.setVisibility(View.GONE);
                    testingText.setVisibility(View.GONE);
                    normalDetectButton.setVisibility(View.VISIBLE);
                    wifiQualityArea.setVisibility(View.VISIBLE);
                    badNormalArea.setVisibility(View.VISIBLE);
                    wifiQualityImg.setVisibility(View.VISIBLE);
                    wifiQualityText.setVisibility(View.VISIBLE);
                    wifiQualityTitle.setText(R.string.wifi_common);
                    wifiQualityTitle.setTextColor(getResources().getColor(R.color.c13));
                    if (doubleSpeed == 0.01) {
                        wifiQualityContent.setText(getString(R.string.wifi_content_common_wifi_bad, delayMs, String.format("%.2f", doubleSpeed)));
                    } else if (doubleSpeed == 2.00) {
                        wifiQualityContent.setText(getString(R.string.wifi_content_common_Wifi_good, delayMs, String.format("%.2f", doubleSpeed)));
                    } else {
                        wifiQualityContent.setText(getString(R.string.wifi_content_common, delayMs, String.format("%.2f", doubleSpeed)));
                    }
                    wifiQualityImg.setImageResource(R.drawable.image_wifi_commonly);
                    wifiQualityText.setText(R.string.place_common_proper);
                    wifiBadAdvice.setVisibility(View.VISIBLE);
                    adviceTitle.setText(R.string.advice_title_common);
                } else {
                    double doubleSpeed = convertSpeed(speedValue);
                    detectImageTesting.setVisibility(View.GONE);
                    detectImage.setVisibility(View.GONE);
                    autoLayout.setVisibility(View.GONE);
                    testingText.setVisibility(View.GONE);
                    retryDetectButton.setVisibility(View.VISIBLE);
                    wifiQualityArea.setVisibility(View.VISIBLE);
                    badNormalArea.setVisibility(View.VISIBLE);
                    wifiQualityImg.setVisibility(View.VISIBLE);
                    wifiQualityText.setVisibility(View.VISIBLE);
                    wifiQualityTitle.setText(R.string.wifi_bad);
                    wifiQualityTitle.setTextColor(getResources().getColor(R.color.c12));
                    if (doubleSpeed == 0.01) {
                        wifiQualityContent.setText(getString(R.string.wifi_content_bad_wifi_bad, delayMs, String.format("%.2f", doubleSpeed)));
                    } else {
                        wifiQualityContent.setText(getString(R.string.wifi_content_bad, delayMs, String.format("%.2f", doubleSpeed)));
                    }
                    wifiQualityImg.setImageResource(R.drawable.image_wifi_bad);
                    wifiQualityText.setText(R.string.place_improper);
                    wifiBadAdvice.setVisibility(View.VISIBLE);
                }
                // With the verdict shown and the testing image hidden, the pending watchdog is no
                // longer needed.
                handler.removeCallbacks(timeoutRunnable);
            }
            LogUtil.debugLog("AutoWifiDetectActivity", "Delay Detect Post: " + delay);
            // Replaces the last round's reading with the three-round average.
            delayText.setText(String.valueOf(delay));
            resultReceived = true;
        }

        /**
         * Pings the resolved host in three rounds of ping(5), adding each round's average, and
         * returns the integer mean. Any exception leads to null.
         */
        private Integer detectDelay() {
            try {
                LogUtil.debugLog("AutoWifiDetectActivity", "Delay Detect Start: " + System.currentTimeMillis());
                String ip = ConnectionDetector.resolveAddress(detectHost);
                NetUtil mNetUtil = new NetUtil(ip, 5001);
                int delay = 0;
                for (int i = 0; i < 3; i++) {
                    LogUtil.debugLog("AutoWifiDetectActivity", "Delay Detect Start: " + i + " : " + System.currentTimeMillis());
                    NetUtil.NetStatus status = mNetUtil.ping(5);
                    // The cast truncates the running total after each addition. For example,
                    // averages of 40.5, 52.2 and 61.9 give totals of 40, 92 and 153.
                    delay = (int) (delay + status.avg);
                    publishProgress(new Integer[]{(int) status.avg});
                    LogUtil.debugLog("AutoWifiDetectActivity", "Delay Detect End: " + i + " : " + System.currentTimeMillis());
                }
                LogUtil.debugLog("AutoWifiDetectActivity", "Delay Detect End: " + System.currentTimeMillis());
                // Integer division, so 153 / 3 gives 51 ms, and a total of 155 would also give 51.
                return delay / 3;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Only logs. The UI reset for a cancelled run comes from the speed task's onCancelled or
         * from the watchdog.
         */
        @Override
        public void onCancelled() {
            if (isCancelled()) {
                LogUtil.debugLog("AutoWifiDetectActivity", "Cancel Delay Detect");
            }
        }
    }

    // Converts the measured speed to a two-decimal value clamped between 0.01 and 2.00.
    private static double convertSpeed(int speed) {
        // Multiplies by 8, divides by 1024 and rounds to two decimals. A raw 128 gives 1.00, a raw
        // 300 gives 2.34 and is capped at 2.00, and a raw 0 gives 0.00 and is raised to 0.01. A
        // clamped result is exactly the literal 2.00 or 0.01, which is why callers can compare
        // with ==.
        double value = (double) Math.round(speed * 8 / 1024d * 100) / 100;
        LogUtil.debugLog("AutoWifiDetectActivity", "convertSpeed: " + value);
        if (value > 2.00) {
            return 2.00;
        } else if (value < 0.01) {
            return 0.01;
        }
        return value;
    }
}
