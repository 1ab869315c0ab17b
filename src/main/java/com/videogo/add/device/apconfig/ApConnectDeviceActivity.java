/*
 * Guides the user through joining the phone to a Wi-Fi network whose name and password are built
 * from the device configuration, while a bundled instructional video plays with custom controls.
 * Whenever the phone's current SSID matches that network (on resume, on a connectivity broadcast,
 * after a delayed check, or after a new verify code), it asks the presenter to verify the code.
 * The presenter answers through the view callbacks: onWifiConfigRequested sends the home Wi-Fi
 * credentials to the device, and success or error codes pick the next screen or a dialog.
 * deviceConfig, lastPosition and the resumed/firstResume flags carry state across lifecycle calls,
 * broadcasts and dialog listeners.
 */
package com.videogo.add.device.apconfig;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.wifi.configuration.BaseUtil;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.ActivitiUtil;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.add.device.step.ApconfigToolsCompleteActivity;
import com.videogo.add.device.step.ResetIntroduceActivity;
import com.videogo.add.device.step.ResetStepTwoActivity;
import com.videogo.add.device.wificonfig.AutoWifiNetConfigActivity;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.log.DeviceAddReport;
import com.videogo.add.logScene.AddOpt;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.add.widget.PlaybackProgressBar;
import com.videogo.androidpn.NetworkUtil;
import com.videogo.common.ActivityStack;
import com.videogo.eventbus.ApDeviceWifiConfigSuccessEvent;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.ui.BaseActivity;
import com.videogo.util.AddPramasManage;
import com.videogo.util.LogUtil;
import com.videogo.util.ScreenOrientationHelper;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class ApConnectDeviceActivity extends BaseActivity<ApConnectDeviceContract.Presenter> implements ApConnectDeviceContract.View
{
    static  String  TAG   =ApConnectDeviceActivity.class.getName();
    @BindView(R.id.enter_system_wifi_config) View mEnterSystemWifiCnfig;
    @BindView(R.id.not_find_device_ap) TextView mNotFindDeviceAp;
    @BindView(R.id.progress_bar) LinearLayout mProgressBar;
    @BindView(R.id.wifi_name)TextView    mWifiName;
    @BindView(R.id.wifi_pwd)TextView     mWifiPwd;
    @BindView(R.id.icon_replay)ImageView mIconReplay;
    @BindView(R.id.video_view)VideoView mVideoView;
    @BindView(R.id.play_control)PlaybackProgressBar mPlaybackProgressBar;
    @BindView(R.id.bottom)    View        mBottonView;
    @BindView(R.id.player_parent_view)    View        mPlayerParentBiew;
    @BindView(R.id.video_back_img)    View          mVideoBackImg;
    /**
     * Read from the launching intent in onCreate and shared by every step; its verify code can be
     * replaced later from the verify-code dialog.
     */
    DeviceConfigPrama deviceConfig;
    ScreenOrientationHelper orientationHelper;
    private BroadcastReceiver connectivityReceiver;
    /**
     * True only between onResume and onPause, so connectivity broadcasts that arrive while the
     * screen is hidden are ignored.
     */
    boolean resumed = false;
    private TitleBar titleBar;
    /**
     * Both dialogs are kept in fields so handleError can dismiss them and showChooseResetDialog
     * can avoid stacking a second dialog.
     */
    private ApChooseResetDialog     chooseResetDialog;
    private ApCopyPwdGuidDialog     copyPwdGuideDialog;
    /**
     * Lets onResume tell the first resume after onCreate apart from later returns, such as coming
     * back from the system Wi-Fi settings.
     */
    private boolean firstResume=true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_connect);
        ButterKnife.bind(this);
        // Prefers the Parceler-wrapped config extra and falls back to building the config from the
        // intent's other extras when that extra is absent.
        deviceConfig = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        if (deviceConfig == null)
            deviceConfig = new DeviceConfigPrama(getIntent());
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.ap_connect_title);
        titleBar.addBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Fills in the network name and password text, which also puts the password on the
        // clipboard.
        updateWifiInfo();
        // Wraps the string in <u> tags so the link text shows underlined.
        mNotFindDeviceAp.setText(Html.fromHtml("<u>" + getResources().getString(R.string.not_find_device_ap) + "</u>"));
        // 注册广播
        connectivityReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LogUtil.infoLog(TAG, "ConnectivityReceiver.onReceive()，action=" + intent.getAction());
                // Verification starts only when the phone has a usable network and its SSID equals
                // the name built by getDeviceWifiSsid; any other network change is just logged.
                if (resumed)
                {
                    // 如果连上网络
                    if (NetworkUtil.isNetworkAvailable(context) && getDeviceWifiSsid().equals(BaseUtil.getWifiSSID(ApConnectDeviceActivity.this)))
                    {
                        LogUtil.verboseLog(TAG, "Network connected");
                        getPresenter().verifyCode(deviceConfig.getVerifycode());
                    }
                    else
                    {
                        LogUtil.debugLog(TAG, "Network unavailable");
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity and not just while it is visible.
        registerReceiver(connectivityReceiver, intentFilter);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setPresenter(new ApConnectDevicePresenter(this, this));

        orientationHelper = new ScreenOrientationHelper(this);
        orientationHelper.postOnStart();

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Keeps the player at a 16:9 ratio of the screen width, e.g. 1080 px wide gives 1080 * 9 /
        // 16 = 607 px with integer division.
        mVideoView.getLayoutParams().height = dm.widthPixels * 9 / 16;
        mPlaybackProgressBar.setControlsVisible(false);
        // Keeps the video surface below the window so the progress bar and replay icon drawn over
        // it stay visible.
        mVideoView.setZOrderOnTop(false);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // Runs once the video is prepared, so the duration is known and can be used as the
                // maximum for both progress bars.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener()
                {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra)
                    {
                        LogUtil.debugLog(TAG, "waht:" + what + ",extra:" + extra);
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
                        {
                            // The background holds a still frame until the first video frame
                            // renders; setting color 0 (transparent) then uncovers the live video.
                            mVideoView.setBackgroundColor(0);
                        }
                        return true;
                    }
                });
                LogUtil.debugLog(TAG, "mVideoView onPrepared....");
                mPlaybackProgressBar.setBeginTimeText(formatTime(lastPosition));
                mPlaybackProgressBar.setProgress(lastPosition);
                int duration = mVideoView.getDuration();
                mPlaybackProgressBar.mProgressBar.setMax(duration);
                mPlaybackProgressBar.mProgressSeekbar.setMax(duration);
                mPlaybackProgressBar.mEndTimeTv.setText(formatTime(mVideoView.getDuration()));
                // Shows the frame at the saved position as a placeholder before playback starts,
                // so the player is not blank.
                mVideoView.setBackground(getFrameDrawable(lastPosition));


            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // Stops the one-second progress tick, then rewinds to zero so the next start plays
                // from the beginning.
                progressHandler.removeMessages(0);
                mVideoView.seekTo(0);
                lastPosition = 0;
                mPlaybackProgressBar.setProgress(0);
                mPlaybackProgressBar.setBeginTimeText("00:00");
                mIconReplay.setVisibility(View.VISIBLE);
                mPlaybackProgressBar.setControlsVisible(false);
                showReplayControls();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                // Returning true marks the error as handled, so the player does not show its own
                // error dialog; only the replay icon appears.
                mIconReplay.setVisibility(View.VISIBLE);
                return true;
            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Each touch-down toggles the controls; returning false lets the touch
                    // continue to other listeners.
                    mPlaybackProgressBar.setControlsVisible(!mPlaybackProgressBar.isProgressLayoutVisible());

                    if (mPlaybackProgressBar.isProgressLayoutVisible())
                    {
                        progressHandler.removeMessages(5);
                        progressHandler.sendEmptyMessage(5);
                    }

                }

                return false;
            }
        });
        // Points at the bundled raw video; getFrameDrawable builds the same URI to pull still
        // frames.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.network_set_up;
        mVideoView.setVideoURI(Uri.parse(uri));
        mPlaybackProgressBar.clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int viewId = v.getId();
                if (viewId == R.id.play_btn)
                {
                    if (mVideoView != null)
                    {
                        // The play button acts as a toggle: it pauses when playing and resumes
                        // from lastPosition when not.
                        if (mVideoView.isPlaying())
                        {
                            showReplayControls();

                        }
                        else
                        {
                            startPlayback();

                        }
                    }
                }
                else if (viewId == R.id.sound_btn)
                {

                }
                else if (viewId == R.id.fullscreen_button)
                {
                    // The fullscreen button flips orientation; the layout itself changes in
                    // onConfigurationChanged.
                    if (isLandscape())
                    {
                        orientationHelper.portrait();
                    }
                    else
                    {
                        orientationHelper.landscape();
                    }
                }
            }
        };
        mPlaybackProgressBar.mProgressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Pauses while the thumb is dragged, so the progress tick does not move the bar
                // under the user's finger.
                if (mVideoView != null && mVideoView.isPlaying())
                {
                    mVideoView.pause();


                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (mVideoView != null)
                {
                    LogUtil.infoLog(TAG, "onStopTrackingTouch progress:" + seekBar.getProgress());

                    // Takes the position where the thumb was released (milliseconds, since the bar
                    // max is the duration) and resumes playback from there.
                    lastPosition = seekBar.getProgress();
                    startPlayback();


                }
            }
        });
        // Report flags: -1 when the verify code was typed by hand, else 1; 1 when the flow began
        // from device settings, else 0.
        DeviceAddReport.getInstance().setReportParams(deviceConfig.getDeviceId(), deviceConfig.getDeviceType(), deviceConfig.getDeviceVersion(), deviceConfig.isManualVerifyCode() ? -1 : 1, deviceConfig.isFromDeviceSetting() ? 1 : 0);
        // The report step is 6 when AP mode value is 2 or config mode is 3, and 2 in every other
        // case.
        if (deviceConfig.getSupportApMode() == 2 || deviceConfig.getConfigMode() == 3)
        {
            DeviceAddReport.getInstance().wifiStep = 6;
        }
        else
        {
            DeviceAddReport.getInstance().wifiStep = 2;
        }


    }

    /**
     * Pauses the video and returns the UI to its stopped state: replay icon shown, play button
     * off, controls hidden.
     */
    final void showReplayControls()
    {
        mIconReplay.setImageResource(R.drawable.icn_home_list_play);
        mIconReplay.setVisibility(View.VISIBLE);
        mVideoView.pause();
        mPlaybackProgressBar.setPlaying(false);
        mPlaybackProgressBar.setControlsVisible(false);
    }

    final boolean isLandscape()
    {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Resumes from lastPosition and schedules a progress tick after 1 s and a control hide after 5
     * s; earlier pending messages are removed first so restarts do not stack duplicate ticks.
     */
    final void startPlayback()
    {
        mVideoView.seekTo(lastPosition);
        mVideoView.start();
        mIconReplay.setImageResource(R.drawable.icn_home_list_play);
        mIconReplay.setVisibility(View.GONE);
        progressHandler.removeMessages(HANDLE_SHOW_PROGRESS);
        progressHandler.removeMessages(5);
        progressHandler.sendEmptyMessageDelayed(HANDLE_SHOW_PROGRESS, 1000);
        progressHandler.sendEmptyMessageDelayed(HANDLE_HIDE_CONTROL, 5000);
        mPlaybackProgressBar.setControlsVisible(true);
        mPlaybackProgressBar.setPlaying(true);
    }

    /**
     * Used when the screen stops or a dialog takes over: pauses, paints the current frame as
     * background and stops the progress tick.
     */
    private void onPlaybackEnded()
    {
        showReplayControls();
        mVideoView.setBackground(getFrameDrawable(lastPosition));
        progressHandler.removeMessages(HANDLE_SHOW_PROGRESS);
        mIconReplay.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a drawable of the frame nearest position milliseconds, or null when no frame can be
     * read, in which case setBackground clears the background.
     */
    public final BitmapDrawable getFrameDrawable(int position)
    {
        BitmapDrawable bitmapDrawable = null;
        Bitmap frame = null;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try
        {
            metadataRetriever.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.network_set_up));
            // Converts milliseconds to the microseconds the retriever expects, e.g. 2500 ms
            // becomes 2,500,000 µs.
            frame = metadataRetriever.getFrameAtTime(position * 1000);
        }
        catch (IllegalArgumentException ex)
        {
            // no frame available, leave it null
        }
        catch (RuntimeException ex)
        {
            // no frame available, leave it null
        }
        finally
        {
            try
            {
                // Released in finally so the retriever is freed whether or not a frame was read.
                metadataRetriever.release();
            }
            catch (Exception ex)
            {
                // Ignore failures while cleaning up.
            }
        }

        if (frame != null)
            bitmapDrawable = new BitmapDrawable(getResources(), frame);

        return bitmapDrawable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        // The orientation is read from the current resources rather than newConfig.
        int screenConfigration = getResources().getConfiguration().orientation;
        LogUtil.debugLog(TAG, "onConfigurationChanged:" + screenConfigration);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        mPlaybackProgressBar.setOrientation(newConfig.orientation);
        // Landscape stretches the player to the full screen height and width, sets fullscreen
        // flags, and hides the title and bottom views while showing the back image used to return
        // to portrait.
        if (screenConfigration == Configuration.ORIENTATION_LANDSCAPE)
        {
            mPlayerParentBiew.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoView.getLayoutParams().height = dm.heightPixels;
            mVideoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            titleBar.setVisibility(View.GONE);
            mBottonView.setVisibility(View.GONE);
            mVideoBackImg.setVisibility(View.VISIBLE);


        }
        else
        {
            // Portrait restores the same 16:9 height used in onCreate and brings the title and
            // bottom views back.
            mVideoView.getLayoutParams().height = dm.widthPixels * 9 / 16;
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            titleBar.setVisibility(View.VISIBLE);
            mBottonView.setVisibility(View.VISIBLE);
            mVideoBackImg.setVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop()
    {
        // Pauses the video and freezes a still frame so the player is not blank when the user
        // comes back.
        onPlaybackEnded();
        progressHandler.removeMessages(5);
        super.onStop();
        if(wifiCheckRunnable!=null){
            // Cancels any pending delayed Wi-Fi check so it cannot open a dialog while the screen
            // is not visible.
            mNotFindDeviceAp.removeCallbacks(wifiCheckRunnable);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;
        // Compares three names: the configured SSID from the device config, the SSID built for the
        // device (getDeviceWifiSsid) and the SSID the phone is on now.
        String deviceWiFi=deviceConfig.getWiwiSSid();
        String sysWiFi=getDeviceWifiSsid();
        String currWiFi=BaseUtil.getWifiSSID(this);
        LogUtil.debugLog("testTmobile", "deviceWiFi:"+sysWiFi+",currentWifi:" + currWiFi);
        // On a later resume, while the phone is still on the configured SSID, the not-found link
        // shows and a check runs after 25 s.
        if (deviceWiFi.equals(currWiFi)&&!firstResume)
        {

            mNotFindDeviceAp.setVisibility(View.VISIBLE);
            mNotFindDeviceAp.postDelayed(wifiCheckRunnable, 25000);
        }
        else
        {
            // Being on the built network starts verification at once, including on the first
            // resume.
            if (sysWiFi.equals(currWiFi))
            {
                getPresenter().verifyCode(deviceConfig.getVerifycode());

            }
            else
            {
                // With no current SSID on a later resume, verification is tried and a check is
                // also scheduled after 10 s; on any other network a dialog offers to leave or open
                // the Wi-Fi settings.
                if(TextUtils.isEmpty(currWiFi)&&!firstResume){
                    getPresenter().verifyCode(deviceConfig.getVerifycode());
                    mNotFindDeviceAp.postDelayed(wifiCheckRunnable, 10000);
                }else if (!firstResume)
                {
                    String message = getString(R.string.add_current_wifi, BaseUtil.getWifiSSID(this), getDeviceWifiSsid());
                    EZDialog.Builder builder = new EZDialog.Builder(this);
                    builder.message = message;
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ApConnectDeviceActivity.this.finish();
                        }
                    }).setButton(DialogInterface.BUTTON_POSITIVE, R.string.switch_network, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ApConnectDeviceActivity.this.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }).create().show();
                }

            }
        }
        // Cleared only at the end, so every branch above still sees the first-resume value.
        firstResume=false;

    }

    /**
     * Refreshes the shown network name and password and copies the password again, so a newly
     * entered verify code reaches the clipboard too.
     */
    private void updateWifiInfo()
    {
        mWifiName.setText(getDeviceWifiSsid());
        mWifiPwd.setText(getResources().getString(R.string.add_ap_wifipassword_colon, getDeviceWifiPassword()));
        copyPasswordToClipboard();
    }

    /**
     * Posted with a delay from onResume; when it runs, being on the built network starts
     * verification and being anywhere else opens the reset choice dialog.
     */
    private Runnable wifiCheckRunnable=new Runnable()
    {
        @Override
        public void run()
        {
            // Skips all work once the activity is closing, because the delayed post can outlive a
            // finish.
            if(isFinishing())
                return;
            String sysWiFi=getDeviceWifiSsid();
            String currWiFi=BaseUtil.getWifiSSID(ApConnectDeviceActivity.this);
            if (sysWiFi.equals(currWiFi))
            {
                getPresenter().verifyCode(deviceConfig.getVerifycode());

            }else{
                showChooseResetDialog();
            }
        }
    };

    @OnClick({R.id.not_find_device_ap, R.id.enter_system_wifi_config, R.id.icon_replay,
             R.id.video_back_img})
    public void onViewClicked(View view)
    {
        int vId = view.getId();
        if (vId == R.id.enter_system_wifi_config)
        {
            // A new guide dialog is built on each tap; its next button opens the system Wi-Fi
            // settings.
            copyPwdGuideDialog = new ApCopyPwdGuidDialog(this);
            copyPwdGuideDialog.config = deviceConfig;
            copyPwdGuideDialog.listener = new ApCopyPwdGuidDialog.OnItemClickListener()
            {
                @Override
                public final void onNextClick()
                {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            };
            copyPwdGuideDialog.show();
        }
        else if (vId == R.id.icon_replay)
        {
            startPlayback();
        }
        else if (vId == R.id.not_find_device_ap)
        {
            // Logs the not-found tap as a scene operation before offering the reset choices.
            SceneOperationLogInfo.SceneOperationBuilder builder= SceneOperationLogInfo.builder();
            builder.sceneInfo= AddOpt.AP_CONFIG_NOT_FOUND_AP;
            AddOblatixSceneLog.reportOperation(builder.build());
            showChooseResetDialog();

        }
        else if (vId == R.id.video_back_img)
        {

            orientationHelper.portrait();
        }
    }

    /**
     * Puts the device network password on the primary clipboard as plain text under the label
     * "Label".
     */
    private void copyPasswordToClipboard()
    {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", getDeviceWifiPassword());
        clipboard.setPrimaryClip(clip);

    }

    private void startWifiConfig()
    {
        // Records the start time for the report before handing the credentials to the presenter.
        ApReportUtil.getInstance().startTime = System.currentTimeMillis();
        // Sends the config's MAC, its SSID as bytes in the platform default charset, its password
        // and the verify code in upper case.
        getPresenter().startConfig(deviceConfig.getWifiMac(), deviceConfig.getWiwiSSid().getBytes(), deviceConfig.getWifiPassword(), deviceConfig.getVerifycode().toUpperCase());
    }

    /**
     * Builds the network name from a prefix chosen by the device configuration plus the device ID
     * in upper case, e.g. ID "ab12cd" gives prefix + "AB12CD".
     */
    final String getDeviceWifiSsid()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(WifiConfigUtil.getRouterNamePrefix(deviceConfig.getDeviceConfigration()));
        buffer.append(deviceConfig.getDeviceId().toUpperCase());
        return buffer.toString();
    }

    /**
     * Builds the network password from a configuration-based prefix plus the verify code; when the
     * code is empty, the device_verify_code string resource is used in its place.
     */
    private String getDeviceWifiPassword()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(WifiConfigUtil.getRouterPasswordPrefix(deviceConfig.getDeviceConfigration()));
        buffer.append(TextUtils.isEmpty(deviceConfig.getVerifycode()) ? getString(R.string.device_verify_code) : deviceConfig.getVerifycode());
        return buffer.toString();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the connectivity receiver from starting verification while the screen is not in
        // front.
        resumed = false;
    }

    /**
     * Called on the main thread when any subscriber posts a configuration success event; it just
     * closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApDeviceWifiConfigSuccessEvent event)
    {
        finish();
    }

    @Override
    public void onDestroy()
    {
        // Unregisters only when registered, matching the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        if (connectivityReceiver != null)
            unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    public final void onWifiConfigRequested()
    {
        startWifiConfig();
    }

    @Override
    public final void showError(int code)
    {
        handleError(code);
    }

    /**
     * For the custom login type, closes the earlier add-device screens on the stack and opens the
     * completion screen; otherwise it switches the config to mode 3 and continues in the
     * connecting screen.
     */
    @Override
    public final void onConfigSucceeded()
    {
        if (AddPramasManage.getInstance().loginType == AddPramasManage.TYPE_CUSTOM)
        {


            ActivityStack.getInstance().finishActivity(ResetIntroduceActivity.class);
            ActivityStack.getInstance().finishActivity(ResetStepTwoActivity.class);
            ActivityStack.getInstance().finishActivity(SeriesNumSearchActivity.class);
            ActivityStack.getInstance().finishActivity(CaptureActivity.class);
            ActivityStack.getInstance().finishActivity(AutoWifiNetConfigActivity.class);
            ActivityUtil.startActivityWithConfig(ApConnectDeviceActivity.this, ApconfigToolsCompleteActivity.class, deviceConfig);
            ApConnectDeviceActivity.this.finish();

        }
        else
        {
            deviceConfig.setConfigMode(3);
            AutoWifiConnectingActivity.start2(ApConnectDeviceActivity.this, deviceConfig);
            finish();

        }
    }

    @Override
    public final void handleError(int code)
    {
        // Does nothing once the activity is finishing, so no dialog is shown on a closing window.
        if (!isFinishing())
        {
            // Code 330001 clears the stored verify code and asks the user for a new one instead of
            // showing an error.
            if (code == 330001)
            {
                deviceConfig.setVerifycode("");
                requestVerifyCode();
            }
            else
            {
                // Any open reset or guide dialog is closed first so the error dialog is not
                // stacked on top of it.
                if (chooseResetDialog != null)
                {
                    if (chooseResetDialog.isShowing())
                        chooseResetDialog.dismiss();
                }
                if (copyPwdGuideDialog != null)
                {
                    if (copyPwdGuideDialog.isShowing())
                        copyPwdGuideDialog.dismiss();
                }
                // For 330007 and 330010, retry sends the credentials again from this screen; every
                // other code offers a retry that restarts the reset guide instead.
                if (code == 330007 || code == 330010)
                {
                    EZDialog.Builder builder = new EZDialog.Builder(this);
                    builder.message = getString(R.string.add_ap_trancelate_error);
                    builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.retry, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            startWifiConfig();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create().show();
                }
                else
                {
                    EZDialog.Builder builder1 = new EZDialog.Builder(this);
                    builder1.message = getString(R.string.add_ap_login_error, String.valueOf(code));
                    builder1.setButton(DialogInterface.BUTTON_POSITIVE, R.string.retry, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            AddOblatixSceneLog.clearSceneLog();
                            ActivityStack.getInstance().finishActivitiesAbove(SeriesNumSearchActivity.class);
                            // Clears the scene log and every activity above the serial search
                            // screen before opening the reset guide with the same config.
                            ActivitiUtil.startDeviceConfigActivity(ApConnectDeviceActivity.this, ResetIntroduceActivity.class, deviceConfig);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                        }
                    }).create().show();
                }
            }
        }
    }

    /**
     * No dialog is shown here: the inline progress bar replaces the two action links until
     * dismissWaitingDialog restores them.
     */
    @Override
    public void showWaitingDialog(String msg)
    {

        mNotFindDeviceAp.setVisibility(View.GONE);
        mEnterSystemWifiCnfig.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWaitingDialog()
    {
        mProgressBar.setVisibility(View.GONE);
        mEnterSystemWifiCnfig.setVisibility(View.VISIBLE);
        mNotFindDeviceAp.setVisibility(View.VISIBLE);
    }


    /**
     * Pauses the video and forces portrait before showing the dialog; it returns without showing
     * anything while the reset dialog or the copy-password guide is already up.
     */
    private void showChooseResetDialog()
    {
        onPlaybackEnded();

        if (isLandscape())
        {
            orientationHelper.portrait();
        }
        if (chooseResetDialog == null || !chooseResetDialog.isShowing())
        {
            if (copyPwdGuideDialog != null)
            {
                if (copyPwdGuideDialog.isShowing())
                    return;
            }
            chooseResetDialog = new ApChooseResetDialog(this);
            chooseResetDialog.config = deviceConfig;
            chooseResetDialog.listener = new ApChooseResetDialog.OnItemClickListener()
            {
                @Override
                public final void onReconnect()
                {
                    // Each choice is logged as its own scene operation before it acts.
                    SceneOperationLogInfo.SceneOperationBuilder builder= SceneOperationLogInfo.builder();
                    builder.sceneInfo= AddOpt.AP_CONFIG_RECONNECT_AP;
                    AddOblatixSceneLog.reportOperation(builder.build());
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }

                @Override
                public final void onRetypeVerifyCode()
                {
                    SceneOperationLogInfo.SceneOperationBuilder builder= SceneOperationLogInfo.builder();
                    builder.sceneInfo= AddOpt.AP_CONFIG_REPUT_VEFIFYCODE;
                    AddOblatixSceneLog.reportOperation(builder.build());

                    requestVerifyCode();
                }

                @Override
                public final void onReset()
                {

                    // Reset clears the scene log, closes every activity above the serial search
                    // screen and opens the reset guide.
                    AddOblatixSceneLog.clearSceneLog();
                    ActivityStack.getInstance().finishActivitiesAbove(SeriesNumSearchActivity.class);
                    ActivitiUtil.startDeviceConfigActivity(ApConnectDeviceActivity.this, ResetIntroduceActivity.class, deviceConfig);
                }

                @Override
                public final void onClose()
                {
                    SceneOperationLogInfo.SceneOperationBuilder builder= SceneOperationLogInfo.builder();
                    builder.sceneInfo= AddOpt.AP_CONFIG_CLOSE_CHOOSE_DIALOG;
                    AddOblatixSceneLog.reportOperation(builder.build());
                }
            };

            chooseResetDialog.show();

        }
    }

    /**
     * Cancelling the dialog closes this screen; an empty entry reopens the dialog, so the user
     * cannot confirm without a code.
     */
    private void requestVerifyCode()
    {

        WifiConfigUtil.showVerifyCodeDialog(this, new WifiConfigUtil.VerifyCodeListener()
        {
            @Override
            public final void onCancel()
            {

                ApConnectDeviceActivity.this.finish();
            }

            @Override
            public final void onConfirm(String verifyCode)
            {
                if (!TextUtils.isEmpty(verifyCode))
                {
                    // The code is stored in upper case and marked as manual, which changes the
                    // password shown and copied by updateWifiInfo.
                    deviceConfig.setVerifycode(verifyCode.toUpperCase());
                    deviceConfig.setManualVerifyCode(true);
                    updateWifiInfo();
                    mNotFindDeviceAp.setVisibility(View.GONE);
                    dismissWaitingDialog();
                    // Verification only starts right away when the phone is already on the network
                    // built for the device; otherwise the receiver or a later resume starts it.
                    if (getDeviceWifiSsid().equals(BaseUtil.getWifiSSID(ApConnectDeviceActivity.this)))
                        getPresenter().verifyCode(deviceConfig.getVerifycode());
                }
                else
                {
                    requestVerifyCode();
                }

            }
        });
    }
    /**
     * Message codes for progressHandler: 0 refreshes the progress once a second while playing, 1
     * hides the controls.
     */
    private final static int HANDLE_SHOW_PROGRESS=0;
    private final static int HANDLE_HIDE_CONTROL=1;
    Handler progressHandler=new Handler(new Handler.Callback()
    {
        public boolean handleMessage(Message msg)
        {
            if( msg.what ==HANDLE_SHOW_PROGRESS)
            {

                mPlaybackProgressBar.setBeginTimeText(formatTime(mVideoView.getCurrentPosition()));
                LogUtil.debugLog(TAG, "mVideoView.getCurrentPosition():" + mVideoView.getCurrentPosition());
                mPlaybackProgressBar.setProgress(mVideoView.getCurrentPosition());
                // A zero reading leaves lastPosition unchanged, so a paused or reset player does
                // not erase the saved position.
                if (mVideoView.getCurrentPosition()>0)
                    lastPosition = mVideoView.getCurrentPosition();
                // The tick reschedules itself only while the video is playing, so pausing ends the
                // loop.
                if (mVideoView.isPlaying())
                    progressHandler.sendEmptyMessageDelayed(HANDLE_SHOW_PROGRESS, 1000);


            } else if( msg.what==HANDLE_HIDE_CONTROL)
            {
                mPlaybackProgressBar.setControlsVisible(false);

            }
            return false;
        }
    });
   /**
    * Formats milliseconds as mm:ss with hours dropped, e.g. 125000 ms gives 125 s, "02:05", and
    * 3725000 ms also gives "02:05".
    */
   static String formatTime(long pos)
    {
        int second = (int) (pos / 1000 % 3600 % 60);
        int minute = (int) (pos / 1000 % 3600 / 60);
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * Playback position in milliseconds, shared by the tick, the seek bar, frame capture and
     * startPlayback.
     */
    int lastPosition=0;
    /**
     * Back asks for confirmation: exit logs the quit, sends the add report and closes; wait only
     * dismisses the dialog.
     */
    @Override
    public void onBackPressed()
    {
        new EZDialog.Builder(this).setMessage(R.string.auto_wifi_dialog_connecting_msg).setNegativeButton(R.string.update_exit, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                SceneOperationLogInfo.SceneOperationBuilder builder= SceneOperationLogInfo.builder();
                builder.sceneInfo= AddOpt.AP_CONFIG_QUIT;
                AddOblatixSceneLog.reportOperation(builder.build());
                DeviceAddReport.getInstance().report();
                dialog.dismiss();
                ApConnectDeviceActivity.this.finish();

            }

        }).setButton(Dialog.BUTTON_POSITIVE, R.string.wait, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }

        }).create().show();
    }

}
