/*
 * Sends a safe-mode plan for one device through DeviceInfoCtrl.setSafeModePlan and reports the
 * outcome with toasts or error handlers, showing a wait dialog the user cannot cancel while the
 * call runs. The plan list given to execute reaches doInBackground. The operation code set at
 * construction only picks the dialog and toast texts, with 3 treated as delete. When the SDK call
 * throws, its error code is kept in a field so onPostExecute can choose a reaction.
 */
package com.oblatix.devicemgt.safemode;

import android.app.Activity;
import android.content.Context;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;
import com.videogo.widget.WaitDialog;

import java.util.List;

public class SetSafeModePlanTask extends HikAsyncTask<List, Void, Boolean> {

	private Context mContext;
	private WaitDialog mWaitDialog;
	/**
	 * Stays 0 on success; only the catch in doInBackground sets it, and onPostExecute reads it
	 * afterwards to pick the error reaction.
	 */
	private int mErrorCode =0;
	private String mDeviceId;
	// 3 means delete, anything else means save
	private int mOper = 1;

	public SetSafeModePlanTask(Context context, String deviceId, int operation) {
		mContext = context;;
		mDeviceId = deviceId;
		mOper = operation;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();

		mWaitDialog = new WaitDialog(mContext);
		if (mOper == 3) {
			mWaitDialog.setWaitText(mContext.getString(R.string.deleting));
		} else {
			mWaitDialog.setWaitText(mContext.getString(R.string.saving));
		}
		mWaitDialog.setCancelable(false);
		mWaitDialog.show();
	}

	@Override
	protected Boolean doInBackground(List... params) {
		try {
			// Only the first list passed to execute is sent; any further lists are ignored.
			DeviceInfoCtrl.getInstance().setSafeModePlan(mDeviceId, params[0]);
			return Boolean.TRUE;
		} catch (VideoGoNetSDKException e) {
			mErrorCode = e.getErrorCode();
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		mWaitDialog.dismiss();
		// On success only a toast is shown, with delete or save text depending on mOper.
		if (result) {
			if (mOper == 3) {
				com.videogo.util.Utils.showToast(mContext, R.string.iamges_detail_delete_file_seccess);
			} else {
				com.videogo.util.Utils.showToast(mContext, R.string.account_head_upload_success);
			}
		}
		// Checked separately from result, but only a caught exception makes it nonzero. Codes
		// 106002 and 99997 go to ActivityUtils handlers, and any other nonzero code shows the
		// generic delete or save failure toast.
		if (mErrorCode != 0) {
			switch (mErrorCode) {
			case 99991:
				if (mOper == 3) {
					com.videogo.util.Utils.showToast(mContext, R.string.alarm_message_del_fail_network_exception);
				} else {
					com.videogo.util.Utils.showToast(mContext, R.string.save_fail_networkexception);
				}
				break;
			case 106002:
				ActivityUtils.handleHardwareError(mContext, null);
				break;
			case 99997:
				// The session handler needs an Activity, so a plain Context gets no reaction for
				// this code.
				if (mContext instanceof Activity)
					ActivityUtils.handleSessionException((Activity) mContext);
				break;
			default:

				if (mOper == 3) {
					com.videogo.util.Utils.showToast(mContext, R.string.alarm_message_del_fail_txt);
				} else {
					com.videogo.util.Utils.showToast(mContext, R.string.save_fail);
				}
				break;
			}
		}
	}


}
