/*
 * Shows and changes one alarm sensitivity setting for a camera. onCreate resolves the device and
 * its camera from the intent extra, then QueryAlgorithmConfigTask fetches the stored value behind
 * a wait dialog that cannot be cancelled. The switch gets a listener only after that query returns
 * a matching entry. Each change then runs ConfigAlgorithmTask, which either commits the new value
 * or snaps the switch back. mCurrentValue is the shared last-confirmed value that both tasks and
 * the listener compare against.
 */
package com.oblatix.devicemgt;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraUtil;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AlgorithmInfo;
import com.videogo.widget.ExSwitch;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.List;

public class AlertSensibilityActivity extends RootActivity {
	private DeviceManager mDeviceManager;
	private DeviceInfoEx mDevice;
	private CameraInfoEx mCamera;
	/**
	 * Last value confirmed by the server. It starts at 0 and changes only after a successful query
	 * or write, so the switch can always be reset to it.
	 */
	private int mCurrentValue;
	private TitleBar mTitleBar;
	private ExSwitch mSwitch;
	private TextView mTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_sensibility_page);
		findViews();
		// initData must run before initViews, which reads mDevice and mCamera. When no device is
		// found, mCamera stays null, so initViews starts no query.
		initData();
		initTitleBar();
		initViews();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mSwitch = (ExSwitch) findViewById(R.id.sensitivity_switch);
		mTip = (TextView) findViewById(R.id.tip);
	}

	private void initData() {
		mDeviceManager = DeviceManager.getInstance();
		String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
		mDevice = mDeviceManager.getDeviceInfoEx(deviceId);
		if (mDevice == null) {
			showToast(R.string.device_have_not_added);
			finish();
		} else {
			mCamera = CameraManager.getInstance().getCameraInfoEx(mDevice.getDeviceSerial());
		}
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.device_setting_sensitivity);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View vv) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		if (mCamera != null) {
			// The switch and tip start at 0 until the query answers.
			mSwitch.setSwitchIndex(0, false);
			setTip(0);
			new QueryAlgorithmConfigTask().execute(mDevice.getDeviceSerial());
		}
	}

	private void setTip(int value) {
		// value 0 means detection is switched off
		if (value == 0) {
			mTip.setTextColor(getResources().getColor(R.color.red));
		} else {
			mTip.setTextColor(getResources().getColor(R.color.c3));
		}

		if (value == 0) {
			mTip.setText(R.string.device_setting_sensitivity_off);
		} else {
			mTip.setText(R.string.device_setting_sensitivity_tip);
		}

	}

	class QueryAlgorithmConfigTask extends
			HikAsyncTask<String, Void, AlgorithmInfo> {
		private Dialog mWaitDialog;
		/**
		 * 100000 marks that no error was recorded. Only a caught exception changes it, and
		 * onPostExecute reports an error only when it differs.
		 */
		private int mErrorCode = 100000;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(AlertSensibilityActivity.this);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected AlgorithmInfo doInBackground(String... deviceSerial) {
			try {
				List<AlgorithmInfo> list = VideoGoNetSDK.getInstance()
						.getAlgorithmConfig(deviceSerial[0]);
				if (list != null) {
					for (AlgorithmInfo algorithmInfo : list) {
						// For a device with sub-devices, the entry must also match this camera's
						// channel; otherwise the first entry whose type is "0" is taken. The
						// method returns null when the list is null, nothing matches or the call
						// throws.
						if (CameraUtil.hasSubDevices(mDevice)) {
							if (algorithmInfo.channel == mCamera.getChannelNo() &&
									"0".equals(algorithmInfo.type)) {
								return algorithmInfo;
							}
						} else {
							if ("0".equals(algorithmInfo.type)) {
								return algorithmInfo;
							}
						}
					}
				}
			} catch (VideoGoNetSDKException e) {
				mErrorCode = e.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(AlgorithmInfo alertSensibilityValue) {
			super.onPostExecute(alertSensibilityValue);
			mWaitDialog.dismiss();
			if (alertSensibilityValue != null) {
				// The value arrives as a string that parseInt must read as a decimal integer. For
				// example, "2" gives mCurrentValue 2, switch index 2 and the non-red tip.
				mCurrentValue = Integer.parseInt(alertSensibilityValue.value);
				mSwitch.setSwitchIndex(mCurrentValue, false);
				setTip(mCurrentValue);

				mSwitch.onSwitchListener = new ExSwitch.OnSwitchListener() {
					@Override
					public void onSwitch(int status, int way) {

						// setSwitchIndex(…, false) is used for programmatic updates. This check also
						// skips a network call when the user lands on the value already stored.
						if (status != mCurrentValue) {
							new ConfigAlgorithmTask().execute(status);
						}
					}

					@Override
					public void onDragging() {

					}
				};
			}
			// With no match and no exception, nothing is reported and the switch keeps no
			// listener.
			if (mErrorCode != 100000) {
				onError(mErrorCode);
			}
		}

		/**
		 * Codes 99997 and 106002 go to shared ActivityUtils handlers. Any other code shows the
		 * load-failure text with the code in parentheses.
		 */
		protected void onError(int errorCode) {
			switch (errorCode) {
			case 99997:
				ActivityUtils.handleSessionException(AlertSensibilityActivity.this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(AlertSensibilityActivity.this, null);
				break;
			default:
				showToast(getText(R.string.load_fail) + " (" + errorCode + ")");
				break;
			}
		}
	}

	class ConfigAlgorithmTask extends HikAsyncTask<Integer, Void, Boolean> {
		private int mErrorCode = 100000;
		private Dialog mWaitDialog;
		private int mValue;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(AlertSensibilityActivity.this);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... value) {
			try {
				// The requested value is kept so onPostExecute can commit it. It is sent as a
				// decimal string for this camera's channel.
				mValue = value[0];
				return VideoGoNetSDK.getInstance().configAlgorithm(mDevice.getDeviceSerial(),
						mCamera.getChannelNo(), String.valueOf(mValue));
			} catch (VideoGoNetSDKException e) {
				mErrorCode = e.getErrorCode();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			// On success the new value becomes the confirmed one and the tip follows it. On
			// failure the switch returns to the previous confirmed value and the tip is left
			// unchanged.
			if (result) {
				mCurrentValue = mValue;
				mSwitch.setSwitchIndex(mCurrentValue, false);
				setTip(mCurrentValue);
			} else {
				mSwitch.setSwitchIndex(mCurrentValue, false);
			}
			if (mErrorCode != 100000) {
				onError(mErrorCode);
			}
		}

		/**
		 * Same routing as the query task, but the fallback toast uses the operation-failure text.
		 */
		protected void onError(int errorCode) {
			switch (errorCode) {
			case 99997:
				ActivityUtils.handleSessionException(AlertSensibilityActivity.this);
				break;
			case 106002:
				ActivityUtils.handleHardwareError(AlertSensibilityActivity.this, null);
				break;
			default:
				showToast(R.string.operational_fail, errorCode);
				break;
			}
		}
	}

}
