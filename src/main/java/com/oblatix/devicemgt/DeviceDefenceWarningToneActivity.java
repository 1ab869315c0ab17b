/*
 * Lets the user pick one of three alarm sounds for a device (short, long or silent) and, when the
 * device reports support value 2 for active defence, toggle its status-light flicker. onCreate
 * looks up the device from the "serialno" extra and syncs the three check boxes with the device's
 * cached alarm sound mode. A row or box tap only changes mWarningTone and re-syncs the boxes. The
 * confirm button sends the choice to the CAS server on a pool thread, refetching the per-device
 * operation code when needed, and posts the outcome to MyHandler; on success MyHandler saves the
 * mode, reports operation 17 and closes the screen. The flicker toggle runs on its own through the
 * SwitchStatus task.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.hik.CASClient.ST_DEV_ALARM_SOUND_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.AudioPlayUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

public class DeviceDefenceWarningToneActivity extends RootActivity implements View.OnClickListener {
    private static final String TAG = "DeviceDefenceWarningToneActivity";

    private TitleBar mTitleBar;
    private DeviceInfoEx mDeviceInfoEx;
    /**
     * Selected alarm sound, also used as an index into mWarningToneCbs: 0 short, 1 long, 2 silent.
     * The initial 1 is replaced by the device's cached mode in getData.
     */
    private int mWarningTone = 1;
    private AudioPlayUtil mAudioPlayUtil = null;
    /**
     * Holds three boxes in the fixed order short, long, silent, so each box's position equals the
     * sound type value sent to the device.
     */
    private CheckBox[] mWarningToneCbs = null;
    private WaitDialog mWaitDialog = null;
    /**
     * Created in getData only when the device is found; while it is null, sendMessage drops every
     * result.
     */
    private Handler mHandler = null;
    /**
     * Values of msg.what passed from the worker thread to MyHandler; for the failure message, arg1
     * carries the error code.
     */
    protected static final int MSG_SET_DEVICE_WARNING_TONE_FAIL = 1001;
    protected static final int MSG_SET_DEVICE_WARNING_TONE_SUCCESS = 1002;
    private LinearLayout flickerLayout;
    private Button flickerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_warningtone_setting);
        // The steps run in this order because getData needs only the intent, while the later steps
        // read the views found first and the device and mode loaded by getData.
        findViews();
        getData();
        initTitleBar();
        updateWarningToneCbs();
        initView();
        setListener();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mWarningToneCbs = new CheckBox[3];
        mWarningToneCbs[0] = (CheckBox) findViewById(R.id.short_warningtone_onoff);
        mWarningToneCbs[1] = (CheckBox) findViewById(R.id.long_warningtone_onoff);
        mWarningToneCbs[2] = (CheckBox) findViewById(R.id.silent_warningtone_onoff);
        flickerLayout = (LinearLayout) findViewById(R.id.status_light_flicker);
        flickerButton = (Button) findViewById(R.id.light_flicker_button);
        mWaitDialog = new WaitDialog(this);
        mWaitDialog.setCancelable(false);
    }

    private void initView() {
        // The flicker row is shown only for support value 2; the button shows the on image for
        // lightFlickerStatus 1 and the off image for any other value.
        if (mDeviceInfoEx != null && mDeviceInfoEx.getSupportValue("support_active_defense") == 2) {
            flickerLayout.setVisibility(View.VISIBLE);
            flickerButton.setBackgroundResource(mDeviceInfoEx.lightFlickerStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else {
            flickerLayout.setVisibility(View.GONE);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The device comes from the shared DeviceManager cache, keyed by the serial in the
            // "serialno" extra.
            mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(intent.getStringExtra("serialno"));
        }

        // Without a device the screen closes and the handler and audio player stay null.
        if (mDeviceInfoEx == null) {
            LogUtil.errorLog(TAG, "mDeviceInfoEx null");
            finish();
        } else {
            mWarningTone = mDeviceInfoEx.getAlarmSoundMode();
            mHandler = new MyHandler();
            mAudioPlayUtil = AudioPlayUtil.getInstance(this.getApplication());
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.choose_sound_model);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Confirm stops any sound that is still playing before it sends the selection.
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioPlayUtil.stopSound();
                setDeviceWarningTone();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the early finish in getData, where the audio player is never
        // obtained.
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil.stopSound();
        }
    }

    private void updateWarningToneCbs() {
        // Checks only the box whose index equals mWarningTone and clears the others. For example,
        // mWarningTone 2 checks silent and unchecks short and long, while a value outside 0 to 2
        // leaves all three unchecked.
        for (int i = 0; i < mWarningToneCbs.length; i++) {
            if (i == mWarningTone) {
                mWarningToneCbs[i].setChecked(true);
            } else {
                mWarningToneCbs[i].setChecked(false);
            }
        }
    }

    private void setListener() {
        // Both the check boxes and their rows route to onClick, so a tap anywhere on a row selects
        // that sound.
        for (int i = 0; i < mWarningToneCbs.length; i++) {
            mWarningToneCbs[i].setOnClickListener(this);
        }
        ((LinearLayout) findViewById(R.id.short_warningtone_lr)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.long_warningtone_lr)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.silent_warningtone_lr)).setOnClickListener(this);
        flickerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row and its box share one case. It logs a statistics event and sets the sound
        // value; nothing is sent to the device until confirm.
        switch (v.getId()) {
            case R.id.short_warningtone_lr:
            case R.id.short_warningtone_onoff:
                LogUtil.debugLog(TAG, "short_warningtone_lr");
                HikStat.onEvent(HikAction.DD_remindMode);
                mWarningTone = 0;
                break;
            case R.id.long_warningtone_lr:
            case R.id.long_warningtone_onoff:
                LogUtil.debugLog(TAG, "long_warningtone_onoff");
                HikStat.onEvent(HikAction.DD_soundMode);
                mWarningTone = 1;
                break;
            case R.id.silent_warningtone_lr:
            case R.id.silent_warningtone_onoff:
                LogUtil.debugLog(TAG, "silent_warningtone_onoff");
                HikStat.onEvent(HikAction.DD_muteMode);
                mWarningTone = 2;
                break;
            case R.id.light_flicker_button:
                HikStat.onEvent(1400016);
                // Requests the opposite of the cached state: 1 becomes 0 and anything else becomes
                // 1. The cached status and button image change only after SwitchStatus succeeds.
                int newStatus = mDeviceInfoEx.lightFlickerStatus == 1 ? 0 : 1;
                // onPostExecute treats type 301 as the flicker light switch; channel 1 is passed
                // through unchanged.
                new SwitchStatus(mDeviceInfoEx.getDeviceSerial(), newStatus, 301, 1).execute();
                break;
            default:
                break;
        }
        // Runs after every click, so a box that toggled itself when tapped directly is reset to
        // match mWarningTone. This keeps exactly one box checked, like a radio group.
        updateWarningToneCbs();
    }

    /**
     * 设置设备告警声音
     */
    private void setDeviceWarningTone() {
        // When offline the request is skipped and the wait dialog is never shown.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.offline_warn_text);
            return;
        }

        mWaitDialog.show();
        // The CAS calls block, so they run on the shared pool thread and report back only through
        // sendMessage.
        ThreadManager.getDefaultPool().submit(new Runnable() {
            @Override
            public void run() {
                int errorCode;
                try {
                    DeviceInfoCtrl deviceInfoCtrl = DeviceInfoCtrl.getInstance();
                    // The device and the chosen sound are read once, so the request uses the
                    // values present when the task starts.
                    DeviceInfoEx deviceInfoEx = mDeviceInfoEx;
                    int soundType = mWarningTone;
                    if (deviceInfoEx == null) {
                        // This InnerException is caught below and reported through the failure
                        // message with code 400002, like any other error.
                        throw new InnerException("input param error", 400002);
                    }
                    ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
                    serverInfo.szServerIP = deviceInfoEx.getCasIp();
                    serverInfo.nServerPort = deviceInfoEx.getCasPort();
                    ST_DEV_ALARM_SOUND_INFO soundInfo = new ST_DEV_ALARM_SOUND_INFO();
                    soundInfo.iEnable = 1;
                    soundInfo.iSoundType = soundType;
                    soundInfo.szRes = "";
                    int retry = 0;
                    // retry goes from 0 to 3, giving at most four attempts. A failed fetch and a
                    // stale-code rejection each use one attempt, and a failure at retry 3 throws
                    // instead of looping.
                    while (retry <= 3) {
                        int result;
                        // 没有缓存的操作码时先向服务器获取
                        if (deviceInfoEx.operationCode != null && !deviceInfoEx.operationCode.isEmpty()) {
                            // A cached operation code is reused without asking the server; result
                            // 0 means the code is ready to send.
                            result = 0;
                        } else {
                            String[] serials = {deviceInfoEx.getDeviceSerial()};
                            List<ST_DEV_INFO> devInfoList = new ArrayList<>();
                            if (!deviceInfoCtrl.casClient.getDevOperationCodeEx(serverInfo, VideoGoNetSDK.getSessionId(),
                                    deviceInfoCtrl.hardwareCode, serials, 1, devInfoList)) {
                                // SDK errors are offset by 380000 so they share one number space
                                // with the other codes; for example, last error 42 becomes 380042.
                                result = deviceInfoCtrl.casClient.getLastError() + 380000;
                            } else {
                                result = 0;
                            }
                            // An empty list counts as a failure even when the call returned true,
                            // so get(0) below never runs on an empty list.
                            if (devInfoList.size() == 0) {
                                result = deviceInfoCtrl.casClient.getLastError() + 380000;
                            }
                            if (result == 0) {
                                // The code, key and encryption type are stored on the shared
                                // device object, so later requests can reuse them.
                                deviceInfoEx.operationCode = devInfoList.get(0).szOperationCode;
                                deviceInfoEx.encryptKey = devInfoList.get(0).szKey;
                                deviceInfoEx.encryptType = devInfoList.get(0).enEncryptType;
                            }
                        }
                        // A failed fetch uses one attempt and goes to the next pass without
                        // calling setAlarmSound.
                        if (result != 0) {
                            if (retry >= 3) {
                                throw new CASClientSDKException("getDevOperationCode null", result);
                            }
                            retry++;
                            continue;
                        }
                        ST_DEV_INFO devInfo = new ST_DEV_INFO();
                        devInfo.szDevSerial = deviceInfoEx.getDeviceSerial();
                        devInfo.szOperationCode = deviceInfoEx.operationCode;
                        devInfo.szKey = deviceInfoEx.encryptKey;
                        devInfo.enEncryptType = deviceInfoEx.encryptType;
                        if (deviceInfoCtrl.casClient.setAlarmSound(VideoGoNetSDK.getSessionId(), serverInfo, devInfo, soundInfo, true)) {
                            break;
                        }
                        int setError = 380000 + deviceInfoCtrl.casClient.getLastError();
                        // Only 380042 and 380003 lead to another attempt; any other failure ends
                        // the request at once.
                        if (setError != 380042 && setError != 380003) {
                            throw new CASClientSDKException("devDefense fail", setError);
                        }
                        // 操作码失效，清除后重新获取
                        deviceInfoEx.operationCode = null;
                        deviceInfoEx.encryptKey = null;
                        // A rejected code uses one attempt just like a failed fetch; at retry 3
                        // the set error is thrown instead.
                        if (retry >= 3) {
                            throw new CASClientSDKException("getDevOperationCode null", setError);
                        }
                        retry++;
                    }
                    // 100000 marks success. The loop ends only through the break after a
                    // successful set, because every failure at retry 3 throws.
                    errorCode = 100000;
                } catch (CASClientSDKException e) {
                    errorCode = e.getErrorCode();
                } catch (InnerException e2) {
                    errorCode = e2.getErrorCode();
                }

                // Results go through mHandler so that the dialog, toasts and finish run on the
                // thread that created it.
                if (errorCode != 100000) {
                    sendMessage(MSG_SET_DEVICE_WARNING_TONE_FAIL, errorCode, 0);
                } else {
                    // The cached mode is updated only after the server accepts the change, so a
                    // failure keeps the old mode.
                    mDeviceInfoEx.setAlarmSoundMode(mWarningTone);
                    sendMessage(MSG_SET_DEVICE_WARNING_TONE_SUCCESS, 0, 0);
                }
            }
        });
    }

    private void handleSetWarningToneFail(int errorCode) {
        mWaitDialog.dismiss();
        // Session and hardware errors go to the shared handlers. The offline code marks the cached
        // device status 0 before its toast, and any other code shows a generic failure toast with
        // the number.
        switch (errorCode) {
            case 99997://票据错误
                ActivityUtils.handleSessionException(this);
                break;
            case 106002://硬件操作异常
            case 380128:
                ActivityUtils.handleHardwareError(this, null);
                break;
            case 380121://设备不在线异常
                mDeviceInfoEx.setStatus(0);
                showToast(R.string.cameradetail_close_fail_not_online);
                break;
            default:
                showToast(R.string.detail_modify_fail, errorCode);
                break;
        }

        // Both outcomes are reported as operation 17: with the error code here and with 0 on
        // success.
        reportDeviceOperationInfo(mDeviceInfoEx, 17, errorCode);
    }

    private void handleSetWarningToneSuccess() {
        mWaitDialog.dismiss();
        showToast(R.string.account_modify_update_success);
        reportDeviceOperationInfo(mDeviceInfoEx, 17, 0);
        // Closing here plays the fade_down exit animation set in the overridden finish.
        finish();
    }

    private void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx, final int operationCode, final int errorCode) {
        // Reporting runs on the pool thread so it never delays the UI, and its outcome is not
        // checked.
        ThreadManager.getDefaultPool().submit(new Runnable() {
            @Override
            public void run() {
                DeviceInfoCtrl.getInstance().reportOperationInfo(deviceInfoEx, operationCode, errorCode);
            }
        });
    }

    /**
     * Created during onCreate, so messages are handled on the UI thread and may touch views.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_DEVICE_WARNING_TONE_FAIL:
                    handleSetWarningToneFail(msg.arg1);
                    break;
                case MSG_SET_DEVICE_WARNING_TONE_SUCCESS:
                    handleSetWarningToneSuccess();
                    break;
            }
        }
    }

    private void sendMessage(int what, int arg1, int arg2) {
        // Drops the message when getData never created the handler.
        if (mHandler != null) {
            Message msg;
            msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs one switch change in the background. onPreExecute shows a wait dialog, doInBackground
     * calls the server and records any error code, and onPostExecute updates the cached state or
     * shows an error.
     */
    class SwitchStatus extends HikAsyncTask<Integer, Void, Boolean> {
        private String serial;
        private Integer enable;

        private int type;
        private int channel;
        /**
         * Set in doInBackground and read in onPostExecute only when the result is false.
         */
        private int errorCode;

        public SwitchStatus(String serial, int enable, int type, int channel) {
            this.serial = serial;
            this.enable = enable;
            this.type = type;
            this.channel = channel;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            DeviceDefenceWarningToneActivity.this.showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                DeviceInfoCtrl.getInstance();
                // Success means setSwitchStatus returned without throwing VideoGoNetSDKException.
                DeviceInfoCtrl.setSwitchStatus(serial, enable, type, channel);
                return true;
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            DeviceDefenceWarningToneActivity.this.dismissWaitDialog();
            if (result) {
                // Only type 301 changes local state here; a successful switch of any other type
                // updates nothing.
                switch (type) {
                    case 301:
                        if (mDeviceInfoEx != null) {
                            mDeviceInfoEx.lightFlickerStatus = enable;
                            flickerButton.setBackgroundResource(mDeviceInfoEx.lightFlickerStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
                        }
                        break;
                }
            } else {
                // Type 21 always gets the sleep-network message. Otherwise the text depends on
                // whether enable was 1 or not, with 99991 using the network wording and other
                // codes the exception wording.
                switch (errorCode) {
                    case 99997:
                        ActivityUtils.handleSessionException(DeviceDefenceWarningToneActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceDefenceWarningToneActivity.this, null);
                        break;
                    case 99991:
                        if (type == 21) {
                            showToast(R.string.device_sleep_network_open_fail);
                        } else {
                            if (enable == 1) {
                                showToast(R.string.enable_fause_network);
                            } else {
                                showToast(R.string.disable_fause_network);
                            }
                        }
                        break;
                    default:
                        if (type == 21) {
                            showToast(R.string.device_sleep_network_open_fail);
                        } else {
                            if (enable == 1) {
                                showToast(R.string.enable_fause_exception);
                            } else {
                                showToast(R.string.disable_fause_exception);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every call to finish in this activity plays the fade_down exit animation.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
