package com.oblatix.realplay;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblatix.R;
import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.oblatix.util.RotateViewUtil;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.oblatix.widget.realplay.SimpleTalkPopupWindow;
import com.oblatix.widget.realplay.TalkPopupWindow;
import com.videogo.camera.CameraAbility;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.device.LanDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;
import com.videogo.widget.WaitDialog;

public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener, PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener{

    @BindView(R.id.play_btn)
    TextView mPlayBtn;

    @BindView(R.id.real_landscape_ptz_ly)
    View mVericalOperatorLayout;
    @BindView(R.id.multi_real_play_page_gallery)
    View multiRealPlayPageGalleryLayout;
    @BindView(R.id.real_expand_ly)
    View mRealPlayExpandLy;
    @BindView(R.id.landscape_history_operator_ly)
    View mHistoryLayout;
    RealPlayerControl mRealPlayerControl;
    private Button mHorizontalPlayBtn;

    private Button realAlarmButton;

    private ImageButton simplifyAlarmView;                  // 单画面预览精简操作条上的防区告警按钮
    private ImageButton simplifyLightView;                  // 单画面预览精简操作条上的照明控制按钮




    private Button mVericalAlarmBtn;
    private Button mVericalAlarmSelBtn;

    private Button mVericalLightBtn;


    private FrameLayout mRealPlayAlarmContainerLy = null;
    //talk popup
    private TalkPopupWindow mTalkPopupWindow = null;
    private SimpleTalkPopupWindow mSimpleTalkPopupWindow = null;
    private VoiceTalkManager mVoiceTalkManager = null;
    private RotateViewUtil mRotateViewUtil = null;
    private View mSelectedPage;
    private boolean mIsOnPtz = false;
    private MultiRealPlayAdapter mPagesAdapter = null;
    private boolean isLan;
    private int mCommand = -1;
    private RealPlayPtzFragment mRealPlayPtzFragment;
    private PrivacyOnEvent mPrivacyOnEvent;
    private MultiRealPlayActivity mContext;
    private OblatixFrameLayout mOblatixFrameLayout;
    private boolean playBackOnly;
    private WaitDialog mWaitDialog;
    // 重启操作（包括预览，对讲）
    public void restartOperation(int startWhich) {
        mPagesAdapter.dismissPowerSaveLayout(mSelectedPage, startWhich);
        mPagesAdapter.setStopLoading(mSelectedPage, getBatteryStatus());

        // startWhich 1 restarts the live preview and 4 restarts the voice talk. Other values only
        // clear the power-save and loading layouts.
        if (startWhich == 1) {
            mRealPlayerControl.startRealPlay(null);
        } else if (startWhich == 4) {
            startVoiceTalk();
        }
    }
    /**
     * Returns the PTZ support value for the current LAN camera. The device is assumed to be
     * registered with LanDeviceManage, because the result of getLanDevice is dereferenced without
     * a null check.
     */
    private int getLanPtzSupport() {
        int result = 1;
        String deviceSerial = mRealPlayerControl.getmCameraInfoEx().getDeviceSerial();
        int cameraNo = mRealPlayerControl.getmCameraInfoEx().getChannelNo();
        DeviceInfoEx device = LanDeviceManage.getInstance().getLanDevice(deviceSerial);
        boolean is8000 = false;
        LanDeviceInfo lanDeviceInfoEx = device.lanDeviceInfo;
        // A device counts as this family if its oblatix code is 1 or its serial starts with "CS-".
        // For those devices the sensor count is returned, not a 0/1 flag.
        if (lanDeviceInfoEx.oblatixCode == 1 || lanDeviceInfoEx.serialNumber.startsWith("CS-")) {
            is8000 = true;
        }
        if (is8000) {
            result = device.lanAbility.sensorCount;
        } else {
            CameraAbility ability = LanDeviceManage.getInstance().getLanCamera(deviceSerial, cameraNo).cameraAbility;
            // For other LAN cameras the result is 1 only when the camera ability carries a ptz
            // entry, and 0 otherwise.
            if (ability == null || ability.ptz == null) {
                result = 0;
            }
        }
        return result;
    }

    public void setSoundLocalization(int value) {
        if (ConnectionDetector.isNetworkUnavailable(mContext)) {
            Utils.showToast(mContext, R.string.realplay_set_fail_network);
        } else {
            if (mRealPlayerControl.getmRealPlayMgr() != null) {
                mRealPlayerControl.getmRealPlayerHelper().setDeviceSwitch(mRealPlayerControl.getmRealPlayMgr(), mHandler, value, 8);
            }
        }
    }
    private void createPtzFragment() {
        mIsOnPtz = true;
        multiRealPlayPageGalleryLayout.setVisibility(View.GONE);
        mContext.findViewById(R.id.history_include).setVisibility(View.GONE);
        mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int expandHeight = 0;
            try {
                int resourceId = mContext.getResources().getIdentifier(
                        "status_bar_height", "dimen", "android");
                int statusBarHeight2 = mContext.getResources().getDimensionPixelSize(
                        resourceId);
                // 预览画面按 16:9 计算高度
                int realPlayHeight = LocalInfo.getInstance().screenWidth / 16 * 9;

                int phoneHeight = LocalInfo.getInstance().screenHeight;
                // The PTZ panel takes the height left below the status bar, the 16:9 preview and
                // an 82 dp strip. Example: 1920 - 72 - 603 - 246 (82 dp at density 3) = 999 px.
                expandHeight = phoneHeight - statusBarHeight2 - realPlayHeight - Utils.dip2px(mContext, 82.0F);
            } catch (Exception e) {
                e.printStackTrace();
                expandHeight = 0;
            }
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (expandHeight <= 0 ? android.view.ViewGroup.LayoutParams.MATCH_PARENT
                            : expandHeight));
            mRealPlayExpandLy.setLayoutParams(param);
            mRealPlayExpandLy.setVisibility(View.VISIBLE);
        }
        mRealPlayerControl.recoverRegion();
        mVericalOperatorLayout.setVisibility(View.GONE);
        mHistoryLayout.setVisibility(View.GONE);
        // The fragment is created only once per PTZ session. destoryPtzFragment nulls it, so the
        // next open builds a fresh one.
        if (mRealPlayPtzFragment == null) {
            Bundle arg = new Bundle();
            CameraInfoEx cameraInfoEx = mRealPlayerControl.getmCameraInfoEx();
            if (cameraInfoEx != null) {
                // The arguments are left empty when there is no camera info, so the fragment must
                // cope with missing keys.
                arg.putString("com.homeldlc.EXTRA_DEVICE_ID", cameraInfoEx.getDeviceSerial());
                arg.putInt("com.homeldlc.EXTRA_CHANNEL_NO", cameraInfoEx.getChannelNo());
                arg.putBoolean("com.homeldlc.EXTRA_FLAG", isLan);
            }
            mRealPlayPtzFragment = new RealPlayPtzFragment();
            mRealPlayPtzFragment.setArguments(arg);
            FragmentTransaction fragmentTransaction = mContext.getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.multirealplay_expand_ly, mRealPlayPtzFragment);
            // commitAllowingStateLoss lets the panel change even after the activity has saved its
            // state. The transaction may then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        }

    }
    /**
     * 云台隐藏的时候用
     */
    public void destoryPtzFragment() {
        mIsOnPtz = false;
        // In playback-only mode nothing is restored at all, not even mIsOnPtz's layouts or the
        // fragment removal; only the flag is cleared.
        if (!playBackOnly) {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mContext.getmHistoryManager().isSupportHistory()) {
                // && binds tighter than ||, so the simplified bar shows either when history is in
                // state 70 and visible, or for any of the fisheye modes 9, -1 and 8, whatever the
                // history state.
                if (mContext.getmHistoryManager().getHistoryShowStatus() == 70
                        && mContext.findViewById(R.id.history_include).getVisibility() == View.VISIBLE
                        || mRealPlayerControl.getFecCorrectMode() == 9
                        || mRealPlayerControl.getFecCorrectMode() == -1
                        || mRealPlayerControl.getFecCorrectMode() == 8
                        ) {
                    mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
                } else if (mContext.getmHistoryManager().getHistoryShowStatus() != 70) {
                    mContext.findViewById(R.id.history_include).setVisibility(View.VISIBLE);
                    mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
                }
            } else {
                mContext.findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
            }
            mVericalOperatorLayout.setVisibility(View.VISIBLE);
            mHistoryLayout.setVisibility(View.VISIBLE);
        }
        // The page gallery is shown again only in default mode 1 and only for non-LAN playback.
        if (mOblatixFrameLayout.getDefaultMode() == 1 && !isLan) {
            multiRealPlayPageGalleryLayout.setVisibility(View.VISIBLE);
        }
        mRealPlayExpandLy.setVisibility(View.GONE);
        if (mRealPlayPtzFragment != null) {
            FragmentTransaction fragmentTransaction = mContext.getFragmentManager().beginTransaction();
            fragmentTransaction.remove(mRealPlayPtzFragment);
            fragmentTransaction.commitAllowingStateLoss();
            mRealPlayPtzFragment = null;
        }
        setBigScreenOperateBtnLayout();
        }
    }
    /**
     * 开始滑动移动摄像机
     *
     * @param direction 方向
     */
    public void startDrag(int direction, float scale, float touch, boolean isToucSlide) {
        if (mRealPlayerControl.getmRealPlayMgr() != null) {
            int tempCommand;
            // Drag directions 1 to 4 map to PTZ commands 2, 3, 0 and 1. Any other direction maps
            // to -1, which only stops the current movement.
            switch (direction) {
                case 1:
                    tempCommand = 2;
                    break;
                case 2:
                    tempCommand = 3;
                    break;
                case 3:
                    tempCommand = 0;
                    break;
                case 4:
                    tempCommand = 1;
                    break;
                default:
                    tempCommand = -1;
                    break;
            }
            LogUtil.debugLog("startDrag ==== ", mCommand + "    " + tempCommand);
            // Switching direction mid-drag first stops the running command, so only one PTZ
            // direction is ever active at a time.
            if (mCommand != -1 && mCommand != tempCommand) {
                mRealPlayerControl.getmRealPlayerHelper().ptzControl(mRealPlayerControl.getmRealPlayMgr(), mHandler, mCommand, false);
                mCommand = -1;
            }
            // A repeated call with the same direction sends nothing, so a continuous drag issues
            // one start command rather than one per touch event.
            if (tempCommand != -1 && mCommand != tempCommand) {
                mCommand = tempCommand;
                mRealPlayerControl.setPtzDirectionIv( mCommand);
                mRealPlayerControl.getmRealPlayerHelper().ptzControl(mRealPlayerControl.getmRealPlayMgr(), mHandler, mCommand, true);
            }
        }
    }
    /**
     * 停止触摸移动摄像机
     */
    public void stopDrag(boolean empty) {
        if (mRealPlayerControl.getmRealPlayMgr() != null){
            // mCommand is -1 whenever no movement is running, so stopping twice sends no second
            // stop command.
            if (mCommand != -1){
                mRealPlayerControl.getmRealPlayerHelper().ptzControl(mRealPlayerControl.getmRealPlayMgr(), mHandler, mCommand, false);
                mCommand = -1;
            }
        }
    }
    @Override
    public void onDeviceSleepUpdate(int index) {
        // Events from non-selected windows are ignored, so only the page on screen is updated.
        if (isSelectWindow(index)) {
            if (mPagesAdapter != null) {
                mPagesAdapter.setDeviceSleepMode(mSelectedPage, getBatteryStatus());
            }
            mPlayBtn.setBackgroundResource(R.drawable.vertical_preview_play_selector);
            mHorizontalPlayBtn.setBackgroundResource(R.drawable.horizontal_preview_play_selector);


            stopAllOperator(false, true);
            setUnEnable();
        }
    }
    @Override
    public void onPlayBlock(int index) {
        if (isSelectWindow(index)){
            final DeviceInfoEx deviceInfo = mRealPlayerControl.getmDeviceInfoEx();
            final CameraInfoEx cameraInfo = mRealPlayerControl.getmCameraInfoEx();
            // Only these recorder models get the 4K block handling. Other devices ignore a play
            // block.
            if (cameraInfo != null && deviceInfo != null
                    && (deviceInfo.getDeviceModel() == DeviceModel.VR104N || deviceInfo.getDeviceModel() == DeviceModel.VR108N
                    || deviceInfo.getDeviceModel() == DeviceModel.VR116N || deviceInfo.getDeviceModel() == DeviceModel.VR104D_5k|| deviceInfo.getDeviceModel() == DeviceModel.VR108D_5k
                    || deviceInfo.getDeviceModel() == DeviceModel.VR116D_5k)) {

                if (mContext.getmHistoryManager().isPlayBack()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    AlertDialog dialog = builder.setMessage(R.string.device_4k_resolution_not_support_playback_tip)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mContext.finish();
                                }
                            }).create();
                    dialog.show();
                }
                else if (cameraInfo.getVideoLevel() == 2){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    AlertDialog dialog = builder.setMessage(R.string.device_4k_resolution_not_support_live_tip)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mRealPlayerControl.getmRealPlayerHelper().setVideoLevel(mRealPlayerControl.getmRealPlayMgr(), mHandler, 0);
                                }
                            }).create();
                    dialog.show();
                }
            }
        }
    }

    /**
     * 设置告警事件
     */
    @Override
    public void onAlarmStatusChanged(boolean showAlarm, int index) {
        if (isSelectWindow(index)) {
            // In landscape the alarm buttons swap instantly. In portrait the swap is animated by
            // rotating the container.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!mRealPlayerControl.isAlarm()) {
                    realAlarmButton.setSelected(false);
                    mVericalAlarmSelBtn.setVisibility(View.GONE);
                    mVericalAlarmBtn.setVisibility(View.VISIBLE);
                    simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
                }else {
                    realAlarmButton.setSelected(true);
                    mVericalAlarmSelBtn.setVisibility(View.VISIBLE);
                    mVericalAlarmBtn.setVisibility(View.GONE);
                    simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);

                }
            }else {
                if (!mRealPlayerControl.isAlarm()) {
                    realAlarmButton.setSelected(false);
                    mRotateViewUtil.applyRotation(mRealPlayAlarmContainerLy, mVericalAlarmSelBtn,mVericalAlarmBtn, 0.0F, 90.0F);
                    animationSimplifyAlarm(false);
                }else {
                    realAlarmButton.setSelected(true);
                    mRotateViewUtil.applyRotation(mRealPlayAlarmContainerLy, mVericalAlarmBtn, mVericalAlarmSelBtn, 0.0F, 90.0F);
                    animationSimplifyAlarm(true);

                }

            }


        }
    }
    @Override
    public void onAlarmCountDown(int countDown, int index) {
        if (isSelectWindow(index)) {
            if (mPagesAdapter != null) {
                // When the alarm is off the countdown shown is forced to 0, whatever value was
                // passed in.
                if (!mRealPlayerControl.isAlarm()) {
                    mPagesAdapter.setAlarmCount(mSelectedPage, 0L);
                }else {
                    mPagesAdapter.setAlarmCount(mSelectedPage, countDown);

                }

            }
        }
    }
    @Override
    public void onPowerSaveCountDown(int index, int countDown, int time) {
        if (isSelectWindow(index)) {
            mPagesAdapter.setPlayStopCountDown(mSelectedPage, countDown,
                    time);
        }
    }
    @Override
    public void onPowerSaveDismiss(int index, int startWhich) {
        if (isSelectWindow(index)) {
            mPagesAdapter.dismissPowerSaveLayout(mSelectedPage,
                    startWhich);
        }
    }
    @Override
    public void onOverTime(int index, int stopWhich){
        // Any talk popup is closed before the page shows its timeout stop state.
        if (isSelectWindow(index)) {
            if (mVoiceTalkManager != null) {

                if (mTalkPopupWindow != null) {
                    mTalkPopupWindow.closeTalkPopupWindow();
                }
                if (mSimpleTalkPopupWindow != null) {
                    mSimpleTalkPopupWindow.closeTalkPopupWindow();
                }

            }
        }
        if (isSelectWindow(index)) {
            mPagesAdapter.overTimeStop(mSelectedPage, stopWhich);
        }
    }

    @Override
    public void onLightStatusChanged(int index, int lightStatus) {
        if (isSelectWindow(index)) {
            mVericalLightBtn.setSelected(lightStatus == 1);
            if (lightStatus == 1) {
                simplifyLightView.setSelected(true);
            }else {
                simplifyLightView.setSelected(false);
            }

        }
    }
    private void setPrivacy(int openOrClose) {
        if (ConnectionDetector.isNetworkUnavailable(mContext)) {
            Utils.showToast(mContext, R.string.realplay_set_fail_network);
        } else {
            // The request goes ahead when camera info is missing or a play manager exists. It is
            // actually sent only when the manager is non-null.
            if (mRealPlayerControl.getmCameraInfoEx() == null
                    || mRealPlayerControl.getmRealPlayMgr() != null) {
                if (mPrivacyOnEvent == null) {
                    mPrivacyOnEvent = new PrivacyOnEvent();
                }
                // While the previous privacy change is still settling, the user is told to wait,
                // with the message chosen by the current privacy status.
                if (!mPrivacyOnEvent.isOver()) {
                    if (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
                        Utils.showToast(mContext, R.string.camera_screen_hide_wait);
                    } else {
                        Utils.showToast(mContext, R.string.camera_screen_open_wait);
                    }
                } else {
                    if (mRealPlayerControl.getmRealPlayMgr() != null) {
                        mWaitDialog.setWaitText(mContext.getString(openOrClose == 1 ? R.string.in_camera_screen_hide : R.string.cancel_camera_screen_hide));
                        mWaitDialog.show();
                        mRealPlayerControl.getmRealPlayerHelper().setDeviceSwitch(mRealPlayerControl.getmRealPlayMgr(), mHandler, openOrClose, 7);
                    }
                }
            }
        }
    }
    public void removeCallbacks() {
        if (mPrivacyOnEvent != null) {
            mPrivacyOnEvent.removeCallbacks();
        }
    }
    /**
     * The local status is toggled on success rather than re-read from the device, so it relies on
     * each success matching exactly one toggle request.
     */
    private void handleSetSoundLocalizationSuccess() {
        mRealPlayerControl.getmDeviceInfoEx().soundLocalizationStatus = (mRealPlayerControl.getmDeviceInfoEx().soundLocalizationStatus == 1 ? 0 : 1);
        if (mRealPlayPtzFragment != null) {
            mRealPlayPtzFragment.initSoundLocalizationUI();
        }
    }

    private void handleSetPrivacySuccess() {
        if (mPrivacyOnEvent != null) {
            // Blocks further privacy toggles for 10 seconds after a change succeeds.
            mPrivacyOnEvent.postDelay(10000);
        }
        // Flips the cached privacy status between 0 and 1. A status of 1 covers the picture, so
        // playback controls are disabled; 0 restarts playback from a stopped, unpaused state.
        mRealPlayerControl.getmDeviceInfoEx().privacyStatus = (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1 ? 0 : 1);
        setPtzPrivacyUI();
        // Dismissing can throw if the window is already gone, so failures are only logged.
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
            mRealPlayerControl.startPrivacyAnim(mHandler);
            setUnEnable();
        } else {
            mRealPlayerControl.stopRealPlay();
            mRealPlayerControl.setPause(false);
            mRealPlayerControl.startRealPlay(null);
        }
    }

    private void handleSetPrivacyFail(Message msg) {
        switch (msg.arg1) {
            case 380450:
                Utils.showToast(mContext, R.string.camera_lens_too_busy);
                break;
            // These codes close the dialog with no toast.
            case 380451:
            case 380459:
            case 380463:
                break;
            case 380452:
                Utils.showToast(mContext, R.string.ptz_control_timeout_cruise_track_failed);
                break;
            case 380453:
                Utils.showToast(mContext, R.string.ptz_preset_invalid_position_failed);
                break;
            case 380454:
                Utils.showToast(mContext, R.string.ptz_preset_current_position_failed);
                break;
            case 380455:
                Utils.showToast(mContext, R.string.ptz_preset_sound_localization_failed);
                break;
            case 380456:
                Utils.showToast(mContext, R.string.ptz_is_preseting);
                break;
            case 380457:
            case 380458:
            case 380462:
                Utils.showToast(mContext, R.string.ptz_operation_too_frequently);
                break;
            case 380460:
                Utils.showToast(mContext, R.string.ptz_preset_exceed_maxnum_failed);
                break;
            case 380461:
                Utils.showToast(mContext, R.string.ptz_privacying_failed);
                break;
            case 380464:
                Utils.showToast(mContext, R.string.ptz_mirroring_failed);
                break;
            default:
                // This check cannot match, since 380457 and 380458 are handled by their own case,
                // so the default always shows the generic failure message.
                if (msg.arg1 != 380457 && msg.arg1 != 380458) {
                    Utils.showToast(mContext, R.string.operational_fail);
                } else {
                    Utils.showToast(mContext, R.string.ptz_operation_too_frequently);
                }
                break;
        }
        // The privacy UI is refreshed from the unchanged cached status so it matches the device
        // after a failure.
        setPtzPrivacyUI();
        try {
            mWaitDialog.setWaitText(null);
            mWaitDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
