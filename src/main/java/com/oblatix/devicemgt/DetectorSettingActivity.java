/*
 * Shows the settings screen for one detector that belongs to a parent device. It reads the
 * detector from the launching intent, looks up the parent device, and shows or hides the guard,
 * camera-link, rename, user-management and siren rows according to that device's capability
 * values. Status rows (offline, alarm, low battery or normal) are built at runtime from the
 * detector's status fields. Every onResume starts a background task that loads the cameras bound
 * to the detector. Deletion runs another background task with at most one retry. Child screens
 * report edits through onActivityResult, and finish always returns the operation code kept in
 * mOper.
 */
package com.oblatix.devicemgt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.devicemgt.baseitemsetting.DetectorSubSettingsActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.util.ActivityUtils;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.device.DetectorSettingInfo;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.BaseDetectorInfo;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.model.deviceconnect.GetBindCameraListReq;
import com.videogo.restful.model.deviceconnect.GetBindCameraListResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Description : 传感器设置页 </p>
 */
public class DetectorSettingActivity extends BaseActivity<DetectorSettingContract.Presenter> implements DetectorSettingContract.View {
    /**
     * Request code for the sub-settings screen opened from the siren row; on RESULT_OK the
     * returned info overwrites the map entry under its own key.
     */
    public static final int REQUEST_CODE_DETECTORE_SETTING_INFO = 3;
    /**
     * Request codes 1 and 2 mark rename and guard results in onActivityResult; a successful result
     * from either sets mOper to 2.
     */
    private static final int REQUEST_CODE_MOD_NAME = 1;
    private static final int REQUEST_CODE_GUARD = 2;
    public static final String TAG = DetectorSettingActivity.class.getSimpleName();
    /**
     * Siren row; only getDetectorInfoSuccess makes it visible, once a non-null setting info has
     * been cached.
     */
    @BindView(R.id.sirea_layout)
    ViewGroup mSireaLayout;
    /**
     * Keyboard user-management row; it is visible only for KEYBOARD detectors.
     */
    @BindView(R.id.user_manage_layout)
    ViewGroup mUserManagerLayout;
    private LocalInfo mLocalInfo;
    private DeviceManager mDeviceManager;
    /**
     * Detector being edited; it comes from the intent extra and is replaced by the guard screen's
     * result. It is passed to every child screen and returned from finish when mOper is non-zero.
     */
    private PeripheralInfo mDetector;
    /**
     * Parent device taken from DeviceManager; every capability check on this screen reads it.
     */
    private DeviceInfoEx mDevice;
    private DetectorType mDetectorType;

    private TitleBar mTitleBar;
    private ViewGroup mDetectorInfoLayout;
    private ImageView mDetectorImageView;
    private TextView mDetectorNameView;
    private TextView mDetectorSnView;
    private View mDetectorArrowView;
    private LinearLayout mStateParentLayout;
    private ViewGroup mGuardLayout;
    private TextView mGuardStateView;
    private ViewGroup mAssociatedLayout;
    private TextView mAssociatedStateView;
    private ViewGroup mBindCameraLayout;
    private ProgressBar mBindCameraPb;
    private TextView mBindCameraTip;
    private View mBindCameraNew;
    private TextView mOfflinePromptView;
    private View mDeviceDeleteView;

    /**
     * Cameras from the last completed GetConnectCameraTask; reset to null on each completion and
     * set only for a non-empty result, then handed to the bind-camera screen.
     */
    private ArrayList<BindCameraItem> mBindCameraList = null;

    /**
     * Operation code read by finish: 0 for no change, 2 after a rename or guard edit, 3 after a
     * successful delete.
     */
    private int mOper = 0;

    /**
     * One listener shared by all rows, dispatching on view id; built in initViews and attached
     * again to the camera tip after each camera load.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Sub-setting info keyed by getKey(); the entry under "sirea" is what the siren row passes to
     * the sub-settings screen.
     */
    private HashMap<String, DetectorSettingInfo> detectorSettingInfoHashMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detector_setting_page);
        // The presenter must be set before the request at the end of onCreate, which goes through
        // getPresenter().
        setPresenter(new DetectorSettingPresenter(this, this));

        ButterKnife.bind(this);
        findViews();
        // initData must run before initViews, because initViews and the setup methods read
        // mDetector, mDetectorType and mDevice.
        initData();
        initTitleBar();
        initViews();

        // Sub-setting info is requested only when the device reports capability value 1. The
        // answer arrives in getDetectorInfoSuccess, which reveals the siren row; a null mDevice
        // skips the request.
        if (mDevice != null && mDevice.getSupportValue("support_sound_light_alarm") == 1) {
            getPresenter().getDetectorInfo(mDevice.getDeviceSerial(), mDetector.peripheralSerial, "sirea");
        }
    }

    /**
     * 控件查找
     */
    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDetectorInfoLayout = (ViewGroup) findViewById(R.id.detector_info_layout);
        mDetectorImageView = (ImageView) findViewById(R.id.detector_image);
        mDetectorNameView = (TextView) findViewById(R.id.detector_name);
        mDetectorSnView = (TextView) findViewById(R.id.detector_sn);
        mDetectorArrowView = findViewById(R.id.detector_name_arrow);
        mStateParentLayout = (LinearLayout) findViewById(R.id.state_parent_layout);
        mGuardLayout = (ViewGroup) findViewById(R.id.guard_layout);
        mGuardStateView = (TextView) findViewById(R.id.guard_state);
        mAssociatedLayout = (ViewGroup) findViewById(R.id.associated_layout);
        mAssociatedStateView = (TextView) findViewById(R.id.associated_state);
        mBindCameraLayout = (ViewGroup) findViewById(R.id.bind_camera_layout);
        mBindCameraPb = (ProgressBar) findViewById(R.id.bind_camera_progress);
        mBindCameraTip = (TextView) findViewById(R.id.bind_camera_tip);
        mBindCameraTip.setOnClickListener(mOnClickListener);
        mBindCameraNew = findViewById(R.id.bind_camera_new);
        mOfflinePromptView = (TextView) findViewById(R.id.offline_prompt);
        mDeviceDeleteView = findViewById(R.id.device_delete);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        mLocalInfo = LocalInfo.getInstance();
        mDeviceManager = DeviceManager.getInstance();
        // The detector parcel under the shared detector extra key; the next line calls
        // getDetectorType on it, so the launcher must supply it.
        mDetector = (PeripheralInfo) getIntent().getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_INFO");
        mDetectorType = mDetector.getDetectorType();
        // mDevice stays null when the detector has no device serial. setupDeviceInfo guards
        // against this, but the click handlers use mDevice directly.
        if (!TextUtils.isEmpty(mDetector.deviceSerial)) {
            mDevice = mDeviceManager.getDeviceInfoEx(mDetector.deviceSerial);
        }
    }

    /**
     * 标题栏初始化
     */
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.action_settings);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 视图初始化
     */
    private void initViews() {
        // Without a detector, no listener is created and no row is set up.
        if (mDetector == null) {
            return;
        }

        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.detector_info_layout:
                        HikStat.onEvent(HikAction.DD_modifyName);
                        Intent intent = new Intent(DetectorSettingActivity.this, ModifyDeviceNameActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DETECTOR_INFO", mDetector);
                        // The rename screen answers under REQUEST_CODE_MOD_NAME, and
                        // onActivityResult writes the new name into mDetector.
                        startActivityForResult(intent, REQUEST_CODE_MOD_NAME);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    case R.id.guard_layout:
                        HikStat.onEvent(HikAction.ACTION_DETECTOR_defence_set);
                        Intent intent2 = new Intent(DetectorSettingActivity.this, DetectorGuardSettingActivity.class);
                        intent2.putExtra("com.homeldlc.EXTRA_DETECTOR_INFO", mDetector);
                        // The guard screen returns a whole updated detector, which replaces
                        // mDetector in onActivityResult.
                        startActivityForResult(intent2, REQUEST_CODE_GUARD);
                        break;
                    case R.id.associated_layout:
                        Intent intent1 = new Intent(DetectorSettingActivity.this, DeviceSettingActivity.class);
                        // Opens the parent device's settings by serial; no result is expected
                        // back.
                        intent1.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        startActivity(intent1);
                        break;
                    case R.id.bind_camera_layout:
                        HikStat.onEvent(HikAction.ACTION_DETECTOR_link);
                        gotoDetectorBindCamera();
                        break;
                    case R.id.bind_camera_tip:
                        // The tag is non-null after a load that succeeded or came back empty, and
                        // null after an error, when the tip reads refresh. So a tap either opens
                        // binding or retries the load.
                        if (mBindCameraTip.getTag() != null) {
                            gotoDetectorBindCamera();
                        } else {
                            new GetConnectCameraTask().execute();
                        }
                        break;
                    case R.id.device_delete:
                        // Deletion is refused up front only when the capability value is exactly
                        // 0; other values go on to the confirm dialog.
                        if (mDevice.getSupportValue("support_add_del_detector") == 0) {
                            showToast(R.string.detector_delete_not_support);
                            return;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(DetectorSettingActivity.this);
                        builder.setMessage(getString(R.string.detail_del_device_btn_tip));
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Online state is checked when the user confirms, not when the
                                // dialog opens.
                                if (mDevice.isOnline()) {
                                    new DeleteProbe().execute();
                                } else {
                                    showToast(R.string.detector_delete_offline);
                                }
                            }
                        });
                        builder.show();
                        break;
                    default:
                        break;
                }
            }
        };

        // setupDetectorInfo attaches mOnClickListener to the info row, so it must run after the
        // listener is built. setupDeviceInfo runs after it so it can remove that listener again
        // when renaming is not supported.
        setupDetectorInfo();
        setupDeviceInfo();

        mDeviceDeleteView.setOnClickListener(mOnClickListener);
        // The delete row is always shown; the capability check happens on tap.
        mDeviceDeleteView.setVisibility(View.VISIBLE);

        // Repeated here so the row's visibility is also set when mDevice is null and
        // setupDeviceInfo did nothing.
        if (mDetector.getDetectorType() == DetectorType.KEYBOARD) {
            mUserManagerLayout.setVisibility(View.VISIBLE);
        } else {
            mUserManagerLayout.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.user_manage_layout)
    void onClickUserManagerLayout(View view) {
        // Opens keyboard user management with the detector's own serial and its parent device
        // serial.
        RNActivityUtils.openKeyboardAlert(this, mDetector.peripheralSerial, mDetector.deviceSerial);
    }

    @OnClick(R.id.sirea_layout)
    void onClickSireaLayout(View view) {
        Intent intent2 = new Intent(DetectorSettingActivity.this, DetectorSubSettingsActivity.class);
        // Passes the cached "sirea" entry; the row only becomes visible after that entry has been
        // stored.
        intent2.putExtra("com.homeldlc.EXTRA_DETECTOR_SETTING_INFO", detectorSettingInfoHashMap.get("sirea"));
        startActivityForResult(intent2, REQUEST_CODE_DETECTORE_SETTING_INFO);
    }

    private void gotoDetectorBindCamera() {
        // A visible progress bar means a camera load is still running, so taps are ignored until
        // the list is complete.
        if (mBindCameraPb.getVisibility() == View.VISIBLE) {
            return;
        }
        // The binding screen needs the parent device online; it receives the current bound list,
        // which may be null.
        if (mDevice.isOnline()) {
            Intent intent = new Intent(this, DetectorBindCameraActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DETECTOR_INFO", mDetector);
            intent.putParcelableArrayListExtra("bindCameraList", mBindCameraList);
            startActivity(intent);
        } else {
            showToast(R.string.intelligent_linkage_offline);
        }
        // 清除关联摄像头的“新”标记
        LocalInfo localInfo = this.mLocalInfo;
        localInfo.isBindCameraNew = false;
        if (localInfo.editor != null) {
            localInfo.editor.putBoolean("is_bind_camera_new", false);
            localInfo.editor.commit();
        }
    }

    /**
     * @return void
     * @Description: 设置传感器的图标、名称、序列号及防护状态
     */
    private void setupDetectorInfo() {
        if (mDetector != null) {
            mDetectorImageView.setImageResource(mDetectorType.getDrawableResId());
            // Falls back to defaultName when the user-set name is null or empty.
            if (TextUtils.isEmpty(mDetector.name)) {
                mDetectorNameView.setText(mDetector.defaultName);
            } else {
                mDetectorNameView.setText(mDetector.name);
            }

            mDetectorSnView.setText(mDetector.peripheralSerial);
            mDetectorInfoLayout.setOnClickListener(mOnClickListener);

            // If any of the three modes is enabled, the guard text is blank; only when all three
            // are off does it read closed.
            if (mDetector.homeModeEnabled || mDetector.outdoorModeEnabled || mDetector.sleepModeEnabled) {
                mGuardStateView.setText(null);
            } else {
                mGuardStateView.setText(R.string.closed);
            }

            // Status rows are rebuilt on every call, so a returned guard result also refreshes
            // them.
            setupStateInfo();
        }
    }

    /**
     * @return void
     * @Description: 根据设备能力集显示不同的设置项
     */
    private void setupDeviceInfo() {
        if (mDevice != null) {
            // These checks only ever make rows visible and never hide them, so rows hidden by the
            // layout stay hidden when a capability is absent.
            if (!TextUtils.isEmpty(mDevice.getSupportString("support_modify_detectorguard"))) {
                mGuardLayout.setVisibility(View.VISIBLE);
                mGuardLayout.setOnClickListener(mOnClickListener);
            }

            // Camera linking needs capability value 1 and a detector that is not an ALERTOR.
            if (mDevice.getSupportValue("support_ipc_link") == 1 && mDetectorType != DetectorType.ALERTOR) {
                mBindCameraLayout.setVisibility(View.VISIBLE);
                mBindCameraLayout.setOnClickListener(mOnClickListener);
            }

            // Only value 0 disables renaming: the arrow is hidden and the click listener set in
            // setupDetectorInfo is removed.
            if (mDevice.getSupportValue("support_modify_detectorname") == 0) {
                mDetectorArrowView.setVisibility(View.GONE);
                mDetectorInfoLayout.setOnClickListener(null);
            }
            if (mDetector.getDetectorType() == DetectorType.KEYBOARD) {

                mUserManagerLayout.setVisibility(View.VISIBLE);
            } else {
                mUserManagerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示传感器状态信息
     */
    private void setupStateInfo() {
        if (mDetector == null) {
            return;
        }

        // Cleared first so repeated calls, such as after a guard result, do not stack duplicate
        // rows.
        mStateParentLayout.removeAllViews();

        // An offline detector shows only the offline row; alarm and battery status are not shown
        // then.
        if (mDetector.offlineStatus == 1) {
            View layout = getLayoutInflater().inflate(R.layout.detector_settings_state_item, mStateParentLayout, false);
            // Only the first row shows the state label; later rows set it INVISIBLE so it keeps
            // its space and values line up. Example: alarm and low battery both 1 gives a labelled
            // alarm row, then a battery row without a label, because the count is 1 by then.
            if (mStateParentLayout.getChildCount() > 0) {
                layout.findViewById(R.id.state).setVisibility(View.INVISIBLE);
            }
            TextView stateTextView = (TextView) layout.findViewById(R.id.state_value);
            stateTextView.setText(R.string.offline_text);
            stateTextView.setTextColor(0xFFF85800);
            TextView stateDescView = (TextView) layout.findViewById(R.id.state_desc);
            stateDescView.setText(R.string.please_check_the_distance);
            mStateParentLayout.addView(layout);

        } else {
            if (mDetector.alarmStatus == 1) {
                View layout = getLayoutInflater().inflate(R.layout.detector_settings_state_item, mStateParentLayout, false);
                if (mStateParentLayout.getChildCount() > 0) {
                    layout.findViewById(R.id.state).setVisibility(View.INVISIBLE);
                }
                TextView stateTextView = (TextView) layout.findViewById(R.id.state_value);
                stateTextView.setTextColor(getResources().getColor(R.color.state_warning_text));
                TextView stateDescView = (TextView) layout.findViewById(R.id.state_desc);

                // The alarm wording depends on type; types without their own case show abnormal
                // with no description.
                switch (mDetectorType) {
                    case MAGNETOMETER:
                    case MOVE_MAGNETOMETER:
                        stateTextView.setText(R.string.opened);
                        stateDescView.setText(R.string.please_check_the_door_or_window);
                        break;
                    case GAS:
                        stateTextView.setText(R.string.abnormal);
                        stateDescView.setText(R.string.gas_leak_desc);
                        break;
                    case WATERLOGGING:
                        stateTextView.setText(R.string.ponding);
                        stateDescView.setText(R.string.ponding_desc);
                        break;
                    default:
                        stateTextView.setText(R.string.abnormal);
                        stateDescView.setVisibility(View.GONE);
                        break;
                }

                mStateParentLayout.addView(layout);
            }
            if (mDetector.lowBatteryStatus == 1) {
                View layout = getLayoutInflater().inflate(R.layout.detector_settings_state_item, mStateParentLayout, false);
                if (mStateParentLayout.getChildCount() > 0) {
                    layout.findViewById(R.id.state).setVisibility(View.INVISIBLE);
                }
                TextView stateTextView = (TextView) layout.findViewById(R.id.state_value);
                stateTextView.setText(R.string.battery_is_low);
                stateTextView.setTextColor(getResources().getColor(R.color.state_abnormal_text));
                TextView stateDescView = (TextView) layout.findViewById(R.id.state_desc);
                stateDescView.setText(R.string.please_replace_battery);
                mStateParentLayout.addView(layout);
            }
        }

        // No row was added (not offline, alarmStatus and lowBatteryStatus not 1), so a single
        // normal row is shown.
        if (mStateParentLayout.getChildCount() == 0) {
            View layout = getLayoutInflater().inflate(R.layout.detector_settings_state_item, mStateParentLayout, false);
            TextView stateTextView = (TextView) layout.findViewById(R.id.state_value);
            stateTextView.setText(R.string.status_normal);
            stateTextView.setTextColor(getResources().getColor(R.color.state_normal_text));
            layout.findViewById(R.id.state_desc).setVisibility(View.GONE);
            mStateParentLayout.addView(layout);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that changes made on the bind-camera screen appear on
        // return.
        new GetConnectCameraTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled child screen leaves everything
        // unchanged.
        if (requestCode == REQUEST_CODE_MOD_NAME && resultCode == RESULT_OK) {
            String detectorName = data.getStringExtra("com.homeldlc.EXTRA_NAME");
            // The name is changed on the same detector object, which finish returns because mOper
            // becomes 2.
            mDetector.name = detectorName;
            mDetectorNameView.setText(mDetector.name);
            mOper = 2;
        } else if (requestCode == REQUEST_CODE_GUARD && resultCode == RESULT_OK) {
            // The detector is replaced as a whole, then setupDetectorInfo redraws the name, guard
            // text and status rows from it.
            mDetector = (PeripheralInfo) data.getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_INFO");
            setupDetectorInfo();
            mOper = 2;
        } else if (requestCode == REQUEST_CODE_DETECTORE_SETTING_INFO && resultCode == RESULT_OK) {
            DetectorSettingInfo detectorSettingInfo = (DetectorSettingInfo) data.getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_SETTING_INFO");
            // A returned setting overwrites any cached entry with the same key.
            detectorSettingInfoHashMap.put(detectorSettingInfo.getKey(), detectorSettingInfo);
        }
    }

    @Override
    public void finish() {
        // The result is always RESULT_OK, even with no change; callers tell cases apart by the
        // operation extra.
        Intent intent = new Intent();
        intent.putExtra("com.homeldlc.EXTRA_OPER", mOper);
        if (mOper != 0) {
            // The detector is attached only after an edit or a delete.
            intent.putExtra("com.homeldlc.EXTRA_DETECTOR_INFO", mDetector);
        }
        setResult(RESULT_OK, intent);

        super.finish();
    }

    /**
     * 按传感器删除
     */
    class DeleteProbe extends HikAsyncTask<Void, Void, Integer> {

        private DeleteProbe() {
        }

        @Override
        public void onPreExecute() {
            // The wait dialog stays up until onPostExecute dismisses it.
            showWaitDialog(R.string.probe_delete);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            DeviceInfoCtrl ctrl = DeviceInfoCtrl.getInstance();
            DeviceInfoEx device = mDevice;
            String sensorSN = mDetector.peripheralSerial;
            String sensorType = mDetectorType.getType();

            // 0 means success; the loop leaves any other value for onPostExecute.
            int errorCode = 0;
            int delCount = 0;
            // At most two attempts: a second try happens only after a retryable error code.
            do {
                ++delCount;
                // Fetched inside the loop, so the second attempt builds them after the operation
                // code and encrypt key were cleared.
                ST_SERVER_INFO serverInfo = ctrl.getServerInfo(device);
                ST_DEV_INFO devInfo = DeviceInfoCtrl.getDevInfo(device);

                boolean result = ctrl.casClient.delDetector(
                        VideoGoNetSDK.getSessionId()
                        , serverInfo
                        , devInfo
                        , sensorSN
                        , 0
                        , ""
                        , sensorType
                        , ""
                        , true
                );
                if (result) {
                    errorCode = 0;
                    break;
                }

                // The client's last error is offset into a code range. Example: last error 3 gives
                // 380003 and a retry, and 42 gives 380042 and a retry; any other value stops the
                // loop.
                errorCode = 380000 + ctrl.casClient.getLastError();
                LogUtil.debugLog("DeviceInfoCtrl", "delDetector errorCode == " + errorCode);
                // 特定错误码时清空操作码后重试
                if (errorCode == 380003 || errorCode == 380042) {
                    LogUtil.debugLog("DeviceInfoCtrl", "delDetector 重新获取操作码....");
                    device.operationCode = null;
                    device.encryptKey = null;
                } else {
                    break;
                }

            } while (delCount < 2);
            // 从本地列表中移除已删除的传感器
            if (errorCode == 0 && device.detectorList != null && !TextUtils.isEmpty(sensorSN)) {
                for (int i = 0; i < device.detectorList.size(); i++) {
                    PeripheralInfo detector = device.detectorList.get(i);
                    if (detector != null && sensorSN.equals(detector.peripheralSerial)) {
                        device.detectorList.remove(detector);
                        break;
                    }
                }
            }


            // The code goes to onPostExecute on the UI thread.
            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer result) {
            dismissWaitDialog();

            // On success mOper becomes 3, so finish returns the deleted detector with that code.
            if (result == 0) {
                showToast(R.string.probe_delete_success);
                mOper = 3;
                finish();
            } else {
                LogUtil.debugLog(TAG, "删除失败原因  errorCode = " + result);
                switch (result) {
                    // 380121 gets the offline message; any other failure gets the generic one.
                    case 380121:
                        showToast(R.string.detector_delete_offline);
                        break;
                    default:
                        showToast(R.string.alarm_message_del_fail_txt);
                        break;
                }
            }
        }

    }

    @Override
    public void getDetectorInfoSuccess(DetectorSettingInfo detectorSettingInfo) {
        // A null info is ignored, and the siren row keeps its current visibility.
        if (detectorSettingInfo != null) {
            detectorSettingInfoHashMap.put(detectorSettingInfo.getKey(), detectorSettingInfo);
            this.mSireaLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDetectorInfoSuccess(String key, int value) {

    }

    @Override
    public void setDetectorInfoFail(VideoGoNetSDKException e) {

    }

    /**
     * 获取传感器关联的摄像头
     */
    class GetConnectCameraTask extends HikAsyncTask<Void, Void, List<BindCameraItem>> {
        /**
         * 100000 means no error; any other value left after doInBackground makes onPostExecute
         * switch the tip to refresh.
         */
        private int mErrorCode = 100000;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Showing the progress bar also marks the load as busy for gotoDetectorBindCamera.
            mBindCameraPb.setVisibility(View.VISIBLE);
            mBindCameraTip.setVisibility(View.GONE);
            mBindCameraNew.setVisibility(View.GONE);
        }

        @Override
        protected List<BindCameraItem> doInBackground(Void... params) {
            List<BindCameraItem> items = null;

            // Without a network the error code becomes 99991 and the result stays null.
            if (!ConnectionDetector.isNetworkAvailable(DetectorSettingActivity.this)) {
                mErrorCode = 99991;
            } else {
                try {
                    VideoGoNetSDK.getInstance();
                    BaseDetectorInfo info = new BaseDetectorInfo();
                    info.setDeviceSerial(mDetector.deviceSerial);
                    info.setPeripheralSerial(mDetector.peripheralSerial);
                    // Posts the detector and device serials to the bind-list endpoint; the
                    // response object parses the item list.
                    items = (List<BindCameraItem>) RestfulUtils.postData(new GetBindCameraListReq().buidParams(info),
                            "/api/deviceConnect/ipcBindList", new GetBindCameraListResp());
                } catch (VideoGoNetSDKException e) {
                    // 99998 is treated as an empty result without an error, so the tip shows the
                    // unbound or new state instead of refresh.
                    if (99998 == e.getErrorCode()) {
                        items = null;
                    } else {
                        mErrorCode = e.getErrorCode();
                    }
                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(List<BindCameraItem> result) {
            super.onPostExecute(result);

            mBindCameraPb.setVisibility(View.GONE);
            // Reset so a stale list from an earlier load is never passed to the binding screen.
            mBindCameraList = null;

            if (result != null && result.size() > 0) {
                mBindCameraList = (ArrayList<BindCameraItem>) result;
                DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(
                        result.get(0).getDevSubSerial());
                // Shows the first camera's name from the local device list, or its sub-serial if
                // that device is not known locally.
                mBindCameraTip.setText(device != null ? device.getName() : result
                        .get(0).getDevSubSerial());
                // A non-null tag marks the tip as leading to binding rather than retrying.
                mBindCameraTip.setTag(mBindCameraTip.getText());
                mBindCameraTip.setVisibility(View.VISIBLE);

            } else {
                // With no cameras, the new badge shows while the flag is set; otherwise the tip
                // reads unbound.
                if (mLocalInfo.isBindCameraNew) {
                    mBindCameraNew.setVisibility(View.VISIBLE);
                } else {
                    mBindCameraTip.setText(R.string.unbind_camera);
                    mBindCameraTip.setTag(mBindCameraTip.getText());
                    mBindCameraTip.setVisibility(View.VISIBLE);
                }
            }

            // An error overrides what the branches above set: the tip reads refresh and its tag is
            // null, so a tap retries the load.
            if (mErrorCode != 100000) {
                mBindCameraTip.setText(R.string.refresh);
                mBindCameraTip.setTag(null);
                mBindCameraTip.setVisibility(View.VISIBLE);
                onError(mErrorCode);
            }
            // The listener is attached again after every load, so the tip responds to taps in
            // every state.
            mBindCameraTip.setOnClickListener(mOnClickListener);
        }

        /**
         * 获取关联摄像头错误处理
         */
        protected void onError(int errorCode) {
            // 99997 goes to session handling and 106002 to hardware-error handling; any other code
            // shows a toast that includes the code.
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(DetectorSettingActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(DetectorSettingActivity.this, null);
                    break;

                default:
                    showToast(R.string.query_related_device_fail, errorCode);
                    break;
            }
        }
    }
}
