/*
 * Shows one device's firmware version and upgrade state, and lets the user start, retry or follow
 * an upgrade. onCreate resolves the device and calls loadingUpgradeDevice. Its worker thread
 * fetches the newest version, refreshes the status and, for old-flow devices, probes a login, then
 * posts to mHandler. Every change to the screen goes through updateViews on the main thread.
 * Starting an upgrade runs startUpgradeDevice on a pool thread. While an upgrade is in progress, a
 * Timer polls getDeviceUpgradeStatus and posts back so updateViews redraws the progress. The flags
 * mLoadingUpgradeDevice and mDestroyed let background work and late messages stop once the load is
 * aborted or the screen is gone.
 */
package com.oblatix.deviceupgrade;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.add.device.DeviceUtil;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.deviceupgrade.DeviceUpgradeManager;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.main.RootActivity;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.DeviceChanelUpdateInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.ChanelUpdateInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.util.CollectionUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.xrouter.navigator.DeviceNavigator;
import com.videogo.widget.WaitDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@Route(path = DeviceNavigator._DeviceUpgradeActivity)
public class UpgradeOneDeviceActivity extends RootActivity implements
        View.OnClickListener {
    private static final String TAG = "UpgradeOneDeviceActivity";
    /**
     * Message codes handled by mHandler. UPGRADE_LOADING_INFO carries an error code in arg1, and
     * zero there means the load succeeded.
     */
    private static final int UPGRADE_LOADING_INFO = 100;
    private static final int UPGRADE_START_DONE = 101;
    private static final int UPGRADE_START_UPDATE_PROGRESS = 102;
    private static final int UPGRADE_STOP_UPDATE_PROGRESS = 103;

    private Context mContext;

    private TitleBar mTitleBar = null;
    /**
     * Per-channel upgrade results, first taken from the launching intent and later from
     * getDevicechannelUpdateInfos. deleteUnuseupdateInfos strips entries with code 0 or 128, so a
     * non-empty list means there are failures to show.
     */
    private List<ChanelUpdateInfo> updatestatus;
    private DeviceInfoEx mUpgradeDeviceInfoEx = null;
    /**
     * When true, a load also checks whether the device can be logged into and may send the user to
     * the password screen. The retry button forces it on.
     */
    private boolean mDeviceInfo = false;
    /**
     * Newest version item found by the loading thread. It is written off the main thread and read
     * by updateViews after the handler message arrives.
     */
    private VersionItem mDeviceVersionInfo = null;
    private TextView mDeviceNameTv = null;
    private TextView mDeviceUpgradeSuccessTv = null;
    private TextView mCurrentVersionTv = null;
    private TextView mNewestVersionTv = null;
    private LinearLayout mContentLy = null;
    private TextView mContentTv = null;

    private LinearLayout mOneKeyUpgradeLy = null;
    private LinearLayout mOneUpgradeStatusLy = null;
    private ProgressBar mUpgradeProgressBar = null;
    private TextView mUpgradeStatusTv = null;
    private LinearLayout mUpgradeFailLy = null;
    private View mUpgradeRetryBtn = null;

    /**
     * True when external storage is not mounted, which blocks starting an upgrade. It is set in
     * onCreate and then kept current by the media broadcasts.
     */
    private boolean mUnmounted;
    /**
     * Connection type from ConnectionDetector. Every check here treats -1 as offline, and
     * hasUpgradeNetType compares the value against 3 for old-flow devices.
     */
    private int mNetType = -1;

    private AlertDialog mCertainPopupWindow;

    private WaitDialog mWaitDlg = null;
    private Thread mLoadingThread = null;
    /**
     * Volatile because the loading thread polls it between slow steps so it can stop early, while
     * the main thread and the receiver set and read it.
     */
    private volatile boolean mLoadingUpgradeDevice = false;

    private BroadcastReceiver mReceiver = null;

    private VideoGoNetSDK mVideoGoNetSDK = null;
    private DeviceUpgradeManager mDeviceUpgradeManager = null;

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Set once the password screen returns, so startInputPwdListActivity does not launch it again
     * for the same load. The retry button clears it.
     */
    private boolean mUpdateDevicePassword = false;
    private LocalInfo mLocalInfo = null;
    /**
     * Set in onDestroy so that mHandler ignores messages that background threads post afterwards.
     */
    private boolean mDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String deviceSerial = intent.getStringExtra("deviceID");
            // the router (DeviceNavigator.toDeviceUpgradeActivity) names the device and the
            // upgrade flag under its own keys
            if (deviceSerial == null) {
                deviceSerial = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
            }
            // If no device is found for the serial, the screen cannot work, so it shows a toast
            // and closes before any view is set up.
            mUpgradeDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
            if (mUpgradeDeviceInfoEx == null) {
                showToast(R.string.upgrade_device_not_found);
                finish();
                return;
            }
            // The router's upgrade flag is used only as the default when the "deviceInfo" extra is
            // absent.
            mDeviceInfo = intent.getBooleanExtra("deviceInfo",
                    intent.getBooleanExtra("com.homeldlc.EXTRA_DEVICE_UPGRADE", false));
        }

        mContext = this;
        setContentView(R.layout.upgrade_one_device_page);

        findViews();
        initTitleBar();
        setListeners();
        mLocalInfo=LocalInfo.getInstance();
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mDeviceUpgradeManager = DeviceUpgradeManager
                .getInstance(getApplication());

        // 是否有SD卡
        mUnmounted = !Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        LogUtil.infoLog(TAG, "onCreate mUnmounted:" + mUnmounted);

        mNetType = ConnectionDetector.getConnectionType(mContext);

        // Channel failures handed over by the caller. They are filtered at once, so entries with
        // code 0 or 128 never reach the failure list.
        updatestatus = getIntent().getParcelableArrayListExtra(
                "com.homeldlc.EXTRA_UPDATE_ERROR_INFOS");
        deleteUnuseupdateInfos();

        // Being offline at launch shows the offline dialog instead of loading. Its refresh button
        // retries the load only once mNetType is no longer -1.
        if (mNetType == -1) {// 没打开网络设置
            openCertainPopupWindow(R.string.offline_warn_text, null);
        } else {
            loadingUpgradeDevice();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        // 监听sdcard mount消息
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file: data URI. This scheme is needed for them to match, so
        // connectivity broadcasts use a separate filter.
        intentFilter.addDataScheme("file");
        // 设置优先级
        intentFilter.setPriority(1000);
        // Both filters share one receiver, and onStop unregisters it, so broadcasts are handled
        // only while the screen is visible.
        registerReceiver(mReceiver, intentFilter);
        // 监听硬件信号
        IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netFilter.setPriority(1000);
        registerReceiver(mReceiver, netFilter);

        // On the first start, onCreate has already set mLoadingUpgradeDevice, so the handler draws
        // the screen later. On later starts the screen is redrawn from the current device state,
        // unless channel failures are on screen and should stay there.
        if (!mLoadingUpgradeDevice) {
            if(updatestatus==null||updatestatus.size()<=0){
                updateViews();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debugLog(TAG, "onDestroy");

        // Stops the loading thread at its next flag check and cancels polling before mDestroyed is
        // set. Removing queued messages keeps updateViews from running on a destroyed screen.
        abortLoadingUpgrade();

        stopUpdateUpgradeStatusTask();
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);

        // When the upgrade state is -1 or 3, the device session is logged out on a pool thread so
        // the main thread does not wait on it.
        if (mUpgradeDeviceInfoEx != null) {
            int upgradeState = mUpgradeDeviceInfoEx.getUpgradeStatus();
            if (upgradeState == -1 || upgradeState == 3) {
                ThreadManager.getDefaultPool().execute(new Runnable() {
                    public void run() {
                        mUpgradeDeviceInfoEx.logout();
                    }
                });
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(mReceiver);
    }

    /**
     * Fills in the name and current version immediately, so it needs mUpgradeDeviceInfoEx to be
     * resolved first. The wait dialog is non-cancelable so the user cannot dismiss it while a load
     * or start runs.
     */
    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mDeviceNameTv = (TextView) findViewById(R.id.device_name_tv);
        mDeviceUpgradeSuccessTv = (TextView) findViewById(R.id.device_upgrade_success_tv);
        mCurrentVersionTv = (TextView) findViewById(R.id.device_current_version_tv);
        mDeviceNameTv.setText(mUpgradeDeviceInfoEx.getName());
        mCurrentVersionTv.setText(mUpgradeDeviceInfoEx.getVersion());
        mNewestVersionTv = (TextView) findViewById(R.id.device_newest_version_tv);
        mContentLy = (LinearLayout) findViewById(R.id.device_upgrade_content_ly);
        mContentTv = (TextView) findViewById(R.id.device_upgrade_content_tv);

        mOneKeyUpgradeLy = (LinearLayout) findViewById(R.id.one_key_upgrade_ly);
        mOneUpgradeStatusLy = (LinearLayout) findViewById(R.id.one_upgrade_status_rl);
        mUpgradeProgressBar = (ProgressBar) findViewById(R.id.one_progressbar);
        mUpgradeStatusTv = (TextView) findViewById(R.id.one_upgrade_status_progress_tv);
        mUpgradeFailLy = (LinearLayout) findViewById(R.id.device_upgrade_fail_ly);
        mUpgradeRetryBtn = findViewById(R.id.upgrade_retry_btn);

        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setCancelable(false);
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.detail_version);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    /**
     * Shows the progress area with the given percent and status text, hides the failure and start
     * controls, and restarts the polling timer. Because updateViews calls this on each poll that
     * finds an upgrading state, the next poll comes 10 s after the latest redraw rather than on
     * the 6 s period.
     */
    private void setUpgradingStatus(int progress, int resid) {
        mUpgradeFailLy.setVisibility(View.GONE);
        mUpgradeRetryBtn.setVisibility(View.GONE);

        mOneKeyUpgradeLy.setVisibility(View.GONE);
        mDeviceNameTv.setText(mUpgradeDeviceInfoEx.getName());
        mOneUpgradeStatusLy.setVisibility(View.VISIBLE);
        mUpgradeProgressBar.setProgress(progress);
        mUpgradeStatusTv.setText(resid);
        startUpdateUpgradeStatusTask();
    }

    /**
     * Draws the failure area in one of two ways and stops polling. When the error code is 400020
     * or 380032, or no channel failures remain, it shows a single message. Otherwise it lists one
     * row per failed channel, and the title reports how many failed.
     */
    private void setUpgradeFailedStatus() {
        mOneUpgradeStatusLy.setVisibility(View.GONE);
        mOneKeyUpgradeLy.setVisibility(View.GONE);
        mUpgradeFailLy.setVisibility(View.VISIBLE);
        mUpgradeRetryBtn.setVisibility(View.VISIBLE);
        deleteUnuseupdateInfos();
        int count = 0;
        if ((mUpgradeDeviceInfoEx.upgradeErrorCode == 400020
                || mUpgradeDeviceInfoEx.upgradeErrorCode == 380032 || !CollectionUtil.isNotEmpty(updatestatus))) {
            // Only 400020 hides the retry button; every other single-message case keeps it
            // visible.
            if (mUpgradeDeviceInfoEx.upgradeErrorCode == 400020)
                mUpgradeRetryBtn.setVisibility(View.GONE);
            else
                mUpgradeRetryBtn.setVisibility(View.VISIBLE);

            String strErr = "";
            // State 17 shows a fixed status-error text. Otherwise the code is mapped to a string,
            // and when that lookup gives the generic failure text, the numeric code is appended so
            // the user sees which error occurred.
            if (mUpgradeDeviceInfoEx.getUpgradeStatus() == 17) {
                strErr = getString(R.string.upgrade_status_error);
            } else {
                int errID = DeviceUpgradeUtils
                        .getUpgradeErrorResId(mUpgradeDeviceInfoEx.upgradeErrorCode);
                if (errID == R.string.device_upgrade_fail_desc) {
                    strErr = getString(R.string.device_upgrade_fail_desc) + mUpgradeDeviceInfoEx.upgradeErrorCode;
                } else {
                    strErr = getString(errID);
                }
            }

            mUpgradeFailLy.removeAllViews();
            View viewItem = LayoutInflater.from(this)
                    .inflate(R.layout.device_update_item, null);
            ((TextView) viewItem.findViewById(R.id.content)).setText(strErr);
            viewItem.setPadding(0, Utils.dip2px(this, 16f), 0, 0);
            mUpgradeFailLy.addView(viewItem);
            mDeviceNameTv.setText(getString(R.string.device_updatefailed_title));
        } else {
            mUpgradeFailLy.removeAllViews();
            // After deleteUnuseupdateInfos every remaining entry has a nonzero code. So each entry
            // becomes a row and count ends equal to the list size; for example, two failed
            // channels put "2" into the title.
            for (ChanelUpdateInfo cinfo : updatestatus) {
                int errorCode = cinfo.getCode();
                if (errorCode != 0) {
                    count++;
                    View viewItem = LayoutInflater.from(this)
                            .inflate(R.layout.device_update_item, null);
                    TextView title = (TextView) viewItem
                            .findViewById(R.id.content);
                    // Channel 0 is the device itself and uses its name. Other channels use the
                    // camera name when CameraManager knows the channel, and otherwise the entry's
                    // sub-serial.
                    if (cinfo.getChannel() == 0) {
                        title.setText(getUpdateErrorStr(
                                errorCode, mUpgradeDeviceInfoEx.getName()));
                    } else {
                        CameraInfoEx cameraInfo = CameraManager.getInstance().getCamera(mUpgradeDeviceInfoEx.getDeviceSerial(), cinfo.getChannel());
                        String szSerial = cinfo.getSubSerial();
                        if (cameraInfo != null) {
                            szSerial = cameraInfo.getCameraName();
                        }
                        title.setText(getUpdateErrorStr(
                                errorCode, szSerial));
                    }
                    viewItem.setPadding(0, Utils.dip2px(this, 16f), 0, 0);
                    mUpgradeFailLy.addView(viewItem);
                }
            }
            if (count > 0) {
                mDeviceNameTv.setText(getString(R.string.w2s_updatefailed_title, String.valueOf(count)));
            }
        }
        stopUpdateUpgradeStatusTask();
    }

    /**
     * Removes entries in place while walking by index. After a removal, both the index and the
     * length step back so the element that slid into slot i is checked too. For codes [0, 5, 128,
     * 7] the list ends as [5, 7].
     */
    private void deleteUnuseupdateInfos() {
        if (updatestatus != null) {
            int length = updatestatus.size();
            for (int i = 0; i < length; i++) {
                if (updatestatus.get(i).getCode() == 128 || updatestatus.get(i).getCode() == 0) {
                    updatestatus.remove(i);
                    i--;
                    length--;
                }
            }
        }
    }

    /**
     * The only place that maps the device's upgrade state onto the screen and decides whether
     * polling continues. It reads the stored status and progress, and treats a matching version as
     * state 2. It then fills in the version text and release notes and picks one of the progress,
     * failure, up-to-date or start-button layouts.
     */
    private void updateViews() {
        int deviceState = mUpgradeDeviceInfoEx.getUpgradeStatus();
        int upgradeProgress = mUpgradeDeviceInfoEx.upgradeProgress;
        // 版本一致，就是未升级状态，跟是否为最新版本无关
        if (mDeviceVersionInfo != null && mUpgradeDeviceInfoEx.getVersion().equalsIgnoreCase(mDeviceVersionInfo.getVersion())) {
            deviceState = 2;
        }

        // State 2 shows only the up-to-date text, hides every other area and stops polling.
        if (deviceState == 2) {
            mCurrentVersionTv.setText(mUpgradeDeviceInfoEx.getVersion());
            mNewestVersionTv.setText(R.string.device_no_newest_version);

            mContentLy.setVisibility(View.GONE);
            mOneUpgradeStatusLy.setVisibility(View.GONE);
            mOneKeyUpgradeLy.setVisibility(View.GONE);
            mUpgradeFailLy.setVisibility(View.GONE);

            mUpgradeRetryBtn.setVisibility(View.GONE);
            mDeviceUpgradeSuccessTv.setVisibility(View.VISIBLE);
            mDeviceUpgradeSuccessTv
                    .setText(R.string.device_upgrade_newest_version);
            mDeviceUpgradeSuccessTv.setTextColor(getResources().getColor(
                    R.color.gray_text));

            stopUpdateUpgradeStatusTask();
            return;
        }

        if (mDeviceVersionInfo != null) {
            mNewestVersionTv.setText(mDeviceVersionInfo.getVersion());
            String strContent = mDeviceVersionInfo.getDesc();
            if (strContent != null && !strContent.isEmpty()) {
                // Release notes arrive with <br/> tags, which become line breaks before display.
                strContent = strContent.replace("<br/>", "\n");
                strContent.replace(" ", "");
                mContentTv.setText(strContent);
                mContentLy.setVisibility(View.VISIBLE);
            }
        }

        switch (deviceState) {
            case 14: // 等待升级
                setUpgradingStatus(0,
                        R.string.upgrade_status_waiting);
                break;
            case 15: // 正在下载
                // The download covers the first half of the bar, so a download at 60% shows 30.
                setUpgradingStatus(upgradeProgress / 2,
                        R.string.upgrade_status_downloading);

                break;
            case 0: {// 正在升级
                // Old-flow devices report install progress starting from zero, so it is mapped
                // into the upper half of the bar: 60 becomes 50 + 30 = 80. New-flow devices use
                // the reported value unchanged.
                if (!(mUpgradeDeviceInfoEx.isSupportNewUpgrade())) {// 旧升级流程进度从50%开始
                    upgradeProgress = 50 + (upgradeProgress / 2);
                }

                setUpgradingStatus(upgradeProgress,
                        R.string.upgrade_status_upgrading);
            }
                break;
            case 1: {// 正在重启
                if (!(mUpgradeDeviceInfoEx.isSupportNewUpgrade())) {
                    upgradeProgress = 50 + (upgradeProgress / 2);
                }

                setUpgradingStatus(upgradeProgress,
                        R.string.upgrade_status_rebooting);
            }
                break;
            case 3:
            case 17: { // 升级失败或网络访问失败
                // W2S models first fetch per-channel results so the failure list can name each
                // channel. Other models draw the failure from the data already stored.
                if (DeviceUtil.isW2SDevice(mUpgradeDeviceInfoEx.getModel()))
                    getDevicechannelUpdateInfos();
                else
                    setUpgradeFailedStatus();
            }
                break;
            default:
                // Any other state with a stored error code is drawn as a failure. With no error
                // code, leftover channel failures are drawn; if there are none, the start button
                // appears. Polling stops on every path here.
                if(mUpgradeDeviceInfoEx.upgradeErrorCode!=0){
                    if (DeviceUtil.isW2SDevice(mUpgradeDeviceInfoEx.getModel()))
                        getDevicechannelUpdateInfos();
                    else
                        setUpgradeFailedStatus();
                }else{
                    if(updatestatus!=null&&updatestatus.size()>0){
                        setUpgradeFailedStatus();
                    }else{
                
                        mOneUpgradeStatusLy.setVisibility(View.GONE);
                        mUpgradeFailLy.setVisibility(View.GONE);
                        mUpgradeRetryBtn.setVisibility(View.GONE);
                        mDeviceNameTv.setText(mUpgradeDeviceInfoEx.getName());
                        mOneKeyUpgradeLy.setVisibility(View.VISIBLE);
                    }
                    stopUpdateUpgradeStatusTask();
                }
                break;
        }
    }

    private void setListeners() {
        mOneKeyUpgradeLy.setOnClickListener(this);
        mUpgradeRetryBtn.setOnClickListener(this);

        // The receiver is kept in a field so onStart and onStop register and unregister the same
        // instance. Media actions only toggle mUnmounted; a missing card also shows a toast.
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    mUnmounted = false;
                } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                        || action.equals(Intent.ACTION_MEDIA_REMOVED)
                        || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                        || action.equals(Intent.ACTION_MEDIA_EJECT)) {
                    LogUtil.infoLog(TAG, "onReceiveMediaBroadcast action:" + action);
                    mUnmounted = true;
                    showToast(R.string.images_manager_no_SDCard);
                } else if (action
                        .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    mNetType = ConnectionDetector.getConnectionType(context);
                    LogUtil.debugLog(TAG, "onReceive CONNECTIVITY_CHANGE mNetType:"
                            + mNetType + ", loading:" + mLoadingUpgradeDevice);
                    // A network change triggers a reload only when no load is running and the last
                    // result was error 400010, so a working screen is not reloaded on every
                    // change.
                    if (mNetType != -1
                            && !mLoadingUpgradeDevice
                            && mUpgradeDeviceInfoEx.upgradeErrorCode == 400010) {
                        loadingUpgradeDevice();
                    }
                }
            }
        };
    }

    /**
     * Retry and start share code. The retry case either hands off to the password screen or
     * reloads for error 400010; otherwise it falls through into the start case. The start case
     * checks storage and network before asking for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upgrade_retry_btn: {
                // Retry resets the password flag and forces the login check, so the next load
                // checks the login again. Clearing updatestatus drops old channel failures.
                mUpdateDevicePassword = false;
                mDeviceInfo = true;
                updatestatus = null;
                if (startInputPwdListActivity()) {
                    break;
                }
                if (mUpgradeDeviceInfoEx.upgradeErrorCode == 400010) {
                    if (mNetType == -1) {// 没打开网络设置
                        openCertainPopupWindow(
                                R.string.offline_warn_text, null);
                    } else {
                        updatestatus = null;
                        mUpgradeFailLy.removeAllViews();
                        mUpgradeFailLy.setVisibility(View.GONE);
                        mDeviceNameTv.setText(mUpgradeDeviceInfoEx.getName());

                        loadingUpgradeDevice();
                    }
                    break;
                }
            }
                // 其他错误时重试即重新发起升级
            case R.id.one_key_upgrade_ly:
                // The checks run in order: missing storage, then network. The offline text is
                // shown when there is no connection. The restriction text is shown when an
                // old-flow device is connected on a type other than 3.
                if (mUnmounted)
                    showToast(R.string.images_manager_no_SDCard);
                else if (!hasUpgradeNetType())
                    showToast(mNetType == -1 ? R.string.offline_warn_text
                            : R.string.device_upgrade_restrict);
                else {
                    // Old and new flows ask with different confirmation texts. The dialog's
                    // confirm button repeats the same checks before calling startUpgradeDevice,
                    // because storage or network may change while the dialog is open.
                    if (!mUpgradeDeviceInfoEx.isSupportNewUpgrade())
                        openCertainPopupWindow(0,
                                getString(R.string.device_upgrade_ask_old));
                    else
                        openCertainPopupWindow(0,
                                getString(R.string.device_upgrade_ask_new));
                }
                break;
            default:
                break;
        }

    }

    /**
     * New-flow devices may upgrade on any connection; old-flow devices only when the type is 3.
     * For example, a new-flow device on type 1 passes and an old-flow one on type 1 does not.
     */
    private boolean hasUpgradeNetType() {
        return (mUpgradeDeviceInfoEx.isSupportNewUpgrade() && mNetType != -1)
                || mNetType == 3;
    }

    /**
     * Builds one of two non-cancelable dialogs and replaces any that is open. A nonzero stringId
     * gives an error dialog whose buttons close the screen or retry the load; otherwise text gives
     * the upgrade confirmation. In both, the positive button carries the cancel label and the
     * negative button the action.
     */
    private void openCertainPopupWindow(int stringId, String text) {
        closeCertainPopupWindow();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (stringId != 0) {
            builder.setMessage(stringId);
            builder.setPositiveButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closeCertainPopupWindow();
                            finish();
                        }
                    });
            builder.setNegativeButton(R.string.refresh,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closeCertainPopupWindow();
                            // Refresh reopens the same offline dialog while mNetType is still -1,
                            // so the user stays blocked until a connectivity broadcast updates it.
                            if (mNetType == -1) {// 没打开网络设置
                                openCertainPopupWindow(
                                        R.string.offline_warn_text, null);
                            } else {
                                updatestatus = null;
                                mUpgradeFailLy.removeAllViews();
                                mUpgradeFailLy.setVisibility(View.GONE);
                                mDeviceNameTv.setText(mUpgradeDeviceInfoEx.getName());
                                loadingUpgradeDevice();
                            }
                        }
                    });
        } else if (text != null) {
            builder.setTitle(R.string.upgrade_now_title);
            builder.setMessage(text);
            builder.setPositiveButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closeCertainPopupWindow();
                        }
                    });
            builder.setNegativeButton(R.string.upgrade_now,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            closeCertainPopupWindow();
                            if (mUnmounted) {
                                showToast(R.string.images_manager_no_SDCard);
                            } else if (!hasUpgradeNetType()) {
                                showToast(mNetType == -1 ? R.string.offline_warn_text
                                        : R.string.device_upgrade_restrict);
                            } else {
                                startUpgradeDevice();
                            }
                        }
                    });
        }
        // Showing a dialog for an activity whose window is gone can throw BadTokenException. The
        // check and the catch keep that from crashing, and no dialog is then recorded.
        if (!isFinishing()) {
            try {
                mCertainPopupWindow = builder.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses the dialog only if it is showing, has a window and the activity is not finishing.
     * It always forgets the reference so the next open starts fresh.
     */
    private void closeCertainPopupWindow() {
        try {
            if (mCertainPopupWindow != null && mCertainPopupWindow.isShowing()) {
                Window window = mCertainPopupWindow.getWindow();
                if (window != null && !isFinishing())
                    mCertainPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mCertainPopupWindow = null;
    }

    /**
     * Starts the upgrade on a pool thread behind the wait dialog. Each path in the runnable ends
     * by posting UPGRADE_START_DONE, so the handler closes the dialog and redraws. Old-flow
     * devices are queued with DeviceUpgradeManager and a broadcast goes to DeviceUpgradeReceiver.
     * New-flow devices get the upgrade command directly through the CAS client.
     */
    private void startUpgradeDevice() {

        if (mWaitDlg == null) {
            mWaitDlg = new WaitDialog(this);
            mWaitDlg.setCancelable(false);
        }
        if (!isFinishing()) {
            mWaitDlg.show();
        }

        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!mUpgradeDeviceInfoEx.isSupportNewUpgrade()) {// 旧流程
                    mDeviceUpgradeManager.addDevice(mUpgradeDeviceInfoEx);

                    Intent updateIntent = new Intent();
                    updateIntent.setAction("com.videogo.action.DEVICE_UPGRADE_AUTO_START");
                    updateIntent.setComponent(new ComponentName(mContext, DeviceUpgradeReceiver.class));
                    sendBroadcast(updateIntent);

                    DeviceUpgradeManager
                            .resetUpgradeState(mUpgradeDeviceInfoEx);
                    mHandler.sendEmptyMessage(UPGRADE_START_DONE);
                } else {
                    DeviceUpgradeManager manager = mDeviceUpgradeManager;
                    DeviceInfoEx deviceInfo = mUpgradeDeviceInfoEx;
                    // The manager's CAS client and hardware code are filled in on first use and
                    // then reused.
                    if (manager.casClient == null) {
                        manager.casClient = AppManager.getInstance().getCASClientSDKInstance();
                    }
                    if (manager.hardwareCode == null) {
                        manager.hardwareCode = LocalInfo.getInstance().getHardwareCode();
                    }
                    ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
                    serverInfo.szServerIP = deviceInfo.getCasIp();
                    serverInfo.nServerPort = deviceInfo.getCasPort();
                    // Each pass needs an operation code: a missing one is fetched, then devUpgrade
                    // is tried. Errors are stored as 380000 plus the client's last error, so 42
                    // becomes 380042. A failed fetch is retried while retryCount is below 3, and
                    // the fourth failure ends the loop with its error. A devUpgrade error of
                    // 380042 or 380003 clears the cached code and key, then loops to fetch a new
                    // code, up to the same count. Any other devUpgrade error ends the loop at
                    // once.
                    int retryCount = 0;
                    int errorCode = 0;
                    // 最多重试3次，操作码失效时清空后重新获取
                    while (errorCode == 0 && retryCount <= 3) {
                        if (deviceInfo.operationCode == null || deviceInfo.operationCode.isEmpty()) {
                            String[] serials = {deviceInfo.getDeviceSerial()};
                            List<ST_DEV_INFO> devInfoList = new ArrayList<>();
                            if (!manager.casClient.getDevOperationCodeEx(serverInfo, VideoGoNetSDK.getSessionId(),
                                    manager.hardwareCode, serials, 1, devInfoList)) {
                                errorCode = manager.casClient.getLastError() + 380000;
                            }
                            // An empty result counts as a failure even when the call itself
                            // returned true.
                            if (devInfoList.size() == 0) {
                                errorCode = 380000 + manager.casClient.getLastError();
                            }
                            if (errorCode == 0) {
                                deviceInfo.operationCode = devInfoList.get(0).szOperationCode;
                                deviceInfo.encryptKey = devInfoList.get(0).szKey;
                                deviceInfo.encryptType = devInfoList.get(0).enEncryptType;
                            }
                        }
                        if (errorCode != 0) {
                            if (retryCount < 3) {
                                retryCount++;
                                errorCode = 0;
                                continue;
                            }
                            retryCount++;
                            continue;
                        }
                        ST_DEV_INFO devInfo = new ST_DEV_INFO();
                        devInfo.szDevSerial = deviceInfo.getDeviceSerial();
                        devInfo.szOperationCode = deviceInfo.operationCode;
                        devInfo.szKey = deviceInfo.encryptKey;
                        devInfo.enEncryptType = deviceInfo.encryptType;
                        if (manager.casClient.devUpgrade(VideoGoNetSDK.getSessionId(), serverInfo, devInfo, true)) {
                            break;
                        }
                        errorCode = 380000 + manager.casClient.getLastError();
                        if (errorCode == 380042 || errorCode == 380003) {
                            deviceInfo.operationCode = null;
                            deviceInfo.encryptKey = null;
                            if (retryCount >= 3) {
                                break;
                            }
                            retryCount++;
                            errorCode = 0;
                        }
                    }
                    // On failure, the code is stored on the device and reported as operation 3. On
                    // success, the state is reset and reported as operation 1. Either way the
                    // handler redraws from the device's new state.
                    if (errorCode != 0) {
                        DeviceUpgradeManager.setUpgradeError(mUpgradeDeviceInfoEx, errorCode);
                        mDeviceUpgradeManager.reportUpgradeOperation(mUpgradeDeviceInfoEx, 3);
                        mHandler.sendEmptyMessage(UPGRADE_START_DONE);
                        return;
                    }
                    DeviceUpgradeManager
                            .resetUpgradeState(mUpgradeDeviceInfoEx);
                    mDeviceUpgradeManager.reportUpgradeOperation(mUpgradeDeviceInfoEx, 1);
                    mHandler.sendEmptyMessage(UPGRADE_START_DONE);
                }
            }
        });
    }

    /**
     * Sets the loading flag before the thread starts, so onStart and the receiver see a load in
     * progress at once, and shows the wait dialog. The worker checks the flag after each slow
     * step. Once abortLoadingUpgrade clears it, the worker returns without posting anything.
     */
    private void loadingUpgradeDevice() {
        mLoadingUpgradeDevice = true;
        closeCertainPopupWindow();
        if (mWaitDlg == null) {
            mWaitDlg = new WaitDialog(this);
            mWaitDlg.setCancelable(false);
        }
        if (!isFinishing()) {
            mWaitDlg.show();
        }
        mLoadingThread = new Thread() {
            public void run() {

                if (mLoadingUpgradeDevice) {
                    UpgradeData upgradeInfo = mDeviceUpgradeManager
                            .fetchUpgradeData(mUpgradeDeviceInfoEx);
                    // When the device-specific fetch gives no packet, fetchUpgradeData is called
                    // with null and the version is then taken from getVersionItem for this device.
                    if (upgradeInfo != null && upgradeInfo.getUpgradePacketInfo() != null)
                        mDeviceVersionInfo = upgradeInfo.getUpgradePacketInfo();
                    else {
                        mDeviceUpgradeManager.fetchUpgradeData(null);
                        mDeviceVersionInfo = mDeviceUpgradeManager.getVersionItem(mUpgradeDeviceInfoEx);
                    }
                    // Without a version item there is nothing to show. Error 400023 goes to the
                    // handler, which turns it into the error dialog with close and refresh
                    // buttons.
                    if (mDeviceVersionInfo == null) {
                        LogUtil.debugLog(TAG, "deviceVersionArray is null,return");
                        sendMessage(UPGRADE_LOADING_INFO, 400023);
                        return;
                    }

                    // The refresh is forced whatever the current state, so the state read below is
                    // current.
                    getDeviceUpgradeStatus(true);

                    if (mLoadingUpgradeDevice) {

                        if (mDeviceInfo) {
                            int deviceState = mUpgradeDeviceInfoEx.getUpgradeStatus();
                            // Only a device in state -1 is probed. The stored error code is
                            // cleared first, then set to 400020, 400021 or 400010 from the
                            // outcome. That code later chooses between the failure view, the
                            // password screen and a reload when the network returns.
                            if (deviceState == -1) {
                                mUpgradeDeviceInfoEx.setUpgradeErrorCode(0);
                                if (mUpgradeDeviceInfoEx.isSupportNewUpgrade()) {
                                    if (!mUpgradeDeviceInfoEx.isOnline()) {
                                        mUpgradeDeviceInfoEx.setUpgradeErrorCode(400020);
                                    }
                                } else {
                                    long loginID = mUpgradeDeviceInfoEx.getLoginId();
                                    LogUtil.debugLog(TAG, "deiviceInfo.getLoginID:" + loginID);
                                    // errorCode stays 330000 unless a login attempt throws; it
                                    // then takes the exception's code.
                                    int errorCode = 330000;
                                    if (mUpgradeDeviceInfoEx.isOnline() && loginID == -1) {
                                        try {
                                            loginID = mUpgradeDeviceInfoEx.login();
                                            LogUtil.debugLog(TAG, "get loginID:" + loginID);
                                        } catch (HCNetSDKException e) {
                                            e.printStackTrace();
                                            errorCode = e.getErrorCode();
                                        }
                                        // For 330007 or 330008 the login is tried up to two more
                                        // times, 3 s apart. The retries stop early on success or
                                        // when the load is aborted.
                                        if (errorCode == 330007 || errorCode == 330008) {
                                            for (int i = 0, j = 2; loginID == -1 && i < j; i++) {
                                                if (!mLoadingUpgradeDevice) {
                                                    return;
                                                }
                                                try {
                                                    int errorTime = 3000;
                                                    Thread.sleep(errorTime);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    loginID = mUpgradeDeviceInfoEx.login();
                                                    LogUtil.debugLog(TAG, "get loginID:" + loginID);
                                                } catch (HCNetSDKException e) {
                                                    e.printStackTrace();
                                                    errorCode = e.getErrorCode();
                                                }
                                                LogUtil.debugLog(TAG, "loadingUpgradeDeviceList DeviceManager.getLoginID:" + loginID);
                                            }
                                        }
                                    }
                                    if (!mLoadingUpgradeDevice)
                                        return;

                                    // A failed login maps to 400020 when the device is offline,
                                    // 400021 for 330001 or 330002, and 400010 for anything else.
                                    // For example, an online device failing with 330001 leads to
                                    // the password screen.
                                    if (loginID == -1) {
                                        if (!mUpgradeDeviceInfoEx.isOnline()) {
                                            mUpgradeDeviceInfoEx.setUpgradeErrorCode(400020);
                                        } else if (errorCode == 330002 || errorCode == 330001) {
                                            mUpgradeDeviceInfoEx.setUpgradeErrorCode(400021);
                                        } else {
                                            mUpgradeDeviceInfoEx.setUpgradeErrorCode(400010);
                                        }
                                    }
                                }
                            }
                        }
                        mHandler.sendEmptyMessage(UPGRADE_LOADING_INFO);
                    }
                }
            }
        };
        mLoadingThread.start();
    }

    /**
     * Does not interrupt the thread. Clearing the flag makes it return at its next check, so a
     * sleep or network call already underway still finishes. If dismissing throws, the dialog is
     * dropped, and the next start or load builds a new one.
     */
    private void abortLoadingUpgrade() {
        if (mLoadingThread != null) {
            LogUtil.infoLog(TAG, "abortLoadingUpgrade start");

            mLoadingUpgradeDevice = false;
            try {
                if (mWaitDlg != null && mWaitDlg.isShowing()) {
                    mWaitDlg.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                mWaitDlg = null;
            }
            mLoadingThread = null;
            mHandler.removeMessages(0);
            LogUtil.infoLog(TAG, "abortLoadingUpgrade done");
        }
    }

    /**
     * Replaces any running timer, then polls on the Timer thread after 10 s and every 6 s after
     * that. Results go back through mHandler because views may only change on the main thread.
     */
    private void startUpdateUpgradeStatusTask() {

        stopUpdateUpgradeStatusTask();

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                LogUtil.infoLog(TAG, "startUpdateUpgradeStatusTask");
                boolean loading = getDeviceUpgradeStatus(false);
                if (loading) {
                    sendMessage(UPGRADE_START_UPDATE_PROGRESS, 0);
                } else {
                    sendMessage(UPGRADE_STOP_UPDATE_PROGRESS, 0);
                }
            }
        };
        mTimer.schedule(mTimerTask, 10000, 6000);
    }

    /**
     * Both objects are cancelled and cleared so startUpdateUpgradeStatusTask always builds new
     * ones, because a cancelled Timer cannot schedule again.
     */
    private void stopUpdateUpgradeStatusTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Opens the password screen only when the login check is on, the password screen has not just
     * returned, and the last probe set 400021. Returning true tells callers to skip their own
     * redraw or retry.
     */
    private boolean startInputPwdListActivity() {
        if (mDeviceInfo && !mUpdateDevicePassword) {
            if (mUpgradeDeviceInfoEx.upgradeErrorCode == 400021) {
                Intent intent = new Intent(this, DeviceInputPwdListActivity.class);
                intent.putExtra("inputPwdSerials", mUpgradeDeviceInfoEx.getDeviceSerial());
                intent.putExtra("deviceInfo", true);
                startActivityForResult(intent, 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Any result for request 1, confirmed or cancelled, marks the password as handled and reloads,
     * so the login probe runs again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                mUpdateDevicePassword = true;
                if (mNetType == -1) {// 没打开网络设置
                    openCertainPopupWindow(R.string.offline_warn_text, null);
                } else {

                    loadingUpgradeDevice();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the device's status from the server when forced, or while the state is 0, 1, 17 or
     * 14. For new-flow devices it also updates the upgrade state against mDeviceVersionInfo. The
     * return value comes from the state read before the refresh: only state 2 returns false, which
     * stops polling after the next redraw. Refresh failures are only printed, and the stored state
     * stays as it was.
     */
    private boolean getDeviceUpgradeStatus(boolean force) {
        boolean upgrading = true;

        int deviceState = mUpgradeDeviceInfoEx.getUpgradeStatus();

        if (force || deviceState == 0
                || deviceState == 1
                || deviceState == 17
                || deviceState == 14) {
            try {
                VideoGoNetSDK.refreshDeviceStatus(mUpgradeDeviceInfoEx);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }

            if (mUpgradeDeviceInfoEx.isSupportNewUpgrade()) {
                DeviceUpgradeManager.updateUpgradeState(
                        mUpgradeDeviceInfoEx, mDeviceVersionInfo, force);
            }
        }

        if (deviceState == 2) {
            upgrading = false;
        }

        return upgrading;
    }

    /**
     * The handler is created on the main thread, so every message it handles runs there. Each case
     * dismisses dialogs or redraws views from the data the worker threads stored on the device and
     * in the fields.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            LogUtil.debugLog(TAG, "handleMessage:" + msg.what);
            if (mDestroyed) {
                return;
            }
            switch (msg.what) {
                case UPGRADE_LOADING_INFO:
                    mLoadingThread = null;
                    mLoadingUpgradeDevice = false;
                    try {
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mWaitDlg = null;
                    }
                    // A positive arg1 is a load error and opens the error dialog. Zero means the
                    // device data is ready, and the password screen takes priority over drawing
                    // it.
                    if (msg.arg1 > 0)
                        openCertainPopupWindow(DeviceUpgradeUtils.getUpgradeErrorResId(msg.arg1), null);
                    else {
                        if (!startInputPwdListActivity()) {
                            updateViews();
                        }
                    }
                    break;
                case UPGRADE_START_DONE:

                    try {
                        if (mWaitDlg != null && mWaitDlg.isShowing()) {
                            mWaitDlg.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mWaitDlg = null;
                    }
                    updateViews();
                    break;
                case UPGRADE_START_UPDATE_PROGRESS:

                    updateViews();
                    break;
                // Polling found state 2, so the redraw shows the up-to-date layout and the timer
                // is cancelled.
                case UPGRADE_STOP_UPDATE_PROGRESS:

                    updateViews();
                    stopUpdateUpgradeStatusTask();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Packs an int into arg1 so the handler can tell a load error apart from success.
     */
    private void sendMessage(int what, int arg1) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Runs the request on the io scheduler and handles the result on the main thread. A response
     * with a status list replaces updatestatus, and an error keeps the old list. Both onNext and
     * onError then draw the failure view.
     */
    private void getDevicechannelUpdateInfos() {
        RetrofitFactory.create().create(DeviceApi.class)
                .getDeviceUpdateInfo(mUpgradeDeviceInfoEx.getDeviceSerial())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceChanelUpdateInfoResp>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(DeviceChanelUpdateInfoResp deviceChanelUpdateInfoResp) {
                        if (deviceChanelUpdateInfoResp != null && deviceChanelUpdateInfoResp.status != null) {
                            updatestatus = deviceChanelUpdateInfoResp.status;
                        }
                        setUpgradeFailedStatus();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        setUpgradeFailedStatus();
                        LogUtil.debugLog("deviceSetting",
                                "getDevicechannelUpdateInfos throwable"
                                        + throwable.toString());
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.debugLog("deviceSetting",
                                "getDevicechannelUpdateInfos onCompleted");
                    }
                });
    }

    /**
     * Maps a channel's code to a message naming the channel. Codes 1, 2 and 5 share one text; 7, 8
     * and every unlisted code share another; 129 takes no name.
     */
    private String getUpdateErrorStr(int errorCode, String name) {
        String error = "";
        switch (errorCode) {
            case 1:
                error = getString(R.string.w2s_update_error_1_2_5, name);
                break;
            case 2:
                error = getString(R.string.w2s_update_error_1_2_5, name);
                break;
            case 3:
                error = getString(R.string.w2s_update_error_3, name);
                break;
            case 4:
                error = getString(R.string.w2s_update_error_4, name);
                break;
            case 5:
                error = getString(R.string.w2s_update_error_1_2_5, name);
                break;
            case 6:
                error = getString(R.string.w2s_update_error_6, name);
                break;
            case 7:
                error = getString(R.string.w2s_update_error_7_8, name);
                break;
            case 8:
                error = getString(R.string.w2s_update_error_7_8, name);
                break;
            case 129:
                error = getString(R.string.w2s_update_error_129);
                break;
            case 130:
                error = getString(R.string.w2s_update_error_130, name);
                break;
            default:
                error = getString(R.string.w2s_update_error_7_8, name);
                break;
        }
        return error;
    }

}
