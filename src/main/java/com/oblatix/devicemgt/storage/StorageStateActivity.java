/*
 * Shows the storage status screen for one device, found in DeviceManager by the serial passed as
 * an intent extra; the page closes when no device matches. It fills three rows from the device's
 * support values and state: cloud storage, the associated device with an unbind action run as a
 * background task, and the SD card or hard disk, whose digit status code is reduced to one state
 * text. A full-day recording switch is sent through the presenter as command 29, and its outcome
 * comes back through the DeviceSwitchContract.View callbacks. The cloud and disk rows open
 * sub-screens for a result, and on return the matching row is rebuilt.
 */
package com.oblatix.devicemgt.storage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.oblatix.devicemgt.base.DeviceSwitchContract;
import com.oblatix.devicemgt.base.DeviceSwitchPresenter;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CaptureManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.storage.StorageCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.model.devicemgr.DeleteIpcReq;
import com.videogo.restful.model.devicemgr.DeleteIpcResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;
import com.videogo.xrouter.navigator.DeviceNavigator;
import com.videogo.widget.dialog.EZDialog;

@Route(path = DeviceNavigator._DeviceStorageActivity)
public class StorageStateActivity extends BaseActivity<DeviceSwitchContract.Presenter> implements DeviceSwitchContract.View {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to decide
     * which row to rebuild.
     */
    public static final int REQUEST_CODE_CLOUD = 1;
    public static final int REQUEST_CODE_STORAGE = 2;
    private TitleBar mTitleBar;
    private ViewGroup mCloudLayout;
    private TextView mCloudView;
    private TextView mCloudStateView;
    private TextView mCloudNoteView;
    private ProgressBar mCloudProgressBar;
    private TextView mDiskView;
    private TextView mDiskStateView;
    private ViewGroup mDiskLayout;
    private View mDiskArrowView;
    private ImageView mDiskImageView;
    private ViewGroup mBelongLayout;
    private TextView mBelongView;
    private TextView mBelongStateView;
    private ImageView mBelongImageView;
    private View mBelongDeleteStorage;
    /**
     * Handles taps on the cloud and disk rows. It is built in initViews and attached to the disk
     * row only when its status allows opening the storage screen.
     */
    private View.OnClickListener mOnClickListener;
    private DeviceManager mDeviceManager;
    private DeviceInfoEx mDevice;
    private StorageCtrl mStorageCtrl;
    private CloudStateHelper mCloudStateHelper;
    /**
     * Latest cloud state delivered by CloudStateHelper, stored in onResult before the cloud row is
     * redisplayed.
     */
    private CloudDeviceInfo mCloudDeviceInfo;
    /**
     * True for recorders, video boxes and routers other than W2S and WLB. It is set by
     * setupDiskLayoutDisplay and sent to StorageActivity as a flag extra, so that method must run
     * before the disk row can be tapped.
     */
    private boolean mHarddisk;
    @BindView(R.id.fullday_record_btn)
    Button mFulldayRecordBtn;
    @BindView(R.id.fullday_record_layout)
    ViewGroup mFulldayRecordLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_state_page);
        // Binding must come before any use of the full-day button and layout, because both are
        // injected fields.
        ButterKnife.bind(this);
        setPresenter(new DeviceSwitchPresenter(this,this));
        // Views are looked up before initData and initViews because the setup methods write to
        // these fields directly.
        findViews();
        // initData may call finish() when the device is unknown. finish does not stop onCreate, so
        // initViews checks mDevice itself.
        initData();
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mCloudLayout = (ViewGroup) findViewById(R.id.cloud_layout);
        mCloudView = (TextView) findViewById(R.id.cloud);
        mCloudStateView = (TextView) findViewById(R.id.cloud_state);
        mCloudNoteView = (TextView) findViewById(R.id.cloud_note);
        mCloudProgressBar = (ProgressBar) findViewById(R.id.cloud_progress);
        mDiskView = (TextView) findViewById(R.id.disk);
        mDiskStateView = (TextView) findViewById(R.id.disk_state);
        mDiskLayout = (ViewGroup) findViewById(R.id.disk_layout);
        mDiskImageView = (ImageView) findViewById(R.id.disk_image);
        mDiskArrowView = findViewById(R.id.disk_arrow);
        mBelongLayout = (ViewGroup) findViewById(R.id.belong_layout);
        mBelongImageView = (ImageView) findViewById(R.id.belong_image);
        mBelongView = (TextView) findViewById(R.id.belong);
        mBelongStateView = (TextView) findViewById(R.id.belong_state);
        mBelongDeleteStorage = findViewById(R.id.deleteBlongStorage);
    }

    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mStorageCtrl = StorageCtrl.getInstance();
        Intent intent = getIntent();
        String deviceId = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDevice = mDeviceManager.getDeviceInfoEx(deviceId);
        if (mDevice == null) {
            finish();
            return;
        }
        // When the device supports cloud storage but its cloud service is off, the locally stored
        // cloud-opened flag for its serial is cleared. setupCloudLayoutDisplay reads that flag.
        if (mDevice.getSupportValue("support_cloud") == 1) { // 支持云存储
            if (mDevice.getCloudStatus() == 0) { // 关闭云服务
                LocalInfo localInfo = LocalInfo.getInstance();
                localInfo.setCloudOpened(mDevice.getDeviceSerial(), false);
            }
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.storage_status);
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        if (mDevice == null) {
            return;
        }
        // The listener must exist before setupDiskLayoutDisplay runs, because that method attaches
        // it to the disk row.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cloud_layout: {
                        // A device reporting cloud version 0 only gets a prompt to update; other
                        // devices open CloudManageActivity for a result.
                        if (mDevice.getSupportValue("support_cloud_version") == 0) {
                            showToast(R.string.need_update_to_open_cloud);
                        } else {
                            HikStat.onEvent(HikAction.ACTION_SETTING_webcloud);
                            Intent intent = new Intent(StorageStateActivity.this, CloudManageActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                            startActivityForResult(intent, REQUEST_CODE_CLOUD);
                        }
                        break;
                    }
                    case R.id.disk_layout: { // 存储卡
                        HikStat.onEvent(HikAction.DD_storageInit);
                        Intent intent = new Intent(StorageStateActivity.this, StorageActivity.class);
                        intent.putExtra("serialno", mDevice.getDeviceSerial());
                        // mHarddisk tells StorageActivity whether to treat the storage as hard
                        // disks or as an SD card.
                        intent.putExtra("com.homeldlc.EXTRA_FLAG", mHarddisk);
                        startActivityForResult(intent, REQUEST_CODE_STORAGE);
                        break;
                    }
                }
            }
        };
        setupCloudLayoutDisplay();
        setupBelongLayoutDisplay();
        setupDiskLayoutDisplay();
        // Cloud state is loaded last, after every row has its first display, because its result
        // reruns setupCloudLayoutDisplay.
        refreshCloudState();
    }

    private void refreshCloudState() {
        // Only devices with cloud version 1 query the cloud state; for other devices the row keeps
        // what setupCloudLayoutDisplay set.
        if (mDevice.getSupportValue("support_cloud_version") == 1) {
            // The helper is created once and reused. Each call replaces its listener for this
            // serial, then resumes the helper and starts a load.
            if (mCloudStateHelper == null) {
                mCloudStateHelper = new CloudStateHelper(this);
            }
            mCloudStateHelper.setStateListener(mDevice.getDeviceSerial(), new CloudStateHelper.CloudStateListener() {
                @Override
                public void onUnsupport() {
                    mCloudLayout.setVisibility(View.GONE);
                }

                @Override
                public void onResult(CloudDeviceInfo cloudDeviceInfo) {
                    // Loading and result switch the progress bar and the note text in opposite
                    // ways, so only one of them is visible at a time.
                    mCloudProgressBar.setVisibility(View.GONE);
                    mCloudNoteView.setVisibility(View.VISIBLE);
                    mCloudDeviceInfo = cloudDeviceInfo;
                    setupCloudLayoutDisplay();
                }

                @Override
                public void onLoading() {
                    mCloudProgressBar.setVisibility(View.VISIBLE);
                    mCloudNoteView.setVisibility(View.GONE);
                }
            });
            mCloudStateHelper.onResume();
            mCloudStateHelper.loadCloudState(mDevice.getDeviceSerial());
        }
    }

    @OnClick({R.id.fullday_record_btn})
    void onFulldayBtnClicked() {
        // fullDayRecord ^ 1 flips 0 to 1 and 1 to 0, which gives the requested new value. Turning
        // recording on (current 0, new 1) asks for confirmation first; turning it off is sent at
        // once.
        if ((mDevice.fullDayRecord ^ 1) == 1) {
            new EZDialog.Builder(this)
                    .setMessage(R.string.full_day_record_alert)
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setButton(-1, getString(R.string.string_open), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showWaitingDialog("");
                            // Sends channel 1, the new value and command 29. The waiting dialog is
                            // dismissed in either result callback.
                            getPresenter().deviceSwitchEnable(mDevice.getDeviceSerial(), 1, mDevice.fullDayRecord ^ 1, 29);
                        }
                    })
                    .show();
        } else {
            showWaitingDialog("");
            getPresenter().deviceSwitchEnable(mDevice.getDeviceSerial(), 1, mDevice.fullDayRecord ^ 1, 29);
        }
    }

    private void setupCloudLayoutDisplay() {
        if (mDevice != null) {
            if (mDevice.getSupportValue("support_cloud") == 0 || LocalInfo.getInstance().isCloudOpened(mDevice.getDeviceSerial())) {
                mCloudLayout.setVisibility(View.GONE);
            } else {
                mCloudLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setupBelongLayoutDisplay() {
        if (mDevice != null) {
            LogUtil.infoLog("StorageStateActivity", "setupBelongLayoutDisplay mDevice.getBelongSerial() = " + mDevice.getBelongSerial());
            // The row is shown only when the associated serial resolves to a known device;
            // otherwise both the row and its unbind button are hidden.
            if (DeviceManager.getInstance().getDeviceInfoEx(mDevice.getBelongSerial()) == null) {
                mBelongLayout.setVisibility(View.GONE);
                mBelongDeleteStorage.setVisibility(View.GONE);
            } else {

                DeviceInfoEx belongDevice = DeviceManager.getInstance().getDeviceInfoEx(mDevice.getBelongSerial());
                mBelongLayout.setVisibility(View.VISIBLE);
                if (belongDevice == null) {
                    mBelongStateView.setText(mDevice.getBelongSerial());
                    mBelongDeleteStorage.setVisibility(View.GONE);
                } else {
                    DeviceModel entity = belongDevice.getDeviceModel();
                    mBelongImageView.setImageResource(entity.getDrawable1ResId());
                    // The unbind button is hidden unless the associated device's shared type is 1.
                    // It is never made visible here, so otherwise it keeps the visibility the
                    // layout gives it.
                    if (belongDevice.getSharedType() != 1) {
                        mBelongDeleteStorage.setVisibility(View.GONE);
                    }
                    mBelongStateView.setText(belongDevice.getName());
                }

                // Unbinding asks for confirmation first. The negative button only dismisses the
                // dialog, and the positive one starts DeleteIpcStorage.
                mBelongDeleteStorage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(StorageStateActivity.this)
                                .setMessage(getString(R.string.device_unassociate_confirm))
                                .setNegativeButton(R.string.cancel_next_time, null)
                                .setPositiveButton(R.string.cancel_bind, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        new DeleteIpcStorage().execute();
                                    }
                                }).show();
                    }
                });
            }
        }
    }

    private void setupDiskLayoutDisplay() {
        if (mDevice != null) {
            DeviceModel deviceModel = mDevice.getDeviceModel();
            // A null category counts as an SD card. For example, a NETWORK_VIDEO_RECORDER device
            // that is neither W2S nor WLB gives true and is shown as a hard disk.
            mHarddisk = deviceModel.getCategory() != null && ((deviceModel.getCategory() == DeviceCategory.NETWORK_VIDEO_RECORDER
                    || deviceModel.getCategory() == DeviceCategory.VIDEO_BOX
                    || deviceModel.getCategory() == DeviceCategory.DIGITAL_VIDEO_RECORDER
                    || deviceModel.getCategory() == DeviceCategory.ROUTER) && deviceModel != DeviceModel.W2S
                    && deviceModel != DeviceModel.WLB);
            if (mHarddisk) {
                mDiskImageView.setImageResource(R.drawable.hard_disk);
                mDiskView.setText(R.string.harddisk);
            } else {
                mDiskImageView.setImageResource(R.drawable.sd_card);
                mDiskView.setText(R.string.sdcard);
            }
            // Without disk support, both the disk row and the full-day switch are hidden and
            // nothing else is set.
            if (mDevice.getSupportValue("support_disk") == 0) { // 不支持存储卡
                mDiskLayout.setVisibility(View.GONE);
                mFulldayRecordLayout.setVisibility(View.GONE);
            } else { // 支持存储卡
                String code = mDevice.getDiskStatusCode();
                // An empty or null status code means no card: the row is shown, but it cannot be
                // clicked and has no arrow.
                if (TextUtils.isEmpty(code)) { // 无存储卡
                    mDiskStateView.setText(mHarddisk ? R.string.storage_no_sdcard : R.string.storage_sdcard_unmounted);
                    mDiskLayout.setOnClickListener(null);
                    mDiskArrowView.setVisibility(View.GONE);
                } else {
                    // Reduces the code, one decimal digit per character, to its smallest non-zero
                    // digit, or to 0 when every digit is 0; Integer.parseInt needs each character
                    // to be a digit. Tracing "0203": the leading 0 keeps minCode at 0, the 2
                    // becomes minCode, the next 0 is skipped, and 3 loses to 2, so the result is
                    // "2".
                    char[] chars = code.toCharArray();
                    int minCode = 0;
                    for (char c : chars) {
                        if (minCode == 0) {
                            minCode = Integer.parseInt(String.valueOf(c));
                        } else if (Integer.parseInt(String.valueOf(c)) != 0) {
                            minCode = Math.min(Integer.parseInt(String.valueOf(c)), minCode);
                        }
                    }
                    int resId;
                    code = String.valueOf(minCode);
                    // The row defaults to clickable with an arrow, and only code 9 takes this back
                    // below. Codes other than 0, 1, 2, 3 and 9 leave the state text unchanged.
                    mDiskLayout.setOnClickListener(mOnClickListener);
                    mDiskArrowView.setVisibility(View.VISIBLE);
                    if ("1".equals(code)) {
                        // 存储卡故障，异常
                        mDiskStateView.setText(R.string.storage_error);
                    } else if ("2".equals(code)) {
                        // 存储卡未格式化
                        mDiskStateView.setText(R.string.storage_unformatted);
                    } else if ("3".equals(code)) {
                        // 正在格式化
                        mDiskStateView.setText(R.string.storage_fomatting_dot);
                    } else if ("9".equals(code)) {
                        // 根据当前的产品型号来显示相应的提示信息
                        resId = mHarddisk ? R.string.storage_no_sdcard : R.string.storage_sdcard_unmounted;
                        mDiskStateView.setText(resId);
                        // 不可用
                        mDiskLayout.setOnClickListener(null);
                        mDiskArrowView.setVisibility(View.GONE);
                    } else if ("0".equals(code)) {
                        // For normal storage with full-day recording supported, the text tells
                        // whether all recording or only activity recording is kept.
                        if (mDevice.getSupportValue("support_fullday_record") == 1) {
                            if (mDevice.fullDayRecord == 1) {
                                mDiskStateView.setText(R.string.sdcard_normal_save_all_record);
                            } else {
                                mDiskStateView.setText(R.string.sdcard_normal_save_activity_record);
                            }
                        } else {
                            mDiskStateView.setText(R.string.status_normal);
                        }
                        // Sets the full-day switch's visibility only for code 0; when disks are
                        // unsupported it is hidden above. For other codes it keeps its previous
                        // state, and the button image follows fullDayRecord.
                        mFulldayRecordLayout.setVisibility(mDevice.getSupportValue("support_fullday_record") == 1 ? View.VISIBLE : View.GONE);
                        mFulldayRecordBtn.setBackgroundResource(mDevice.fullDayRecord == 1 ? R.drawable.autologin_on
                                : R.drawable.autologin_off);
                    }
                }
                mDiskLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code rebuilds only the row whose screen returned. The result code is
        // ignored, so a cancelled screen also triggers a refresh.
        switch (requestCode) {
            case REQUEST_CODE_CLOUD: {
                // The returned cloud type is read, when a result intent is present, but not used.
                if (data != null) {
                    data.getIntExtra("com.homeldlc.EXTRA_CLOUD_TYPE", 1);
                }
                setupCloudLayoutDisplay();
                // Cloud state is loaded again because CloudManageActivity may have changed the
                // service.
                refreshCloudState();
                break;
            }
            case REQUEST_CODE_STORAGE: {
                // Re-reads the device's disk status code, which a format in StorageActivity may
                // have changed.
                setupDiskLayoutDisplay();
                break;
            }
        }
    }

    @Override
    public void deviceSwitchEnableSuccess(String deviceSerial, int channelNo, int enable, int command) {
        dismissWaitingDialog();
        // Only command 29, the full-day switch sent from onFulldayBtnClicked, is handled. Storing
        // enable in mDevice makes the next tap flip from the new value; the state text is
        // rewritten as for a normal card.
        if (command == 29) {
            mDevice.fullDayRecord = enable;
            mFulldayRecordBtn.setBackgroundResource(enable == 0 ? R.drawable.autologin_off : R.drawable.autologin_on);
            if (mDevice.fullDayRecord == 1) {
                mDiskStateView.setText(R.string.sdcard_normal_save_all_record);
            } else {
                mDiskStateView.setText(R.string.sdcard_normal_save_activity_record);
            }
        }
    }

    @Override
    public void deviceSwitchEnableFail(VideoGoNetSDKException e, String deviceSerial, int channelNo, int enable, int command) {
        dismissWaitingDialog();
        // Only a failed attempt to enable full-day recording is reported. A failed disable just
        // closes the waiting dialog and leaves fullDayRecord unchanged.
        if (command == 29 && enable == 1) {
            showToast(R.string.full_day_record_open_fail);
        }
    }

    /**
     * Runs the unbind request off the UI thread: a wait dialog before it, the network call in
     * doInBackground, and the row update in onPostExecute.
     */
    class DeleteIpcStorage extends HikAsyncTask<Void, Void, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog(R.string.cancel_bind_wait);
        }

        @Override
        protected Boolean doInBackground(Void... unused) {
            // The channel number comes from the camera registered under this device's serial.
            // Without such a camera no request is sent and the task reports failure.
            CameraInfoEx camera = CameraManager.getInstance().getCameraInfoEx(mDevice.getDeviceSerial());
            if (camera == null) {
                LogUtil.debugLog("DeleteIpcStorage", "DeviceAddIpc camera 为空");
                return false;
            }
            // The request names the associated device's serial, this device's serial and its
            // channel.
            AddIpc addIpc = new AddIpc(mDevice.getBelongSerial(), mDevice.getDeviceSerial(), camera.getChannelNo());
            try {
                VideoGoNetSDK.getInstance();
                // Any call that returns without VideoGoNetSDKException counts as success, whatever
                // the response value.
                Boolean response = (Boolean) RestfulUtils.postData(new DeleteIpcReq().buidParams(addIpc),
                        "/api/device/deleteIpc", new DeleteIpcResp());
                if (null != response) {
                    response.booleanValue();
                }
                return true;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                LogUtil.debugLog("deleteIpcStorage", "e = " + e.toString() + "," + e.getErrorCode());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                showToast(R.string.cancel_bind_success);
                // Records in LocalInfo that the association has changed.
                LocalInfo.getInstance().setBelongChanged(true);

                // The associated serial is cleared on the local device object, and the row is then
                // rebuilt from that value.
                mDevice.setBelongSerial(null);
                setupBelongLayoutDisplay();

                // 删除关联通道的抓图文件
                if (!TextUtils.isEmpty(mDevice.getBelongSerial())) {
                    for (CameraInfoEx camera : CameraManager.getInstance().getCamerasBySerials(mDevice.getBelongSerial())) {
                        if (camera.getStatusInfo() != null && mDevice.getDeviceSerial().equals(camera.getStatusInfo().getChannelSerial())) {
                            CaptureManager.getInstance().deleteCaptureFiles(camera);
                        }
                    }
                }
            } else {
                showToast(R.string.cancel_bind_fail);
            }
        }
    }
}
