/*
 * Shows a bottom bar while a two-way voice talk runs, with an animated status icon and a close
 * button. The given multi button is disabled while the bar is open. The back key, the close button
 * and the dismiss listener all call closeTalkPopupWindow, which dismisses the window and asks the
 * control to stop the talk. The dismiss listener then enables the button again.
 */
package com.oblatix.widget.realplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oblatix.R;
import com.oblatix.realplay.RealplayerOpControl;
import com.videogo.util.Utils;

public class SimpleTalkPopupWindow {

	private PopupWindow mTalkPopupWindow;
	private Context mContext;
	private RealplayerOpControl mControl;
	/**
	 * Height of the bar, converted with Utils.dip2px when the window is built.
	 */
	private int height = 89;
	private View multiButton;

	public SimpleTalkPopupWindow(Context context, RelativeLayout parent,
	                             RealplayerOpControl control, View multiButton) {
		mContext = context;
		mControl = control;
		this.multiButton = multiButton;
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup popupView = (ViewGroup) mInflater.inflate(R.layout.realplay_simple_talkback_wnd, null, true);
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);
		// The back key closes the window and stops the talk; returning false leaves the key event
		// unconsumed.
		popupView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					closeTalkPopupWindow();
				}
				return false;
			}
		});
		ImageButton closeBtn = (ImageButton) popupView.findViewById(R.id.talkback_close_btn);

		// The talk_status image must hold an AnimationDrawable, or this cast throws.
		AnimationDrawable talkAnim = (AnimationDrawable) ((ImageView)popupView.findViewById(R.id.talk_status)).getDrawable();
		talkAnim.start();

		closeBtn.setOnClickListener(new OnPopWndClickListener());
		mTalkPopupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(mContext, height), true);
		mTalkPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mTalkPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
		mTalkPopupWindow.setFocusable(false);
		mTalkPopupWindow.setOutsideTouchable(false);
		this.multiButton.setEnabled(false);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			mTalkPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}else{
			mTalkPopupWindow.showAsDropDown(parent);
		}
		mTalkPopupWindow.update();
		mTalkPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				closeTalkPopupWindow();
				SimpleTalkPopupWindow.this.multiButton.setEnabled(true);
			}
		});
	}

	private void dismissPopWindow(PopupWindow dialog) {
		// The context must be an Activity for this cast. Nothing is dismissed while the activity
		// is finishing, and any exception from dismiss is ignored.
		if (dialog != null && !((Activity) mContext).isFinishing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public void closeTalkPopupWindow() {
		if (mTalkPopupWindow != null) {
			dismissPopWindow(mTalkPopupWindow);
			// Setting the field to null stops a second call from dismissing again, but
			// stopVoiceTalk still runs on every call.
			mTalkPopupWindow = null;
		}
		// Stop the two-way talk
		mControl.stopVoiceTalk();
	}

	public boolean isShow() {
		// This is also false after closeTalkPopupWindow, because the field is null by then.
		return mTalkPopupWindow != null && mTalkPopupWindow.isShowing();
	}

	class OnPopWndClickListener implements View.OnClickListener {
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
}
