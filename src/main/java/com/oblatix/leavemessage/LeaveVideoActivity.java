/*
 * Plays one leave-message video, chosen by the "messageId" intent extra, in a SurfaceView, and
 * lets the user pause, resume or delete it, or open a voice reply to its device. Button clicks and
 * lifecycle callbacks call into LeaveMessageHelper, which reports progress and results as numbered
 * messages to this activity's Handler. handleMessage turns those into UI changes and, for ending
 * or failing cases, into handlePlayFileFinished. A Timer polls the helper's play time every half
 * second and posts it back through the same Handler, so the clock and seek bar change only on the
 * main thread. The shared flags mIsFinished and mPauseFlag, with the item's sourceType, decide
 * whether play starts fresh, resumes or does nothing.
 */
package com.oblatix.leavemessage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.ActivityStack;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.leavemessage.LeaveMessageHelper;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.leavemessage.LeaveMessageManager;
import com.videogo.main.RootActivity;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.SingleEditText;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own Handler callback, surface callback and click listener, so helper results,
 * surface changes and taps all meet in the same instance and its fields.
 */
public class LeaveVideoActivity extends RootActivity implements Handler.Callback,
        SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "LeaveVideoActivity";

    // 播放窗口组件
    private RelativeLayout mPlaybackWndLayout = null;
    private SurfaceView mPlaybackSurfaceView = null;
    private ImageButton mPlaybackPlayBtn = null;
    /**
     * Holds the holder from the last surfaceCreated and is cleared in surfaceDestroyed.
     */
    private SurfaceHolder mSurfaceHolder = null;
    private RelativeLayout mPlaybackTimeCtrlBar = null;
    private TextView mPlaybackPlayTimeTv = null;
    private TextView mPlaybackTotleTimeTv = null;
    private TextView mDeviceNameTv = null;
    private SeekBar mPlaybackTimeBar = null;
    private ImageButton mPlayBtn = null;
    private ImageButton mPauseBtn = null;
    private ImageButton mBackBtn;
    private RelativeLayout mTitleBar;
    private Button mDeleteBtn;
    private RelativeLayout mNameLayout;
    private RelativeLayout mReplyLayout;
    private RelativeLayout mReplyBtnRl = null;

    /**
     * Width sizes the playback window to a 16:9 box; both values are read again on each
     * configuration change.
     */
    private int mScreenHeight = 0;
    private int mScreenWidth = 0;

    /**
     * Toggled by taps on the surface; onLandControl reapplies it after a rotation.
     */
    private boolean mIsHide = false; // 是否隐藏控制条

    // 播放进度条相关变量
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * -1 means the file length is not known yet; startPlayback resets it and
     * handleFilePlaySuccessMsg fills it in.
     */
    protected long mFileTime = -1; // 文件总时长
    protected int mDuration = 0; // 留言总时长
    /**
     * Local message codes 100 to 103 sit apart from the helper's result codes, which all fall in
     * the 200s in handleMessage.
     */
    private static final int MSG_FILE_TOTLE_TIME = 100;
    private static final int MSG_UPDATE_PLAY_TIME = 101;
    private static final int PLAYBACK_ENCRYPT_PASSWORD_IS_NULL = 102;
    private static final int MSG_START_PLAYBACK_AGAIN = 103;
    private Handler mMessageHandler = null;
    /**
     * True only after a pause in sourceType 2; it makes the next play call resume instead of
     * restarting. Every stop path clears it so the next play starts fresh.
     */
    private boolean mPauseFlag = false;
    /**
     * Guards handlePlayFileFinished: each stop path checks it, sets it and then stops, so the
     * helper's stop runs once per playback; startPlayback clears it again.
     */
    private boolean mIsFinished = false;
    private LeaveMessageItem mLeaveMessageItem = null;
    // 播放模式
    private boolean mPlayFile = false; // false-云下载，true-文件

    private LeaveMessageManager mLeaveMessageManager = null;
    private LeaveMessageHelper mLeaveMessageHelper = null;

    private WaitDialog mWaitDlg = null;

    private ProgressBar mWattingPb = null;

    private DeviceInfoEx mDeviceInfoEx = null;
    /**
     * Set only after the password dialog matches the entered password, then handed to
     * downloadAndPlayLeaveVideo on the next start.
     */
    private String mPassword = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active while the activity
     * is stopped, unlike mReceiver.
     */
    private ScreenBroadcastReceiver screenBroadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under its local class name so it can be found by name in the shared activity
        // stack.
        ActivityStack.getInstance()
                .putNamedActivity(this.getLocalClassName(), this);
        setContentView(R.layout.leave_video_page);

        // Rotation stays locked until playback really starts; handleFilePlaySuccessMsg unlocks it
        // and handlePlayFileFinished locks it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        String leavemessageId = null;
        Intent intent = getIntent();
        if (null != intent) {
            leavemessageId = intent.getStringExtra("messageId");
        }
        mLeaveMessageManager = LeaveMessageManager.getInstance();
        // Returns null for an unknown id; that case is handled by the else branch below.
        mLeaveMessageItem = mLeaveMessageManager.getLeaveMessage(leavemessageId);
        // initMemberParam must run first because initPlaybackView sizes the window from
        // mScreenWidth; with width still 0 the window would get a zero size.
        initMemberParam();
        initViews();

        if (null != mLeaveMessageItem) {
            // A local copy is looked for at the download folder plus "/#" plus the id; if it
            // exists, the item switches to playMode 7 and its cloudUrl points at that file, which
            // startPlayback then plays directly.
            String filePath = LeaveMessageManager.getDownloadFolder() + "/#"
                    + mLeaveMessageItem.getMessageId();
            File file = new File(filePath);
            if (file.exists()) {
                // 本地已有文件
                mLeaveMessageItem.playMode = 7;
                mLeaveMessageItem.cloudUrl = filePath;
            } else {
                mLeaveMessageItem.playMode = 4;
            }
            // May be null; the reply button and the password dialog both check for that before
            // using it.
            mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(
                    mLeaveMessageItem.getDeviceSerial());
            if (null != mDeviceNameTv) {
                if (null != mDeviceInfoEx) {
                    mDeviceNameTv.setText(mDeviceInfoEx.getName());
                }
            }
        } else {
            // With no stored item a bare one is made that carries only the id, so the later calls
            // that key on getMessageId still work.
            mLeaveMessageItem = new LeaveMessageItem();
            mLeaveMessageItem.setMessageId(leavemessageId);
            mLeaveMessageItem.playMode = 8;
        }
        mLeaveMessageItem
                .setContentType(2);
        // If the helper is still busy with this message, the UI is set up as startPlayback would
        // do it, and MSG_START_PLAYBACK_AGAIN polls every 2000 ms until the helper lets go, then
        // starts playback.
        if (mLeaveMessageHelper
                .messageIsInExecuteItemMap(leavemessageId)) { // 该留言正在执行中
            LogUtil.infoLog(TAG, "onCreate: messageIsInExecuteItemMap is true ");
            mIsFinished = false;
            // 显示controlbar
            if (mTitleBar.getVisibility() == View.VISIBLE) {
                mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
            } else {
                mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
            }
            // 初始化ui
            mPlaybackPlayTimeTv.setText("00:00");
            mPlaybackTotleTimeTv.setText("00:00");
            mPlaybackTimeBar.setProgress(0);
            mPlaybackPlayBtn.setVisibility(View.INVISIBLE);
            mWattingPb.setVisibility(View.VISIBLE);
            sendMessageDelayed(MSG_START_PLAYBACK_AGAIN, 0, 2000);
        } else {
            // Otherwise playback starts at once on opening the page.
            onPlayBtnClick();
        }
    }

    private void initViews() {
        initTitleBar();
        initPlaybackView();
    }

    private void initMemberParam() {
        // The Handler is created on the thread running onCreate, the main thread, so handleMessage
        // may touch views directly.
        mLeaveMessageHelper = LeaveMessageHelper.getInstance(getApplication());
        // 初始化消息处理handler
        mMessageHandler = new Handler(this);
        mWaitDlg = new WaitDialog(this);
        // Not cancelable, so the user cannot dismiss it while a delete is pending; handleMessage
        // dismisses it on the delete and error results.
        mWaitDlg.setCancelable(false);

        WindowManager wm = getWindowManager();
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        LogUtil.debugLog(TAG, "initMemberParam mScreenWidth:" + mScreenWidth
                + ", mScreenHeight:" + mScreenHeight);

        // 创建关屏广播接收器
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenBroadcastReceiver, screenIntentFilter);

        // Only created here; it is registered in onStart and unregistered in onStop, so media
        // events are heard only while the page is visible.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onReceiveMediaBroadcast(intent);
            }
        };
    }

    /**
     * MEDIA_MOUNTED marks storage as present, the four removal actions mark it as gone, and any
     * other action is ignored.
     */
    private void onReceiveMediaBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            rebake(false);
        } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                || action.equals(Intent.ACTION_MEDIA_REMOVED)
                || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                || action.equals(Intent.ACTION_MEDIA_EJECT)) {
            LogUtil.infoLog(TAG, "onReceiveMediaBroadcast action:" + action);
            rebake(true);
        }
    }

    /**
     * Set from the real storage state in onStart and kept up to date by rebake; while true,
     * startPlayback ignores a local file and downloads instead.
     */
    private boolean mUnmounted;

    /**
     * Acts only when the state changes, so UNMOUNTED followed by EJECT toasts once; the toast is
     * shown only on going unmounted.
     */
    private void rebake(boolean unmounted) {
        if (unmounted != mUnmounted) {
            mUnmounted = unmounted;
            LogUtil.infoLog(TAG, "rebake mUnmounted:" + mUnmounted);
            if (mUnmounted) {
                showToast(R.string.images_manager_no_SDCard);
            }
        }
    }

    private void initTitleBar() {
        mTitleBar = (RelativeLayout) findViewById(R.id.leavevideo_title_bar);
        mTitleBar.setOnClickListener(this);
        mBackBtn = (ImageButton) findViewById(R.id.leavevideo_back_btn);
        mBackBtn.setOnClickListener(this);
        mDeleteBtn = (Button) findViewById(R.id.leavevideo_delete_btn);
        mDeleteBtn.setOnClickListener(this);
    }

    private void initPlaybackView() {
        mNameLayout = (RelativeLayout) findViewById(R.id.leavevideo_name_layout);
        mReplyLayout = (RelativeLayout) findViewById(R.id.leavevideo_reply_layout);
        // 播放窗口
        mPlaybackWndLayout = (RelativeLayout) findViewById(R.id.leavevideo_playback_wnd_layout);
        mPlaybackSurfaceView = (SurfaceView) findViewById(R.id.leavevideo_playback_wnd_sv);
        mPlaybackPlayBtn = (ImageButton) findViewById(R.id.leavevideo_playback_play_btn);
        mPlaybackPlayBtn.setOnClickListener(this);
        mPlaybackSurfaceView.getHolder().addCallback(this);
        mPlaybackSurfaceView.setOnClickListener(this);
        // 设置播放窗口高
        RelativeLayout.LayoutParams surfaceViewParam = new RelativeLayout.LayoutParams(
                mScreenWidth, (int) (mScreenWidth * 0.5625f));
        surfaceViewParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        mPlaybackWndLayout.setLayoutParams(surfaceViewParam);
        mPlayBtn = (ImageButton) findViewById(R.id.leavevideo_play_btn);
        mPlayBtn.setOnClickListener(this);
        mPauseBtn = (ImageButton) findViewById(R.id.leavevideo_pause_btn);
        mPauseBtn.setOnClickListener(this);
        mWattingPb = (ProgressBar) findViewById(R.id.leavevideo_watting_pb);

        mDeviceNameTv = (TextView) findViewById(R.id.leavevideo_name_tv);

        // 播放控制面板
        mPlaybackTimeCtrlBar = (RelativeLayout) findViewById(R.id.leavevideo_playtime_control_bar);
        mPlaybackPlayTimeTv = (TextView) findViewById(R.id.leavevideo_start_time_tv);
        mPlaybackTotleTimeTv = (TextView) findViewById(R.id.leavevideo_end_time_tv);
        mPlaybackTimeBar = (SeekBar) findViewById(R.id.leavevideo_play_time_sb);
        // 锁定Seekbar，不允许拖动
        mPlaybackTimeBar.setOnTouchListener(new SeekBar.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Hidden until startPlayback decides whether to show it.
        mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
        mReplyBtnRl = (RelativeLayout) findViewById(R.id.leavevideo_reply_btn_rl);
        mReplyBtnRl.setOnClickListener(this);
    }

    private BroadcastReceiver mReceiver;

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        registerReceiver(mReceiver, filter);

        // Read fresh on every start because media broadcasts sent while the page was stopped were
        // not received.
        mUnmounted = !Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        LogUtil.infoLog(TAG, "onStart mUnmounted:" + mUnmounted);
        if (mUnmounted) {
            showToast(R.string.images_manager_no_SDCard);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.infoLog(TAG, "onStop");
        unregisterReceiver(mReceiver);
        onPauseBtnClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMessageHandler != null) {
            // Drops pending messages first, mainly any delayed MSG_START_PLAYBACK_AGAIN poll, so
            // none is handled after destruction.
            mMessageHandler.removeCallbacksAndMessages(null);
        }

        if (!mIsFinished) {
            mIsFinished = true;
            mPauseFlag = false;
            handlePlayFileFinished();
        }
        if (null != screenBroadcastReceiver) {
            unregisterReceiver(screenBroadcastReceiver);
        }
        // The copy at the download folder plus "/" plus the id is deleted unless the item is in
        // playMode 7; a failed delete is only logged.
        if (mLeaveMessageItem != null
                && mLeaveMessageItem.playMode != 7) {
            String filePath = LeaveMessageManager.getDownloadFolder() + "/"
                    + mLeaveMessageItem.getMessageId();
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.delete()) {
                    LogUtil.infoLog(TAG, "onDestroy: delete file fail");
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.leavevideo_back_btn:
            onBackKeyPress();
            break;
        case R.id.leavevideo_delete_btn:
            onDeleteBtnClick();
            break;
        case R.id.leavevideo_playback_wnd_sv:
            onSurfaceViewClick();
            break;
        case R.id.leavevideo_play_btn:
        case R.id.leavevideo_playback_play_btn:
            onPlayBtnClick();
            break;
        case R.id.leavevideo_pause_btn:
            onPauseBtnClick();
            break;
        case R.id.leavevideo_reply_btn_rl:
            // No device with a nonzero deleted flag, or no device at all, shows "not found"; an
            // online device opens LeaveVoiceActivity with its serial; a known but offline device
            // shows "not online".
            if (mDeviceInfoEx == null && mLeaveMessageItem.getIsDeviceDel() != 0) {
                showToast(R.string.leave_video_device_not_found);
            } else if (mDeviceInfoEx != null && mDeviceInfoEx.isOnline()) {
                Intent intent = new Intent(LeaveVideoActivity.this,
                        LeaveVoiceActivity.class);
                intent.putExtra("deviceSerial",
                        mLeaveMessageItem.getDeviceSerial());
                startActivity(intent);
            } else if (mDeviceInfoEx != null) {
                showToast(R.string.leave_video_device_not_online);
            } else {
                showToast(R.string.leave_video_device_not_found);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Cancel only closes the dialog. Confirm stops playback, shows the wait dialog and asks the
     * helper to delete; the result comes back as message 213 or 212.
     */
    private void onDeleteBtnClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.images_view_delete_dialog_title);
        builder.setMessage(R.string.leave_message_delete_ask);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!mIsFinished) {
                    mIsFinished = true;
                    mPauseFlag = false;
                    handlePlayFileFinished();
                }
                // A dialog cannot be shown for an activity that is already finishing, so it is
                // skipped then.
                if (!isFinishing()) {
                    mWaitDlg.show();
                }
                mLeaveMessageHelper.deleteLeaveMessage(mLeaveMessageItem,
                        mMessageHandler);
            }
        });
        builder.show();
    }

    /**
     * Each tap flips between showing and hiding the bars and records the new state in mIsHide.
     */
    private void onSurfaceViewClick() {
        if (mIsHide) {
            showView();
            mIsHide = false;
        } else {
            hideView();
            mIsHide = true;
        }
    }

    /**
     * In portrait the title bar stays visible and only the time control bar is hidden; in
     * landscape both are hidden.
     */
    private void hideView() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mTitleBar.setVisibility(View.INVISIBLE);
        }
        mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
    }

    private void showView() {
        mTitleBar.setVisibility(View.VISIBLE);
        mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.verboseLog(TAG, "surfaceCreated holder:" + holder);
        if (holder != null) {
            mSurfaceHolder = holder;
            mLeaveMessageHelper.setPlaySurface(
                    mLeaveMessageItem.getMessageId(), mSurfaceHolder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.verboseLog(TAG, "surfaceDestroyed");
        mSurfaceHolder = null;
        mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(),
                null);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        LogUtil.verboseLog(TAG, "surfaceChanged holder:" + holder);
    }

    // 返回键
    private void onBackKeyPress() {
        // Stops playback through the guarded path before closing the page.
        if (!mIsFinished) {
            mIsFinished = true;
            mPauseFlag = false;
            handlePlayFileFinished();
        }
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 217:
        case 224: {
            // 播放结束
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        }
            break;
        case 219: {
            showToast(R.string.images_playback_sdcard_unusable);
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        }
            break;
        case 214: {
            showToast(R.string.leave_video_open_file_fail);
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        }
            break;
        case 221: {
            // The toast also carries msg.arg1, the error code from the helper.
            showToast(R.string.leave_video_open_player_fail, msg.arg1);
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        }
            break;
        case 215:
        case 222: {
            showToast(R.string.leave_video_open_file_fail, msg.arg1);
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        }
            break;
        // The wait dialog is dismissed in case a delete raised it; the try keeps a failed dismiss
        // from aborting the handler.
        case 220: {
            // 设备不在线
            try {
                if (null != mWaitDlg && mWaitDlg.isShowing()) {
                    mWaitDlg.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast(R.string.offline_warn_text);
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        }
            break;
        case 205: {
            // 下载完成
            if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
                LeaveMessageItem leaveMessageItem = (LeaveMessageItem) msg.obj;
                leaveMessageItem.playMode = 7;
                int playTime = (mPlayFile) ? (int) mFileTime : mDuration;
                if (playTime <= 0) {
                    showToast(R.string.leave_video_open_file_fail);
                    if (!mIsFinished) {
                        mIsFinished = true;
                        mPauseFlag = false;
                        handlePlayFileFinished();
                    }
                }
            }
        }
            break;
        case 203: {
            // 下载失败
            showToast(R.string.leave_video_download_fail, msg.arg1);
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        }
            break;
        case 218:
        case 242: {
            // 开始播放成功
            handleFilePlaySuccessMsg();
        }
            break;
        case 228: {
            // 暂停失败
            if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
                showToast(R.string.leave_video_pause_fail);
                if (!mIsFinished) {
                    mIsFinished = true;
                    mPauseFlag = false;
                    handlePlayFileFinished();
                }
            }

        }
            break;
        case 230: {
            // 恢复播放失败
            if (null != msg.obj && msg.obj instanceof LeaveMessageItem) {
                showToast(R.string.leave_video_resume_fail);
                if (!mIsFinished) {
                    mIsFinished = true;
                    mPauseFlag = false;
                    handlePlayFileFinished();
                }
            }
        }
            break;
        case 213: {
            // 删除留言成功
            try {
                if (null != mWaitDlg && mWaitDlg.isShowing()) {
                    mWaitDlg.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
            break;
        case 212: {
            // 删除留言失败
            try {
                if (null != mWaitDlg && mWaitDlg.isShowing()) {
                    mWaitDlg.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A session error goes to the shared session handler and code 106002 to the hardware
            // error handler; any other code is shown in a toast with its number.
            switch (msg.arg1) {
            case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR: {
                ActivityUtils.handleSessionException(this);
            }
                break;
            case 106002: {
                ActivityUtils.handleHardwareError(this, null);
            }
                break;
            default: {
                showToast(R.string.leave_message_delete_fail,
                        msg.arg1);
            }
                break;
            }
        }
            break;
        case 225: {
            // 获取留言信息失败
            switch (msg.arg1) {
            case VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR: {
                ActivityUtils.handleSessionException(this);
            }
                break;
            case 106002: {
                ActivityUtils.handleHardwareError(this, null);
            }
                break;
            default: {
                showToast(R.string.leave_video_get_info_fail,
                        msg.arg1);
            }
                break;
            }
            // Unlike a failed delete, failing to fetch the message also ends playback.
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        }
            break;
        case 226: {
            // 留言正在执行中
            try {
                if (null != mWaitDlg && mWaitDlg.isShowing()) {
                    mWaitDlg.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showToast(R.string.leave_video_executing);
        }
            break;
        // The local code is also posted by the password dialog itself after a wrong entry, which
        // opens the dialog again.
        case PLAYBACK_ENCRYPT_PASSWORD_IS_NULL:
        case 234: {
            handleEncryptPasswordError();
        }
            break;
        case MSG_FILE_TOTLE_TIME: {
            handleFileTotltTimeMsg(msg.arg1);
        }
            break;
        case MSG_UPDATE_PLAY_TIME: {
            int playtime = msg.arg1;
            handleUpdatePlayTime(playtime);
        }
            break;
        case MSG_START_PLAYBACK_AGAIN: {
            // Re-posts itself every 2000 ms while the helper still runs this message, and starts
            // playback once it no longer does.
            if (mLeaveMessageHelper.messageIsInExecuteItemMap(mLeaveMessageItem
                    .getMessageId())) {
                sendMessageDelayed(MSG_START_PLAYBACK_AGAIN, 0, 2000);
            } else {
                onPlayBtnClick();
            }
        }
            break;
        case 233: {
            // 刷新设备名称
            mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(
                    mLeaveMessageItem.getDeviceSerial());
            if ((null != mDeviceNameTv) && (null != mDeviceInfoEx)) {
                mDeviceNameTv.setText(mDeviceInfoEx.getName());
            }
        }
            break;
        default:
            break;
        }
        return false;
    }

    /**
     * Clamps to the total, formats minutes and seconds and moves the bar; for example, a total of
     * 30 with playTime 32 shows 00:30. Hours are dropped, so 125 and 3725 both show 02:05.
     */
    private void handleUpdatePlayTime(int playTime) {
        int maxTime = (mPlayFile) ? (int) mFileTime : mDuration;
        if (playTime > maxTime) {
            playTime = maxTime;
        }
        int min = playTime % 3600 / 60;
        int sec = playTime % 3600 % 60;
        String realPlayTime = String.format("%02d:%02d", min, sec);
        mPlaybackPlayTimeTv.setText(realPlayTime);
        mPlaybackTimeBar.setProgress(playTime);
        // Only in playMode 7: file playback ends when the clock reaches the total; downloaded
        // playback ends when the helper reports no source buffer remaining.
        if (mLeaveMessageItem.playMode == 7) {
            if (mPlayFile) {
                if (playTime >= maxTime) {
                    if (!mIsFinished) {
                        mIsFinished = true;
                        mPauseFlag = false;
                        handlePlayFileFinished();
                    }
                }
            } else {
                int totalBuffer = mLeaveMessageHelper
                        .getSourceBufferRemain(mLeaveMessageItem
                                .getMessageId());
                LogUtil.infoLog(TAG, "handleUpdatePlayTime: time = " + playTime
                        + ", mIsFinished = " + mIsFinished
                        + ", sourceBufferRemain = " + totalBuffer);
                if (totalBuffer <= 0) {
                    if (!mIsFinished) {
                        mIsFinished = true;
                        mPauseFlag = false;
                        handlePlayFileFinished();
                    }
                }
            }
        }
    }

    /**
     * Asks for the video password; a wrong entry shows a toast and opens the dialog again through
     * the handler, so it repeats until the right password or the cancel-labelled button.
     */
    private void handleEncryptPasswordError() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.password_error_layout, null);
        final SingleEditText newPassword = (SingleEditText) view
                .findViewById(R.id.new_password);
        // Entry is capped at 16 characters.
        newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        TextView message1 = (TextView) view.findViewById(R.id.message1);
        TextView message2 = (TextView) view.findViewById(R.id.message2);
        message1.setText(R.string.realplay_encrypt_password_error_message);
        message2.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.realplay_encrypt_password_error_title);
        builder.setView(view);
        // The cancel-labelled button is set as the positive one and ends playback.
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!mIsFinished) {
                    mIsFinished = true;
                    mPauseFlag = false;
                    handlePlayFileFinished();
                }
            }
        });
        // The confirm-labelled button checks the entry and, on a match, restarts playback with it.
        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String enPassword = newPassword.editText.getText()
                        .toString();
                String srcEnPassword = mLeaveMessageItem
                        .getStrRev();
                // The entry is MD5-hashed twice and compared with the value stored on the message
                // item.
                String md5EnPassword = MD5Util
                        .getMD5String(MD5Util
                                .getMD5String(enPassword));
                if (null != md5EnPassword
                        && srcEnPassword
                                .equals(md5EnPassword)) {
                    if (mDeviceInfoEx != null) {
                        // The password is saved for the device only when it also matches the
                        // device's stored encrypt value; the in-memory password is updated
                        // whenever the device is known.
                        if (mDeviceInfoEx.getEncryptPwd() != null
                                && mDeviceInfoEx
                                        .getEncryptPwd()
                                        .equals(MD5Util
                                                .getMD5String(MD5Util
                                                        .getMD5String(enPassword)))) {
                            // 等于旧密码，修改DeviceInfo的本地密码
                            mDeviceInfoEx.setPassword(enPassword, false);
                            DevPwdUtil
                                    .savePassword(LeaveVideoActivity.this,
                                            mDeviceInfoEx
                                                    .getDeviceSerial(),
                                            enPassword,
                                            LocalInfo
                                                    .getInstance()
                                                    .getUserName(),
                                            mDeviceInfoEx
                                                    .getSupportValue("support_modify_pwd"));
                        }
                        // 修改内存中的密码
                        mDeviceInfoEx
                                .password = enPassword;
                    }
                    // Kept so startPlayback passes it to the download call when onPlayBtnClick
                    // starts fresh.
                    mPassword = enPassword;
                    onPlayBtnClick();
                } else {
                    showToast(R.string.common_passwd_error);
                    sendMessage(
                            PLAYBACK_ENCRYPT_PASSWORD_IS_NULL,
                            0, 0);
                }
            }
        });
        builder.show();
    }

    /**
     * For 95, 95 % 3600 / 60 is 1 and 95 % 60 is 35, shown as 01:35; the bar's max is set in the
     * same unit as the play time from the helper, so progress and max match.
     */
    private void handleFileTotltTimeMsg(int totalTime) {
        long min = totalTime % 3600L / 60L;
        long sec = totalTime % 3600L % 60L;
        String realPlayTime = String.format("%02d:%02d", min, sec);
        mPlaybackTotleTimeTv.setText(realPlayTime);
        mPlaybackTimeBar.setMax(totalTime);
    }

    private void handleFilePlaySuccessMsg() {
        mDuration = mLeaveMessageItem.getDuration();
        if (mPlayFile) {
            // -1 from the helper means the file length is unknown, and the message's own duration
            // is used instead.
            mFileTime = mLeaveMessageHelper.getFileTime(mLeaveMessageItem
                    .getMessageId());
            if (mFileTime == -1) {
                mFileTime = mDuration;
            }
        }
        // Posted rather than applied at once, so the total is shown on a later turn of the same
        // handler, after the UI reset below.
        sendMessage(MSG_FILE_TOTLE_TIME, ((mPlayFile) ? (int) mFileTime
                : mDuration), 0);
        mPlayBtn.setVisibility(View.INVISIBLE);
        mPauseBtn.setVisibility(View.VISIBLE);
        // 隐藏播放按钮
        mPlaybackPlayBtn.setVisibility(View.INVISIBLE);
        mWattingPb.setVisibility(View.INVISIBLE);
        mPlaybackPlayTimeTv.setText("00:00");
        mPlaybackTimeBar.setProgress(0);
        startUpdatePlayTime();
        // Rotation is allowed only while something is playing.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    private void onPauseBtnClick() {
        // sourceType 1 ends playback; sourceType 2 pauses, records state 3 and sets mPauseFlag so
        // play resumes; any other state does nothing.
        int playState = mLeaveMessageItem.sourceType;
        if (playState == 1) {
            if (!mIsFinished) {
                mIsFinished = true;
                mPauseFlag = false;
                handlePlayFileFinished();
            }
        } else if (playState == 2) {
            mLeaveMessageHelper.pauseLeaveVideo(mLeaveMessageItem
                    .getMessageId());
            mLeaveMessageItem.sourceType = 3;
            stopUpdatePlayTime();
            mPauseFlag = true;
            mWattingPb.setVisibility(View.INVISIBLE);
            mPauseBtn.setVisibility(View.INVISIBLE);
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlaybackPlayBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached from the play buttons, onCreate, the polling message and the password dialog.
     */
    private void onPlayBtnClick() {
        int playState = mLeaveMessageItem.sourceType;
        LogUtil.infoLog(TAG, "onPlayBtnClick: playState " + playState
                + ", mPauseFlag " + mPauseFlag);
        // Play does nothing in state 1. From any other state it either starts fresh or, if
        // the pause flag is set, resumes the paused source and moves it back to state 2.
        if (playState != 1) {
            if (!mPauseFlag) {
                startPlayback();
            } else {
                mLeaveMessageHelper.resumeLeaveVideo(mLeaveMessageItem
                        .getMessageId());
                mLeaveMessageItem.sourceType = 2;
                startUpdatePlayTime();
                mPlayBtn.setVisibility(View.INVISIBLE);
                mPauseBtn.setVisibility(View.VISIBLE);
                // 隐藏播放按钮
                mPlaybackPlayBtn.setVisibility(View.INVISIBLE);
                mPauseFlag = false;
            }
        }
    }

    /**
     * Resets the UI to idle and stops the timer and the helper; it does not touch mIsFinished,
     * which its callers set first.
     */
    private void handlePlayFileFinished() {
        LogUtil.infoLog(TAG, "handlePlayFileFinished");
        mLeaveMessageHelper.stopPlayLeave(mLeaveMessageItem.getMessageId());
        stopUpdatePlayTime();
        mTitleBar.setVisibility(View.VISIBLE);
        // 隐藏控制条
        mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
        mPlayBtn.setVisibility(View.VISIBLE);
        // 显示播放按钮
        mPlaybackPlayBtn.setVisibility(View.VISIBLE);
        mPauseBtn.setVisibility(View.INVISIBLE);
        mWattingPb.setVisibility(View.INVISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Clears the finished flag and resets both durations so old values cannot feed this run's time
     * checks.
     */
    private void startPlayback() {
        mIsFinished = false;
        // 显示controlbar
        if (mTitleBar.getVisibility() == View.VISIBLE) {
            mPlaybackTimeCtrlBar.setVisibility(View.VISIBLE);
        } else {
            mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
        }
        // 初始化ui
        mPlaybackPlayTimeTv.setText("00:00");
        mPlaybackTotleTimeTv.setText("00:00");
        mPlaybackTimeBar.setProgress(0);
        mPlaybackPlayBtn.setVisibility(View.INVISIBLE);
        mWattingPb.setVisibility(View.VISIBLE);
        String localPath = mLeaveMessageItem.cloudUrl;
        File file = null;
        if (null != localPath) {
            file = new File(localPath);
        }
        mDuration = 0;
        mFileTime = -1;
        // The local file is used only when storage is mounted, the item is in playMode 7 and the
        // file at cloudUrl exists; otherwise the video is downloaded and played with mPassword.
        if (!mUnmounted && mLeaveMessageItem.playMode == 7
                && (file != null && file.exists())) {
            mLeaveMessageHelper.startPlayLeaveVideo(mLeaveMessageItem,
                    mMessageHandler);
            mPlayFile = true;
        } else {
            mLeaveMessageHelper.downloadAndPlayLeaveVideo(mLeaveMessageItem,
                    mPassword, mMessageHandler);
            mPlayFile = false;
        }
    }

    /**
     * Stops any running timer first, so only one ever polls. The task runs on the Timer's thread
     * and reaches the UI only by posting MSG_UPDATE_PLAY_TIME, and only for play times above 0.
     */
    private void startUpdatePlayTime() {
        LogUtil.infoLog(TAG, "startUpdatePlayTime");
        stopUpdatePlayTime();

        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                int playtime = mLeaveMessageHelper
                        .getPlayTime(mLeaveMessageItem.getMessageId());
                LogUtil.infoLog(TAG, "startUpdatePlayTime:" + playtime);
                if (playtime > 0) {
                    sendMessage(MSG_UPDATE_PLAY_TIME, playtime, 0);
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 500);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so both fields are cleared and
     * startUpdatePlayTime always builds new ones.
     */
    private void stopUpdatePlayTime() {
        LogUtil.infoLog(TAG, "stopUpdatePlayTime");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Orientation and the new width are read before the layout is rebuilt; super runs last.
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        LogUtil.infoLog(TAG, "onConfigurationChanged isLandscape:" + isLand
                + ", isPortrait:" + isPort);

        WindowManager windowManager = getWindowManager();
        mScreenWidth = windowManager.getDefaultDisplay().getWidth();
        mScreenHeight = windowManager.getDefaultDisplay().getHeight();
        if (isLand) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            onLandControl();
        } else if (isPort) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            onPortraitControl();
        }
        super.onConfigurationChanged(config);
    }

    /**
     * The surface is detached from the helper before the window layout changes and attached again
     * afterwards. The window fills the screen, anchor 0 leaves it without neighbours, and the name
     * and reply rows are removed.
     */
    private void onLandControl() {
        if (mIsHide) {
            mTitleBar.setVisibility(View.INVISIBLE);
            mPlaybackTimeCtrlBar.setVisibility(View.INVISIBLE);
        }
        mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(),
                null);
        RelativeLayout.LayoutParams surfaceViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        surfaceViewParam.addRule(RelativeLayout.BELOW, 0);
        surfaceViewParam.addRule(RelativeLayout.ABOVE, 0);
        mPlaybackWndLayout.setLayoutParams(surfaceViewParam);

        mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(),
                mPlaybackSurfaceView.getHolder());

        mNameLayout.setVisibility(View.GONE);
        mReplyLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the 16:9 box between the name and reply rows using the width read in
     * onConfigurationChanged, with the same detach and reattach of the surface.
     */
    private void onPortraitControl() {
        mTitleBar.setVisibility(View.VISIBLE);
        mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(),
                null);
        RelativeLayout.LayoutParams surfaceViewParam = new RelativeLayout.LayoutParams(
                mScreenWidth, (int) (mScreenWidth * 0.5625f));
        surfaceViewParam.addRule(RelativeLayout.BELOW,
                R.id.leavevideo_name_layout);
        surfaceViewParam.addRule(RelativeLayout.ABOVE,
                R.id.leavevideo_reply_layout);
        mPlaybackWndLayout.setLayoutParams(surfaceViewParam);
        mLeaveMessageHelper.setPlaySurface(mLeaveMessageItem.getMessageId(),
                mPlaybackSurfaceView.getHolder());

        mNameLayout.setVisibility(View.VISIBLE);
        mReplyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the handler was never created; messages come from the handler's pool.
     */
    private void sendMessage(int what, int arg1, int arg2) {
        if (mMessageHandler != null) {
            Message msg = mMessageHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            mMessageHandler.sendMessage(msg);
        }
    }

    /**
     * arg2 is left unset here; only the delay differs from sendMessage.
     */
    private void sendMessageDelayed(int what, int arg1, int delay) {
        if (mMessageHandler != null) {
            Message msg = mMessageHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            mMessageHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * An inner class so it can reach the activity's pause state and methods.
     */
    class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        private ScreenBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Pauses on screen off only if not already paused; onPauseBtnClick then acts in
                // sourceType 1 or 2 only.
                if (mPauseFlag == false) {
                    onPauseBtnClick();
                }
            }
        }
    }

}
