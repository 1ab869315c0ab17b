/*
 * Joins the phone to a requested Wi-Fi network and reports the outcome through an ActionListener.
 * If the phone is already on a matching network, doConnect reports success at once. Otherwise it
 * registers a broadcast receiver and starts the Scanner handler, which keeps Wi-Fi on and requests
 * scans, while a single-thread pool looks through the scan results for the target and tries to
 * join it. Success is reported by the receiver once a connectivity change shows a completed
 * supplicant on a matching SSID; a failed join or three scan rounds without success report
 * failure. Each outcome ends in stop, and the static scanning flag and lastSsid are shared by all
 * instances.
 */
package com.videogo.add.device.wificonnecter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hikvision.wifi.configuration.BaseUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.util.List;

public class WiFiConnecter {

    public static final String TAG = WiFiConnecter.class.getSimpleName();

    /**
     * Unquoted SSID the phone was on when doConnect found it on another network; cleared when the
     * target was already joined, and read by disconnect to return there.
     */
    private static String lastSsid;

    /**
     * Chooses WiFi.connectToNewNetwork over connectToScanResult; connect sets it to true and no
     * code here sets it back, so calling doConnect directly keeps whatever an earlier call left.
     */
    private static boolean withPassword = false;
    private static boolean wildcardMatch;

    public Context context;
    public WifiManager wifiManager;
    public final IntentFilter intentFilter;
    public final BroadcastReceiver receiver;
    public boolean receiverRegistered;
    public final Scanner scanner;

    /**
     * True while a connect round runs: each Scanner attempt sets it, while reset, a receiver
     * success and the final attempt clear it, and the background check gives up once it turns
     * false.
     */
    private static boolean scanning;

    private ActionListener listener;

    private String ssid;
    private String password;

    public WiFiConnecter(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_IDS_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A scan finishing mid-round triggers an extra one-off check of the results,
                // without queueing another Scanner attempt.
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action) && scanning) {
                    scheduleScan(false);
                } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null && info != null &&
                            info.isConnected() && wifiInfo.getSSID() != null && WiFiConnecter.matchesSsid
                            (ssid, wifiInfo.getSSID())) {
                        scanning = false;
                        if (listener != null) {
                            listener.onSuccess(wifiInfo);
                            listener.onFinished(true);
                        }
                        stop();
                    }
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    LogUtil.debugLog(TAG, "handleEvent:"+wifiInfo.toString());
                    LogUtil.debugLog(TAG, "handleEvent:,currentwifi:"+ BaseUtil.getWifiSSID(LocalInfo.getInstance().context));
                    // Success needs both a completed supplicant handshake and a matching SSID, so
                    // a connectivity change for some other network is ignored and the round goes
                    // on.
                    if (wifiInfo != null && wifiInfo.getSSID() != null
                            && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED && WiFiConnecter.matchesSsid(ssid, wifiInfo
                            .getSSID())) {
                        // Cleared before the callbacks so a background check still looping over
                        // results stops instead of joining again.
                        scanning = false;

                        if (listener != null) {
                            listener.onSuccess(wifiInfo);
                            listener.onFinished(true);
                        }

                        stop();
                    }
                }
            }
        };

        wildcardMatch = true;
        // Handler() binds to the Looper of the constructing thread, so the connecter must be built
        // on a thread that has one, such as the main thread; Scanner attempts and posted failure
        // callbacks run there.
        scanner = new Scanner();
    }

    private static boolean matchesSsid(String ssid1, String ssid2) {

        // Delegates to WiFi.compareSsid with the static wildcard flag, which the constructor sets
        // to true.
        return WiFi.compareSsid(ssid1, ssid2, wildcardMatch);
    }

    public final void connect(String ssid, String password, ActionListener listener) {
        // The password-based join path is selected for this and every later round.
        withPassword = true;
        doConnect(ssid, password, listener);
    }

    public final void doConnect(String ssid, String password, ActionListener listener) {
        this.listener = listener;
        this.ssid = ssid;
        this.password = password;

        // A null or empty SSID fails at once, with no onStarted call and no scanning.
        if (TextUtils.isEmpty(this.ssid)) {
            if (listener != null) {
                listener.onFailure();
                listener.onFinished(false);
            }
        } else {
            if (listener != null) {
                listener.onStarted(ssid);
            }
            // With Wi-Fi off, the current-network check is skipped; the Scanner turns Wi-Fi on
            // itself.
            if (wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getSSID() != null) {
                    if (matchesSsid(this.ssid, info.getSSID())) {
                        // Already on the target, so there is no earlier network for disconnect to
                        // go back to.
                        lastSsid = null;

                        if (listener != null) {
                            listener.onSuccess(info);
                            listener.onFinished(true);
                        }

                        return;
                    } else {
                        lastSsid = StringUtils.unquote(info.getSSID());
                    }
                }
            }

            // Guarded so a repeated connect does not register the receiver twice; stop and onPause
            // clear the flag.
            if (!receiverRegistered) {
                context.registerReceiver(receiver, intentFilter);
                receiverRegistered = true;
            }

            // start drops any queued attempt before sending a new one, but only reset clears the
            // attempt count.
            scanner.start();
        }
    }

    /**
     * Runs on the shared single-thread pool; repeat comes from the Scanner and queues the next
     * attempt 5 s later, while receiver-triggered checks pass false.
     */
    private void scheduleScan(final boolean repeat) {
        ThreadManager.getSinglePool(TAG).execute(new Runnable() {
            @Override
            public void run() {
                if (scanning) {
                    List<ScanResult> foundList = wifiManager.getScanResults();
                    if (foundList != null) {
                        for (ScanResult result : foundList) {
                            // scanning was stopped meanwhile: give up without rescheduling
                            if (!scanning) {
                                return;
                            }
                            // Only the first matching result is tried; the break stops after one
                            // join per check.
                            if (matchesSsid(ssid, result.SSID)) {
                                boolean connected = false;
                                try {
                                    // An exception from either join method leaves connected false
                                    // and counts as a failed join.
                                    connected = withPassword
                                            ? WiFi.connectToNewNetwork
                                            (wifiManager, ssid, password, result)
                                            : WiFi.connectToScanResult(wifiManager, result, password);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A join that returns true reports nothing here; success waits for
                                // the receiver to see the connection complete.
                                if (!connected) {
                                    // Posted to the Scanner so the failure callbacks and stop run
                                    // on the handler's thread instead of the pool thread.
                                    scanner.post(new Runnable() {
                                        public void run() {
                                            if (listener != null) {
                                                listener.onFailure();
                                                listener.onFinished(false);
                                            }
                                            stop();
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }

                    if (repeat) {
                        scanner.sendEmptyMessageDelayed(0, 5000L);
                    }
                }
            }
        });
    }

    /**
     * Unregisters the receiver only if registered, clears scanning and any queued attempt, then
     * shuts the pool down.
     */
    public final void stop() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);

            receiverRegistered = false;
        }

        scanner.reset();
        ThreadManager.getSinglePool(TAG).shutdown();
    }

    public final void release() {
        // Cleared first so nothing is reported to the old listener once stop runs.
        listener = null;
        stop();
    }

    /** Listens again for the network being joined, if a connect is still under way. */
    public final void onResume() {
        // Registers again only while a round is running and someone is listening.
        if (scanning && listener != null && !receiverRegistered) {
            context.registerReceiver(receiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /** Stops listening while the screen is in the background; the connect itself goes on. */
    public final void onPause() {
        if (receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    public final void onDestroy() {
        // Same as release.
        release();
    }

    /**
     * Leaves the network the phone is on now and goes back to the one it was on before the last
     * connect (when that one is still configured).
     */
    public final void disconnect() {
        release();
        WifiInfo current = wifiManager.getConnectionInfo();
        // -1 means no current network; disabling the current one keeps it from being joined again
        // automatically.
        if (current != null && current.getNetworkId() != -1) {
            wifiManager.disableNetwork(current.getNetworkId());
        }
        wifiManager.disconnect();
        if (!TextUtils.isEmpty(lastSsid)) {
            List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
            if (configured != null) {
                for (WifiConfiguration config : configured) {
                    // Both sides are unquoted so a quoted configured SSID still matches the stored
                    // name.
                    if (config.SSID != null && lastSsid.equals(StringUtils.unquote(config.SSID))) {
                        // Passing true also disables the other configured networks, so the earlier
                        // network is preferred on reconnect.
                        wifiManager.enableNetwork(config.networkId, true);
                        break;
                    }
                }
            }
        }
        wifiManager.reconnect();
    }

    @SuppressLint("HandlerLeak")
    public class Scanner extends Handler {
        /**
         * Attempts in the current round; three are allowed, and the fourth message ends it with
         * failure.
         */
        private int attempts = 0;

        final void start() {
            removeMessages(0);
            sendEmptyMessage(0);
        }

        final void reset() {
            attempts = 0;
            scanning = false;
            removeMessages(0);
        }

        @Override
        public void handleMessage(Message msg) {
            // Example: attempts at about 0 s, 5 s and 10 s, each followed by a 5 s delayed
            // message, so the message arriving near 15 s finds attempts at 3 and reports failure.
            if (attempts < 3) {
                attempts++;
                scanning = true;
                boolean open = wifiManager.isWifiEnabled();
                //保持wifi处于开启状态
                if (!open) {
                    try {
                        open = wifiManager.setWifiEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LogUtil.debugLog(TAG, "setWifiEnabled:" + open);
                if (open) {
                    boolean startScan = false;
                    try {
                        startScan = wifiManager.startScan();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogUtil.debugLog(TAG, "startScan:" + startScan);
                }
                // Scheduled even when Wi-Fi could not be enabled or no scan started, so the
                // attempt still counts and the next one follows.
                scheduleScan(true);
            } else {
                attempts = 0;
                scanning = false;

                if (listener != null) {
                    listener.onFailure();
                    listener.onFinished(false);
                }

                stop();
            }
        }
    }

    /**
     * Callbacks come as onStarted, then onSuccess or onFailure, then onFinished; an empty SSID
     * skips onStarted.
     */
    public interface ActionListener {
        public void onStarted(String ssid);

        public void onSuccess(WifiInfo info);

        public void onFailure();

        public void onFinished(boolean isSuccess);
    }
}
