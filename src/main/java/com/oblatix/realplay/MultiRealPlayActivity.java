/*
 * Hosts a grid of camera preview screens. Each child of the frame layout gets one
 * RealPlayerControl, built in initUi from intent extras through either the cloud managers or the
 * LAN manager. The frame layout's selected screen index decides which control drives the title,
 * the settings button, sound and the shared RealplayerOpControl. HistoryManager runs playback and
 * reports back through onPlayStatusChangListener, which forces single-screen mode while playback
 * runs. onStart starts previews, onStop and the back key stop them, and back also saves the
 * screens' camera assignments. Orientation is locked to portrait at creation, handed to the sensor
 * 100 ms after each start, and pinned to the current rotation while a screen is dragged.
 */
package com.oblatix.realplay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.devicemgt.cateye.DetectionAndBellCallRecordActivity;
import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.oblatix.login.DeviceVerifyCodeActivity;
import com.oblatix.playback.PlaybackActivity;
import com.oblatix.playback.core.cvlist.CloudVideoListActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.CloudAdUtil;
import com.oblatix.widget.realplay.OblatixFrameLayout;
import com.oblatix.widget.realplay.RealPlayManager;
import com.oblatix.widget.realplay.ScreenFrameLayout;
import com.oblatix.widget.realplay.ViewTreeRelativeLayout;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.add.device.step.GetDeviceConfigrationTask;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as HistoryManager's play-status and layout-change listener, so playback start and
 * stop reshape this screen grid.
 */
public class MultiRealPlayActivity extends RootActivity implements View.OnClickListener,
		HistoryManager.OnPlayStatusChangListener {
	private TextView titleText;
	private TextView deviceText;
	private Button deviceSettings;
	private OblatixFrameLayout frameLayout;
	private LinearLayout deleteLayout;
	private HistoryManager mHistoryManager;
	/**
	 * One control per child of frameLayout, added in child order by initUi. Lookups match on the
	 * control's screen index, not on list position. The list stays empty when initUi returns
	 * early.
	 */
	private List<RealPlayerControl> mRealPlayControlList = new ArrayList<RealPlayerControl>();
	private RealplayerOpControl mOpControl;
	/**
	 * Holds the last orientation applied by screenChange; it is not updated while a talk session
	 * blocks screenChange.
	 */
	public int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	@BindView(R.id.multi_screen_main_view) ViewTreeRelativeLayout mainView;
	private TextView multiFrameBtn;
	private TextView mPlayBackHistoryLv, mPlayCallListLv, mPlayCloudRecordLv;
	/**
	 * When true the activity only plays back recordings: live previews are never started and back
	 * finishes at once.
	 */
	private boolean playBackOnly = false;
	private MyOrientationDetector mOrientationDetector;
	private boolean isLan = false;
	/**
	 * System UI visibility flags captured in onCreate and written back in onDestroy.
	 */
	private int mUiOptions = 0;
	private RealPlayManager mRealPlayManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is requested before any layout; startOperation later switches to sensor
		// orientation after a 100 ms delay.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.multi_realplay_page);
		ButterKnife.bind(this);
		// Read before any view code can change the flags, so onDestroy restores the state the
		// window had on entry.
		mUiOptions = getWindow().getDecorView().getSystemUiVisibility();
		mOrientationDetector = new MyOrientationDetector(this);
		playBackOnly = getIntent().getBooleanExtra("com.homeldlc.EXTRA_PLAY_BACK_FLAG", false);
		isLan = getIntent().getBooleanExtra("com.homeldlc.EXTRA_LAN_FLAG", false);
		//创建监控回放管理类
		mHistoryManager = new HistoryManager(this, playBackOnly, isLan);
		mHistoryManager.setOnPlayStatusChangListener(this);
		//初始化界面
		initUi();
		//初始化布局监听变化事件
		initListener();
		// In playback-only mode nothing waits for a user action; the history view starts at once.
		if (playBackOnly) {
			//仅回放时直接开启回放
			mHistoryManager.startPlayback(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The detector is only active between onResume and onPause, so no orientation requests are
		// made from the background.
		mOrientationDetector.disable();
	}

	@Override
	public void onResume() {
		super.onResume();
		mOrientationDetector.enable();
	}

	private void initListener() {
		// These views are only found by initUi after both camera and device lookups succeed; if
		// initUi returned early, no listeners are attached.
		if (deviceText == null || deviceSettings == null|| multiFrameBtn == null) {
			return;
		}
		//设置多分屏全屏的监听事件
		multiFrameBtn.setOnClickListener(this);
		//监听屏幕分布发生变动，viewtree view
		mainView.setOnViewTreeClobalLayoutListener(new ViewTreeRelativeLayout.OnViewTreeClobalLayoutListener() {
			@Override
			public void onGlobalLayoutChangeListener(int top) {
				// Any global layout change of the main view closes the history panel, re-lays out
				// the operation controls and repositions the history calendar window, in that
				// order.
				mOpControl.openHistory(false, false);
				mOpControl.updateGolbalLayout();
				mHistoryManager.updateHistoryCalendarWindow();
			}
		});
	}

	/**
	 * 关闭所有的实时回放
	 */
	public void realPlayOnStop() {
		// Playback-only mode stops only the history view playback. Otherwise any running playback
		// is stopped first, with false passed, and then every live preview is stopped.
		if (playBackOnly) {
			mHistoryManager.stopPlayBackInHistoryView();
		} else {
			if (mHistoryManager != null && mHistoryManager.isPlayBack()) {
				mHistoryManager.stopPlayBack(false);

			}
			stopAllRealplay();
		}
	}

	public HistoryManager getmHistoryManager() {
		return mHistoryManager;
	}

	/**
	 * For each control, the record timer and recording stop before the stream itself, then the
	 * remaining timer and the capture UI are closed.
	 */
	public void stopAllRealplay() {
		if (mRealPlayControlList != null) {
			for (RealPlayerControl item : mRealPlayControlList) {

				item.stopRecordTimer();
				item.stopRealPlayRecord();
				item.stopRealPlay();
				item.stopTimer();
				item.closeCaptureUi();

			}
		}
	}

	/**
	 * 1.获取传入的设备信息
	 * 2.初始化布局
	 */
	private void initUi() {
		// Cloud launches pass "deviceSerial" and "channelNo", with channel 1 as the default; LAN
		// launches replace both with their own extras.
		String deviceSerial = getIntent().getStringExtra("deviceSerial");
		int cameraNo = getIntent().getIntExtra("channelNo", 1);
		if(isLan) {
			deviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
			cameraNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
		}
		CameraInfoEx cameraInfo = null;
		DeviceInfoEx deviceInfo = null;
		if (!isLan) {
			cameraInfo = CameraManager.getInstance().getCamera(
					deviceSerial, cameraNo);
			// In playback-only mode an unknown camera is synthesised from the serial and channel,
			// named after the channel string plus the number, so playback can proceed. The device
			// lookup below must still succeed.
			if (cameraInfo == null && playBackOnly) {
				cameraInfo = new CameraInfoEx();
				cameraInfo.setDeviceSerial(deviceSerial);
				cameraInfo.setChannelNo(cameraNo);
				cameraInfo.setCameraName(getString(R.string.channel) + cameraNo);
			}
			if (cameraInfo != null) {
				deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(
						cameraInfo.getDeviceSerial());
			}
		} else {
			deviceInfo = LanDeviceManage.getInstance().getLanDevice(deviceSerial);
			cameraInfo = LanDeviceManage.getInstance().getLanCamera(deviceSerial, cameraNo);
		}

		// If either lookup fails, the whole UI setup is skipped: no controls are created and
		// frameLayout, mOpControl and the other views stay unset.
		if (cameraInfo == null || deviceInfo == null) {
			return;
		}
		frameLayout = (OblatixFrameLayout) findViewById(R.id.frame_layout);
		if(isLan) {
			// LAN devices keep a fixed window mode.
			frameLayout.setWindowModeSwitchable(false);
		}
		// Screen indexes are set to child positions, so a screen index equals the child index used
		// when the controls are built below.
		final int screens = frameLayout.getChildCount();
		for (int i = 0; i < screens; i++) {
			ScreenFrameLayout screenItem = (ScreenFrameLayout) frameLayout
					.getChildAt(i);
			screenItem.setScreenIndex(i);
		}

		frameLayout.setDragListener(new OblatixFrameLayout.OnOblatixDragListener() {

			@Override
			public void OnStopDragListener() {
				// When a drag ends, the orientation lock set at drag start is released and the
				// delete area is hidden.
				enableSensorOrientation();
				deleteLayout.setVisibility(View.GONE);
			}

			@Override
			public void OnStartDragListener() {
				// Orientation is pinned to the current rotation so the grid cannot rotate
				// mid-drag. The delete area appears with its normal icon.
				disableSensorOrientation();
				deleteLayout.setVisibility(View.VISIBLE);
				ImageView closeBtn = (ImageView) deleteLayout.getChildAt(0);
				closeBtn.setImageResource(R.drawable.dele_ico);
			}

			@Override
			public void OnItemDragClickListener(int selectIndex) {

				// Sound is rerouted on every click. Selection-related UI is refreshed only when
				// the clicked index differs from the frame layout's current index, and in
				// landscape the full-screen popup is shown again either way.
				updateSound();
				if (selectIndex != frameLayout.getScreenIndex()) {
					mOpControl.destoryPtzFragment();
					dragClickEvent();
					mOpControl.dismissPopupWindow(true);
				}
				if (mOrientation != Configuration.ORIENTATION_PORTRAIT) {
					mOpControl.showScreenFullPopup();
				}
			}

			@Override
			public void OnDragTouchListener() {

			}

			@Override
			public void OnDoubleDragListener(int screenIndex) {
				// A double tap toggles the window mode only during live preview, not during
				// playback or in playback-only mode.
				if (!mHistoryManager.isPlayBack() && !playBackOnly) {

					changWindow();
					dragClickEvent();

				}
			}

			@Override
			public void OnDeleteVisibleDragListener() {
				// The delete icon switches to its highlighted image while a dragged screen is over
				// the delete area, and back on cancel.
				ImageView closeBtn = (ImageView) deleteLayout.getChildAt(0);
				closeBtn.setImageResource(R.drawable.dele_in_ico);
			}

			@Override
			public void OnDeleteCancelDragListener() {
				ImageView closeBtn = (ImageView) deleteLayout.getChildAt(0);
				closeBtn.setImageResource(R.drawable.dele_ico);
			}

			@Override
			public void OnDeleteDragListener(int deleteIndex) {
				// No break is used, so if several controls shared the index the last one would be
				// removed. Deleting the selected screen also clears the op control's camera
				// status, the history camera and the title, before relayout and, in live mode, a
				// window-mode change.
				int sise = mRealPlayControlList.size();
				RealPlayerControl deleteItem = null;
				for (int i = 0; i < sise; i++) {
					RealPlayerControl tmpItem = mRealPlayControlList.get(i);
					if (deleteIndex == tmpItem.getmScreenFrameLayout().getScreenIndex()) {
						deleteItem = tmpItem;
					}
				}
				if (deleteItem != null) {
					deleteItem.removeWindow();
				}
				if (mOpControl != null
						&& frameLayout.getScreenIndex() == deleteIndex) {
					mOpControl.updateCameraStatus(View.GONE);
					mHistoryManager.removeCameraInfoEx();
				}
				if (frameLayout.getScreenIndex() == deleteIndex) {
					titleText.setText("");
				}
				deleteLayout.setVisibility(View.GONE);

				frameLayout.onOblatixLayout();

				if (!mHistoryManager.isPlayBack() && !playBackOnly) {

					changWindow();
					dragClickEvent();

				}
			}

		});

		// The platform's status_bar_height dimension is looked up by name from the "android"
		// package and converted to pixels for the frame layout's height calculations.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		frameLayout.setStatusBarHeight(statusBarHeight);
		// The vertical operation area height is 171.5 dp converted to pixels for this display.
		frameLayout.setVerticalOperationHeight(Utils.dip2px(this, 171.5f));
		titleText = (TextView) findViewById(R.id.title_text);
		if (playBackOnly) {
			// In playback-only mode the camera name may be a synthesised one, so the title is
			// built from the channel string plus the channel number instead.
			titleText.setText(getString(R.string.channel) + cameraNo);
		} else {
			titleText.setText(cameraInfo.getCameraName());
		}
		deviceText = (TextView) findViewById(R.id.preview_device_text);
		deviceSettings = (Button) findViewById(R.id.device_settings);
		mPlayBackHistoryLv = (TextView) findViewById(R.id.realplay_playback_ly);
		mPlayCallListLv = (TextView) findViewById(R.id.realplay_call_record);
		mPlayCloudRecordLv = (TextView) findViewById(R.id.realplay_cloud_record);
		mPlayBackHistoryLv.setOnClickListener(this);
		mPlayCallListLv.setOnClickListener(this);
		mPlayCloudRecordLv.setOnClickListener(this);
		if(isLan) {
			deviceSettings.setVisibility(View.INVISIBLE);
		}
		// A deletable camera gets the delete-style button; any other gets the setup-style button.
		// dragClickEvent repeats this choice per selected screen.
		if (cameraInfo.isDeletable()) {
			deviceSettings.setBackgroundResource(R.drawable.deletebtn_selector);
		} else {
			deviceSettings
					.setBackgroundResource(R.drawable.common_title_setup_selector);
		}
		multiFrameBtn = (TextView) findViewById(R.id.multi_btn);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		// 创建更多操作菜单
		mOpControl = new RealplayerOpControl(this,
				frameLayout, mHistoryManager, playBackOnly, isLan);

		mRealPlayManager = new RealPlayManager(this);
		List<RealPlayManager.RealCameraInfo> camerainfos = null;
		// LAN shows exactly one camera; cloud mode asks RealPlayManager for the camera list, which
		// may fill several screens.
		if(isLan) {
			camerainfos = new ArrayList<>();
			camerainfos.add(new RealPlayManager.RealCameraInfo(cameraInfo, deviceInfo));
		} else {
			camerainfos = mRealPlayManager.getCameraInfos(deviceInfo, cameraInfo);
		}
		// A non-negative index from RealPlayManager becomes the selected screen; a negative one
		// keeps the frame layout's own current index.
		int currentIndex = mRealPlayManager.getCurrentIndex();
		frameLayout.setSelectView(currentIndex >= 0 ? currentIndex : frameLayout
				.getScreenIndex());
		// The grid always starts in single-screen mode, value 1.
		frameLayout.setDefaultMode(1);
		frameLayout.onOblatixLayout();
		// Screens past the end of the camera list get null camera and device and stay empty. For
		// example, with 4 screens and 2 cameras, screens 2 and 3 are empty slots.
		for (int i = 0; i < screens; i++) {
			ScreenFrameLayout screenItem = (ScreenFrameLayout) frameLayout
					.getChildAt(i);
			CameraInfoEx item = null;
			DeviceInfoEx deviceItem = null;
			if (i < camerainfos.size()) {
				item = camerainfos.get(i).getmCameraInfoEx();
				deviceItem = camerainfos.get(i).getmDeviceInfoEx();
			}
			RealPlayerControl realPlayerItem = new RealPlayerControl(this,
					item, deviceItem, screenItem, frameLayout, isLan);
			// A device that reports it should pause preview starts its control paused; empty slots
			// and other devices start unpaused.
			if (deviceItem != null && deviceItem.shouldPausePreview()) {
				realPlayerItem.setPause(true);
			} else {
				realPlayerItem.setPause(false);
			}
			mRealPlayControlList.add(realPlayerItem);

		}

		// Grid height is the first child's height times the default mode. The same height is
		// applied to the parent RelativeLayout, which sits inside a LinearLayout.
		frameLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, frameLayout
								.getChildAt(0).getHeight()
								* frameLayout.getDefaultMode()));
		((RelativeLayout) frameLayout.getParent())
				.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, frameLayout
								.getChildAt(0).getHeight()
								* frameLayout.getDefaultMode()));
		// Mode 2 gets the multi-frame highlight colour and the button shows the single-frame icon;
		// otherwise it is the reverse.
		if (frameLayout.getDefaultMode() == 2) {
			frameLayout.setSelectFrameColor(R.color.multi_frame_select_color);
			multiFrameBtn
					.setBackgroundResource(R.drawable.vertical_preview_singleframe_selector);
		} else {
			frameLayout.setSelectFrameColor(R.color.preview_surface_color);
			multiFrameBtn
					.setBackgroundResource(R.drawable.vertical_preview_multiframe_selector);
		}
		if (isLan) {
			// LAN has one camera, so the multi-frame toggle is hidden.
			multiFrameBtn.setVisibility(View.GONE);
		}

	}

	public void enableSensorOrientation() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Pins the orientation the screen currently has. A portrait-natural device is detected when
	 * rotation 0 or 180 has height above width, or rotation 90 or 270 has width above height; its
	 * rotation maps straight to an orientation. Otherwise the device is landscape-natural.
	 * Example: a landscape-natural tablet at ROTATION_90 falls into the second switch and is
	 * pinned to portrait.
	 */
	public void disableSensorOrientation() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int rotation = display.getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
				&& heightPixels > widthPixels
				|| (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
				&& widthPixels > heightPixels) {
			switch (rotation) {
			case Surface.ROTATION_0:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_90:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_180:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case Surface.ROTATION_270:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			default:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			}
		} else {
			switch (rotation) {
			case Surface.ROTATION_0:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_90:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_180:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			case Surface.ROTATION_270:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			}
		}

	}

	/**
	 * Syncs the title, settings button and history button with the selected screen. It returns
	 * early when the settings button is missing, playback is running, or the button carries any
	 * text.
	 */
	public void dragClickEvent() {

		if (deviceSettings == null
				|| mHistoryManager.isPlayBack() || !deviceSettings.getText().toString().equals("")) {
			return;
		}
		RealPlayerControl item = getSelectRealPlayControl();
		if (mOpControl != null) {
			// The op control is always pointed at the current selection, even an empty slot, and
			// gallery use is disabled for LAN.
			mOpControl.setmRealPlayerControl(item);
			if(isLan) {
				mOpControl.setAllowGallery(false);
			}
		}
		if (item != null && item.getmCameraInfoEx() != null) {
			if (!playBackOnly) {
				titleText.setText(item.getmCameraInfoEx().getCameraName());
			}
			deviceSettings.setEnabled(true);
			// The settings button is disabled when the device supports sleep and its sleepStatus
			// is 1. SwitchStatus changes sleepStatus and then calls this method again.
			if (null != item.getmDeviceInfoEx() && item.getmDeviceInfoEx().isSupportSleep() && item.getmDeviceInfoEx().sleepStatus == 1) {
				deviceSettings.setEnabled(false);
			} else {
				deviceSettings.setEnabled(true);
			}

			mPlayBackHistoryLv.setEnabled(true);
			if (item.getmCameraInfoEx().isDeletable()) {
				deviceSettings
						.setBackgroundResource(R.drawable.deletebtn_selector);
			} else {
				deviceSettings
						.setBackgroundResource(R.drawable.common_title_setup_selector);
			}
		} else {
			// An empty slot disables settings and history and clears the title.
			if (deviceSettings != null) {
				deviceSettings.setEnabled(false);
				mPlayBackHistoryLv.setEnabled(false);
				deviceSettings
						.setBackgroundResource(R.drawable.common_title_setup_selector);
				titleText.setText("");
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// setOrientation has an empty body, so the layout work for the new orientation is done by
		// screenChange.
		setOrientation(newConfig.orientation);
		screenChange(newConfig.orientation);

	}
	
	/**
	 * The whole method is skipped during a talk session, so mOrientation, the frame layout and the
	 * controls keep their old layout until the next configuration change.
	 */
	private void screenChange(int orientation) {


		//对讲中不切换
		if (mOpControl == null || !mOpControl.isOnTalk()) {

			if (mOpControl != null) {
				mOpControl.dismissPopupWindow(true);
			}
			if (mHistoryManager != null) {
				mHistoryManager.closeFecPlayPopupWindow();
				mHistoryManager.onConfigurationChanged(orientation);
			}
			// In portrait the title, control bars and history area return, and landscape-only
			// controls (PTZ area and circle, enlarge, narrow and close buttons) are hidden if
			// present.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mOpControl != null) {
					mOpControl.screenFullDismiss();
				}

				findViewById(R.id.multi_play_control_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.realplay_operate_bar).setVisibility(View.VISIBLE);
				findViewById(R.id.history_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
				if (mHistoryManager.getSupportCloudType() == HistoryManager.NOT_SUPPORT_HISTORY) {
					findViewById(R.id.history_include).setVisibility(View.GONE);
				} else {
					findViewById(R.id.history_include).setVisibility(
							View.VISIBLE);
				}

				findViewById(R.id.horizantal_operate_layout).setVisibility(View.GONE);
				if (findViewById(R.id.horizontal_back_btn)
						.getVisibility() == View.VISIBLE) {
					findViewById(R.id.horizontal_back_btn)
							.setVisibility(View.GONE);
				}
				if (findViewById(R.id.ptz_control_area) != null && findViewById(R.id.ptz_control_area)
						.getVisibility() == View.VISIBLE) {
					findViewById(R.id.ptz_control_area).setVisibility(
							View.GONE);
				}
				if (findViewById(R.id.ptz_control_circle) != null && findViewById(R.id.ptz_control_circle)
						.getVisibility() == View.VISIBLE) {
					findViewById(R.id.ptz_control_circle).setVisibility(
							View.GONE);
				}
				if (findViewById(R.id.enlarge_button_tran) != null && findViewById(R.id.enlarge_button_tran).getVisibility() == View.VISIBLE) {
					findViewById(R.id.enlarge_button_tran).setVisibility(
							View.GONE);
				}
				if (findViewById(R.id.narrow_button_tran) != null && findViewById(R.id.narrow_button_tran).getVisibility() == View.VISIBLE) {
					findViewById(R.id.narrow_button_tran).setVisibility(
							View.GONE);
				}
				if (findViewById(R.id.close_tran_button) != null && findViewById(R.id.close_tran_button)
						.getVisibility() == View.VISIBLE) {
					findViewById(R.id.close_tran_button).setVisibility(
							View.GONE);
				}

				// For the selected screen's correction modes 0, -1 or 8, the simplified operation
				// bar is shown and the history include hidden, overriding the cloud-support choice
				// made just above.
				if (getSelectRealPlayControl() != null && (getSelectRealPlayControl().getFecCorrectMode() == 0 || getSelectRealPlayControl().getFecCorrectMode() == -1 || getSelectRealPlayControl().getFecCorrectMode() == 8)) {
					findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.history_include).setVisibility(View.GONE);
				} else {
					if (mHistoryManager.getSupportCloudType() == HistoryManager.NOT_SUPPORT_HISTORY) {
						findViewById(R.id.history_include).setVisibility(View.GONE);
					} else {
						findViewById(R.id.history_include).setVisibility(
								View.VISIBLE);
					}
				}
			} else {
				// Landscape hides all portrait bars. During playback, either the full time shaft
				// or the remote-playback time bar is shown, depending on isHistoryTimeShow.
				findViewById(R.id.horizantal_operate_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.multi_play_control_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.GONE);
				findViewById(R.id.realplay_operate_bar).setVisibility(View.GONE);
				findViewById(R.id.history_layout).setVisibility(View.GONE);
				findViewById(R.id.title_layout).setVisibility(View.GONE);
				findViewById(R.id.history_include).setVisibility(View.GONE);

				if (mHistoryManager.isPlayBack()) {
					if (mHistoryManager.isHistoryTimeShow()) {
						findViewById(R.id.full_time_shaft_view).setVisibility(View.GONE);
						findViewById(R.id.full_remoteplayback_timebar_rl)
								.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.full_time_shaft_view).setVisibility(
								View.VISIBLE);
						findViewById(R.id.full_remoteplayback_timebar_rl)
								.setVisibility(View.GONE);
					}
				}

				if (mOpControl != null) {
					mOpControl.showScreenFullPopup();
				}
			}

			// Stored only after the popups and panels are switched; frameLayout then receives the
			// new value before re-laying out.
			mOrientation = orientation;

			if (mOpControl != null) {
				mOpControl.updatePtzStatus();
			}
			if (frameLayout != null) {

				frameLayout.setmOrientation(mOrientation);
				frameLayout.onOblatixLayout();
				// Heights are recomputed as the first child's height times the mode, the same
				// formula initUi uses.
				frameLayout
						.setLayoutParams(new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, frameLayout
										.getChildAt(0).getHeight()
										* frameLayout.getDefaultMode()));
				((RelativeLayout) frameLayout.getParent())
						.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, frameLayout
										.getChildAt(0).getHeight()
										* frameLayout.getDefaultMode()));
			}

			// During live preview each control drops its popup and adapts its surface to the
			// current window mode; during playback the controls are left alone.
			if (!mHistoryManager.isPlayBack()) {
				int sise = mRealPlayControlList.size();
				for (int i = 0; i < sise; i++) {
					RealPlayerControl item = mRealPlayControlList.get(i);
					item.dismissPopup();
					item.windowChange(frameLayout.getDefaultMode());
				}
			}
			if (mOpControl != null) {
				mOpControl.updateEnlargeLayout();
			}
			// dragClickEvent runs after the relayout, so the title and buttons match the selection
			// in the new orientation.
			dragClickEvent();
			if (frameLayout != null) {
				frameLayout.changeScreen();
			}
		}

	}

	/**
	 * Returns the first control whose screen index equals the frame layout's selected index, or
	 * null when none matches, for example when the list is empty.
	 */
	private RealPlayerControl getSelectRealPlayControl() {
		int sise = mRealPlayControlList.size();
		RealPlayerControl item = null;
		for (int i = 0; i < sise; i++) {
			RealPlayerControl tmpItem = mRealPlayControlList.get(i);
			if (frameLayout.getScreenIndex() == tmpItem.getmScreenFrameLayout()
					.getScreenIndex()) {
				item = tmpItem;
				break;
			}
		}
		return item;
	}

	public void screenFullDismiss() {
		mOpControl.screenFullDismiss();
	}

	/**
	 * Every unselected screen is muted. The selected one follows the global LocalInfo sound
	 * setting, so only one stream is ever opened for sound by this method.
	 */
	public void updateSound() {
		RealPlayerControl selectItem = null;

		for (RealPlayerControl item : mRealPlayControlList) {
			if (frameLayout.getScreenIndex() == item.getmScreenFrameLayout()
					.getScreenIndex()) {
				selectItem = item;
			} else {
				if (item.getmRealPlayMgr() != null) {
					item.getmRealPlayMgr().closeSound();
				}
			}

		}
		if (selectItem != null && selectItem.getmRealPlayMgr() != null) {
			if (LocalInfo.getInstance().soundOpen) {
				selectItem.getmRealPlayMgr().openSound();
			} else {
				selectItem.getmRealPlayMgr().closeSound();
			}
		}

	}

	/**
	 * A screen index with no matching control, such as the -1 default from a password result,
	 * yields null.
	 */
	private RealPlayerControl getSelectRealPlayControl(int selectIndex) {
		int sise = mRealPlayControlList.size();
		RealPlayerControl item = null;
		for (int i = 0; i < sise; i++) {
			RealPlayerControl tmpItem = mRealPlayControlList.get(i);
			if (selectIndex == tmpItem.getmScreenFrameLayout()
					.getScreenIndex()) {

				item = tmpItem;
				break;
			}
		}
		return item;
	}

	@Override
	public void onStart() {
		super.onStart();
		startOperation();
	}

	/**
	 * While the history show status is 69, both the selection refresh and the preview start are
	 * skipped. Exceptions from dragClickEvent are printed and do not stop the rest of the start
	 * sequence.
	 */
	private void startOperation() {
		if (mHistoryManager.getHistoryShowStatus() != 69) {
			try {
				dragClickEvent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!playBackOnly) {

			if (mHistoryManager.getHistoryShowStatus() != 69) {
				int sise = mRealPlayControlList.size();
				for (int i = 0; i < sise; i++) {
					// In single mode only the selected screen starts. In other modes with frame
					// fec mode 4, only controls that report themselves selected start; otherwise
					// every screen starts, including empty slots.
					if (frameLayout != null && frameLayout.getDefaultMode() == 1) {
						if (mRealPlayControlList.get(i)
								.getmScreenFrameLayout().getScreenIndex() == frameLayout
								.getScreenIndex()) {
							mRealPlayControlList.get(i).startRealPlay(null);
						}
					} else {
						if (frameLayout != null && frameLayout.getFecMode() == 4){
							if (mRealPlayControlList.get(i).isSelected()) {
								mRealPlayControlList.get(i).startRealPlay(null);
							}
						} else {
							mRealPlayControlList.get(i).startRealPlay(null);
						}
					}
				}
			}
			if (mOpControl != null) {

				if (!mHistoryManager.isPlayBack()) {

					// The gallery is allowed only for non-LAN single-screen live preview; during
					// playback the gallery setting is left unchanged.
					if (frameLayout != null && frameLayout.getDefaultMode() == 1 && !isLan) {
						mOpControl.setAllowGallery(true);
					} else {
						mOpControl.setAllowGallery(false);
					}

				}

			}
		} else {
			// Playback-only mode resumes only a playback that was stopped by the lifecycle, not
			// one the user stopped.
			if (mHistoryManager.isStopByLifeCycle()) {
				mHistoryManager.resumePlayBack();
			}
		}
		if (frameLayout != null) {
			// Sensor orientation is restored 100 ms later through the frame layout's handler. If
			// initUi returned early, frameLayout is null and the portrait lock from onCreate
			// stays.
			frameLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					enableSensorOrientation();
				}
			}, 100);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		View adView = findViewById(R.id.ad_view);
		// A visible ad view is closed through CloudAdUtil before playback stops.
		if (adView.getVisibility() == View.VISIBLE) {
			CloudAdUtil.clickCloseButton(1);
		}
		// Previews and playback stop on every onStop; onStart restarts them through
		// startOperation.
		realPlayOnStop();
		if (mOpControl != null) {
			mOpControl.dismissPopupWindow(true);

		}
	}

	@Override
	public void onBackPressed() {
		int orientation = MultiRealPlayActivity.this.getResources().getConfiguration().orientation;
		// In landscape, back only returns to portrait. After 3000 ms the sensor is re-enabled, but
		// only if the activity is not finishing and system auto-rotate is on.
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			frameLayout.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (MultiRealPlayActivity.this.isFinishing() == false && (Utils.isAutoRotateOn(MultiRealPlayActivity.this))) {
						MultiRealPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
			}, 3000);
		} else {
			if (playBackOnly) {
				finish();
			} else {
				// During playback, back stops it with true passed and points the op control at the
				// selected live screen, without leaving the activity.
				if (mHistoryManager.isPlayBack()) {

					mHistoryManager.stopPlayBack(true);
					RealPlayerControl control = getSelectRealPlayControl();
					if (control != null) {
						mOpControl.setmRealPlayerControl(control);
					}

				} else {
					// Leaving live mode stops every control, including its alarm timer, and the op
					// control's timer and popups, before the screens' camera assignments are saved
					// through RealPlayManager.
					int sise = mRealPlayControlList.size();
					for (int i = 0; i < sise; i++) {
						RealPlayerControl item = mRealPlayControlList.get(i);
						item.stopRealPlayRecord();
						item.stopRealPlay();

						item.stopRecordTimer();
						item.stopTimer();
                        item.stopAlarmTimer();

						item.closeCaptureUi();
					}
					if (mOpControl != null) {

						mOpControl.stopTimer();
						mOpControl.dismissPopupWindow(true);
						mOpControl.screenFullDismiss();

					}
					if (mRealPlayManager != null) {
						mRealPlayManager.saveCameraInfos(mRealPlayControlList);
					}
					super.onBackPressed();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A device picked for one screen needs both a cloud camera and its device entry; otherwise
		// the result is ignored. The camera goes to the screen at screen_index (default 0), and
		// startOperation then starts preview for it.
		if (requestCode == RealPlayerControl.SELECT_DEVICE_INFO && resultCode == RESULT_OK) {
			String deviceSerial = data.getStringExtra("deviceSerial");
			int cameraNo = data.getIntExtra("channelNo", 1);
			CameraInfoEx cameraInfo = CameraManager.getInstance().getCamera(
					deviceSerial, cameraNo);
			DeviceInfoEx deviceInfo = null;
			if (cameraInfo != null) {
				deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(
						cameraInfo.getDeviceSerial());
			}
			if (cameraInfo == null || deviceInfo == null) {
				return;
			}
			int screenIndex = data.getIntExtra("screen_index", 0);

			int sise = mRealPlayControlList.size();
			for (int i = 0; i < sise; i++) {
				RealPlayerControl item = mRealPlayControlList.get(i);
				if (item.getmScreenFrameLayout().getScreenIndex() == screenIndex) {
					item.setCameraInfo(cameraInfo, deviceInfo);
					break;
				}
			}
			startOperation();
		} else if (requestCode == DeviceVerifyCodeActivity.GET_DEVICE_PASSWORD && resultCode == RESULT_OK) {
			// The encrypt key goes to the control at screen_index. A missing index defaults to -1,
			// which matches no screen, so nothing is applied.
			String encryptKey = data.getStringExtra("encryptKey");
			int screenIndex = data.getIntExtra("screen_index", -1);
			RealPlayerControl selectItem = getSelectRealPlayControl(screenIndex);
			if (selectItem != null) {
				selectItem.setPassWordInfo(encryptKey);
			}
		}

	}

	@Override
	public void onPlayStatusChangListener(boolean start) {
		// When playback starts, the title shows the cloud-time or playback label; in playback-only
		// mode a non-time-photo playback keeps the channel title. The grid is forced to single
		// mode and the gallery is disabled.
		if (start) {
			if (mHistoryManager.isTimePhoto()) {
				titleText.setText(R.string.realplay_title_cloud_time);
			} else if (!playBackOnly) {
				titleText.setText(R.string.playback);
			}
			frameLayout.setDefaultMode(1);
			frameLayout.onOblatixLayout();
			frameLayout.setSelectFrameColor(R.color.preview_surface_color);
			multiFrameBtn
					.setBackgroundResource(R.drawable.vertical_preview_multiframe_selector);
			mOpControl.setAllowGallery(false);
			for (RealPlayerControl control : mRealPlayControlList) {
				// Only the first control reporting itself selected has its sleep layout dismissed.
				if (control.isSelected()) {
					control.dismissSleepLayout();
					break;
				}
			}
		} else {

			RealPlayerControl control = getSelectRealPlayControl();

			if (control != null && control.getmCameraInfoEx() != null) {

				// On playback stop, the title prefers CameraManager's current entry for the serial
				// and channel over the control's stored camera, falling back to the stored name
				// when the lookup fails.
				CameraInfoEx info = CameraManager.getInstance().getCamera(
						control.getmCameraInfoEx().getDeviceSerial(), control
								.getmCameraInfoEx().getChannelNo());
				titleText.setText(info == null ? control.getmCameraInfoEx().getCameraName() : info.getCameraName());
			} else {
				titleText.setText("");
			}
			mOpControl.setAllowGallery(true);

		}

	}

	@Override
	public void onLayoutChangListener() {
		// A layout change from the history manager re-arranges the big-screen buttons and rechecks
		// the fisheye correction layout.
		mOpControl.setBigScreenOperateBtnLayout();
		mOpControl.checkFecLayout();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.multi_btn:
				RealPlayerControl control = getSelectRealPlayControl();
				// The window toggle is refused only when a talk session runs and the selected
				// screen supports vertical panoramic.
				if (mOpControl == null || !mOpControl.isOnTalk()
						|| control == null
						|| !control.supportVerticalPanoramic()) {
					changWindow();
				}
				break;
			case R.id.realplay_capture_rl_1:
				RealPlayerControl ctrl = getSelectRealPlayControl();
				if (ctrl != null) {
					ctrl.onCaptureRlClick();
				}
				break;
			case R.id.network_fix: {
				final RealPlayerControl realPlayControl = getSelectRealPlayControl();
				if (realPlayControl != null) {
					// The device configuration is fetched with a wait dialog shown in
					// onPreExecute. Success dismisses it and starts Wi-Fi configuration for the
					// device; failure only dismisses the dialog.
					GetDeviceConfigrationTask task = new GetDeviceConfigrationTask(realPlayControl.getmDeviceInfoEx().getFullModel(), realPlayControl.getmDeviceInfoEx().getVersion(), new GetDeviceConfigrationTask.OnConfigrationCallBack() {
						@Override
						public void onGetFailed(int code, String msg) {
                            MultiRealPlayActivity.this.dismissWaitDialog();
                        }

						@Override
						public void onSuccess(DeviceConfigInfo deviceConfigInfo) {
                            MultiRealPlayActivity.this.dismissWaitDialog();
							WifiConfigUtil.startConfigForDevice(MultiRealPlayActivity.this, realPlayControl.getmDeviceInfoEx(), deviceConfigInfo);
                        }
                    }) {
						@Override
						public void onPreExecute() {
                            super.onPreExecute();
                            MultiRealPlayActivity.this.showWaitDialog();
                        }
                    };
					task.execute();
				}
			}
				break;
			case R.id.realplay_play_iv:
			case R.id.realplay_encrypt_iv: {
				RealPlayerControl item = getSelectRealPlayControl();
				if (item != null) {
					// Tapping play or encrypt unpauses the selected screen and starts its preview.
					item.setPause(false);
					item.startRealPlay(null);
				}
			}
			break;
			case R.id.close_sleep_mode: {
				RealPlayerControl item = getSelectRealPlayControl();
				if (item != null && item.getmDeviceInfoEx() != null) {
					// Starts SwitchStatus with enable 0 and type 21 for the selected device's
					// channel; its result handler updates the sleep state and restarts preview.
					new SwitchStatus(item.getmDeviceInfoEx().getDeviceSerial(), 0, 21, item.getmCameraInfoEx().getChannelNo()).execute();
				}
				break;
			}
        /*点击停止定时器的点击事件*/
			case R.id.stop_btn: {

				RealPlayerControl item = this.getSelectRealPlayControl();
				item.stopRealPlay();
				this.getOpControl().dismissPopupWindow(true);
			}
			break;
		/*点击继续定时器的点击事件*/
			case R.id.continue_btn: {

				// The continue and restart buttons carry their delay as an Integer tag on the
				// view.
				Integer callBackTime = (Integer) view.getTag();
				RealPlayerControl item = getSelectRealPlayControl();
				item.sendDelaySleep(callBackTime);

			}
			break;
		/*点击重新开始定时器的点击事件*/
			case R.id.restart_btn: {
				Integer callBackTime = (Integer) view.getTag();
				mOpControl.restartOperation(callBackTime);
			}
			break;
			case R.id.realplay_call_record: {
				RealPlayerControl item = getSelectRealPlayControl();

				if (item != null && item.getmDeviceInfoEx() != null) {
					// Live preview is stopped before the record list opens, whereas the
					// cloud-record branch below opens its list without stopping anything.
					realPlayOnStop();
					Intent intent = DetectionAndBellCallRecordActivity.createIntent(this,
							false, item.getmDeviceInfoEx().getDeviceSerial(), item.getmCameraInfoEx().getChannelNo(), null);
					startActivity(intent);
				}
			}
			break;
			case R.id.realplay_cloud_record: {
				RealPlayerControl item = getSelectRealPlayControl();
				if (item != null && item.getmDeviceInfoEx() != null) {
					Intent intent = new Intent(this, CloudVideoListActivity.class);
					intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", item.getmDeviceInfoEx().getDeviceSerial());
					intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", item.getmCameraInfoEx().getChannelNo());
					startActivity(intent);
				}
			}
			break;
			case R.id.realplay_playback_ly:
				RealPlayerControl item = getSelectRealPlayControl();
				if (item != null && item.getmDeviceInfoEx() != null) {

					DeviceInfoEx deviceItem = item.getmDeviceInfoEx();
					// Devices with support_chrime set to 1, and doorbell models, stop preview and
					// open PlaybackActivity on its HISTORY tab. Others show the inline history
					// panel.
					if (deviceItem != null && (deviceItem.getSupportValue("support_chrime") == 1 || deviceItem.getDeviceModel() == DeviceModel.DOORBELL || deviceItem.getDeviceModel() == DeviceModel.DOORBELL_BATTERY)) {
						realPlayOnStop();
						Intent intent = new Intent(this, PlaybackActivity.class);
						intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID",
								item.getmDeviceInfoEx().getDeviceSerial());
						intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", item
								.getmCameraInfoEx().getChannelNo());
						intent.putExtra("com.homeldlc.EXTRA_INDEX", PlaybackActivity.PlaybackIndex.HISTORY.ordinal());
						startActivity(intent);
					} else {
						// Fisheye or horizontal-panoramic cameras in correction modes -1, 0 or 8
						// get onFecPlayBtnClick(3, 2, true), and mode 9 gets (3, -2, true), before
						// the history panel animates in.
						if ((item.supportFishEye() || (item.supportHorizontalPanoramic()))
								&& (item.getFecCorrectMode() == -1 || item.getFecCorrectMode() == 0 || item.getFecCorrectMode() == 8)) {
							getOpControl().onFecPlayBtnClick(3, 2, true);
						}else if (item.getFecCorrectMode() == 9) {
							getOpControl().onFecPlayBtnClick(3, -2, true);
						}
						findViewById(R.id.history_include).setVisibility(View.VISIBLE);
						findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
						mHistoryManager.showAnimation();
					}
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Switches between single mode 1 and multi mode 2. This needs portrait or no PTZ session, a
	 * selected control with camera and device, and live mode. Outside frame fec mode 5 it always
	 * goes to mode 2; in fec mode 5 it toggles. Example: fec mode 5, mode 1 and a vertical
	 * panoramic camera give mode 2 with onFecPlayBtnClick(1, -2, true).
	 */
	public void changWindow() {
		RealPlayerControl control = getSelectRealPlayControl();
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT ||
				mOpControl == null || !mOpControl.ismIsOnPtz()) {

			if (control.getmCameraInfoEx() != null && control
					.getmDeviceInfoEx() != null && !playBackOnly) {


				if (frameLayout.getFecMode() != 5) {
					if (mOpControl != null) {
						if (control.supportVerticalPanoramic()) {
							mOpControl.onFecPlayBtnClick(1, -2, true);
						} else {
							mOpControl.onFecPlayBtnClick(3, 2, true);
						}
					}
					frameLayout.setDefaultMode(2);

					updateWindow();
				} else {
					if (mOpControl != null && control.supportVerticalPanoramic()) {
						if (frameLayout.getDefaultMode() == 1) {

							frameLayout.setDefaultMode(2);
							mOpControl.onFecPlayBtnClick(1, -2, true);

						} else {
							frameLayout.setDefaultMode(1);
							mOpControl.onFecPlayBtnClick(1, 9, true);
						}
						updateWindow();
						mOpControl.setmRealPlayerControl(control);
					} else {
						if (frameLayout.getDefaultMode() == 1) {
							frameLayout.setDefaultMode(2);

						} else {
							frameLayout.setDefaultMode(1);
						}
						updateWindow();
					}
				}
			}
		}
	}

	/**
	 * Applies the current window mode to colours, button icon, the other screens and the gallery.
	 * It is a no-op in landscape during PTZ, or when the selected screen is empty.
	 */
	public void updateWindow() {
		RealPlayerControl realControl = getSelectRealPlayControl();
		int orientation = this.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT || mOpControl == null || !mOpControl.ismIsOnPtz()) {
			if (realControl != null && realControl.getmCameraInfoEx() != null && realControl
					.getmDeviceInfoEx() != null) {
				if (frameLayout.getDefaultMode() == 2) {
					frameLayout.setSelectFrameColor(R.color.multi_frame_select_color);
					if (frameLayout.getFecMode() == 4) {
						multiFrameBtn
								.setBackgroundResource(R.drawable.vertical_preview_multiframe_selector);
					} else {
						multiFrameBtn
								.setBackgroundResource(R.drawable.vertical_preview_singleframe_selector);
					}
					// When the selected correction mode is not 0, every other screen showing the
					// same serial and channel is removed and the rest start preview. Example:
					// screens 0 and 2 both showing one camera, with 0 selected, remove screen 2
					// and start screens 1 and 3.
					if (getSelectRealPlayControl() != null && getSelectRealPlayControl().getFecCorrectMode() != 0) {
						for (RealPlayerControl control : mRealPlayControlList) {
							if (control.getmScreenFrameLayout().getScreenIndex() != frameLayout.getScreenIndex()) {
								if (control.getmCameraInfoEx() != null && (control.getmCameraInfoEx().getDeviceSerial()
										.equals(realControl.getmCameraInfoEx().getDeviceSerial()))
										&& (control.getmCameraInfoEx().getChannelNo() == realControl
										.getmCameraInfoEx().getChannelNo())) {
									control.removeWindow();
								} else {
									control.startRealPlay(null);

								}
							}
							control.recoverRegion();
						}

					} else {
						// Correction mode 0 only refreshes the gallery progress, using 0 when the
						// op control has no control.
						mOpControl.updateGalleryStatus(mOpControl.getmRealPlayerControl() == null ? 0 : mOpControl.getmRealPlayerControl().getLoadingProgress());
					}
					mOpControl.setAllowGallery(false);

				} else {
					RealPlayerControl selectItem = null;
					frameLayout.setSelectFrameColor(R.color.preview_surface_color);
					multiFrameBtn
							.setBackgroundResource(R.drawable.vertical_preview_multiframe_selector);
					// Returning to single mode stops recording and preview on every other
					// non-empty screen and drops its touch listener. The loop is skipped for
					// correction mode -1, leaving selectItem null.
					if (getSelectRealPlayControl().getFecCorrectMode() != -1) {
						for (RealPlayerControl control : mRealPlayControlList) {

							if (control != getSelectRealPlayControl()) {
								if (control.getmCameraInfoEx() != null) {
									control.stopRecordTimer();
									control.stopRealPlayRecord();
									control.stopRealPlay();

									control.getmSurfaceView().setOnTouchListener(null);
								}
							} else {
								selectItem = control;
							}
							control.recoverRegion();
						}
					}
					mOpControl.setAllowGallery(true);
					if (selectItem != null) {
						mOpControl.updateGalleryStatus(selectItem.getLoadingProgress());
					}
				}

				mOpControl.updateEnlargeLayout();
				frameLayout.postInvalidate();
				mOpControl.destoryPtzFragment();
				// For correction modes -1, 0, 8 or 9, both operation bars are shown and the
				// history include is hidden.
				if (getSelectRealPlayControl().getFecCorrectMode() == -1 || getSelectRealPlayControl().getFecCorrectMode() == 0 || getSelectRealPlayControl().getFecCorrectMode() == 8 || getSelectRealPlayControl().getFecCorrectMode() == 9) {
					findViewById(R.id.realplay_operate_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.multi_simplify_operation_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.history_include).setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Collects the cameras of non-empty screens in list order; empty slots are skipped, so the
	 * result can be shorter than the screen count.
	 */
	public ArrayList<CameraInfoEx> getPreviewDeviceInfo() {
		int sise = mRealPlayControlList.size();
		ArrayList<CameraInfoEx> deviceList = new ArrayList<CameraInfoEx>();
		for (int i = 0; i < sise; i++) {
			RealPlayerControl item = mRealPlayControlList.get(i);
			if (item != null && item.getmCameraInfoEx() != null) {
				deviceList.add(item.getmCameraInfoEx());
			}
		}
		return deviceList;
	}


	public RealplayerOpControl getOpControl() {
		return mOpControl;
	}

	public List<RealPlayerControl> getmRealPlayControlList() {
		return mRealPlayControlList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores the system UI flags captured in onCreate before releasing the view-tree
		// listener, history manager and cloud state.
		getWindow().getDecorView().setSystemUiVisibility(mUiOptions);
		if (mainView != null) {
			mainView.removeViewTreeListener();
		}

		if (mHistoryManager != null) {
			mHistoryManager.onDestory();
		}
		if (mOpControl != null) {
			mOpControl.releaseCloudState();
		}
	}

	/**
	 * @return int
	 * @Description: 返回状态为3的control数量
	 */
	public int getRealPlayWindow() {
		int count = 0;
		// Null entries are skipped; an empty list yields 0.
		for (RealPlayerControl control : mRealPlayControlList) {
			if (control != null) {
				if (control.getmStatus() == 3) {
					count += 1;
				}
			}
		}
		return count;
	}


	@SuppressLint("ResourceAsColor")
    private void setOrientation(int mOrientation) {
	}

	/**
	 * Flips to the orientation opposite the current display shape, judged by width against height,
	 * and does nothing during a talk session.
	 */
	public void changeOrientation() {
		if (mOpControl == null || !mOpControl.isOnTalk()) {
			if (mOrientationDetector.isWideScrren()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	/**
	 * After a fixed portrait or landscape request, this detector hands control back to the sensor
	 * once the device physically turns into a different quadrant.
	 */
	public class MyOrientationDetector extends OrientationEventListener {
		/**
		 * Last quadrant seen, one of 0, 90, 180 or 270; it starts at 0.
		 */
		private int mLastOrientation = 0;
		private WindowManager mWindowManager;

		public MyOrientationDetector(Context context) {
			super(context);
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}

		public boolean isWideScrren() {
			boolean ret = false;
			Display display = mWindowManager.getDefaultDisplay();
			Point outSize = new Point();
			display.getSize(outSize);

			// Wide means the display width in pixels exceeds its height; a square display counts
			// as not wide.
			if (outSize.x > outSize.y) {
				ret = true;
			}
			return ret;
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Sensor events are ignored during talk, so the orientation stays put.
			if (mOpControl != null && mOpControl.isOnTalk()) {
				return;
			}

			int curOrientation = getCurentOrientationEx(orientation);

			// Only a change of quadrant counts. Only the plain PORTRAIT and LANDSCAPE requests are
			// released to SENSOR; the reverse orientations set during a drag are left alone.
			if (curOrientation != mLastOrientation) {
				mLastOrientation = curOrientation;

				int nowRequested = getRequestedOrientation();
				if (nowRequested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						|| nowRequested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					MultiRealPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}

		}

		/**
		 * Maps degrees to quadrants: [45,135) gives 90, [135,225) gives 180, [225,315) gives 270,
		 * and anything else gives 0. Example: 300 gives 270, 330 gives 0, and
		 * OrientationEventListener's -1 for a flat device also gives 0.
		 */
		private int getCurentOrientationEx(int orientation) {
			int curOrientation = 0;

			if ((orientation >= 45) && (orientation < 135)) {
				curOrientation = 90;
			}

			if ((orientation >= 135) && (orientation < 225)) {
				curOrientation = 180;
			}

			if ((orientation >= 225) && (orientation < 315)) {
				curOrientation = 270;
			}

			return curOrientation;

		}

	}

	/**
	 * Sends a switch-status change for one device channel. A wait dialog is shown from
	 * onPreExecute until onPostExecute, and the result is applied to the currently selected
	 * screen.
	 */
	class SwitchStatus extends HikAsyncTask<Integer, Void, Boolean> {
		private String serial;
		private Integer enable;
		/**
		 * Set when setSwitchStatus throws VideoGoNetSDKException, and read by onPostExecute to
		 * choose the error handling.
		 */
		private int errorCode;
		private int type;
		private int channel;

		public SwitchStatus(String serial, int enable, int type, int channelNo) {
			this.serial = serial;
			this.enable = enable;
			this.type = type;
			this.channel = channelNo;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			showWaitDialog();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				DeviceInfoCtrl.getInstance().setSwitchStatus(serial, enable, type, channel);
			} catch (VideoGoNetSDKException e) {
				errorCode = e.getErrorCode();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean serv) {
			super.onPostExecute(serv);
			dismissWaitDialog();

			if (serv) {
				// On success the selected device's sleepStatus becomes the sent value. The preview
				// is unpaused and restarted, and dragClickEvent re-evaluates whether settings
				// should be enabled.
				getSelectRealPlayControl().getmDeviceInfoEx().sleepStatus = enable;
				if (enable == 1) {
					showToast(R.string.alarm_setted_success);
				} else {
					showToast(R.string.alarm_setted_close_success);
				}

				RealPlayerControl control = getSelectRealPlayControl();
				if (control != null) {
					control.setPause(false);
					control.startRealPlay(null);
				}
				dragClickEvent();
			} else {
				// Code 106002 goes to the hardware-error handler and 99997 to the session handler;
				// 99991 and every other code show the same close-failed toast.
				switch (errorCode) {
					case 106002:
						ActivityUtils.handleHardwareError(MultiRealPlayActivity.this, null);
						break;
					case 99991:
						showToast(R.string.device_sleep_network_close_fail);
						break;
					case 99997:
						ActivityUtils.handleSessionException(MultiRealPlayActivity.this);
						break;
					default:
						showToast(R.string.device_sleep_network_close_fail);
						break;
				}
			}
		}
	}
}
