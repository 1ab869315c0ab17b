/*
 * Shows and edits one device's motion-detection alarm settings: the global alarm switch, the
 * scheduled alarm-time plan, the alarm sound mode, the detection area, the sensitivity and the PIR
 * area. onCreate finds the device and camera from intent extras, and it wires the row clicks only
 * when both are found. onResume rebuilds the whole screen through setupUi, which also starts
 * background loads of the detection area and the sensitivity. Switching the alarm or the plan runs
 * an async task that calls the remote SDK, writes the new state back into the cached device or
 * camera status, and then refreshes the screen. defencePlan is a working copy of the cached plan.
 * It is replaced by a fresh copy on each refresh, after each save and after each failed save.
 */
package com.oblatix.devicemgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.cameraalarm.CameraAlarmTimeOpen;
import com.oblatix.devicemgt.area.AlarmDetectAreaSettingActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.NotificationUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraUtil;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.CalculateDefencePlan;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;
import com.videogo.restful.bean.resp.AlgorithmInfo;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.ThreadManager;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.List;

/**
 * The alarm on/off state is read again from the cached device (camera models) or from the camera's
 * status info (other models) on each refresh. Only the time plan is held locally, in defencePlan.
 */
public class DetectionAlertActivity extends RootActivity {
    private TitleBar mTitleBar;
    private LinearLayout mDetectionAlertLly;
    private Button mDetectionAlertButton;
    private ViewGroup mAlertTimeParentLayout;
    private ViewGroup mAlertTimeLayout;
    private ViewGroup mAlertModeParentLayout;
    private ViewGroup mAlertModeLayout;
    private TextView mAlertModeStateView;
    private TextView mAlertModeTip;
    private TextView mAlarmPlanTip;
    //报警时间段开关
    private TextView alertTimeSwithButton;

    //报警灵敏度
    private ViewGroup mAlertSensibilityLayout;
    private TextView mAlertSensibilityStateView;
    private ProgressBar mAlertSensibilityProgressBar;
    /**
     * This icon is shown only after a failed sensitivity load. A click reruns setupSensibility,
     * which hides the icon again while loading.
     */
    private ImageView mAlertSensibilityRetry;

    @BindView(R.id.detection_area_layout)
    LinearLayout detectionAreaLayout;
    @BindView(R.id.detection_area_state)
    TextView alarmDetectionAreaState;
    @BindView(R.id.detection_area_progress)
    ProgressBar detectionAreaLoading;
    @BindView(R.id.detection_area_retry)
    ImageView detectionAreaRetry;
    //报警布防区域
    private LinearLayout alertAreaLayout;

    private TextView mAlertTimeDescription; //计划时间段说明

    private LocalInfo mLocalInfo;
    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;
    private DeviceManager mDeviceManager;
    private CameraManager mCameraManager;
    private View.OnClickListener mOnClickListener;
    /**
     * This is the working copy of the plan that the time switch edits. It stays null until setupUi
     * finds a plan source, and it is replaced from the cache on each setupUi and after each failed
     * save.
     */
    private DefencePlanInfo defencePlan;
    /**
     * Supplies the next plan start or end time that the confirmation dialog in setDetectionAlert
     * quotes.
     */
    private CalculateDefencePlan mCalculateAlertPlan;
    /**
     * A sensitivity click goes to CameraAlertSensibilityActivity only when this equals "Camera"
     * and isW2s is also true.
     */
    private String fromCamera = null;
    private Boolean isW2s = false;
    /**
     * When true, setupUi hides the alarm switch row and both plan rows. It also skips the rule
     * that hides rows while the alarm is off.
     */
    private boolean isSupportProtection = false;

    /**
     * The last successfully loaded area info. It is cleared at the start of each load, so a click
     * during loading or after a failure opens nothing.
     */
    private AlarmMotionDetectAreaInfo alarmMotionDetectAreaInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detection_alert_page);
        // Binding comes first and findViews must run before any view is touched. initData resolves
        // mDevice, which is why the null check that follows can skip view setup and finish at once
        // for an unknown serial.
        ButterKnife.bind(this, this);
        findViews();
        initData();
        if (mDevice == null) {
            finish();
        } else {
            initTitleBar();
            initViews();
        }
    }

    /**
     * Plain findViewById lookups that must run before initViews and setupUi, because both use
     * these views directly.
     */
    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDetectionAlertLly = (LinearLayout) findViewById(R.id.detection_alert_lly);
        mDetectionAlertButton = (Button) findViewById(R.id.detection_alert_button);
        mAlertTimeParentLayout = (ViewGroup) findViewById(R.id.alert_time_parent_layout);
        mAlertTimeLayout = (ViewGroup) findViewById(R.id.alert_time_layout);
        mAlertModeParentLayout = (ViewGroup) findViewById(R.id.alert_mode_parent_layout);
        mAlertModeLayout = (ViewGroup) findViewById(R.id.alert_mode_layout);
        mAlertModeStateView = (TextView) findViewById(R.id.alert_mode_state);
        mAlertModeTip = (TextView) findViewById(R.id.alert_mode_tip);
        mAlarmPlanTip = (TextView) findViewById(R.id.alarm_plan_tip);
        alertTimeSwithButton = (TextView) findViewById(R.id.alert_time_swith_button);

        mAlertSensibilityLayout = (ViewGroup) findViewById(R.id.alert_sensibility_layout);
        mAlertSensibilityStateView = (TextView) findViewById(R.id.alert_sensibility_state);
        mAlertSensibilityProgressBar = (ProgressBar) findViewById(R.id.alert_sensibility_progress);
        mAlertSensibilityRetry = (ImageView) findViewById(R.id.alert_sensibility_retry);
        alertAreaLayout = (LinearLayout) findViewById(R.id.alert_area_layout);
        mAlertTimeDescription = (TextView) findViewById(R.id.alert_time_description);
    }

    /**
     * Opens area editing for this device serial, passing the loaded area info. Nothing happens
     * until a load in setupMotionDetectArea has succeeded.
     */
    @OnClick(R.id.detection_area_layout)
    public void onDefenceAreaClick(View v) {
        if (alarmMotionDetectAreaInfo != null) {
            Intent intent = new Intent(this, AlarmDetectAreaSettingActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
            intent.putExtra("com.homeldlc.EXTRA_ALARM_INFO", alarmMotionDetectAreaInfo);
            startActivity(intent);
        }
    }

    @OnClick(R.id.detection_area_retry)
    public void onDefenceAreaRetryClick(View v) {
        setupMotionDetectArea();
    }

    @OnClick(R.id.alert_sensibility_retry)
    public void onSensibilityRetryClick(View v) {
        setupSensibility();
    }

    /**
     * Loads the device's detection area in the background, then shows "part" or "all", or a retry
     * icon. The spinner is shown and the old text cleared before the task starts, so a stale
     * result never stays on screen during a reload. Devices without area support get no request.
     */
    private void setupMotionDetectArea() {
        if (mDevice != null) {
            if (mDevice.getSupportValue("support_motion_detect_area") != 0) {
                alarmMotionDetectAreaInfo = null;
                detectionAreaLoading.setVisibility(View.VISIBLE);
                detectionAreaRetry.setVisibility(View.GONE);
                alarmDetectionAreaState.setText("");
                // 防区支持
                new HikAsyncTask<Object, Object, AlarmMotionDetectAreaInfo>() {
                    @Override
                    protected AlarmMotionDetectAreaInfo doInBackground(Object... params) {
                        AlarmMotionDetectAreaInfo info = null;
                        try {
                            // Without a camera, channel 1 is queried, which is the same default
                            // channel that initData uses.
                            info = VideoGoNetSDK.getInstance().getMotionDetectArea(mDevice.getDeviceSerial(), mCamera == null ? 1 : mCamera.getChannelNo());
                        } catch (VideoGoNetSDKException e) {
                            e.printStackTrace();
                        }
                        return info;
                    }

                    @Override
                    protected void onPostExecute(AlarmMotionDetectAreaInfo areaInfo) {
                        super.onPostExecute(alarmMotionDetectAreaInfo);
                        // A null result covers both the SDK exception caught in doInBackground and
                        // any null reply. Either way the row turns into a retry prompt.
                        if (areaInfo == null) {
                            detectionAreaLoading.setVisibility(View.GONE);
                            detectionAreaRetry.setVisibility(View.VISIBLE);
                            alarmDetectionAreaState.setText(R.string.alarm_area_fail_hint);
                        } else {
                            // 已获取当前全部布防区域信息
                            areaInfo.decodeDataToArea(mDevice.getDeviceModel());
                            alarmMotionDetectAreaInfo = areaInfo;
                            detectionAreaLoading.setVisibility(View.GONE);
                            if (alarmMotionDetectAreaInfo.isPartAreaSelect()) {
                                alarmDetectionAreaState.setText(R.string.alarm_area_part);
                            } else {
                                alarmDetectionAreaState.setText(R.string.alarm_area_all);
                            }
                        }
                    }
                }.execute();
            } else {
                detectionAreaLayout.setVisibility(View.GONE);
            }

            // Visibility is decided apart from the async load. The row shows only while defence is
            // on and the feature is supported, so a load can still run for a row that stays
            // hidden.
            if (mDevice.isDefenceOn() && mDevice.getSupportValue("support_motion_detect_area") != 0) {
                detectionAreaLayout.setVisibility(View.VISIBLE);
            } else {
                detectionAreaLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the device's algorithm configs and shows the motion sensitivity as low, middle or
     * high. Unsupported devices get no request, and setupUi has already hidden their row.
     */
    private void setupSensibility() {
        if (mDevice != null) {
            if (mDevice.getSupportValue("support_sensibility_adjust") != 0) {
                mAlertSensibilityProgressBar.setVisibility(View.VISIBLE);
                mAlertSensibilityRetry.setVisibility(View.GONE);
                mAlertSensibilityStateView.setText("");
                // 灵敏度支持
                new HikAsyncTask<String, Void, AlgorithmInfo>() {
                    @Override
                    protected AlgorithmInfo doInBackground(String... params) {
                        try {
                            List<AlgorithmInfo> algorithmInfos = VideoGoNetSDK.getInstance().getAlgorithmConfig(mDevice.getDeviceSerial());
                            if (algorithmInfos != null) {
                                // The loop returns the first matching entry, so later entries of
                                // type "0" for the same channel are ignored.
                                for (AlgorithmInfo algorithmInfo : algorithmInfos) {
                                    // On a device with sub-devices the entry must match this
                                    // camera's channel as well as type "0"; with no camera no
                                    // entry matches.
                                    if (CameraUtil.hasSubDevices(mDevice)) { // nvr上的
                                        if (mCamera != null && algorithmInfo.channel == mCamera.getChannelNo() && "0".equals(algorithmInfo.type)) {
                                            return algorithmInfo;
                                        }
                                    } else { // camera,
                                        if ("0".equals(algorithmInfo.type)) {
                                            return algorithmInfo;
                                        }
                                    }
                                }
                            }
                        } catch (VideoGoNetSDKException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(AlgorithmInfo algorithmInfo) {
                        super.onPostExecute(algorithmInfo);
                        mAlertSensibilityProgressBar.setVisibility(View.GONE);
                        if (algorithmInfo == null) {
                            mAlertSensibilityRetry.setVisibility(View.VISIBLE);
                            mAlertSensibilityStateView.setText(R.string.alarm_area_fail_hint);
                        } else {
                            mAlertSensibilityRetry.setVisibility(View.GONE);
                            // The value is a decimal string. Below 4 shows low, 4 and 5 show
                            // middle, and 6 and up show high. For example, "5" gives middle and
                            // "7" gives high.
                            int sensibility = Integer.parseInt(algorithmInfo.value);
                            if (sensibility < 4) {
                                mAlertSensibilityStateView.setText(R.string.low);
                            } else if (sensibility < 6) {
                                mAlertSensibilityStateView.setText(R.string.middle);
                            } else {
                                mAlertSensibilityStateView.setText(R.string.high);
                            }
                        }
                    }
                }.execute();
            }
        }
    }


    /**
     * Reads the device serial, the channel number (default 1), the origin tag and the W2S flag
     * from the intent. The camera is looked up in CameraManager first, then in the device's own
     * channels. An unknown serial leaves mDevice null, and onCreate and onResume then finish the
     * screen.
     */
    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mCameraManager = CameraManager.getInstance();
        mLocalInfo = LocalInfo.getInstance();
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        int channelNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        fromCamera = getIntent().getStringExtra("From");
        isW2s = getIntent().getBooleanExtra("DEVICE_IS_W2S", false);
        mDevice = mDeviceManager.getDeviceInfoEx(deviceId);
        mCamera = CameraManager.getInstance().getCamera(deviceId, channelNo);
        if (mCamera == null && mDevice != null) {
            mCamera = mDevice.getCameraByChannel(channelNo);
        }
        mCalculateAlertPlan = new CalculateDefencePlan(this);
        // This flag is computed once, so support-value changes made while the screen is open are
        // not picked up.
        isSupportProtection = mDevice != null && mDevice.getSupportValue("support_protection_mode") != 0;
    }

    /**
     * The title-bar back button goes through onBackPressed, so it acts the same as the system back
     * key.
     */
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.detail_defend_c1_c2_f1);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Returns before any listener is created when the camera is missing. mOnClickListener then
     * stays null, none of these rows respond, and setupDetectionAlert attaches that null to the
     * sound mode row.
     */
    private void initViews() {
        if (mDevice == null || mCamera == null)
            return;
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.detection_alert_button:
                        setDetectionAlert();
                        break;
                    case R.id.alert_time_swith_button:
                        // The working copy is flipped first and the full plan is sent as JSON. The
                        // cache is updated only when the save succeeds; a failed save restores the
                        // copy from the cache.
                        defencePlan.setEnable(defencePlan.getEnable() == 0 ? 1 : 0);
                        new ModifyDefencePlan().execute(defencePlan.toJson());
                        break;
                    case R.id.alert_time_layout:
                        // Plan editing opens only for an online device that supports plans;
                        // otherwise a not-supported toast is shown.
                        if (mDevice.isOnline() && mDevice.getSupportValue("support_defenceplan") != 0) {
                            Intent intent = new Intent(DetectionAlertActivity.this, CameraAlarmTimeOpen.class);
                            intent.putExtra("deviceSerial", mCamera.getDeviceSerial());
                            intent.putExtra("channelNo", mCamera.getChannelNo());
                            startActivity(intent);
                        } else {
                            showToast(R.string.device_detail_defence_not_support);
                        }
                        break;
                    case R.id.alert_mode_layout:
                        Intent intent = new Intent(DetectionAlertActivity.this, DeviceDefenceWarningToneActivity.class);
                        intent.putExtra("serialno", mDevice.getDeviceSerial());
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    case R.id.alert_sensibility_layout:
                        // Routing: a W2S device reached from the camera screen gets the
                        // per-channel screen. Otherwise a support value of 2 selects
                        // C31AlertSensibilityActivity, and any other nonzero value selects
                        // AlertSensibilityActivity.
                        if (fromCamera != null && fromCamera.equals("Camera") && isW2s) {
                            intent = new Intent(DetectionAlertActivity.this, CameraAlertSensibilityActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                            intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", mCamera.getChannelNo());
                            startActivity(intent);
                        } else {
                            if (mDevice.getSupportValue("support_sensibility_adjust") == 2) {
                                intent = new Intent(DetectionAlertActivity.this, C31AlertSensibilityActivity.class);
                                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                                startActivity(intent);
                            } else {
                                intent = new Intent(DetectionAlertActivity.this, AlertSensibilityActivity.class);
                                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                                startActivity(intent);
                            }
                        }
                        break;
                    case R.id.alert_area_layout:
                        HikStat.onEvent(1400002);
                        // The screen name depends on the model: the three doorbell models get
                        // "DoorRingAreaSetting", and every other model gets "LighterAreaSetting".
                        RNActivityUtils.openPirSetting(DetectionAlertActivity.this, mDevice.getDeviceSerial(), mDevice.getDeviceModel() == DeviceModel.DOORBELL || mDevice.getDeviceModel() == DeviceModel.DOORBELL_BATTERY || mDevice.getDeviceModel() == DeviceModel.DOORBELL_HIK ? "DoorRingAreaSetting" : "LighterAreaSetting", false);
                        break;
                }
            }
        };
        // mAlertModeLayout is left out here. setupDetectionAlert attaches or removes its listener
        // on each refresh, depending on sound-mode support.
        alertTimeSwithButton.setOnClickListener(mOnClickListener);
        mDetectionAlertButton.setOnClickListener(mOnClickListener);
        mAlertTimeLayout.setOnClickListener(mOnClickListener);
        mAlertSensibilityLayout.setOnClickListener(mOnClickListener);
        alertAreaLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * setupUi runs on every return to this screen, so the rows re-read the cached device and
     * camera state after the screens opened from here close.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDevice == null) {
            finish();
        } else {
            setupUi();
        }
    }

    /**
     * Picks the plan source, applies the support-based visibility, draws the switches, starts the
     * async loads, and finally applies the protection-mode and alarm-off overrides. The overrides
     * come last so they win over the earlier visibility settings.
     */
    private void setupUi() {
        if (mDevice.getDeviceModel().isCamera()) {
            boolean isSupport = mDevice.getSupportValue("support_defenceplan") != 0;
            if (isSupport) {
                // A missing cached plan is replaced by a disabled one (channel 0, the device
                // serial) and stored back. The working copy and any later failure restore then
                // always have a source.
                if (mDevice.defencePlan == null) {
                    DefencePlanInfo planInfo = new DefencePlanInfo();
                    planInfo.setChannelNo(0);
                    planInfo.setSubSerial(mDevice.getDeviceSerial());
                    planInfo.setEnable(0);
                    mDevice.defencePlan = planInfo;
                }
                // A copy is edited, not the cached object, so a failed save can restore the
                // cache's value.
                defencePlan = mDevice.defencePlan.newCopy();
            } else {
                mAlertTimeParentLayout.setVisibility(View.GONE);
                mAlertTimeDescription.setVisibility(View.GONE);
            }
        } else {
            // For non-camera models the plan lives in the camera's status info, keyed by the
            // camera's channel. Without a camera or status, defencePlan keeps its old value and
            // the plan rows are hidden.
            if (mCamera != null && mCamera.getStatusInfo() != null) {
                if (mCamera.getStatusInfo().getDefencePlan() == null) {
                    DefencePlanInfo planInfo = new DefencePlanInfo();
                    planInfo.setChannelNo(mCamera.getChannelNo());
                    planInfo.setSubSerial(mDevice.getDeviceSerial());
                    planInfo.setEnable(0);
                    mCamera.getStatusInfo().setDefencePlan(planInfo);
                }
                defencePlan = mCamera.getStatusInfo().getDefencePlan().newCopy();
            } else {
                mAlertTimeParentLayout.setVisibility(View.GONE);
                mAlertTimeDescription.setVisibility(View.GONE);
            }
        }
        // The sensitivity and sound rows show for any nonzero support value. The area row shows
        // only when support_pir_setting is exactly 1.
        mAlertSensibilityLayout.setVisibility(mDevice.getSupportValue("support_sensibility_adjust") == 0 ? View.GONE : View.VISIBLE);
        mAlertModeParentLayout.setVisibility(mDevice.getSupportValue("support_alarm_voice") == 0 ? View.GONE : View.VISIBLE);
        if (mDevice.getSupportValue("support_pir_setting") == 1) {
            alertAreaLayout.setVisibility(View.VISIBLE);
        } else {
            alertAreaLayout.setVisibility(View.GONE);
        }
        // setupDetectionAlert calls setupAlertTime again, so the switch backgrounds are drawn
        // twice. Both draws use the defencePlan chosen above.
        setupAlertTime();
        setupDetectionAlert();
        //设置防区
        setupMotionDetectArea();
        //设置灵敏度
        setupSensibility();
        if (isSupportProtection) { //支持防护模式
            mDetectionAlertLly.setVisibility(View.GONE);
            mAlertTimeParentLayout.setVisibility(View.GONE);
            mAlertTimeDescription.setVisibility(View.GONE);
        }
        // With the alarm off, the area, sensitivity and sound rows are hidden. This applies only
        // when protection mode is unsupported, because protection-mode devices skip this rule.
        if (!isSupportProtection && !isDefenceEnable()) { //没报警时隐藏灵敏度调节和布防区域
            alertAreaLayout.setVisibility(View.GONE);
            mAlertSensibilityLayout.setVisibility(View.GONE);
            //报警声音模式
            mAlertModeParentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the global alarm, asking for confirmation first when LocalInfo's prompt flag is on.
     * A plan-aware dialog is used when a plan time is known, a plain confirmation when turning
     * off, and turning on with no plan time needs no dialog. Each path ends in
     * SetDetectionAlertTask.
     */
    private void setDetectionAlert() {
        // Only support_defence equal to 1 allows switching. Any other value, or an offline device,
        // shows the not-supported toast instead.
        if (!mDevice.isOnline() || mDevice.getSupportValue("support_defence") != 1) {
            showToast(R.string.device_detail_defence_not_support);
            return;
        }
        // switchOff is true when the alarm is currently on. The request then sends 0; otherwise it
        // sends 1.
        final boolean switchOff = isDefenceEnable();
        if (mLocalInfo.defencePromptEnabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this).
                    setTitle(switchOff ? R.string.close_alarm_exit_c1_c2_f1 :
                            R.string.open_alarm_exit_c1_c2_f1).
                    setMessage(R.string.close_alarm_dialog_when_time_open);
            // Turning off quotes getNextStartTime, and turning on quotes getNextEndTime. The
            // plan-aware message is used only when the camera's plan status is 1 and that time is
            // non-empty. mCamera is non-null here, because this method is reached only through the
            // listener that initViews creates.
            String info = switchOff ? mCalculateAlertPlan.getNextStartTime() : mCalculateAlertPlan.getNextEndTime();
            if (mCamera.getDefencePlanStatus() == 1 && !TextUtils.isEmpty(info)) {
                dialog.setMessage(switchOff ? getString(R.string.close_alarm_dialog_when_time_open, info) : getString(R.string.open_alarm_dialog_when_time_open, info));
                dialog.setPositiveButton(switchOff ? R.string.off : R.string.on, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HikStat.onEvent(switchOff ? HikAction.DD_closeDefence : HikAction.DD_openDefence);
                        new SetDetectionAlertTask().execute(switchOff ? 0 : 1);
                        dialog.dismiss();
                    }
                });
                // Turns off future prompts in LocalInfo before sending, so later toggles go
                // straight to the request.
                dialog.setNeutralButton(switchOff ? R.string.off_and_prompt_never : R.string.on_and_prompt_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mLocalInfo.disableDefencePrompt();
                        HikStat.onEvent(switchOff ? HikAction.DD_closeDefence : HikAction.DD_openDefence);
                        new SetDetectionAlertTask().execute(switchOff ? 0 : 1);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = dialog.show();
                // Before API 23 the three buttons are stacked vertically at full width. Any
                // failure in these casts or lookups is ignored, and the dialog keeps its default
                // layout.
                try {
                    if (Build.VERSION.SDK_INT < 23) {
                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        LinearLayout parent = (LinearLayout) button.getParent();
                        parent.setOrientation(LinearLayout.VERTICAL);
                        parent.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                        params.gravity = Gravity.CENTER;
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        LinearLayout.LayoutParams mparams = (LinearLayout.LayoutParams) alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).getLayoutParams();
                        mparams.gravity = Gravity.CENTER;
                        mparams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        LinearLayout.LayoutParams nparams = (LinearLayout.LayoutParams) alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getLayoutParams();
                        nparams.gravity = Gravity.CENTER;
                        nparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } catch (Exception e) {

                }
            } else if (switchOff) {
                dialog.setMessage(R.string.r_u_sure_to_turn_off_the_motion_detection);
                dialog.setPositiveButton(R.string.off, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        HikStat.onEvent(HikAction.DD_closeDefence);
                        new SetDetectionAlertTask().execute(0);
                        dialog.dismiss();
                    }
                });
                dialog.setNeutralButton(R.string.off_and_prompt_never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mLocalInfo.disableDefencePrompt();
                        HikStat.onEvent(HikAction.DD_closeDefence);
                        new SetDetectionAlertTask().execute(0);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = dialog.show();
                try {
                    if (Build.VERSION.SDK_INT < 23) {
                        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        LinearLayout parent = (LinearLayout) button.getParent();
                        parent.setOrientation(LinearLayout.VERTICAL);
                        parent.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
                        params.gravity = Gravity.CENTER;
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        LinearLayout.LayoutParams mparams = (LinearLayout.LayoutParams) alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).getLayoutParams();
                        mparams.gravity = Gravity.CENTER;
                        mparams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                        LinearLayout.LayoutParams nparams = (LinearLayout.LayoutParams) alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getLayoutParams();
                        nparams.gravity = Gravity.CENTER;
                        nparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                } catch (Exception e) {

                }
            } else {
                HikStat.onEvent(HikAction.DD_openDefence);
                new SetDetectionAlertTask().execute(1);
            }
        } else {
            // With prompts disabled, both directions send at once with no dialog.
            HikStat.onEvent(switchOff ? HikAction.DD_closeDefence : HikAction.DD_openDefence);
            new SetDetectionAlertTask().execute(switchOff ? 0 : 1);
        }
    }

    /**
     * Sound mode 0 shows short, 1 shows long, and any other value shows silent. The click listener
     * is attached only when support_alarm_voice is exactly 1, although setupUi shows the row for
     * any nonzero value.
     */
    private void setupDetectionAlert() {
        setupAlertTime();
        if (mDevice.getSupportValue("support_alarm_voice") == 1) {
            if (mDevice.getAlarmSoundMode() == 0) {
                mAlertModeStateView.setText(R.string.short_warningtone);
            } else if (mDevice.getAlarmSoundMode() == 1) {
                mAlertModeStateView.setText(R.string.long_warningtone);
            } else {
                mAlertModeStateView.setText(R.string.silent_warningtone );
            }
            mAlertModeLayout.setOnClickListener(mOnClickListener);
        } else {
            mAlertModeLayout.setOnClickListener(null);
        }
    }

    /**
     * Camera models read the device's defence flag. Other models need a camera with status info
     * whose global status is 1; a missing camera or status counts as off.
     */
    private boolean isDefenceEnable() {
        boolean defenceEnable;
        if (mDevice.getDeviceModel().isCamera()) {
            defenceEnable = mDevice.isDefenceOn();
        } else {
            defenceEnable = mCamera != null && mCamera.getStatusInfo() != null && mCamera.getStatusInfo().getGlobalStatus() == 1;
        }
        return defenceEnable;
    }

    /**
     * The plan switch shows on only when the plan's enable flag is 1, so a null defencePlan draws
     * it off.
     */
    private void setupAlertTime() {
        mAlarmPlanTip.setText(R.string.alarm_time_open_alert);
        if (defencePlan != null && defencePlan.getEnable() == 1) {
            alertTimeSwithButton.setBackgroundResource(R.drawable.autologin_on);
        } else {
            alertTimeSwithButton.setBackgroundResource(R.drawable.autologin_off);
        }
        if (isDefenceEnable()) {
            mDetectionAlertButton.setBackgroundResource(R.drawable.autologin_on);
        } else {
            mDetectionAlertButton.setBackgroundResource(R.drawable.autologin_off);
        }
    }

    /**
     * Sends the global alarm switch for the camera's serial and channel; execute takes 1 to turn
     * it on and 0 to turn it off. A wait dialog that cannot be cancelled blocks the screen until
     * onPostExecute.
     */
    class SetDetectionAlertTask extends HikAsyncTask<Integer, Void, Boolean> {
        private Dialog mWaitDialog;
        private int mParam;
        private int mErrorCode = 0;

        private SetDetectionAlertTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            mWaitDialog = new WaitDialog(DetectionAlertActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... args) {
            // Kept in a field so onPostExecute knows which direction was asked for.
            mParam = args[0];
            if (!ConnectionDetector.isNetworkAvailable(DetectionAlertActivity.this)) {
                // 99991 is set here for a missing network, and onPostExecute maps it to the
                // network-failure message.
                mErrorCode = 99991;
                return false;
            }

            try {
                //设备 智能布防
                DeviceInfoCtrl.getInstance().setDefence(mCamera.getDeviceSerial(), mCamera.getChannelNo(), "Global", mParam);
                return true;
            } catch (CASClientSDKException e1) {
                mErrorCode = e1.getErrorCode();
                return false;
            } catch (InnerException e1) {
                mErrorCode = e1.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            // On success the new state is written into the same cache that isDefenceEnable reads:
            // the device flag for camera models, the camera's global status for others. setupUi
            // then redraws from it.
            if (result) {
                if (mDevice.getDeviceModel().isCamera()) {
                    mDevice.setDefence(mParam);
                } else {
                    if(mCamera.getStatusInfo()!=null) {
                        mCamera.getStatusInfo().setGlobalStatus(mParam);
                    }
                }
                // Turning the alarm on also checks whether notifications are enabled.
                if (mParam == 1) {
                    NotificationUtils.checkNotificationEnable(DetectionAlertActivity.this);
                }
                showToast(mParam == 1 ? R.string.alarm_setted_success : R.string.alarm_setted_close_success);
                setupUi();
            } else {
                String message = "";
                String tips = "";
                if (mParam == 1) {
                    tips = getString(R.string.detail_open_alarm_fail);
                } else {
                    tips = getString(R.string.detail_close_alarm_fail);
                }
                // 380121 also marks the device's status 0 before showing the not-exist text.
                // 99995, 380123 and 380125 choose between a connection message and not-exist by
                // whether the camera is online. Any other code shows its number: code 12345 gives
                // the unknown-error text, "(12345), " and then the tips.
                switch (mErrorCode) {
                    case 99997:
                        // Session and hardware errors are handed to ActivityUtils and return at
                        // once. They skip both the toast and the operation report below.
                        ActivityUtils.handleSessionException(DetectionAlertActivity.this);
                        return;
                    case 380121:
                        mDevice.setStatus(0);
                        message = getResources().getString(R.string.realplay_fail_device_not_exist) + "(" + tips + ")";
                        break;
                    case 99995:
                    case 380123:
                    case 380125:
                        if (mCamera != null && mCamera.isOnline()) {
                            message = getResources().getString(R.string.connect_fail) + "(" + tips + ")";
                        } else {
                            message = getResources().getString(R.string.realplay_fail_device_not_exist) + "(" + tips + ")";
                        }
                        break;
                    case 380128:
                    case 106002:
                        ActivityUtils.handleHardwareError(DetectionAlertActivity.this, null);
                        return;
                    case 102020:
                        message = getResources().getString(R.string.version_unsupport) + "(" + tips + ")";
                        break;
                    case 99991:
                    case 380203:
                    case 380204:
                    case 380209:
                    case 380212:
                    case 380213:
                        message = getResources().getString(R.string.defence_network_fail) + "(" + tips + ")";
                        break;
                    case 101014:
                        message = getResources().getString(R.string.password_error) + "(" + tips + ")";
                        break;
                    default:
                        message = getResources().getString(R.string.unknow_error) + "(" + mErrorCode + "), " + tips;
                        break;
                }
                showToast(message);
            }
            // 操作的设备信息上报
            reportDeviceOperationInfo(mDevice, mParam == 1 ? 1 : 2, mErrorCode);
        }
    }

    /**
     * Saves the plan JSON passed to execute. errorCode is set only from a VideoGoNetSDKException
     * and stays 0 after success.
     */
    class ModifyDefencePlan extends HikAsyncTask<String, Void, Boolean> {
        private int errorCode;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                if (mDevice.getDeviceModel().isCamera()) {
                    // A copy of the edited plan becomes the cached plan, so later edits of the
                    // working copy leave the cache untouched.
                    mDevice.defencePlan = defencePlan.newCopy();
                } else {
                    mCamera.getStatusInfo().setDefencePlan(defencePlan.newCopy());
                }
                // Redraws the switches and the sound row from the committed plan. The toast
                // reports the enable flag that was just saved.
                setupDetectionAlert();
                showToast(defencePlan.getEnable() == 1 ? R.string.alarm_setted_success : R.string.alarm_setted_close_success);
            } else {
                // A failure drops the flipped flag by copying the cached plan again, so the switch
                // shows the old state on the next redraw.
                if (mDevice.getDeviceModel().isCamera()) {
                    defencePlan = mDevice.defencePlan.newCopy();
                } else {
                    defencePlan = mCamera.getStatusInfo().getDefencePlan().newCopy();
                }

                String tips = defencePlan.getEnable() == 1 ? getString(R.string.detail_open_alarm_fail) :
                        getString(R.string.detail_close_alarm_fail);
                // Session (99997) and hardware (106002) errors are handed to ActivityUtils. The
                // other codes build a message text joined with the tips.
                switch (errorCode) {
                    case 102003:
                        new StringBuilder().append(getResources().getString(R.string.realplay_fail_device_not_exist)).append(", ").append(tips);
                        break;
                    case 99997:
                        ActivityUtils.handleSessionException(DetectionAlertActivity.this);
                        break;
                    case 99991:
                        new StringBuilder().append(getResources().getString(R.string.realplay_set_fail_network)).append(", ").append(tips);
                        break;
                    case 101014:
                        new StringBuilder().append(getResources().getString(R.string.alarm_time_submit_fail_by_password)).append(", ").append(tips);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DetectionAlertActivity.this, null);
                        break;
                    case 99999:
                        new StringBuilder().append(getResources().getString(R.string.alarm_time_submit_fail_by_server)).append(", ").append(tips);
                        break;
                    case 99995:
                        new StringBuilder().append(getResources().getString(R.string.alarm_time_submit_fail_by_connect)).append(", ").append(tips);
                        break;
                    default:
                        new StringBuilder().append(getResources().getString(R.string.alarm_time_submit_fail_by_error)).append(", ").append(tips);
                        break;
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                VideoGoNetSDK.getInstance().setDefencePlan(params[0]);
                return true;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
            }
            return false;
        }
    }

    /**
     * The report runs on the shared background pool, off the UI thread. The parameters are final
     * so the anonymous Runnable can read them.
     */
    private void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx, final int opType, final int errorCode) {
        ThreadManager.getBackgroundPool().execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfoCtrl.getInstance().reportOperationInfo(deviceInfoEx, opType, errorCode);
            }
        });
    }


}
