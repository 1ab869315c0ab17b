/*
 * Shows light settings for one device, found through the "com.homeldlc.EXTRA_DEVICE_ID" and
 * "com.homeldlc.EXTRA_CHANNEL_NO" extras; the channel defaults to 1. The flicker switch and the
 * alert-area row both follow the cached device's alarmLightStatus. Tapping the switch starts a
 * SwitchStatus task that sends the opposite value to the device-control service. Only after the
 * service accepts does the task update the cached status and the views; otherwise it maps the
 * error code to a message. The other two rows open the brightness screen and a PIR area screen.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.stat.HikStat;
import com.videogo.widget.TitleBar;

public class LightSettingActivity extends RootActivity implements OnClickListener {
    private TitleBar mTitleBar;
    private LinearLayout brightLayout; 
    private LinearLayout flickerLayout;
    private Button flickerButton; 
    private LinearLayout alertAreaLayout; 
    
    private LinearLayout mFlightFlickerParentLayout;
    
    private DeviceManager mDeviceManager;
    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_setting_layout);
		findViews();
		initData();
		// 设备不存在时已结束页面
		if (mDevice == null) {
			return;
		}
		initTitleBar();
		initViews();
	}

	private void findViews(){
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
	
		brightLayout = (LinearLayout) findViewById(R.id.bright_layout);
		brightLayout.setOnClickListener(this);
		
		flickerLayout = (LinearLayout) findViewById(R.id.status_light_flicker);
		mFlightFlickerParentLayout = (LinearLayout) findViewById(R.id.status_light_flicker_parent_layout);
		
		flickerButton = (Button) findViewById(R.id.light_flicker_button);
		flickerButton.setOnClickListener(this);
		
		alertAreaLayout = (LinearLayout) findViewById(R.id.alert_area_layout);
		alertAreaLayout.setOnClickListener(this);
	}

	private void initData() {
		mDeviceManager = DeviceManager.getInstance();

		Intent i = getIntent();
		// The intent is dereferenced without a null check here, unlike the encrypt-password page.
		String deviceId = i.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
		int channelNo = i.getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO",1);
		
		mDevice = mDeviceManager.getDeviceInfoEx(deviceId);
		if(mDevice == null){
			showToast(R.string.device_have_not_added);
			finish();
			return;
		}
		
		// mCamera may be null for a channel the camera manager does not know; the brightness
		// click then passes on the requested channel.
		mCamera = CameraManager.getInstance().getCamera(mDevice.getDeviceSerial(), channelNo);
	}
	
	private void initTitleBar() {
		mTitleBar.setTitle(R.string.light_setting);
		mTitleBar.addBackButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		// Only status 1 counts as on; any other value, such as 0 or 2, shows the off image and
		// hides the alert-area row.
		flickerButton.setBackgroundResource(mDevice.alarmLightStatus == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
		alertAreaLayout.setVisibility(mDevice.alarmLightStatus == 1?View.VISIBLE:View.GONE);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bright_layout:	// 亮度调节
			HikStat.onEvent(1400014);
			Intent lightDimmingIntent = new Intent(this,
					BrightAdjustActivity.class);
			lightDimmingIntent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
			// Falls back to the channel from the intent, or 1 if absent, when no camera record was
			// found.
			lightDimmingIntent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", mCamera != null ? mCamera.getChannelNo() : getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1));
			startActivity(lightDimmingIntent);
			break;
		case R.id.light_flicker_button:
			// Toggles between 1 and 0: a cached 1 sends 0, and any other value sends 1.
			int status = mDevice.alarmLightStatus == 1 ? 0 : 1;
			// Sends switch type 305 on channel 1, whatever channel the page was opened with.
			new SwitchStatus(mDevice.getDeviceSerial(), status, 305,1).execute();
			break;
		case R.id.alert_area_layout:
			// The three doorbell models get "DoorRingAreaSetting"; every other model gets
			// "LighterAreaSetting".
			String areaType = ((mDevice.getDeviceModel() == DeviceModel.DOORBELL) || (mDevice.getDeviceModel() == DeviceModel.DOORBELL_BATTERY) || (mDevice.getDeviceModel() == DeviceModel.DOORBELL_HIK)) ? 
					"DoorRingAreaSetting" : "LighterAreaSetting";
			RNActivityUtils.openPirSetting(this, mDevice.getDeviceSerial(), areaType, false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends one switch change through the service in the background, with serial, new value,
	 * switch type and channel. When it finishes, it applies the result to this activity's cached
	 * device and views.
	 */
	class SwitchStatus extends HikAsyncTask<Integer, Void, Boolean>{
		private String serial;
		private Integer enable;
		private int type;
		private int channel;
		/**
		 * Set only when the service call throws; onPostExecute reads it only when the result is
		 * false.
		 */
		private int errorCode;
		
		public SwitchStatus(String serial,int enable,int type,int channel){
			this.serial = serial;
			this.enable = enable;
			this.type = type;
			this.channel = channel;
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// The dialog is dismissed in onPostExecute on both the success and failure paths.
			showWaitDialog();
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			Boolean success = false;
			try {
				// A VideoGoNetSDKException turns into a false result with its code kept; other
				// exceptions are not caught here.
				DeviceInfoCtrl.getInstance().setSwitchStatus(serial, enable, type, channel);
				success = true;
			} catch (VideoGoNetSDKException e) {
				errorCode =  e.getErrorCode();
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			dismissWaitDialog();
			
			if(result){
				switch (type) {
				case 305:
					if(mDevice == null){
						break;
					}
					
					// The cached status changes only after the service accepted the change, so the
					// UI never shows a value the device rejected.
					mDevice.alarmLightStatus = enable;
					flickerButton.setBackgroundResource(mDevice.alarmLightStatus==1 ? R.drawable.autologin_on : R.drawable.autologin_off);
					alertAreaLayout.setVisibility(mDevice.alarmLightStatus == 1 ?View.VISIBLE:View.GONE);
					break;

				default:
					break;
				}
			}else{
				
				// The message depends on the code, the type and the direction. For example, enable
				// 0 with code 99991 shows disable_fause_network, while an unlisted code with
				// enable 1 shows enable_fause_exception.
				switch (errorCode) {
				case 99997:
					ActivityUtils.handleSessionException(LightSettingActivity.this);
					break;
				case 106002:
					ActivityUtils.handleHardwareError(LightSettingActivity.this, null);
					break;
				case 99991:
					if(type == 21){
						showToast(R.string.device_sleep_network_open_fail);
					}else if(enable==1){
						showToast(R.string.enable_fause_network);
					}else{
						showToast(R.string.disable_fause_network);
					}
					
					break;
				default:
					if(type == 21){
						showToast(R.string.device_sleep_network_open_fail);
					}else if(enable==1){
						showToast(R.string.enable_fause_exception);
					}else{
						showToast(R.string.disable_fause_exception);
					}
					break;
				}
			}
		}
	}	
		
}
