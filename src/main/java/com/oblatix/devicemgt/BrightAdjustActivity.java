/*
 * Shows and sets a device's luminance through a MoveControlView slider. onCreate runs findViews,
 * initData and initViews in that order. initData resolves the device and channel from the intent
 * and finishes when the device is unknown, and initViews then queries the current luminance in
 * DeviceStatusTask and puts it on the slider. The move callback only relabels the slider, while
 * the change callback sends the value through the presenter's configBright, which answers with
 * configBrightSuccess or configBrightFail. successLuminance is shared by these paths as the last
 * value the device confirmed, and failure paths put the slider back to it.
 */
package com.oblatix.devicemgt;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.oblatix.widget.MoveControlView;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.AlarmLightInfo;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

public class BrightAdjustActivity extends BaseActivity<BrightAdjustActivityContract.Presenter>
		implements BrightAdjustActivityContract.View, MoveControlView.OnSpeedChangListener,
		MoveControlView.OnSpeedMoveListener {
	private static final String TAG = "BrightAdjustActivity";

	private DeviceManager mDeviceManager;
	private DeviceInfoEx mDevice;
	private CameraInfoEx mCamera;
	private Dialog mWaitDialog;

	private TitleBar mTitleBar;
	private MoveControlView moveControlView;

	private int enable = 1;
	/**
	 * Last luminance the device confirmed, set by the status query or by a successful
	 * configuration; it stays 0 until one of them succeeds, so a failed request before then resets
	 * the slider to 0.
	 */
	private int successLuminance = 0;

	private int mErrorCode = 100000;
	private BrightAdjustActivityPresenter brightAdjustActivityPresenter;
	/**
	 * Channel number as a string, filled by initData and sent with every configBright request.
	 */
	private String channelNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bright_adjust_layout);
		findViews();
		// finish() does not stop onCreate, so initTitleBar and initViews still run after initData
		// gives up on a missing device.
		initData();
		initTitleBar();
		initViews();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		moveControlView = (MoveControlView) findViewById(R.id.move_control);
		moveControlView.setOnSpeedChangListener(this);
		moveControlView.setOnSpeedMoveListener(this);
	}

	private void initData() {
		setPresenter(new BrightAdjustActivityPresenter(this, this));
		// The concrete presenter is kept so configLight can call configBright on it.
		brightAdjustActivityPresenter = (BrightAdjustActivityPresenter) getPresenter();
		mDeviceManager = DeviceManager.getInstance();

		String strDeviceID = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
		// Defaults to channel 1 when the intent carries no channel extra.
		int channelNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
		mDevice = mDeviceManager.getDeviceInfoEx(strDeviceID);
		if (mDevice == null) {
			showToast(R.string.device_have_not_added);
			finish();
			return;
		} else {
			// The channel number stored below comes from the camera record when one exists,
			// otherwise from the intent.
			mCamera = CameraManager.getInstance().getCamera(mDevice.getDeviceSerial(), channelNo);
			this.channelNo = String.valueOf(mCamera != null ? mCamera.getChannelNo() : channelNo);
		}
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.bright_adjust);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击返回
				onBackPressed();
			}
		});
	}

	private void initViews() {
		// The slider shows 0 until DeviceStatusTask reports the real value.
		moveControlView.setSpeed(0);
		// the activity is already finishing when the device was not found
		if (mDevice != null) {
			new DeviceStatusTask(mDevice).execute();
		}
	}

	@Override
	public void onSpeedMoveListener(int speed) {
		// Only the label changes here; for speed 40 it reads "40%", and no request is sent.
		moveControlView.setStatusText(speed + "%");
	}

	@Override
	public void onSpeedChangListener(int speed) {
		configLight(speed);
	}

	/**
	 * Opens a non-cancelable wait dialog and then sends the request; each call stores its dialog
	 * in mWaitDialog, which only configBrightSuccess or configBrightFail dismisses.
	 */
	public void configLight(int luminance) {
		mWaitDialog = new WaitDialog(this);
		mWaitDialog.setCancelable(false);
		mWaitDialog.show();
		HikStat.onEvent(1400015);
		brightAdjustActivityPresenter.configBright(mDevice.getDeviceSerial(), channelNo, luminance);
	}

	protected void onError(int errorCode) {
		moveControlView.setSpeed(successLuminance);
		switch (errorCode) {
			case 99997:
				ActivityUtils.handleSessionException(this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(this, null);
				break;
			default:
				showToast(R.string.operational_fail, errorCode);
				break;
		}
	}

	/**
	 * 设置补光灯
	 */
	class ConfigLightTask extends HikAsyncTask<Integer, Void, Boolean> {
		private int enable;
		private Dialog mWaitDialog;
		private int luminance;
		private int mErrorCode = 100000;

		private ConfigLightTask() {}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(BrightAdjustActivity.this);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				enable = params[0];
				luminance = params[1];
				String channelNo = String.valueOf(mCamera.getChannelNo());
				VideoGoNetSDK sdk = VideoGoNetSDK.getInstance();
				String deviceSerial = mDevice.getDeviceSerial();
				return ((Boolean) RestfulUtils.post2(new AlarmLightInfo(sdk, deviceSerial, this.enable, luminance),
						"/api/device/alarm/light", new BooleanResponse(), false)).booleanValue();
			} catch (VideoGoNetSDKException e) {
				mErrorCode = e.getErrorCode();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			moveControlView.setSpeed(luminance);
			successLuminance = luminance;
			if (mErrorCode != 100000) {
				onError(mErrorCode);
			}
		}

		protected void onError(int errorCode) {
			moveControlView.setSpeed(successLuminance);
			switch (errorCode) {
				case 106002:
					ActivityUtils.handleHardwareError(BrightAdjustActivity.this, null);
					break;
				case 99997:
					ActivityUtils.handleSessionException(BrightAdjustActivity.this);
					break;
				default:
					showToast(R.string.operational_fail, errorCode);
					break;
			}
		}
	}

	/**
	 * Reads the device's extended status off the UI thread and returns null when the SDK throws,
	 * so onPostExecute can tell success from failure by the result alone.
	 */
	class DeviceStatusTask extends HikAsyncTask<Void, Void, DeviceStatus> {

		private DeviceInfoEx mDeviceInfoEx;
		private int mErrorCode = 100000;

		public DeviceStatusTask(DeviceInfoEx deviceInfo) {
			mDeviceInfoEx = deviceInfo;
		}

		@Override
		protected DeviceStatus doInBackground(Void... params) {
			try {
				return VideoGoNetSDK.getInstance().getExtStatus(mDeviceInfoEx.getDeviceSerial());
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(DeviceStatus result) {
			super.onPostExecute(result);
			// A result sets slider, label and successLuminance together, e.g. luminance 60 shows
			// "60%" and becomes the value that failures return to.
			if (result != null) {
				int luminance = result.getLuminance();
				moveControlView.setSpeed(luminance);
				successLuminance = luminance;
				moveControlView.setStatusText(successLuminance + "%");
			} else {
				// Without a result the slider keeps what it had (0 from initViews unless the user
				// changed it), and a get_bright_fail toast is shown.
				onError(mErrorCode);
			}
		}

		protected void onError(int errorCode) {
			showToast(R.string.get_bright_fail, errorCode);
		}
	}

	@Override
	public void configBrightSuccess(BaseRespV3 baseResp, int luminance) {
		mWaitDialog.dismiss();
		moveControlView.setSpeed(luminance);
		successLuminance = luminance;
		moveControlView.setStatusText(successLuminance + "%");
		showToast(R.string.set_bright_succ);
	}

	@Override
	public void configBrightFail(Throwable e) {
		mWaitDialog.dismiss();
		// The label and the slider both end up showing successLuminance.
		moveControlView.setSpeed(successLuminance);
		moveControlView.setStatusText(1 + "%");
		moveControlView.setStatusText(successLuminance + "%");
		showToast(R.string.set_bright_fail);
	}
}
