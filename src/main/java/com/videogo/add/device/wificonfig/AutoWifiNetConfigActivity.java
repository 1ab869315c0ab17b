/*
 * Collects the router Wi-Fi name and password for adding a device, then either hands them to a
 * later add-device screen or drives the phone through joining a network whose SSID is built from
 * the device ID and sending that device the router credentials. The screen fills in the current
 * SSID and any saved password. It warns when the phone sits on a 5 GHz network the device does not
 * support, and it branches when Next is pressed. The presenter path runs in a fixed order:
 * connectWifi, then checkRouterConnected after onWifiConnected, then sendWifiConfig after
 * onRouterConnected, ending in onConfigSuccess or showError. Failures along it fall back to
 * connectToApDevice. A single DeviceConfigPrama, unwrapped from the launch intent, is shared by
 * all of these, is mutated as the flow goes (MAC, SSID, password, verify code) and is passed to
 * whichever screen comes next.
 */
package com.videogo.add.device.wificonfig;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hikvision.wifi.configuration.BaseUtil;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.R2;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.add.device.apconfig.ApConnectDeviceActivity;
import com.videogo.add.device.apconfig.WiFiUtil;
import com.videogo.add.device.apconfig.WifiScaner;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.add.device.offlineconfig.AutoWifiOfflineDeviceActivity;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.add.device.step.ApconfigToolsCompleteActivity;
import com.videogo.add.device.step.AutoWifiDetectActivity;
import com.videogo.add.device.step.AutoWifiVoiceWavePrepareActivity;
import com.videogo.add.device.step.ResetIntroduceActivity;
import com.videogo.add.device.step.ResetStepTwoActivity;
import com.videogo.add.device.wificonnecter.WiFiConnecter;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.log.DeviceAddReport;
import com.videogo.add.logScene.AddOpt;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.common.ActivityStack;
import com.videogo.eventbus.add.AddLocationPermisionEvent;
import com.videogo.log.scene.SceneErrorLogInfo;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.AddPramasManage;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

/**
 * Func: 自动配置wifi界面
 */
@Route(extras = 5, path = "/adddevice/AutoWifiNetConfigActivity")
public class AutoWifiNetConfigActivity extends BaseActivity<AutoWifiNetConfigContract.Presenter> implements AutoWifiNetConfigContract.View {

    private static final String TAG = AutoWifiNetConfigActivity.class.getName();

    @BindView(R2.id.wifi_weak_tip)
    TextView mWifiWeakTip;
    @BindView(R2.id.check_wifi_btn)
    View mCheckWifiBtn;
    @BindView(R2.id.changeWifi)
    TextView changeWifi;
    @BindView(R2.id.tvSSID)
    TextView tvSSID;
    @BindView(R2.id.edtPassword)
    EditText edtPassword;
    @BindView(R2.id.pwd_status_btn)
    Button pwdStatusBtn;
    @BindView(R2.id.btnNext)
    Button btnNext;
    @BindView(R2.id.tips)
    TextView tips;
    @BindView(R2.id.wifi_5g_tip)
    TextView mWifi5gTipTv;

    /**
     * Lazily built open-Wi-Fi dialog, reused on every showOpenWifiDialog call so only one instance
     * exists.
     */
    private EZDialog dialog;
    /**
     * Created on the first qualifying onResume, restarted on later resumes and stopped in onStop.
     */
    WifiScaner wifiScaner;

    /**
     * Counts presenter reconnect retries; it is never reset here, so only the first
     * onWifiConnectFailed in this activity's life triggers a retry.
     */
    private int reconnectCount = 0;

    private Timer timer;
    /**
     * Shared configuration carried in from the intent and handed on to the next screen; many
     * methods write into it, so the value of a field such as the Wi-Fi MAC depends on which method
     * ran last.
     */
    private DeviceConfigPrama deviceConfigPrama;
    /**
     * May be null; every direct use checks for null before calling into it.
     */
    private DeviceConfigInfo deviceConfigInfo;
    private WiFiConnecter wifiConnecter;
    private WifiManager wifiManager;

    /**
     * 启动此Activity
     */
    public static void start(Activity activity, Bundle bundle) {
        // Only opens this screen when fine-location permission is granted and location is on.
        // Otherwise the caller is sent to a permission screen (request 1000) or a location-service
        // screen (request 1001), and those results go to the caller's own onActivityResult, not to
        // this class.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (WifiConfigUtil.isLocationEnabled(activity)){
                Intent intent = new Intent(activity, AutoWifiNetConfigActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }else {
                activity.startActivityForResult(new Intent(activity,AutowifiOpenLocationServiceActivity.class),1001);
            }
        } else {
            activity.startActivityForResult(new Intent(activity, AutowifiOpenLocationPermissionActivity.class),1000);
        }
    }

    /**
     * Expects the intent to carry a DeviceConfigPrama parcel under the key read below; it is
     * dereferenced without a null check, so a missing extra fails here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this instance by class name in ActivityStack before anything else, so other
        // screens can look it up.
        ActivityStack.getInstance().putNamedActivity(AutoWifiNetConfigActivity.class.getName(), this);
        super.setPageKey(30005);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_net_config);
        ButterKnife.bind(this);

        deviceConfigPrama = (DeviceConfigPrama) Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        deviceConfigInfo = deviceConfigPrama.getDeviceConfigration();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // No verify code on arrival means the user will have to type one, so the manual flag is
        // set; onConfigSuccess and connectToApDevice later clear a manually entered code based on
        // this flag.
        if (TextUtils.isEmpty(deviceConfigPrama.getVerifycode())) {
            deviceConfigPrama.setManualVerifyCode(true);
        }
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.device_wifi_set_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tips.setVisibility(View.GONE);
        updateWifi5gTip();
        // The password starts visible: a selected toggle pairs with
        // HideReturnsTransformationMethod, and an unselected one with
        // PasswordTransformationMethod.
        pwdStatusBtn.setSelected(true);
        edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        changeWifi.setText(Html.fromHtml("<u>" + getResources().getString(R.string.switch_network) + "</u>"));

        edtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Next is disabled while the password is empty, but updateWifi5gTip re-enables it on
            // every call regardless of the field's content.
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }
        });

        String helpText = getResources().getString(R.string.view_help_page);
        // The clickable red span covers only the last helpText.length() characters of the 5 GHz
        // tip, so the tip string must end with the help text. For a 30-character tip and a
        // 6-character help text, the span is [24, 30).
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.do_not_connect_5g_wifi));
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startWifiDetect();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(AutoWifiNetConfigActivity.this, R.color.font_red));
            }
        }, spannableString.length() - helpText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan receive taps; without it the help text
        // would not open the Wi-Fi detect screen.
        mWifi5gTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mWifi5gTipTv.setText(spannableString);

        updateWifiInfo();
        mCheckWifiBtn.setVisibility(View.GONE);

        setPresenter(new AutoWifiNetConfigPresenter(this, this));
        // The guard avoids EventBus's exception on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SceneErrorLogInfo.SceneErrorBuilder errorBuilder = SceneErrorLogInfo.builder();
        // Logs the permission check result itself as the error code (0 when granted, -1 when
        // denied), and the location switch uses the same 0/-1 convention.
        AddOblatixSceneLog.reportError(errorBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_LOCATION_PERMISSION)
                .setErrorCode(ContextCompat.checkSelfPermission(AutoWifiNetConfigActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)).build());
        errorBuilder=SceneErrorLogInfo.builder();
        AddOblatixSceneLog.reportError(errorBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_LOCATION_SWITCH)
                .setErrorCode(WifiConfigUtil.isLocationEnabled(this)?0:-1).build());
    }

    /**
     * Non-cancelable, so the user must pick a button. The positive button opens system Wi-Fi
     * settings, and onResume re-checks the connection when the user comes back.
     */
    private void showOpenWifiDialog() {
        if (dialog == null) {
            dialog = new EZDialog.Builder(AutoWifiNetConfigActivity.this)
                    .setTitle(R.string.please_open_wifi_network_title)
                    .setMessage(R.string.please_open_wifi_network)
                    .setButton(DialogInterface.BUTTON_POSITIVE, R.string.go_connect_wifi, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SceneOperationLogInfo.SceneOperationBuilder OperationBuilder = SceneOperationLogInfo.builder();
                            AddOblatixSceneLog.reportOperation(OperationBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_CONNECT_WIFI).build());
                            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                            wifiSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(wifiSettingsIntent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create();
        }
        dialog.show();
    }

    /**
     * Re-evaluates the network every time the screen returns, for example from Wi-Fi settings, so
     * the fields and the 5 GHz tip reflect the current connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Dismisses any open-Wi-Fi dialog left from before; it is shown again below only if the
        // connection check still fails.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Any connection type other than 3 clears the SSID and password and prompts for Wi-Fi, and
        // the Next handler shows the same dialog when the SSID is empty.
        if (ConnectionDetector.getConnectionType(this) != 3) {
            tvSSID.setText("");
            edtPassword.setText("");
            showOpenWifiDialog();
        } else {
            // updateWifi5gTip may run hasMultipleApsForSsid, which sets the Wi-Fi MAC;
            // updateWifiInfo runs after it and overwrites the MAC with the connected BSSID.
            updateWifi5gTip();
            updateWifiInfo();
            // Because && binds tighter than ||, the scanner starts whenever isSupportAp() is true.
            // Otherwise it starts only if the device is AP-capable, lacks 5 GHz support, the phone
            // is on 5 GHz, and only one AP broadcasts the SSID.
            if(deviceConfigPrama.isSupportAp() || deviceConfigInfo != null && deviceConfigInfo.isSupportApMode() && !deviceConfigInfo.isSupport5GWifi() && is5GWifiConnected(this) && !hasMultipleApsForSsid(AutoWifiNetConfigActivity.this)){
                try {
                    if (wifiScaner==null) {
                        // Each scan result refreshes the 5 GHz tip, rescanning every 2000 ms;
                        // exceptions from building or starting the scanner are only logged.
                        wifiScaner = (new WifiScaner(this, new WifiScaner.OnWifiScanListenner() {  // build a WifiScan object
                            @Override
                            public void onScanStart() {
                            }
                            @Override
                            public void onWifiScanResults(List<android.net.wifi.ScanResult> mScaneResults) {
                                updateWifi5gTip();
                            }
                        })).setScanInterval(2000).setWifiCheckDelay(1000);
                    }
                    wifiScaner.start();
                } catch (Exception e) {
                    LogUtil.debugLog(TAG,e.getMessage());
                }
            }
        }
    }

    /**
     * 获取当前Wifi的网络名和密码.
     * 为了用户体验，自动填上Wifi密码
     */
    private void updateWifiInfo() {
        // Prefills the password saved for this SSID by WifiConfigUtil.saveParam, which the Next
        // handler and onRouterConnected call, and records BSSID, link speed and RSSI for the
        // report sent on Next.
        String ssid = BaseUtil.getWifiSSID(this);
        tvSSID.setText(ssid);
        edtPassword.setText(WifiConfigUtil.getParam(tvSSID.getText().toString()));
        // Places the cursor at the end of the prefilled password; getParam is called a second time
        // to get the length.
        edtPassword.setSelection(WifiConfigUtil.getParam(tvSSID.getText().toString()).length());
        if (wifiManager == null) {
            return;
        }
        // Without connection info, MAC, speed and strength fall back to null, 0 and 0 so that
        // stale values from an earlier network are not reported.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            deviceConfigPrama.setWifiMac(wifiInfo.getBSSID());
            deviceConfigPrama.setmWifiSpeed(wifiInfo.getLinkSpeed());
            deviceConfigPrama.setmWifiStrength(wifiInfo.getRssi());
        } else {
            deviceConfigPrama.setWifiMac(null);
            deviceConfigPrama.setmWifiSpeed(0);
            deviceConfigPrama.setmWifiStrength(0);
        }
    }


    /**
     * Hides the tip when the device supports 5 GHz, when the phone is not on 5 GHz, or when the
     * device is AP-capable and the SSID has at least two APs. It shows the tip only in the
     * remaining case, where the phone is on 5 GHz and none of these exceptions apply.
     */
    final void updateWifi5gTip() {
        mWifi5gTipTv.setVisibility(View.GONE);
        btnNext.setEnabled(true);
        // The evaluation order matters because hasMultipleApsForSsid, reached only when the
        // earlier terms are false, writes the Wi-Fi MAC into deviceConfigPrama.
        if (deviceConfigInfo != null && deviceConfigInfo.isSupport5GWifi()
                || !is5GWifiConnected(AutoWifiNetConfigActivity.this)
                || (deviceConfigPrama.isSupportAp() || (deviceConfigInfo != null && deviceConfigInfo.getSupportApMode() == 2)) &&  hasMultipleApsForSsid(AutoWifiNetConfigActivity.this)) {
            mWifi5gTipTv.setVisibility(View.GONE);
        } else {
            mWifi5gTipTv.setVisibility(View.VISIBLE);
        }
    }

    private void startWifiDetect() {
        Intent intent = new Intent(this, AutoWifiDetectActivity.class);
        startActivity(intent);
    }

    /**
     * Finds the scan result whose BSSID equals the connected BSSID and reports whether its
     * frequency is 5 GHz according to WiFiUtil. It returns false when there is no connection info,
     * no scan list, an SSID of two characters or fewer, or no matching BSSID.
     */
    private static boolean is5GWifiConnected(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        if (wifiInfo == null) {
            return false;
        }

        List<ScanResult> wifiList = manager.getScanResults();
        if (wifiList == null) {
            return false;
        }

        String tempSsid = wifiInfo.getSSID();
        // getSSID wraps a UTF-8 SSID in double quotes, so an SSID of two characters or fewer
        // cannot hold a real name; a quoted "Home" becomes Home after the substring.
        if (tempSsid == null || tempSsid.length() <= 2) {
            return false;
        }

        tempSsid = tempSsid.substring(1, tempSsid.length() - 1);
        for (ScanResult scanResult : wifiList) {
            if (scanResult.BSSID == null) {
                continue;
            }
            // Matching by BSSID rather than SSID picks the exact radio the phone is on, even when
            // one SSID is broadcast on both bands.
            if (scanResult.BSSID.equals(wifiInfo.getBSSID())) {
                LogUtil.verboseLog(TAG,"wifi frequntcy = " + scanResult.frequency);
                return WiFiUtil.is5GhzFrequency(scanResult.frequency);
            }
        }
        return false;
    }

    /**
     * Counts scan results with the connected SSID and returns true at two or more. As a side
     * effect it sets the Wi-Fi MAC, first to the connected BSSID and then to each non-5 GHz match,
     * so the last 2.4 GHz entry wins.
     */
    final boolean hasMultipleApsForSsid(Context context) {
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResults = manager.getScanResults();
        WifiInfo info = manager.getConnectionInfo();
        if (scanResults == null || info == null) {
            return false;
        }
        String ssid = info.getSSID();
        deviceConfigPrama.setWifiMac(info.getBSSID());
        LogUtil.infoLog(TAG,"wifiInfo.getBSSID():" + info.getBSSID() + ",+wifiInfo.getMacAddress():" + info.getMacAddress());
        List<ScanResult> results = new ArrayList<>();
        if (ssid != null && ssid.length() > 2) {
            ssid = ssid.substring(1, ssid.length() - 1);
            for (ScanResult scanResult : scanResults) {
                if (scanResult.SSID != null && scanResult.SSID.equals(ssid)) {
                    LogUtil.verboseLog(TAG,"scanResult: " + scanResult);
                    results.add(scanResult);
                    // For example, Home seen at 2437 MHz with BSSID A and at 5180 MHz with BSSID B
                    // gives two results and true, and the MAC ends as A whichever order the
                    // entries come in.
                    if (!WiFiUtil.is5GhzFrequency(scanResult.frequency)) {
                        deviceConfigPrama.setWifiMac(scanResult.BSSID);
                    }
                }
            }
        }
        return results.size() >= 2;
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    public void onDestroy() {
        cancelTimer();
        if (wifiConnecter != null) {
            wifiConnecter.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Nulling after cancel lets onPause and onDestroy both call this without touching a cancelled
     * timer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The Next branch reports Wi-Fi details and saves the password before choosing a path.
     * AP-capable devices go to the presenter flow after the 5 GHz and SSID checks. Other devices
     * go straight to a follow-up screen unless a 5 GHz-only connection triggers the warning
     * dialog.
     */
    @OnClick({R2.id.wifi_weak_tip, R2.id.check_wifi_btn, R2.id.changeWifi, R2.id.btnNext, R2.id.pwd_status_btn}) //一定要在Activity中调用ButterKnife.bind进行绑定才有效
    public void onViewClicked(View v) {
        int id = v.getId();
        SceneOperationLogInfo.SceneOperationBuilder sceneOperationBuilder;
        if (id == R.id.wifi_weak_tip) {
            sceneOperationBuilder = SceneOperationLogInfo.builder();
            AddOblatixSceneLog.reportOperation(sceneOperationBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_CHECK_WIFI).build());
            HikStat.onEvent(HikAction.ACTION_wifi_weak_check_quality);
            startWifiDetect();

        } else if (id == R.id.changeWifi) {
            sceneOperationBuilder = SceneOperationLogInfo.builder();
            AddOblatixSceneLog.reportOperation(sceneOperationBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_CHANGGE_NET).build());
            HikStat.onEvent(HikAction.ACTION_Wifi_switch);
            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(wifiSettingsIntent);

        } else if (id == R.id.btnNext) {
            sceneOperationBuilder = SceneOperationLogInfo.builder();
            AddOblatixSceneLog.reportOperation(sceneOperationBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_NEXT).build());
            HikStat.onEvent(HikAction.ACTION_Wifi_next);
            if (TextUtils.isEmpty(tvSSID.getText().toString())) {
                showOpenWifiDialog();
            } else {
                // Both report steps are reset to -1 before every new attempt so that values from a
                // previous run are not reported.
                DeviceAddReport.getInstance().connectStep = -1;
                DeviceAddReport.getInstance().registerStep = -1;
                DeviceAddReport.getInstance().setWifiParmas(tvSSID.getText().toString(), deviceConfigPrama.getWifiMac(), deviceConfigPrama.getmWifiSpeed(), deviceConfigPrama.getmWifiStrength(), edtPassword.getText().toString()); //wifi上报信息

                // Saved before branching, so a later visit prefills this password through
                // updateWifiInfo even if the user ends up in the 5 GHz dialog.
                WifiConfigUtil.saveParam(tvSSID.getText().toString(), edtPassword.getText().toString());
                // The 5 GHz check passes when the device supports 5 GHz, the phone is not on 5
                // GHz, or the SSID has several APs, on the assumption that a 2.4 GHz AP exists.
                if (isApModeSupported()) {
                    if (deviceConfigInfo != null && deviceConfigInfo.isSupport5GWifi() || !is5GWifiConnected(this) || hasMultipleApsForSsid(AutoWifiNetConfigActivity.this)) {
                        // If the phone is already on the network named by getDeviceSsid, there is
                        // no router SSID to send, so the user is sent to choose another Wi-Fi.
                        if (getDeviceSsid().equals(tvSSID.getText().toString())) {
                            showOpenWifiDialog();
                        } else if (TextUtils.isEmpty(deviceConfigPrama.getVerifycode())) {//默认值：无设备验证码
                            showVerifyCodeDialog();
                        } else {
                            configureDevice();
                        }
                    } else {
                        showWifi5gDialog();
                    }
                } else {
                    // Unlike the AP branch, multiple APs for the SSID do not lift the 5 GHz
                    // warning here.
                    if (deviceConfigInfo != null && deviceConfigInfo.isSupport5GWifi() || !is5GWifiConnected(this)) {//支持5G wifi的设备直接成功
                        Class<?> cls;
                        // Only the target screen varies; in each case the SSID and password are
                        // written into deviceConfigPrama just before it is handed over.
                        if (deviceConfigPrama.isFromDeviceSetting()) {
                            // a device of the account that went offline: it gets its Wi-Fi again
                            cls = AutoWifiOfflineDeviceActivity.class;
                        } else if (deviceConfigPrama.isSupportSoudWave()) {
                            cls = AutoWifiVoiceWavePrepareActivity.class;  // 声波时，进入这个音频界面
                        } else {
                            cls = AutoWifiConnectingActivity.class;
                        }
                        deviceConfigPrama.setWiwiSSid(tvSSID.getText().toString());
                        deviceConfigPrama.setWifiPassword(edtPassword.getText().toString());
                        ActivityUtil.startActivityWithConfig(this, cls, deviceConfigPrama);
                    } else {//只支持2.4G wifi的设备弹出一个提示框
                        showWifi5gDialog();
                    }
                }
            }

        } else if (id == R.id.check_wifi_btn) {
            sceneOperationBuilder = SceneOperationLogInfo.builder();
            AddOblatixSceneLog.reportOperation(sceneOperationBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_CHECK_WIFI).build());
            HikStat.onEvent(HikAction.ACTION_wifi_check_quality_android);
            startWifiDetect();

        } else if (id == R.id.pwd_status_btn) {
            sceneOperationBuilder = SceneOperationLogInfo.builder();
            AddOblatixSceneLog.reportOperation(sceneOperationBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_HIDE_PWD).build());
            if (pwdStatusBtn.isSelected()) {
                pwdStatusBtn.setSelected(false);
                edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                pwdStatusBtn.setSelected(true);
                edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            edtPassword.setSelection(edtPassword.getText().toString().trim().length());
        }
    }

    /**
     * Re-checks permission and location at the moment of configuring, since either can change
     * after start(). These screens are started without a request code, so only onEventMainThread
     * or a 1001 result resumes the flow.
     */
    private void configureDevice() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (WifiConfigUtil.isLocationEnabled(this)){
                getPresenter().connectWifi(getDeviceSsid(), getDeviceVerifyCode());
            }else {
                startActivity(new Intent(AutoWifiNetConfigActivity.this,AutowifiOpenLocationServiceActivity.class));
            }
        } else {
            startActivity(new Intent(AutoWifiNetConfigActivity.this,AutowifiOpenLocationPermissionActivity.class));
        }
    }

    /**
     * The positive button sends the user to Wi-Fi settings. "Add regardless" runs the same
     * branching as Next without the 5 GHz check, except that being on the network named by
     * getDeviceSsid shows a plain message instead of the open-Wi-Fi dialog.
     */
    private void showWifi5gDialog() {
        new EZDialog.Builder(AutoWifiNetConfigActivity.this)
                .setTitle(R.string.wifi_5g_dialog_title)
                .setMessage(getString(R.string.wifi_5g_dialog_tip))
                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.go_change_wifi, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    }
                })
                .setNegativeButton(R.string.add_regardless, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AutoWifiNetConfigActivity.this.isApModeSupported()) {
                            if (getDeviceSsid().equals(tvSSID.getText().toString())) {
                                new EZDialog.Builder(AutoWifiNetConfigActivity.this)
                                        .setMessage(R.string.please_connect_router_wifi)
                                        .setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, null)
                                        .create()
                                        .show();
                            } else if (TextUtils.isEmpty(deviceConfigPrama.getVerifycode())) {//默认值：无设备验证码
                                showVerifyCodeDialog();
                            } else {
                                configureDevice();
                            }
                        } else {
                            Class<?> cls;
                            if (deviceConfigPrama.isFromDeviceSetting()) {
                                cls = AutoWifiOfflineDeviceActivity.class;
                            } else if (deviceConfigPrama.isSupportSoudWave()) {
                                cls = AutoWifiVoiceWavePrepareActivity.class;  // 声波时，进入这个音频界面
                            } else {
                                cls = AutoWifiConnectingActivity.class;
                            }

                            deviceConfigPrama.setWiwiSSid(tvSSID.getText().toString());
                            deviceConfigPrama.setWifiPassword(edtPassword.getText().toString());
                            ActivityUtil.startActivityWithConfig(AutoWifiNetConfigActivity.this, cls, deviceConfigPrama);
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    public final void onWifiConnected() {
        SceneErrorLogInfo.SceneErrorBuilder errorBuilder=SceneErrorLogInfo.builder();
        AddOblatixSceneLog.reportError(errorBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_AUTO_CHANGE_WIFI)
                .setErrorCode(1).build());
        getPresenter().checkRouterConnected(deviceConfigPrama.getVerifycode());
    }

    @Override
    public final void onWifiConnectFailed() {
        // The first failure retries connectWifi with the same SSID and key and bumps the count
        // from 0 to 1; the next failure logs code 0 and falls back to connectToApDevice.
        if (reconnectCount <= 0) {
            getPresenter().connectWifi(getDeviceSsid(), getDeviceVerifyCode());
            reconnectCount++;
        } else {
            SceneErrorLogInfo.SceneErrorBuilder errorBuilder=SceneErrorLogInfo.builder();
            AddOblatixSceneLog.reportError(errorBuilder.setSceneInfo(AddOpt.CONFIG_WIFI_AUTO_CHANGE_WIFI)
                    .setErrorCode(0).build());
            connectToApDevice();
        }
    }

    /**
     * Saves the password again and sends the router credentials with the MAC chosen earlier; a
     * null verify code is sent as an empty string.
     */
    @Override
    public final void onRouterConnected() {
        LogUtil.debugLog("TestTmobile","onIpCheckSuccess," + tvSSID.getText().toString());
        WifiConfigUtil.saveParam(tvSSID.getText().toString(), edtPassword.getText().toString());
        // getBytes uses the platform default charset, so a non-ASCII SSID is sent in that
        // encoding.
        getPresenter().sendWifiConfig(deviceConfigPrama.getWifiMac(), tvSSID.getText().toString().getBytes(),
                edtPassword.getText().toString(), (deviceConfigPrama.getVerifycode() == null) ? "" : deviceConfigPrama.getVerifycode());
    }

    /**
     * No retry at this step: a failed check goes straight to the fallback screen.
     */
    @Override
    public final void onRouterConnectFailed() {
        connectToApDevice();
    }

    /**
     * Stores config mode 3 plus the final SSID and password. Custom login closes the earlier
     * reset, search and scan screens and ends on the completion screen; otherwise the flow
     * continues in AutoWifiConnectingActivity while this screen stays open.
     */
    @Override
    public final void onConfigSuccess() {
        deviceConfigPrama.setConfigMode(3);
        deviceConfigPrama.setWiwiSSid(tvSSID.getText().toString());
        deviceConfigPrama.setWifiPassword(edtPassword.getText().toString());
        if (AddPramasManage.getInstance().loginType == AddPramasManage.TYPE_CUSTOM) {
            ActivityStack.getInstance().finishActivity(ResetIntroduceActivity.class);
            ActivityStack.getInstance().finishActivity(ResetStepTwoActivity.class);
            ActivityStack.getInstance().finishActivity(SeriesNumSearchActivity.class);
            ActivityStack.getInstance().finishActivity(CaptureActivity.class);

            ActivityUtil.startActivityWithConfig(this, ApconfigToolsCompleteActivity.class, deviceConfigPrama);
            finish();
        } else {
            AutoWifiConnectingActivity.start2(this,deviceConfigPrama);
            // A manually entered code is cleared after the hand-off, so pressing Next again here
            // finds it empty and prompts once more.
            if (deviceConfigPrama.isManualVerifyCode()) {
                deviceConfigPrama.setVerifycode(null);
            }
        }
    }

    /**
     * Error 330001 clears the stored verify code and asks for a new one. Any other code is shown
     * with the code appended, for example "<message>(1001)".
     */
    @Override
    public final void showError(int errorCode) {
        if (errorCode == 330001) {
            deviceConfigPrama.setVerifycode(null);
            showVerifyCodeDialog();
        } else {
            showToast(getString(R.string.ap_config_wifi_failed) + "(" + errorCode + ")");
        }
    }

    /**
     * Fallback path: a new WiFiConnecter is asked to connect to the SSID shown on screen and kept
     * in the field so onDestroy can release it. The SSID and password then go to
     * ApConnectDeviceActivity, and a manually entered verify code is cleared afterwards.
     */
    private void connectToApDevice() {
        wifiConnecter = new WiFiConnecter(this);
        wifiConnecter.connect(tvSSID.getText().toString(), null, null);
        deviceConfigPrama.setWiwiSSid(tvSSID.getText().toString());
        deviceConfigPrama.setWifiPassword(edtPassword.getText().toString());
        ActivityUtil.startActivityWithConfig(this, ApConnectDeviceActivity.class, deviceConfigPrama);
        if (deviceConfigPrama.isManualVerifyCode()) {
            deviceConfigPrama.setVerifycode(null);
        }
    }


    /**
     * 拼接wifi名称.
     */
    private String getDeviceSsid() {
        // Prefix from WifiConfigUtil followed by the upper-cased device ID; a device ID of ab12
        // gives the prefix plus AB12, and the Next and add-regardless branches compare this
        // against the current SSID.
        return WifiConfigUtil.getRouterNamePrefix(deviceConfigInfo) + deviceConfigPrama.getDeviceId().toUpperCase();
    }

    /**
     * 获取验证码.
     */
    private String getDeviceVerifyCode() {
        // When no verify code is set, the string resource device_verify_code is used after the
        // prefix, so the key is never only the prefix.
        return WifiConfigUtil.getRouterPasswordPrefix(deviceConfigInfo) +
                (TextUtils.isEmpty(deviceConfigPrama.getVerifycode()) ? getString(R.string.device_verify_code) : deviceConfigPrama.getVerifycode());
    }

    /**
     * 输入验证码弹窗.
     */
    private void showVerifyCodeDialog() {
        // Skipped for a finishing activity, because showError can call this when the screen is
        // already closing.
        if (isFinishing()) {
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.password_error_layout, null);
        final SingleEditText newPasswordEdit = (SingleEditText) layout.findViewById(R.id.new_password);
        InputFilter[] filters = new InputFilter[1];
        // Input is capped at 16 characters.
        filters[0] = new InputFilter.LengthFilter(16);
        newPasswordEdit.setFilters(filters);
        layout.findViewById(R.id.message2).setVisibility(View.GONE);
        TextView message = (TextView) layout.findViewById(R.id.message1);
        message.setText(R.string.ap_veryfycode_tip);
        new EZDialog.Builder(AutoWifiNetConfigActivity.this)
                .setView(layout)
                .setTitle(R.string.camera_detail_verifycode_error_title)
                .setNegativeButton(R.string.cancel, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//cancel conigiuration
                    }
                })
                .setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new OnClickListener() {//继续配置

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String verifyCode = newPasswordEdit.editText.getText().toString();
                        // The code is stored before the empty check, so an empty entry leaves an
                        // empty verify code in deviceConfigPrama.
                        deviceConfigPrama.setVerifycode(verifyCode);

                        if (TextUtils.isEmpty(verifyCode)) {//验证码为空
                            // An empty entry re-opens a fresh dialog, and this repeats until the
                            // user types something or cancels.
                            showVerifyCodeDialog();
                        } else {
                            if (AutoWifiNetConfigActivity.this.isApModeSupported()) {//支持AP配置，并且点击继续配置
                                // Only the AP path upper-cases the code, and configureDevice reads
                                // it through getDeviceVerifyCode right after.
                                deviceConfigPrama.setVerifycode(verifyCode.toUpperCase());//将验证码设置为大写
                            }
                            configureDevice();
                            deviceConfigPrama.setManualVerifyCode(true);//验证码保存
                        }
                    }
                })
                .create()
                .show();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(newPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * True when the parameters flag AP support or the device info reports AP mode 2; the Next
     * handler, the 5 GHz dialog and the verify-code dialog all branch on this.
     */
    private boolean isApModeSupported() {
        return deviceConfigPrama.isSupportAp() || (deviceConfigInfo != null && deviceConfigInfo.getSupportApMode() == 2);
    }

    /**
     * Stops the scanner started in onResume so scanning does not continue while the screen is
     * hidden; onResume restarts it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (wifiScaner != null) {
            wifiScaner.stop();
        }
    }

    /**
     * Delivered on the main thread because it touches the presenter and starts activities. Granted
     * with location on resumes connectWifi; granted with location off opens location settings
     * under request 1001; denied falls back to connectToApDevice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddLocationPermisionEvent event) {
        if (event.granted) {
            if (WifiConfigUtil.isLocationEnabled(this)) {
                getPresenter().connectWifi(getDeviceSsid(), getDeviceVerifyCode());
            }else {//位置服务打开
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1001);
            }
        } else {
            connectToApDevice();
        }
    }

    /**
     * Only request 1001 is handled, coming from the location settings screen opened in
     * onEventMainThread. Location on resumes connectWifi; still off falls back to
     * connectToApDevice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (WifiConfigUtil.isLocationEnabled(this)) {
                getPresenter().connectWifi(getDeviceSsid(), getDeviceVerifyCode());
            }else {
                connectToApDevice();
            }
        }
    }
}
