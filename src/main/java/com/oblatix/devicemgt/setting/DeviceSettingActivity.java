/*
 * Builds and drives the settings screen for one device, looked up by the id in the launching
 * intent, and renders every row from the cached DeviceInfoEx held in mDevice. onCreate binds
 * views, loads the device, builds the shared click listener and starts background queries for
 * extended status, switch states, video mode, upgrade results and whistle state; each result
 * writes into mDevice and calls setupDeviceInfo again, which also runs on every onResume. Toggles
 * go through the SwitchStatus task, which changes the cached field and the button image only after
 * the server call succeeds. Child pages report back through onActivityResult, and the presenter
 * reports doorbell, whistle and managed-device data through the DeviceSettingContract.View
 * callbacks. findViews must run before initData and initViews, because the listeners and renderers
 * touch those views and the device.
 */
package com.oblatix.devicemgt.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.oblatix.devicelist.w2s.RouterConfigWifiActivity;
import com.oblatix.devicemgt.AssociationDescribeActivity;
import com.oblatix.devicemgt.DetectionAlertActivity;
import com.oblatix.devicemgt.DeviceDefenceWarningToneActivity;
import com.oblatix.devicemgt.DeviceEncryptCloseActivity;
import com.oblatix.devicemgt.DeviceEncryptPasswordActivity;
import com.oblatix.devicemgt.LightSettingActivity;
import com.oblatix.devicemgt.ModifyDeviceNameActivity;
import com.oblatix.devicemgt.NonVideoDeviceInfoActivity;
import com.oblatix.devicemgt.PlaybackChannelActivity;
import com.oblatix.devicemgt.VideoModeSettingActivity;
import com.oblatix.devicemgt.W3WebActivity;
import com.oblatix.devicemgt.WhistleSettingActivity;
import com.oblatix.devicemgt.aboutdevice.AboutDeviceInfo;
import com.oblatix.devicemgt.aboutdevice.AboutDeviceInfoActivity;
import com.oblatix.devicemgt.area.AlarmDetectAreaSettingActivity;
import com.oblatix.devicemgt.body.DetectionPeopleSettingActivity;
import com.oblatix.devicemgt.cateye.CateBatteryManagerActivity;
import com.oblatix.devicemgt.doorbell.MicphoneVoiceActivity;
import com.oblatix.devicemgt.operatorsetting.InputPINActivity;
import com.oblatix.devicemgt.operatorsetting.OperatorSettingActivity;
import com.oblatix.devicemgt.safemode.CheckOldSafeModeActivity;
import com.oblatix.devicemgt.safemode.DeviceSafeModePlanActivity;
import com.oblatix.devicemgt.socket.IndicatorLightActivity;
import com.oblatix.devicemgt.socket.SocketLogActivity;
import com.oblatix.devicemgt.storage.CloudManageActivity;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.devicemgt.storage.StorageStateActivity;
import com.oblatix.devicemgt.wificonfig.DeviceWifiListActivity;
import com.oblatix.deviceupgrade.UpgradeOneDeviceActivity;
import com.oblatix.main.MainTabActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.xrouter.XRouter;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.add.device.doorbell.ChimeTypeSelectActivity;
import com.videogo.add.device.setting.TimeZoneData;
import com.videogo.add.device.setting.TimeZoneManage;
import com.videogo.add.device.step.GetDeviceConfigrationTask;
import com.videogo.add.widget.timepiker.TimeFormatPicker;
import com.videogo.add.widget.timepiker.TimePaternData;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraCaptureCache;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.cameralist.CameraUtil;
import com.videogo.cameralist.CaptureManager;
import com.videogo.cameralist.DownloadCoverListener;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.DeviceWifiInfo;
import com.videogo.devicemgt.CalculateDefencePlan;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.eventbus.DevicePicEvent;
import com.videogo.eventbus.RefreshDeviceListEvent;
import com.videogo.eventbus.UpdateSelectLanguageWithDeviceEvent;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.ExtraException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.ChimeInfo;
import com.videogo.pre.http.bean.device.DeviceChanelUpdateInfoResp;
import com.videogo.pre.http.bean.device.ManagedDeviceInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.ChannelWhistle;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceWhistle;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.bean.req.NotifySwitch;
import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;
import com.videogo.restful.bean.resp.ChanelUpdateInfo;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.bean.resp.DeviceSwitchStatus;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.model.cameramgr.NotifySwitchReq;
import com.videogo.restful.model.cameramgr.NotifySwitchResp;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.restful.model.devicemgr.DeviceStatus4GInfo;
import com.videogo.restful.model.devicemgr.QuerySwitchStatusReq;
import com.videogo.restful.model.devicemgr.QuerySwitchStatusResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.AddPramasManage;
import com.videogo.util.BitmapUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;
import com.videogo.xrouter.navigator.AddDeviceNavigator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备设置页
 */
@Route(extras = 5, path = "/device/DeviceSettingActivity")
public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener, DeviceSettingContract.View {
    private static final String TAG = DeviceSettingActivity.class.getName();
    /**
     * Ids passed to showDialog and matched in onCreateDialog, which builds a dialog for the
     * safe-mode, close-safe-mode and offline-notify ids and returns null for any other id.
     */
    private static final int SHOW_DIALOG_SAFE_MODE = 0;
    private static final int SHOW_DIALOG_CLOSE_SAFE_MODE = 1;
    private static final int SHOW_DIALOG_DEL_DEVICE = 3;
    private static final int SHOW_DIALOG_OFFLINE_NOTIFY = 4;
    private static final int SHOW_DIALOG_SHARE_NOTIFY = 5;
    /**
     * Request code for CloudManageActivity; its result redraws the cloud row and reloads the cloud
     * state through refreshCloudState.
     */
    public static final int REQUEST_CODE_CLOUD = 1;
    /**
     * Request code for WhistleSettingActivity; the result hands back the edited whistle objects,
     * which replace mDeviceWhistle and mChannelWhistles.
     */
    public static final int REQUEST_CODE_WHISTLE = 8;
    /**
     * 运营商状态
     */
    public static final int REQUEST_CODE_OPERATOR_SETTING = 9;
    /**
     * Request code for VideoModeSettingActivity, kept apart from the literal codes 1001, 1002 and
     * 1003 that onActivityResult reads for time zone, time format and language results.
     */
    private static final int REQUEST_CODE_VIDEO_MODE = 1004;
    /**
     * Fields marked BindView are filled by ButterKnife.bind in onCreate and are null before it;
     * the plain private view fields further down are looked up by hand in findViews.
     */
    @BindView(R.id.hunman_detection_layout)
    ViewGroup mHumanDetectionLayout;
    @BindView(R.id.doorbell_alaring_layout)
    ViewGroup mReciveDoorBellLayout;
    @BindView(R.id.device_log_layout)
    ViewGroup mDeviceLogLayout;
    @BindView(R.id.picture_filp_group)
    LinearLayout mPictureFilpGroupLl;
    @BindView(R.id.picture_flip)
    LinearLayout mPictureFlipLl;
    @BindView(R.id.route_status_light_layout)
    ViewGroup mRouteStatusLightLayout;
    @BindView(R.id.route_status_light_button)
    Button mRouteStatusLightButton;
    @BindView(R.id.offline_device_notify_button)
    Button mOfflineDeviceNotifyButton;
    @BindView(R.id.hunman_det_tv)
    TextView mDetectionTv;
    @BindView(R.id.device_video_mode_progress)
    ProgressBar videoModeProgress;
    @BindView(R.id.bell_calling_btn)
    Button mBellCallBtn;
    @BindView(R.id.socket_log_lly)
    View mSocketLogLayout;
    @BindView(R.id.socket_light_lly)
    View mSocketLightLayout;
    @BindView(R.id.socket_light_state)
    TextView mSocketLightState;
    @BindView(R.id.socket_recover_lly)
    View mSocketRecoverLayout;
    @BindView(R.id.socket_recover_btn)
    Button mSocketRecoverBtn;
    @BindView(R.id.switchs_plant_ly)
    View mTImeSchedulePlanLayout;
    @BindView(R.id.doorbell_chime_lly)
    LinearLayout mDoorbellChimeLly;
    /**
     * The three doorbell power-mode views act as one state indicator: showDoorBellChimeInfoLoading
     * shows only the progress, showDoorBellChimeInfoRetry only the retry view, and
     * onGetDeviceChimeSuccess only the state text.
     */
    @BindView(R.id.reciving_doorbell_voice_set)
    View doorbellProgress;
    @BindView(R.id.reciving_doorbell_voice_state)
    TextView doorbellPowerModeState;
    @BindView(R.id.reciving_doorbell_voice_retry)
    View doorbellPowerModeRetry;
    @BindView(R.id.doorbell_powermond_lly)
    LinearLayout mDoorbellPowerModeLly;
    @BindView(R.id.reciving_doorbell_voice_arrow)
    View doorbellPowerModeArrow;
    @BindView(R.id.doorbell_chime_state)
    TextView mDoorbellChimeState;
    @BindView(R.id.auto_sleep_btn)
    Button mAutoSleepBtn;
    @BindView(R.id.device_auto_sleep_lly)
    LinearLayout mAutoSleepLly;
    @BindView(R.id.battery_manager_lly)
    LinearLayout mBatteryLly;
    @BindView(R.id.battery_state)
    TextView mBatteryState;
    @BindView(R.id.device_whistle_lly)
    LinearLayout mWhistleLayout;
    /**
     * Whistle row state: getWhistleStatus hides the retry image and shows the progress bar, the
     * success callback hides the progress and writes the state, and the failure callback shows the
     * retry image next to a failure hint.
     */
    @BindView(R.id.device_whistle_retry)
    ImageView mWhistleRetryImg;
    @BindView(R.id.device_whistle_progress)
    ProgressBar mWhistleProgressBar;
    @BindView(R.id.device_whistle)
    TextView mWhistleTV;
    @BindView(R.id.deleteDeviceBtn)
    Button mDeleteDevice;
    @BindView(R.id.about_device_lly)
    LinearLayout mAboutDeviceLl;
    @BindView(R.id.carrier_network_ly)
    LinearLayout mCarrierNetWorkLayout;
    @BindView(R.id.carrier_network_state)
    TextView mCarrierNetWorkStateTv;
    @BindView(R.id.current_network_ly)
    LinearLayout mCurrentNetWorkLayout;
    @BindView(R.id.current_network_state)
    TextView mCurrentNetWorkStateTv;
    @BindView(R.id.current_network_img)
    ImageView mCurrentNetWorkImg;
    /**
     * Shown when the video-mode query fails; tapping it goes through the shared listener to
     * getVideoMode again.
     */
    @BindView(R.id.video_mode_retry)
    TextView mVideoModeRetry;
    /**
     * Its visibility is one of the three inputs setupParentLayout reads to decide whether the
     * online section appears.
     */
    @BindView(R.id.offline_camera_notify_retry_layout)
    LinearLayout mOfflineCameraNotifyLly;
    @BindView(R.id.lan_config_lly)
    LinearLayout mLanConfigLly;
    /**
     * Looked up by findViews; the layout must contain each of these ids, because several of them
     * are used later without a null check.
     */
    private TitleBar mTitleBar;
    private ViewGroup mDeviceInfoLayout;
    private ImageView mDeviceImageView;
    private TextView mDeviceNameView;
    private TextView mDeviceTypeSnView;
    private ViewGroup mDefenceLayout;
    private TextView mDefenceView;
    private TextView mDefenceStateView;
    private ViewGroup mDefenceModeLayout;
    private TextView mDefenceModeStateView;
    private ViewGroup mDefencePlanParentLayout;
    private ViewGroup mSetDefencePlanLayout;
    private TextView mDefencePlanStateView;
    private ProgressBar mDefencePlanProgressBar;
    private TextView mDefencePlanRetryView;
    private View mDefencePlanArrowView;
    private ImageView mDefencePlanNewView;
    private ViewGroup mAlertModeParentLayout;
    private ViewGroup mAlertModeLayout;
    private TextView mAlertModeStateView;
    private ViewGroup mWifiLayout;
    private TextView mWifiTitleView;
    private TextView mWifiStateView;
    private ImageView mWifiStateSingnal;
    private ImageView mWifiConfigArrow;
    private ViewGroup mCloudLayout;
    private TextView mCloudStateView;
    private ViewGroup mPlaybackLayout;
    private ViewGroup mStorageLayout;
    private View mStorageNoticeView;
    private ViewGroup mVersionLayout;
    private TextView mVersionView;
    private View mVersionNewestView;
    private View mVersionNoticeView;
    private View mVersionArrowView;
    /**
     * mVersionProgress, mVersionTxtLly and mVersionUpdateFailed are switched by updateVersionUi so
     * that the spinner, the version text or the failure text shows while the upgrade query is
     * running, after it finished, or after it reported a failed channel.
     */
    private View mVersionProgress;
    private View mVersionTxtLly;
    private View mVersionUpdateFailed;
    private ViewGroup mEncryptParentLayout;
    private ViewGroup mEncryptLayout;
    private Button mEncryptButton;
    private ViewGroup mModifyPasswordLayout;
    private ViewGroup mOnlineParentLayout;
    private ViewGroup mOnlineTimeLayout;
    private TextView mOnlineTimeStateView;
    private ViewGroup mOfflineNotifyLayout;
    private Button mOfflineNotifyButton;
    private TextView mOnlineTimeTipView;
    private ViewGroup mInfraredLayout;
    private Button mInfraredButton;
    private TextView mInfraredTip;
    private TextView mOfflinePromptView;
    private View mTimeZoneMainLly;
    private View mTimeZoneLly;
    private TextView mTimeZone;
    private View mDaylightSavingLly;
    private View mDaylightSavingBtn;
    private View mDeviceTimePatternLly;
    private TextView mDeviceTime;
    private View mDeviceLanguageLly;
    private TextView mDeviceLanguage;
    private View mDeviceSleepLayout;
    private View mDeviceSleepBtn;
    private View mMicroSetLayout;
    private View mMicroSetBtn;
    private ViewGroup mStatusLampLayout;
    private Button mStatusLampButton;
    private View mVideoModeLly;
    private TextView mVideoMode;
    private LinearLayout lightSetting;
    private LinearLayout advancedSetting;
    private LinearLayout mLoudspeakLayout;
    private LinearLayout mMicroLayout;
    /**
     * Created on the first refreshCloudState call for a device whose support_cloud_version is 1
     * and reused afterwards; its listener is replaced on each call.
     */
    private CloudStateHelper mCloudStateHelper;
    /**
     * Last cloud data delivered by the helper's onResult callback.
     */
    private CloudDeviceInfo mCloudDeviceInfo;
    /**
     * SDKSession类
     */
    private VideoGoNetSDK mVideoGoNetSDK;
    /**
     * 设备信息类
     */
    private DeviceInfoCtrl mDeviceInfoCtrl;
    /**
     * devicemgr
     */
    private DeviceManager mDeviceManager;
    /**
     * 本地信息保存类
     */
    private LocalInfo mLocalInfo;
    /**
     * 设备信息
     */
    private DeviceInfoEx mDevice;
    /**
     * Only set for camera models; every call in this page that needs a channel number uses channel
     * 1 while this is null.
     */
    private CameraInfoEx mCamera;
    /**
     * 设备类型
     */
    private DeviceModel mDeviceModel;

    /**
     * Spinning indicator in the title bar; hidden during setup and shown only while
     * GetDeviceInfoTask runs.
     */
    private ImageView mProgressView;

    /**
     * One listener for most rows, dispatched on the view id. It is created in initViews, which
     * returns before creating it when no device was found; setupDeviceInfo returns early in that
     * case too, so no row is wired without a device.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Set true when the upgrade query reports a channel code other than 0 or 128, which makes
     * updateVersionUi show the failure state; tapping the version row sets it back to false.
     */
    private boolean isUpdateFailed = false;
    /**
     * True from the start of getDevicechannelUpdateInfos until its response or error arrives;
     * while set, updateVersionUi shows only the progress view and the version row takes no taps.
     */
    private boolean isLoadingUpdateInfo = false;
    /**
     * Per-channel upgrade results from the last query, handed to UpgradeOneDeviceActivity on the
     * next tap of the version row and set to null right after, so they are sent at most once.
     */
    private List<ChanelUpdateInfo> mUpdataErrorStatusInfos;
    private CalculateDefencePlan mCalculateOnlinePlan;
    /**
     * Zone for mDevice.timeZoneCode, resolved again on every setupDeviceInfo and replaced after a
     * successful SetTimeZoneTask; the zone chooser, the daylight toggle and the time-format task
     * all read it.
     */
    private TimeZoneData mTimeZoneData;
    /**
     * Managed-device data loaded by the presenter for C3A devices; the Wi-Fi row shows its name
     * and the Wi-Fi tap uses its serial.
     */
    private ManagedDeviceInfoResp.ManagedDeviceInfo managedDeviceInfo;
    /**
     * Set in onPictureFlip so the flip task's callbacks can build dialogs and call the error
     * handlers with this activity.
     */
    private Context mContext;
    private ArrayList<ChannelWhistle> mChannelWhistles;
    private DeviceWhistle mDeviceWhistle; // 为了详情页显示哨声开关状态使用。

    /**
     * Video mode shown last, passed to VideoModeSettingActivity so that page opens with the
     * current choice.
     */
    private int mVideoModeValue = 0;
    /**
     * Time format chosen on the format page; null until one comes back, and while null both time
     * tasks send mDevice.timeFormat instead.
     */
    private TimePaternData mPatternData;
    /**
     * Chime data from the presenter; cleared in onResume before each new request, and the
     * power-mode row ignores taps while it is null.
     */
    private ChimeInfo mChimeInfo;

    /**
     * Handles UpdateSelectLanguageWithDeviceEvent on the main thread: for an event with a device
     * id, stores the new language code on DeviceManager's entry for that id; a null event, an
     * empty id or an unknown id changes nothing. The row text is written from mDevice.language on
     * the next setupDeviceInfo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateSelectLanguageWithDeviceEvent event) {
        LogUtil.infoLog(TAG, "UpdateSelectLanguageWithDeviceEvent:");
        if (event != null && !TextUtils.isEmpty(event.deviceId)) {
            DeviceInfo info = DeviceManager.getInstance().getDeviceInfoEx(event.deviceId);
            if (info != null) {
                info.language = event.languageCode;
            }
        }

    }

    /**
     * Setup order matters: views must be bound and found before initData and initViews use them,
     * and the presenter must exist before getWhistleStatus asks it for data. When initData finds
     * no device it calls finish, but the rest of this method still runs, which is why the later
     * steps check mDevice for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_setting_page);
        ButterKnife.bind(this);
        setPresenter(new DeviceSettingPresenter(this, this));
        findViews();
        initData();
        initTitleBar();
        initViews();
        // Only W2S devices fetch per-channel upgrade results here; for other models
        // updateVersionUi shows just the cached version and upgrade flag.
        if (mDevice != null && mDevice.getDeviceModel() == DeviceModel.W2S) {
            getDevicechannelUpdateInfos();

        }
        //W2D\WLB门铃才有可能有哨声或者儿童看护
        if (mDevice != null && mDevice.isOnline() && (mDevice.getDeviceModel() == DeviceModel.W2D ||
                mDevice.getDeviceModel() == DeviceModel.WLB)) {
            mWhistleLayout.setVisibility(View.VISIBLE);
            getWhistleStatus();
        } else {
            mWhistleLayout.setVisibility(View.GONE);
        }
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // repeated call from throwing; onDestroy removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    //查询当前SIM卡信息
    private void displaySIMInfo(DeviceStatus4GInfo deviceStatus4GInfo) {
        // Hides both 4G rows when there is no 4G info; otherwise shows them and fills the carrier
        // text from the SIM status, but only while the device's SIM switch is on (simSwitchStatus
        // 1); with the switch in any other state the text reads closed.
        if (deviceStatus4GInfo == null) {
            mCarrierNetWorkLayout.setVisibility(View.GONE);
            mCurrentNetWorkLayout.setVisibility(View.GONE);
        } else {
            mCarrierNetWorkLayout.setVisibility(View.VISIBLE);
            mCurrentNetWorkLayout.setVisibility(View.VISIBLE);

            if (mDevice.simSwitchStatus == 1) {
                int status = deviceStatus4GInfo.getStatus();
                // Status codes map to texts: 0 closed, 1 service state by signal, 2 no SIM card, 3
                // PIN state, 4 connection failure; any other code leaves the previous text in
                // place.
                switch (status) {
                    case 0:
                        mCarrierNetWorkStateTv.setText(R.string.closed);
                        break;
                    case 1:
                        int sigal = deviceStatus4GInfo.getSigal();
                        // A signal of 0 or less counts as no service: status 1 with signal 0 shows
                        // no telecommunications services, while status 1 with signal 40 shows
                        // normal service.
                        mCarrierNetWorkStateTv.setText(sigal <= 0 ? R.string.no_telecommunications_services : R.string.normal_service);
                        break;
                    case 2:
                        mCarrierNetWorkStateTv.setText(R.string.sim_card_not_inserted);
                        break;
                    case 3:
                        // With PIN info and no unlock attempts left the card shows as locked; with
                        // attempts left, or with no PIN info at all, the text asks for the PIN.
                        if (mDevice.statusInfo != null && mDevice.statusInfo.getDeviceStatusPINInfo() != null && mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock() <= 0) {
                            mCarrierNetWorkStateTv.setText(R.string.sim_locked);
                        } else {
                            mCarrierNetWorkStateTv.setText(R.string.pin_code_not_input);
                        }
                        break;
                    case 4:
                        mCarrierNetWorkStateTv.setText(R.string.info_4g_connect_fail);
                        break;
                }
            } else {
                mCarrierNetWorkStateTv.setText(R.string.closed);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceInfoLayout = (ViewGroup) findViewById(R.id.device_info_layout);
        mDeviceImageView = (ImageView) findViewById(R.id.device_image);
        mDeviceNameView = (TextView) findViewById(R.id.device_name);
        mDeviceTypeSnView = (TextView) findViewById(R.id.device_type_sn);
        mDefenceLayout = (ViewGroup) findViewById(R.id.defence_layout);
        mDefenceView = (TextView) findViewById(R.id.defence);
        mDefenceStateView = (TextView) findViewById(R.id.defence_state);
        mDefenceModeLayout = (ViewGroup) findViewById(R.id.defence_mode_layout);
        mDefenceModeStateView = (TextView) findViewById(R.id.defence_mode_state);
        mDefencePlanParentLayout = (ViewGroup) findViewById(R.id.defence_plan_parent_layout);
        mSetDefencePlanLayout = (ViewGroup) findViewById(R.id.defence_plan_set_layout);
        mDefencePlanStateView = (TextView) findViewById(R.id.defence_plan_state);
        mDefencePlanProgressBar = (ProgressBar) findViewById(R.id.defence_plan_progress);
        mDefencePlanRetryView = (TextView) findViewById(R.id.defence_plan_retry);
        mDefencePlanArrowView = findViewById(R.id.defence_plan_arrow);
        mDefencePlanNewView = (ImageView) findViewById(R.id.defence_plan_new);
        mAlertModeParentLayout = (ViewGroup) findViewById(R.id.alert_mode_parent_layout);
        mAlertModeLayout = (ViewGroup) findViewById(R.id.alert_mode_layout);
        mAlertModeStateView = (TextView) findViewById(R.id.alert_mode_state);
        mWifiLayout = (ViewGroup) findViewById(R.id.wifi_layout);
        mWifiTitleView = (TextView) findViewById(R.id.wifi_title_text);
        mWifiStateView = (TextView) findViewById(R.id.wifi_state);
        mWifiStateSingnal = (ImageView) findViewById(R.id.wifi_state_singnal);
        mWifiConfigArrow = (ImageView) findViewById(R.id.wifi_config_arrow);
        mCloudLayout = (ViewGroup) findViewById(R.id.cloud_layout);
        mCloudStateView = (TextView) findViewById(R.id.cloud_state);
        mPlaybackLayout = (ViewGroup) findViewById(R.id.playback_layout);
        // The playback row, like the time zone, daylight, time format and language rows below, is
        // handled by this activity's onClick, not by mOnClickListener.
        mPlaybackLayout.setOnClickListener(this);
        mStorageLayout = (ViewGroup) findViewById(R.id.storage_layout);
        mStorageNoticeView = findViewById(R.id.storage_notice);
        mVersionLayout = (ViewGroup) findViewById(R.id.version_layout);
        mVersionView = (TextView) findViewById(R.id.version);
        mVersionNewestView = findViewById(R.id.version_newest);
        mVersionNoticeView = findViewById(R.id.version_notice);
        mVersionArrowView = findViewById(R.id.version_arrow);
        mVersionProgress = findViewById(R.id.version_progress);
        mVersionTxtLly = findViewById(R.id.version_txt_lly);
        mVersionUpdateFailed = findViewById(R.id.version_update_failed);
        mEncryptParentLayout = (ViewGroup) findViewById(R.id.encrypt_parent_layout);
        mEncryptLayout = (ViewGroup) findViewById(R.id.encrypt_layout);
        mEncryptButton = (Button) findViewById(R.id.encrypt_button);
        mModifyPasswordLayout = (ViewGroup) findViewById(R.id.modify_password_layout);
        mOnlineParentLayout = (ViewGroup) findViewById(R.id.online_parent_layout);
        mOnlineTimeLayout = (ViewGroup) findViewById(R.id.online_time_layout);
        mOnlineTimeStateView = (TextView) findViewById(R.id.online_time_state);
        mOfflineNotifyLayout = (ViewGroup) findViewById(R.id.offline_notify_layout);
        mOfflineNotifyButton = (Button) findViewById(R.id.offline_notify_button);
        mOnlineTimeTipView = (TextView) findViewById(R.id.online_time_tip);
        mInfraredLayout = (ViewGroup) findViewById(R.id.infrared_layout);
        mInfraredButton = (Button) findViewById(R.id.infrared_button);
        mInfraredTip = (TextView) findViewById(R.id.infrared_tip);
        mOfflinePromptView = (TextView) findViewById(R.id.offline_prompt);
        mTimeZoneMainLly = findViewById(R.id.timeZoneMainLly);
        mTimeZoneLly = findViewById(R.id.timeZoneLly);
        mTimeZone = (TextView) findViewById(R.id.timeZone);
        mDaylightSavingLly = findViewById(R.id.daylightSavingLly);
        mDaylightSavingBtn = findViewById(R.id.daylightSavingBtn);
        mDeviceTimePatternLly = findViewById(R.id.deviceTimePatternLly);
        mDeviceTime = (TextView) findViewById(R.id.deviceTimePattern);
        mDeviceLanguageLly = findViewById(R.id.deviceLanguageLly);
        mDeviceLanguage = (TextView) findViewById(R.id.deviceLanguage);
        mTimeZoneLly.setOnClickListener(this);
        mDaylightSavingBtn.setOnClickListener(this);
        mDeviceTimePatternLly.setOnClickListener(this);
        mDeviceLanguageLly.setOnClickListener(this);
        mInfraredButton.setOnClickListener(this);
        // 红外灯开关
        mInfraredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int enable = (mDevice.infraredLightStatus == 1) ? 0 : 1;
                new SwitchStatus(mDevice.getDeviceSerial(), enable, 10, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
            }
        });
        mDeviceSleepLayout = findViewById(R.id.device_sleep_layout);
        mDeviceSleepBtn = findViewById(R.id.device_sleep_button);
        mMicroSetLayout = findViewById(R.id.micro_set_layout);
        mMicroSetBtn = findViewById(R.id.micro_set_button);
        mStatusLampLayout = (ViewGroup) findViewById(R.id.status_lamp_layout);
        mStatusLampButton = (Button) findViewById(R.id.status_lamp_button);
        mVideoModeLly = findViewById(R.id.video_mode_lly);
        mVideoMode = (TextView) findViewById(R.id.video_mode);
        lightSetting = (LinearLayout) findViewById(R.id.light_layout);
        advancedSetting = (LinearLayout) findViewById(R.id.advanced_setting_layout);
        mLoudspeakLayout = (LinearLayout) findViewById(R.id.loudspeak_layout);
        mMicroLayout = (LinearLayout) findViewById(R.id.micro_layout);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Singletons shared with the rest of the app; mDeviceInfoCtrl and mVideoGoNetSDK are used
        // by the tasks below from their background threads.
        mDeviceManager = DeviceManager.getInstance();
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();
        mLocalInfo = LocalInfo.getInstance();

        Intent intent = getIntent();
        String deviceID = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // The device comes from the manager's cache by the serial in the intent; an unknown or
        // missing id gives null.
        mDevice = mDeviceManager.getDeviceInfoEx(deviceID);
        // Without a device the page cannot work, so it tells the user and finishes; the overridden
        // finish still posts a result, carrying a null device.
        if (null == mDevice) {
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            mDeviceModel = mDevice.getDeviceModel();
            // A camera record exists only for camera models, so mCamera stays null for every other
            // model.
            if (mDeviceModel.isCamera()) {
                mCamera = CameraManager.getInstance().getCameraInfoEx(mDevice.getDeviceSerial());
            }
            mCalculateOnlinePlan = new CalculateDefencePlan(this);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.action_settings);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams lly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lly);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setTextColor(getResources().getColorStateList(R.color.next_step_selector));
        String text = getString(R.string.localmgt_management_txt);
        if (text.equals("Altro")) {
            text = "Elimina";
        }
        tv.setText(text);
        tv.setPadding(0, 0, Utils.dip2px(this, 15), 0);
        // The title bar's progress view starts hidden and is only shown by GetDeviceInfoTask while
        // it refreshes the device.
        mProgressView = mTitleBar.getProgressView();
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * 初始化
     */
    private void initViews() {
        // No device means finish has already been requested, so no listener is built and no
        // queries are started.
        if (mDevice == null) {
            return;
        }
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.device_info_layout:
                        // "修改设备名称"
                        HikStat.onEvent(HikAction.DD_modifyName);
                        intent = new Intent(DeviceSettingActivity.this, ModifyDeviceNameActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        // The new name is not read from the result here; it shows up because
                        // onResume reruns setupDeviceInfo from the cached device.
                        startActivityForResult(intent, 0);
                        break;
                    case R.id.defence_layout:
                        // "布防"
                        HikStat.onEvent(1400001);
                        intent = new Intent(DeviceSettingActivity.this, DetectionAlertActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        startActivity(intent);
                        break;
                    case R.id.defence_mode_layout:
                        // "设防模式"
                        HikStat.onEvent(1400017);
                        // Only camera models act on this tap: cameras whose
                        // support_protection_mode is 2 open the detector status page, other
                        // cameras open the safe-mode plan page.
                        if (null != mDeviceModel && mDeviceModel.isCamera()) {
                            if (null != mDevice && mDevice.getSupportValue("support_protection_mode") == 2) {
                                HikStat.onEvent(HikAction.ACTION_c2plus_detector_status);
                                intent = new Intent(DeviceSettingActivity.this, NonVideoDeviceInfoActivity.class);
                                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                                startActivity(intent);
                            } else {
                                intent = new Intent(DeviceSettingActivity.this, DeviceSafeModePlanActivity.class);
                                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                                startActivity(intent);
                            }
                        }
                        break;
                    case R.id.defence_plan_set_layout:
                        // The plan page opens only while the row's arrow is visible; either way
                        // the tap clears the row's new badge and stores that choice through
                        // setDefencePlanNew.
                        if (mDefencePlanArrowView.getVisibility() == View.VISIBLE) {
                            intent = new Intent(DeviceSettingActivity.this, DeviceSafeModePlanActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                            startActivity(intent);
                        }
                        setDefencePlanNew(false);
                        break;
                    case R.id.defence_plan_retry:
                        // Retry reruns the full switch-status query, whose result refreshes the
                        // plan state along with every other switch row.
                        new QuerySwitchStatusTask().execute();
                        setDefencePlanNew(false);
                        break;
                    case R.id.alert_mode_layout:
                        intent = new Intent(DeviceSettingActivity.this, DeviceDefenceWarningToneActivity.class);
                        intent.putExtra("serialno", mDevice.getDeviceSerial());
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        break;
                    case R.id.wifi_layout:
                        // "WiFi设置"
                        HikStat.onEvent(HikAction.DD_wifiConfig);
                        // Resets the login type kept in AddPramasManage before any Wi-Fi flow
                        // starts from this page.
                        AddPramasManage.getInstance().loginType = AddPramasManage.TYPE_DEFAULT;
                        // A C3A with managed-device data goes to its base station instead: online,
                        // to that station's info page; offline, to the association page, with
                        // extras marking that it came from this device's Wi-Fi setting.
                        if (mDevice.getDeviceModel() == DeviceModel.C3A && managedDeviceInfo != null) {
                            if (mDevice.isOnline()) {
                                NonVideoDeviceInfoActivity.lunch(DeviceSettingActivity.this, managedDeviceInfo.deviceSerial);
                            } else {
                                intent = new Intent(DeviceSettingActivity.this, AssociationDescribeActivity.class);
                                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", managedDeviceInfo.deviceSerial);
                                intent.putExtra("com.homeldlcEXTRA_FROM_DEVICE_SETTING_WIFI", true);
                                intent.putExtra("com.homeldlcEXTRA_FROM_DEVICE_SETTING_DEVICE_ID", mDevice.getDeviceSerial());
                                startActivity(intent);
                            }
                        } else {
                            // Other devices first fetch the configuration for their full model and
                            // version; the wait dialog opens in onPreExecute and closes on both
                            // outcomes, and only success starts the Wi-Fi setup for the device.
                            GetDeviceConfigrationTask ansycTask = new GetDeviceConfigrationTask(
                                    mDevice.getFullModel(), mDevice.getVersion(), new GetDeviceConfigrationTask.OnConfigrationCallBack() {

                                @Override
                                public void onGetFailed(int errorCode, String error) {
                                    dismissWaitDialog();
                                }

                                @Override
                                public void onSuccess(DeviceConfigInfo deviceConfigInfo) {
                                    dismissWaitDialog();

                                    WifiConfigUtil.startConfigForDevice(DeviceSettingActivity.this, mDevice, deviceConfigInfo);
                                }
                            }) {
                                @Override
                                public void onPreExecute() {
                                    super.onPreExecute();
                                    showWaitDialog();
                                }

                            };
                            ansycTask.execute();
                        }
                        break;
                    case R.id.cloud_layout:
                        // A support_cloud_version of 0 gets only the update-needed toast; any
                        // other value opens cloud management for a result.
                        if (mDevice.getSupportValue("support_cloud_version") == 0) {
                            showToast(R.string.need_update_to_open_cloud);
                        } else {
                            HikStat.onEvent(HikAction.ACTION_SETTING_webcloud);
                            intent = new Intent(DeviceSettingActivity.this, CloudManageActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                            startActivityForResult(intent, REQUEST_CODE_CLOUD);
                        }
                        break;
                    case R.id.storage_layout:
                        intent = new Intent(DeviceSettingActivity.this, StorageStateActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        startActivity(intent);
                        break;
                    case R.id.version_layout:
                        // Opening the upgrade page clears the failed flag; the stored channel
                        // errors go along only when there is at least one, and are then dropped so
                        // a later tap does not resend them.
                        isUpdateFailed = false;
                        HikStat.onEvent(HikAction.DD_deviceUpdate);
                        intent = new Intent(DeviceSettingActivity.this, UpgradeOneDeviceActivity.class);
                        intent.putExtra("deviceID", mDevice.getDeviceSerial());
                        intent.putExtra("deviceInfo", true);
                        if (mUpdataErrorStatusInfos != null && mUpdataErrorStatusInfos.size() > 0) {
                            intent.putParcelableArrayListExtra("com.homeldlc.EXTRA_UPDATE_ERROR_INFOS", (ArrayList) mUpdataErrorStatusInfos);
                        }
                        startActivity(intent);
                        mUpdataErrorStatusInfos = null;
                        break;
                    case R.id.encrypt_button:
                        gotoSetSafeMode();
                        break;
                    case R.id.micro_set_button:
                        setMicro();
                        break;
                    case R.id.modify_password_layout:
                        gotoModifyPassword();
                        break;
                    case R.id.offline_notify_button:
                        gotoOfflineNotify();
                        break;
                    case R.id.status_lamp_button:
                        HikStat.onEvent(HikAction.ACTION_device_light_status);
                        // Flips the status lamp as switch type 3, with the same rule as the other
                        // toggles: 1 becomes 0, any other value becomes 1.
                        int enable = (mDevice.statusLampStatus == 1) ? 0 : 1;
                        new SwitchStatus(mDevice.getDeviceSerial(), enable, 3, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
                        break;
                    case R.id.light_layout:
                        intent = new Intent(DeviceSettingActivity.this, LightSettingActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", mCamera == null ? 1 : mCamera.getChannelNo());
                        startActivity(intent);
                        break;
                    case R.id.device_sleep_button:
                        setDeviceSleep();
                        break;
                    case R.id.loudspeak_layout:
                        intent = new Intent(DeviceSettingActivity.this,
                                MicphoneVoiceActivity.class);
                        // The voice page opens in speaker mode with type 1 here and in microphone
                        // mode with type 0 in the next case.
                        intent.putExtra("com.homeldlc.EXTRA_BEEL_VOICE_TYPE", 1);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        startActivity(intent);
                        break;
                    case R.id.micro_layout:
                        intent = new Intent(DeviceSettingActivity.this,
                                MicphoneVoiceActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_BEEL_VOICE_TYPE", 0);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        startActivity(intent);
                        break;
                    case R.id.route_status_light_button:
                        // 路由器指示灯开关
                        int routeStatus = (mDevice.routeLightStatus == 1) ? 0 : 1;
                        // Sends the flipped router light state as switch type 13; SwitchStatus
                        // updates routeLightStatus and its button on success.
                        new SwitchStatus(mDevice.getDeviceSerial(), routeStatus, 13, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
                        break;
                    case R.id.advanced_setting_layout:
                        HikStat.onEvent(1400031);

                        // Only W3, W2D and WLB open a web settings page from this row; W2D and WLB
                        // pass their serial as a query parameter to the page.
                        if (mDevice.getDeviceModel() == DeviceModel.W3) {
                            intent = new Intent(DeviceSettingActivity.this, W3WebActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_URL", "http://wifi.router-one.example");
                            startActivity(intent);
                        } else if (mDevice.getDeviceModel() == DeviceModel.W2D
                                || mDevice.getDeviceModel() == DeviceModel.WLB) {
                            intent = new Intent(DeviceSettingActivity.this, W3WebActivity.class);
                            intent.putExtra("com.homeldlc.EXTRA_URL", "http://wifi.router-two.example/mobile/app-setting.html?sn=" + mDevice.getDeviceSerial());
                            startActivity(intent);
                        }

                        break;
                    case R.id.offline_device_notify_button:
                        // 开启关闭 离线通知
                        setDeviceOffLineNotify();
                        break;
                    case R.id.video_mode_lly:
                        // Opened for a result; the chosen mode returns under
                        // REQUEST_CODE_VIDEO_MODE and is shown through refreshMode without another
                        // query.
                        intent = new Intent(DeviceSettingActivity.this, VideoModeSettingActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        intent.putExtra("com.homeldlc.EXTRA_VIDEO_MODE", mVideoModeValue);
                        startActivityForResult(intent, REQUEST_CODE_VIDEO_MODE);
                        break;
                    case R.id.video_mode_retry:
                        getVideoMode();
                        break;
                    case R.id.lan_config_lly:
                        // Opens the router Wi-Fi page directly on its LAN configuration target for
                        // this device.
                        RouterConfigWifiActivity.lunch(DeviceSettingActivity.this,
                                mDevice.getDeviceSerial(), RouterConfigWifiActivity.TAGET_PAGE_LAN_SUPER_CONFIG);
                        break;
                    default:
                        break;
                }
            }

        };
        // Initial background loads: extended status and switch states both end in setupDeviceInfo;
        // the video mode is only queried when the device is online and supports it.
        new DeviceStatusTask(mDevice.getDeviceSerial()).execute();
        new QuerySwitchStatusTask().execute();
        if (mDevice.isOnline() && mDevice.isSupportVideoMode()) getVideoMode();
        // These two rows get the shared listener here; setupDeviceInfo sets the defence mode
        // listener again whenever it shows that row.
        mLanConfigLly.setOnClickListener(mOnClickListener);
        mDefenceModeLayout.setOnClickListener(mOnClickListener);
    }

    /**
     * Returns the configuration's own LAN flag when a configuration is present and isDepandable
     * reports it usable; otherwise decides from the model name through CameraUtil.
     */
    private boolean isSupporLine(DeviceConfigInfo deviceConfigInfo, String model) {
        boolean isSupporLine;
        if (deviceConfigInfo != null && deviceConfigInfo.isDepandable()) {
            isSupporLine = deviceConfigInfo.isSupportLANLine();
        } else {
            isSupporLine = CameraUtil.isSupportedCamera(model);
        }
        return isSupporLine;
    }

    private void setDeviceSleep() {
        // Sleep is switch type 21; after a successful change SwitchStatus also finishes this page.
        int enable = (mDevice.sleepStatus == 1) ? 0 : 1;
        new SwitchStatus(mDevice.getDeviceSerial(), enable, 21, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
    }

    private void setMicro() {
        // Audio on and off is switch type 22, flipped from the cached microStatus.
        int enable = (mDevice.microStatus == 1) ? 0 : 1;
        new SwitchStatus(mDevice.getDeviceSerial(), enable, 22, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
    }

    /**
     * 显示以太网信息
     */
    private void displayEthernet() {
        // Ethernet has nothing to set here, so the row loses its listener and is disabled, showing
        // only the ethernet label and icon.
        mCurrentNetWorkLayout.setOnClickListener(null);
        mCurrentNetWorkStateTv.setText(R.string.ethernet);
        mCurrentNetWorkImg.setVisibility(View.VISIBLE);
        mCurrentNetWorkImg.setImageResource(R.drawable.configure_img_ethernet);
        mCurrentNetWorkLayout.setEnabled(false);
    }

    /**
     * 显示当前网络信息
     */
    private void displaySimNetWork() {
        // Needs mDevice.statusInfo and its 4G info, which update4Gmode checks before calling. The
        // text is the operator name followed by the network generation: types 1, 2 and 3 add 2G,
        // 3G and 4G, other types add nothing, and trim drops the leading space when the operator
        // is empty, so an empty operator with type 3 gives 4G.
        mCurrentNetWorkLayout.setOnClickListener(null);
        StringBuffer sb = new StringBuffer();
        String operator = mDevice.statusInfo.getDeviceStatus4GInfo().getNetwork();
        sb.append(TextUtils.isEmpty(operator) ? "" : operator);
        int result = mDevice.statusInfo.getDeviceStatus4GInfo().getType();
        if (result == 1)
            sb.append(" 2G");
        else if (result == 2)
            sb.append(" 3G");
        else if (result == 3)
            sb.append(" 4G");

        mCurrentNetWorkStateTv.setText(sb.toString().trim());
        mCurrentNetWorkImg.setVisibility(View.VISIBLE);

        // Signal buckets: 0 or less hides the icon, 1 to 24 shows signal_1, 25 to 49 signal_2, 50
        // to 74 signal_3, 75 and up signal_4; for example a signal of 60 shows signal_3.
        int status = mDevice.statusInfo.getDeviceStatus4GInfo().getSigal();

        if (status <= 0)
            mCurrentNetWorkImg.setVisibility(View.GONE);
        else if (status > 0 && status < 25)
            mCurrentNetWorkImg.setImageResource(R.drawable.signal_1);
        else if (status >= 25 && status < 50)
            mCurrentNetWorkImg.setImageResource(R.drawable.signal_2);
        else if (status >= 50 && status < 75)
            mCurrentNetWorkImg.setImageResource(R.drawable.signal_3);
        else if (status >= 75)
            mCurrentNetWorkImg.setImageResource(R.drawable.signal_4);
    }

    /**
     * Shows the current SSID and a strength icon. The weak limit is 70 unless the wifi_threshold
     * config value parses as an integer; a missing value also ends in NumberFormatException, so 70
     * stays. A signal of 90 or more always shows full strength because that test runs first; with
     * the limit at 70, a signal of 50 shows device_wifi2 and 80 shows device_wifi3.
     */
    private void displayWifi() {
        DeviceWifiInfo mDeviceWifiInfo = mDevice.wifiInfo;
        mCurrentNetWorkStateTv.setText(mDeviceWifiInfo.ssid);
        int threshold = 70;
        try {
            threshold = Integer.parseInt(VideoGoNetSDK.getInstance()
                    .getConfigValue("wifi_threshold"));
        } catch (NumberFormatException e) {

        }
        mCurrentNetWorkImg.setVisibility(View.VISIBLE);
        if (mDeviceWifiInfo.signal >= 90)
            mCurrentNetWorkImg.setImageResource(R.drawable.device_wifi);
        else if (mDeviceWifiInfo.signal < threshold)
            mCurrentNetWorkImg.setImageResource(R.drawable.device_wifi2);
        else
            mCurrentNetWorkImg.setImageResource(R.drawable.device_wifi3);
    }

    /**
     * Runs only for online devices with support_sim_card 1 and 4G status loaded. The
     * current-network row then follows netType, compared without case: wire shows ethernet, 4G
     * shows the SIM network, wireless shows Wi-Fi, and any other value leaves the row as it was.
     */
    private void update4Gmode() {
        if (mDevice.isOnline() && mDevice.getSupportValue("support_sim_card") == 1 && mDevice.statusInfo != null && mDevice.statusInfo.getDeviceStatus4GInfo() != null) {
            displaySIMInfo(mDevice.statusInfo.getDeviceStatus4GInfo());
            if (mDevice.wifiInfo != null && mDevice.wifiInfo.netType.equalsIgnoreCase("wire")) {
                // "以太网模式"
                displayEthernet();
            } else if (mDevice.wifiInfo != null && mDevice.wifiInfo.netType.equalsIgnoreCase("4G")) {
                // "当前4G模式"
                displaySimNetWork();
            } else if (mDevice.wifiInfo != null && mDevice.wifiInfo.netType.equalsIgnoreCase("wireless")) {
                // "当前WiFi模式"
                displayWifi();
            }
        }
    }

    /**
     * Every return to this page renders again from the cached device, so values a child page wrote
     * into that cache appear without a new query. Chime data is cleared and requested again on
     * channel 1 for online chime devices, and C3A devices reload their managed-device data.
     */
    @Override
    public void onResume() {
        super.onResume();

        setupDeviceInfo();
        setupParentLayout();
        if (mDevice != null && mDevice.getSupportValue("support_chime") == 1 && mDevice.isOnline()) {
            mChimeInfo = null;
            ((DeviceSettingPresenter) getPresenter()).getDeviceChimeInfo(mDevice.getDeviceSerial(), 1);
        }
        if (null != mDevice && mDevice.getDeviceModel() == DeviceModel.C3A) {
            ((DeviceSettingPresenter) getPresenter()).getManagerDeviceInfo(mDevice.getDeviceSerial());
        }
    }

    /**
     * Central renderer: sets each row's visibility, text and listener from mDevice and its support
     * values. It runs on every onResume and after DeviceStatusTask and QuerySwitchStatusTask
     * finish, so it must stay correct across repeated calls; most rows set both the shown and the
     * hidden branch for that reason.
     */
    private void setupDeviceInfo() {
        if (mDevice == null) {
            return;
        }
        // Resolved again here so that a zone code changed on the cached device is picked up before
        // the zone chooser or the time tasks read mTimeZoneData.
        mTimeZoneData = TimeZoneManage.getInstance().getTimeZoneByCode(mDevice.timeZoneCode);
        mDeviceImageView.setImageDrawable(mDevice.getDeviceDrawable());
        mDeviceNameView.setText(mDevice.getName());
        // A device whose name equals its serial would show the serial twice, so the serial line is
        // hidden in that case.
        if (mDevice.getDeviceSerial().equals(mDevice.getName())) {
            mDeviceTypeSnView.setVisibility(View.GONE);
        } else {
            mDeviceTypeSnView.setText(mDevice.getDeviceSerial());
            mDeviceTypeSnView.setVisibility(View.VISIBLE);
        }

        mDeviceInfoLayout.setOnClickListener(mOnClickListener);

        //人体侦测
        if (mDevice.getSupportValue("support_pir_detect") == 1
                && mDevice.isOnline()) {
            // Human detection state comes from humanDetectionEnable, which QuerySwitchStatusTask
            // fills from switch type 200.
            mDetectionTv.setText(mDevice.humanDetectionEnable == 1 ? R.string.on : R.string.off);
            mHumanDetectionLayout.setVisibility(View.VISIBLE);

        } else {
            mHumanDetectionLayout.setVisibility(View.GONE);
        }
        //来电提醒
        if (mDevice.getSupportValue("support_doorbell_talk") == 1
                && mDevice.isOnline()) {
            mReciveDoorBellLayout.setVisibility(View.VISIBLE);
            // The drawable is inverted: a no-disturb value of 1 shows the off image and 0 the on
            // image, so the switch reads as call alerts being on.
            mBellCallBtn.setBackgroundResource(
                    mDevice.getCallingNoDisturb() == 1
                            ? R.drawable.autologin_off
                            : R.drawable.autologin_on);

        } else {
            mReciveDoorBellLayout.setVisibility(View.GONE);
        }
        //插座日志
        if (mDevice.isOnline() && mDevice.getSupportValue("support_switch_log") == 1) {
            mSocketLogLayout.setVisibility(View.VISIBLE);
        } else {
            mSocketLogLayout.setVisibility(View.GONE);
        }

        //插座指示灯亮度
        if (mDevice.isOnline() && mDevice.getSupportValue("support_indicator_brightness") == 1) {
            mSocketLightLayout.setVisibility(View.VISIBLE);
        } else {
            mSocketLightLayout.setVisibility(View.GONE);
        }

        //插座定时任务
        if (mDevice.isOnline() && mDevice.getSupportValue("support_time_schedule_plan") == 1) {
            mTImeSchedulePlanLayout.setVisibility(View.VISIBLE);
        } else {
            mTImeSchedulePlanLayout.setVisibility(View.GONE);
        }

        //断电恢复
        if (mDevice.isOnline() && mDevice.getSupportValue("support_poweroff_recovery") == 1) {
            mSocketRecoverLayout.setVisibility(View.VISIBLE);
            mSocketRecoverBtn.setBackgroundResource(
                    mDevice.powerOffRecoveryStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else {
            mSocketRecoverLayout.setVisibility(View.GONE);
        }

        //门铃相关 mDoorbellChimeLly
        mDoorbellChimeLly.setVisibility(View.GONE);
        mDoorbellPowerModeLly.setVisibility(View.GONE);
        if (mDevice.getSupportValue("support_chime") == 1 && mDevice.isOnline()) {
            if (mDevice.getDeviceModel() == DeviceModel.DOORBELL_BATTERY) {
                mDoorbellPowerModeLly.setVisibility(View.VISIBLE);
            } else {
                mDoorbellChimeLly.setVisibility(View.VISIBLE);
            }
        }

        if (mDevice.getSupportValue("support_alarm_light") == 1
                && mDevice.isOnline()) {
            lightSetting.setVisibility(View.VISIBLE);
        } else {
            lightSetting.setVisibility(View.GONE);
        }
        lightSetting.setOnClickListener(mOnClickListener);

        // Advanced settings show for online W2D and W3 devices, and for devices with
        // support_sim_card 1 other than A1S, whether or not those are online.
        if (mDevice.isOnline() && (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.W3)) {
            advancedSetting.setVisibility(View.VISIBLE);
        } else {
            if (mDevice.getSupportValue("support_sim_card") == 1
                    && mDevice.getDeviceModel() != DeviceModel.A1S
                    ) {
                advancedSetting.setVisibility(View.VISIBLE);
            } else {
                advancedSetting.setVisibility(View.GONE);
            }
        }
        advancedSetting.setOnClickListener(mOnClickListener);
        // "C1/C2/F1等支持该参数"
        if (mDevice.getSupportValue("support_defence") == 1 && mDevice.isOnline()
                && mDevice.getDeviceModel().isCamera()) {
            mDefenceView.setText(R.string.detail_defend_c1_c2_f1);
            // With support_protection_mode 0 the plain defence on or off state is shown and
            // colored through the view's enabled state; with a protection mode the state text
            // stays blank because the mode row below carries the state.
            if (mDevice.getSupportValue("support_protection_mode") == 0) {
                mDefenceStateView.setTextColor(getResources().getColorStateList(R.color.on_off_text_selector));
                mDefenceStateView.setText(mDevice.isDefenceOn() ? R.string.on : R.string.off);
                mDefenceStateView.setEnabled(mDevice.isDefenceOn());
            } else {
                mDefenceStateView.setText("");
            }
            mDefenceLayout.setVisibility(View.VISIBLE);
            // The tag records as a boolean whether the device has protection modes.
            mDefenceLayout.setTag(mDevice.getSupportValue("support_protection_mode") != 0);
            mDefenceLayout.setOnClickListener(mOnClickListener);
        } else {
            mDefenceLayout.setVisibility(View.GONE);
        }
        if (mDevice.getSupportValue("support_protection_mode") != 0
                && mDevice.isOnline()
                && mDeviceModel.getCategory() != DeviceCategory.ALARM_BOX
                && mDeviceModel != DeviceModel.R1
                && mDeviceModel != DeviceModel.R2
                && mDeviceModel != DeviceModel.W3
                ) {
            // Defence mode codes: 8 is shown as at home, 16 as away, and any other value as sleep.
            if (mDevice.getDefenceMode() == 8)
                mDefenceModeStateView.setText(R.string.defence_mode_inhome);
            else if (mDevice.getDefenceMode() == 16)
                mDefenceModeStateView.setText(R.string.defence_mode_outside);
            else
                mDefenceModeStateView.setText(R.string.defence_mode_sleep);
            mDefenceModeLayout.setOnClickListener(mOnClickListener);
            mDefenceModeLayout.setVisibility(View.VISIBLE);
        } else {
            mDefenceModeLayout.setVisibility(View.GONE);
        }
        if (mDevice.isOnline() && mDevice.getSupportValue("support_battery_manage") == 1) {
            if (mDevice.statusInfo != null) {
                int status = mDevice.statusInfo.getPowerStatus();
                // For power type 0, power status 3 shows no battery and 4 battery fault; every
                // other status, and every other power type, shows the remaining charge. Without
                // status info the text shows 0 and the row keeps whatever visibility it had.
                if (mDevice.statusInfo.getPowerType() == 0) {
                    if (status == 3) {
                        mBatteryState.setText(R.string.no_battery);
                    } else if (status == 4) {
                        mBatteryState.setText(R.string.battery_fault);
                    } else {
                        mBatteryState.setText(getString(R.string.camera_battery_remain, mDevice.statusInfo.getPowerRemaining()));
                    }
                } else {
                    mBatteryState.setText(getString(R.string.camera_battery_remain, mDevice.statusInfo.getPowerRemaining()));
                }
                mBatteryLly.setVisibility(View.VISIBLE);
            } else {
                mBatteryState.setText(getString(R.string.camera_battery_remain, "0"));
            }
        } else {
            mBatteryLly.setVisibility(View.GONE);
        }

        //自动休眠
        if (mDevice.isOnline() && mDevice.getSupportValue("support_auto_sleep") == 1) {
            mAutoSleepLly.setVisibility(View.VISIBLE);
            mAutoSleepBtn.setBackgroundResource(
                    mDevice.autoSleepStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else {
            mAutoSleepLly.setVisibility(View.GONE);
        }

        // The defence plan row needs safe-mode plan support, a protection mode and the device
        // online.
        if (mDevice.getSupportValue("support_safe_mode_plan") == 1 && mDevice.getSupportValue("support_protection_mode") != 0
                && mDevice.isOnline()) {
            if (mDevice.defencePlanStatus == 1) {
                mDefencePlanStateView.setText(R.string.on);
            } else {
                mDefencePlanStateView.setText(R.string.off);
            }
            mDefencePlanRetryView.setOnClickListener(mOnClickListener);
            mSetDefencePlanLayout.setOnClickListener(mOnClickListener);
            // Resource 0 clears the image, so the new badge shows only while
            // LocalInfo.defencePlanNew is true.
            mDefencePlanNewView.setImageResource(mLocalInfo.defencePlanNew ? R.drawable.more_new : 0);
            mDefencePlanParentLayout.setVisibility(View.VISIBLE);
        } else {
            mDefencePlanParentLayout.setVisibility(View.GONE);
        }

        // Alarm sound selection applies only to alarm boxes and the R1 and R2 models; sound mode 0
        // shows the short tone, 1 the long tone, and any other value silent.
        if (mDevice.getSupportValue("support_alarm_voice") == 1 && mDevice.getSupportValue("support_protection_mode") != 0
                && mDevice.isOnline() && (mDeviceModel.getCategory() == DeviceCategory.ALARM_BOX ||
                mDeviceModel == DeviceModel.R1 || mDeviceModel == DeviceModel.R2)) {
            if (mDevice.getAlarmSoundMode() == 0) {
                // "short_warningtone"
                mAlertModeStateView.setText(R.string.short_warningtone);
            } else if (mDevice.getAlarmSoundMode() == 1) {
                // "long_warningtone"
                mAlertModeStateView.setText(R.string.long_warningtone);
            } else {
                // "silent_warningtone"
                mAlertModeStateView.setText(R.string.silent_warningtone);
            }
            mAlertModeLayout.setOnClickListener(mOnClickListener);
            mAlertModeParentLayout.setVisibility(View.VISIBLE);
        } else {
            mAlertModeParentLayout.setVisibility(View.GONE);
        }

        // getSupportWifi 0 hides Wi-Fi settings entirely; any other value shows the row with the
        // shared listener.
        if (mDevice.getSupportWifi() == 0) {
            mWifiLayout.setVisibility(View.GONE);
        } else {
            mWifiLayout.setVisibility(View.VISIBLE);
            mWifiLayout.setOnClickListener(mOnClickListener);
            mWifiConfigArrow.setVisibility(View.VISIBLE);
            mWifiLayout.setOnClickListener(mOnClickListener);
            DeviceWifiInfo mDeviceWifiInfo = mDevice.wifiInfo;
            // A C3A linked to a named base station shows that station as its wireless connection,
            // with the name only while online and never a signal icon.
            if (mDevice.getDeviceModel() == DeviceModel.C3A &&
                    managedDeviceInfo != null && !TextUtils.isEmpty(managedDeviceInfo.deviceName)) {
                mWifiTitleView.setText(R.string.wireless_connection_base_station);
                if (mDevice.isOnline()) {
                    mWifiStateView.setText(managedDeviceInfo.deviceName);
                } else {
                    mWifiStateView.setText("");
                }
                mWifiStateSingnal.setVisibility(View.GONE);
            } else {
                mWifiTitleView.setText(R.string.wifi_set);
                // Other devices show SSID and signal only when online and connected over wireless;
                // the icon thresholds are the same as in displayWifi.
                if (mDevice.isOnline() && mDeviceWifiInfo != null && "wireless".equals(mDeviceWifiInfo.netType)) {
                    mWifiStateView.setText(mDeviceWifiInfo.ssid);
                    int threshold = 70;
                    try {
                        threshold = Integer.parseInt(VideoGoNetSDK.getInstance()
                                .getConfigValue("wifi_threshold"));
                    } catch (NumberFormatException e) {

                    }
                    mWifiStateSingnal.setVisibility(View.VISIBLE);
                    if (mDeviceWifiInfo.signal >= 90)
                        mWifiStateSingnal.setImageResource(R.drawable.device_wifi);
                    else if (mDeviceWifiInfo.signal < threshold)
                        mWifiStateSingnal.setImageResource(R.drawable.device_wifi2);
                    else
                        mWifiStateSingnal.setImageResource(R.drawable.device_wifi3);
                } else {
                    mWifiTitleView.setText(R.string.wifi_set);
                    mWifiStateSingnal.setVisibility(View.GONE);
                    mWifiStateView.setText(null);
                }
            }
            // The arrow is tappable when getSupportWifi is 3 or the device is offline; otherwise
            // it is hidden and only the row tap leads to Wi-Fi setup.
            if (mDevice.getSupportWifi() == 3 || !mDevice.isOnline()) {
                mWifiConfigArrow.setClickable(true);
                mWifiConfigArrow.setVisibility(View.VISIBLE);
                // The arrow changes the device's Wi-Fi over the LAN, which needs a login to it.
                mWifiConfigArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DeviceLoginTask().execute();
                    }
                });
            } else {
                mWifiConfigArrow.setClickable(false);
                mWifiConfigArrow.setVisibility(View.GONE);
            }
        }

        setupCloudLayoutDisplay();
        refreshCloudState();

        // Playback needs the device online, no related devices, and at least one replay channel.
        if (mDevice.isOnline() && (mDevice.getRelatedDevices() == null || mDevice.getRelatedDevices().isEmpty()) && mDevice.getSupportValue("replay_chan_nums") > 0) {
            mPlaybackLayout.setVisibility(View.VISIBLE);
        } else {
            mPlaybackLayout.setVisibility(View.GONE);
        }

        // The storage row hides for offline devices and for devices with no disk support, no cloud
        // support and no reported disk status.
        if ((mDevice.getSupportValue("support_disk") == 0 && mDevice.getSupportValue("support_cloud") == 0
                && TextUtils.isEmpty(mDevice.getDiskStatus())) || !mDevice.isOnline()) {
            mStorageLayout.setVisibility(View.GONE);
        } else {
            mStorageNoticeView.setVisibility(View.GONE);
            // Any disk status other than "0" and "9" puts up the notice dot.
            if (!"0".equals(mDevice.getDiskStatus()) && !"9".equals(mDevice.getDiskStatus())) {
                mStorageNoticeView.setVisibility(View.VISIBLE);
            }
            if (mDevice.getSupportValue("support_cloud") == 1
                    && mDevice.getCloudServiceStatus() == 0) {
                LocalInfo cloudInfo = LocalInfo.getInstance();
                String deviceSerial = mDevice.getDeviceSerial();
                // The per-device preference key is cloud_ followed by the serial, for example
                // cloud_ABC123 for serial ABC123; when the key is absent the default true shows
                // the dot.
                boolean isCloudOpen = cloudInfo.preferences.getBoolean("cloud_" + deviceSerial, true);
                if (isCloudOpen) {
                    mStorageNoticeView.setVisibility(View.VISIBLE);
                }
            }
            mStorageLayout.setVisibility(View.VISIBLE);
            mStorageLayout.setOnClickListener(mOnClickListener);
        }

        updateVersionUi();

        boolean isSupportEncrypt = false;
        // Encryption controls appear for online devices whose support_encrypt is not 0.
        if (mDevice.getSupportValue("support_encrypt") != 0 && mDevice.isOnline()) {
            isSupportEncrypt = true;
        }
        if (isSupportEncrypt) {
            mEncryptButton.setBackgroundResource(mDevice.getEncryptStatus() == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
            mEncryptButton.setOnClickListener(mOnClickListener);
            mModifyPasswordLayout.setOnClickListener(mOnClickListener);
            // Changing the password needs encryption on and support_modify_pwd not 0; otherwise
            // that row is hidden.
            if (mDevice.getEncryptStatus() == 0
                    || mDevice.getSupportValue("support_modify_pwd") == 0) {
                // "不支持修改密码"
                mModifyPasswordLayout.setVisibility(View.GONE);
            } else {
                mModifyPasswordLayout.setVisibility(View.VISIBLE);
            }
            mEncryptParentLayout.setVisibility(View.VISIBLE);
        } else {
            mEncryptParentLayout.setVisibility(View.GONE);
        }

        // The flip group is only hidden here: for offline devices, devices without center mirror
        // support, and devices whose channel count is 0 or more than 1. Otherwise it keeps its
        // layout visibility.
        if (!mDevice.isOnline()
                || mDevice.getSupportValue("ptz_center_mirror") != 1
                || mDevice.getChannelNumber() > 1 || mDevice.getChannelNumber() == 0) {
            mPictureFilpGroupLl.setVisibility(View.GONE);
        }

        // These rows are hidden on every render; setupParentLayout reads them afterwards to decide
        // on the whole online section.
        mOnlineTimeLayout.setVisibility(View.GONE);
        mOnlineTimeTipView.setVisibility(View.GONE);
        mOfflineNotifyLayout.setVisibility(View.GONE);

        // Time settings need support_timezone 1 and the device online; the zone text and time
        // format come from the cached codes, and alarm boxes hide the time-format row.
        if (mDevice.getSupportValue("support_timezone") == 1 && mDevice.isOnline()) {
            mTimeZoneMainLly.setVisibility(View.VISIBLE);

            TimeZoneData timeZoneData = TimeZoneManage.getInstance().getTimeZoneByCode(mDevice.timeZoneCode);
            mTimeZone.setText(timeZoneData.getTzValue());
            mDeviceTime.setText(TimeFormatPicker.getPatternString(mDevice.timeFormat));

            refreshDaylightView(timeZoneData);
            if (mDeviceModel.getCategory() == DeviceCategory.ALARM_BOX) {
                mDeviceTimePatternLly.setVisibility(View.GONE);
            }
        } else {
            mTimeZoneMainLly.setVisibility(View.GONE);
        }

        // The language row needs a non-empty support_language list and the device online, and
        // shows the cached language code as it is.
        if (!TextUtils.isEmpty(mDevice.getSupportString("support_language")) && mDevice.isOnline()) {
            mDeviceLanguage.setText(mDevice.language);
        } else {
            mDeviceLanguageLly.setVisibility(View.GONE);
        }

        // Infrared control is limited to online cameras with support_close_infrared_light 1; the
        // tip text follows the same cached state as the button.
        if(mDevice.getSupportValue("support_close_infrared_light") == 1
                && mDevice.isOnline()
                && mDevice.getDeviceModel().isCamera()){
            mInfraredLayout.setVisibility(View.VISIBLE);
            mInfraredButton.setBackgroundResource(mDevice.infraredLightStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
            mInfraredTip.setText(mDevice.infraredLightStatus == 1? R.string.infrared_light_tip1 : R.string.infrared_light_tip2);
        }else{
            mInfraredLayout.setVisibility(View.GONE);
        }

        if(mDevice.isOnline() && mDevice.getSupportValue("support_sleep")==1 )
        {
            mDeviceSleepBtn.setOnClickListener(mOnClickListener);
            mDeviceSleepLayout.setVisibility(View.VISIBLE);
            mDeviceSleepBtn.setBackgroundResource(mDevice.sleepStatus == 1? R.drawable.autologin_on : R.drawable.autologin_off);
        }else {
            mDeviceSleepLayout.setVisibility(View.GONE);
        }

        if (mDevice.isOnline() && mDevice.getSupportValue("support_audio_onoff") == 1) {
            mMicroSetBtn.setOnClickListener(mOnClickListener);
            mMicroSetLayout.setVisibility(View.VISIBLE);
            mMicroSetBtn.setBackgroundResource(mDevice.microStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
        } else {
            mMicroSetLayout.setVisibility(View.GONE);
        }

        //路由器指示灯开关
        if (mDevice.isOnline() && (mDeviceModel == DeviceModel.W1 || mDeviceModel == DeviceModel.W3)) {
            mRouteStatusLightButton.setBackgroundResource(
                    mDevice.routeLightStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
            mRouteStatusLightButton.setOnClickListener(mOnClickListener);
            mRouteStatusLightLayout.setVisibility(View.VISIBLE);
        } else {
            mRouteStatusLightLayout.setVisibility(View.GONE);
        }

        // The status lamp row hides while statusLampStatus is -1 and otherwise shows the cached
        // state.
        if (mDevice.isOnline() && mDevice.statusLampStatus != -1) {
            mStatusLampButton.setOnClickListener(mOnClickListener);
            mStatusLampButton.setBackgroundResource(
                    mDevice.statusLampStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
            mStatusLampLayout.setVisibility(View.VISIBLE);
        } else {
            mStatusLampLayout.setVisibility(View.GONE);
        }

        mOfflinePromptView.setVisibility(mDevice.isOnline() ? View.GONE : View.VISIBLE);


        // The video mode row shows only for online devices that support video mode; the LAN
        // configuration row below uses the same test.
        if (mDevice.isOnline() && mDevice.isSupportVideoMode()) {
            mVideoModeLly.setVisibility(View.VISIBLE);
            mOfflineCameraNotifyLly.setVisibility(View.VISIBLE);
        } else {
            mVideoModeLly.setVisibility(View.GONE);
            mOfflineCameraNotifyLly.setVisibility(View.GONE);
        }

        mOfflineDeviceNotifyButton.setBackgroundResource(mDevice.offlineDeviceNotifyStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
        mOfflineDeviceNotifyButton.setOnClickListener(mOnClickListener);
        mOfflineNotifyButton.setOnClickListener(mOnClickListener);
        mVideoModeRetry.setOnClickListener(mOnClickListener);
        mOfflineCameraNotifyLly.setVisibility(View.GONE);
        if (mDevice.isOnline() && mDevice.isSupportVideoMode()) {
            mLanConfigLly.setVisibility(View.VISIBLE);
        } else {
            mLanConfigLly.setVisibility(View.GONE);
        }

        // Microphone volume follows support_mcvolumn_set and speaker volume below follows
        // support_volumn_set; both also need the device online.
        if (mDevice.getSupportValue("support_mcvolumn_set") == 1 && mDevice.isOnline()) {
            mMicroLayout.setVisibility(View.VISIBLE);
            mMicroLayout.setOnClickListener(mOnClickListener);
        } else {
            mMicroLayout.setVisibility(View.GONE);
        }

        if (mDevice.getSupportValue("support_volumn_set") == 1 && mDevice.isOnline()) {
            mLoudspeakLayout.setVisibility(View.VISIBLE);
            mLoudspeakLayout.setOnClickListener(mOnClickListener);
        } else {
            mLoudspeakLayout.setVisibility(View.GONE);
        }

        update4Gmode();

        // The device log row is only made visible here, never hidden, so otherwise it keeps its
        // layout visibility.
        if (mDevice.getSupportValue("support_devicelog") == 1 && mDevice.isOnline()) {
            mDeviceLogLayout.setVisibility(View.VISIBLE);
        }

        // The indicator light setting arrives as text; "0", "5", "35" and "70" map to off, low,
        // middle and high, so "35" shows middle. Any other text, or no status info, leaves the
        // label unchanged.
        String lightStatus = mDevice.statusInfo != null ? mDevice.statusInfo.getSignalLight() : null;
        if (lightStatus != null) {
            int status = -1;
            switch (lightStatus) {
                case "0": {
                    status = 3;
                    break;
                }
                case "5": {
                    status = 2;
                    break;
                }
                case "35": {
                    status = 1;
                    break;
                }
                case "70": {
                    status = 0;
                    break;
                }
                default:
                    status = -1;
                    break;
            }
            switch (status) {
                case 0:
                    mSocketLightState.setText(R.string.socket_light_state_high);
                    break;
                case 1:
                    mSocketLightState.setText(R.string.socket_light_state_middle);
                    break;
                case 2:
                    mSocketLightState.setText(R.string.socket_light_state_low);
                    break;
                case 3:
                    mSocketLightState.setText(R.string.socket_light_state_off);
                    break;
            }
        }
    }

    /**
     * 查询哨声状态
     */
    private void getWhistleStatus() {
        // Only online W2D and WLB devices are queried. The row is reset to its loading look first,
        // and the presenter answers through getWhistleStatusSuccess or getWhistleStatusFail.
        if (mDevice != null && mDevice.isOnline()) {
            if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
                mWhistleRetryImg.setVisibility(View.GONE);
                mWhistleTV.setText("");
                mWhistleProgressBar.setVisibility(View.VISIBLE);
                ((DeviceSettingPresenter) getPresenter()).getWhistleStatus(mDevice.getDeviceSerial());
            }
        }
    }

    /**
     * Only devices with support_cloud_version 1 are loaded. The listener is set again on each call
     * with the current serial, the helper is resumed, and then the load starts; an unsupported
     * answer hides the cloud row, and a result is stored and redisplayed.
     */
    private void refreshCloudState() {
        //初始化云服务状态
        if (mDevice.getSupportValue("support_cloud_version") == 1) {
            if (mCloudStateHelper == null) {
                mCloudStateHelper = new CloudStateHelper(this);
            }
            mCloudStateHelper.setStateListener(mDevice.getDeviceSerial(), new CloudStateHelper.CloudStateListener() {
                @Override
                public void onLoading() {
                }

                @Override
                public void onUnsupport() {
                    mCloudLayout.setVisibility(View.GONE);
                }

                @Override
                public void onResult(CloudDeviceInfo data) {
                    mCloudDeviceInfo = data;
                    setupCloudLayoutDisplay();
                }
            });
            mCloudStateHelper.onResume();
            mCloudStateHelper.loadCloudState(mDevice.getDeviceSerial());
        }
    }

    private void setupCloudLayoutDisplay() {
        if (mDevice == null) {
            return;
        }
        if (mDevice.getSupportValue("support_cloud") != 0) {
            LocalInfo.getInstance();
        }
        mCloudLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the dialogs requested through showDialog. In the safe-mode and offline-notify dialogs
     * the positive button is cancel and the negative button is confirm, so the action hangs on the
     * negative button; the close-safe-mode dialog uses the usual order.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = null;
        switch (id) {
            case SHOW_DIALOG_SAFE_MODE:
                builder = new AlertDialog.Builder(this)
                        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                        .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                openSafeMode();
                            }
                        });
                AccountMgtCtrl.getInstance();
                AccountMgtCtrl.getCachedUserInfo();
                // A device with cloud type 2 and cloud service status 1 gets a different warning
                // text for turning encryption on.
                if (mDevice.cloudType == 2 && mDevice.getCloudServiceStatus() == 1) {
                    builder.setMessage(getString(R.string.detail_safe_btn_baidu_tip));
                } else {
                    builder.setMessage(getString(R.string.detail_safe_btn_tip));
                }
                break;
            case SHOW_DIALOG_CLOSE_SAFE_MODE:
                builder = new AlertDialog.Builder(this)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                closeSafeMode();
                            }
                        });
                builder.setMessage(getString(R.string.detail_safe_close_btn_tip));
                break;
            case SHOW_DIALOG_OFFLINE_NOTIFY:
                builder = new AlertDialog.Builder(this)
                        .setMessage(R.string.detail_notify_online_close_btn_tip)
                        .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        })
                        .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming sends 0, which turns the offline notification off.
                                new SetOfflineNotifyTask().execute(0);
                            }
                        });
                break;
            default:
                break;
        }
        if (null != builder) {
            return builder.create();
        }
        // Ids without a case get no dialog.
        return null;
    }

    /**
     * Dropping the managed dialog makes the next showDialog for this id build a fresh one through
     * onCreateDialog, so its message follows the current device state; the message text is also
     * centered.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (null != dialog) {
            removeDialog(id);
            TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
            messageTextView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Asks for the device password after a failed login. Input is capped at 16 characters, and
     * devices in verification-code mode get the verification-code title and message. Confirm
     * stores the text as the device password and runs DeviceLoginTask again, so a wrong entry
     * brings this dialog back; cancel does nothing. Resize mode keeps the field above the
     * keyboard.
     */
    private void showInputDevicePswDlg() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.password_error_layout, null);
        final SingleEditText newPassword = (SingleEditText) layout.findViewById(R.id.new_password);
        newPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        TextView message1 = (TextView) layout.findViewById(R.id.message1);
        message1.setText(getString(R.string.realplay_password_error_message1));
        if (mDevice.isVerifyCodeMode()) {
            message1.setText(getString(R.string.realplay_verifycode_error_message0));
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        if (mDevice.isVerifyCodeMode()) {
            mBuilder.setTitle(R.string.new_safe_password_hint_txt);
        } else {
            mBuilder.setTitle(R.string.serial_add_password_error_title);
        }
        mBuilder.setView(layout);
        mBuilder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        mBuilder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String deviceSafePassword = newPassword.editText.getText().toString();
                savePswToLocal(deviceSafePassword);
                new DeviceLoginTask().execute();
            }
        });
        if (!isFinishing()) {
            Dialog deviceWaringTipDialog = mBuilder.create();
            Window window = deviceWaringTipDialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            deviceWaringTipDialog.show();
        }
    }

    /**
     * 保存设备安全密码
     */
    private void savePswToLocal(String devicePsw) {
        // The password is set on the cached device and then saved for this serial and the
        // logged-in user name, together with the device's support_modify_pwd value; without
        // LocalInfo only the cached copy changes.
        mDevice.setPassword(devicePsw, false);
        LocalInfo mLocalInfo = LocalInfo.getInstance();
        if (mLocalInfo != null) {
            DevPwdUtil.savePassword(this, mDevice.getDeviceSerial(), devicePsw, mLocalInfo.getUserName(), mDevice.getSupportValue("support_modify_pwd"));
        }
    }

    private void gotoOfflineNotify() {
        // Turning the notification off goes through a confirm dialog, skipped while the page is
        // finishing; turning it on sends 1 at once.
        int onlineStatus = mDevice.getOfflineNotify();
        if (onlineStatus == 1) {
            if (!isFinishing()) {
                HikStat.onEvent(HikAction.DD_closeOfflineNotice);
                showDialog(SHOW_DIALOG_OFFLINE_NOTIFY);
            }
        } else {
            HikStat.onEvent(HikAction.DD_openOfflineNotice);
            new SetOfflineNotifyTask().execute(1);
        }
    }

    private void gotoModifyPassword() {
        // Shows a warning first; only its modify button opens the page that checks the old
        // password.
        new AlertDialog.Builder(this).setTitle(R.string.password_security_txt)
                .setMessage(R.string.modify_safemode_dialog_tip_tx)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.modify_safemode_modify_tx, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(DeviceSettingActivity.this, CheckOldSafeModeActivity.class);
                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                    }
                }).show();
    }

    private void gotoSetSafeMode() {
        // Encryption status 1 asks to turn encryption off; any other status asks to turn it on.
        // The confirmations lead to closeSafeMode and openSafeMode.
        if (mDevice.getEncryptStatus() == 1) {
            if (!isFinishing()) {
                HikStat.onEvent(HikAction.DD_closeEncode);
                showDialog(SHOW_DIALOG_CLOSE_SAFE_MODE);
            }
        } else {
            HikStat.onEvent(HikAction.DD_openEncode);
            showDialog(SHOW_DIALOG_SAFE_MODE);
        }
    }

    private void openSafeMode() {
        // A stored encryption password, where the literal text null counts as none, allows turning
        // encryption on at once; without one the user first sets a password on its own page.
        if (!TextUtils.isEmpty(mDevice.getEncryptPwd()) && !mDevice.getEncryptPwd().equals("null")) {
            new OpenEncryptTask().execute();
        } else {
            Intent intent = new Intent(this, DeviceEncryptPasswordActivity.class);
            intent.putExtra("deviceID", mDevice.getDeviceSerial());
            startActivity(intent);
        }
    }

    private void closeSafeMode() {
        // Turning encryption off first requests an SMS code, whose data is handed to the close
        // page. Failures map the known error codes to toasts and show the code for any other.
        new GetDeviceOpSmsCodeTask(this, new GetDeviceOpSmsCodeTask.GetDeviceOpSmsCodeListener() {
            @Override
            public void onGetDeviceOpSmsCodeSuccess(SmsRespInfo data) {
                Intent intent = new Intent(DeviceSettingActivity.this, DeviceEncryptCloseActivity.class);
                intent.putExtra("device_id", mDevice.getDeviceSerial());
                intent.putExtra("com.homeldlc.EXTRA_SMSINFO", data);
                startActivity(intent);
            }

            @Override
            public void onGetDeviceOpSmsCodeFail(int errorCode, String error) {
                switch (errorCode) {
                    case 101013:
                        showToast(R.string.login_user_name_error);
                        break;
                    case 101014:
                        showToast(R.string.password_error);
                        break;
                    case 101010:
                        showToast(R.string.obtain_verify_code_fail);
                        break;
                    default:
                        showToast(R.string.register_get_verify_code_fail, errorCode);
                        break;
                }
            }
        }).execute();
    }

    /**
     * Every finish returns RESULT_OK with the cached device, so the caller can pick up changes
     * made here; when initData found no device the extra is null.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_INFO", mDevice);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @OnClick(R.id.device_log_layout)
    void OnClickDeviceLogLayout() {
        // Device logs open in the React Native screen for this serial.
        com.videogo.reactnative.RNActivityUtils.openDeviceLogs(this, mDevice.getDeviceSerial());
    }

    @OnClick(R.id.hunman_detection_layout)
    void OnClickDetection() {
        HikStat.onEvent(15094);
        // The channel is the camera's, or 1 for devices without a camera record.
        DetectionPeopleSettingActivity.launch(this, mDevice.getDeviceSerial(), mCamera == null ? 1 : mCamera.getChannelNo());
    }

    @OnClick(R.id.bell_calling_btn)
    void OnClickBellCall() {
        // Sends the inverse of the current no-disturb value; the presenter reports success through
        // callingNoDisturbSuccess, which updates the button.
        HikStat.onEvent(15095);
        ((DeviceSettingPresenter) getPresenter()).callingNoDisturb(mDevice.getDeviceSerial(), mDevice.getCallingNoDisturb() == 1 ? 0 : 1);
    }

    @OnClick(R.id.doorbell_chime_lly)
    void OnClickDoorBellChime() {
        HikStat.onEvent(1400000);
        ChimeTypeSelectActivity.startFromDeviceSetting(this, mDevice.getDeviceSerial());
    }

    @OnClick(R.id.socket_log_lly)
    void OnClickSocketLog() {
        SocketLogActivity.launchFromSetting(this, mDevice.getDeviceSerial());
    }

    @OnClick(R.id.socket_light_lly)
    void OnClickSocketLight() {
        IndicatorLightActivity.launchFromSetting(this, mDevice.getDeviceSerial(), mCamera == null ? 1 : mCamera.getChannelNo());
    }

    @OnClick(R.id.switchs_plant_ly)
    void onClickTimeSchedulePlan() {
        // Opens the socket schedule screen with the device's name, version, status and its
        // support_decive_power_message value.
        RNActivityUtils.openDeviceSocketTimeTask(
                this,
                mDevice.getDeviceSerial(),
                mDevice.getName(),
                mDevice.getVersion(),
                mDevice.getStatus(),
                mDevice.getSupportValue("support_decive_power_message")
        );
    }

    /**
     * While power-off recovery is 0 a confirmation dialog comes first; otherwise the change goes
     * out at once. Either way it is switch type 600, and the new value is computed from the cache
     * when the request is made.
     */
    @OnClick(R.id.socket_recover_btn)
    public void onSocketRecoverBtnClicked() {
        if (mDevice.powerOffRecoveryStatus == 0) {
            new EZDialog.Builder(this)
                    .setMessage(R.string.socket_power_off_recover_close_reminding)
                    .setNegativeButton(R.string.cancel, null)
                    .setButton(Dialog.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new SwitchStatus(mDevice.getDeviceSerial(), mDevice.powerOffRecoveryStatus == 1 ? 0 : 1, 600, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
                        }
                    })
                    .show();
        } else {
            new SwitchStatus(mDevice.getDeviceSerial(), mDevice.powerOffRecoveryStatus == 1 ? 0 : 1, 600, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
        }
    }

    @OnClick(R.id.about_device_lly)
    void onClickAboutDevice() {
        // AboutDeviceInfo.getInstance builds the page's data from the cached device.
        AboutDeviceInfoActivity.launch(this, AboutDeviceInfo.getInstance(mDevice));
    }

    /**
     * Requests the chime data again on channel 1 after a failure.
     */
    @OnClick(R.id.reciving_doorbell_voice_retry)
    void onClickPowerModeChimeRetry() {
        ((DeviceSettingPresenter) getPresenter()).getDeviceChimeInfo(mDevice.getDeviceSerial(), 1);
    }

    /**
     * The dialog's extra view holds the cloud options and is hidden for devices without cloud
     * support. The confirm listener receives that view and its subscription check box; cancel goes
     * to DeleteDeviceCancelListener.
     */
    @OnClick(R.id.deleteDeviceBtn)
    void onDeleteDevice() {
        boolean isSupportCloud = mDevice.getSupportValue("support_cloud") != 0;
        // the boxes to delete the cloud recordings and cancel the cloud plan with the device
        View view = LayoutInflater.from(this).inflate(R.layout.delete_device_dialog, null);
        if (isSupportCloud) {
            LocalInfo.getInstance();
        } else {
            view.setVisibility(View.GONE);
        }
        new EZDialog.Builder(this)
                .setMessage(R.string.detail_delete_device_btn_tip)
                .setView(view)
                .setButton(Dialog.BUTTON_POSITIVE, R.string.confirm,
                        new DeleteDeviceConfirmListener(this, view, (CheckBox) view.findViewById(R.id.delete_subscription)))
                .setNegativeButton(R.string.cancel, new DeleteDeviceCancelListener(this))
                .create()
                .show();
    }

    /**
     * Flips the picture in the background: sends the flip command, asks for a new capture, turns
     * the cached capture upside down to match, and reads the motion detection area when supported.
     * Error codes are kept in mErrorCode for onPostExecute.
     */
    @OnClick(R.id.picture_flip)
    void onPictureFlip() {
        mContext = this;
        new HikAsyncTask<Void, Void, AlarmMotionDetectAreaInfo>() {
            private int mErrorCode = 0;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                showWaitDialog();
            }

            @Override
            protected AlarmMotionDetectAreaInfo doInBackground(Void... dialog) {
                try {
                    // Sends the CENTER flip command; a CASClientSDKException from here or the
                    // capture steps ends the task with its error code and a null result.
                    DeviceInfoCtrl.getInstance().setPtzFlip(mDevice, mCamera, "CENTER");
                    final long startCapture = System.currentTimeMillis();
                    // The capture runs through CaptureManager; its onFinish replaces the old
                    // capture for this camera and logs the time taken.
                    CaptureManager.getInstance().startCapture(mCamera, mDevice, null, new DownloadCoverListener() {
                        public void onStart(String s) {
                            LogUtil.verboseLog(TAG, "onStart: " + System.currentTimeMillis());
                        }

                        @Override
                        public void onFinish(String s, boolean success, int error) {
                            CaptureManager.getInstance();
                            CaptureManager.replaceOldCapture(mCamera);
                            LogUtil.verboseLog(TAG, "onFinish() called with: " + "cameraId = [" + s + "], success = ["
                                    + success + "], errorCode = [" + error + "]" + "timeSpend = "
                                    + (System.currentTimeMillis() - startCapture));
                        }
                    });

                    // 这里把设备截图翻转一下
                    CaptureManager.getInstance();
                    // The cached capture is turned upside down with a scale of 1 by -1 and saved
                    // both under the new capture path and in the memory cache, so the stored
                    // device picture matches the flipped view; the original bitmap is recycled
                    // afterwards.
                    Bitmap bitmap = CaptureManager.getCaptureBitmap(mCamera);
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        Canvas cv = new Canvas(newbmp);

                        Matrix matrix = new Matrix();
                        matrix.postScale(1, -1);//翻转

                        Bitmap flipBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        cv.drawBitmap(flipBitmap, new Rect(0, 0, flipBitmap.getWidth(), flipBitmap.getHeight()),
                                new Rect(0, 0, width, height), null);

                        BitmapUtils.saveBitmap(flipBitmap,
                                CaptureManager.getNewCapturePath(mCamera));
                        CameraCaptureCache.getInstance().putBitmap(
                                CaptureManager.getNewCapturePath(mCamera), flipBitmap);
                        bitmap.recycle();
                    }
                } catch (CASClientSDKException e) {
                    e.printStackTrace();
                    mErrorCode = e.getErrorCode();
                    LogUtil.errorLog(TAG, "" + mErrorCode);
                    return null;
                }

                AlarmMotionDetectAreaInfo alarmInfo = null;
                // The detection area is read only when supported; a read failure keeps alarmInfo
                // null but records the error code.
                if (mDevice.getSupportValue("support_motion_detect_area") != 0) {
                    try {
                        alarmInfo = VideoGoNetSDK.getInstance()
                                .getMotionDetectArea(mDevice.getDeviceSerial(),
                                        mCamera == null ? 1 : mCamera.getChannelNo());
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        mErrorCode = e.getErrorCode();
                        LogUtil.errorLog(TAG, "" + mErrorCode);
                    }
                }
                return alarmInfo;
            }

            @Override
            protected void onPostExecute(final AlarmMotionDetectAreaInfo data) {
                super.onPostExecute(data);
                dismissWaitDialog();
                // A returned area means the flip worked. If only part of the frame is selected and
                // the camera is online with detection enabled, a dialog that cannot be canceled
                // offers the area settings page and passes the decoded area to it.
                if (null != data) {
                    showToast(R.string.set_ptz_flip_success);
                    data.decodeDataToArea(mDevice.getDeviceModel());
                    if (data.isPartAreaSelect() && mDevice.isOnline() && mCamera.isDetectionEnabled() && !isFinishing()) {
                        EZDialog.Builder builder = new EZDialog.Builder(mContext)
                                .setMessage(R.string.picture_flip_dialog_message);
                        builder.cancelable = false;
                        builder.setButton(Dialog.BUTTON_POSITIVE, R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        if (null != dialog) {
                                            dialog.dismiss();
                                        }

                                        Intent intent = new Intent(DeviceSettingActivity.this,
                                                AlarmDetectAreaSettingActivity.class);
                                        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                                        intent.putExtra("com.homeldlc.EXTRA_ALARM_INFO", data);
                                        startActivity(intent);
                                    }
                                }).create().show();
                    }
                } else {
                    // Without an area, code 0 still means success, for example on a device without
                    // support_motion_detect_area; other codes map to specific toasts, most of them
                    // carrying the code.
                    switch (mErrorCode) {
                        case 0:
                            showToast(R.string.set_ptz_flip_success);
                            break;
                        case 106002:
                            ActivityUtils.handleHardwareError(mContext, null);
                            break;
                        case 99991:
                            // "企业地址为空！"
                            showToast(R.string.company_addr_is_empty);
                            break;
                        case 99997:
                            // session异常
                            ActivityUtils.handleSessionException((Activity) mContext);
                            break;
                        case 380450:
                        case 380456:
                            // "镜头正在调整，有些功能无法操作"
                            showToast(R.string.camera_lens_too_busy, mErrorCode);
                            break;
                        case 380451:
                            // "声源定位超时，请重试。"
                            showToast(R.string.ptz_control_timeout_sound_lacalization_failed, mErrorCode);
                            break;
                        case 380452:
                            // "巡检轨迹记录超时，请重试。"
                            showToast(R.string.ptz_control_timeout_cruise_track_failed, mErrorCode);
                            break;
                        case 380453:
                            // "预设点信息无效，请重新设置预设点。"
                            showToast(R.string.ptz_preset_invalid_position_failed, mErrorCode);
                            break;
                        case 380454:
                            // "当前位置无法设置为预设点，摄像机不支持此功能。"
                            showToast(R.string.ptz_preset_current_position_failed, mErrorCode);
                            break;
                        case 380455:
                            // "声源定位设置失败。"
                            showToast(R.string.ptz_preset_sound_localization_failed, mErrorCode);
                            break;
                        case 380457:
                        case 380458:
                        case 380462:
                        case 380463:
                            // "操作太频繁，请稍后再试"
                            showToast(R.string.ptz_operation_too_frequently, mErrorCode);
                            break;
                        case 380459:
                            // "操作失败"
                            showToast(R.string.operational_fail, mErrorCode);
                            break;
                        case 380460:
                            // "预设点超过摄像机最大支持数。"
                            showToast(R.string.ptz_preset_exceed_maxnum_failed, mErrorCode);
                            break;
                        case 380461:
                            // "隐私遮蔽过程中无法操作摄像机。"
                            showToast(R.string.ptz_privacying_failed, mErrorCode);
                            break;
                        case 380464:
                            // "左右镜像设置失败，请重试"
                            showToast(R.string.ptz_mirroring_failed, mErrorCode);
                            break;
                        default:
                            // "视频翻转失败"
                            showToast(R.string.set_ptz_flip_fail, mErrorCode);
                            break;
                    }
                }
            }
        }.execute();
    }

    /**
     * Handles the rows registered with this activity in findViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeZoneLly:
                timeZoneLlyOnclick();
                break;
            case R.id.daylightSavingBtn:
                daylightSavingLlyOnclick();
                break;
            case R.id.deviceTimePatternLly:
                deviceTimePatternOnclick();
                break;
            case R.id.deviceLanguageLly:
                deviceLanguageLlyOnclick();
                break;
            case R.id.playback_layout:
                Intent intent = new Intent(this, PlaybackChannelActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Turning auto sleep off (status 1) asks for confirmation first; turning it on goes out at
     * once as switch type 32.
     */
    @OnClick(R.id.auto_sleep_btn)
    public void onAutoSleepBtnClicked() {
        if (mDevice.autoSleepStatus == 1) {
            new EZDialog.Builder(this)
                    .setMessage(R.string.auto_sleep_dialog_tip)
                    .setNegativeButton(R.string.cancel, null)
                    .setButton(Dialog.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new SwitchStatus(mDevice.getDeviceSerial(), mDevice.autoSleepStatus == 1 ? 0 : 1, 32, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
                        }
                    })
                    .show();
        } else {
            new SwitchStatus(mDevice.getDeviceSerial(), mDevice.autoSleepStatus == 1 ? 0 : 1, 32, mCamera == null ? 1 : mCamera.getChannelNo()).execute();
        }
    }

    @OnClick(R.id.device_whistle_lly)
    void onWhistleClicked() {
        // Opens the whistle page only once the whistle state has loaded, passing the device and
        // channel whistles, and reads the edited values back in onActivityResult; before that, a
        // tap retries the load.
        if (mDeviceWhistle != null) {
            Intent intent = new Intent(this, WhistleSettingActivity.class);
            intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
            intent.putExtra("com.homeldlcEXTRA_DEVICE_WHISTLE", mDeviceWhistle);
            intent.putParcelableArrayListExtra("com.homeldlcEXTRA_CAMERA_WHISTLE", mChannelWhistles);
            startActivityForResult(intent, REQUEST_CODE_WHISTLE);
        } else {
            getWhistleStatus();
        }
    }

    @OnClick(R.id.carrier_network_ly)
    void onCarrierNetWordClicked() {
        // Without 4G info the carrier row hides. Status 1 opens the operator page for a result
        // that carries the new SIM switch status, 2 asks for a SIM card, 4 opens the operator page
        // without a result, and other codes do nothing.
        if (mDevice.statusInfo != null && mDevice.statusInfo.getDeviceStatus4GInfo() != null) {
            mCarrierNetWorkLayout.setVisibility(View.VISIBLE);
            int status = mDevice.statusInfo.getDeviceStatus4GInfo().getStatus();

            if (status == 1) {
                Intent intent = new Intent(this, OperatorSettingActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                startActivityForResult(intent, REQUEST_CODE_OPERATOR_SETTING);
            } else if (status == 2) {
                showToast(R.string.insert_sim_card);
            } else if (status == 3) {
                // Without PIN info the tap does nothing, as on the operator page: the PIN page
                // would close at once with a "device not added" toast.
                if (mDevice.statusInfo.getDeviceStatusPINInfo() == null) {
                    return;
                }
                // No unlock attempts left means the card is locked and only an info dialog shows;
                // otherwise the PIN page opens.
                if (mDevice.statusInfo.getDeviceStatusPINInfo().getLeftunlock() <= 0) {
                    new EZDialog.Builder(DeviceSettingActivity.this).setMessage(R.string.sim_card_locked_tip)
                            .setButton(Dialog.BUTTON_POSITIVE, android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    InputPINActivity.LauncherActivity(this, mDevice.getDeviceSerial());
                }
            } else if (status == 4) {
                Intent intent = new Intent(this, OperatorSettingActivity.class);
                intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
                startActivity(intent);
            }
        } else {
            mCarrierNetWorkLayout.setVisibility(View.GONE);
        }
    }

    private void timeZoneLlyOnclick() {
        // Opens the zone chooser with the current zone code; the 1001 branch of onActivityResult
        // applies the zone that comes back.
        XRouter.getRouter().create(AddDeviceNavigator.class).toChooseTimeZoneActivity(mTimeZoneData.getTzCode());
    }

    private void daylightSavingLlyOnclick() {
        mTimeZone.setTag(mTimeZone.getText().toString());
        // Flips daylight saving and sends it with the current zone and time format; the current
        // zone text is kept in the view's tag before the change.
        new SetTimeZoneTask(mTimeZoneData, mDevice.getDeviceSerial(), mPatternData, mDevice.daylightSaving == 1 ? 0 : 1).execute();
    }

    private void deviceTimePatternOnclick() {
        // Opens the time-format chooser with the cached format; the pick comes back in the 1002
        // branch of onActivityResult.
        XRouter.getRouter().create(AddDeviceNavigator.class).toChooseTimeActivity(mDevice.timeFormat);
    }

    private void deviceLanguageLlyOnclick() {
        // A1S devices choose the language in a React Native screen that gets the supported list
        // and the current language, or an empty text if none is cached; other devices use the
        // native chooser, whose pick comes back under 1003.
        if (!TextUtils.isEmpty(mDevice.getSupportString("support_language"))) {
            if (mDevice != null && mDevice.getDeviceModel() == DeviceModel.A1S) {
                RNActivityUtils.openLanguageSetting(this, mDevice.getDeviceSerial(), mDevice.getSupportString("support_language"), TextUtils.isEmpty(mDevice.language) ? "" : mDevice.language);
            } else {
                XRouter.getRouter().create(AddDeviceNavigator.class).toChooseLanguageActivity(mDevice.getSupportString("support_language"));
            }
        }
    }

    /**
     * Every branch needs a data intent, so results without one are ignored. The first branch
     * applies the chosen zone, with daylight saving set to 0 for zones whose isEnableSum is false
     * and 1 otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //chooseTimeZone
        if (data != null && requestCode == 1001) {
            TimeZoneData timeZoneData = (TimeZoneData) data.getSerializableExtra("com.homeldlc.EXTRA_TIME_ZONE");
            new SetTimeZoneTask(timeZoneData, mDevice.getDeviceSerial(), mPatternData,
                    !timeZoneData.isEnableSum() ? 0 : 1).execute();
        }
        //chooseTime
        else if (data != null && requestCode == 1002) {
            // Stored before the task starts because SetTimeFormatPatternZoneTask reads the pattern
            // from this field, both to send it and to display it.
            mPatternData = (TimePaternData) data.getSerializableExtra("pattern_data");
            new SetTimeFormatPatternZoneTask().execute();
        }
        //chooseLanguage
        else if (data != null && requestCode == 1003) {
            new SetLanguageTask().execute(data.getStringExtra("com.homeldlc.EXTRA_LANGUAGE"));
        } else if (data != null && requestCode == REQUEST_CODE_VIDEO_MODE) {
            // A result without the extra falls back to 0, which refreshMode shows as a blank mode.
            int videoMode = data.getIntExtra("com.homeldlc.EXTRA_VIDEO_MODE", 0);
            refreshMode(videoMode);
        } else if (data != null && requestCode == REQUEST_CODE_CLOUD) {
            data.getIntExtra("com.homeldlc.EXTRA_CLOUD_TYPE", 1);
            setupCloudLayoutDisplay();
            refreshCloudState();
        } else if (data != null && requestCode == REQUEST_CODE_CLOUD) {
            data.getIntExtra("com.homeldlc.EXTRA_CLOUD_TYPE", 1);
            setupCloudLayoutDisplay();
            refreshCloudState();
        } else if (data != null && requestCode == REQUEST_CODE_WHISTLE) {
            // The edited whistle objects replace the loaded ones, and the row stays visible only
            // for online W2D and WLB devices with a whistle object.
            mDeviceWhistle = data.getParcelableExtra("com.homeldlcEXTRA_DEVICE_WHISTLE");
            mChannelWhistles = data.getParcelableArrayListExtra("com.homeldlcEXTRA_CAMERA_WHISTLE");
            if (mDevice.isOnline() && (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB)
                    && mDeviceWhistle != null) {
                mWhistleLayout.setVisibility(View.VISIBLE);
            } else {
                mWhistleLayout.setVisibility(View.GONE);
            }
            mWhistleTV.setText(mDeviceWhistle.getStatus() == 0 ? R.string.off : R.string.on);
        } else if (data != null && requestCode == REQUEST_CODE_OPERATOR_SETTING) {
            // The operator page returns the SIM switch status as an int under the device-info key;
            // without it the status becomes 0 and the carrier text reads closed.
            int status = data.getIntExtra("com.homeldlc.EXTRA_DEVICE_INFO", 0);
            mDevice.simSwitchStatus = status;
            if (mDevice.statusInfo != null && mDevice.statusInfo.getDeviceStatus4GInfo() != null) {
                displaySIMInfo(mDevice.statusInfo.getDeviceStatus4GInfo());
            }
        }
    }

    /**
     * The online section shows when any of its three rows (online time, offline notify, camera
     * offline notify) is visible, and hides otherwise.
     */
    private void setupParentLayout() {
        boolean hasOnline = false;
        int onlineTimeVisibility = mOnlineTimeLayout.getVisibility();
        int offlineNotifyVisibility = mOfflineNotifyLayout.getVisibility();
        int visibilityCameraOfflineNotify = mOfflineCameraNotifyLly.getVisibility();
        if (onlineTimeVisibility == View.VISIBLE || offlineNotifyVisibility == View.VISIBLE || visibilityCameraOfflineNotify == View.VISIBLE) {
            hasOnline = true;
        } else {
            hasOnline = false;
        }
        mOnlineParentLayout.setVisibility(hasOnline ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates the badge flag in memory, saves it under is_defence_plan_new when the preferences
     * editor exists, and shows or clears the badge image.
     */
    private void setDefencePlanNew(boolean state) {
        LocalInfo localInfo = mLocalInfo;
        localInfo.defencePlanNew = state;
        if (localInfo.editor != null) {
            localInfo.editor.putBoolean("is_defence_plan_new", state);
            localInfo.editor.commit();
        }
        mDefencePlanNewView.setImageResource(state ? R.drawable.more_new : 0);
    }

    /**
     * Runs on the login task's background thread: refreshes this device's entry from the server
     * and takes the manager's updated object as mDevice; a failure is only logged and the old
     * object stays.
     */
    private void refreshDeviceInfo() {
        try {
            CameraMgtCtrl.refreshCameraBySerial(mDevice.getDeviceSerial());
            DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(mDevice.getDeviceSerial());
            if (device != null) {
                mDevice = device;
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns encryption on while a wait dialog that cannot be canceled blocks the page. Success
     * updates the cached encrypt status and the button, and shows the password change row when
     * supported; failures map the known codes to their handlers and show the code for any other.
     */
    class OpenEncryptTask extends HikAsyncTask<Void, Void, Boolean> {
        private int mErrorCode = 0;
        private Dialog mWaitDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceSettingActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                mDeviceInfoCtrl.setDeviceEncryptStatus(mDevice.getDeviceSerial(), 1, "", null);
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                return false;
            }

            return true;
        }

        /**
         * 开启安全模式
         */
        @Override
        protected void onPostExecute(Boolean data) {
            super.onPostExecute(data);
            mWaitDialog.dismiss();

            if (data) {
                // "设置成功"
                showToast(R.string.alarm_setted_success);
                // 修改Model中的缓存数据
                mDevice.setEncryptStatus(1);
                mEncryptButton.setBackgroundResource(R.drawable.autologin_on);
                // 开启安全模式，其修改密码按钮出现
                if (mDevice.getSupportValue("support_modify_pwd") != 0) {
                    mModifyPasswordLayout.setVisibility(View.VISIBLE);
                }
            } else {
                switch (mErrorCode) {
                    case 99991:
                        // "企业地址为空！"
                        showToast(R.string.company_addr_is_empty);
                        break;
                    case 99997:
                        // session异常
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 106002:
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    default:
                        // "开启失败"
                        showToast(R.string.detail_open_alarm_fail, mErrorCode);
                        break;
                }
            }
        }

    }

    /**
     * Logs into the device before opening the Wi-Fi list; its wait dialog cannot be canceled.
     */
    class DeviceLoginTask extends HikAsyncTask<Void, Void, Boolean> {

        private int mErrorCode = 0;
        private Dialog mWaitDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceSettingActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                mDevice.login();
            } catch (HCNetSDKException e) {
                // Every login error other than 330001 also refreshes the device record through
                // refreshDeviceInfo, so the next attempt works with fresh device data.
                mErrorCode = e.getErrorCode();

                // 密码错误不刷新设备信息
                if (e.getErrorCode() != 330001) {
                    // 同时也更新设备信息
                    refreshDeviceInfo();
                }
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean data) {
            super.onPostExecute(data);
            mWaitDialog.dismiss();
            // 设备登录成功进入Wifi设置列表
            if (data) {
                Intent intent = new Intent(DeviceSettingActivity.this, DeviceWifiListActivity.class);
                intent.putExtra("deviceId", mDevice.getDeviceSerial());
                startActivity(intent);
            } else {
                // Error 330001 opens the password dialog, which saves the entry and runs this task
                // again; every other error shows the not-in-subnet message.
                switch (mErrorCode) {
                    case 330001:
                        // 密码错误
                        showInputDevicePswDlg();
                        break;
                    default:
                        showToast(R.string.device_wifi_set_no_in_subnet);
                        break;
                }
            }
        }

    }

    /**
     * 设置时区
     */
    class SetTimeZoneTask extends HikAsyncTask<Integer, Void, Boolean> {
        /**
         * The zone, serial, pattern and daylight value are fixed when the task is created, and the
         * execute arguments are not used. With no chosen pattern the cached time format is sent
         * unchanged.
         */
        private int errorCode = 0;
        private TimeZoneData timeZoneData;
        private String deviceID;
        private int daylightSaving;
        private TimePaternData pattern;

        public SetTimeZoneTask(TimeZoneData timeZoneData, String deviceID, TimePaternData pattern, int daylightSaving) {
            super();
            this.timeZoneData = timeZoneData;
            this.deviceID = deviceID;
            this.pattern = pattern;
            this.daylightSaving = daylightSaving;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            try {
                VideoGoNetSDK.getInstance().configTimeZone(deviceID, timeZoneData.getTzCode(), timeZoneData.getTzValue(), daylightSaving, pattern == null ? mDevice.timeFormat : pattern.getPatternInt());
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            // On success the cache, the daylight button, the zone text and mTimeZoneData take the
            // new values, and refreshDaylightView hides the daylight row when the new zone has no
            // daylight saving; such a zone picked through onActivityResult is sent with 0, so its
            // button stays off.
            if (result) {
                mDevice.timeZoneCode = timeZoneData.getTzCode();
                mDevice.daylightSaving = daylightSaving;

                if (mDevice.daylightSaving == 1) {
                    mDaylightSavingBtn.setBackgroundResource(R.drawable.autologin_on);
                } else {
                    mDaylightSavingBtn.setBackgroundResource(R.drawable.autologin_off);
                }

                mTimeZone.setText(timeZoneData.getTzValue());
                mTimeZoneData = timeZoneData;
                refreshDaylightView(timeZoneData);
            } else {
                showToast(R.string.settings_failure, errorCode);
            }
        }
    }

    /**
     * 设置时间格式
     */
    class SetTimeFormatPatternZoneTask extends HikAsyncTask<String, Void, Boolean> {
        /**
         * Sends the same time zone call as SetTimeZoneTask with the current zone and daylight
         * value, changing only the time format. It reads mPatternData, which the 1002 branch of
         * onActivityResult sets before starting this task.
         */
        private int errorCode = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            try {
                VideoGoNetSDK.getInstance().configTimeZone(mDevice.getDeviceSerial(), mTimeZoneData.getTzCode(), mTimeZoneData.getTzValue(), mDevice.daylightSaving, mPatternData == null ? mDevice.timeFormat : mPatternData.getPatternInt());
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                mDeviceTime.setText(mPatternData.getPatternStr());
                mDevice.timeFormat = mPatternData.getPatternInt();
            } else {
                showToast(R.string.settings_failure, errorCode);
            }
        }

    }

    /**
     * 设置离线通知
     */
    class SetOfflineNotifyTask extends HikAsyncTask<Integer, Void, Boolean> {
        /**
         * Turns the device's offline notification on (argument 1) or off (argument 0). Without a
         * network it fails at once with code 99991 and never posts.
         */
        private int mErrorCode = 0;
        private Dialog mWaitDialog;
        private int mParam;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(DeviceSettingActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            // The argument is kept so onPostExecute can pick the on or off messages and button
            // image.
            mParam = param[0];
            // 判断网络是否异常
            if (!ConnectionDetector.isNetworkAvailable(DeviceSettingActivity.this)) {
                mErrorCode = 99991;
                return false;
            }
            try {
                // Request type 1 with the serial and the wanted status goes to the notify switch
                // endpoint; a failure carries the server's error code.
                NotifySwitch ns = new NotifySwitch();
                ns.setReqType(1);
                ns.setSerial(mDevice.getDeviceSerial());
                ns.setStatus(mParam);

                RestfulUtils.postData(new NotifySwitchReq().buidParams(ns),
                        "/api/device/notify/switch", new NotifySwitchResp());

            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean data) {
            super.onPostExecute(data);
            mWaitDialog.dismiss();
            if (data) {
                // "设置成功"
                showToast(mParam == 1 ? R.string.alarm_setted_success : R.string.alarm_setted_close_success);
                // Only a confirmed change updates the cached flag and the button.
                mDevice.setOfflineNotify(mParam);
                mOfflineNotifyButton.setBackgroundResource(mParam == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
            } else {
                switch (mErrorCode) {
                    case 99997:
                        // session异常
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 99991:
                        showToast(mParam == 1 ? R.string.enable_fause_network : R.string.disable_fause_network);
                        break;
                    case 102003:
                        // Code 102003 is handled as the device being offline: the cached device is
                        // marked offline and the not-online message is shown.
                        mDevice.setOnlineStatus(0);
                        showToast(R.string.cameradetail_open_fail_not_online);
                        break;
                    case 106002:
                        // 硬件异常
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    default:
                        showToast(mParam == 1 ? R.string.enable_fause_exception : R.string.disable_fause_exception, mErrorCode);
                        break;
                }

            }
        }

    }

    /**
     * 删除设备
     */
    class DeleteDeviceTask extends HikAsyncTask<Boolean, Void, Boolean> {
        /**
         * Deletes the device and, through the two flags, optionally cancels its cloud subscription
         * (first argument) and deletes its cloud recordings (second argument). Without a network
         * it stops with code 99991.
         */
        private int mErrorCode = 0;
        private Boolean delCloudSubFlag = false;
        private Boolean delCloudFlag = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Boolean... param) {
            // 判断网络是否异常
            if (!ConnectionDetector.isNetworkAvailable(DeviceSettingActivity.this)) {
                mErrorCode = 99991;
                return false;
            }

            // Both cloud flags are read only when at least two booleans are passed (the delete
            // dialog's two boxes); with none it deletes without cloud cleanup.
            if (param != null && param.length >= 2) {
                delCloudSubFlag = param[0];
                delCloudFlag = param[1];
            }
            try {
                if (param != null && param.length >= 2) {
                    mDeviceInfoCtrl.deleteDevice(mDevice.getDeviceSerial(), delCloudSubFlag, delCloudFlag);
                } else {
                    mDeviceInfoCtrl.deleteDevice(mDevice.getDeviceSerial(), false, false);
                }
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean data) {
            super.onPostExecute(data);
            dismissWaitDialog();
            if (data) {
                // The toast names what was removed: both flags give deleted and cancelled, only
                // the record flag gives recordings deleted, only the subscription flag gives
                // subscription cancelled, and neither gives plain success; for example arguments
                // true and false show the subscription message.
                if (delCloudFlag && delCloudSubFlag) {
                    showToast(R.string.cloud_storage_dele_and_cancel);
                } else if (delCloudFlag) {
                    showToast(R.string.cloud_storage_already_dele_cloud_record);
                } else if (delCloudSubFlag) {
                    showToast(R.string.cloud_storage_cancel_subscription_success);
                } else {
                    showToast(R.string.iamges_detail_delete_file_seccess);
                }

                // Deleting a W2D or WLB also posts a device list refresh event.
                if (mDevice.getDeviceModel() == DeviceModel.W2D || mDevice.getDeviceModel() == DeviceModel.WLB) {
                    EventBus.getDefault().post(new RefreshDeviceListEvent());
                }

                // Returns to the main tab page with CLEAR_TOP, so when that page is already in the
                // task the pages above it are closed.
                Intent intent = new Intent(DeviceSettingActivity.this, MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                DeviceSettingActivity.this.finish();
            } else {
                switch (mErrorCode) {
                    case 99997:
                        // session异常
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 99991:
                        showToast(R.string.cloud_storage_network_retry);
                        break;
                    case 106002:
                        // 硬件异常
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    case 102014:
                        showToast(R.string.sleep_cannot_del_device);
                        break;
                    default:
                        showToast(R.string.cloud_storage_network_retry);
                        break;
                }
            }
        }

    }

    /**
     * Refreshes the device from the server with the title bar spinner running, swaps in the
     * manager's new device and camera objects, and on success reads the switch states again; a
     * null device or an error keeps the old objects.
     */
    class GetDeviceInfoTask extends HikAsyncTask<Void, Void, Boolean> {

        private int mErrorCode = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressView.startAnimation(AnimationUtils.loadAnimation(DeviceSettingActivity.this, R.anim.rotate_clockwise));
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                CameraMgtCtrl.refreshCameraBySerial(mDevice.getDeviceSerial());
                DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(mDevice.getDeviceSerial());
                if (device != null) {
                    mDevice = device;
                    // mDeviceModel is still the model loaded in initData; the camera record is
                    // fetched again for camera models.
                    if (mDeviceModel.isCamera()) {
                        mCamera = CameraManager.getInstance().getCameraInfoEx(mDevice.getDeviceSerial());
                    }
                    return true;
                }
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
            } catch (ExtraException e) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean data) {
            super.onPostExecute(data);
            // C3A managed data is requested again whether or not the refresh succeeded.
            if (null != mDevice && mDevice.getDeviceModel() == DeviceModel.C3A) {
                ((DeviceSettingPresenter) getPresenter()).getManagerDeviceInfo(mDevice.getDeviceSerial());
            }
            mProgressView.clearAnimation();
            mProgressView.setVisibility(View.GONE);
            if (data) {
                new QuerySwitchStatusTask().execute();
            } else {
                switch (mErrorCode) {
                    case 99997:
                        // session异常
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 106002:
                        // "硬件异常"
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Reads the device's extended status; on success stores it on the cached device and renders
     * again, which feeds the battery, 4G, PIN and indicator light rows. A failure is logged and
     * keeps the old status.
     */
    class DeviceStatusTask extends HikAsyncTask<Void, Void, DeviceStatus> {
        private String deviceId;

        public DeviceStatusTask(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        protected DeviceStatus doInBackground(Void... Void) {
            try {
                return VideoGoNetSDK.getInstance().getExtStatus(deviceId);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(DeviceStatus result) {
            super.onPostExecute(result);
            if (result != null) {
                mDevice.statusInfo = result;
                setupDeviceInfo();
            }
        }
    }

    /**
     * Loads all switch states of the device in one request and copies each into the cached device
     * field for its type; types without a case are skipped. Afterwards the whole page is rendered
     * again; on failure only the error code is logged.
     */
    class QuerySwitchStatusTask extends HikAsyncTask<Void, Void, List<DeviceSwitchStatus>> {
        private int mErrorCode = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<DeviceSwitchStatus> doInBackground(Void... voids) {
            try {
                String deviceSerial = mDevice.getDeviceSerial();

                BaseDevInfo deviceBaseInfo = new BaseDevInfo();
                deviceBaseInfo.setDeviceSerial(deviceSerial);
                return (List<DeviceSwitchStatus>) RestfulUtils.postData(new QuerySwitchStatusReq().buidParams(deviceBaseInfo),
                        "/api/device/querySwitchStatus", new QuerySwitchStatusResp());
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<DeviceSwitchStatus> deviceSwitchStatuses) {
            super.onPostExecute(deviceSwitchStatuses);
            if (deviceSwitchStatuses != null) {
                DeviceInfoEx device = mDevice;
                if (deviceSwitchStatuses != null) {
                    for (int i = 0; i < deviceSwitchStatuses.size(); i++) {
                        DeviceSwitchStatus result = deviceSwitchStatuses.get(i);
                        // The bean keeps the JSON values as text; both are whole numbers.
                        int status = parseSwitchValue(result.getStatus(), 0);
                        // The type chooses the field, and an unparsable type becomes -1, which
                        // matches no case. For example type "13" with status "1" sets
                        // routeLightStatus to 1, which the router light toggle then shows as on.
                        switch (parseSwitchValue(result.getType(), -1)) {
                            case 1:
                                device.switchStatusType1 = status;
                                break;
                            case 2:
                                device.switchStatusType2 = status;
                                break;
                            case 3:
                                device.statusLampStatus = status;
                                break;
                            case 6:
                                device.defencePlanStatus = status;
                                break;
                            case 7:
                                device.switchStatusType7 = status;
                                break;
                            case 8:
                                device.switchStatusType8 = status;
                                break;
                            case 9:
                                device.switchStatusType9 = status;
                                break;
                            case 10:
                                device.infraredLightStatus = status;
                                break;
                            case 11:
                                device.switchStatusType11 = status;
                                break;
                            case 12:
                                device.switchStatusType12 = status;
                                break;
                            case 13:
                                device.routeLightStatus = status;
                                break;
                            case 14:
                                device.switchStatusType14 = status;
                                break;
                            case 21:
                                device.sleepStatus = status;
                                break;
                            case 22:
                                device.microStatus = status;
                                break;
                            case 23:
                                device.switchStatusType23 = status;
                                break;
                            case 26:
                                device.offlineDeviceNotifyStatus = status;
                                break;
                            case 32:
                                device.autoSleepStatus = status;
                                break;
                            case 200:
                                device.humanDetectionEnable = status;
                                break;
                            case 301:
                                device.switchStatusType301 = status;
                                break;
                            case 303:
                                device.switchStatusType303 = status;
                                break;
                            case 305:
                                device.switchStatusType305 = status;
                                break;
                            case 600:
                                device.powerOffRecoveryStatus = status;
                                break;
                        }
                    }
                }
                setupDeviceInfo();
                setupParentLayout();
            } else {
                LogUtil.errorLog("devicesetting", "mErrorCode:"+mErrorCode);
            }
        }
    }

    /**
     * Parses a trimmed integer and returns the fallback for null or non-numeric text; for example
     * " 32 " gives 32 and "on" gives the fallback.
     */
    private static int parseSwitchValue(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * 查询设备视频制式
     */
    private void getVideoMode() {
        // Reads the video mode on an IO thread and handles it on the main thread. The progress
        // shows and the retry hides while it runs; a result makes the row tappable and shows the
        // mode, and an error shows the retry link, so the row gets its listener only after a
        // successful read.
        Observable<Integer> cameraVideoMode = BizFactory.create(IDeviceBiz.class).getDeviceVideoMode(mDevice.getDeviceSerial());
        videoModeProgress.setVisibility(View.VISIBLE);
        mVideoModeRetry.setVisibility(View.GONE);
        cameraVideoMode.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer mode) {
                        mVideoModeLly.setOnClickListener(mOnClickListener);
                        videoModeProgress.setVisibility(View.GONE);
                        LogUtil.infoLog("VideoModeSettingActivity", "mode:" + mode);
                        refreshMode(mode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        videoModeProgress.setVisibility(View.GONE);
                        mVideoModeRetry.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the chosen language code; success caches it and shows the code itself in the row.
     */
    class SetLanguageTask extends HikAsyncTask<String, Void, Boolean> {
        private int errorCode = 0;
        private String language;


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            language = param[0];
            try {
                VideoGoNetSDK.getInstance().configLanguage(mDevice.getDeviceSerial(), language);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                mDevice.language = language;
                mDeviceLanguage.setText(language);
            } else {
                showToast(R.string.settings_failure, errorCode);
            }
        }
    }

    /**
     * Shared task for every on and off switch on this page. type chooses the cached field and the
     * button that change once the server accepts the value, and every type started from this class
     * has a case. Type 21 also closes the page on success, and its failures show a sleep-specific
     * message.
     */
    class SwitchStatus extends HikAsyncTask<Integer, Void, Boolean> {
        /**
         * 设备串号
         */
        private String serial;
        /**
         * 状态 0 关 1开
         */
        private Integer enable;

        /**
         * 开关类型
         */
        private int type;
        private int errorCode;
        private int channel;

        public SwitchStatus(String deviceId, int enable, int type, int channel) {
            super();
            this.serial = deviceId;
            this.enable = enable;
            this.type = type;
            this.channel = channel;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            try {
                DeviceInfoCtrl.getInstance();
                DeviceInfoCtrl.setSwitchStatus(serial, enable, type, channel);
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                switch (type) {
                    case 3:
                        mDevice.statusLampStatus = enable;
                        mStatusLampButton.setBackgroundResource(mDevice.statusLampStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
                        break;
                    case 21:
                        mDevice.sleepStatus = enable;
                        mDeviceSleepBtn.setBackgroundResource(mDevice.sleepStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
                        finish();
                        break;
                    case 22:
                        mDevice.microStatus = enable;
                        mMicroSetBtn.setBackgroundResource(mDevice.microStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
                        break;
                    case 13:
                        mDevice.routeLightStatus = enable;
                        mRouteStatusLightButton.setBackgroundResource(mDevice.routeLightStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
                        break;
                    case 26:
                        mDevice.offlineDeviceNotifyStatus = enable;
                        mOfflineDeviceNotifyButton.setBackgroundResource(mDevice.offlineDeviceNotifyStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
                        break;
                    case 10:
                        mDevice.infraredLightStatus = enable;
                        mInfraredButton.setBackgroundResource(mDevice.infraredLightStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
                        mInfraredTip.setText(mDevice.infraredLightStatus == 1 ? R.string.infrared_light_tip1 : R.string.infrared_light_tip2);
                        if (enable == 1) {
                            showToast(R.string.alarm_setted_success);
                        } else {
                            showToast(R.string.alarm_setted_close_success);
                        }
                        break;
                    case 32:
                        mDevice.autoSleepStatus = enable;
                        mAutoSleepBtn.setBackgroundResource(mDevice.autoSleepStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);

                        break;
                    case 600:
                        mDevice.powerOffRecoveryStatus = enable;
                        mSocketRecoverBtn.setBackgroundResource(mDevice.powerOffRecoveryStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);

                        break;
                }
            } else {
                switch (errorCode) {
                    case 99991:
                        //   "网络异常"
                        if (type == 21) {
                            showToast(R.string.device_sleep_network_open_fail);
                        } else {
                            showToast(enable == 1 ? R.string.enable_fause_network : R.string.disable_fause_network);
                        }
                        break;
                    case 99997:
                        //   session异常
                        ActivityUtils.handleSessionException(DeviceSettingActivity.this);
                        break;
                    case 106002:
                        //   "硬件异常"
                        ActivityUtils.handleHardwareError(DeviceSettingActivity.this, null);
                        break;
                    default:
                        //   "异常"
                        if (type == 21) {
                            showToast(R.string.device_sleep_network_open_fail);
                        } else {
                            showToast(enable == 1 ? R.string.enable_fause_exception : R.string.disable_fause_exception);
                        }
                        break;
                }

            }
        }
    }

    /**
     * 设置离线告警
     */
    private void setDeviceOffLineNotify() {
        // The offline alarm is switch type 26, flipped like the other toggles.
        int enable = mDevice.offlineDeviceNotifyStatus == 1 ? 0 : 1;
        new SwitchStatus(mDevice.getDeviceSerial(),
                enable,
                26,
                mCamera == null ? 1 : mCamera.getChannelNo()).execute();
    }

    private void refreshMode(Integer mode) {
        // Stores the mode for the next opening of the mode page, then shows 1 as PAL, 2 as NTSC
        // and any other value as blank.
        mVideoModeValue = mode;
        if (mode == 1) {
            mVideoMode.setText(getString(R.string.video_mode_pal));
        } else if (mode == 2) {
            mVideoMode.setText(getString(R.string.video_mode_ntsc));
        } else {
            mVideoMode.setText("");
        }
    }

    /**
     * Marks loading and redraws the version row first, then fetches per-channel upgrade results on
     * an IO thread and handles them on the main thread.
     */
    private void getDevicechannelUpdateInfos() {
        isLoadingUpdateInfo = true;
        updateVersionUi();
        RetrofitFactory.create().create(DeviceApi.class)
                .getDeviceUpdateInfo(mDevice.getDeviceSerial()) // 获取设备升级信息
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceChanelUpdateInfoResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onComplete() {
                        LogUtil.infoLog("deviceSetting", "getDevicechannelUpdateInfos onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.infoLog("deviceSetting", "getDevicechannelUpdateInfos throwable" + e.toString());
                        // An error only clears the loading state, so the row goes back to the
                        // cached version display.
                        isLoadingUpdateInfo = false;
                        updateVersionUi();
                    }

                    @Override
                    public void onNext(DeviceChanelUpdateInfoResp deviceChanelUpdateInfoResp) {
                        isLoadingUpdateInfo = false;
                        if (deviceChanelUpdateInfoResp != null && deviceChanelUpdateInfoResp.status != null) {
                            mUpdataErrorStatusInfos = deviceChanelUpdateInfoResp.status;
                            for (ChanelUpdateInfo info : deviceChanelUpdateInfoResp.status) {
                                // Codes 0 and 128 are the only ones not treated as failures; with
                                // codes 0, 128 and 5 the loop marks the update failed at 5 and
                                // stops. The list is kept either way for the upgrade page.
                                if (info.getCode() != 0 &&
                                        info.getCode() != 128) {
                                    isUpdateFailed = true;
                                    break;
                                }
                            }
                            updateVersionUi();
                        } else {
                            updateVersionUi();
                        }
                    }
                });
    }

    /**
     * Offline devices hide the version row. Online ones show the version with either the newest
     * badge or, when an upgrade is available, the notice, the arrow and the tap target. A running
     * query overrides that with the spinner and no tap target, and a failed channel overrides it
     * with the failure text, the arrow and the tap target.
     */
    private void updateVersionUi() {
        if (mDevice.isOnline()) {
            mVersionUpdateFailed.setVisibility(View.GONE);
            mVersionProgress.setVisibility(View.GONE);
            mVersionTxtLly.setVisibility(View.VISIBLE);
            mVersionView.setText(mDevice.getVersion());
            if (!mDevice.isUpgradeAvailable()) {
                mVersionNewestView.setVisibility(View.VISIBLE);
            } else {
                mVersionNewestView.setVisibility(View.GONE);
            }
            if (mDevice.isUpgradeAvailable()) {
                mVersionNoticeView.setVisibility(View.VISIBLE);
                mVersionArrowView.setVisibility(View.VISIBLE);
                mVersionLayout.setOnClickListener(mOnClickListener);
            } else {
                mVersionNoticeView.setVisibility(View.GONE);
                mVersionArrowView.setVisibility(View.GONE);
                mVersionLayout.setOnClickListener(null);
            }
            if (isLoadingUpdateInfo) {
                mVersionTxtLly.setVisibility(View.GONE);
                mVersionNoticeView.setVisibility(View.GONE);
                mVersionArrowView.setVisibility(View.GONE);
                mVersionLayout.setOnClickListener(null);
                mVersionUpdateFailed.setVisibility(View.GONE);
                mVersionProgress.setVisibility(View.VISIBLE);

            } else {
                if (isUpdateFailed) {
                    mVersionTxtLly.setVisibility(View.GONE);
                    mVersionNoticeView.setVisibility(View.GONE);
                    mVersionArrowView.setVisibility(View.VISIBLE);
                    mVersionLayout.setOnClickListener(mOnClickListener);
                    mVersionUpdateFailed.setVisibility(View.VISIBLE);
                    mVersionProgress.setVisibility(View.GONE);
                } else {
                    mVersionLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mVersionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the daylight row only for zones with daylight saving, with the button following the
     * cached daylightSaving value.
     */
    private void refreshDaylightView(TimeZoneData timeZoneData) {
        if (timeZoneData.isEnableSum()) {
            mDaylightSavingLly.setVisibility(View.VISIBLE);
            if (mDevice.daylightSaving == 1) {
                mDaylightSavingBtn.setBackgroundResource(R.drawable.autologin_on);
            } else {
                mDaylightSavingBtn.setBackgroundResource(R.drawable.autologin_off);
            }
        } else {
            mDaylightSavingLly.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the no-disturb value the server accepted; as in setupDeviceInfo, 1 shows the off
     * image and 0 the on image.
     */
    @Override
    public void callingNoDisturbSuccess(int onOrOff) {
        mBellCallBtn.setBackgroundResource(
                onOrOff == 1
                        ? R.drawable.autologin_off
                        : R.drawable.autologin_on);
    }

    /**
     * Keeps the chime data for the power-mode tap and switches the power-mode views to the state
     * text.
     */
    @Override
    public void onGetDeviceChimeSuccess(ChimeInfo data) {
        mChimeInfo = data;
        doorbellPowerModeRetry.setVisibility(View.GONE);
        doorbellProgress.setVisibility(View.GONE);
        doorbellPowerModeState.setVisibility(View.VISIBLE);
        refreshDoorChime(data);
    }

    /**
     * Null data clears both labels. Battery doorbells show battery power for chime types 4 and 0
     * and external power for any other type; other doorbells show 1 as mechanical, 2 as
     * electronic, 3 as not installed, and blank for any other type.
     */
    private void refreshDoorChime(ChimeInfo data) {
        if (data == null) {
            mDoorbellChimeState.setText("");
            doorbellPowerModeState.setText("");
        } else if (mDevice.getDeviceModel() == DeviceModel.DOORBELL_BATTERY) {
            String state = "";
            if (data.getType() == 4 || data.getType() == 0) {
                state = getString(R.string.doorbell_powermode_batterry);
            } else {
                state = getString(R.string.doorbell_powermode_external);
            }
            doorbellPowerModeState.setText(state);
        } else {
            String state = "";
            if (data.getType() == 1) {
                state = getString(R.string.chime_machine);
            } else if (data.getType() == 2) {
                state = getString(R.string.chime_electronic);
            } else if (data.getType() == 3) {
                state = getString(R.string.chime_noinstall);
            }
            mDoorbellChimeState.setText(state);
        }
    }

    @Override
    public void onGetDeviceChimeFaied(int error, String message) {

    }

    /**
     * Row visibility is decided again for online W2D and WLB devices, and both whistle objects are
     * stored for the whistle page; status 0 reads off and any other value on.
     */
    @Override
    public void getWhistleStatusSuccess(DeviceWhistle mDeviceWhistle, ArrayList<ChannelWhistle> mChannelWhistles) {

        if (mDevice.getDeviceModel() != DeviceModel.WLB && mDevice.getDeviceModel() != DeviceModel.W2D || !mDevice.isOnline()) {
            mWhistleLayout.setVisibility(View.GONE);
        } else {
            mWhistleLayout.setVisibility(View.VISIBLE);
        }
        mWhistleProgressBar.setVisibility(View.GONE);
        this.mDeviceWhistle = mDeviceWhistle;
        this.mChannelWhistles = mChannelWhistles;
        mWhistleTV.setText(mDeviceWhistle.getStatus() == 0 ? R.string.off : R.string.on);
    }

    /**
     * Shows the error with its code, replaces the spinner with a failure hint, and shows the retry
     * image.
     */
    @Override
    public void getWhistleStatusFail(int errorCode, String error) {
        showToast(error, errorCode);
        mWhistleProgressBar.setVisibility(View.GONE);
        mWhistleTV.setText(R.string.alarm_area_fail_hint);
        mWhistleRetryImg.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the managed data for the Wi-Fi tap; a named base station for a C3A relabels the Wi-Fi
     * row at once, and the name and hidden signal icon apply only while online.
     */
    @Override
    public void getManagerDeviceInfoSuccess(ManagedDeviceInfoResp.ManagedDeviceInfo data) {
        managedDeviceInfo = data;
        if (mDevice.getDeviceModel() == DeviceModel.C3A && data != null && !TextUtils.isEmpty(data.deviceName)) {
            mWifiTitleView.setText(R.string.wireless_connection_base_station);
            if (mDevice.isOnline()) {
                mWifiStateView.setText(data.deviceName);
                mWifiStateSingnal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Failure look for the power-mode row: only the retry view shows.
     */
    @Override
    public void showDoorBellChimeInfoRetry() {
        doorbellPowerModeRetry.setVisibility(View.VISIBLE);
        doorbellProgress.setVisibility(View.GONE);
        doorbellPowerModeState.setVisibility(View.GONE);
    }

    /**
     * Loading look for the power-mode row: only the progress view shows.
     */
    @Override
    public void showDoorBellChimeInfoLoading() {
        doorbellPowerModeRetry.setVisibility(View.GONE);
        doorbellProgress.setVisibility(View.VISIBLE);
        doorbellPowerModeState.setVisibility(View.GONE);
    }

    /**
     * Matches the registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A new device picture was saved, so the header image is drawn again from the cached device.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DevicePicEvent event) {
        LogUtil.infoLog(TAG, "DevicePicEvent:" + event.picPath);
        if (mDeviceImageView != null) {
            mDeviceImageView.setImageDrawable(mDevice.getDeviceDrawable());
        }
    }

    /**
     * Opens battery management for this device.
     */
    @OnClick(R.id.battery_manager_lly)
    public void onViewClicked() {
        CateBatteryManagerActivity.launch(this, mDevice.getDeviceSerial());
    }

    @OnClick(R.id.doorbell_powermond_lly)
    public void OnClickDoorbellPowerMode() {
        // Opens the power-mode screen only once chime data has arrived, passing the chime type.
        if (mChimeInfo != null) {
            com.videogo.reactnative.RNActivityUtils.openDoorbellPowerMode(
                    this,
                    mDevice.getDeviceSerial(),
                    mChimeInfo != null ? mChimeInfo.getType() : 0);
        }
    }
}
