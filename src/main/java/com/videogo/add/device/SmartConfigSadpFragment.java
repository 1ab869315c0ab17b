/*
 * Sends the phone's Wi-Fi name and password to a nearby device over multicast, then waits for that
 * device, identified by serial number, to appear on the local network. Tapping next acquires a
 * multicast lock, starts one-step configuration on a background pool thread and starts a
 * one-minute CountDownTimer. The timer refreshes the shared ActivateManager's device list every
 * three seconds. A match reported through onDeviceFound stops the timer and configuration and
 * hands the result to the host, while timer expiry stops configuration and turns the next button
 * into a retry. stopConfig is the only place that releases the lock and the configuration manager,
 * and it is synchronized so calls from the timer, the device callback and onStop do not
 * interleave.
 */
package com.videogo.add.device;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.add.R;
import com.videogo.main.RootFragment;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

public class SmartConfigSadpFragment extends RootFragment implements ActivateManager.OnDeviceFoundListener {


    /**
     * The serial is the only argument, and onActivityCreated reads it back under the same key.
     */
    public static SmartConfigSadpFragment createWithSerialNo(String serialNo) {
        SmartConfigSadpFragment frag = new SmartConfigSadpFragment();
        Bundle args = new Bundle();
        args.putString("serialNo", serialNo);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Implemented by the host activity and re-read in onStart, because onStop clears it.
     */
    public interface SmartConfigSadpFragmentListener {
        void onActivateResult(String serial, boolean isActivated);
    }

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private TextView tipsText;
    private TextView ssidText;
    private EditText passwordEdit;
    private Button nextButton;

    private WifiManager.MulticastLock multicastLock;
    /**
     * Created lazily on the pool thread and nulled by stopConfig, so each attempt after a stop
     * builds a fresh instance for the current IP.
     */
    OneStepWifiConfigurationManager configManager;

    private String serialNo;
    private SmartConfigSadpFragmentListener listener;

    private CountDownTimer timeoutTimer;
    /**
     * One minute of waiting for the device after tapping next; unlike the plain search screen,
     * this value never changes.
     */
    private long timeoutMillis = (long) (1 * 60 * 1000);
    private long intervalMillis = (long) (3 * 1000);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle saveInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_smartconfig_sadp, null);
        unbinder = ButterKnife.bind(this, root);
        tipsText = (TextView) root.findViewById(R.id.tips);
        // The last four characters of the tip become a link to the system Wi-Fi settings; for
        // example, a 30-character string gets a span over indices 26 to 30. The link responds to
        // taps only because LinkMovementMethod is set below.
        SpannableString ss = new SpannableString(getResourcesEx().getString(R.string.device_unsupport_5g_wifi));
        ss.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResourcesEx().getColor(R.color.c1));
            }

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent("android.settings.WIFI_SETTINGS"));
            }

        }, ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
        tipsText.setText(ss);
        ssidText = (TextView) root.findViewById(R.id.tvSSID);
        passwordEdit = (EditText) root.findViewById(R.id.edtPassword);
        nextButton = (Button) root.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(nextClickListener);
        LogUtil.debugLog("smartConfigSadpFragment", "smarConfigSadpFragment onCreateView");
        // pwdStatusBtn is injected by the bind call above, so this line must stay after it.
        // Starting selected means the first tap switches the field to masked characters.
        pwdStatusBtn.setSelected(true);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 3: connected over Wi-Fi
        if (ConnectionDetector.getConnectionType(getActivity()) != 3) {
            ssidText.setText(R.string.unknow_ssid);
        } else {
            ssidText.setText(BaseUtil.getWifiSSID(getActivity()));
        }
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Detaching the listener and greying the button block a second attempt until the
            // timer's onFinish restores both.
            nextButton.setOnClickListener(null);
            nextButton.setText(R.string.sadp_wifi_connecting);
            nextButton.setBackgroundResource(R.drawable.btn_dis);
            //开启组播
            WifiManager manager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A new lock is created for each attempt, and with reference counting on, stopConfig's
            // single release balances this single acquire.
            multicastLock = manager.createMulticastLock("videogo_multicate_lock");
            multicastLock.setReferenceCounted(true);
            multicastLock.acquire();

            // The text is copied on the UI thread before the pool job runs, because the pool
            // thread reads only these fields.
            wifiSsid = ssidText.getText().toString();
            wifiPassword = passwordEdit.getText().toString();
            ThreadManager.getDefaultPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The manager is reused across attempts only until stopConfig nulls it, and
                    // the IP is read from the current connection whenever it is rebuilt.
                    if (configManager == null) {
                        deviceIp = BaseUtil.getMaskIpAddress(getActivity().getApplicationContext());
                        configManager = new OneStepWifiConfigurationManager(getActivity(), deviceIp);
                    }

                    //开始配置
                    final int resultCode = configManager.startConfig(wifiSsid, wifiPassword,
                            5, 200, 0, 10, 20, 10, 20, 200, 1000, 200, 1000);
                    // Result code 2 is logged as success and any other value is only logged;
                    // either way, the timer keeps waiting for the device.
                    if (resultCode == 2) {
                        LogUtil.debugLog("smartConfigSadpFragment", "发送udp成功...wifiSSID=" + wifiSsid);
                    } else {
                        LogUtil.debugLog("smartConfigSadpFragment", "发送udp失败...");
                    }
                }
            });

            // Registration happens on the UI thread right after the background job is queued, so
            // device reports can arrive while configuration is still sending.
            ActivateManager.getInstance().deviceFoundListener = SmartConfigSadpFragment.this;
            // The same timer instance is restarted on each retry; it is null only if this runs
            // before onActivityCreated.
            if (timeoutTimer != null) {
                timeoutTimer.start();
            }
        }
    };

    String wifiSsid;
    String wifiPassword;
    String deviceIp;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.debugLog("smartConfigSadpFragment", "smarConfigSadpFragment onActivityCreated");
        if (getActivity() instanceof SmartConfigSadpFragmentListener) {
            listener = (SmartConfigSadpFragmentListener) getActivity();
        }

        if (getArguments() != null) {
            serialNo = getArguments().getString("serialNo");
        }

        // Built once per activity creation with the fixed one-minute window, and each start() in
        // the next listener restarts it from the full duration.
        timeoutTimer = new CountDownTimer(timeoutMillis, intervalMillis) {

            @Override
            public void onTick(long arg0) {
                LogUtil.debugLog("smartConfigSadpFragment", "CountDownTimer onTick()");
                ActivateManager.getInstance().refreshDevices();
            }

            @Override
            public void onFinish() {
                LogUtil.debugLog("smartConfigSadpFragment", "CountDownTimer onFinish()");
                ActivateManager.getInstance().deviceFoundListener = null;
                // Stopping configuration here ends the multicast sending and frees the lock even
                // when no device answered.
                stopConfig();
                if (!isActivityFinishing()) {
                    // The button is re-enabled with the retry text, so the user can repeat the
                    // whole send without leaving the screen.
                    if (nextButton != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                nextButton.setText(R.string.sadp_wifi_connect_fail_retry);
                                nextButton.setOnClickListener(nextClickListener);
                                nextButton.setBackgroundResource(R.drawable.login_btn_selector);
                            }
                        });
                    }
                }
            }
        };
    }

    @Override
    public void onStop() {
        LogUtil.debugLog("smartConfigSadpFragment", "smarConfigSadpFragment onStop");
        // Leaving the screen ends sending and cancels the wait. The timer object is kept, so a
        // later tap on next can start it again.
        stopConfig();
        listener = null;
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the host callback that onStop cleared.
        if (getActivity() instanceof SmartConfigSadpFragmentListener) {
            listener = (SmartConfigSadpFragmentListener) getActivity();
        }
    }

    private synchronized void stopConfig() {
        // Releases the lock only if it is held, then drops it so a repeated call does nothing. The
        // same null check makes stopping the manager a no-op the second time.
        if (multicastLock != null) {
            if (multicastLock.isHeld()) {
                multicastLock.release();
            }
            multicastLock = null;
        }
        if (configManager != null) {
            configManager.stopConfig();
            configManager = null;
            LogUtil.debugLog("smartConfigSadpFragment", "stopConfigAndBonjour is invoked...");
        }
    }

    @Override
    public final void onDeviceFound(String serial, boolean isActivated) {
        LogUtil.debugLog("smartConfigSadpFragment", "isActivated " + isActivated + ",serino:" + serial);
        // A reported serial that contains serialNo as a substring counts as the target device.
        if (serial.contains(serialNo)) {
            ActivateManager.getInstance().deviceFoundListener = null;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }

            // Configuration is stopped before the host is notified, so the host can move on
            // without multicast still running.
            stopConfig();
            if (listener != null) {
                listener.onActivateResult(serial, isActivated);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the injected button and its click listener; a second unbind would throw, so this
        // must run exactly once per bind.
        unbinder.unbind();
    }

    @BindView(R.id.pwd_status_btn)
    Button pwdStatusBtn;

    @OnClick({R.id.pwd_status_btn})
    public void onViewClicked() {
        // Selected means the characters are visible: tapping a selected button masks the password,
        // and tapping an unselected one reveals it.
        if (pwdStatusBtn.isSelected()) {
            pwdStatusBtn.setSelected(false);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            pwdStatusBtn.setSelected(true);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Keeps the cursor at the end after the transformation changes. Because of the trim,
        // trailing spaces leave it short; for example, "abc  " puts it at 3.
        passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
    }

    /** True when the fragment has no activity or its activity is finishing. */
    private boolean isActivityFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }
}
