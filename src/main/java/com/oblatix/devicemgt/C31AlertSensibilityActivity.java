/*
 * Reads and sets a camera's detection-sensitivity value with a three-position ExSwitch. initData
 * resolves the device and camera and installs the switch listener; initViews then shows the
 * default tip and runs QueryAlgorithmConfigTask to load the current value. Switch index i is sent
 * as value 2i+2 through ConfigAlgorithmTask, and a value v maps back to index v/2−1, while setTip
 * turns values 2, 4 and 6 into a distance tip and picture. mCurrentIndex holds the last confirmed
 * index and is shared by the listener and both tasks, each of which shows a non-cancelable wait
 * dialog while it runs.
 */
package com.oblatix.devicemgt;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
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

public class C31AlertSensibilityActivity extends RootActivity {
	private DeviceManager mDeviceManager;
	private DeviceInfoEx mDevice;
	private CameraInfoEx mCamera;
	private ExSwitch mSwitch;
	private TitleBar mTitleBar;
	/**
	 * Index of the last confirmed level, -1 until a query or configuration succeeds; while it is
	 * -1 any switch position sends a request.
	 */
	private int mCurrentIndex = -1;
	private TextView mTip;
	/**
	 * Each distance is formatted into c3a_sensor_tip and then found again with indexOf so that
	 * only that text is coloured.
	 */
	String low_value = "9.84ft";
	String mid_value = "16.40ft";
	String high_value = "22.96ft";
	private TextView mTopTipLow;
	private TextView mTopTipMid;
	private TextView mTopTipHigh;
	private ImageView mImageSensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c31_alert_sensibility_page);
		findViews();
		initData();
		initTitleBar();
		initViews();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mSwitch = (ExSwitch) findViewById(R.id.sensitivity_switch);
		mTip = (TextView) findViewById(R.id.tip);
		mTopTipLow = (TextView) findViewById(R.id.top_tip_low);
		mTopTipMid = (TextView) findViewById(R.id.top_tip_mid);
		mTopTipHigh = (TextView) findViewById(R.id.top_tip_high);
		mImageSensor = (ImageView) findViewById(R.id.image_sensor);

	}

	private void initData() {
		mDeviceManager = DeviceManager.getInstance();
		String strDeviceID = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
		mDevice = mDeviceManager.getDeviceInfoEx(strDeviceID);
		if (mDevice == null) {
			showToast(R.string.device_have_not_added);
			finish();
			return;
		} else {
			// The camera is looked up by serial alone; when none is found, switch presses send
			// nothing and no query runs.
			mCamera = CameraManager.getInstance().getCameraInfoEx(mDevice.getDeviceSerial());
			mSwitch.onSwitchListener = new ExSwitch.OnSwitchListener() {

				@Override
				public void onSwitch(int id, int state) {
					// Skips when no camera exists or the index is already current; otherwise index
					// 0, 1, 2 is sent as 2, 4, 6.
					if (mCamera != null && id != mCurrentIndex) {
						new ConfigAlgorithmTask().execute(id * 2 + 2);
					}
				}

				@Override
				public void onDragging() {

				}
			};
		}
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.c31_dectcion_sensitivity);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击返回
				onBackPressed();
			}
		});
	}

	private void initViews() {
		// mCamera stays null when initData finished early, so this also keeps mDevice from being
		// used when it is null.
		if (mCamera != null) {
			setTip(2);
			new QueryAlgorithmConfigTask().execute(mDevice.getDeviceSerial());
		}
	}

	/**
	 * Codes other than 2, 4 and 6 leave the tip and picture unchanged.
	 */
	private void setTip(int configCode) {
		if (configCode == 2) {
			String source = String.format(getString(R.string.c3a_sensor_tip), low_value);
			SpannableStringBuilder style = new SpannableStringBuilder(source);
			style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.alarm_select_front)), source.indexOf(low_value), source.indexOf(low_value) + low_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTip.setText(style);
			mImageSensor.setImageResource(R.drawable.activity_step1);
		} else if (configCode == 4) {
			String source = String.format(getString(R.string.c3a_sensor_tip), mid_value);
			SpannableStringBuilder style = new SpannableStringBuilder(source);
			style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.alarm_select_front)), source.indexOf(mid_value), source.indexOf(mid_value) + mid_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTip.setText(style);
			mImageSensor.setImageResource(R.drawable.activity_step2);
		} else if (configCode == 6) {
			String source = String.format(getString(R.string.c3a_sensor_tip), high_value);
			SpannableStringBuilder style = new SpannableStringBuilder(source);
			style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.alarm_select_front)), source.indexOf(high_value), source.indexOf(high_value) + high_value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTip.setText(style);
			mImageSensor.setImageResource(R.drawable.activity_step3);
		}
	}

	/**
	 * 获取算法配置
	 */
	class QueryAlgorithmConfigTask extends HikAsyncTask<String, Void, AlgorithmInfo> {
		private Dialog mWaitDialog;
		private int mErrorCode = 100000;

		private QueryAlgorithmConfigTask() {}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(C31AlertSensibilityActivity.this);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected AlgorithmInfo doInBackground(String... args) {
			try {
				List<AlgorithmInfo> algorithmInfoList = VideoGoNetSDK.getInstance().getAlgorithmConfig(args[0]);
				// With sub devices, the first entry of type "0" on the camera's channel wins;
				// otherwise the first entry of type "0" wins; a null list or no match gives null.
				if (algorithmInfoList != null) {
					for (AlgorithmInfo algorithmInfo : algorithmInfoList) {
						if (CameraUtil.hasSubDevices(mDevice)) {
							if (algorithmInfo.channel == mCamera.getChannelNo() && "0".equals(algorithmInfo.type)) {
								return algorithmInfo;
							}
						} else {
							if ("0".equals(algorithmInfo.type)) {
								return algorithmInfo;
							}
						}
					}
				}
				return null;
			} catch (VideoGoNetSDKException e) {
				// The code is kept for onPostExecute and the task returns null.
				mErrorCode = e.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(AlgorithmInfo result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			if (result != null) {
				// Maps the value back to a switch index, e.g. "4" → 4/2−1 = 1, and anything below
				// 2, such as "0" → −1, is clamped to 0.
				mCurrentIndex = Integer.parseInt(result.value) / 2 - 1;
				if (mCurrentIndex < 0) {
					mCurrentIndex = 0;
				}
				mSwitch.setSwitchIndex(mCurrentIndex, false);
				// setTip takes the raw value, so a value outside 2, 4 and 6 moves the switch but
				// keeps the previous tip.
				setTip(Integer.parseInt(result.value));
			}
			// Error handling runs after the dialog is closed, whether or not a matching entry was
			// found.
			if (mErrorCode != 100000) {
				onError(mErrorCode);
			}
		}

		protected void onError(int errorCode) {
			switch (errorCode) {
				case 106002:
					ActivityUtils.handleHardwareError(C31AlertSensibilityActivity.this, null);
					break;
				case 99997:
					ActivityUtils.handleSessionException(C31AlertSensibilityActivity.this);
					break;
				default:
					// Unlike ConfigAlgorithmTask, unknown codes here show load_fail with the code
					// appended in parentheses.
					showToast(getText(R.string.load_fail) + " (" + errorCode + ")");
					break;
			}
		}
	}

	/**
	 * 配置算法
	 */
	class ConfigAlgorithmTask extends HikAsyncTask<Integer, Void, Boolean> {
		private Dialog mWaitDialog;
		private int mErrorCode = 100000;
		private int mValue;

		private ConfigAlgorithmTask() {}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mWaitDialog = new WaitDialog(C31AlertSensibilityActivity.this);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				// Kept in a field so onPostExecute can derive the new index from it.
				mValue = params[0];
				return VideoGoNetSDK.getInstance().configAlgorithm(mDevice.getDeviceSerial(), mCamera.getChannelNo(), String.valueOf(mValue));
			} catch (VideoGoNetSDKException e) {
				mErrorCode = e.getErrorCode();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			// Success moves the index to the sent value, e.g. 6 → 2; failure puts the switch back
			// on mCurrentIndex, or on 0 if nothing was confirmed yet.
			if (result) {
				mCurrentIndex = mValue / 2 - 1;
				mSwitch.setSwitchIndex(mCurrentIndex, false);
				setTip(mValue);
			} else {
				if (mCurrentIndex < 0) {
					mCurrentIndex = 0;
				}
				mSwitch.setSwitchIndex(mCurrentIndex, false);
			}
			if (mErrorCode != 100000) {
				onError(mErrorCode);
			}
		}

		protected void onError(int errorCode) {
			switch (errorCode) {
			case 106002:
				ActivityUtils.handleHardwareError(C31AlertSensibilityActivity.this, null);
				break;
			case 99997:
				ActivityUtils.handleSessionException(C31AlertSensibilityActivity.this);
				break;
			default:
				showToast(R.string.operational_fail, errorCode);
				break;
			}
		}
	}
}
