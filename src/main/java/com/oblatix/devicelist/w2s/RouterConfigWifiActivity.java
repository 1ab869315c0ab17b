/*
 * Walks the user through putting a camera device onto a network in two steps. In the router step
 * the phone joins the device's own hotspot. It does so either automatically through WiFiConnecter,
 * with an SSID and password derived from the MAC, serial and verify code, or manually through
 * system Wi-Fi settings. CheckRouterConnected then probes a router page and, when it is reachable,
 * opens RouteConfigWebviewAcitivity for a result. An OK result on the home entry sets
 * isStepCheckServer, and CheckOblatixServer then looks the serial up through CameraMgtCtrl and
 * hands over to AutoWifiConnectingActivity. Checks restart on each resume and on each connectivity
 * change while the activity is resumed.
 */
package com.oblatix.devicelist.w2s;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.hikvision.wifi.configuration.BaseUtil;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.add.device.wificonnecter.WiFiConnecter;
import com.videogo.androidpn.NetworkUtil;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.constant.UrlManager;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.parceler.Parcels;

@Route(extras = 5, path = "/main/RouterConfigWifiActivity")
public class RouterConfigWifiActivity extends RootActivity {

    /**
     * Key of the int extra holding the entry code; initData reads it with TAGET_PAGE_HOME as the
     * default, and the router check forwards it to the web view page.
     */
    public static String TAGET_PAGE = "taget_page";//判断是从哪去的入口接入的
    /**
     * Only this entry value lets a successful web view result advance to the server-check step;
     * any other value makes onActivityResult finish the activity.
     */
    public static int TAGET_PAGE_HOME = 0;
    public static int TAGET_PAGE_CONNET_IPC = 1;//接入设备
    public static int TAGET_PAGE_LAN_SUPER_CONFIG = 2;//wifi超级配置

    private static final String TAG = RouterConfigWifiActivity.class.getName();
    private static final int REQUST_CHANGEWIFI = 1001;
    /**
     * Request code for RouteConfigWebviewAcitivity; onActivityResult keys both mIsBackFromWebView
     * and the step change on it.
     */
    private static final int REQUST_ROUTER = 1002;//连接到路由时打开网页
    private static final int REQUST_CHECKSERVER_CHANGEWIFI= 1003;

    @BindView(R.id.change_net)
    Button mChangeNet;
    @BindView(R.id.current_wifi)
    TextView mCurrentWifi;
    @BindView(R.id.mRouterWifiName)
    TextView mRouterWifiName;//连接wifi的名字
    @BindView(R.id.mRouterWifiPwd)
    TextView mRouterWifiPwd;//连接wifi密码
    @BindView(R.id.mCurrentWifi_lly)
    LinearLayout mCurrentWifiLly;//当前wifi LinearLayout
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    /**
     * At most one task of each kind is tracked. Every restart stops the previous instance before
     * replacing it, so a superseded task's onPostExecute skips its navigation and alerts.
     */
    private CheckRouterConnected taskCheckRouterConnected = null;
    private CheckOblatixServer taskCheckServer = null;

    private String mSerino;//设备序列号
    private String mDeviceType;// 设备类型
    private String mVeryCode; //设备验证码
    /**
     * Device MAC as passed in. Its presence picks the automatic hotspot path over manual settings,
     * and getRouterWifiName strips separators from it in place.
     */
    private String mMacIP;
    private int mFromPage;
    /**
     * Set by CheckRouterConnected to the URL it is probing, so after a success it holds the
     * address that answered, which is forwarded to the web view.
     */
    private String mUrl="";

    private WaitDialog mWaitDlg;
    private WiFiConnecter mWifiConnecter;
    private WifiManager mWifiMangeger;

    /**
     * Stays false below API 21, where the band is not queried; when true, the derived hotspot name
     * gets a _5G suffix.
     */
    private boolean is5GHzBandSupported=false;

    @BindView(R.id.llyWifiConfigMac)
    LinearLayout llyWifiConfigMac;
    @BindView(R.id.llyWifiConfigNoMac)
    LinearLayout llyWifiConfigNoMac;
    @BindView(R.id.llyRegisterServer)
    LinearLayout llyRegisterServer;
    @BindView(R.id.tipWifiConfigMac)
    TextView tipWifiConfigMac;
    @BindView(R.id.tipWifiConfigNoMac)
    TextView tipWifiConfigNoMac;
    @BindView(R.id.tipRegisterServer)
    TextView tipRegisterServer;

    /**
     * 设备配置参数
     */
    private DeviceConfigPrama mConfigPrama;
    /**
     * Becomes true only in onActivityResult after the web view returns OK on the home entry, and
     * is never cleared. It routes resumes, connectivity changes and the change-network button to
     * the server step.
     */
    private boolean isStepCheckServer;
    /**
     * One-shot flag set when the web view returns. The next resume or connectivity event skips one
     * router check and clears it; onActivityResult runs before onResume, so the flag is already
     * set when that resume happens.
     */
    private boolean mIsBackFromWebView;
    private TitleBar mTitleBar;


    /**
     * Starts the activity with a parameter object holding only the device id, stored under the
     * same extra key that initData unwraps, and puts the entry code under TAGET_PAGE. The TAG
     * argument is the entry value, not the log tag field.
     */
    public static void lunch(Context context, String deviceId, int TAG){
        DeviceConfigPrama prama = new DeviceConfigPrama();
        prama.setDeviceId(deviceId);
        Intent intent = new Intent(context, RouterConfigWifiActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA", Parcels.wrap(prama));
        intent.putExtra(TAGET_PAGE,TAG);
        context.startActivity(intent);
    }

    /**
     * Views must be bound before initView fills them from the values initData reads.
     * mWifiConnecter is created here because onResume, onPause and onDestroy all call it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.router_wifi_config_activity);
        ButterKnife.bind(this);
        initData();
        initView();
        initTitleBar();

        mWifiMangeger = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            is5GHzBandSupported = mWifiMangeger.is5GHzBandSupported();
        }

        mWifiConnecter = new WiFiConnecter(this);
    }

    private BroadcastReceiver connectivityReceiver;

    /**
     * Builds a fresh receiver for connectivity broadcasts on each call. onPause unregisters it, so
     * registration and unregistration alternate with the resume and pause cycle.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                LogUtil.debugLog(TAG, "ConnectivityReceiver.onReceive()...");
                String action = intent.getAction();
                LogUtil.debugLog(TAG, "action=" + action);
                // When a network comes up, the check for the current step is restarted silently,
                // with the inline progress bar instead of the wait dialog; losing the network only
                // logs.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    LogUtil.infoLog(TAG, "Network connected");
                    if(isStepCheckServer){
                        if (taskCheckServer != null) {
                            taskCheckServer.stop();
                        }
                        taskCheckServer = new CheckOblatixServer(false);
                        taskCheckServer.execute();
                    }else {
                        //页面跳转过程中不要操作
                        if(!mIsBackFromWebView) {
                            if (taskCheckRouterConnected != null) {
                                taskCheckRouterConnected.stop();
                            }
                            taskCheckRouterConnected = new CheckRouterConnected(false);
                            taskCheckRouterConnected.execute();
                        }

                        // Cleared even when the check was skipped, so only the first event after
                        // returning from the web view is ignored.
                        mIsBackFromWebView = false;
                    }

                } else {
                    LogUtil.warnLog(TAG, "Network unavailable");

                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Must only run after registerConnectivityReceiver, because unregistering a receiver that is
     * not registered throws IllegalArgumentException; the onResume and onPause pairing keeps the
     * calls balanced.
     */
    private void unregisterConnectivityReceiver() {
        LogUtil.debugLog(TAG, "unregisterConnectivityReceiver()...");
        unregisterReceiver(connectivityReceiver);

    }


    @Override
    public void onStop() {

        super.onStop();

    }

    /**
     * Refreshes the displayed SSID and restarts the check for the current step. The server check
     * shows the wait dialog, while the router check runs with the progress bar. The receiver is
     * registered last and removed again in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWifiConnecter.onResume();
        refreshCurrentWifi();

        // mWaitDlg is shown by tasks started in waiting mode; while it shows, no new task is
        // started over it.
        if (!mWaitDlg.isShowing()) {
            if(isStepCheckServer){
                if (taskCheckServer != null) {
                    taskCheckServer.stop();
                }
                taskCheckServer = new CheckOblatixServer(true);
                taskCheckServer.execute();
            }else {
                if(!mIsBackFromWebView) {
                    if (taskCheckRouterConnected != null) {
                        taskCheckRouterConnected.stop();
                    }
                    taskCheckRouterConnected = new CheckRouterConnected(false);
                    taskCheckRouterConnected.execute();
                }
                mIsBackFromWebView = false;
            }

        }
        registerConnectivityReceiver();
    }

    /**
     * Shows the current SSID row only when getCurrentWifi returns a non-empty name, that is, when
     * the phone is on Wi-Fi.
     */
    private void refreshCurrentWifi(){
        String wifiName = getCurrentWifi();
        if (TextUtils.isEmpty(wifiName)) {
            mCurrentWifiLly.setVisibility(View.GONE);
            mCurrentWifi.setVisibility(View.GONE);
        } else {
            mCurrentWifiLly.setVisibility(View.VISIBLE);
            mCurrentWifi.setVisibility(View.VISIBLE);
            mCurrentWifi.setText(wifiName);
        }
    }
    /**
     * The wait dialog is not cancelable, so it closes only through a task's stop or onPostExecute.
     * Without a MAC, the manual layout is shown with the serial in its tip. With one, the derived
     * hotspot name and password are filled in for display and copying.
     */
    private void initView() {
        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setWaitText(getString(R.string.router_net_connecting_router));
        mWaitDlg.setCancelable(false);

        if(TextUtils.isEmpty(mMacIP)){
            llyWifiConfigMac.setVisibility(View.GONE);
            llyWifiConfigNoMac.setVisibility(View.VISIBLE);
            tipWifiConfigNoMac.setText(getString(R.string.router_wifi_no_mac_tip,mSerino));
        }else{
            llyWifiConfigMac.setVisibility(View.VISIBLE);
            llyWifiConfigNoMac.setVisibility(View.GONE);
            tipWifiConfigMac.setText(getString(R.string.router_wifi_tip));
            mRouterWifiName.setText(getRouterWifiName());
            mRouterWifiPwd.setText(getWifiPwd());
        }

        refreshCurrentWifi();
    }

    /**
     * Returns an empty string when the connection is not Wi-Fi, which callers treat as no current
     * network.
     */
    private String getCurrentWifi() {
        // 3 表示当前是wifi网络
        if (ConnectionDetector.getConnectionType(this) != 3) {
            return "";
        } else {
            return BaseUtil.getWifiSSID(this);
        }
    }

    /**
     * The password is the last four characters of the serial followed by the verify code; for
     * example, serial ABC123456 with code XYZW gives 3456XYZW. The serial needs at least four
     * characters for substring. Returns empty when the serial is empty.
     */
    private String getWifiPwd() {
        String wifi_pwd="";
        if (!TextUtils.isEmpty(mSerino)) {
            mMacIP = mMacIP.replace(":", "");
            wifi_pwd = mSerino.substring(mSerino.length() - 4) + mVeryCode;
        }

        return wifi_pwd;
    }

    /**
     * The length test runs on the raw value, before separators are removed. Colons, carriage
     * returns and newlines are then stripped from mMacIP in place, and the last six characters are
     * lowercased. For example, AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF and yields camlink_ddeeff,
     * or camlink_ddeeff_5G when 5 GHz is supported. Returns empty when no usable MAC is present.
     */
    private String getRouterWifiName() {
        String wifiName="";
        if (!TextUtils.isEmpty(mMacIP)&&mMacIP.length()>8) {
            mMacIP = mMacIP.replace(":", "");
            mMacIP = mMacIP.replace("\r", "");
            mMacIP = mMacIP.replace("\n", "");
            wifiName = "camlink_" + mMacIP.substring(mMacIP.length() - 6).toLowerCase()+(is5GHzBandSupported?"_5G":"");
        }

        return wifiName;
    }


    /**
     * Reads the parameter object that lunch stores under the same key; the entry code defaults to
     * TAGET_PAGE_HOME when its extra is absent.
     */
    private void initData() {

        mConfigPrama = (DeviceConfigPrama) Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        mSerino = mConfigPrama.getDeviceId();
        mDeviceType = mConfigPrama.getDeviceType();
        mVeryCode = mConfigPrama.getVerifycode();
        mMacIP=mConfigPrama.getDeviceMac();
        mFromPage=getIntent().getIntExtra(TAGET_PAGE,TAGET_PAGE_HOME);

        LogUtil.debugLog(TAG, "mSerino:" + mSerino + ",mDeviceType:" + mDeviceType + ",mMacIP:" + mMacIP);

    }

    /**
     * The title bar's back button routes through onBackPressed, so it behaves like the system back
     * key.
     */
    private void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.connet_to_w2s);
        mTitleBar.addBackButton(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    });
}


    /**
     * Shown after an automatic hotspot connection fails; its only button opens the system Wi-Fi
     * settings so the user can join the network by hand.
     */
    private void showChangeNetDialog() {
        new AlertDialog.Builder(RouterConfigWifiActivity.this)
                .setMessage(R.string.router_wifi_config_tip)
                .setNegativeButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivity(intent);
                            }
                        }).create().show();
    }

    @OnClick({R.id.copy_pwd, R.id.change_net})
    public void onViewClicked(View v) {
        switch (v.getId()){
            // Copies the text currently shown in the password view, not a freshly derived value.
            case R.id.copy_pwd:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("Label", mRouterWifiPwd.getText().toString()));
                showToast(R.string.copy_tip);
                break;
            case R.id.change_net:
                // In the server step, or with no MAC to derive the hotspot from, the user switches
                // networks manually through system settings; otherwise the phone joins the derived
                // hotspot automatically.
                if(isStepCheckServer||TextUtils.isEmpty(mMacIP)) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }else{
                    WiFiConnecter wifiConnecter = new WiFiConnecter(RouterConfigWifiActivity.this);
                    wifiConnecter.connect(getRouterWifiName(), getWifiPwd(), new WiFiConnecter.ActionListener() {
                        @Override
                        public void onStarted(String ssid) {
                            LogUtil.debugLog(TAG, "wifi connect start:ssid:" + ssid);
                            showWaitDialog();
                        }

                        @Override
                        public void onSuccess(WifiInfo info) {
                            LogUtil.debugLog(TAG, "wifi connect onSuccess:info:" + info.getSSID() + ",mac:" + info.getMacAddress());
                        }

                        @Override
                        public void onFailure() {
                            LogUtil.debugLog(TAG, "wifi connect onFailure");
                        }

                        // The outcome is handled here. On failure the settings dialog is offered;
                        // on success a router check starts in waiting mode, which first sleeps one
                        // second before probing.
                        @Override
                        public void onFinished(boolean ok) {
                            dismissWaitDialog();
                            refreshCurrentWifi();
                            LogUtil.debugLog(TAG, "wifi connect onFinished isSuccessed:" + ok);
                            if (!ok) {
                                showChangeNetDialog();
                            } else {
                                if (taskCheckRouterConnected != null) {
                                    taskCheckRouterConnected.stop();
                                }
                                taskCheckRouterConnected = new CheckRouterConnected(true);
                                taskCheckRouterConnected.execute();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Runs before onResume, so setting mIsBackFromWebView here makes the following resume skip a
     * router check. Only an OK result from the web view on the home entry moves to the server
     * step; every other result finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==REQUST_ROUTER){
            mIsBackFromWebView = true;
        }

            if (requestCode == REQUST_ROUTER && resultCode == RESULT_OK && mFromPage==TAGET_PAGE_HOME) {
                // With this set, the following onResume starts a server check instead of a router
                // check.
                isStepCheckServer=true;
                mTitleBar.setTitle(R.string.router_net_complete_title);
                llyRegisterServer.setVisibility(View.VISIBLE);
                llyWifiConfigMac.setVisibility(View.GONE);
                llyWifiConfigNoMac.setVisibility(View.GONE);
                String currentWifi = getCurrentWifi();
                // A camlink_ SSID means the phone is still on the device hotspot, so it is
                // disconnected through the activity's connector.
                if (!TextUtils.isEmpty(currentWifi) && currentWifi.startsWith("camlink_")) {
                    //断开connect wifi
                    mWifiConnecter.disconnect();
                }
            } else {
                finish();
            }


    }



    /**
     * AsyncTask，检测路由器是否联网了
     * 检测方式：判断路由器是否可达
     */
    class CheckRouterConnected extends HikAsyncTask<Void, Void, Boolean> {
        /**
         * Set by stop(). doInBackground checks it only between the two probes, and onPostExecute
         * uses it to skip alerts and navigation for a superseded task.
         */
        private boolean stop = false;
        /**
         * Connect and read timeouts in milliseconds, applied to each of the two probes.
         */
        private static final int TIMEOUT = 8000;
        /**
         * Chooses the modal wait dialog, with a one-second delay and a failure alert, over the
         * silent inline progress bar.
         */
        private boolean showWaiting = false;

        public CheckRouterConnected(boolean showWaiting) {
            this.showWaiting = showWaiting;
        }

        /**
         * Marks the task superseded and hides its indicator at once; a request already in flight
         * is not interrupted.
         */
        public void stop() {
            stop = true;
            if (showWaiting && mWaitDlg.isShowing()) {
                mWaitDlg.dismiss();
            }
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (showWaiting) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Success means only that the connection opened and an output stream was obtained
            // without IOException; no response code or body is read.
            HttpURLConnection connection = null;
            try {
                mUrl = UrlManager.getRouterUrl();

                // An empty router URL ends the check as a failure without trying the fixed
                // fallback below.
                if(TextUtils.isEmpty(mUrl)){
                    return false;
                }

                URL url = new URL(mUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setUseCaches(false);//不缓存
                connection.setDoOutput(true);
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Connection",
                        "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.connect();

                connection.getOutputStream();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Checked here so a stopped task does not spend another timeout on the fallback probe.
            if(stop){
                return false;
            }

            try {
                // Fallback probe to a fixed address; mUrl is overwritten so the web view opens
                // whichever address answered.
                mUrl = "http://wifi.camcloud.example";
                if(TextUtils.isEmpty(mUrl)){
                    return false;
                }

                URL url = new URL(mUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setUseCaches(false);//不缓存
                connection.setDoOutput(true);
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Connection",
                        "Keep-Alive");
                connection.setRequestProperty("Charset", "UTF-8");
                connection.connect();

                connection.getOutputStream();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return false;
        }

        /**
         * Shows the indicator that matches showWaiting before the probes start; stop() and
         * onPostExecute hide it again.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (showWaiting) {
                mWaitDlg.show();
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Indicators are hidden even for a stopped task, but the result is acted on only when the
         * task was not stopped. A failure alerts the user only in waiting mode, so silent checks
         * fail quietly. On success the web view opens for REQUST_ROUTER with the original extras
         * plus the entry code and the URL that answered.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (showWaiting && mWaitDlg.isShowing()) {
                mWaitDlg.dismiss();
            }
            mProgressBar.setVisibility(View.INVISIBLE);
            if (!stop) {
                if (!result) {
                    if(showWaiting) {
                        new AlertDialog.Builder(RouterConfigWifiActivity.this)
                                .setMessage(R.string.router_connecting_router_failed)
                                .setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                    }
                } else {
                    Intent intent = new Intent(RouterConfigWifiActivity.this, RouteConfigWebviewAcitivity.class);
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra(TAGET_PAGE,mFromPage);
                    intent.putExtra("com.homeldlc.EXTRA_URL",mUrl);
                    startActivityForResult(intent,REQUST_ROUTER);
                }
            }
        }
    }

    /**
     * Server-step check that queries the camera by serial. Success means the query returned
     * without ExtraException or VideoGoNetSDKException; its return value is not used. The
     * constructor clears the error tip, so each new check starts with an empty message.
     */
    class CheckOblatixServer extends HikAsyncTask<Void, Void, Boolean> {
        private boolean stop = false;
        private final boolean showLoading;

        public CheckOblatixServer(boolean showLoading) {
            this.showLoading = showLoading;
            tipRegisterServer.setText("");
        }

        public void stop() {
            stop = true;
            if (showLoading && mWaitDlg.isShowing()) {
                mWaitDlg.dismiss();
            }
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The one-second delay applies only in loading mode, as in CheckRouterConnected.
            if (showLoading) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }



            try {
                CameraMgtCtrl.queryCameraBySerial(mSerino);
                return true;
            } catch (ExtraException e) {
                e.printStackTrace();
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if(showLoading) {
                mWaitDlg.show();
            }else{
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * A stopped task does nothing here, because stop() already hid its indicator. Success
         * forwards the original extras to AutoWifiConnectingActivity and finishes this activity,
         * so back does not return here. Failure shows the error tip, plus an alert only in loading
         * mode.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if(!stop) {
                if (showLoading && mWaitDlg.isShowing()) {
                    mWaitDlg.dismiss();
                }
                mProgressBar.setVisibility(View.INVISIBLE);
                if (result) {
                    Intent intent = new Intent(RouterConfigWifiActivity.this, AutoWifiConnectingActivity.class);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                    finish();
                } else {
                    tipRegisterServer.setText(R.string.router_oblatix_net_error_tip);
                    if(showLoading) {
                        new AlertDialog.Builder(RouterConfigWifiActivity.this)
                                .setMessage(R.string.router_connecting_router_failed)
                                .setPositiveButton(R.string.confirm,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                    }
                }
            }
        }
    }


    /**
     * Unregistering here balances the registration in onResume, so the receiver is active only
     * while the activity is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        mWifiConnecter.onPause();
        unregisterConnectivityReceiver();
    }

    /**
     * Releases the connector created in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mWifiConnecter.onDestroy();
    }


}
