/*
 * Shows a voice-talk panel as a popup as soon as it is constructed, sized to fill the screen
 * height left after the status bar and the parent height. Pressing and releasing the talk button
 * shows or hides the ring animation and switches talking on or off in the VoiceTalkManager. The
 * back key, the close button and the popup's own dismissal all lead to closeTalkPopupWindow, which
 * dismisses the popup, drops the popup and ring references and asks the RealplayerOpControl to
 * stop the voice talk. The context must be an Activity, because it is cast to one for window size
 * and finishing checks.
 */
package com.oblatix.widget.realplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oblatix.R;
import com.oblatix.realplay.RealplayerOpControl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;
import com.videogo.widget.RingView;

/**
 * 语音对讲popupwindow
 */

public class TalkPopupWindow {

    /**
     * Set to null once closed; updateTalkWindow, closeTalkPopupWindow and isShow all check it for
     * null first.
     */
    private PopupWindow   mTalkPopupWindow = null; // 语音对讲 界面
    private RingView      mTalkRingView    = null; // 语音对讲 动画
    private Button        mTalkBackControlBtn;

    private RealplayerOpControl mControl;
    private VoiceTalkManager mVoiceTalkManager;
    /**
     * Pixels subtracted from the screen height, along with the status bar, to get the popup
     * height; kept so updateTalkWindow can redo the sum.
     */
    private int parentHeight;
    private Context mContext;
    private int height;

    public PopupWindow getmTalkPopupWindow() {
        return mTalkPopupWindow;
    }

    @SuppressLint("InflateParams")
    public TalkPopupWindow(Context context, RelativeLayout parent, int parentHeight, RealplayerOpControl control, VoiceTalkManager voiceTalkManager, DeviceInfoEx deviceInfo) {
    	this.mContext = context;
    	this.mVoiceTalkManager = voiceTalkManager;
    	this.mControl = control;
    	this.parentHeight = parentHeight;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup mTalkPopupViewGroup = (ViewGroup) mInflater.inflate(R.layout.realplay_talkback_wnd,
                null, true);
        mTalkPopupViewGroup.setFocusable(true);
        mTalkPopupViewGroup.setFocusableInTouchMode(true);

        // Returning false leaves the back key event unconsumed after the window is closed, so it
        // still reaches later handlers.
        mTalkPopupViewGroup.setOnKeyListener(new View.OnKeyListener() {
			@Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeTalkPopupWindow();
				}
				return false;
			}
		});

        ImageButton mTalkBackCloseBtn = (ImageButton) mTalkPopupViewGroup.findViewById(R.id.talkback_close_btn);
        mTalkBackCloseBtn.setOnClickListener(new OnPopWndClickListener());
        mTalkRingView = (RingView) mTalkPopupViewGroup.findViewById(R.id.talkback_rv);
        mTalkBackControlBtn = (Button) mTalkPopupViewGroup.findViewById(R.id.talkback_control_btn);
        mTalkBackControlBtn.setOnTouchListener(new OnPopWndTouchListener());

        // With support value 1, the ring shows from the start and the button is disabled; a
        // disabled view does not pass touches to its OnTouchListener, so the hold-to-talk handler
        // below is not reached.
        if (deviceInfo.getSupportValue("support_talk") == 1) {
            mTalkRingView.setVisibility(View.VISIBLE);
            mTalkBackControlBtn.setEnabled(false);

            mTalkBackControlBtn.setText(R.string.talking);
        }

        // 屏幕宽高
        Rect rect = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // 状态栏高度
        int statusBarHeight = rect.top;      
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: a 1920 px screen, a 600 px parent and a 72 px status bar give a popup 1248 px
        // tall. The status bar height is taken as the top of the visible display frame.
        height = dm.heightPixels - parentHeight - statusBarHeight;
        mTalkPopupWindow = new PopupWindow(mTalkPopupViewGroup, FrameLayout.LayoutParams.MATCH_PARENT,
                height, true);

        mTalkPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画效果
        mTalkPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        mTalkPopupWindow.setFocusable(false);
        mTalkPopupWindow.setOutsideTouchable(false);
        // Before Android N the popup is placed at the bottom of the parent's window; from N on it
        // is anchored below the parent view.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            mTalkPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }else{
        	mTalkPopupWindow.showAsDropDown(parent);
        }

        mTalkPopupWindow.update();

        // Posted so it runs after layout, when the control button has a height: a 120 px button
        // gives a ring from radius 60 out to 60 plus 22 dp. RingView is a Runnable and animates on
        // its own thread.
        mTalkRingView.post(new Runnable() {
            @Override
            public void run() {
				// closeTalkPopupWindow may have cleared the ring reference before this runs.
				if (mTalkRingView != null) {
					RingView ringView = mTalkRingView;
					float radius = mTalkBackControlBtn.getHeight() / 2.0f;
					int ringWidth = Utils.dip2px(mContext, 22);
					ringView.minRadius = radius;
					ringView.ringWidth = ringWidth;
					ringView.maxRadius = ringView.minRadius + ringView.ringWidth;
					// 启动动画线程
					new Thread(ringView).start();
				}
            }
        });

        // Any dismissal, including the one made by dismissPopWindow, runs the close steps, so
        // voice talk is stopped however the popup goes away.
        mTalkPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
				closeTalkPopupWindow();
            }
        });
    }

    /**
     * Uses the same formula as the constructor with the stored parentHeight and resizes the open
     * popup; does nothing once the popup is closed.
     */
    public void updateTalkWindow(){
    	if(mTalkPopupWindow != null) {
    		Rect rect = new Rect();
    		((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    		int statusBarHeight = rect.top;
    		DisplayMetrics dm = new DisplayMetrics();
    		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    		height = dm.heightPixels - parentHeight - statusBarHeight;
    		mTalkPopupWindow.update(FrameLayout.LayoutParams.MATCH_PARENT, height);
    	}
    }
 
    class OnPopWndClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.talkback_close_btn:
                    closeTalkPopupWindow();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Hold-to-talk: a press shows the ring and starts talking, a release hides it and stops; other
     * actions and other views are ignored.
     */
    class OnPopWndTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    switch (v.getId()) {
                        case R.id.talkback_control_btn: {
                            mTalkRingView.setVisibility(View.VISIBLE);
                            if (mVoiceTalkManager != null) {
                                mVoiceTalkManager.setTalking(true);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } break;

                case MotionEvent.ACTION_UP: {
                    switch (v.getId()) {
                        case R.id.talkback_control_btn: {
                            mTalkRingView.setVisibility(View.GONE);
                            if (mVoiceTalkManager != null) {
                                mVoiceTalkManager.setTalking(false);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                } break;

                default:
                    break;
            }
            // Not consuming the event leaves the button's own press handling in place.
            return false;
        }
    }
    
    /**
     * Skipped while the activity is finishing, and any exception from dismiss is discarded.
     */
    private void dismissPopWindow(PopupWindow pw) {
    	if ((pw != null) && !((Activity)mContext).isFinishing())
    		try {
    			pw.dismiss();
    		} catch (Exception e) {
    		}
    }
    
    /**
     * @fn closeTalkPopupWindow
     * @brief 关闭语音对讲popup窗口
     * @return void
     */
    public void closeTalkPopupWindow() {
        if (mTalkPopupWindow != null) {
        	dismissPopWindow(mTalkPopupWindow);
            // Clearing the reference after dismissal makes isShow return false and lets a repeated
            // call skip the dismiss.
            mTalkPopupWindow = null;
        }
        mTalkRingView = null;

        // Runs on every call, even when the popup was already gone.
        mControl.stopVoiceTalk();
    }
    
    public boolean isShow()
    {
    	return null!=mTalkPopupWindow && mTalkPopupWindow.isShowing();
    }
}
