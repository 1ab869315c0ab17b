/*
 * Offers the video quality levels that the current camera reports in a selection menu, and applies
 * the one the user picks. The constructor turns the dash-separated capability string into two
 * parallel lists, one of level numbers and one of names, and shows the menu with the current level
 * preselected. A pick goes through onSelect to setQualityMode, which shows a wait dialog and
 * passes the level to the player's helper.
 */
package com.oblatix.widget.realplay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.realplay.RealPlayerControl;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;
import com.videogo.widget.common.SelectMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class QualitySelectWindow implements SelectMenuDialog.OnSelectListener {
	private WaitDialog mWaitDialog = null;
	private SelectMenuDialog dialog;
	private List<Integer> levelList;
	private Context mContext;
	private RealPlayerControl mPlayerControl;
	private Handler mHandler = null;

	public QualitySelectWindow(Context mContext, RealPlayerControl mPlayerControl, Handler mHandler) {
		this.mContext = mContext;
		this.mPlayerControl = mPlayerControl;
		this.mHandler = mHandler;

		// The wait dialog cannot be cancelled, so it stays on screen until closeWaitDialog is
		// called.
		mWaitDialog = new WaitDialog(mContext);
		mWaitDialog.setCancelable(false);
		levelList = new ArrayList<Integer>();
		String qualityCapablility = mPlayerControl.getmCameraInfoEx().getQualityCapability();
		// With an empty capability string, no menu is built.
		if (TextUtils.isEmpty(qualityCapablility))
			closeQualityPopupWindow();
		else {
			List<String> nameList = new ArrayList<String>();
			// Each part is read with Integer.parseInt, which throws on a non-number. For example,
			// "1-0-1-1" gives levels 0, 2 and 3, with their names in the same order.
			String qualityStrs[] = qualityCapablility.split("-");
			if (qualityStrs.length > 0 && Integer.parseInt(qualityStrs[0]) == 1) {
				// If the first parameter is 1, fluent mode is supported
				levelList.add(0);
				nameList.add(mContext.getString(R.string.fluency_definition));
			}

			if (qualityStrs.length > 1 && Integer.parseInt(qualityStrs[1]) == 1) {
				// If the second parameter is 1, standard definition is supported
				levelList.add(1);
				nameList.add(mContext.getString(R.string.standard_definition));
			}
			if (qualityStrs.length > 2 && Integer.parseInt(qualityStrs[2]) == 1) {
				// If the third parameter is 1, high definition is supported
				levelList.add(2);
				nameList.add(mContext.getString(R.string.high_definition));
			}
			// Unlike the checks above, super HD is left out only when a fourth part exists and is
			// not 1, so a string with three or fewer parts still adds level 3.
			if (qualityStrs.length > 3 && Integer.parseInt(qualityStrs[3]) != 1) {
				// If super high-definition parameters is not 1, the device does not support super HD mode
			} else {
				levelList.add(3);
				nameList.add(mContext.getString(R.string.video_level_super_hd));
			}
			String[] qualityName = new String[nameList.size()];
			// The index stays -1 if the current level is not offered. With levels 0, 2 and 3 and a
			// current level of 2, it becomes 1.
			int index = -1;

			for (int i = 0; i < levelList.size(); i++) {
				if (mPlayerControl.getmCameraInfoEx().getVideoLevel() == levelList.get(i)) {
					index = i;
				}
			}

			for (int i = 0; i < nameList.size(); i++)
				qualityName[i] = nameList.get(i);

			dialog = new SelectMenuDialog(mContext, qualityName, this,
					index);
			dialog.show();
		}
	}

	private void setQualityMode(int mode) {
		if (!ConnectionDetector.isNetworkAvailable(mContext)) {
			Utils.showToast(mContext, R.string.realplay_set_fail_network);

		} else {

			// Without a player manager, nothing happens and no message is shown.
			if (mPlayerControl.getmRealPlayMgr() != null) {

				mWaitDialog.setWaitText(mContext.getString(R.string.setting_video_level));
				mWaitDialog.show();
				mPlayerControl.getmRealPlayerHelper().setVideoLevel(mPlayerControl.getmRealPlayMgr(),
						mHandler, mode);
			}
		}
	}
	
	public void closeQualityPopupWindow() {

		if (dialog != null)
			dialog.dismiss();

	}
	
	public void closeWaitDialog() {
		if (mWaitDialog != null)
			mWaitDialog.dismiss();
	}

	@Override
	public void onSelect(SelectMenuDialog dialog, int which) {
		// which is a position in the menu, and levelList holds the matching level at that same
		// position because both lists were filled together.
		setQualityMode(levelList.get(which));
	}

}
