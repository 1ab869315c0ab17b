/*
 * Runs the final stage of adding a device after its network setup has been chosen: it waits for
 * the device to come online, binds it to the account, and routes the user to the next screen or to
 * an error page. onCreate picks the starting state from configParam, which can be one-step Wi-Fi
 * search, the AP hotspot path, the wired path, or an already finished add. setConnectState is the
 * state machine. Each state redraws the pages through showStep, restarts the countdown, and
 * usually starts a SearchDeviceThread whose two runnables either move to the next state or call
 * handleError. Discovery results arrive on bonjourHandler, and the bind runs on a pool thread that
 * reports back through msgHandler. The wifiConnected and platConnected flags and the timestamp
 * fields are shared by all of these paths, and reportAddResult reads them when it files the
 * outcome.
 */
package com.videogo.add.device.center;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.utils.WifiSoundConfig;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.ActivateManager;
import com.videogo.add.device.ActivitiUtil;
import com.videogo.add.device.HCNETUtil;
import com.videogo.add.device.WifiConfigHelper;
import com.videogo.add.device.WificonfigMediaManager;
import com.videogo.add.device.apconfig.ApConfigPrepateActivity;
import com.videogo.add.device.apconfig.ApConnectDeviceActivity;
import com.videogo.add.device.apconfig.ApReportUtil;
import com.videogo.add.device.choosedevice.ChooseDeviceConfigModeActivity;
import com.videogo.add.device.confwifi.GatherWifiInfoActivity;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.add.device.setting.DeviceTimeSetActivity;
import com.videogo.add.device.step.AutoWifiLineConnectPrepareActivity;
import com.videogo.add.device.step.AutoWifiPrepareStepOneActivity;
import com.videogo.add.device.step.ResetIntroduceActivity;
import com.videogo.add.device.step.ResetStepTwoActivity;
import com.videogo.add.device.wificonfig.AutoWifiNetConfigActivity;
import com.videogo.add.device.wificonnecter.WiFiConnecter;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.log.DeviceAddReport;
import com.videogo.add.log.DeviceApLog;
import com.videogo.add.logScene.AddOpt;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.common.HikHandler;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.eventbus.ApConfigBackEvent;
import com.videogo.eventbus.ApDeviceWifiConfigSuccessEvent;
import com.videogo.eventbus.RefreshDeviceListEvent;
import com.videogo.eventbus.add.AddGoResetPageEvent;
import com.videogo.eventbus.add.AddLineConnectModeEvent;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.log.scene.SceneErrorLogInfo;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.AnimationUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.common.SelectMenuDialog;
import com.videogo.widget.common.SingleEditText;
import com.videogo.widget.dialog.EZDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class AutoWifiConnectingActivity extends BaseActivity<AutoWifiConnectingContract.Presenter>
      implements AutoWifiConnectingContract.View {

  /**
   * Wraps configParam with Parcels under the same extra key that onCreate unwraps. If the extra is
   * missing, onCreate builds a DeviceConfigPrama from the raw intent instead.
   */
  public static void start2(Context context, DeviceConfigPrama configPrama) {
    Intent intent = new Intent(context, AutoWifiConnectingActivity.class);
    intent.putExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA", Parcels.wrap(configPrama));
    context.startActivity(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 52 is the one showQrcodeWifiConfig uses to open GatherWifiInfoActivity. Only an
    // OK result restarts the add report and enters the AP search state with a fresh
    // connectStartTime. A cancelled result leaves the current page as it is.
    if (requestCode == 52 && resultCode == RESULT_OK) {
      DeviceAddReport.getInstance().reset();
      connectStartTime = System.currentTimeMillis();
      this.setConnectState(STATUS_AP_SEARCH_DEVICE);
      // The device-setting flow creates no SearchDeviceThread in any state, so it tracks progress
      // by polling the presenter. The first poll runs 8 s after the state starts.
      if (this.configParam.isFromDeviceSetting()) {
        mTimer.postDelayed(new Runnable() {
          public void run() {
            queryDeviceStatus();
          }
        }, 8000L);
      }
    }
  }

  /**
   * Upper bound on bind attempts in addCameraInBackground. The worker copies it into a local
   * counter, so changing it affects only binds that start later.
   */
  private static int maxAddRetry = 3;
  private static int initialRetry = 1;
  /**
   * Values 100 to 108 are progress states for setConnectState and showStep. Values 1000 to 1004
   * are error states: handleError stores them in errorState, and retryAfterFailure switches on
   * errorState to choose how to retry.
   */
  private static final int STATUS_SEARCH_DEVICE = 100;
  private static final int STATUS_REGISTING = 101;
  private static final int STATUS_ADDING_CAMERA = 102;
  private static final int STATUS_ADDING_FINISH = 103;
  private static final int STATUS_AP_PREPARE = 106;
  private static final int STATUS_AP_SEARCH_DEVICE = 107;
  private static final int STATUS_ADDING_CAMERA_AP_MODE = 108;
  private static final int STATUS_ERROR_SEARCH_DEVICE = 1000;
  private static final int STATUS_ERROR_REGIST_FAILED = 1001;
  private static final int STATUS_ERROR_ADDING_CAMERA = 1002;
  private static final int STATUS_ERROR_QUERY_BONJOUR = 1003;
  private static final int STATUS_ERROR_AP_SEARCH_DEVICE = 1004;
  /**
   * FINISH_AFTER_BIND and SHOW_ERROR_ADD_CAMERA_FAILED are what-codes that addCameraInBackground
   * posts to msgHandler.
   */
  private static final int FINISH_AFTER_BIND = 10;
  private static final int SHOW_ERROR_ADD_CAMERA_FAILED = 12;
  /**
   * The only what-code timerHandler handles. resetTimer, handleError and onDestroy remove pending
   * ticks by this code.
   */
  private static final int TIMER_CHANGED = 0;

  @BindView(R.id.tvTitle)
  TextView mTvTitle;
  @BindView(R.id.cancel_btn)
  Button mCancelBtn;
  @BindView(R.id.page_device_add)
  LinearLayout mPageAddDevice;
  @BindView(R.id.tvStatus)
  TextView mTvStatus;
  @BindView(R.id.img_animation)
  ImageView mImgAnimation;
  /**
   * Holds the countdown as plain digits. timerHandler parses and decrements this text each second,
   * and setDeviceOnline reads it to decide whether to keep polling. It also serves as a handler
   * for the delayed presenter polls.
   */
  @BindView(R.id.txtTimer)
  TextView mTimer;
  @BindView(R.id.page_voice_wave_config)
  LinearLayout mPageVoiceWaveConfig;
  /**
   * Its current text works as the selector for what onClick and onBackPressed do, so any new label
   * needs a matching branch in onClick.
   */
  @BindView(R.id.btnFinish)
  Button mBtnFinish;
  @BindView(R.id.btnBack)
  Button mBtnBack;
  @BindView(R.id.page_device_add_error)
  LinearLayout mPageError;
  @BindView(R.id.line_connect_guide_page)
  LinearLayout mPageLinePrepare;
  @BindView(R.id.line_connect_guide)
  ImageView mImgLineConnectGuid;
  @BindView(R.id.btnRetry)
  Button mErrorPageRetry;
  @BindView(R.id.help)
  TextView mHelp;
  @BindView(R.id.extra_else)
  View mExtraElse;
  @BindView(R.id.btnConfigModeAp)
  Button btnConfigModeAp;
  @BindView(R.id.tvStatusFailed)
  TextView mTvStatusFailed;
  @BindView(R.id.more_config_method)
  TextView mMoreConfigMethod;
  @BindView(R.id.voice_wave_tip)
  TextView mTvVoiceWaveTip;
  @BindView(R.id.voice_wave_status)
  TextView mTvVoiceWaveStatus;
  @BindView(R.id.btn_voice_wave_finish)
  Button mBtnVoiceWaveFinish;
  @BindView(R.id.voice_wave_animation)
  View mVoiceWaveAnimation;
  /**
   * Mirrors mTimer on the sound-wave page. timerHandler writes the same number to both views on
   * each tick.
   */
  @BindView(R.id.txtWaveTimer)
  TextView mSoundWaveTimer;
  @BindView(R.id.anim_lly)
  RelativeLayout mAnimationLly;
  @BindView(R.id.more_config_method2)
  TextView mMoreConfigMethod2;
  @BindView(R.id.help2)
  TextView mHelp2;
  @BindView(R.id.add_wifi_connect_failed_tip)
  TextView mApWifiConnectFailedQTip;
  /**
   * Overlay shown after the user taps the AP connect-failed tip. While it is visible, onStart does
   * not restart the search, and the back key returns to the AP prepare state.
   */
  @BindView(R.id.page_ap_operation)
  LinearLayout mPageApNetComplex;
  DeviceConfigPrama configParam;
  private LocalInfo localInfo;
  /**
   * Replaced on each search state. Its searchResult and errorCode outlive the search, because
   * checkAddCamera, addCameraInBackground, msgHandler and reportAddResult read them after
   * stopSearchThread has run.
   */
  SearchDeviceThread searchThread;
  private OneStepWifiConfigurationManager configManager;
  private String maskIpAddress;
  private WifiManager.MulticastLock multicastLock;
  private WiFiConnecter wifiConnecter;
  int maxRetry = 3;
  /**
   * Last error state passed to handleError. Its initial value 0 matches no case, so a retry before
   * any error does nothing.
   */
  private int errorState = 0;
  /**
   * One-shot guards. A discovery message or a server result advances the state only while its flag
   * is false, and sets the flag so later duplicates are ignored. startDiscovery clears both flags.
   */
  private boolean wifiConnected = false;
  private boolean platConnected = false;
  private long startTime = 0L;
  /**
   * Set when discovery first sees the device join Wi-Fi, then the platform. reportAddResult sets
   * addStep to 1 when either of these is non-zero.
   */
  private long wifiConnectedTime = 0L;
  private long platConnectedTime = 0L;
  private long timeoutTime = 0L;
  /**
   * Non-zero once the add has finished, which makes reportAddResult report a sub-step of 1.
   */
  long finishTime = 0L;
  private long connectStartTime = 0L;
  /**
   * Set by the exit dialog and by the verify-code cancel button before they report. It makes
   * reportAddResult record -2 as the sub-step.
   */
  private boolean userQuit = false;
  /**
   * -1 means no error. handleError stores the code before it calls showStep, so showStep can hide
   * the retry button for codes 102002 and 105001.
   */
  private int errorCode = -1;
  private String errorDesc = null;
  /**
   * Set by both setConnectState and handleError. onStart, onStop and the sound-tip timer compare
   * it against the search states.
   */
  private int currentState = -1;
  DeviceInfoEx deviceInfo;
  private WifiInfo wifiInfo;
  private int linkSpeed;
  private int rssi;
  private boolean lineConnectFailed;
  private WificonfigMediaManager mediaManager = new WificonfigMediaManager();
  private MediaPlayer mediaPlayer;
  /**
   * stopVoiceWave increments voiceWaveGeneration under this lock. A startVoiceWave thread that
   * captured an older generation then releases its new player instead of publishing it. So a stop
   * issued while the wave file is still being built still wins.
   */
  private final Object voiceWaveLock = new Object();
  private volatile int voiceWaveGeneration;
  /**
   * Lets onStart skip the first start, because onCreate has already entered the initial state.
   */
  private boolean firstStart = true;
  private boolean apMode = false;
  private boolean verifyCodeError = false;
  DeviceConfigInfo deviceConfigInfo;
  /**
   * Set only by setDeviceOnline(true). It forces reportAddResult to report success in the
   * device-setting flow.
   */
  private boolean deviceConfigDone = false;
  private Timer soundTipTimer;
  /**
   * Latest matching device from the discovery listener that onCreate installs. timerHandler uses
   * it at the 20-second mark to fetch the device log.
   */
  private SADP_DEVICE_INFO sadpDeviceInfo;
  /**
   * Each TIMER_CHANGED tick parses the TextView carried in msg.obj, writes the value minus one,
   * and schedules the next tick 1 s later while the result is still 0 or more. For example, "2"
   * becomes 1, then 0, and the next tick computes -1, writes nothing and stops. The view then
   * shows 0.
   */
  private Handler timerHandler = new HikHandler(new Handler.Callback() {
    public boolean handleMessage(Message inputMessage) {
      if (AutoWifiConnectingActivity.this.isFinishing()) {
        return true;
      } else {
        TextView txtTimer;
        int timer;
        Message message;
        switch(inputMessage.what) {
        case TIMER_CHANGED:
          txtTimer = (TextView)inputMessage.obj;
          timer = Integer.parseInt(txtTimer.getText().toString()) - 1;
          if (timer >= 0) {
            txtTimer.setText(String.valueOf(timer));
            mSoundWaveTimer.setText(String.valueOf(timer));
            message = timerHandler.obtainMessage();
            message.what = TIMER_CHANGED;
            message.obj = txtTimer;
            timerHandler.sendMessageDelayed(message, 1000L);
          }

          // with 20 seconds left, fetch the device log from the device found over SADP
          if (timer == 20) {
            if (sadpDeviceInfo != null) {
              LogUtil.debugLog("AutoWifiConnectingActivity", "sadp获取设备日志......");
              // The address bytes become a String, and trim removes the trailing characters at or
              // below space, such as NUL padding. Only a registerLog that is present is copied
              // into the add report.
              HCNETUtil.getDeviceApLogAsync((new String(sadpDeviceInfo.szIPv4Address)).trim(), sadpDeviceInfo.dwPort, configParam.getVerifycode(), new HCNETUtil.OnGetDevceApLogListener() {
                public final void onApLogResult(DeviceApLog apLogInfo) {
                  LogUtil.debugLog("AutoWifiConnectingActivity", "sadp获取设备日志结束......apLogInfo：" + apLogInfo);
                  if (apLogInfo != null && apLogInfo.oblatixLog != null && apLogInfo.oblatixLog.registerLog != null) {
                    DeviceAddReport.getInstance().registerLog = apLogInfo.oblatixLog.registerLog;
                  }

                }
              });
            } else {
              LogUtil.debugLog("AutoWifiConnectingActivity", "sadp 没有搜索到 设备......");
            }
          }

          // between 80 and 20 seconds left, search for the device over SADP every two seconds
          if (timer < 80 && timer > 20 & timer % 2 == 0) {
            LogUtil.debugLog("AutoWifiConnectingActivity", "sadp 发起一次搜索 设备......");
            // A 60-second countdown refreshes on 58, 56 and so on down to 22, which is 19
            // searches. The 90-second AP prepare countdown refreshes on 78 down to 22, which is 29
            // searches.
            ActivateManager.getInstance().refreshDevices();
          }
          break;
        }
        return true;
      }
    }
  });
  /**
   * Receives the bind outcome from the pool thread in addCameraInBackground. It skips all work
   * once the activity is finishing.
   */
  private HikHandler msgHandler = new HikHandler(new Handler.Callback() {
    public boolean handleMessage(Message msg) {
      if (AutoWifiConnectingActivity.this.isFinishing()) {
        return true;
      } else {
        switch(msg.what) {
        // Records the finish time and reports before anything navigates away. Two device models
        // also trigger a device-list refresh. When the search result asks for re-registration
        // outside the device-setting flow, ReRegisterTask waits for the device to come back online
        // before finishFlow runs.
        case FINISH_AFTER_BIND:
          finishTime = System.currentTimeMillis();
          reportAddResult();
          AddOblatixSceneLog.clearSceneLog();
          if (deviceInfo.getDeviceModel() == DeviceModel.W2D || deviceInfo.getDeviceModel() == DeviceModel.WLB) {
            EventBus.getDefault().post(new RefreshDeviceListEvent());
          }

          LogUtil.infoLog("AutoWifiConnectingActivity", "是否需要跨时区添加设备，" + (searchThread.searchResult.needReRegister == 1));
          if (searchThread.searchResult.needReRegister == 1 && !configParam.isFromDeviceSetting()) {
            (new ReRegisterTask()).execute(new Void[0]);
          } else {
            finishFlow();
          }
          break;
        case  SHOW_ERROR_ADD_CAMERA_FAILED:
          // The error code comes in arg1 and the server's description in obj, as sendUiMessage
          // packs them.
          int errorCode = msg.arg1;
          String description = (String)msg.obj;
          switch(errorCode) {
          // Code 99991 also shows a toast. Code 105002 clears the verify code, so the next
          // checkAddCamera finds it empty and opens the code dialog. Both cases then fall through
          // to handleError.
          case 99991:
            AutoWifiConnectingActivity.this.showToast(description, errorCode, R.string.add_camera_fail_network_exception);
            break;
          case 105002:
            LogUtil.infoLog("AutoWifiConnectingActivity", "添加摄像头 失败 验证码错误 = " + errorCode);
            AutoWifiConnectingActivity.this.configParam.setVerifycode("");
          }

          AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_ADDING_CAMERA, errorCode, description);
        }

        return true;
      }
    }
  });
  /**
   * Forwards every found device to bonjourHandler as what 0, so the state changes run inside that
   * handler rather than in the listener's caller. Lost devices are ignored, and errors are only
   * logged.
   */
  private DeviceDiscoveryListener discoveryListener = new DeviceDiscoveryListener() {
    public void onDeviceLost(DeviceInfo deviceInfo) {
    }

    public void onDeviceFound(DeviceInfo deviceInfo) {
      Message msg = new Message();
      msg.what = 0;
      msg.obj = deviceInfo;
      AutoWifiConnectingActivity.this.bonjourHandler.sendMessage(msg);
    }

    public void onError(String errPrefix, int errorCode) {
      LogUtil.debugLog("AutoWifiConnectingActivity", errPrefix + "errorCode:" + errorCode);
    }
  };
  /**
   * Acts only on messages whose serial equals configParam's device id. The first WIFI state stops
   * the sending but keeps discovery listening, then moves to registering. The first PLAT state
   * stops the search and discovery, then moves to adding the camera. PLAT is accepted even when no
   * WIFI message came first.
   */
  private Handler bonjourHandler = new HikHandler(new Handler.Callback() {
    public boolean handleMessage(Message msg) {
      if (AutoWifiConnectingActivity.this.isFinishing()) {
        return true;
      } else {
        DeviceInfo deviceInfo;
        if (msg.what == 0) {
          deviceInfo = (DeviceInfo)msg.obj;
          if (deviceInfo != null && deviceInfo.getState() != null) {
            if (configParam.getDeviceId() != null && configParam.getDeviceId().equals(deviceInfo.getSerialNo())) {
              if ("WIFI".equals(deviceInfo.getState().name())) {
                if (!wifiConnected) {
                  wifiConnected = true;
                  LogUtil.infoLog("AutoWifiConnectingActivity", "接收到设备连接上wifi信息 " + deviceInfo.toString());
                  wifiConnectedTime = System.currentTimeMillis();
                  AutoWifiConnectingActivity.this.stopConfig();
                  setConnectState(STATUS_REGISTING);
                }
              } else if ("PLAT".equals(deviceInfo.getState().name()) && !platConnected) {
                platConnected = true;
                LogUtil.infoLog("AutoWifiConnectingActivity", "接收到设备连接上PLAT信息 " + deviceInfo.toString());
                LogUtil.infoLog("AutoWifiConnectingActivity", "接收到设备连接上PLAT信息 进入STATUS_ADDING_CAMERA ");
                platConnectedTime = System.currentTimeMillis();
                stopSearchThread();
                stopBonjour();
                setConnectState(STATUS_ADDING_CAMERA);
              }
            }
          } else {
            LogUtil.infoLog("AutoWifiConnectingActivity", "接收到无效的bonjour信息 为空");
          }
        }

        return true;
      }
    }
  });

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be inflated before ButterKnife.bind, and binding must happen before any
    // state change touches the views.
    this.setContentView(R.layout.auto_wifi_connecting);
    ActivityStack.getInstance().putNamedActivity(AutoWifiConnectingActivity.class.getName(), this);
    ButterKnife.bind(this);
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    // start2 supplies this extra. The constructor fallback below covers intents that carry the
    // individual fields instead.
    this.configParam = (DeviceConfigPrama)Parcels.unwrap(this.getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
    if (this.configParam == null) {
      this.configParam = new DeviceConfigPrama(this.getIntent());
    }

    this.deviceConfigInfo = this.configParam.getDeviceConfigration();
    this.localInfo = LocalInfo.getInstance();
    this.maskIpAddress = BaseUtil.getMaskIpAddress(this.getApplicationContext());
    this.configManager = new OneStepWifiConfigurationManager(this, this.maskIpAddress);
    WifiManager wifiManager = (WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (wifiManager != null) {
      this.wifiInfo = wifiManager.getConnectionInfo();
    }

    // Records the BSSID of the phone's current connection, or the literal "NULL" when Wi-Fi info
    // is unavailable. Link speed and RSSI are captured only when the info exists.
    this.configParam.setWifiMac(this.wifiInfo == null ? "NULL" : this.wifiInfo.getBSSID());
    if (this.wifiInfo != null) {
      this.linkSpeed = this.wifiInfo.getLinkSpeed();
      this.rssi = this.wifiInfo.getRssi();
    }

    this.mHelp.setText(Html.fromHtml("<u>" + this.getResources().getString(R.string.goto_help_error_page) + "</u>"));
    this.mHelp2.setText(Html.fromHtml("<u>" + this.getResources().getString(R.string.goto_help_error_page) + "</u>"));
    this.mHelp2.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
        builder.sceneInfo = AddOpt.CONFIG_CENTER_MORE_HELP;
        SceneOperationLogInfo logInfo = builder.build();
        AddOblatixSceneLog.reportOperation(logInfo);
        HikStat.onEvent(HikAction.ACTION_Wifi_more_help);
        getPresenter().openMoreHelp();
      }
    });
    this.mHelp.setVisibility(View.GONE);
    this.mHelp2.setVisibility(View.GONE);
    this.mMoreConfigMethod.setText(Html.fromHtml("<u>" + this.getResources().getString(R.string.more_config_mode) + "</u>"));
    this.mMoreConfigMethod2.setText(Html.fromHtml("<u>" + this.getResources().getString(R.string.more_config_mode) + "</u>"));
    this.mTvTitle.setText(R.string.auto_wifi_title_add_device);
    // The presenter must exist before any path that calls getPresenter, such as queryDeviceStatus
    // or the help links.
    setPresenter(new AutowifiConnectingPresenter(this, this));
    // Reports -1 when the user typed the verify code manually and 1 otherwise, then 1 or 0 for
    // whether the flow came from device settings.
    DeviceAddReport.getInstance().setReportParams(this.configParam.getDeviceId(),
        this.configParam.getDeviceType(), this.configParam.getDeviceVersion(),
        this.configParam.isManualVerifyCode() ? -1 : 1,
        this.configParam.isFromDeviceSetting() ? 1 : 0);
    // A fromPage of 1 skips discovery and goes straight to the finished page, with deviceInfo
    // taken from the local DeviceManager when it is known.
    if (this.configParam.getFromPage() == 1) {
      DeviceAddReport.getInstance().wifiStep = 0;
      DeviceInfoEx deviceInfo = getDeviceInfo(this.configParam.getDeviceId());
      if (deviceInfo != null) {
        this.deviceInfo = deviceInfo;
      }

      this.setConnectState(STATUS_ADDING_FINISH);
    } else {
      // Without AP support and with a config mode other than 3, the flow picks one-step Wi-Fi when
      // Wi-Fi is supported and wired connection is not forced, and the wired path otherwise. Every
      // other case takes the AP path.
      if (!this.configParam.isSupportAp() && this.configParam.getConfigMode() != 3) {
        if (this.configParam.isSupportWifi() && !this.configParam.isFoceLineConnect()) {
          // The report's wifiStep is 3 for sound-wave devices and 1 for the plain one-step
          // broadcast.
          DeviceAddReport.getInstance().wifiStep = this.configParam.isSupportSoudWave() ? 3 : 1;
          this.setConnectState(STATUS_SEARCH_DEVICE);
        } else {
          this.onLineConnectOk();
          this.mBtnBack.setVisibility(View.VISIBLE);
          this.mCancelBtn.setVisibility(View.GONE);
        }
      } else {
        // wifiStep is 6 when supportApMode is 2 or the device has no config info, and 2 otherwise.
        // For example, supportApMode 1 with config info present gives 2.
        DeviceAddReport.getInstance().wifiStep = this.configParam.getSupportApMode() == 2 || this.configParam.getDeviceConfigration() == null ? 6 : 2;
        this.apMode = true;
        this.setConnectState(STATUS_AP_PREPARE);
        this.startSoundTipsTimer();
        this.wifiConnecter = new WiFiConnecter(this);
        // Asks WiFiConnecter to join configParam's SSID, passing null for the other two arguments.
        // onDestroy releases the connecter.
        this.wifiConnecter.connect(this.configParam.getWiwiSSid(), null, null);
      }

      if (this.configParam.isFromDeviceSetting()) {
        // The device-setting flow binds to an existing local device record so that the presenter's
        // status poll has a device to refresh.
        this.deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(this.configParam.getDeviceId());
        this.mTimer.postDelayed(new Runnable() {
          public void run() {
            AutoWifiConnectingActivity.this.queryDeviceStatus();
          }

        }, 8000L);
      }
    }

    // Discovery over the second protocol runs only for AP-capable devices or config mode 3. Its
    // listener keeps the last found device whose serial contains the configured id, so a longer
    // serial that includes the id also matches.
    if (this.configParam.isSupportAp() || this.configParam.getConfigMode() == 3) {
      LogUtil.debugLog("AutoWifiConnectingActivity", "启动sadp搜索.....");
      ActivateManager.getInstance().fullDeviceFoundListener = new ActivateManager.OnFullDeviceFoundListener() {
        public final void onFullDeviceFound(SADP_DEVICE_INFO sadpDeviceInfo) {
          LogUtil.debugLog("AutoWifiConnectingActivity", "sadpDeviceInfo:" + sadpDeviceInfo);
          if (sadpDeviceInfo != null) {
            String deviceId = (new String(sadpDeviceInfo.szSerialNO)).trim();
            if (deviceId.contains(configParam.getDeviceId())) {
              AutoWifiConnectingActivity.this.sadpDeviceInfo = sadpDeviceInfo;
            }
          }

        }
      };
      ActivateManager.getInstance().startDiscovery();
    }

  }

  // after 30 seconds on the AP page, show the hint that the phone could not join the device hotspot
  private void startSoundTipsTimer() {
    // Runs only when the device supports AP and its config info enables sound tips.
    if (this.configParam.isSupportAp() && this.deviceConfigInfo != null && this.deviceConfigInfo.isSupportSoundTips()) {
      this.soundTipTimer = new Timer();
      this.soundTipTimer.schedule(new TimerTask() {
        public void run() {
          // The Timer thread cannot touch views, so the work is posted to the tip view. There it
          // checks again that the activity is still in AP prepare, because the user may have moved
          // on during the 30 s.
          AutoWifiConnectingActivity.this.mApWifiConnectFailedQTip.post(new Runnable() {
            public void run() {
              if (!AutoWifiConnectingActivity.this.isFinishing()) {
                if (AutoWifiConnectingActivity.this.currentState == STATUS_AP_PREPARE) {
                  DeviceConfigInfo.dealTextView(AutoWifiConnectingActivity.this.deviceConfigInfo, AutoWifiConnectingActivity.this.mApWifiConnectFailedQTip, "T14", AutoWifiConnectingActivity.this.getString(R.string.add_wifi_connect_failed), true);
                }

              }
            }
          });
        }
      }, 30000L);
    }

  }

  /**
   * Nulls the field after cancelling because a cancelled java.util.Timer cannot be scheduled
   * again. startSoundTipsTimer always creates a fresh one.
   */
  private void cancelSoundTipsTimer() {
    if (this.soundTipTimer != null) {
      this.soundTipTimer.cancel();
      this.soundTipTimer = null;
    }

  }

  @Override
  public void onStart() {
    super.onStart();
    // onStop tears down the countdown, search, discovery and sound for the two search states.
    // Coming back to one of them redraws it and starts it again from the beginning. This is
    // skipped while the AP overlay is shown, since that overlay replaces the search.
    if (!this.firstStart && (this.currentState == STATUS_SEARCH_DEVICE || this.currentState == STATUS_AP_PREPARE) && this.mPageApNetComplex.getVisibility() != View.VISIBLE) {
      this.setConnectState(this.currentState);
    }

    this.firstStart = false;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Only the search states stop here. Registering, adding and the finished states keep their
    // search thread and countdown running while the activity is in the background.
    if (this.currentState == STATUS_SEARCH_DEVICE || this.currentState == STATUS_AP_PREPARE) {
      this.resetTimer();
      this.stopSearchThread();
      this.stopBonjour();
      this.stopVoiceWave();
    }

    if (this.mediaManager != null) {
      this.mediaManager.release();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this.wifiConnecter != null) {
      this.wifiConnecter.release();
    }

    if (this.timerHandler != null) {
      this.timerHandler.removeMessages(TIMER_CHANGED);
    }
    // Detaches the listener before stopping discovery, so late results no longer write into this
    // activity.
    ActivateManager.getInstance().fullDeviceFoundListener = null;
    ActivateManager.getInstance().stopDiscovery();
    this.resetTimer();
    this.cancelSoundTipsTimer();
    this.stopSearchThread();
    this.stopBonjour();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }

  }

  /**
   * Lets the bind worker thread hand results to msgHandler. The worker fills what, arg1 and obj
   * directly.
   */
  private void sendUiMessage(int what, int arg1, Object object) {
    if (this.msgHandler != null) {
      Message desMessage = Message.obtain();
      desMessage.what = what;
      desMessage.arg1 = arg1;
      desMessage.obj = object;
      this.msgHandler.sendMessage(desMessage);
    } else {
      LogUtil.debugLog("AutoWifiConnectingActivity", "sendMessage-> mMsgHandler object is null");
    }

  }

  // asks the user for the device verification code
  private void showVerifyCodeDialog() {
    // Clears the stored code first, so that cancelling leaves no stale code behind.
    this.configParam.setVerifycode(null);
    View view = LayoutInflater.from(this).inflate(R.layout.verifycode_layout, null);
    final SingleEditText singleEdit = (SingleEditText)view.findViewById(R.id.new_password);
    // The input is limited to 16 characters.
    singleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
    TextView message1 = (TextView)view.findViewById(R.id.message1);
    if (!this.verifyCodeError) {
      message1.setText(R.string.realplay_verifycode_error_message0);
    }

    EZDialog.Builder builder = new EZDialog.Builder(this);
    builder.setTitle(R.string.camera_detail_verifycode_error_title);
    builder.setView(view);
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        AutoWifiConnectingActivity.this.userQuit = true;
        AutoWifiConnectingActivity.this.reportAddResult();
        ((InputMethodManager)AutoWifiConnectingActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(singleEdit.getWindowToken(), 0);
        ActivityStack.getInstance().finishActivitiesAbove(SeriesNumSearchActivity.class);
        AutoWifiConnectingActivity.this.finish();
      }
    });
    builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.confirm, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        AutoWifiConnectingActivity.this.configParam.setVerifycode(singleEdit.editText.getText().toString());
        String code = AutoWifiConnectingActivity.this.configParam.getVerifycode();
        // Empty input reopens the dialog, and the code is set to empty after the new dialog has
        // cleared it to null. Any non-empty code goes straight to the bind.
        if (code.equalsIgnoreCase("")) {
          AutoWifiConnectingActivity.this.showVerifyCodeDialog();
          AutoWifiConnectingActivity.this.configParam.setVerifycode("");
        } else {
          AutoWifiConnectingActivity.this.addCameraInBackground();
        }

      }
    });
    if (!this.isFinishing()) {
      Dialog dialog = builder.create();
      // The dialog is not cancelable, so the user must confirm or press cancel. Pressing cancel
      // reports a user quit and closes the screens above the serial search page.
      dialog.setCancelable(false);
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      dialog.show();
    }

  }

  @Override
  public void onBackPressed() {
    String text = this.mBtnFinish.getText().toString();
    // Checks run in priority order, and only the first match acts. The AP overlay closes back to
    // AP prepare. A finish button showing next or complete ignores the back key. The wired guide
    // shows the failure page. A running countdown or the sound-wave page asks for confirmation.
    // Anything else closes the setup screens and finishes.
    if (this.mPageApNetComplex.getVisibility() == View.VISIBLE) {
      this.mPageApNetComplex.setVisibility(View.GONE);
      this.setConnectState(STATUS_AP_PREPARE);
      this.mApWifiConnectFailedQTip.setVisibility(View.GONE);
      this.startSoundTipsTimer();
    } else if (this.mBtnFinish.getVisibility() == View.VISIBLE && (text.equals(this.getString(R.string.next_step)) || text.equals(this.getString(R.string.complete_txt)))) {
      // leaving is done through the finish button here
    } else if (this.mCancelBtn.getVisibility() == View.VISIBLE) {
      this.showConfigFailed();
    } else if (this.mPageAddDevice.getVisibility() == View.VISIBLE && this.mTimer.getVisibility() == View.VISIBLE && this.mPageError.getVisibility() != View.VISIBLE) {
      this.showExitDialog();
    } else if (this.mPageVoiceWaveConfig.getVisibility() == View.VISIBLE && this.mPageError.getVisibility() != View.VISIBLE) {
      this.showExitDialog();
    } else {
      ActivityStack.getInstance().finishActivity(AutoWifiPrepareStepOneActivity.class);
      ActivityStack.getInstance().finishActivity(ResetIntroduceActivity.class);
      ActivityStack.getInstance().finishActivity(ResetStepTwoActivity.class);
      ActivityStack.getInstance().finishActivity(ApConnectDeviceActivity.class);
      ActivityStack.getInstance().finishActivity(ApConfigPrepateActivity.class);
      ActivityStack.getInstance().finishActivity(AutoWifiNetConfigActivity.class);
      ActivityStack.getInstance().finishActivity(ChooseDeviceConfigModeActivity.class);
      ActivityStack.getInstance().finishActivity(AutoWifiLineConnectPrepareActivity.class);
      // Tells the serial search page to search again when it resumes after this screen closes.
      SeriesNumSearchActivity.autoSearchOnResume = true;
      this.finish();
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final ApConfigBackEvent event) {
    // Leaves AP mode and shows the Wi-Fi search failure page with error code 0 and an empty
    // description.
    this.apMode = false;
    this.handleError(STATUS_ERROR_SEARCH_DEVICE, 0, "");
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final ApDeviceWifiConfigSuccessEvent event) {
    this.apMode = true;
    // The event content becomes the verify code used later by checkAddCamera. The flow then
    // restarts AP prepare with its 90-second window.
    this.configParam.setVerifycode(event.content);
    this.setConnectState(STATUS_AP_PREPARE);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final AddLineConnectModeEvent event) {
    // Another screen can ask this one, through the event bus, to show the wired guide or to start
    // a device reset.
    this.showLineConnectPrepare();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(final AddGoResetPageEvent event) {
    this.resetDevice();
  }

  /**
   * Changes only the views and the countdown; threads and discovery are started by
   * setConnectState. Every call first hides the AP overlay, clears the status text and cancels
   * pending ticks, so each state starts its countdown from its own value. The countdowns are 60 s
   * for search, 30 s for registering and adding, 90 s for AP prepare and 60 s for AP search.
   */
  private void showStep(int position) {
    this.mPageApNetComplex.setVisibility(View.GONE);
    this.mTvStatus.setVisibility(View.VISIBLE);
    this.mTvStatus.setText("");
    this.resetTimer();
    int timerInit;
    String tips;
    switch(position) {
    case STATUS_SEARCH_DEVICE:
      // Sound-wave devices get their own page instead of the animated one. Both timer views are
      // seeded with 60 because each tick writes to both.
      if (this.configParam.isSupportSoudWave()) {
        this.mPageVoiceWaveConfig.setVisibility(View.VISIBLE);
        this.mPageAddDevice.setVisibility(View.GONE);
      } else {
        this.mPageVoiceWaveConfig.setVisibility(View.GONE);
        this.mPageAddDevice.setVisibility(View.VISIBLE);
        tips = this.getString(R.string.auto_wifi_step1_tip3);
        if (this.deviceConfigInfo != null && this.deviceConfigInfo.isSupportSoundTips()) {
        }

        DeviceConfigInfo.dealTextView(this.deviceConfigInfo, mTvStatus, "T8", tips);
        DeviceConfigInfo.dealTextView(this.deviceConfigInfo, mBtnFinish, "T7", "");
        this.mAnimationLly.setVisibility(View.VISIBLE);
        this.mImgAnimation.setImageResource(R.drawable.icon_wifi_wifi_settings_2x);
        this.startBreath(this.mImgAnimation);
      }

      this.mPageError.setVisibility(View.GONE);
      this.mPageLinePrepare.setVisibility(View.GONE);
      this.mTvTitle.setText(R.string.auto_wifi_title_step1);
      this.mTimer.setText("60");
      this.mTimer.setVisibility(View.VISIBLE);
      this.mSoundWaveTimer.setText("60");
      this.startCountdown();
      break;
    case STATUS_REGISTING:
      this.mPageAddDevice.setVisibility(View.VISIBLE);
      this.mPageError.setVisibility(View.GONE);
      this.mPageLinePrepare.setVisibility(View.GONE);
      this.mPageVoiceWaveConfig.setVisibility(View.GONE);
      this.mTvTitle.setText(R.string.auto_wifi_title_step2);
      tips = this.getString(R.string.auto_wifi_step2_tip2);
      if (this.deviceConfigInfo != null && this.deviceConfigInfo.isSupportSoundTips()) {
      }

      DeviceConfigInfo.dealTextView(this.deviceConfigInfo, mTvStatus, "T9", tips);
      DeviceConfigInfo.dealTextView(this.deviceConfigInfo, mBtnFinish, "T10", "");
      this.mImgAnimation.setImageResource(R.drawable.icon_oblatix_wifi_settings_2x);
      this.startBreath(this.mImgAnimation);
      this.mTimer.setText("30");
      this.mTimer.setVisibility(View.VISIBLE);
      this.startCountdown();
      break;
    case STATUS_ADDING_CAMERA:
      this.mPageAddDevice.setVisibility(View.VISIBLE);
      this.mPageError.setVisibility(View.GONE);
      this.mPageLinePrepare.setVisibility(View.GONE);
      this.mPageVoiceWaveConfig.setVisibility(View.GONE);
      this.mTvTitle.setText(R.string.auto_wifi_title_step3);
      this.mTvStatus.setText(R.string.auto_wifi_binding);
      if (this.deviceConfigInfo != null && this.deviceConfigInfo.isSupportSoundTips()) {
      }

      this.mImgAnimation.setImageResource(R.drawable.icon_account_wifi_settings_2x);
      this.startBreath(this.mImgAnimation);
      this.mBtnFinish.setVisibility(View.GONE);
      this.mTimer.setText("30");
      this.mTimer.setVisibility(View.VISIBLE);
      this.startCountdown();
      break;
    case STATUS_ADDING_FINISH:
      this.mPageAddDevice.setVisibility(View.VISIBLE);
      this.mPageError.setVisibility(View.GONE);
      this.mPageLinePrepare.setVisibility(View.GONE);
      this.mPageVoiceWaveConfig.setVisibility(View.GONE);
      this.mTimer.setVisibility(View.GONE);
      this.mBtnBack.setVisibility(View.GONE);
      this.mBtnFinish.setVisibility(View.VISIBLE);
      if (this.configParam.isFromDeviceSetting()) {
        this.mBtnFinish.setText(R.string.complete_txt);
        this.mTvTitle.setText(R.string.complete_txt);
      } else {
        this.mBtnFinish.setText(R.string.next_step);
        this.mTvTitle.setText(R.string.auto_wifi_title_add_device);
      }

      stopAnimation(this.mImgAnimation);
      this.mImgAnimation.setImageResource(R.drawable.add_finish_2x);
      this.mTvStatus.setText(R.string.device_wifi_connecting_success);
      break;
    case STATUS_AP_PREPARE:
    case STATUS_AP_SEARCH_DEVICE:
      // The two AP states share one layout and differ only in their start value: 90 s when
      // preparing and 60 s when searching.
      timerInit = position == STATUS_AP_PREPARE ? 90 : 60;
      this.mPageAddDevice.setVisibility(View.VISIBLE);
      this.mPageError.setVisibility(View.GONE);
      this.mPageLinePrepare.setVisibility(View.GONE);
      this.mPageVoiceWaveConfig.setVisibility(View.GONE);
      this.mTvTitle.setText(R.string.auto_wifi_title_ap_step1);
      this.mTvStatus.setText(R.string.auto_wifi_step1_tip3);
      if (this.deviceConfigInfo != null && this.deviceConfigInfo.isSupportSoundTips()) {
      }

      this.mImgAnimation.setImageResource(R.drawable.icon_wifi_wifi_settings_2x);
      this.startBreath(this.mImgAnimation);
      this.mBtnFinish.setVisibility(View.GONE);
      this.mTimer.setText(String.valueOf(timerInit));
      this.mTimer.setVisibility(View.VISIBLE);
      this.startCountdown();
      break;
    case STATUS_ADDING_CAMERA_AP_MODE:
      AddOblatixSceneLog.clearSceneLog();
      this.mPageAddDevice.setVisibility(View.VISIBLE);
      this.mPageError.setVisibility(View.GONE);
      this.mPageLinePrepare.setVisibility(View.GONE);
      this.mPageVoiceWaveConfig.setVisibility(View.GONE);
      this.mTimer.setVisibility(View.GONE);
      this.mBtnBack.setVisibility(View.GONE);
      this.mBtnFinish.setVisibility(View.VISIBLE);
      this.mBtnFinish.setText(R.string.complete_txt);
      this.mTvTitle.setText(R.string.config_success);
      stopAnimation(this.mImgAnimation);
      this.mImgAnimation.setImageResource(R.drawable.add_finish_2x);
      this.mTvStatus.setText(R.string.wifi_connection_finish_need_refresh);
      break;
    case STATUS_ERROR_SEARCH_DEVICE:
    case STATUS_ERROR_QUERY_BONJOUR:
      this.mPageVoiceWaveConfig.setVisibility(View.GONE);
      this.mPageError.setVisibility(View.VISIBLE);
      // The query variant turns the retry button into a reset, which retryAfterFailure routes to
      // resetDevice. The AP-mode button appears only when supportApMode is 1 and this is not the
      // query variant.
      if (position == STATUS_ERROR_QUERY_BONJOUR) {
        this.mTvTitle.setText(R.string.ap_config_failed_tip);
        this.mTvStatusFailed.setText(R.string.ap_config_failed_tip);
        this.mErrorPageRetry.setText(R.string.ap_complex_reset);
      } else {
        this.mTvTitle.setText(R.string.wifi_config_failed_tip);
        this.mTvStatusFailed.setText(R.string.wifi_config_failed_tip);
        this.mErrorPageRetry.setText(R.string.retry);
      }

      if (this.deviceConfigInfo != null && this.deviceConfigInfo.getSupportApMode() == 1 && position != STATUS_ERROR_QUERY_BONJOUR) {
        this.btnConfigModeAp.setVisibility(View.VISIBLE);
        this.mExtraElse.setVisibility(View.VISIBLE);
      } else {
        this.btnConfigModeAp.setVisibility(View.GONE);
        this.mExtraElse.setVisibility(View.GONE);
      }

      if (this.hasMoreConfigMethod()) {
        this.mMoreConfigMethod.setVisibility(View.VISIBLE);
      } else {
        this.mMoreConfigMethod.setVisibility(View.GONE);
      }

      // The help listener is bound again on each error page, because the registration error case
      // installs a different target, the registration help.
      this.mHelp.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
          builder.sceneInfo = AddOpt.CONFIG_CENTER_MORE_HELP;
          SceneOperationLogInfo logInfo = builder.build();
          AddOblatixSceneLog.reportOperation(logInfo);
          HikStat.onEvent(HikAction.ACTION_Wifi_more_help);
          getPresenter().openMoreHelp();
        }
      });
      break;
    case STATUS_ERROR_REGIST_FAILED:
      this.mPageError.setVisibility(View.VISIBLE);
      this.mTvTitle.setText(R.string.auto_wifi_title_step2_failed);
      this.mImgAnimation.setImageResource(R.drawable.add_fail_2x);
      this.mTvStatusFailed.setText(R.string.wifi_regist_failed_tip);
      this.mHelp.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
          builder.sceneInfo = AddOpt.CONFIG_CENTER_MORE_HELP;
          SceneOperationLogInfo logInfo = builder.build();
          AddOblatixSceneLog.reportOperation(logInfo);
          HikStat.onEvent(HikAction.ACTION_Wifi_register_more_help);
          getPresenter().openRegisterHelp();
        }
      });
      break;
    case STATUS_ERROR_ADDING_CAMERA:
      this.mPageAddDevice.setVisibility(View.VISIBLE);
      this.mPageError.setVisibility(View.GONE);
      this.mPageLinePrepare.setVisibility(View.GONE);
      this.mTvStatus.setText(R.string.auto_wifi_binding_failed);
      this.mTimer.setVisibility(View.GONE);
      this.mImgAnimation.setImageResource(R.drawable.add_fail_2x);
      // For 102002 and 105001 the retry button is hidden. showErrorStatus labels both codes with
      // the added-by-others message.
      if (this.errorCode == 102002 || this.errorCode == 105001) {
        this.mBtnFinish.setVisibility(View.GONE);
      } else {
        this.mBtnFinish.setText(R.string.retry);
        this.mBtnFinish.setVisibility(View.VISIBLE);
      }
      break;
    case STATUS_ERROR_AP_SEARCH_DEVICE:
      this.mPageAddDevice.setVisibility(View.VISIBLE);
      this.mPageError.setVisibility(View.GONE);
      this.mPageLinePrepare.setVisibility(View.GONE);
      this.mTvTitle.setText(R.string.ap_config_failed_tip);
      this.mTvStatus.setText(R.string.ap_config_failed_tip);
      this.mTimer.setVisibility(View.GONE);
      this.mImgAnimation.setImageResource(R.drawable.add_fail_2x);
      if (this.errorCode == 102002 || this.errorCode == 105001) {
        this.mBtnFinish.setVisibility(View.GONE);
      } else {
        this.mBtnFinish.setText(R.string.retry);
        this.mBtnFinish.setVisibility(View.VISIBLE);
      }
    }

  }

  /**
   * A null tag means "keep breathing". onAnimationEnd restarts the same animation while the tag
   * stays null, which produces the loop. stopAnimation is called first so that the previous loop's
   * end callback sees "stop" and does not restart itself.
   */
  private void startBreath(final ImageView imageView) {
    stopAnimation(imageView);
    imageView.setTag(null);
    Animation breathAnimation = AnimationUtils.loadAnimation(this, R.anim.alph_breath_anim);
    breathAnimation.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
        if (imageView.getTag() == null) {
          imageView.startAnimation(animation);
        }

      }

      public void onAnimationRepeat(Animation animation) {
      }
    });
    imageView.startAnimation(breathAnimation);
  }

  /**
   * Setting the tag before clearAnimation ensures the end callback that clearAnimation may fire
   * finds "stop" and does not restart the loop.
   */
  private static void stopAnimation(ImageView imageView) {
    imageView.setTag("stop");
    imageView.clearAnimation();
  }

  private void showVoiceWaveTip() {
    // The status text and the finish button are both routed through dealTextView, keyed by device
    // config info, with the shown default text.
    DeviceConfigInfo.dealTextView(this.deviceConfigInfo, this.mTvVoiceWaveStatus, "T6", this.getString(R.string.voice_wave_sending_tip));
    DeviceConfigInfo.dealTextView(this.deviceConfigInfo, this.mBtnVoiceWaveFinish, "T7", "");
    this.mTvVoiceWaveTip.setVisibility(View.GONE);
    this.mVoiceWaveAnimation.setVisibility(View.VISIBLE);
  }

  /**
   * Cancels pending ticks and blanks the text. setDeviceOnline's parse of a blank value fails and
   * is treated as 0, meaning time is up.
   */
  private void resetTimer() {
    this.timerHandler.removeMessages(TIMER_CHANGED);
    this.mTimer.setText("");
  }

  /**
   * The first tick comes one second after the start value is shown, so "60" stays visible for a
   * full second.
   */
  private void startCountdown() {
    Message msg = this.timerHandler.obtainMessage();
    msg.what = TIMER_CHANGED;
    msg.obj = this.mTimer;
    this.timerHandler.sendMessageDelayed(msg, 1000L);
  }

  private void startDiscovery() {
    WifiManager manager = (WifiManager)this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // Acquires a reference-counted multicast lock so the phone receives multicast replies while it
    // searches. stopBonjour releases the lock and nulls the field.
    this.multicastLock = manager.createMulticastLock("videogo_multicate_lock");
    this.multicastLock.setReferenceCounted(true);
    this.multicastLock.acquire();
    this.wifiConnected = false;
    this.platConnected = false;
    if (this.configParam.isSupportSoudWave()) {
      this.startVoiceWave();
    }

    // The one-step sending and discovery start on a pool thread. If an earlier stopBonjour has
    // dropped the config manager, a new one is built here with the current mask IP.
    ThreadManager.getDefaultPool().execute(new Runnable() {
      public void run() {
        LogUtil.verboseLog("AutoWifiConnectingActivity", "searchCameraBySN(3)当前线程是否在主线程 = " + (Thread.currentThread() == Looper.getMainLooper().getThread()));
        if (AutoWifiConnectingActivity.this.configManager == null) {
          AutoWifiConnectingActivity.this.maskIpAddress = BaseUtil.getMaskIpAddress(AutoWifiConnectingActivity.this.getApplicationContext());
          AutoWifiConnectingActivity.this.configManager = new OneStepWifiConfigurationManager(AutoWifiConnectingActivity.this, AutoWifiConnectingActivity.this.maskIpAddress);
        }

        // An empty Wi-Fi password is replaced by the fixed string shown. The startConfig return
        // code is only logged and does not change the flow.
        int errCode = AutoWifiConnectingActivity.this.configManager.startConfig(AutoWifiConnectingActivity.this.configParam.getWiwiSSid(),
            TextUtils.isEmpty(AutoWifiConnectingActivity.this.configParam.getWifiPassword()) ? "smile" : AutoWifiConnectingActivity.this.configParam.getWifiPassword(),
            5, 200, 0, 10, 20, 10, 20, 200, 1000, 200, 1000);
        if (errCode == 2) {
          LogUtil.infoLog("AutoWifiConnectingActivity", "开始向网关地址: " + AutoWifiConnectingActivity.this.maskIpAddress + "发送数据.");
          LogUtil.infoLog("AutoWifiConnectingActivity", "T1  = " + System.currentTimeMillis() + ",开始配置到开始发送udp耗费时间 ：" + (System.currentTimeMillis() - connectStartTime) + "ms");
        } else if (errCode == 3) {
          LogUtil.infoLog("AutoWifiConnectingActivity", "调用发送接口: 参数异常");
        } else if (errCode == 1) {
          LogUtil.infoLog("AutoWifiConnectingActivity", "正在发送，请稍候...");
        }

        // Discovery starts only while the activity is still alive, ConnectionDetector reports type
        // 3 and a manager exists. Its exceptions are printed and swallowed, so the countdown and
        // search thread still decide the outcome.
        if (!AutoWifiConnectingActivity.this.isFinishing() && ConnectionDetector.getConnectionType(AutoWifiConnectingActivity.this) == 3 && AutoWifiConnectingActivity.this.configManager != null) {
          try {
            AutoWifiConnectingActivity.this.configManager.startBonjour(AutoWifiConnectingActivity.this.discoveryListener);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

        LogUtil.infoLog("AutoWifiConnectingActivity", "startBonjour....成功");
      }
    });
  }

  private void startVoiceWave() {
    this.showVoiceWaveTip();
    // The generation is captured on the calling thread, before the worker starts building the
    // sound file.
    final int generation = this.voiceWaveGeneration;
    (new Thread(new Runnable() {
      int runCount = 0;

      public void run() {
        this.runCount++;
        String path = AutoWifiConnectingActivity.this.getFilesDir() + "/voicemsg.wav";
        // The packet from WifiConfigHelper and the SSID bytes go into WifiSoundConfig, which
        // writes voicemsg.wav in the app's files directory. That file is then played.
        byte[] password = WifiConfigHelper.buildConfigPacket(AutoWifiConnectingActivity.this,
            AutoWifiConnectingActivity.this.configParam.getWiwiSSid(),
            AutoWifiConnectingActivity.this.configParam.getWifiPassword());
        LogUtil.infoLog("AutoWifiConnectingActivity", "startVoiceWaveConfig password length:" + password.length);
        LogUtil.infoLog("AutoWifiConnectingActivity", "startVoiceWaveConfig 生成声波文件：" + WifiSoundConfig.generateWifiConfigWave(path, AutoWifiConnectingActivity.this.configParam.getWiwiSSid().getBytes(), password, 0));
        MediaPlayer player = new MediaPlayer();
        // Publishing the player and checking the generation happen under one lock with
        // stopVoiceWave. A stop during file generation therefore causes this thread to release its
        // own player and exit.
        synchronized (AutoWifiConnectingActivity.this.voiceWaveLock) {
          if (generation != AutoWifiConnectingActivity.this.voiceWaveGeneration) {
            player.release();
            return;
          }
          AutoWifiConnectingActivity.this.mediaPlayer = player;
        }

        try {
          AutoWifiConnectingActivity.this.mediaPlayer.setDataSource(path);
          AutoWifiConnectingActivity.this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
          AutoWifiConnectingActivity.this.mediaPlayer.setLooping(false);
          // Both listeners call start again while mediaPlayer is set, which keeps the sound
          // repeating until stopVoiceWave nulls the field.
          AutoWifiConnectingActivity.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
              if (AutoWifiConnectingActivity.this.mediaPlayer != null) {
                AutoWifiConnectingActivity.this.mediaPlayer.start();
              }

            }
          });
          AutoWifiConnectingActivity.this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
              if (AutoWifiConnectingActivity.this.mediaPlayer != null) {
                AutoWifiConnectingActivity.this.mediaPlayer.start();
              }

              return false;
            }
          });

          // A failed prepare is only logged, and start is still attempted. Any later failure is
          // caught by the outer handler, so no error reaches the UI.
          try {
            AutoWifiConnectingActivity.this.mediaPlayer.prepare();
          } catch (Throwable e) {
            LogUtil.debugLog("AutoWifiConnectingActivity", e.toString());
          }

          AutoWifiConnectingActivity.this.mediaPlayer.start();
        } catch (Throwable e) {
          LogUtil.infoLog("AutoWifiConnectingActivity", "播放器设置声音失败：" + e.toString());
        }

      }
    })).start();
  }

  private void stopVoiceWave() {
    synchronized (this.voiceWaveLock) {
      // The generation increases even when no player exists yet. This cancels a startVoiceWave
      // thread that is still generating its file.
      this.voiceWaveGeneration++;
      if (this.mediaPlayer != null) {
        try {
          this.mediaPlayer.stop();
          this.mediaPlayer.release();
        } catch (Throwable e) {
          LogUtil.debugLog("AutoWifiConnectingActivity", "", e);
        }

        this.mediaPlayer = null;
      }
    }

  }

  /**
   * The multicast lock is released at once on the caller's thread. Stopping the manager runs on
   * the pool with configOnly false, which also nulls configManager so that startDiscovery builds a
   * new one.
   */
  private synchronized void stopBonjour() {
    if (this.multicastLock != null) {
      this.multicastLock.release();
      this.multicastLock = null;
    }

    ThreadManager.getDefaultPool().execute(new Runnable() {
      public void run() {
        long startTime = System.currentTimeMillis();
        AutoWifiConnectingActivity.this.stopConfigAndBonjour(false);
        LogUtil.infoLog("AutoWifiConnectingActivity", "stopBonjourOnThread .cost time = " + (System.currentTimeMillis() - startTime) + "ms");
      }
    });
    LogUtil.infoLog("AutoWifiConnectingActivity", "stopBonjourOnThread ..................");
  }

  /**
   * Stops only the sending and keeps discovery listening, so the later PLAT message can still
   * reach bonjourHandler.
   */
  private synchronized void stopConfig() {
    ThreadManager.getDefaultPool().execute(new Runnable() {
      public void run() {
        long startTime = System.currentTimeMillis();
        AutoWifiConnectingActivity.this.stopConfigAndBonjour(true);
        LogUtil.infoLog("AutoWifiConnectingActivity", "stopConfigOnThread .cost time = " + (System.currentTimeMillis() - startTime) + "ms");
      }
    });
  }

  /**
   * Shares the activity monitor with stopBonjour and stopConfig, and always stops the voice wave
   * first. Exceptions are logged by message only.
   */
  private synchronized void stopConfigAndBonjour(boolean configOnly) {
    try {
      this.stopVoiceWave();
      if (this.configManager != null) {
        if (configOnly) {
          this.configManager.stopConfig();
        } else {
          this.configManager.stopConfig();
          this.configManager.stopBonjour();
          this.configManager = null;
        }

        LogUtil.infoLog("AutoWifiConnectingActivity", "stopConfigAndBonjour is invoked...");
      }
    } catch (Exception e) {
      LogUtil.infoLog("AutoWifiConnectingActivity", e.getMessage());
    }

  }

  final void finishFlow() {
    // The device-setting flow always returns to the main tab. Otherwise a device whose
    // support_timezone value is 1 gets the time-set screen after the setup screens are closed, and
    // any other device returns to the main tab.
    if (this.configParam.isFromDeviceSetting()) {
      ActivityUtil.openMainTab();
      this.finish();
    } else {
      if (this.deviceInfo != null) {
        this.getPresenter();
      }

      if (this.deviceInfo != null && this.deviceInfo.getSupportValue("support_timezone") == 1) {
        ActivityStack.getInstance().finishActivity(AutoWifiPrepareStepOneActivity.class);
        ActivityStack.getInstance().finishActivity(ResetIntroduceActivity.class);
        ActivityStack.getInstance().finishActivity(ResetStepTwoActivity.class);
        ActivityStack.getInstance().finishActivity(AutoWifiNetConfigActivity.class);
        ActivityStack.getInstance().finishActivity(ChooseDeviceConfigModeActivity.class);
        ActivityStack.getInstance().finishActivity(AutoWifiLineConnectPrepareActivity.class);
        ActivityStack.getInstance().finishActivity(ApConfigPrepateActivity.class);
        ActivityStack.getInstance().finishActivity(ApConnectDeviceActivity.class);
        ActivityStack.getInstance().finishActivity(SeriesNumSearchActivity.class);
        ActivityStack.getInstance().finishActivity(CaptureActivity.class);
        Intent intent = new Intent(this, DeviceTimeSetActivity.class);
        // The time-set screen receives the device serial and the chime type from configParam.
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", this.deviceInfo.getDeviceSerial());
        intent.putExtra("com.homeldlcEXTRA_CHIME_TYPE", this.configParam.getChimeType());
        this.startActivity(intent);
        this.finish();
      } else {
        ActivityUtil.openMainTab();
        this.finish();
      }
    }

  }

  /**
   * Shows the failure page over the wired guide. currentState and errorState are left unchanged.
   */
  private void showConfigFailed() {
    this.mCancelBtn.setVisibility(View.GONE);
    this.mPageLinePrepare.setVisibility(View.GONE);
    this.mPageError.setVisibility(View.VISIBLE);
    this.mTvTitle.setText(R.string.wifi_config_failed_tip);
  }

  private void retryAfterFailure() {
    SceneOperationLogInfo.SceneOperationBuilder builder;
    SceneOperationLogInfo logInfo;
    // The branch follows errorState, which is the last error handleError stored. For example, a
    // registration timeout stored 1001, so retrying restarts registering with a new 30-second
    // search.
    switch(this.errorState) {
    case  STATUS_ERROR_SEARCH_DEVICE:
      builder = SceneOperationLogInfo.builder();
      builder.sceneInfo = AddOpt.CONFIG_CENTER_WIFI_RETRY;
      logInfo = builder.build();
      AddOblatixSceneLog.reportOperation(logInfo);
      HikStat.onEvent(HikAction.ACTION_Wifi_retry);
      this.setConnectState(STATUS_SEARCH_DEVICE);
      if (this.configParam.isFromDeviceSetting()) {
        this.mTimer.postDelayed(new Runnable() {
          public void run() {
            AutoWifiConnectingActivity.this.queryDeviceStatus();
          }
        }, 8000L);
      }
      break;
    case  STATUS_ERROR_REGIST_FAILED:
      builder = SceneOperationLogInfo.builder();
      builder.sceneInfo = AddOpt.CONFIG_CENTER_REGIST_RETRY;
      logInfo = builder.build();
      AddOblatixSceneLog.reportOperation(logInfo);
      this.setConnectState(STATUS_REGISTING);
      if (this.configParam.isFromDeviceSetting()) {
        this.mTimer.postDelayed(new Runnable() {
          public void run() {
            AutoWifiConnectingActivity.this.queryDeviceStatus();
          }
        }, 8000L);
      }
      break;
    case  STATUS_ERROR_ADDING_CAMERA:
      builder = SceneOperationLogInfo.builder();
      builder.sceneInfo = AddOpt.CONFIG_CENTER_ADD_RETRY;
      logInfo = builder.build();
      AddOblatixSceneLog.reportOperation(logInfo);
      HikStat.onEvent(HikAction.ACTION_Wifi_register_retry);
      // Clearing searchResult forces the adding state to search the server again instead of
      // reusing the result that just failed. In the device-setting flow the presenter poll starts
      // after 5 s.
      this.connectStartTime = System.currentTimeMillis();
      if (this.searchThread != null) {
        this.searchThread.searchResult = null;
      }

      this.setConnectState(STATUS_ADDING_CAMERA);
      if (this.configParam.isFromDeviceSetting()) {
        this.mTimer.postDelayed(new Runnable() {
          public void run() {
            AutoWifiConnectingActivity.this.queryDeviceStatus();
          }
        }, 5000L);
      }
      break;
    case  STATUS_ERROR_QUERY_BONJOUR:
      builder = SceneOperationLogInfo.builder();
      builder.sceneInfo = AddOpt.CONFIG_CENTER_RESET;
      logInfo = builder.build();
      AddOblatixSceneLog.reportOperation(logInfo);
      this.resetDevice();
      break;
    case  STATUS_ERROR_AP_SEARCH_DEVICE:
      this.setConnectState(STATUS_AP_SEARCH_DEVICE);
      if (this.configParam.isFromDeviceSetting()) {
        this.mTimer.postDelayed(new Runnable() {
          public void run() {
            AutoWifiConnectingActivity.this.queryDeviceStatus();
          }
        }, 5000L);
      }
    }

  }

  private void resetDevice() {
    // A supportApMode of 2 sends the user to the reset introduction with the scene log cleared.
    // Any other value switches to AP configuration.
    if (this.configParam.getSupportApMode() == 2) {
      AddOblatixSceneLog.clearSceneLog();
      ActivityStack.getInstance().finishActivitiesAbove(SeriesNumSearchActivity.class);
      ActivityUtil.startActivityWithConfig(this, ResetIntroduceActivity.class, this.configParam);
      this.finish();
    } else {
      this.switchToApConfig();
    }

  }

  final void showLineConnectPrepare() {
    // Making the cancel button visible is what sends onBackPressed into its show-failure branch
    // while this guide is on screen.
    this.mCancelBtn.setVisibility(View.VISIBLE);
    this.mPageLinePrepare.setVisibility(View.VISIBLE);
    this.mPageError.setVisibility(View.GONE);
    this.mPageAddDevice.setVisibility(View.GONE);
    this.mPageApNetComplex.setVisibility(View.GONE);
    this.mTvTitle.setText(R.string.auto_wifi_line_connect);
    this.mPageAddDevice.setVisibility(View.GONE);
  }

  /**
   * Marks the report as the wired path with wifiStep 4. showConfigFailed hides the cancel button
   * and the guide, and the AP search state that follows redraws the pages and the title with its
   * 60-second countdown.
   */
  private void onLineConnectOk() {
    DeviceAddReport.getInstance().reset();
    DeviceAddReport.getInstance().wifiStep = 4;
    this.lineConnectFailed = true;
    this.showConfigFailed();
    this.setConnectState(STATUS_AP_SEARCH_DEVICE);
  }

  /**
   * Leaving through this dialog reports a user quit, tells the serial search page to search again,
   * and closes every screen above it. The negative button only dismisses the dialog.
   */
  private void showExitDialog() {
    String content = this.getString(R.string.auto_wifi_dialog_connecting_msg);
    EZDialog.Builder builder = new EZDialog.Builder(this);
    builder.message = content;
    builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.update_exit, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
        builder.sceneInfo = AddOpt.CONFIG_CENTER_QUIT;
        SceneOperationLogInfo logInfo = builder.build();
        AddOblatixSceneLog.reportOperation(logInfo);
        AutoWifiConnectingActivity.this.userQuit = true;
        AutoWifiConnectingActivity.this.reportAddResult();
        SeriesNumSearchActivity.autoSearchOnResume = true;
        ActivityStack.getInstance().finishActivitiesAbove(SeriesNumSearchActivity.class);
        AutoWifiConnectingActivity.this.finish();
      }
    }).setNegativeButton(R.string.wait, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    }).create().show();
  }

  private void setConnectState(int state) {
    // Every state is recorded first, and the AP connect-failed tip is hidden, before its branch
    // runs.
    this.currentState = state;
    this.mApWifiConnectFailedQTip.setVisibility(View.GONE);
    switch(state) {
    case STATUS_SEARCH_DEVICE:
      HikStat.onEvent(HikAction.ACTION_Wifi_Retry_none);
      this.showStep(STATUS_SEARCH_DEVICE);
      // Wi-Fi search starts the measurement window. The discovery timestamps and the error code
      // are reset so that a retry reports only the new attempt.
      this.connectStartTime = System.currentTimeMillis();//开始搜索设备
      this.startTime = System.currentTimeMillis();
      this.wifiConnectedTime = 0L;
      this.platConnectedTime = 0L;
      this.timeoutTime = 0L;
      this.finishTime = 0L;
      this.errorCode = -1;
      this.startDiscovery();
      if (!this.configParam.isFromDeviceSetting()) {
        // The first runnable moves to adding the camera only if discovery has not already seen
        // Wi-Fi, and it sets both flags so later discovery messages are ignored. The second stops
        // discovery and shows the search error with the thread's code. The 60000 ms argument
        // matches the 60-second countdown.
        this.searchThread = new SearchDeviceThread(this, this.configParam.getDeviceId(), new Runnable() {
          public void run() {
            if (!wifiConnected) {
              LogUtil.infoLog("AutoWifiConnectingActivity", "stopBonjourOnThread 444444");
              AutoWifiConnectingActivity.this.stopBonjour();
              platConnected = true;
              wifiConnected = true;
              timeoutTime = System.currentTimeMillis();
              setConnectState(STATUS_ADDING_CAMERA);
              LogUtil.infoLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息成功");
            }
          }
        }, new Runnable() {
          public void run() {
            LogUtil.infoLog("AutoWifiConnectingActivity", "stopBonjourOnThread 44444444444");
            AutoWifiConnectingActivity.this.stopBonjour();
            timeoutTime = System.currentTimeMillis();
            LogUtil.infoLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息失败");
            AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_SEARCH_DEVICE, AutoWifiConnectingActivity.this.searchThread.errorCode, AutoWifiConnectingActivity.this.searchThread.errorDes);
          }
        }, 60000L);
        this.searchThread.start();
      }
      break;
    case STATUS_REGISTING:
      SceneOperationLogInfo.SceneOperationBuilder builder2 = SceneOperationLogInfo.builder();
      builder2.sceneInfo = AddOpt.CONFIG_CENTER_WIFI_SUCCESS;
      SceneOperationLogInfo logInfo2 = builder2.build();
      AddOblatixSceneLog.reportOperation(logInfo2);
      HikStat.onEvent(HikAction.ACTION_Wifi_Retry_wifi);
      this.stopSearchThread();
      if (!this.configParam.isFromDeviceSetting()) {
        // Same pattern as the search state, but guarded by platConnected, with a 30000 ms argument
        // matching the 30-second countdown and the registration error on failure.
        this.searchThread = new SearchDeviceThread(this, this.configParam.getDeviceId(), new Runnable() {
          public void run() {
            if (!platConnected) {
              wifiConnected = true;
              platConnected = true;
              LogUtil.infoLog("AutoWifiConnectingActivity", "stopBonjourOnThread 11111");
              AutoWifiConnectingActivity.this.stopBonjour();
              timeoutTime = System.currentTimeMillis();
              LogUtil.infoLog("AutoWifiConnectingActivity", "STATUS_REGISTING 进入STATUS_ADDING_CAMERA ");
              setConnectState(STATUS_ADDING_CAMERA);
              LogUtil.infoLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息成功");
            }
          }
        }, new Runnable() {
          public void run() {
            LogUtil.infoLog("AutoWifiConnectingActivity", "stopBonjourOnThread 222222");
            AutoWifiConnectingActivity.this.stopBonjour();
            timeoutTime = System.currentTimeMillis();
            LogUtil.infoLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息失败");
            AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_REGIST_FAILED, AutoWifiConnectingActivity.this.searchThread.errorCode, AutoWifiConnectingActivity.this.searchThread.errorDes);
          }
        }, 30000L);
        this.searchThread.start();
      }

      this.showStep(STATUS_REGISTING);
      break;
    case STATUS_ADDING_CAMERA:
      SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
      builder.sceneInfo = AddOpt.CONFIG_CENTER_REGIST_SUCCESS;
      SceneOperationLogInfo logInfo = builder.build();
      AddOblatixSceneLog.reportOperation(logInfo);
      ApReportUtil.getInstance().registTime = System.currentTimeMillis();
      this.errorCode = -1;
      this.stopSearchThread();
      this.showStep(STATUS_ADDING_CAMERA);
      if (!this.configParam.isFromDeviceSetting()) {
        // A search result from an earlier state is reused, so the bind starts at once. Otherwise a
        // new search runs with no time argument, and its runnables either bind or show the add
        // error.
        if (this.searchThread != null && this.searchThread.searchResult != null) {
          LogUtil.infoLog("AutoWifiConnectingActivity", "STATUS_ADDING_CAMERA 直接添加 不搜索");
          this.checkAddCamera();
        } else {
          LogUtil.infoLog("AutoWifiConnectingActivity", "STATUS_ADDING_CAMERA 进入搜索");
          this.searchThread = new SearchDeviceThread(this, this.configParam.getDeviceId(), new Runnable() {
            public void run() {
              LogUtil.infoLog("AutoWifiConnectingActivity", "STATUS_ADDING_CAMERA 搜索成功");
              LogUtil.infoLog("AutoWifiConnectingActivity", "服务器获取设备信息成功");
              timeoutTime = System.currentTimeMillis();
              AutoWifiConnectingActivity.this.checkAddCamera();
            }
          }, new Runnable() {
            public void run() {
              timeoutTime = System.currentTimeMillis();
              LogUtil.infoLog("AutoWifiConnectingActivity", "服务器获取设备信息失败，STATUS_ADDING_CAMERA");
              LogUtil.infoLog("AutoWifiConnectingActivity", "STATUS_ADDING_CAMERA 搜索失败");
              AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_ADDING_CAMERA, AutoWifiConnectingActivity.this.searchThread.errorCode, AutoWifiConnectingActivity.this.searchThread.errorDes);
            }

          });
          this.searchThread.start();
        }
      }
      break;
    case STATUS_ADDING_FINISH:

      // Finishing stamps finishTime before reporting, so reportAddResult records a sub-step of 1.
      this.finishTime = System.currentTimeMillis();
      ApReportUtil.getInstance().platTime = System.currentTimeMillis();
      HikStat.onEvent(HikAction.ACTION_Wifi_Retry_plat);
      this.reportAddResult();
      this.showStep(STATUS_ADDING_FINISH);
      if (this.configParam.isFromDeviceSetting()) {
        this.stopBonjour();
      }
      break;
    case STATUS_AP_PREPARE:
      ApReportUtil.getInstance().apConfigTime = System.currentTimeMillis();
      this.showStep(STATUS_AP_PREPARE);
      this.stopSearchThread();
      if (!this.configParam.isFromDeviceSetting()) {
        // AP prepare uses a 90000 ms window to match its 90-second countdown. On failure it shows
        // the query error page, where retry becomes a device reset.
        this.searchThread = new SearchDeviceThread(this, this.configParam.getDeviceId(), new Runnable() {
          public void run() {
            if (!platConnected) {
              wifiConnected = true;
              platConnected = true;
              LogUtil.infoLog("AutoWifiConnectingActivity", "stopBonjourOnThread 11111");
              AutoWifiConnectingActivity.this.stopBonjour();
              timeoutTime = System.currentTimeMillis();
              LogUtil.infoLog("AutoWifiConnectingActivity", "STATUS_REGISTING 进入STATUS_ADDING_CAMERA ");
              setConnectState(STATUS_ADDING_CAMERA);
              LogUtil.infoLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息成功");
            }
          }
        }, new Runnable() {
          public void run() {
            LogUtil.infoLog("AutoWifiConnectingActivity", "stopBonjourOnThread 222222");
            AutoWifiConnectingActivity.this.stopBonjour();
            timeoutTime = System.currentTimeMillis();
            LogUtil.infoLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息失败");
            AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_QUERY_BONJOUR, AutoWifiConnectingActivity.this.searchThread.errorCode, AutoWifiConnectingActivity.this.searchThread.errorDes);
          }
        }, 90000L);
        this.searchThread.start();
      }
      break;
    case STATUS_AP_SEARCH_DEVICE:
      this.showStep(STATUS_AP_SEARCH_DEVICE);
      if (!this.configParam.isFromDeviceSetting()) {
        // The AP search guards on wifiConnected like the Wi-Fi search does. The error code is
        // cleared after the thread has started.
        this.searchThread = new SearchDeviceThread(this, this.configParam.getDeviceId(), new Runnable() {
          public void run() {
            if (!wifiConnected) {
              platConnected = true;
              wifiConnected = true;
              timeoutTime = System.currentTimeMillis();
              setConnectState(STATUS_ADDING_CAMERA);
              LogUtil.infoLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息成功");
            }
          }
        }, new Runnable() {
          public void run() {
            timeoutTime = System.currentTimeMillis();
            LogUtil.infoLog("AutoWifiConnectingActivity", "超时从服务器获取设备信息失败");
            AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_AP_SEARCH_DEVICE, AutoWifiConnectingActivity.this.searchThread.errorCode, AutoWifiConnectingActivity.this.searchThread.errorDes);
          }
        }, 60000L);
        this.searchThread.start();
      }

      this.errorCode = -1;
      break;
    case STATUS_ADDING_CAMERA_AP_MODE:
      // Unlike the adding path, the AP-mode success stops discovery here, and showStep clears the
      // scene log.
      this.finishTime = System.currentTimeMillis();
      ApReportUtil.getInstance().platTime = System.currentTimeMillis();
      HikStat.onEvent(HikAction.ACTION_Wifi_Retry_plat);
      this.reportAddResult();
      this.showStep(STATUS_ADDING_CAMERA_AP_MODE);
      this.stopBonjour();
      break;
    }

  }

  final void reportAddResult() {
    int subStep = -1;
    // addStep is 1 when discovery ever saw the device and -1 otherwise. step is 1 for a thread
    // error code of 0, the thread's own code otherwise, and -1 with no thread.
    DeviceAddReport.getInstance().addStep = this.wifiConnectedTime > 0L || this.platConnectedTime > 0L ? 1 : -1;
    int step = this.searchThread != null ? (this.searchThread.errorCode == 0 ? 1 : this.searchThread.errorCode) : -1;
    // A user quit wins, then a finished add. Otherwise the activity's errorCode is used only when
    // the thread has no positive error code of its own. For example, a thread code of 102000 gives
    // step 102000 and leaves the sub-step at -1.
    if (this.userQuit) {
      subStep = -2;
    } else if (this.finishTime > 0L) {
      subStep = 1;
    } else if (this.searchThread == null || this.searchThread.errorCode <= 0) {
      subStep = this.errorCode;
    }

    // In the device-setting flow, a completed configuration (setDeviceOnline(true)) always reports
    // success, whatever the search thread recorded.
    if (this.configParam.isFromDeviceSetting() && this.deviceConfigDone) {
      subStep = 1;
      step = 1;
    }

    DeviceAddReport.getInstance().lastStep = step;
    DeviceAddReport.getInstance().lastSubStep = subStep;
    DeviceAddReport.getInstance().report();
  }

  private void stopSearchThread() {
    // Only sets the found flag on the thread. searchResult and errorCode stay available to the
    // states and to the reports that read them next.
    if (this.searchThread != null && !this.searchThread.found) {
      this.searchThread.found = true;
    }

  }

  private void handleError(int state, int errorCode, String errorDes) {
    // The error is stored both as the retry target and as the current state, so onStart and onStop
    // no longer treat the activity as searching.
    this.errorState = state;
    this.currentState = state;
    // Stored before showStep, whose adding-error and AP-error layouts choose whether to show the
    // retry button from this code.
    this.errorCode = errorCode;
    this.errorDesc = errorDes;
    this.mTvStatus.setVisibility(View.VISIBLE);
    SceneErrorLogInfo errorLogInfo;
    // Stops the countdown and the breathing animation before the error layout replaces them.
    if (this.timerHandler != null) {
      this.timerHandler.removeMessages(TIMER_CHANGED);
    }

    stopAnimation(this.mImgAnimation);
    switch(state) {
    case STATUS_ERROR_SEARCH_DEVICE:
      SceneErrorLogInfo.SceneErrorBuilder builder4 = SceneErrorLogInfo.builder();
      builder4.sceneInfo = AddOpt.CONFIG_CENTER_SEARCH;
      builder4 = builder4.setErrorCode(errorCode);
      builder4.errorDesc = errorDes;
      errorLogInfo = builder4.build();
      AddOblatixSceneLog.reportErrorWithConfig(errorLogInfo, this.configParam);
      this.showStep(STATUS_ERROR_SEARCH_DEVICE);
      // Only the search and adding errors map the code to a specific status text. The other error
      // states keep the text that showStep set.
      this.showErrorStatus(errorCode);
      this.reportAddResult();
      break;
    case STATUS_ERROR_REGIST_FAILED:
      SceneErrorLogInfo.SceneErrorBuilder builder2 = SceneErrorLogInfo.builder();
      builder2.sceneInfo = AddOpt.CONFIG_CENTER_SEARCH;
      builder2 = builder2.setErrorCode(errorCode);
      builder2.errorDesc = errorDes;
      errorLogInfo = builder2.build();
      AddOblatixSceneLog.reportErrorWithConfig(errorLogInfo, this.configParam);
      this.showStep(STATUS_ERROR_REGIST_FAILED);
      this.reportAddResult();
      break;
    case STATUS_ERROR_ADDING_CAMERA:
      SceneErrorLogInfo.SceneErrorBuilder builder = SceneErrorLogInfo.builder();
      builder.sceneInfo = AddOpt.CONFIG_CENTER_ADD_DEVICE;
      builder = builder.setErrorCode(errorCode);
      builder.errorDesc = errorDes;
      errorLogInfo = builder.build();
      AddOblatixSceneLog.reportErrorWithConfig(errorLogInfo, this.configParam);
      this.showStep(STATUS_ERROR_ADDING_CAMERA);
      this.showErrorStatus(errorCode);
      this.reportAddResult();
      break;
    case STATUS_ERROR_QUERY_BONJOUR:
      SceneErrorLogInfo.SceneErrorBuilder builder3 = SceneErrorLogInfo.builder();
      builder3.sceneInfo = AddOpt.CONFIG_CENTER_SEARCH;
      builder3 = builder3.setErrorCode(errorCode);
      builder3.errorDesc = errorDes;
      errorLogInfo = builder3.build();
      AddOblatixSceneLog.reportErrorWithConfig(errorLogInfo, this.configParam);
      this.showStep(STATUS_ERROR_QUERY_BONJOUR);
      this.reportAddResult();
      break;
    case STATUS_ERROR_AP_SEARCH_DEVICE:
      SceneErrorLogInfo.SceneErrorBuilder builder5 = SceneErrorLogInfo.builder();
      builder5.sceneInfo = AddOpt.CONFIG_CENTER_SEARCH;
      builder5 = builder5.setErrorCode(errorCode);
      builder5.errorDesc = errorDes;
      errorLogInfo = builder5.build();
      AddOblatixSceneLog.reportErrorWithConfig(errorLogInfo, this.configParam);
      this.showStep(STATUS_ERROR_AP_SEARCH_DEVICE);
      this.reportAddResult();
    }

  }

  private void showErrorStatus(int errorCode) {
    switch(errorCode) {
    case 102000:
      this.mTvStatus.setText(R.string.auto_wifi_device_not_exist);
      break;
    // The already-added case loads deviceInfo when needed and shows a complete button. onClick
    // then counts this as an account finish and runs finishFlow.
    case 105000:
      this.mTvStatus.setText(R.string.auto_wifi_device_you_added_already);
      if (this.deviceInfo == null) {
        this.deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(this.configParam.getDeviceId());
      }

      this.mBtnFinish.setText(R.string.complete_txt);
      this.mBtnFinish.setVisibility(View.VISIBLE);
      break;
    case 101026:
    case 102002:
      this.mTvStatus.setText(R.string.auto_wifi_device_added_by_others);
      this.mBtnFinish.setVisibility(View.GONE);
      break;
    case 105002:
      this.mTvStatus.setText(this.getString(R.string.auto_wifi_add_device_failed2) + "(" + this.getString(R.string.verify_code_error) + ")");
      break;
    case 105001:
      this.mTvStatus.setText(R.string.auto_wifi_device_added_by_others);
      this.mBtnFinish.setVisibility(View.GONE);
      break;
    default:
      // Unlisted positive codes are shown through Utils.getErrorTip with the generic failure text.
      // Zero or negative codes get the plain generic text.
      if (errorCode > 0) {
        this.mTvStatus.setText(Utils.getErrorTip(this, R.string.auto_wifi_add_device_failed, errorCode));
      } else {
        this.mTvStatus.setText(R.string.auto_wifi_add_device_failed);
      }
      break;
    case 99991:
      this.mTvStatus.setText(this.getString(R.string.auto_wifi_add_device_failed2) + "(" + this.getString(R.string.network_exception) + ")");
      break;
    case 102003:
      this.mTvStatus.setText(R.string.realplay_fail_device_not_exist);
      break;
    case 102004:
      this.mTvStatus.setText(this.getString(R.string.auto_wifi_add_device_failed) + "(" + this.getString(R.string.device_error) + ")");
    }

  }

  public final void checkAddCamera() {
    // There are three outcomes. A result with at least one free channel goes on to bind, using the
    // stored code or asking for one. A missing thread or result is an add error with the thread's
    // code, or 0. A result with no free channel is an add error that defaults to 105000 when the
    // thread recorded 0.
    if (this.searchThread == null || this.searchThread.searchResult == null || this.searchThread.searchResult.availableChannelCount > 0) {
      if (this.searchThread != null && this.searchThread.searchResult != null && this.searchThread.searchResult.availableChannelCount > 0) {
        LogUtil.infoLog("AutoWifiConnectingActivity", "添加摄像头： mVerifyCode is empty = " + TextUtils.isEmpty(this.configParam.getVerifycode()));
        if (!TextUtils.isEmpty(this.configParam.getVerifycode())) {
          this.addCameraInBackground();
        } else {
          LogUtil.infoLog("AutoWifiConnectingActivity", "添加摄像头： showInputCameraVerifyCodeDlg mVerifyCode = " + this.configParam.getVerifycode());
          this.showVerifyCodeDialog();
        }
      } else {
        LogUtil.infoLog("AutoWifiConnectingActivity", "设备信息为空 或者 可添加通道为0，不可继续添加");
        this.handleError(STATUS_ERROR_ADDING_CAMERA, this.searchThread != null ? this.searchThread.errorCode : 0, null);
      }
    } else {
      if (this.searchThread.errorCode == 0) {
        this.searchThread.errorCode = 105000;
      }

      this.searchThread.errorDes = "";
      this.handleError(STATUS_ERROR_ADDING_CAMERA, this.searchThread.errorCode, this.searchThread.errorDes);
    }

  }

  private void addCameraInBackground() {
    // Without a network only a toast is shown, and nothing reaches handleError. With no search
    // result nothing is started either.
    if (!ConnectionDetector.isNetworkAvailable(this)) {
      this.showToast(R.string.add_camera_fail_network_exception);
    } else if (this.searchThread != null && this.searchThread.searchResult != null) {
      ThreadManager.getDefaultPool().execute(new Runnable() {
        public void run() {
          int retry = maxAddRetry;

          int errorCode;
          // Up to maxAddRetry attempts, each followed by a statistics event with the last code and
          // a 3-second sleep. Success posts FINISH_AFTER_BIND and sets retry to -1 to end the
          // loop. Only the final failure posts an error. For example, three failures take about 9
          // s and produce a single error carrying the third code.
          for(errorCode = 0; retry > 0; HikStat.onEvent(6003, 1, System.currentTimeMillis(), errorCode)) {
            try {
              deviceInfo = CameraMgtCtrl.addCamera(searchThread.searchResult.serialNo, configParam.getVerifycode());
              // The entered verify code is written into the new device record and saved as its
              // password, keyed by the session, only when the code, the local info and the
              // returned device all exist.
              if (!TextUtils.isEmpty(configParam.getVerifycode()) && localInfo != null && deviceInfo != null) {
                deviceInfo.updateVerifyCode(configParam.getVerifycode(), false);
                DevPwdUtil.savePassword(AutoWifiConnectingActivity.this, deviceInfo.getDeviceSerial(), configParam.getVerifycode(), localInfo.getSessionId(), deviceInfo.getSupportValue("support_modify_pwd"));
              }

              sendUiMessage(FINISH_AFTER_BIND, 0, null);
              errorCode = 0;
              retry = -1;
            } catch (VideoGoNetSDKException e) {
              --retry;
              errorCode = e.getErrorCode();
              if (retry <= 0) {
                sendUiMessage(SHOW_ERROR_ADD_CAMERA_FAILED, e.getErrorCode(), e.getResultDes());
              }

              LogUtil.debugLog("AutoWifiConnectingActivity", "add camera:" + searchThread.searchResult.serialNo + " failed errorCode = " + e.getErrorCode());
            } catch (ExtraException e) {
              --retry;
              errorCode = e.getErrorCode();
              if (retry <= 0) {
                sendUiMessage(SHOW_ERROR_ADD_CAMERA_FAILED, e.getErrorCode(), e.getResultDes());
              }

              LogUtil.debugLog("AutoWifiConnectingActivity", "add camera:" + searchThread.searchResult.serialNo + " failed errorCode = " + e.getErrorCode());
            }

            try {
              Thread.sleep(3000L);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }

        }
      });
    }

  }

  private void switchToApConfig() {
    // Reports any earlier AP statistics before starting a new AP timing window. configParam is
    // marked as supporting AP before the prepare screen receives it.
    ApReportUtil.getInstance().report();
    ApReportUtil.getInstance().apStartTime = System.currentTimeMillis();
    this.configParam.setSupportAp(true);
    ActivityStack.getInstance().finishActivitiesAbove(SeriesNumSearchActivity.class);
    ActivitiUtil.startDeviceConfigActivity(this, ApConfigPrepateActivity.class, this.configParam);
    this.finish();
  }

  private boolean hasMoreConfigMethod() {
    return this.getConfigMethods().size() > 0;
  }

  private List<String> getConfigMethods() {
    // Builds the labels shown in the more-methods menu. onClick matches the chosen item by
    // comparing these same localized strings, so a new option needs a matching branch there.
    List<String> list = new ArrayList<>();
    if (this.supportsWiredConfig()) {
      list.add(this.getString(R.string.auto_wifi_line_connect));
    }

    // An explicit QR field decides alone, with 1 meaning supported. Only when the field is absent
    // does the combined check on the device's other flags apply.
    if (this.deviceConfigInfo != null && this.deviceConfigInfo.containSupportQrcode()) {
      if (this.deviceConfigInfo.getSupportQrCode() == 1) {
        list.add(this.getString(R.string.scan_wifi_config));
      }
    } else if (this.deviceConfigInfo != null && this.deviceConfigInfo.isDepandable() && this.deviceConfigInfo.isSupportQrcodeWifi()) {
      list.add(this.getString(R.string.scan_wifi_config));
    }

    return list;
  }

  private boolean supportsWiredConfig() {
    // An explicit wired field decides alone. Without it, wired support needs config info that
    // passes isDepandable and reports LAN-line support.
    if (this.deviceConfigInfo != null && this.deviceConfigInfo.containSupportWired()) {
      return this.deviceConfigInfo.getSupportWired() == 1;
    } else {
      return this.deviceConfigInfo != null && this.deviceConfigInfo.isDepandable() && this.deviceConfigInfo.isSupportLANLine();
    }
  }

  @Override
  public final void setDeviceOnline(boolean online) {
    // Online moves to the AP-mode success page and marks the configuration done for reporting.
    if (online) {
      this.wifiConnected = true;
      this.platConnected = true;
      this.deviceConfigDone = true;
      this.setConnectState(STATUS_ADDING_CAMERA_AP_MODE);
    } else {
      // Offline rechecks after 5 s while the countdown still shows a positive number. For example,
      // "12" polls again, while "0" or a blank countdown stops discovery and picks the error page
      // by mode: config mode 3 gets the query error, devices without Wi-Fi get the AP search
      // error, and all others get the search error.
      this.mTimer.postDelayed(new Runnable() {
        public void run() {
          int count = 0;

          try {
            count = Integer.valueOf(AutoWifiConnectingActivity.this.mTimer.getText().toString());
          } catch (Exception ignored) {
          }

          if (count > 0) {
            AutoWifiConnectingActivity.this.queryDeviceStatus();
          } else {
            AutoWifiConnectingActivity.this.stopBonjour();
            if (AutoWifiConnectingActivity.this.configParam.getConfigMode() == 3) {
              AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_QUERY_BONJOUR, 0, "");
            } else if (!AutoWifiConnectingActivity.this.configParam.isSupportWifi()) {
              AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_AP_SEARCH_DEVICE, 0, "");
            } else {
              AutoWifiConnectingActivity.this.handleError(STATUS_ERROR_SEARCH_DEVICE, 0, "");
            }
          }

        }
      }, 5000L);
    }

  }

  final void queryDeviceStatus() {
    if (this.mTimer != null) {
      // Polling goes through the presenter, which reports back through setDeviceOnline. That
      // callback polls again or ends the wait.
      this.getPresenter().refreshDeviceStatus(this.deviceInfo);
    }

  }

  // shows the Wi-Fi QR code when the device type is unknown, otherwise opens the Wi-Fi info page
  void showQrcodeWifiConfig() {
    // wifiStep 5 marks the QR or manual Wi-Fi info path in the add report.
    DeviceAddReport.getInstance().wifiStep = 5;
    if (TextUtils.isEmpty(this.configParam.getDeviceType())) {
      HikStat.onEvent(HikAction.ACTION_adddevice_wifi_two_dimensional_code);
      QrcodeWifiDialog dialog = new QrcodeWifiDialog(this, this.deviceConfigInfo, this.configParam.getDeviceType(),
          this.configParam.getDeviceVersion());
      dialog.setCancelable(true);
      dialog.show();
      // Confirming the QR dialog restarts the add report and enters the AP search state, the same
      // as an OK result from the Wi-Fi info screen.
      dialog.confirmListener = new QrcodeWifiDialog.OnConfirmClickListener() {
        public void onConfirm() {
          DeviceAddReport.getInstance().reset();
          connectStartTime = System.currentTimeMillis();
          setConnectState(STATUS_AP_SEARCH_DEVICE);
        }
      };
    } else {
      HikStat.onEvent(HikAction.ACTION_MORE_WIFI_config);
      AnimationUtil.setAnimations(R.anim.fade_up, R.anim.alpha_fake_fade);
      this.startActivityForResult(new Intent(this, GatherWifiInfoActivity.class), 52);
    }
  }

  private static DeviceInfoEx getDeviceInfo(String deviceId) {
    return DeviceManager.getInstance().getDeviceInfoEx(deviceId);
  }

  @OnClick({R.id.btnBack, R.id.cancel_btn, R.id.btnFinish, R.id.btnRetry, R.id.btn_voice_wave_finish, R.id.btnConfigModeAp, R.id.more_config_method, R.id.more_config_method2, R.id.add_wifi_connect_failed_tip, R.id.btnLineConnetOk, R.id.send_voice_wave, R.id.ap_complex_reset, R.id.ap_complex_config_network})
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btnBack) {
      this.onBackPressed();
    } else if (id == R.id.cancel_btn) {
      this.showConfigFailed();
      this.lineConnectFailed = false;
    } else if (id == R.id.btnRetry) {
      HikStat.onEvent(HikAction.ACTION_adddevice_wifi_again);
      this.retryAfterFailure();
    } else if (id == R.id.btnLineConnetOk) {
      this.onLineConnectOk();
    } else if (id != R.id.btn_voice_wave_finish && id != R.id.btnFinish) {
      if (id == R.id.send_voice_wave) {
        this.startVoiceWave();
      } else if (id == R.id.btnConfigModeAp) {
        HikStat.onEvent(15126);
        this.switchToApConfig();
      } else if (id != R.id.more_config_method && id != R.id.more_config_method2) {
        if (id == R.id.add_wifi_connect_failed_tip) {
          SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
          builder.sceneInfo = AddOpt.CONFIG_CENTER_CLICK_T14;
          SceneOperationLogInfo logInfo = builder.build();
          AddOblatixSceneLog.reportOperation(logInfo);
          this.cancelSoundTipsTimer();
          this.stopSearchThread();
          this.stopBonjour();
          this.handleError(STATUS_ERROR_SEARCH_DEVICE, 0, "");
          // After the search error page is drawn, the AP overlay is shown on top. Its touch
          // listener consumes every touch so the page underneath cannot be tapped. The back key
          // closes the overlay.
          this.mPageApNetComplex.setVisibility(View.VISIBLE);
          this.mPageApNetComplex.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
              return true;
            }
          });
          this.mTvTitle.setText(R.string.ap_config_failed_tip);
          if (this.hasMoreConfigMethod()) {
            this.mMoreConfigMethod2.setVisibility(View.VISIBLE);
          } else {
            this.mMoreConfigMethod2.setVisibility(View.GONE);
          }
        } else if (id == R.id.ap_complex_reset) {
          this.resetDevice();
        } else if (id == R.id.ap_complex_config_network) {
          RNActivityUtils.openAddDevice(this, this.supportsWiredConfig());
        }
      } else {
        HikStat.onEvent(15127);
        List<String> list = this.getConfigMethods();
        if (list.size() > 0) {
          // Copies the labels into an array that the selection callback indexes by menu position.
          String[] configLables = new String[list.size()];
          if (list.size() > 0) {
            for(int i = 0; i < list.size(); ++i) {
              configLables[i] = list.get(i);
            }
          }

          SelectMenuDialog selectMenuDialog = new SelectMenuDialog(this, configLables, new SelectMenuDialog.OnSelectListener() {
            public void onSelect(SelectMenuDialog dialog, int position) {
              String content = configLables[position];
              if (content.equals(AutoWifiConnectingActivity.this.getString(R.string.auto_wifi_line_connect))) {
                AutoWifiConnectingActivity.this.showLineConnectPrepare();
              } else if (content.equals(AutoWifiConnectingActivity.this.getString(R.string.scan_wifi_config))) {
                AutoWifiConnectingActivity.this.showQrcodeWifiConfig();
              }

            }
          });
          selectMenuDialog.show();
        }
      }
    } else if (!this.mBtnFinish.getText().toString().equals(this.getString(R.string.next_step)) && !this.mBtnFinish.getText().toString().equals(this.getString(R.string.complete_txt))) {
      if (this.mBtnFinish.getText().toString().equals(this.getString(R.string.wifi_set))) {
        HikStat.onEvent(HikAction.ACTION_Wifi_account_finish);
        ActivityUtil.openMainTab();
      } else if (this.mBtnFinish.getText().toString().equals(this.getString(R.string.auto_wifi_heard_wifi_voice))) {
        HikStat.onEvent(HikAction.ACTION_Wifi_hear_sucess);
        // The two device-signal confirmations stop only the sending and move on to registering.
        // The registration confirmation stops discovery entirely before adding the camera.
        this.stopConfig();
        this.setConnectState(STATUS_REGISTING);
      } else if (this.mBtnFinish.getText().toString().equals(this.getString(R.string.auto_wifi_see_blue_light))) {
        HikStat.onEvent(HikAction.ACTION_Wifi_light_flash);
        this.stopConfig();
        this.setConnectState(STATUS_REGISTING);
      } else if (this.mBtnFinish.getText().toString().equals(this.getString(R.string.auto_wifi_heard_register_success))) {
        HikStat.onEvent(HikAction.ACTION_Wifi_hear_register_sucess);
        this.stopBonjour();
        this.setConnectState(STATUS_ADDING_CAMERA);
      } else if (this.mBtnFinish.getText().toString().equals(this.getString(R.string.retry))) {
        this.retryAfterFailure();
      }
    } else {
      // Next or complete finishes the flow. The already-added code 105000 is counted as an account
      // finish instead of a normal one.
      if (this.errorCode == 105000) {
        HikStat.onEvent(HikAction.ACTION_Wifi_account_finish);
      } else {
        HikStat.onEvent(HikAction.ACTION_Wifi_finish_finish);
      }

      this.finishFlow();
    }

  }

  /**
   * Shows a wait dialog, runs reRegister on a background thread, then continues with finishFlow
   * when the device came back online. Otherwise it returns to the main tab.
   */
  class ReRegisterTask extends HikAsyncTask {
    boolean running = true;

    public Object doInBackground(Object[] data) {
      return this.reRegister();
    }

    public void onPostExecute(Object result) {
      Boolean refreshResult = (Boolean)result;
      super.onPostExecute(refreshResult);
      AutoWifiConnectingActivity.this.dismissWaitDialog();
      if (refreshResult.booleanValue()) {
        AutoWifiConnectingActivity.this.finishFlow();
      } else {
        ActivityUtil.openMainTab();
        AutoWifiConnectingActivity.this.finish();
      }

    }

    public void onPreExecute() {
      AutoWifiConnectingActivity.this.showWaitDialog(R.string.device_add_wait);
      super.onPreExecute();
    }

    // polls every 5 seconds, for at most 2 minutes, until the device is online again
    private Boolean reRegister() {
      // A separate Timer clears running after 120 s. The loop checks the flag only at the top of
      // each pass, so it makes at most about 24 polls, 5 s apart.
      new Timer().schedule(new TimerTask() {
        public void run() {
          ReRegisterTask.this.running = false;
        }
      }, 120000L);
      Boolean refreshResult;

      while (this.running) {
        try {
          Thread.sleep(5000L);
          CameraListCtrl.getInstance();
          // The device must read as online after the status refresh and again in DeviceManager
          // after the server refresh by serial. Any exception skips to the next pass.
          VideoGoNetSDK.refreshDeviceStatus(deviceInfo);
          if (!deviceInfo.isOnline()) {
            continue;
          }

          try {
            CameraMgtCtrl.refreshCameraBySerial(deviceInfo.getDeviceSerial());
            if (!DeviceManager.getInstance().getDeviceInfoEx(deviceInfo.getDeviceSerial()).isOnline()) {
              continue;
            }

            refreshResult = Boolean.TRUE;
          } catch (ExtraException e) {
            e.printStackTrace();
            continue;
          }
        } catch (InterruptedException e1) {
          e1.printStackTrace();
          continue;
        } catch (VideoGoNetSDKException e1) {
          e1.printStackTrace();
          continue;
        }

        return refreshResult;
      }

      refreshResult = Boolean.FALSE;
      return refreshResult;
    }
  }

}
