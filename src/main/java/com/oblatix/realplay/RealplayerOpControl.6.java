package com.oblatix.realplay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblatix.R;
import com.oblatix.leavemessage.LeaveMessageActivity;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.oblatix.widget.realplay.SimpleTalkPopupWindow;
import com.oblatix.widget.realplay.TalkPopupWindow;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;
import com.videogo.widget.CustomTouchListener;
import com.videogo.widget.Rotate3dAnimation;
import com.videogo.widget.WaitDialog;

/**
 * 实时预览的操作控制：鱼眼弹出菜单、简易模式按钮的动画、语音对讲及按钮状态。
 */
public class RealplayerOpControl implements View.OnClickListener, View.OnTouchListener, PtzControlCircle.onDirectionListener, RealPlayerControl.OnPlayStatusChangeListener {
    private MultiRealPlayActivity mContext;
    private HistoryManager mHistoryManager;
    private WaitDialog mWaitDialog;
    private TalkPopupWindow mTalkPopupWindow = null;
    private SimpleTalkPopupWindow mSimpleTalkPopupWindow = null;
    private VoiceTalkManager mVoiceTalkManager = null;
    private CustomTouchListener mRealplayerCustomTouchListener;
    private OblatixFrameLayout mOblatixFrameLayout;

    private ImageButton simplifyLightView;
    private Button mVericalSpeechBtn;
    private Button mVericalTalkBtn;
    private TextView mVideoLevelBtn;
    private Button mVericalVideoBtn;
    private ImageButton simplifyAlarmView;
    private Button videoStartBtn;
    private Button mVericalCaptureBtn;
    private Button mVericalLightBtn;
    private Button mVericalAlarmBtn;
    private Button mVericalPtzBtn;
    private Button mHorizontalSoundBtn;
    private Button mHorizontalPlayBtn;

    //fec播放弹出的popwindow
    private PopupWindow mFecPlayPopupWindow = null;
    private View fecPopupView = null;
    private int mTitleHeight, mPlayControlHeight, mOblatixFrameHeight;

    RealPlayerControl mRealPlayerControl;
    private View simplifyPtzView;
    private View simplifySpeechView;
    private View simplifyTalkView;
    private View simplifyScreenShotView;
    private View simplifyVideoView;

    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;

    @BindView(R.id.sound_btn)
    TextView mSoundBtn;

    @BindView(R.id.play_btn)
    TextView mPlayBtn;

    private void animationSimplifyAlarm(final boolean isOpen) {
        LogUtil.debugLog("animationSimplifyVideo", String.valueOf(isOpen));
        simplifyAlarmView.clearAnimation();
        //如果没有显示
        if (simplifyAlarmView.getVisibility() != View.VISIBLE) {
            if (isOpen) {
                simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);
            } else {
                simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
            }
        } else {
            // Flip animation around the icon's vertical centre line: mode 1 opens and mode 2
            // closes, with the icon swapped at the halfway point so the change is hidden while the
            // view is edge-on.
            float mRotateY = simplifyAlarmView.getWidth() / 2.0f;
            ModeSwitchAnimation modeswitchAnimation = new ModeSwitchAnimation(mContext, isOpen ? 1
                : 2, mRotateY, 100, 600, new ModeSwitchAnimation.ModeSwitchAnimationListener() {

                @Override
                public void onAnimationHalf() {
                    //旋转到中间的临界点
                    if (isOpen) {
                        simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);
                    } else {
                        simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
                    }
                }

                @Override
                public void onAnimationFinish() {
                }
            });
            simplifyAlarmView.startAnimation(modeswitchAnimation);
            // The image is set again after 600 ms, matching the animation length, so the final
            // state is right even when the half-way callback is skipped or the animation is
            // cancelled.
            simplifyAlarmView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOpen) {
                        simplifyAlarmView.setImageResource(R.drawable.icn_device_alarm_sel_2x);
                    } else {
                        simplifyAlarmView.setImageResource(R.drawable.simplify_alarm_selector);
                    }
                }
            }, 600L);//图标旋转600ms
        }
    }


    /**
     * 打开鱼眼窗口
     */
    private void openFecPlayPopupWindow(View view) {
        if (mRealPlayerControl == null) {
            return;
        }

        // Any menu already open is closed first, so at most one fish-eye popup exists and the
        // field never leaks an old window.
        closeFecPlayPopupWindow();
        fecPopupView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.fec_play_popup_items, null, true);
        LinearLayout fecLayout = (LinearLayout) fecPopupView.findViewById(R.id.fec_play_popup_layout);
        LinearLayout placeLayout = (LinearLayout) fecPopupView.findViewById(R.id.fec_place_layout);
        LinearLayout panorama180Btn = (LinearLayout) fecPopupView.findViewById(R.id.panorama_180_btn);
        panorama180Btn.setOnClickListener(this);
        LinearLayout panorama360Btn = (LinearLayout) fecPopupView.findViewById(R.id.panorama_360_btn);
        panorama360Btn.setOnClickListener(this);
        LinearLayout fisheyeBtn = (LinearLayout) fecPopupView.findViewById(R.id.fisheye_btn);
        fisheyeBtn.setOnClickListener(this);
        LinearLayout ptz4Btn = (LinearLayout) fecPopupView.findViewById(R.id.ptz_4_btn);
        ptz4Btn.setOnClickListener(this);
        LinearLayout fiseyeCeilingBtn = (LinearLayout) fecPopupView.findViewById(R.id.ceiling_btn);
        fiseyeCeilingBtn.setOnClickListener(this);
        ImageView ceilingBtn = (ImageView) fecPopupView.findViewById(R.id.ceiling_btn_iv);
        fecPopupView.findViewById(R.id.ceiling_btn_tv);
        LinearLayout fiseyeWellBtn = (LinearLayout) fecPopupView.findViewById(R.id.well_btn);
        fiseyeWellBtn.setOnClickListener(this);
        ImageView wellBtn = (ImageView) fecPopupView.findViewById(R.id.well_btn_iv);
        fecPopupView.findViewById(R.id.well_btn_tv);
        //设置选中状态
        int correctMode = mRealPlayerControl.getFecCorrectMode();
        // Mode 0 maps to the 4-PTZ view, 1 to 180° panorama, 2 and 3 both to 360° panorama, and
        // every other value, including -1, marks the plain fish-eye button.
        switch (correctMode) {
            case 0:
                ptz4Btn.setSelected(true);
                break;
            case 1:
                panorama180Btn.setSelected(true);
                break;
            case 2:
            case 3:
                panorama360Btn.setSelected(true);
                break;
            default:
                fisheyeBtn.setSelected(true);
                break;
        }

        //水平全景设置不支持的按钮
        if (mRealPlayerControl.supportHorizontalPanoramic()) {
            placeLayout.setVisibility(View.GONE);
            ptz4Btn.setVisibility(View.GONE);
            fecLayout.setBackgroundResource(R.drawable.pop_up_menu_bg_3_2x);
        }

        //设置安装方式，仅包括吸顶，挂装
        if (ceilingBtn != null && wellBtn != null) {
            // Place mode 3 selects ceiling and 1 selects wall; the 180° panorama is hidden in wall
            // mode. Any other value leaves both unselected.
            if (mRealPlayerControl.getFecPlaceMode() == 3) {
                ceilingBtn.setSelected(true);
                wellBtn.setSelected(false);
            } else if (mRealPlayerControl.getFecPlaceMode() == 1) {
                wellBtn.setSelected(true);
                ceilingBtn.setSelected(false);
                panorama180Btn.setVisibility(View.GONE);
            }
        }

        //初始化弹出窗口
        mFecPlayPopupWindow = new PopupWindow(fecPopupView, WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is set so that outside touches and the back key can dismiss the
        // popup; the drawable itself draws nothing.
        mFecPlayPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mFecPlayPopupWindow.setOutsideTouchable(true);
        mFecPlayPopupWindow.setFocusable(true);

        int popHeight = 0, popWidth = 0, screenHeight = 0, screenWidth = 0;
        //这句是为了防止弹出菜单获取不到宽高值
        fecPopupView.measure(0, 0);
        popHeight = fecPopupView.getMeasuredHeight();
        popWidth = fecPopupView.getMeasuredWidth();
        screenHeight = LocalInfo.getInstance().screenHeight;
        screenWidth = LocalInfo.getInstance().screenWidth;
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        //顶部简易模式鱼眼
        if (view.getId() == R.id.simplify_fec_iv && (mRealPlayerControl.getFecCorrectMode() == -1 || mRealPlayerControl.getFecCorrectMode() == 0)) {
            // The top simplified-mode fish-eye button only opens its menu when correction is off
            // (-1) or mode 0; any other mode shows nothing, since no branch below handles this
            // view id.
            mFecPlayPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, loc[1] - popHeight - Utils.dip2px(mContext, 10));
        }
        //右侧鱼眼按钮，向左展开
        else if (view.getId() == R.id.realfec_btn) {
            // The right-side button is used in landscape, so screenWidth acts as the vertical
            // extent here; if the popup would run past the bottom edge it is pinned so its bottom
            // meets that edge, otherwise it aligns with the button's top.
            int yPos = (screenWidth - loc[1] < popHeight)?(screenWidth - popHeight):(loc[1]);
            mFecPlayPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, loc[0] - popWidth - Utils.dip2px(mContext, 10), yPos);
        } else {
            //判断如果底部显示不进，就显示到上面
            if (screenHeight - loc[1] - view.getHeight() < popHeight) {
                mFecPlayPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (screenWidth - popWidth) / 2, loc[1] - popHeight);
            } else {
                mFecPlayPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (screenWidth - popWidth) / 2, loc[1] + view.getHeight() + Utils.dip2px(mContext, 10));
            }
        }
        mFecPlayPopupWindow.update();
        // The dismiss listener calls close again, which clears mFecPlayPopupWindow; a second
        // dismiss on an already dismissed window is caught in closeFecPlayPopupWindow.
        mFecPlayPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                closeFecPlayPopupWindow();
            }

        });
    }

    /**
     * 关闭鱼眼窗口
     */
    private void closeFecPlayPopupWindow() {
        if (mFecPlayPopupWindow != null) {
            try {
                mFecPlayPopupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFecPlayPopupWindow = null;
        }
    }


    /**
     * 视频开关按钮的动画
     */
    private void animationSimplifyVideo(final boolean isOpen) {
        final float centerX = simplifyVideoView.getWidth() / 2.0f;
        final float centerY = simplifyVideoView.getHeight() / 2.0f;
        // 构建3D旋转动画对象，旋转一周
        //根据参数不同，构造一个以y 轴为中心的旋转动画
        float mRotateY1 = isOpen?360.0f:0.0f;
        float mRotateY2 = isOpen?0.0f:360.0f;
        Rotate3dAnimation rotation =
            new Rotate3dAnimation(mRotateY2, mRotateY1, centerX, centerY, 300f, true);
        // 设置动画持续时间
        rotation.setDuration(600);
        // 设置动画结束之后的状态是否是动画的最终状态
        rotation.setFillAfter(false);
        // 设置一个插值器
        rotation.setInterpolator(new AccelerateInterpolator());
        //设置动画监听器
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon is only changed when the animation ends, so the old icon stays during
                // the spin; the view is also made visible here in case it was hidden.
                simplifyVideoView.setVisibility(View.VISIBLE);
                if (isOpen) {
                    ((ImageButton) simplifyVideoView).setImageResource(R.drawable.video_start2x);
                } else {
                    ((ImageButton) simplifyVideoView).setImageResource(R.drawable.simplify_video_selector);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        simplifyVideoView.startAnimation(rotation);
    }


    /**
     * 放大
     */
    private void enlargeEvent() {
        // Zoom applies only while playing (status 3) and when there is no fish-eye correction in
        // use, either because the device lacks fish-eye or the mode is -1.
        if (mRealPlayerControl.getmStatus() == 3 && (!mRealPlayerControl.supportFishEye() || mRealPlayerControl.getFecCorrectMode() == -1)) {
            // Each click steps the scale 1 → 2 → 4 → 8 and then wraps back to 1; a value below 1
            // or at or above 8 also resets to 1.
            if (mRealPlayerControl.getmScale() >= 1.0f && mRealPlayerControl.getmScale() < 2.0f) {
                mRealPlayerControl.setmScale(2.0f);
            } else if (mRealPlayerControl.getmScale() >= 2.0f && mRealPlayerControl.getmScale() < 4.0f) {
                mRealPlayerControl.setmScale(4.0f);
            } else if (mRealPlayerControl.getmScale() >= 4.0f && mRealPlayerControl.getmScale() < 8.0f) {
                mRealPlayerControl.setmScale(8.0f);
            } else {
                mRealPlayerControl.setmScale(1.0f);
            }
            mRealPlayerControl.enlargeWindow(mRealPlayerControl.getmScale());
            // 放大响应的同时，把触屏事件的放大倍数也传入相应的控制函数里面
            if (mOblatixFrameLayout.getDefaultMode() == 1 && mRealplayerCustomTouchListener != null) {
                mRealplayerCustomTouchListener.enlargeScale(mRealPlayerControl.getmScale());
            }
        }
    }

    /**
     * 留言操作
     */
    private void onSpeechBtnClick() {
        if (mRealPlayerControl.getmCameraInfoEx() != null) {
            // Unless playback is already stopped (status 2), the live stream is stopped and the
            // status set to 4 before opening the message screen, so the device is not kept
            // streaming in the background.
            if (mRealPlayerControl.getmStatus() != 2) {
                mRealPlayerControl.stopRealPlay();
                mRealPlayerControl.setmStatus(4);
            }
            Intent intent = new Intent(mContext, LeaveMessageActivity.class);
            intent.putExtra("deviceSerial", mRealPlayerControl.getmCameraInfoEx().getDeviceSerial());
            intent.putExtra("channelNo", mRealPlayerControl.getmCameraInfoEx().getChannelNo());
            mContext.startActivity(intent);
        }
    }

    /**
     * 开始语音对讲
     */
    public void startVoiceTalk() {
        if (mRealPlayerControl.getmCameraInfoEx() != null) {
            mWaitDialog.setWaitText(mContext.getString(R.string.start_voice_talk));
            mWaitDialog.show();
            mVericalTalkBtn.setEnabled(false);
            // Live audio is muted before talk starts so the speaker output does not feed back into
            // the microphone; handleVoiceTalkStoped restores it from the saved sound setting.
            if(mRealPlayerControl.getmRealPlayMgr() != null) {
                //停止播放音频
                mRealPlayerControl.getmRealPlayMgr().closeSound();
            }
            // Fish-eye or horizontal-panorama devices with no correction or mode 0, and any device
            // in mode 8, are switched to a corrected layout before talking.
            if ((mRealPlayerControl != null && ((mRealPlayerControl.supportFishEye() || mRealPlayerControl.supportHorizontalPanoramic())) && (mRealPlayerControl.getFecCorrectMode() == -1 || mRealPlayerControl.getFecCorrectMode() == 0))
                || mRealPlayerControl.getFecCorrectMode() == 8) {
                onFecPlayBtnClick(3, 2, true);
            } else if (mRealPlayerControl != null && mRealPlayerControl.supportVerticalPanoramic()) {
                mRealPlayerControl.getFecCorrectMode();
            }
            // Any previous talk task is stopped and dropped first, so only one VoiceTalkManager is
            // ever attached to mHandler.
            if (mVoiceTalkManager != null) {
                // 停止上一个
                mRealPlayerControl.getmRealPlayerHelper().stopVoiceTalkTask(mVoiceTalkManager, null);
                mVoiceTalkManager = null;
            }
            mVoiceTalkManager = new VoiceTalkManager(mContext);
            mVoiceTalkManager.setDeviceInfo(mRealPlayerControl.getmCameraInfoEx(), mRealPlayerControl.getmDeviceInfoEx());
            mVoiceTalkManager.setHandler(mHandler);
            mRealPlayerControl.getmRealPlayerHelper().startVoiceTalkTask(mVoiceTalkManager, null);
        }
    }

    /**
     * 停止语音对讲
     */
    public void stopVoiceTalk() {
        if (mRealPlayerControl.getmCameraInfoEx() != null) {
            if (mVoiceTalkManager != null) {
                //停止对讲
                mRealPlayerControl.getmRealPlayerHelper().stopVoiceTalkTask(mVoiceTalkManager, null);
            }
            // The layout check is posted to the handler so it runs after the stop request is
            // handed off rather than inside it.
            mHandler.post(new Runnable(){
                @Override
                public void run() {
                    checkFecLayout();
                }
            });
        }
    }

    public void checkFecLayout() {
        // 垂直全景且为普通窗口模式、未显示历史时，恢复鱼眼布局
        if( mRealPlayerControl != null && mRealPlayerControl.supportVerticalPanoramic() && mOblatixFrameLayout.getDefaultMode() == 1 && !mHistoryManager.isHistoryShowing()) {
            onFecPlayBtnClick(1, 9,true);
        }
    }

    //恢复播放
    private void handleVoiceTalkStoped() {
        if (mVoiceTalkManager != null) {
            // The handler is detached so a late message from the finished talk session cannot
            // reach this control.
            mVoiceTalkManager.setHandler((Handler) null);
        }
        // Talk locks the screen to portrait, so the orientation lock is released here.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mVericalTalkBtn.setEnabled(true);
        if (mRealPlayerControl != null) {
            // Only while still playing (status 3) is sound restored from the user setting and
            // sleep rescheduled; otherwise both recording and work timers are stopped.
            if (mRealPlayerControl.getmStatus() == 3) {
                if(mRealPlayerControl.getmRealPlayMgr() != null) {
                    if (LocalInfo.getInstance().soundOpen) {
                        //恢复播放音频
                        mRealPlayerControl.getmRealPlayMgr().openSound();
                    } else {
                        //关闭音频
                        mRealPlayerControl.getmRealPlayMgr().closeSound();
                    }
                }
                //发送一次延时休眠操作
                mRealPlayerControl.sendDelaySleep(1);
            } else {
                // stop timer停掉录像计时
                mRealPlayerControl.stopTimer();
                // stop timer播放计时
                mRealPlayerControl.stopWorkTimer();
            }
        }
    }

    private void handleVoiceTalkSucceed() {
        //锁定竖屏
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVericalTalkBtn.setEnabled(true);
        if (mRealPlayerControl != null
            && mRealPlayerControl.supportVerticalPanoramic() && mOblatixFrameLayout.getDefaultMode() == 1) {
            mSimpleTalkPopupWindow = new SimpleTalkPopupWindow(mContext, mainLayout, this, mContext.findViewById(R.id.multi_btn));
        } else if (mRealPlayerControl != null && mRealPlayerControl.getmDeviceInfoEx() != null) {
            // The popup offset is the sum of the title, video frame and control bar heights, so it
            // opens just below the controls.
            mTalkPopupWindow = new TalkPopupWindow(mContext, mainLayout, mTitleHeight + mOblatixFrameHeight + mPlayControlHeight, this, mVoiceTalkManager, mRealPlayerControl.getmDeviceInfoEx());
        }
        if (mRealPlayerControl != null) {
            // start timer播放计时
            mRealPlayerControl.startWorkTimer(4);
        }
    }

    /**
     * 抓拍
     */
    private void onCapturePicBtnClick() {
        if (!SDCardUtil.isSDCardUseable()) {
            // 无SD卡
            Utils.showToast(mContext, R.string.remoteplayback_SDCard_disable_use);
        } else if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
            // SD卡内存不足
            Utils.showToast(mContext,
                R.string.remoteplayback_capture_fail_for_memory);
        } else {

            if (mRealPlayerControl.getmRealPlayMgr() != null) {
                mRealPlayerControl.getmRealPlayerHelper().capturePictureTask(mRealPlayerControl.getmRealPlayMgr());
            }
        }
    }

    private void setEnable() {
        if(mRealPlayerControl.isLightOn()) {
            mVericalLightBtn.setSelected(true);
            simplifyLightView.setSelected(true);
        }
        else {
            mVericalLightBtn.setSelected(false);
            simplifyLightView.setSelected(false);
        }
        mVericalLightBtn.setEnabled(true);
        simplifyLightView.setEnabled(true);
        mVericalPtzBtn.setEnabled(true);
        simplifyPtzView.setEnabled(true);
        mVericalSpeechBtn.setEnabled(true);
        simplifySpeechView.setEnabled(true);
        mVericalTalkBtn.setEnabled(true);
        simplifyTalkView.setEnabled(true);
        mVericalCaptureBtn.setEnabled(true);
        simplifyScreenShotView.setEnabled(true);
        mVericalVideoBtn.setEnabled(true);
        simplifyVideoView.setEnabled(true);
        videoStartBtn.setEnabled(true);
        mVideoLevelBtn.setEnabled(true);
        simplifyAlarmView.setEnabled(true);
        mVericalAlarmBtn.setEnabled(true);

        // 隐私模式下禁用播放按钮
        if (mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_privacy") == 1 &&
            mRealPlayerControl.getmDeviceInfoEx().privacyStatus == 1) {
            mHorizontalPlayBtn.setEnabled(false);
            mPlayBtn.setEnabled(false);
        } else {
            mHorizontalPlayBtn.setEnabled(true);
            mPlayBtn.setEnabled(true);
        }
        //设置声音相关的按钮状态显示
        // 只有带拾音器且音频未被开关能力关闭的情况，声音按钮才可用
        if (mRealPlayerControl.getmDeviceInfoEx().getCapabilityValue("support_audio_collect") == 1 &&
            ((mRealPlayerControl.getmDeviceInfoEx().getSupportValue("support_audio_onoff") != 1) ||
                mRealPlayerControl.getmDeviceInfoEx().audioStatus != 0)) {
            mSoundBtn.setEnabled(true);
            mHorizontalSoundBtn.setEnabled(true);
        } else {
            mSoundBtn.setEnabled(false);
            mHorizontalSoundBtn.setEnabled(false);
        }
        mVideoLevelBtn.setEnabled(true);
        if(mRealPlayerControl != null && mRealPlayerControl.getFecCorrectMode() != -1 && !mRealPlayerControl.supportFishEye()) {
            mRealPlayerControl.supportHorizontalPanoramic();
        }
        setVideoLevel();
    }
}
