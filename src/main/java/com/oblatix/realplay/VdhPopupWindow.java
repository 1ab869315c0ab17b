/*
 * Shows a popup as soon as it is built, sized to the gesture icon's intrinsic size and centred on
 * a given point in the parent's window; dismiss hides it. The popup does not take focus and closes
 * on touches outside it.
 */
package com.oblatix.realplay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.oblatix.R;

public class VdhPopupWindow {

	private PopupWindow mVdhWindow;
	
	@SuppressWarnings("deprecation")
	public VdhPopupWindow(Context context, View parent, float x, float y) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup vdhView = (ViewGroup) inflater.inflate(R.layout.vdh_popup, null,
				true);
		Drawable iconDrawable = context.getResources().getDrawable(R.drawable.gesture_2x);
		int pwidth = iconDrawable.getIntrinsicWidth();
		int pheight = iconDrawable.getIntrinsicHeight();
		
		// The window is created as focusable and then switched to non-focusable on the next line,
		// so key events still go to the underlying screen.
		mVdhWindow = new PopupWindow(vdhView, pwidth, pheight, true);
		mVdhWindow.setFocusable(false);
		mVdhWindow.setOutsideTouchable(true);

		// The offset turns the centre point into a top-left corner, e.g. a 80x60 icon at x=200,
		// y=150 is placed at (160, 120). Half of an odd size is rounded down before it is
		// subtracted.
		mVdhWindow.showAtLocation(parent, Gravity.NO_GRAVITY, (int) (x - pwidth / 2), (int) (y - pheight / 2));
	}
	
	/**
	 * Safe to call more than once; PopupWindow.dismiss does nothing when the window is already
	 * hidden.
	 */
	public void dismiss(){
		if(mVdhWindow != null){
			mVdhWindow.dismiss();
		}
	}
}
