/*
 * Shows a device's defence mode and lets the user change it between at-home (8), out-door (16) and
 * asleep (0), with a link to a warning-tone screen when the device supports alarm voice. The
 * device is looked up by the serial passed in the intent, and the three checkboxes always mirror
 * the device's cached defence mode. Tapping a row starts SetDefenceModeTask, which sends the
 * change off the UI thread, updates the cached mode only on success, redraws the checkboxes, maps
 * error codes to messages and reports the operation on a background pool. An error of 380134 can
 * offer a forced retry with status 3.
 */
package com.oblatix.devicemgt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.ThreadManager;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

public class DeviceDefenceModeActivity extends RootActivity{
	@SuppressWarnings("unused")
	private static final String TAG = "DeviceDefenceModeActivity";
	
	private TitleBar mTitleBar;
	
	private ViewGroup mAtHomeLayout;
	private CheckBox mAtHomeCheckBox;
	
	private ViewGroup mOutDoorLayout;
	private CheckBox mOutDoorCheckBox;
	
	private ViewGroup mAsleepLayout;
	private CheckBox mAsleepCheckBox;
	
	private ViewGroup mAlertModeLayout;
	private TextView mAlertModeView;
	private TextView mAlertModeStateView;
	
	private DeviceInfoEx mDevice;
	private CameraInfoEx mCamera;
	private DeviceModel mDeviceModel;
	
	private View.OnClickListener mOnClickListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.defend_mode_setting);
		
		findViews();
		initData();
		initTitleBar();
		initViews();
		setListener();
	}
	
    private void initData() {
        String deviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        // If the serial is unknown the activity finishes, but onCreate still runs the later init
        // steps. That is why setupDefenceMode checks mDevice for null.
        if (null == mDevice) {
            finish();
            return;
        }
        mDeviceModel = mDevice.getDeviceModel();
        
        // These models have no camera of their own
        if (mDeviceModel == DeviceModel.R1 
        	|| mDeviceModel == DeviceModel.R2
        	|| mDeviceModel == DeviceModel.A1 || mDeviceModel == DeviceModel.N1) {
        } else {
        	// For the models listed above, mCamera stays null, and SetDefenceModeTask then takes
        	// the camera id from mDevice instead.
        	mCamera = CameraManager.getInstance().getCameraInfoEx(deviceSerial);
        }
    }
    
	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		
		mAtHomeLayout = (ViewGroup) findViewById(R.id.at_home_layout);
		mAtHomeCheckBox = (CheckBox) findViewById(R.id.at_home_checkbox);
		
		mOutDoorLayout = (ViewGroup) findViewById(R.id.out_door_layout);
		mOutDoorCheckBox = (CheckBox) findViewById(R.id.out_door_checkbox);
		
		mAsleepLayout = (ViewGroup) findViewById(R.id.asleep_layout);
		mAsleepCheckBox = (CheckBox) findViewById(R.id.asleep_checkbox);
		
		mAlertModeLayout = (ViewGroup) findViewById(R.id.alert_mode_layout);
		mAlertModeView = (TextView) findViewById(R.id.alert_mode);
		mAlertModeStateView = (TextView) findViewById(R.id.alert_mode_state);
	}
	
	private void initTitleBar() {
		mTitleBar.setTitle(R.string.detail_defend_a1);
		mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
	}
	
	private void initViews() {
		setupDefenceMode();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setupAlertMode();
	}
	
	private void setListener() {
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The asleep row maps to 0, the same as this default. Selecting asleep therefore
				// disarms the device.
				int targetMode = 0;
				switch(v.getId()) {
					case R.id.at_home_layout:
						targetMode = 8;
						break;
					case R.id.out_door_layout:
						targetMode = 16;
						break;
					case R.id.asleep_layout:
						targetMode = 0;
						break;
					case R.id.alert_mode_layout: {
							Intent intent = new Intent(DeviceDefenceModeActivity.this, DeviceDefenceWarningToneActivity.class);
						    intent.putExtra("serialno", mDevice.getDeviceSerial());
						    startActivity(intent);
						    overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
						}
						return;
				}
				// A request is sent only when the tapped mode differs from the cached one. The
				// second argument is status 1 for the arming modes and 0 for mode 0. For example,
				// tapping out-door while the mode is 8 runs execute(16, 1).
				if (targetMode != mDevice.getDefenceMode()) {
					new SetDefenceModeTask().execute(
						targetMode,
						targetMode!=0?1:0
					);
				}
			}
		};
		// This first assignment may be undone by setupAlertMode in onResume, which clears or
		// resets the listener depending on support. onResume always runs after onCreate, so
		// mOnClickListener already exists by then.
		mAlertModeLayout.setOnClickListener(mOnClickListener);
		mAtHomeLayout.setOnClickListener(mOnClickListener);
		mOutDoorLayout.setOnClickListener(mOnClickListener);
		mAsleepLayout.setOnClickListener(mOnClickListener);
	}
	
	private void setupDefenceMode() {
		if (null != mDevice) {
			setDefenceMode(mDevice.getDefenceMode());
		}
	}
	
	/**
	 * Any value other than 8 or 16 checks the asleep box, so unrecognised modes display as asleep.
	 */
	private void setDefenceMode(int mode) {
		switch(mode) {
			case 8:
				mAtHomeCheckBox.setChecked(true);
				mOutDoorCheckBox.setChecked(false);
				mAsleepCheckBox.setChecked(false);
				break;
			case 16:
				mAtHomeCheckBox.setChecked(false);
				mOutDoorCheckBox.setChecked(true);
				mAsleepCheckBox.setChecked(false);
				break;
			default:
				mAtHomeCheckBox.setChecked(false);
				mOutDoorCheckBox.setChecked(false);
				mAsleepCheckBox.setChecked(true);
				break;
		}
	}
	
	private void setupAlertMode() {
		// The row appears only when the support value equals exactly 1. Sound mode 0 shows short,
		// 1 shows long, and any other value shows silent. Running this on every resume refreshes
		// the text after returning from the warning-tone screen.
		if(1 == mDevice.getSupportValue("support_alarm_voice")) {
			if(mDevice.getAlarmSoundMode() == 0) {
				mAlertModeStateView.setText(R.string.short_warningtone);
			}
			else if(mDevice.getAlarmSoundMode() == 1) {
				mAlertModeStateView.setText(R.string.long_warningtone);
			}
			else {
				mAlertModeStateView.setText(R.string.silent_warningtone);
			}
			mAlertModeLayout.setOnClickListener(mOnClickListener);
			mAlertModeLayout.setVisibility(View.VISIBLE);
		}
		else {
			mAlertModeLayout.setOnClickListener(null);
			mAlertModeLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void finish(){
		super.finish();
		// The transition override follows super.finish() so that the fade_down exit animation
		// applies to this closing activity.
		overridePendingTransition(0, R.anim.fade_down);
	}
	
  class SetDefenceModeTask extends HikAsyncTask<Integer, Void, Boolean> {
        /**
         * 0 means no error. Each request uses a new task instance, so this code starts clean for
         * every call.
         */
        private int mErrorCode = 0;

        private Dialog mWaitDialog;
        private int mTargetMode;
        private int mTargetStatus;
        
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, which blocks further taps until onPostExecute
            // dismisses it.
            mWaitDialog = new WaitDialog(DeviceDefenceModeActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }
        
        /**
         * Converts a mode to the type string sent to the server. Every value other than 8,
         * including 0, becomes "OutDoor".
         */
        private String getDefenceType(int defenceType) {
        	switch(defenceType) {
        	case 8:
        		return "AtHome";
        	case 16:
        		return "OutDoor";
    		default:
    			return "OutDoor";
        	} 
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
        	// params[0] is the target mode and params[1] is the status, matching the order used by
        	// the click listener and the forced retry.
        	mTargetMode = params[0];
        	mTargetStatus = params[1];
            if (ConnectionDetector.isNetworkAvailable(DeviceDefenceModeActivity.this)) {
                try {
                	String cameraId = (null == mCamera) ? mDevice.getCameraId() : mCamera.getCameraId();
                    // For a disarm request (target 0), the type comes from the current cached mode
                    // rather than the target. For example, disarming from 8 sends "AtHome" with
                    // status 0.
                    String defenceType = (mTargetMode == 0 ? getDefenceType(mDevice.getDefenceMode()) : getDefenceType(mTargetMode));
                	DeviceInfoCtrl.getInstance().setDefence(mDevice.getDeviceSerial(), cameraId, defenceType, mTargetStatus);
                    return true;
                } catch (CASClientSDKException e) {
                    mErrorCode = e.getErrorCode();
                }catch (InnerException e) {
                    mErrorCode = e.getErrorCode();
                }
            } else {
                // With no network, 99991 is recorded, and onError treats it as a network failure.
                mErrorCode = 99991;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();
            if(result) {
            	// The cached mode changes only on success. The following redraw then either shows
            	// the new mode or restores the checkboxes to the mode still stored.
            	mDevice.setDefenceMode(mTargetMode);
            }
            setupDefenceMode();
            if (mErrorCode != 0) {
                onError(mErrorCode);
            }
            
            // Mode 0, 8 and 16 are reported as operation types 20, 18 and 19. The report is sent
            // on success as well, with an error code of 0.
            switch (mTargetMode) {
            case 0: 
                reportDeviceOperationInfo(mDevice, 20, mErrorCode);
                break;
            case 8: 
                reportDeviceOperationInfo(mDevice, 18, mErrorCode);
                break;
            case 16: 
                reportDeviceOperationInfo(mDevice, 19, mErrorCode);
                break;
            default:
                break;
            }
        }

        /**
         * The network-related codes choose a message by the target mode. Code 380121 marks the
         * device status as 0 before redrawing. Codes 380123 and 380125 choose a message based on
         * whether the device is online.
         */
        protected void onError(int errorNo) {
            switch (errorNo) {
            case 99991:
            case 380203:
            case 380204:
            case 380209:
            case 380212:
            case 380213:
                if(mTargetMode == 8){
                    showToast(R.string.alarm_open_athome_fail_network);
                } else if (mTargetMode == 16){
                    showToast(R.string.alarm_open_outdoor_fail_network);
                } else {
                    showToast(R.string.alarm_close_fail_network);
                }
                break;
            case 99997:
                ActivityUtils.handleSessionException(DeviceDefenceModeActivity.this);
                break;
            case 380121:
                mDevice.setStatus(0);
                setupDefenceMode();
                showToast(getText(R.string.realplay_fail_device_not_exist));
                break;
            case 380123:
            case 380125:
                if (mDevice.isOnline()) {
                    showToast(getText(R.string.connect_fail));
                } else {
                    showToast(getText(R.string.realplay_fail_device_not_exist));
                }
                break;
            case 380128:
                ActivityUtils.handleHardwareError(DeviceDefenceModeActivity.this, null);
                break;
            case 380131:
                showToast(getText(R.string.defence_type_unsupported));
                break;
            case 380134:
            	// The force prompt is offered only for arming attempts that were not already
            	// forced with status 3. Because of this, a forced retry that fails again does not
            	// prompt a second time.
            	if(mTargetMode != 0 && mTargetStatus != 3) {
            		openForceDefenceDialog();
            	}
                break;
            default:
                showToast(getText(R.string.unknow_error)+" ("+errorNo+")");
                break;
            }
        }
        
        /**
         * Cancel does nothing. Confirm starts a fresh task with the same target mode and status 3,
         * which can end in this same error handling again.
         */
        private void openForceDefenceDialog() {
            new AlertDialog.Builder(DeviceDefenceModeActivity.this).setTitle(R.string.defend_mode_force_title)
                .setMessage(R.string.defend_mode_force_ask)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// Retry the same mode with the forced status
                    	new SetDefenceModeTask().execute(mTargetMode, 3);
                    }
                }).show();
        }

        private void reportDeviceOperationInfo(final DeviceInfoEx device, final int operationType, final int errorCode){
            // The report runs on the shared background pool, so onPostExecute returns without
            // waiting for it and ignores the report's outcome.
            ThreadManager.getBackgroundPool().execute(new Runnable() {
                
                @Override
                public void run() {
                    DeviceInfoCtrl.getInstance().reportOperationInfo(device, operationType, errorCode);
                }
            });
        }
    }
}
