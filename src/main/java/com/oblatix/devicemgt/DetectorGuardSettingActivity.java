/*
 * Shows a detector's home, outdoor and sleep guard modes and lets the user switch each mode on or
 * off, along with an alert-tone sub-setting. onCreate reads the detector from the intent.
 * setupDetectorInfo then decides which modes can be switched, using a comma-separated support
 * string from the parent device and a position picked by detector type. A click starts
 * ConfigDetectorModeTask, which sends the change off the UI thread; only when that succeeds does
 * the task update the detector object and the button. Turning off the last enabled mode asks for
 * confirmation first. The presenter delivers alert-tone info into a map keyed by setting key.
 * finish returns the possibly changed detector to the caller.
 */
package com.oblatix.devicemgt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.devicemgt.baseitemsetting.DetectorSubSettingsActivity;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.device.DetectorSettingInfo;
import com.videogo.ui.BaseActivity;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.HashMap;

/**
 * @brief 探测器布防页面
 */
public class DetectorGuardSettingActivity extends BaseActivity<DetectorSettingContract.Presenter>
        implements DetectorSettingContract.View {

    /** 日志TAG */
    public static final String TAG = DetectorGuardSettingActivity.class.getSimpleName();

    /** 在家布防图标 */
    private CheckTextButton mHomeModeButton;

    /** 在家布防状态 */
    private TextView mHomeModeStateView;

    /** 离家布防图标 */
    private CheckTextButton mOutdoorModeButton;

    /** 离家布防状态 */
    private TextView mOutdoorModeStateView;

    /** 夜间布防图标 */
    private CheckTextButton mSleepModeButton;

    /** 夜间布防状态 */
    private TextView mSleepModeStateView;

    /** 提示 */
    private TextView mPromptView;

    /** 设备实例 */
    private DeviceInfoEx mDevice;

    /** 探测器实例 */
    private PeripheralInfo mDetector;

    /** 探测器类型 */
    private DetectorType mDetectorType;

    /** 是否支持离家布防 */
    private boolean mSupportOutdoorMode;

    /** 是否支持在家布防 */
    private boolean mSupportHomeMode;

    /** 是否支持夜间布防 */
    private boolean mSupportSleepMode;

    /**
     * Both singletons are obtained in initData; the task uses mDeviceInfoCtrl on its background
     * thread.
     */
    private DeviceManager mDeviceManager;

    private DeviceInfoCtrl mDeviceInfoCtrl;

    /**
     * Set by ButterKnife.bind in onCreate and hidden in initViews when the device does not support
     * alert tones.
     */
    @BindView(R.id.device_alart_tone_layout)
    ViewGroup mAlartToneLayout;

    @BindView(R.id.device_alart_tone_state)
    TextView mAlartToneStateTv;

    private TitleBar mTitleBar;

    private View.OnClickListener mOnClickListener;

    /**
     * Sent with startActivityForResult in onAlartToneClick and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_DETECTORE_SETTING_INFO = 3;
    /**
     * Keyed by DetectorSettingInfo.getKey(); the alert tone is stored and read under "devicetip".
     */
    private HashMap<String, DetectorSettingInfo> detectorSettingInfoHashMap = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.detector_guard_setting_page);
        // The layout must be set before bind and findViews, which search it. initData must run
        // before initViews, because initViews reads mDetector and mDevice.
        this.setPresenter(new DetectorSettingPresenter(this, this));
        ButterKnife.bind(this);
        findViews();
        initData();
        initTitleBar();
        initViews();
    }

    /**
     * @brief 查找View
     */
    private void findViews()
    {
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mPromptView = (TextView)findViewById(R.id.prompt);
        mHomeModeButton = (CheckTextButton)findViewById(R.id.home_mode_button);
        mHomeModeStateView = (TextView)findViewById(R.id.home_mode_state);
        mOutdoorModeButton = (CheckTextButton)findViewById(R.id.outdoor_mode_button);
        mOutdoorModeStateView = (TextView)findViewById(R.id.outdoor_mode_state);
        mSleepModeButton = (CheckTextButton)findViewById(R.id.sleep_mode_button);
        mSleepModeStateView = (TextView)findViewById(R.id.sleep_mode_state);
    }


    /**
     * @brief 初始化数据
     */
    private void initData()
    {
        mDeviceManager = DeviceManager.getInstance();
        mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();

        // The caller must supply the detector under this key, because the next line calls a method
        // on it.
        mDetector = getIntent().getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_INFO");
        mDetectorType = mDetector.getDetectorType();
        // mDevice stays null when the serial is empty or the manager returns none;
        // setupDetectorInfo and initViews both check for that.
        if (!TextUtils.isEmpty(mDetector.deviceSerial)) {
            mDevice = mDeviceManager.getDeviceInfoEx(mDetector.deviceSerial);
        }
    }

    /**
     * @brief 初始化标题栏
     */
    private void initTitleBar() {

        mTitleBar.setTitle(R.string.guard_setting);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * @brief 初始化视图
     */
    private void initViews() {
        if (null == mDetector) {
            return;
        }

        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Buttons do not toggle themselves, so isChecked still shows the current server
                // state. If the clicked mode is the only one on, turning it off would leave every
                // mode off, so a dialog asks first. Example: home on with outdoor and sleep off,
                // then a click on home calls showCloseConfirmDialog(0). With outdoor also on, the
                // same click runs execute(0, 0), and an unchecked home button runs execute(0, 1).
                switch (v.getId()) {
                    case R.id.home_mode_button:
                        //在家模式的处理逻辑
                        if (mHomeModeButton.isChecked() && !mOutdoorModeButton.isChecked() && !mSleepModeButton.isChecked()) {
                            showCloseConfirmDialog(0);
                        } else {
                            //参数值1为开，0为关。
                            new ConfigDetectorModeTask().execute(0, !mHomeModeButton.isChecked() ? 1 : 0);
                        }
                        break;

                    case R.id.outdoor_mode_button:
                        //离家模式的处理逻辑
                        if (!mHomeModeButton.isChecked() && mOutdoorModeButton.isChecked() && !mSleepModeButton.isChecked()) {
                            showCloseConfirmDialog(1);
                        } else {
                            //参数值1为开，0为关。
                            new ConfigDetectorModeTask().execute(1, !mOutdoorModeButton.isChecked() ? 1 : 0);
                        }
                        break;

                    case R.id.sleep_mode_button:
                        //夜间模式的处理逻辑
                        if (!mHomeModeButton.isChecked() && !mOutdoorModeButton.isChecked() && mSleepModeButton.isChecked()) {
                            showCloseConfirmDialog(2);
                        } else {
                            //参数值1为开，0为关。
                            new ConfigDetectorModeTask().execute(2, !mSleepModeButton.isChecked() ? 1 : 0);
                        }
                        break;
                }
            }
        };

        mHomeModeButton.setOnClickListener(mOnClickListener);
        // Turning off autoToggle leaves the checked state alone until onPostExecute confirms the
        // server accepted the change.
        mHomeModeButton.autoToggle = false;
        mOutdoorModeButton.setOnClickListener(mOnClickListener);
        mOutdoorModeButton.autoToggle = false;
        mSleepModeButton.setOnClickListener(mOnClickListener);
        mSleepModeButton.autoToggle = false;

        setupDetectorInfo();
        // mDevice is checked for null here, as in setupDetectorInfo().
        if(mDevice != null && mDevice.getSupportValue("support_alert_tone") == 1){
            // The reply arrives in getDetectorInfoSuccess, which shows the layout and fills in the
            // tone text.
            getPresenter().getDetectorInfo(mDevice.getDeviceSerial(), mDetector.peripheralSerial, "devicetip");
        }else{
            mAlartToneLayout.setVisibility(View.GONE);
        }

    }

    /**
     * @brief 设置探测器信息
     */
    private void setupDetectorInfo() {
        if (mDetector == null) {
            return;
        }

        //根据设备配置信息，查询该设备的布防模式
        //返回值:以逗号分隔的数字字符
        // 0x1(1)离家,0x2(2)夜间,0x4(4)在家。
        if(mDevice != null && !TextUtils.isEmpty(mDevice.getSupportString("support_modify_detectorguard"))){

            // Bit 0x1 means outdoor, 0x2 sleep and 0x4 home; 0 means no mode can be switched.
            int guardModeFlags = 0;

            // Stays -1 for types not listed, which leaves guardModeFlags at 0 and every mode
            // unsupported.
            int index = -1;

            // The detector type picks a position in the comma-separated support list; for example,
            // MAGNETOMETER reads the third entry.
            switch (mDetectorType){
                //火灾报警器
                case FIRE:
                    index = 0;
                    break;
                //紧急按钮
                case CALLHELP:
                    index = 1;
                    break;
                //门磁
                case MAGNETOMETER:
                    index = 2;
                    break;
                //人体红外
                case PIR:
                    index = 3;
                    break;
                //幕帘红外
                case CURTAIN:
                    index = 4;
                    break;
                //遥控器
                case TELECONTROL:
                    index = 5;
                    break;
                //移动门磁
                case MOVE_MAGNETOMETER:
                    index = 6;
                    break;
                //声光警号器
                case ALERTOR:
                    index = 7;
                    break;
                case GAS:
                    index = 8;
                    break;
                case WATERLOGGING:
                    index = 9;
                    break;
                default:
                    break;
            }

            // Example: with the string "3,0,5,6" and a MAGNETOMETER detector, index 2 picks "5".
            // Since 5 is binary 101, outdoor and home are supported and sleep is not.
            String[] detectorGuardItem  = mDevice.getSupportString("support_modify_detectorguard").split(",");
            String guardModeEntry = null;

            // A list shorter than the index also leaves guardModeFlags at 0.
            if(index != -1 && index < detectorGuardItem.length){
                guardModeEntry = detectorGuardItem[index];
            }

            // An empty entry, or one with a sign or a space, fails the checks and leaves the flags
            // at 0.
            if(!TextUtils.isEmpty(guardModeEntry) && TextUtils.isDigitsOnly(guardModeEntry)){
                guardModeFlags = Integer.parseInt(guardModeEntry);
            }

            //0x1(1)离家
            mSupportOutdoorMode = (guardModeFlags & 0x1) == 0x1;
            //0x2(2)夜间
            mSupportSleepMode = ((guardModeFlags >> 1) & 0x1) == 0x1;
            //0x4(4)在家
            mSupportHomeMode = ((guardModeFlags >> 2) & 0x1) == 0x1;
        }

        //在家模式
        mHomeModeButton.setChecked(mDetector.homeModeEnabled);
        // The prompt also shows when the device has no support string, because the three flags
        // then keep their default of false.
        if (!mSupportOutdoorMode && !mSupportHomeMode && !mSupportSleepMode) {
            mPromptView.setText(getString(R.string.guard_setting_cannot_set, mDetector.name));
        }

        // A supported mode shows its toggle button and hides its text; an unsupported mode shows
        // only a read-only open or closed label.
        mHomeModeButton.setVisibility(mSupportHomeMode ? View.VISIBLE : View.GONE);
        mHomeModeStateView.setText(mDetector.homeModeEnabled? R.string.open_defence : R.string.close_defence);
        mHomeModeStateView.setVisibility(mSupportHomeMode ? View.GONE : View.VISIBLE);

        //离家模式
        mOutdoorModeButton.setChecked(mDetector.outdoorModeEnabled);
        mOutdoorModeButton.setVisibility(mSupportOutdoorMode ? View.VISIBLE : View.GONE);
        mOutdoorModeStateView.setText(mDetector.outdoorModeEnabled? R.string.open_defence : R.string.close_defence);
        mOutdoorModeStateView.setVisibility(mSupportOutdoorMode ? View.GONE : View.VISIBLE);
        //夜间模式
        mSleepModeButton.setChecked(mDetector.sleepModeEnabled);
        mSleepModeButton.setVisibility(mSupportSleepMode ? View.VISIBLE : View.GONE);
        mSleepModeStateView.setText(mDetector.sleepModeEnabled? R.string.open_defence : R.string.close_defence);
        mSleepModeStateView.setVisibility(mSupportSleepMode ? View.GONE : View.VISIBLE);
    }

    /**
     * @brief 显示关闭确认对话框
     * @param safeMode 布防模式
     */
    private void showCloseConfirmDialog(final int safeMode) {
        // The negative button has no listener, so cancelling just closes the dialog and leaves the
        // mode unchanged.
        new AlertDialog.Builder(this)
                .setMessage(R.string.guard_setting_close_all_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.disable_detector, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirmation always sends 0, turning off the chosen mode.
                        new ConfigDetectorModeTask().execute(safeMode, 0);
                    }
                })
                .show();
    }

    /**
     * @brief 配置探测器布防模式
     */
    class ConfigDetectorModeTask extends HikAsyncTask<Integer, Void, Boolean> {
        /** 错误码 */
        private int mErrorCode = 0;

        /** 布防模式 */
        private int mSafeMode;

        /** 是否启用 */
        private int mEnable;

        /** 等待进度框 */
        private Dialog mWaitDialog;

        /**
         * Instances are created only inside the activity, once per click or confirmation.
         */
        private ConfigDetectorModeTask() {}

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // The wait dialog cannot be cancelled, which blocks further clicks until onPostExecute
            // dismisses it.
            mWaitDialog = new WaitDialog(DetectorGuardSettingActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // params[0] is the mode (0 home, 1 outdoor, 2 sleep) and params[1] is 1 to enable
                // or 0 to disable. Both are kept for onPostExecute.
                mSafeMode = params[0];
                mEnable = params[1];
                mDeviceInfoCtrl.setDetectorSafeMode(mDetector.deviceSerial, mDetector.peripheralSerial, params[0], params[1]);
                return true;
            } catch (VideoGoNetSDKException e) {
                // Only VideoGoNetSDKException is caught; its code chooses the error branch in
                // onPostExecute.
                mErrorCode = e.getErrorCode();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The dialog is dismissed before either branch, so it closes on both success and
            // failure.
            mWaitDialog.dismiss();
            if (result) {
                if (mEnable == 1) {
                    showToast(R.string.alarm_setted_success);
                } else {
                    showToast(R.string.alarm_setted_close_success);
                }

                // Updating mDetector as well as the button means finish returns the new state to
                // the caller.
                switch (mSafeMode) {
                    //在家
                    case 0:
                        mDetector.homeModeEnabled = (mEnable == 1);
                        mHomeModeButton.setChecked(mEnable == 1);
                        break;
                    //离家
                    case 1:
                        mDetector.outdoorModeEnabled = (mEnable == 1);
                        mOutdoorModeButton.setChecked(mEnable == 1);
                        break;
                    //夜间
                    case 2:
                        mDetector.sleepModeEnabled = (mEnable == 1);
                        mSleepModeButton.setChecked(mEnable == 1);
                        break;
                    default:
                        break;
                }

            } else {
                switch (mErrorCode) {
                    // The session, network and hardware error codes each have their own handling;
                    // any other code goes to the default branch.
                    case 99997:
                        //如果是session错误处理逻辑
                        ActivityUtils.handleSessionException(DetectorGuardSettingActivity.this);
                        break;
                    case 99991:
                        if (mEnable == 1) {
                            showToast(R.string.enable_fause_network);
                        } else {
                            showToast(R.string.disable_fause_network);
                        }
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DetectorGuardSettingActivity.this, null);
                        break;
                    default:
                        //布防失败，发生异常，稍后重试!
                        int serviceErrorCode = Utils.getErrorResId(mErrorCode);
                        if (mEnable == 1) {
                            showToast(serviceErrorCode == 0 ? R.string.enable_fause_exception : serviceErrorCode);
                        } else {
                            showToast(serviceErrorCode == 0 ? R.string.disable_fause_exception : serviceErrorCode);
                        }
                        break;
                }
            }
        }
    }

    @OnClick(R.id.device_alart_tone_layout)
    void onAlartToneClick(View view){
        Intent intent = new Intent(this, DetectorSubSettingsActivity.class);
        // HashMap.get returns null when no "devicetip" entry has been stored yet, so the extra is
        // then null.
        intent.putExtra("com.homeldlc.EXTRA_DETECTOR_SETTING_INFO", detectorSettingInfoHashMap.get("devicetip"));
        startActivityForResult(intent, REQUEST_CODE_DETECTORE_SETTING_INFO);
    }

    @Override
    public void finish() {
        // Every exit goes through finish, so the caller always gets RESULT_OK with the current
        // detector, including any modes changed here.
        Intent intent = new Intent();
        intent.putExtra("com.homeldlc.EXTRA_DETECTOR_INFO", mDetector);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void getDetectorInfoSuccess(DetectorSettingInfo settingInfo) {
        // A null result is ignored, leaving the layout's visibility unchanged.
        if(settingInfo != null){
            detectorSettingInfoHashMap.put(settingInfo.getKey(), settingInfo);

            mAlartToneLayout.setVisibility(View.VISIBLE);
            mAlartToneStateTv.setText(settingInfo.getDisplayValue());
        }
    }

    @Override
    public void setDetectorInfoSuccess(String key, int value) {

    }

    @Override
    public void setDetectorInfoFail(VideoGoNetSDKException errorInfo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_DETECTORE_SETTING_INFO && resultCode == Activity.RESULT_OK){
            DetectorSettingInfo settingInfo = data.getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_SETTING_INFO");

            // Replacing the map entry means the next click on the tone layout passes the value the
            // sub-activity returned.
            detectorSettingInfoHashMap.put(settingInfo.getKey(), settingInfo);
            mAlartToneStateTv.setText(settingInfo.getDisplayValue());
        }
    }
}
