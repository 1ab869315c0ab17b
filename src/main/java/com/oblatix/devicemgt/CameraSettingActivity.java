/*
 * A settings screen for one camera channel of a device, opened with a device serial and a channel
 * number in the intent extras. onCreate binds the views, resolves the camera and its device from
 * CameraManager and DeviceManager, then builds one shared click listener; onResume redraws every
 * row from the camera's status and the device's support values. User actions either open other
 * settings activities or change the device remotely: the infrared light through the SwitchStatus
 * task, hiding through a Retrofit call, and picture flip through a task that also re-captures the
 * cover image. finish() hands the camera object back as the activity result.
 */
package com.oblatix.devicemgt;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.oblatix.devicemgt.area.AlarmDetectAreaSettingActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraCaptureCache;
import com.videogo.cameralist.CaptureManager;
import com.videogo.cameralist.DownloadCoverListener;
import com.videogo.cameralist.MyCameraListCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.api.CameraApi;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.device.DeviceChanelNetInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.bean.resp.DeviceChannelNetInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.BitmapUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

/**
 * Every row reads mCamera and mDevice, which initData sets once; onResume rebuilds the rows so
 * they reflect changes made while other screens were on top.
 */
public class CameraSettingActivity extends RootActivity
{
    protected static final String TAG = "CameraSettingActivity";

    /**
     * Set to this in onPictureFlip so the anonymous task can use the activity as a Context for
     * dialogs and error handlers.
     */
    private CameraSettingActivity mContext;
    private TitleBar mTitleBar;

    private CameraManager mCameraManager;
    private DeviceManager mDeviceManager;
    private CameraInfoEx mCamera; // 设备中的某一路摄像头信息
    private DeviceInfoEx mDevice;
    /**
     * Holds the EXTRA_SUPPORT_FLAG extra (0 when absent); in initData only
     * MULTI_SUPPORT_CLOUD_HISTORY shows the cloud row.
     */
    private int supportType;

    private ViewGroup mCameraInfoLayout;
    private TextView mCameraNameView;
    private TextView mCameraSnView; // SN就是设备SN码
    private ImageView mCameraImageView;

    private ViewGroup mDefenceLayout;
    private TextView mDefenceState;

    private ViewGroup mInfraredLayout;
    private TextView mInfraredButton;
    private TextView mInfraredTip;

    private TextView mOfflinePromptView;

    private LinearLayout mCloudLayout;
    private TextView mCloudStateView;
    private View mCloudNoticeView;
    private ProgressBar mCloudProgressBar;

    @BindView(R.id.battery_remain) TextView mBatteryRemain;
    @BindView(R.id.singnal_strenth) TextView mSingnalStrenth;
    @BindView(R.id.battery_remain_lly) ViewGroup batteryRemainLly;
    @BindView(R.id.singnal_strenth_lly) LinearLayout mSingnalStrenthLly;
    @BindView(R.id.camera_hide_button) Button mCameraHideBtn;

    @BindView(R.id.singnal_strenth_progress) ProgressBar mSingnalStrenthProgress;
    @BindView(R.id.singnal_strenth_retry) TextView mSingnalStrenthRetry;

    @BindView(R.id.associated_layout) LinearLayout mAssociatedLayout;
    @BindView(R.id.associated_state) TextView mAssociatedState;
    @BindView(R.id.associated_retry) TextView mAssociatedRetry;
    @BindView(R.id.associated_progress) ProgressBar mAssociatedProgress;
    @BindView(R.id.associated_image) ImageView mAssociatedIv;
    @BindView(R.id.picture_filp_group_ll) LinearLayout mPictureFilpGroupLl;
    @BindView(R.id.picture_filp_ll) LinearLayout mPictureFlipLl;

    /**
     * Possible values of the EXTRA_SUPPORT_FLAG extra; the value 3 is also passed to
     * CloudStateHelper.openCloudPage when the cloud row is tapped.
     */
    public static final int MULTI_NOT_SUPPORT_HISTORY = 1;
    public static final int MULTI_NOT_SUPPORT_CLOUD_HISTORY = 2;
    public static final int MULTI_SUPPORT_CLOUD_HISTORY = 3;

    /**
     * Device found through the channel serial in the camera's status info; setupCameraInfo sets it
     * and onViewClicked reads it to decide where the associated row leads.
     */
    private DeviceInfoEx mRelatedDevice;
    /**
     * Read from the IS_W2S extra and only forwarded to DetectionAlertActivity.
     */
    private boolean isW2s;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);	
        setContentView(R.layout.camera_setting_page);		
        // ButterKnife must bind before initData, because initData may hide mPictureFilpGroupLl,
        // which is a bound view.
        ButterKnife.bind(this);
        
        // findViews must run before initData, since the cloud callbacks and the support-flag check
        // use mCloudLayout and its children.
        findViews();
        initData();
        initTitleBar();
        // initData may call finish() and return early when no camera is found, yet onCreate still
        // goes on to initTitleBar and initViews; initViews checks mCamera for null for this
        // reason.
        initViews();
    }

    /**
     * 查找页面组件
     */
    private void findViews()
    {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);

        mCameraInfoLayout = (ViewGroup) findViewById(R.id.camera_info_layout);
        mCameraImageView = (ImageView) findViewById(R.id.camera_image);
        mCameraNameView = (TextView) findViewById(R.id.camera_name);
        mCameraSnView = (TextView) findViewById(R.id.camera_sn);

        mDefenceLayout = (ViewGroup) findViewById(R.id.defence_layout);
        mDefenceState = (TextView) findViewById(R.id.defence_state);

        mInfraredLayout = (ViewGroup) findViewById(R.id.infrared_layout);
        mInfraredButton = (TextView) findViewById(R.id.infrared_button);
        mInfraredTip = (TextView) findViewById(R.id.infrared_tip);

        mOfflinePromptView = (TextView) findViewById(R.id.offline_prompt);


        mCloudLayout = (LinearLayout) findViewById(R.id.cloud_layout);
        mCloudStateView = (TextView) findViewById(R.id.cloud_state);
        mCloudNoticeView = findViewById(R.id.cloud_notice);
        mCloudProgressBar = (ProgressBar) findViewById(R.id.cloud_progress);

    }


    /**
     * Resolves the camera from the intent extras, sets up the cloud-storage row and hides the flip
     * row on devices that cannot flip. The channel number defaults to -1 when the extra is
     * missing.
     */
    private void initData()
    {
        String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        int cameraNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", -1);
        isW2s = getIntent().getBooleanExtra("IS_W2S",false);

        // 云服务状态
        mCloudStateHelper = new CloudStateHelper(CameraSettingActivity.this);
        // The callbacks read mOnClickListener when they run, not at registration; the field is
        // only assigned later in initViews.
        mCloudStateHelper.setStateListener(deviceId,cameraNo,new CloudStateHelper.CloudStateListener(){

            @Override
            public void onUnsupport() {
                mCloudLayout.setVisibility(View.GONE);
            }
            @Override
            public void onResult(CloudDeviceInfo cloudDeviceInfo) {
                // A null info is mapped to -1, so it falls into the not-opened branch. Example:
                // null info gives status -1, and since there are no free or trial flags, the text
                // becomes not_opened. A non-null info with status -1 and freeCloud 1 shows the
                // free-trial text instead.
                int status = cloudDeviceInfo == null ? -1 : cloudDeviceInfo.getStatus();
                switch (status) {
                    case -1:
                        // Among statuses -1 to 3, only 2 and 3 show the notice view. A status
                        // outside -1 to 3 leaves the text unchanged, but the row is still made
                        // visible below.
                        if (cloudDeviceInfo != null
                                && (cloudDeviceInfo.getFreeCloud() == 1 || cloudDeviceInfo.getTryCloud() == 1)) {
                            mCloudStateView.setText(R.string.cloud_storage_free_trial);
                            mCloudNoticeView.setVisibility(View.GONE);
                        } else {
                            mCloudStateView.setText(R.string.not_opened);
                            mCloudNoticeView.setVisibility(View.GONE);
                        }
                        break;
                    case 0:
                        mCloudStateView.setText(R.string.suspended);
                        mCloudNoticeView.setVisibility(View.GONE);
                        break;
                    case 1:
                        mCloudStateView.setText(R.string.normal_use);
                        mCloudNoticeView.setVisibility(View.GONE);
                        break;
                    case 2:
                        mCloudStateView.setText(R.string.cloud_expire);
                        mCloudNoticeView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        mCloudStateView.setText(R.string.expiring);
                        mCloudNoticeView.setVisibility(View.VISIBLE);
                        break;
                }

                // Whatever the status, a result swaps the progress bar for the state text and
                // makes the row clickable and visible.
                mCloudStateView.setVisibility(View.VISIBLE);
                mCloudProgressBar.setVisibility(View.GONE);
                mCloudLayout.setOnClickListener(mOnClickListener);
                mCloudLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading() {
                // While loading, the text and notice are hidden behind the progress bar, but the
                // row stays clickable.
                mCloudStateView.setVisibility(View.GONE);
                mCloudNoticeView.setVisibility(View.GONE);
                mCloudProgressBar.setVisibility(View.VISIBLE);
                mCloudLayout.setOnClickListener(mOnClickListener);
                mCloudLayout.setVisibility(View.VISIBLE);
            }
        });

        this.mDeviceManager = DeviceManager.getInstance();
        this.mCameraManager = CameraManager.getInstance();

        mCamera = mCameraManager.getCamera(deviceId, cameraNo);
        this.mDevice = mDeviceManager.getDeviceInfoEx(deviceId);
        
        // 摄像头列表中没有时从设备中取该通道
        if(mCamera==null){
        	if(mDevice!=null){
        		mCamera = mDevice.getCameraByChannel(cameraNo);
        	}
        }
        
        // With no camera from either source, the screen cannot work, so it shows a toast and
        // closes.
        if (mCamera == null)
        {
            showToast(R.string.device_have_not_added);
            finish();
            return;
        }
        supportType = getIntent().getIntExtra("com.homeldlc.EXTRA_SUPPORT_FLAG", 0);
        // Only flag 3 shows the cloud row here; onResume later hides it again, and it reappears
        // only when a CloudStateHelper callback sets it visible.
        if (supportType == MULTI_SUPPORT_CLOUD_HISTORY) {
            mCloudLayout.setVisibility(View.VISIBLE);
        } else  {
            mCloudLayout.setVisibility(View.GONE);
        }
        LogUtil.debugLog(TAG, "Support flag: " + supportType);

        // The flip row stays visible only when the device is online and its ptz_center_mirror
        // support value is exactly 1.
        if (!mDevice.isOnline() || mDevice.getSupportValue("ptz_center_mirror") != 1)
        {
            mPictureFilpGroupLl.setVisibility(View.GONE);
        }


    }

    /**
     * 初始化头部（Title）
     */
    private void initTitleBar()
    {
        mTitleBar.setTitle(R.string.action_settings);
        mTitleBar.addBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    private View.OnClickListener mOnClickListener ;
    private CloudStateHelper mCloudStateHelper;
    
    /**
     * Builds the shared listener used by the name, defence, cloud and infrared views, then starts
     * a signal-strength fetch for online W2S channels.
     */
    private void initViews()
    {
        if(mCamera != null){
            mOnClickListener = new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    switch (v.getId())
                    {
                    // Opens the rename screen for this device serial and channel with request code
                    // 0.
                    case R.id.camera_info_layout:
                    	
                        HikStat.onEvent(HikAction.DD_modifyName);
                        Intent intent = new Intent(CameraSettingActivity.this, ModifyDeviceNameActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", mCamera.getChannelNo());
                        CameraSettingActivity.this.startActivityForResult(intent, 0);
                        break;
                    // Opens the detection alert screen for this channel, marked as coming from the
                    // camera screen.
                    case R.id.defence_layout:
                        Intent openintent = new Intent(CameraSettingActivity.this, DetectionAlertActivity.class);
                        openintent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        openintent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", mCamera.getChannelNo());
                        openintent.putExtra("From", "Camera");
                        openintent.putExtra("DEVICE_IS_W2S", isW2s);
                        startActivity(openintent);
                        break;
                    case R.id.cloud_layout:
                        HikStat.onEvent(HikAction.ACTION_cloud);
                        mCloudStateHelper.openCloudPage(mDevice,mCamera,CameraSettingActivity.this,MULTI_SUPPORT_CLOUD_HISTORY);
                        break;
                    // Sends the opposite of the current infrared state. Example: a status of 1
                    // sends 0 (turn off); a missing status info or any other value sends 1.
                    case R.id.infrared_button:
                        new SwitchStatus().execute(mCamera.getStatusInfo() != null
                                && mCamera.getStatusInfo().getInfraredLightStatus() == 1 ? 0 : 1);
                        break;
                    default:
                        break;
                    }
                }
            };
        }

        // Signal strength is fetched only when the device and the camera are both online and the
        // model is W2S, which matches when setupCameraInfo shows the signal row.
        if(mDevice != null && mDevice.isOnline() && mCamera != null && mCamera.isOnline() ){
            if( mDevice.getDeviceModel() == DeviceModel.W2S){
                getDevicechannelUpdateInfos();
            }
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        try {
            // setupCameraInfo runs again on every resume, so changes made in the screens it opens,
            // such as a new name, appear on return. Any exception is only printed, so the rest of
            // onResume still runs.
            setupCameraInfo();
        }catch (Exception e){
            e.printStackTrace();
        }

        mCloudStateHelper.onResume();

        if(mDevice != null && mCamera != null && mCamera.isOnline() ) {
            LocalInfo.getInstance();
        }

        // The cloud row is hidden on every resume after the helper resumes; it shows again only if
        // a later onResult or onLoading callback makes it visible.
        mCloudLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mCloudStateHelper.onPause();
    }

    /**
     * Sets the visibility and content of each row from the camera's online state, its status info
     * and the device's support values.
     */
    private void setupCameraInfo()
    {
        if (mCamera != null)
        {
            mCameraNameView.setText(mCamera.getCameraName());
            mCameraSnView.setText(mCamera.getCameraId());
            mCameraInfoLayout.setOnClickListener(mOnClickListener);
        }

        // The offline prompt shows when there is no camera or the camera is offline.
        mOfflinePromptView.setVisibility( (mCamera == null || !mCamera.isOnline()) ? View.VISIBLE : View.GONE);

        // The defence row hides when support_defence is 0 or the camera is offline. Otherwise it
        // shows on when the global status is 1, and off when it is any other value or there is no
        // status info.
        if (mDevice.getSupportValue("support_defence") == 0 || !mCamera.isOnline() )
        {
            mDefenceLayout.setVisibility(View.GONE);
        }
        else
        {
            mDefenceState.setText(mCamera.getStatusInfo() != null
                            && mCamera.getStatusInfo().getGlobalStatus() == 1 ? R.string.on : R.string.off);
            mDefenceLayout.setVisibility(View.VISIBLE);
            mDefenceLayout.setOnClickListener(mOnClickListener);
        }

        // The infrared row needs support_close_infrared_light equal to 1, an online camera and
        // non-null status info; the status info is checked here because the lines below read from
        // it.
        if ((mDevice.getSupportValue("support_close_infrared_light") == 1) && mCamera.isOnline() && mCamera.getStatusInfo() != null)
        {
            mInfraredLayout.setVisibility(View.VISIBLE);
            mInfraredButton.setOnClickListener(mOnClickListener);
            mInfraredButton
                    .setBackgroundResource(mCamera.getStatusInfo().getInfraredLightStatus() == 1 ? R.drawable.autologin_on
                            : R.drawable.autologin_off);
            mInfraredTip.setText(mCamera.getStatusInfo().getInfraredLightStatus() == 1 ? R.string.infrared_light_tip1
                            : R.string.infrared_light_tip2);
        }
        else
        {
            mInfraredLayout.setVisibility(View.GONE);
        }

        // The battery row shows only for battery devices when both the device and the camera are
        // online.
        if(mDevice.isOnline() && mCamera.isOnline() && mDevice.isBatteryDevice()){//电池设备显示剩余电量
            mBatteryRemain.setVisibility(View.VISIBLE);
            batteryRemainLly.setVisibility(View.VISIBLE);
        }else {//其他设备不显示
            mBatteryRemain.setVisibility(View.GONE);
            batteryRemainLly.setVisibility(View.GONE);
        }

        if(mDevice.isOnline() && mCamera.isOnline() && mDevice.getDeviceModel() == DeviceModel.W2S){//W2S设备显示信号强度
            mSingnalStrenthLly.setVisibility(View.VISIBLE);
        }else {//其他设备不显示
            mSingnalStrenthLly.setVisibility(View.GONE);
        }



        // The battery text is set even when the row is hidden, so it is already filled in when the
        // row is shown.
        String value = getString(R.string.camera_battery_remain,mCamera.batteryLevel);
        mBatteryRemain.setText(value);
        // A hidden camera shows the switch_close drawable and a visible one shows switch_on;
        // setCameraVisible applies the same rule after a change.
        mCameraHideBtn.setBackgroundResource(mCamera.isHidden() ? R.drawable.switch_close:R.drawable.switch_on);

        // The associated row needs an online device and camera and a support value of 1 for
        // related devices.
        if( mDevice != null && mDevice.isOnline() && mCamera.isOnline() && mDevice.getSupportRelatedDevice()==1) {
            mAssociatedLayout.setVisibility(View.VISIBLE);
            if(mCamera.getStatusInfo()!=null && !TextUtils.isEmpty(mCamera.getStatusInfo().getChannelSerial())){
                // mRelatedDevice is only reassigned when a channel serial is present; otherwise it
                // keeps its earlier value.
                mRelatedDevice  = DeviceManager.getInstance().getDeviceInfoEx(mCamera.getStatusInfo().getChannelSerial());

            }
            // Three cases: a known related device with a different serial shows its name; a
            // channel serial with no such device shows related; no serial shows unrelated and
            // hides the arrow image.
            if (mRelatedDevice != null && !mRelatedDevice.getDeviceSerial().equals(mDevice.getDeviceSerial())) {
                mAssociatedState.setText(mRelatedDevice.getName());
                mAssociatedIv.setVisibility(View.VISIBLE);
            }else if(mCamera.getStatusInfo()!=null && !TextUtils.isEmpty(mCamera.getStatusInfo().getChannelSerial())){
                mAssociatedState.setText(R.string.related);
                mAssociatedIv.setVisibility(View.VISIBLE);
            }else {
                mAssociatedState.setText(R.string.unrelated);
                mAssociatedIv.setVisibility(View.GONE);
            }
        }else {
            mAssociatedLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Handles the ButterKnife-bound rows, which sit apart from mOnClickListener.
     */
    @OnClick({R.id.camera_hide_button,R.id.battery_remain_lly,R.id.singnal_strenth_retry,R.id.associated_layout})
    public void onViewClicked(View v) {
        switch (v.getId()){
            case R.id.camera_hide_button:
                // Flips the hidden state. Example: a visible camera (isHidden false) sends mode 1,
                // and on success setCameraVisible stores hidden = (1 == 1), so the camera is now
                // hidden.
                setCameraVisible(mCamera,mCamera.isHidden() ? 0 :1);
                break;
            case R.id.associated_layout:
                // Follows the same case split as setupCameraInfo: a related device with another
                // serial opens its settings, a bare channel serial gives a toast, and no serial
                // does nothing.
                if(mRelatedDevice != null && !mRelatedDevice.getDeviceSerial().equals(mDevice.getDeviceSerial())) {

                    Intent intent = new Intent(this, DeviceSettingActivity.class);
                    intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mRelatedDevice.getDeviceSerial());
                    startActivity(intent);
                }else if(mCamera.getStatusInfo()!=null && !TextUtils.isEmpty(mCamera.getStatusInfo().getChannelSerial())){
                    showToast(R.string.camera_not_added_to_ys);
                }
                break;
            case R.id.battery_remain_lly:
                Intent intent = new Intent(CameraSettingActivity.this, BatterySettingActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", mCamera.getChannelNo());
                startActivity(intent);
                break;
            // The retry link only fetches again for W2S devices, the only model for which the
            // signal row is shown.
            case R.id.singnal_strenth_retry:
                if(mDevice.getDeviceModel() == DeviceModel.W2S) {
                    getDevicechannelUpdateInfos();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends an infrared on/off value off the main thread and updates the row only after the device
     * accepts it. Takes one Integer: 1 to turn on, 0 to turn off.
     */
    class SwitchStatus extends HikAsyncTask<Integer, Void, Boolean>
    {
        /**
         * Kept from doInBackground so onPostExecute can store the new state and pick the toast
         * text.
         */
        private Integer enable;
        private int errorCode;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Integer... param)
        {
            try
            {
                enable = param[0];
                // The device serial, the value, the constant 10 and the channel number are passed
                // to setSwitchStatus; any VideoGoNetSDKException is turned into a false result
                // with its code kept.
                DeviceInfoCtrl.getInstance().setSwitchStatus(mDevice.getDeviceSerial(), enable, 10, mCamera.getChannelNo());
                return true;
            }
            catch (VideoGoNetSDKException e)
            {
                errorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            dismissWaitDialog();

            if (result)
            {
                // On success the local status info is updated, and the button and tip are redrawn
                // from it, without reloading the camera.
                if (mCamera.getStatusInfo() != null)
                {
                    mCamera.getStatusInfo().setInfraredLightStatus(enable);

                    mInfraredButton.setBackgroundResource(mCamera.getStatusInfo().getInfraredLightStatus() == 1 ? R.drawable.autologin_on
                            : R.drawable.autologin_off);
                    mInfraredTip.setText(mCamera.getStatusInfo().getInfraredLightStatus() == 1 ? R.string.infrared_light_tip1
                            : R.string.infrared_light_tip2);
                }


                if (enable == 1)
                {
                    showToast(R.string.alarm_setted_success);
                }
                else
                {
                    showToast(R.string.alarm_setted_close_success);
                }
            }
            else
            {
                // Failure codes 99997 and 106002 go to the shared ActivityUtils handlers; 99991
                // and every other code give an enable or disable toast, chosen by the value that
                // was sent.
                switch (errorCode)
                {
                case 99991:

                    if (enable == 1)
                    {
                        showToast(R.string.enable_fause_network);
                    }
                    else
                    {
                        showToast(R.string.disable_fause_network);
                    }
                    break;
                case 99997:
                    ActivityUtils.handleSessionException(CameraSettingActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(CameraSettingActivity.this, null);
                    break;
                default:
                    if (enable == 1)
                    {
                        showToast(R.string.enable_fause_exception);
                    }
                    else
                    {
                        showToast(R.string.disable_fause_exception);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Always returns RESULT_OK with the current camera, including the early finish from initData,
     * where mCamera is null.
     */
    @Override
    public void finish()
    {

        Intent intent = new Intent();
        intent.putExtra("com.homeldlc.EXTRA_CAMERA_INFO", mCamera);
        setResult(RESULT_OK, intent);
        super.finish();
    }
    /**
     * Shows the progress bar, then asks for the device's per-channel network info on an IO thread
     * and handles the answer on the main thread.
     */
    private void getDevicechannelUpdateInfos(){

        mSingnalStrenthProgress.setVisibility(View.VISIBLE);
        mSingnalStrenth.setVisibility(View.GONE);
        mSingnalStrenthRetry.setVisibility(View.GONE);

        RetrofitFactory.create().create(DeviceApi.class).getDeviceChanelNetInfo(mDevice.getDeviceSerial()).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Observer<DeviceChanelNetInfoResp>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DeviceChanelNetInfoResp deviceChanelNetInfoResp) {
                // A null response or a null status list returns without changing the views, so the
                // progress bar stays visible.
                if(deviceChanelNetInfoResp == null ||  deviceChanelNetInfoResp.status == null)
                    return;
                // Only the first entry whose channel equals this camera's channel is used.
                // Example: an rfSign of 72 shows as "72%". If no entry matches, the progress bar
                // stays on.
                for (DeviceChannelNetInfo info : deviceChanelNetInfoResp.status) {
                    if (info.getChannel() == mCamera.getChannelNo()) {
                        mSingnalStrenthProgress.setVisibility(View.GONE);
                        mSingnalStrenthRetry.setVisibility(View.GONE);
                        mSingnalStrenth.setVisibility(View.VISIBLE);
                        mSingnalStrenth.setText(info.getRfSign() + "%");
                        break;
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.infoLog("deviceSetting", "getDevicechannelUpdateInfos throwable" + e.toString());
                mSingnalStrenthProgress.setVisibility(View.GONE);
                mSingnalStrenth.setVisibility(View.GONE);
                mSingnalStrenthRetry.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                LogUtil.infoLog("deviceSetting", "getDevicechannelUpdateInfos onCompleted");
            }
        });
    }

    /** 监听翻转设置点击事件 */
    @OnClick(R.id.picture_filp_ll)
    void onPictureFlip()
    {
        mContext = this;
        new HikAsyncTask<Void, Void, AlarmMotionDetectAreaInfo>()
        {
            // Stays 0 unless an exception records a code; onPostExecute uses it to explain a null
            // result.
            private int mErrorCode = 0;

            @Override
            public void onPreExecute()
            {
                super.onPreExecute();
                showWaitDialog();
            }

            @Override
            protected AlarmMotionDetectAreaInfo doInBackground(Void... params)
            {
                // 镜像原图
                try
                {
                    // A CASClientSDKException from the mirror command or the capture skips
                    // everything after it and returns null with the error code set.
                    DeviceInfoCtrl.getInstance().setPtzMirror(mDevice, mCamera, "CENTER");
                    final long spend = System.currentTimeMillis();
                    CaptureManager.getInstance().startCapture(mCamera, mDevice, null, new DownloadCoverListener() {
                        public void onStart(String channelId) {
                            LogUtil.debugLog(TAG, "onStart: "+ System.currentTimeMillis());
                        }

                        @Override
                        public void onFinish(String channelId, boolean result, int errorType) {
                            // When the capture finishes, the listener replaces the old capture for
                            // this camera.
                            CaptureManager.getInstance().replaceOldCapture(mCamera);
                            
                            LogUtil.debugLog(TAG, "onFinish() called with: cameraId = [" + channelId + "], success = ["
                                    + result + "], errorCode = [" + errorType + "]"
                                    + "timeSpend = "+(System.currentTimeMillis()-spend));
                        }
                    });
                    // The bitmap is read straight after startCapture returns; when it is null, no
                    // flipped copy is made, but the task goes on to the area query.
                    Bitmap bitmap = CaptureManager.getInstance().getCaptureBitmap(mCamera);
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        Bitmap bmp = Bitmap.createBitmap(width, height,
                                Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bmp);
                        Matrix matrix = new Matrix();
                        // Scaling y by -1 turns the image upside down; createBitmap applies the
                        // matrix to the whole source, so the copy keeps the same width and height.
                        matrix.postScale(1.0f, -1.0f);
                        Bitmap mirroredBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        final Rect src = new Rect(0, 0 , mirroredBitmap.getWidth(), mirroredBitmap.getHeight());
                        final Rect dest = new Rect(0, 0, width, height);
                        canvas.drawBitmap(mirroredBitmap, src, dest, null);
                        // The flipped copy is written to the new capture path and cached under the
                        // same path, then the source bitmap is recycled; the flipped copy is not
                        // recycled, because the cache holds it.
                        BitmapUtils.saveBitmap(mirroredBitmap, CaptureManager.getNewCapturePath(mCamera));
                        CameraCaptureCache.getInstance().putBitmap(
                                CaptureManager.getNewCapturePath(mCamera),
                                mirroredBitmap);
                        bitmap.recycle();
                    }
                }
                catch (CASClientSDKException e)
                {
                    e.printStackTrace();
                    this.mErrorCode = e.getErrorCode();
                    LogUtil.errorLog(TAG, this.mErrorCode + "");
                    return null;
                }

                // The area is only read when support_motion_detect_area is non-zero; the channel
                // defaults to 1 if there is no camera.
                if (mDevice.getSupportValue("support_motion_detect_area") != 0)
                {
                    try
                    {

                        // A failed area query leaves a null result with a non-zero code, so the
                        // flip is reported as failed even though the mirror command already
                        // succeeded.
                        return VideoGoNetSDK.getInstance().getMotionDetectArea(mDevice.getDeviceSerial(),mCamera==null?1:mCamera.getChannelNo());
                    }
                    catch (VideoGoNetSDKException e)
                    {
                        e.printStackTrace();
                        this.mErrorCode = e.getErrorCode();
                        LogUtil.errorLog(TAG, this.mErrorCode + "");
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(final AlarmMotionDetectAreaInfo alarmMotionDetectAreaInfo)
            {
                super.onPostExecute(alarmMotionDetectAreaInfo);
                dismissWaitDialog();
                // A non-null area means both steps worked. Its data is decoded for the device
                // model, and if only part of the area is selected while both are online, a dialog
                // offers to open the area settings with that info.
                if (alarmMotionDetectAreaInfo != null)
                {
                    showToast(R.string.set_ptz_flip_success);
                    alarmMotionDetectAreaInfo.decodeDataToArea(mDevice.getDeviceModel());
                    if (alarmMotionDetectAreaInfo.isPartAreaSelect() && mDevice.isOnline() && mCamera.isOnline()) {
                        // The dialog is skipped when the activity is finishing, since showing it
                        // then would fail.
                        if (!isFinishing()) {
                            new EZDialog.Builder(mContext)
                                    .setMessage(R.string.picture_flip_dialog_message)
                                    .setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(CameraSettingActivity.this, AlarmDetectAreaSettingActivity.class);
                                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                                            intent.putExtra("com.homeldlc.EXTRA_ALARM_INFO", alarmMotionDetectAreaInfo);
                                            startActivity(intent);
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                    }
                }
                else
                {
                    // A null result with code 0 means the flip worked but no area was read (area
                    // unsupported), so it still shows the success toast. Most other codes map to a
                    // toast that includes the code; 99997 and 106002 go to the ActivityUtils
                    // handlers.
                    switch (mErrorCode)
                    {
                        case 380450:
                        case 380456:
                            showToast(R.string.camera_lens_too_busy, mErrorCode);
                            break;
                        case 380451:
                            showToast(R.string.ptz_control_timeout_sound_lacalization_failed, mErrorCode);
                            break;
                        case 380452:
                            showToast(R.string.ptz_control_timeout_cruise_track_failed, mErrorCode);
                            break;
                        case 380453:
                            showToast(R.string.ptz_preset_invalid_position_failed, mErrorCode);
                            break;
                        case 380454:
                            showToast(R.string.ptz_preset_current_position_failed, mErrorCode);
                            break;
                        case 380455:
                            showToast(R.string.ptz_preset_sound_localization_failed, mErrorCode);
                            break;
                        case 380457:
                        case 380458:
                        case 380462:
                        case 380463:
                            showToast(R.string.ptz_operation_too_frequently, mErrorCode);
                            break;
                        case 380459:
                            showToast(R.string.operational_fail, mErrorCode);
                            break;
                        case 380460:
                            showToast(R.string.ptz_preset_exceed_maxnum_failed, mErrorCode);
                            break;
                        case 380461:
                            showToast(R.string.ptz_privacying_failed, mErrorCode);
                            break;
                        case 380464:
                            showToast(R.string.ptz_mirroring_failed, mErrorCode);
                            break;
                        case 99997:
                            ActivityUtils.handleSessionException(mContext);
                            break;
                        case 106002:
                            ActivityUtils.handleHardwareError(mContext, null);
                            break;
                        case 0:
                            showToast(R.string.set_ptz_flip_success);
                            break;
                        case 99991:
                            showToast(R.string.company_addr_is_empty);
                            break;
                        default:
                            showToast(R.string.set_ptz_flip_fail, mErrorCode);
                            break;
                    }
                }
            }
        }.execute();
    }

    /**
     * Sends the hidden flag to the server on an IO thread. The mode is 1 to hide and 0 to show;
     * the local state changes only after the server answers.
     */
    public void setCameraVisible(final CameraInfoEx cameraInfoEx, final int mode){
        showWaitDialog(getString(R.string.setting_please_wait));
        RetrofitFactory.create().create(CameraApi.class).setCameraVisible(cameraInfoEx.getDeviceSerial(),cameraInfoEx.getChannelNo(),mode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                Observer<BaseResp>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResp baseResp) {
                dismissWaitDialog();
                // Stores hidden as mode == 1 and keeps CameraManager's hidden-camera list in step
                // with it.
                mCamera.setHidden(mode==1);
                if (mCamera.isHidden()) {
                    mCameraManager.addHiddenCamera(mCamera);
                } else {
                    mCameraManager.removeHiddenCamera(mCamera.getDeviceSerial(), mCamera.getChannelNo());
                }
                // Reloads the camera list for this serial on a background thread and stores it on
                // the cached device; if either the list or the device is missing, the cache is
                // left as it is.
                ThreadManager.getBackgroundPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MyCameraListCtrl ctrl = MyCameraListCtrl.getInstance();
                            String deviceSerial = mCamera.getDeviceSerial();
                            List<CameraInfoEx> cameraList = ctrl.sdk.getCamerasBySerials(deviceSerial);
                            DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
                            if (cameraList != null && deviceInfo != null) {
                                deviceInfo.setCameraList(cameraList);
                            }
                        } catch (VideoGoNetSDKException e) {
                            e.printStackTrace();
                        }

                    }
                });
                // The toggle is redrawn only after success, so a failed call leaves the old
                // drawable in place.
                mCameraHideBtn.setBackgroundResource(mCamera.isHidden() ? R.drawable.switch_close:R.drawable.switch_on);
                showToast(R.string.save_encrypt_password_success);
            }

            @Override
            public void onError(Throwable e) {
                dismissWaitDialog();
                showToast(R.string.settings_failure);
                // Errors that are not VideoGoNetSDKException keep the default code 100000, which
                // reaches the default case and does nothing beyond the failure toast.
                int errorCode = 100000;
                if (e instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException exception = (VideoGoNetSDKException)e;
                    errorCode = exception.getErrorCode();
                }
                switch (errorCode){
                    case 99997:{
                        ActivityUtils.handleSessionException(CameraSettingActivity.this);
                        break;
                    }
                    case 106002:{
                        ActivityUtils.handleHardwareError(CameraSettingActivity.this,null);
                        break;
                    }
                    default:
                        break;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
