/*
 * Lets the user link a detector peripheral to one camera, or unlink it, through the deviceConnect
 * REST endpoints. initData reads the detector and any already-bound camera list from the intent.
 * initView then does one of three things: it shows the bound camera, shows the deleted-camera
 * state, or starts GetConnectCameraTask to fetch candidate cameras. Every screen change goes
 * through setStatusUI, which records mStatus; onClick reads mStatus to decide whether the operate
 * button refreshes, binds, unbinds or finishes. The candidate list mConnectCameras and the three
 * selection fields (camera item, device, model) are shared by the device row's tap animations, the
 * bind/unbind task and setStatusUI.
 */
package com.oblatix.devicemgt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DetectorType;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.device.PeripheralInfo;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.bean.req.DetectorBindDevice;
import com.videogo.restful.bean.resp.BindCameraItem;
import com.videogo.restful.bean.resp.ConnectCameraItem;
import com.videogo.restful.model.deviceconnect.DetectorBindDeviceReq;
import com.videogo.restful.model.deviceconnect.DetectorBindDeviceResp;
import com.videogo.restful.model.deviceconnect.GetConnectCameraListReq;
import com.videogo.restful.model.deviceconnect.GetConnectCameraResp;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 探测器连接安防
 */
public class DetectorBindCameraActivity extends RootActivity implements View.OnClickListener {

	public static final String TAG = DetectorBindCameraActivity.class.getSimpleName();

	/** 加载安防开始 **/
	private static final int LOADING_CAMERA_START_STATUS = 0;
	/** 加载安防成功 **/
	private static final int LOADING_CAMERA_SUCCESS_STATUS = 1;
	/** 绑定一个摄像头 **/
	private static final int BIND_ONE_CAMERA_STATUS = 2;
	/** 绑定多个摄像头 **/
	private static final int BIND_MORE_CAMERA_STATUS = 3;
	/** 绑定过摄像头 **/
	private static final int BINDED_CAMERA_STATUS = 4;
	/** 绑定过摄像头且已完成受控 **/
	private static final int BINDED_DONE_CAMERA_STATUS = 5;
	/** 加载安防失败 **/
	private static final int LOADING_CAMERA_FAIL_STATUS = 6;
	/** 加载已绑定设备开始 **/
	private static final int LOADING_DEVICE_START_STATUS = 7;
	/** 加载已绑定设备失败 **/
	private static final int LOADING_DEVICE_FAIL_STATUS = 8;

	/** 动画时长 **/
	private static final int ANIMATION_DURING_TIME = 500;

	/** 标题栏 **/
	private TitleBar mTitleBar;
	/** 探测器图标 **/
	private ImageView imgProbeDevice;
	/** 联动连线 **/
	private ImageView imgLink;
	/** 设备信息 **/
	private ImageView imgDevice, imgDeviceBg, imgNotOnlineBg;
	/**
	 * Detector label, name of the chosen camera, and the status or hint line whose text
	 * setStatusUI swaps per state.
	 */
	private TextView tvProbeName, tvDeviceName, tvInfo;
	/** 设备显示容器 **/
	private LinearLayout llyDevices;
	/** 操作按钮 **/
	private Button btnOperate;

	/** 选中设备区域 **/
	private View selectedDeviceLly;
	/** 选中设备的动画 **/
	private View selectedDeviceAnim;
	/**
	 * Image and name inside the overlay that slides between the chosen-device slot and a tapped
	 * cell of the device row.
	 */
	private ImageView imgSelectedDevice;
	private TextView tvDeviceNameAnim;
	/** 未选中设备的动画 **/
	private View unSelectedDeviceAnim;
	/**
	 * Second overlay, used only when swapping selections; it slides the opposite way to the first
	 * one.
	 */
	private ImageView imgUnSelectedDevice;
	private TextView tvUnSelectedNameAnim;

	// 传递参数
	/** 探测器信息 **/
	private PeripheralInfo mDetector;
	/** 探测器类型 **/
	private DetectorType mDetectorType;
	/** 已绑定的安防信息 **/
	private ArrayList<BindCameraItem> mBindCameraList = null;

	/** 可连接的安防列表 **/
	private List<ConnectCameraItem> mConnectCameras = null;
	/** 选中的设备 **/
	private DeviceInfoEx mSelectedDevice = null;
	/** 选中的设备型号 **/
	private DeviceModel mSelectedDeviceModel = null;
	/** 已选择的待连接安防 **/
	private ConnectCameraItem mSelectedCameraItem = null;

	/** 当前状态 **/
	private int mStatus = LOADING_CAMERA_START_STATUS;

	/**
	 * The order matters: views must be found before the title bar and initView touch them, and
	 * initData must run before initView because initView reads mDetectorType and mSelectedDevice.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detector_bind_camera_page);
		findViews();
		initTitleBar();
		initData();
		initView();
	}

	private void findViews() {
		imgProbeDevice = (ImageView) findViewById(R.id.imgProbeDevice);
		imgLink = (ImageView) findViewById(R.id.imgLink);
		imgDeviceBg = (ImageView) findViewById(R.id.imgDeviceBg);
		imgDevice = (ImageView) findViewById(R.id.imgDevice);
		imgNotOnlineBg = (ImageView) findViewById(R.id.imgNotOnlineBg);
		tvProbeName = (TextView) findViewById(R.id.tvProbeName);
		tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		llyDevices = (LinearLayout) findViewById(R.id.llyDevices);
		btnOperate = (Button) findViewById(R.id.btnOperate);

		selectedDeviceLly = findViewById(R.id.selectedDeviceLly);
		selectedDeviceAnim = findViewById(R.id.selectedDeviceAnim);
		imgSelectedDevice = (ImageView) findViewById(R.id.imgSelectedDevice);
		tvDeviceNameAnim = (TextView) findViewById(R.id.tvDeviceNameAnim);
		unSelectedDeviceAnim = findViewById(R.id.unSelectedDeviceAnim);
		imgUnSelectedDevice = (ImageView) findViewById(R.id.imgUnSelectedDevice);
		tvUnSelectedNameAnim = (TextView) findViewById(R.id.tvUnSelectedNameAnim);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.connect_bind_camera);
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initData() {
		// 获取传递参数
		Intent intent = getIntent();
		// mDetector is dereferenced at the end of initData without a null check, so callers must
		// supply this extra.
		mDetector = intent.getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_INFO");
		mBindCameraList = intent.getParcelableArrayListExtra("bindCameraList");
		if (mBindCameraList != null && mBindCameraList.size() > 0) {
			// Only the first bound entry is used, looked up by sub-serial in the local
			// DeviceManager. A null result means the camera is not known locally, which initView
			// turns into the deleted-camera state.
			mSelectedDevice = DeviceManager.getInstance().getDeviceInfoEx(mBindCameraList.get(0).getDevSubSerial());
			if (mSelectedDevice != null) {
				mSelectedDeviceModel = mSelectedDevice.getDeviceModel();
			}
		}
		mDetectorType = mDetector.getDetectorType();
	}

	private void initView() {
		// The label is the first character of the type, then the rest of the type parsed as an
		// integer to drop leading zeros, then the peripheral serial in brackets. For example, type
		// "A01" with serial "S9" gives "A1(S9)". The part after the first character must be
		// numeric, or Integer.valueOf throws.
		String detectorName = mDetectorType.getType().substring(0, 1)
				+ Integer.valueOf(mDetectorType.getType().substring(1)) + "(" + mDetector.peripheralSerial
				+ ")";
		tvProbeName.setText(detectorName);
		imgProbeDevice.setImageResource(mDetectorType.getDrawableResId());

		// A known bound camera shows the bound state; bound entries with no local device show the
		// deleted state; no bound entries means candidates must be fetched.
		if (mSelectedDevice != null) {
			setStatusUI(BINDED_CAMERA_STATUS);
		} else if (mBindCameraList != null && mBindCameraList.size() > 0) {
			setStatusUI(LOADING_DEVICE_FAIL_STATUS);
		} else {
			new GetConnectCameraTask().execute();
		}
	}

	private void setStatusUI(final int status) {
		setStatusUI(status, 0);
	}

	/**
	 * mStatus is set before anything else, so onClick and nested calls see the latest state.
	 * LOADING_CAMERA_SUCCESS re-enters this method with the one-camera, many-camera or fail state,
	 * and the state of that nested call is what remains. errorCode is read only in the
	 * LOADING_CAMERA_FAIL case.
	 */
	private void setStatusUI(final int status, final int errorCode) {
		mStatus = status;
		switch (status) {
			case LOADING_CAMERA_START_STATUS:
			case LOADING_DEVICE_START_STATUS: {
				// 加载安防或已绑定设备
				btnOperate.setVisibility(View.GONE);
				int infoRes = 0;
				// mStatus equals status here because it was just assigned.
				if (mStatus == LOADING_CAMERA_START_STATUS) {
					infoRes = R.string.searching_connect_camera;
				} else {
					infoRes = R.string.loading_binded_device;
				}
				tvInfo.setText(infoRes);
				tvInfo.setVisibility(View.VISIBLE);
				imgDeviceBg.setVisibility(View.VISIBLE);
				// The next line casts the background to AnimationDrawable, so probe_load must be
				// an animation drawable or the cast fails.
				imgDeviceBg.setBackgroundResource(R.drawable.probe_load);
				((AnimationDrawable) imgDeviceBg.getBackground()).start();
				imgDevice.setImageBitmap(null);
				tvDeviceName.setVisibility(View.GONE);
			}
			break;
			case LOADING_CAMERA_FAIL_STATUS: {
				// 加载安防失败
				int infoRes = 0;
				// A nonzero code shows the retry text and a visible refresh button. Zero means the
				// call succeeded but returned nothing, so "no camera" is shown and the button is
				// hidden.
				if (errorCode != 0) {
					infoRes = R.string.search_connect_camera_fail_retry;
				} else {
					infoRes = R.string.no_connect_camera;
				}
				tvInfo.setText(infoRes);
				// probe_load is set again only to reach its AnimationDrawable and stop it, before
				// the static background replaces it; postInvalidate then asks for a redraw.
				imgDeviceBg.setBackgroundResource(R.drawable.probe_load);
				((AnimationDrawable) imgDeviceBg.getBackground()).stop();
				imgDeviceBg.setBackgroundResource(R.drawable.link_account_bg);
				imgDeviceBg.postInvalidate();

				imgDeviceBg.setVisibility(View.INVISIBLE);
				imgDevice.setImageResource(R.drawable.no_a1);
				btnOperate.setText(R.string.refresh);
				btnOperate.setVisibility(errorCode != 0 ? View.VISIBLE : View.GONE);
			}
			break;
			case LOADING_CAMERA_SUCCESS_STATUS: {
				// 加载安防成功
				tvInfo.setVisibility(View.GONE);
				imgDeviceBg.setBackgroundResource(R.drawable.probe_load);
				((AnimationDrawable) imgDeviceBg.getBackground()).stop();
				imgDeviceBg.setBackgroundResource(R.drawable.link_account_bg);
				imgDeviceBg.postInvalidate();

				// A single candidate is chosen automatically and stays in mConnectCameras; the row
				// is not shown for it.
				if (mConnectCameras != null && mConnectCameras.size() == 1) {
					mSelectedCameraItem = mConnectCameras.get(0);
					mSelectedDevice = DeviceManager.getInstance().getDeviceInfoEx(mSelectedCameraItem.getDeviceSubSerial());
					if (mSelectedDevice != null) {
						mSelectedDeviceModel = mSelectedDevice.getDeviceModel();
					}
					setStatusUI(BIND_ONE_CAMERA_STATUS);
				} else if (mConnectCameras != null && mConnectCameras.size() > 1) {
					setStatusUI(BIND_MORE_CAMERA_STATUS);
				} else {
					setStatusUI(LOADING_CAMERA_FAIL_STATUS);
				}
			}
			break;
			case BIND_ONE_CAMERA_STATUS:
			case BINDED_CAMERA_STATUS:
			case BINDED_DONE_CAMERA_STATUS: {
				// 绑定一个摄像头、绑定过设备或绑定已完成受控
				if (mSelectedDevice != null && mSelectedDeviceModel != null) {
					imgDevice.setImageResource(mSelectedDeviceModel.getDrawable1ResId());
					imgNotOnlineBg.setVisibility(mSelectedDevice.isOnline() ? View.GONE : View.VISIBLE);
					tvDeviceName.setText(mSelectedDevice.getName());
					tvDeviceName.setVisibility(View.VISIBLE);

					// link_account marks a bind that is still pending; link marks an existing
					// binding.
					imgLink.setImageResource(mStatus == BIND_ONE_CAMERA_STATUS ? R.drawable.link_account
							: R.drawable.link);
					tvInfo.setVisibility(View.GONE);

					int operateTxt = R.string.unbind;
					switch (mStatus) {
						case BIND_ONE_CAMERA_STATUS:
							operateTxt = R.string.add_device_linktext1;
							break;
						case BINDED_CAMERA_STATUS:
							tvInfo.setVisibility(View.VISIBLE);
							tvInfo.setText(R.string.probe_connected_already);
							operateTxt = R.string.unbind;
							break;
						case BINDED_DONE_CAMERA_STATUS:
							tvInfo.setVisibility(View.VISIBLE);
							tvInfo.setText(R.string.probe_connected_already);
							operateTxt = R.string.complete_txt;
							break;
					}

					btnOperate.setText(operateTxt);
					btnOperate.setVisibility(View.VISIBLE);
					// Unbinding is always allowed; binding and finishing require the chosen camera
					// to be online.
					if (mStatus == BINDED_CAMERA_STATUS) {
						btnOperate.setEnabled(true);
					} else {
						btnOperate.setEnabled(mSelectedDevice.isOnline());
					}

					llyDevices.setVisibility(View.GONE);
				}
			}
			break;
			case BIND_MORE_CAMERA_STATUS: {
				// 绑定多个摄像头
				tvInfo.setText(R.string.connect_camera);
				tvInfo.setVisibility(View.VISIBLE);

				imgDevice.setImageResource(R.drawable.no_a1);
				imgDeviceBg.setVisibility(View.INVISIBLE);
				tvDeviceName.setVisibility(View.GONE);

				imgLink.setImageResource(R.drawable.link_account);

				btnOperate.setText(R.string.add_device_linktext1);
				btnOperate.setVisibility(View.VISIBLE);
				// Stays disabled until a tap in the device row picks a camera; the animation end
				// re-enables it.
				btnOperate.setEnabled(false);

				addDevicesToContainer();
				llyDevices.setVisibility(View.VISIBLE);
			}
			break;
			case LOADING_DEVICE_FAIL_STATUS: {
				// 加载已绑定设备失败
				imgDevice.setImageResource(R.drawable.results_pic_default);
				imgNotOnlineBg.setVisibility(View.GONE);
				tvDeviceName.setText(R.string.camera_has_been_deleted);
				tvDeviceName.setVisibility(View.VISIBLE);

				imgLink.setImageResource(R.drawable.link);

				btnOperate.setText(R.string.unbind);
				btnOperate.setVisibility(View.VISIBLE);
				btnOperate.setEnabled(true);

				tvInfo.setVisibility(View.GONE);

				llyDevices.setVisibility(View.GONE);

			}
			break;
		}
	}

	/**
	 * 向容器内添加设备
	 */
	@SuppressLint("NewApi")
	private void addDevicesToContainer() {

		// An empty or null list returns early and leaves any earlier child views in place.
		if (mConnectCameras == null || mConnectCameras.size() == 0) {
			return;
		}

		// Rebuilt from scratch each time, so each cell's index tag matches the current list order.
		llyDevices.removeAllViews();

		// Each cell is tagged with its index in mConnectCameras, which the click handler uses to
		// find the item. The spacer decision uses the list position, not the count of cells
		// actually added.
		for (int i = 0; i < mConnectCameras.size(); i++) {
			DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(
					mConnectCameras.get(i).getDeviceSubSerial());

			// Candidates missing from the local DeviceManager get no cell at all.
			if (deviceInfo == null) {
				continue;
			}

			DeviceModel model = deviceInfo.getDeviceModel();

			View convertView = (View) LayoutInflater.from(DetectorBindCameraActivity.this).inflate(
					R.layout.connect_camera_item, null);
			convertView.setTag(i);
			llyDevices.addView(convertView);

			// 图片间添加间隔
			if (i < mConnectCameras.size() - 1) {
				View spaceView = new View(DetectorBindCameraActivity.this);
				spaceView.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(
						DetectorBindCameraActivity.this, 5.0F), 1));
				llyDevices.addView(spaceView);
			}

			ImageView imgItemDevice = (ImageView) convertView.findViewById(R.id.imgDevice);
			imgItemDevice.setImageResource(model.getDrawable1ResId());

			TextView tvItemDeviceName = (TextView) convertView.findViewById(R.id.tvDeviceName);
			tvItemDeviceName.setText(deviceInfo.getName());

			// Offline devices show the not-online overlay and get no click listener below, so they
			// cannot be chosen.
			if (deviceInfo.isOnline()) {
				convertView.findViewById(R.id.imgNotOnlineBg).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.imgNotOnlineBg).setVisibility(View.VISIBLE);
			}
			if (deviceInfo.isOnline()) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						int tag = (Integer) v.getTag();
						final ConnectCameraItem tempCameraItem = mConnectCameras.get(tag);
						final DeviceInfoEx tempDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(
								tempCameraItem.getDeviceSubSerial());
						if (tempDeviceInfo == null) {
							return;
						}
						final DeviceModel tempDeviceModel = tempDeviceInfo.getDeviceModel();
						// remove(int) removes by index, taking the tapped item out of the row
						// list.
						mConnectCameras.remove(tag);
						imgLink.setImageResource(R.drawable.link_account);
						// The previous choice goes back into the tapped slot. The overlay images
						// are loaded from the old fields before those fields switch to the tapped
						// device, so selectedDeviceAnim carries the old device out and
						// unSelectedDeviceAnim carries the new device in.
						if (mSelectedCameraItem != null) {
							// 已有选中设备时交换位置
							mConnectCameras.add(tag, mSelectedCameraItem);
							mSelectedCameraItem = tempCameraItem;
							imgSelectedDevice.setImageResource(mSelectedDeviceModel
									.getDrawable1ResId());
							tvDeviceNameAnim.setText(mSelectedDevice.getName());
							mSelectedDevice = tempDeviceInfo;
							mSelectedDeviceModel = tempDeviceModel;

							// rect.top of the visible frame is treated as the status bar height
							// and subtracted from window coordinates. For example, a slot at
							// window y 300 with a top of 60 yields 240 for the animation.
							Rect rect = new Rect();
							getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
							int statusBarHeight = rect.top;
							int[] selectedLocation = new int[2];
							selectedDeviceLly.getLocationInWindow(selectedLocation);
							int[] unSelectedLocation = new int[2];
							v.getLocationInWindow(unSelectedLocation);

							int statusLeft = selectedLocation[0];
							int statusTop = selectedLocation[1] - statusBarHeight;
							int unSelectedLeft = unSelectedLocation[0];
							int unSelectedTop = unSelectedLocation[1] - statusBarHeight;

							selectedDeviceAnim.setVisibility(View.VISIBLE);
							imgUnSelectedDevice.setImageResource(mSelectedDeviceModel
									.getDrawable1ResId());
							tvUnSelectedNameAnim.setText(mSelectedDevice.getName());
							unSelectedDeviceAnim.setVisibility(View.VISIBLE);
							v.setVisibility(View.INVISIBLE);
							// TranslateAnimation takes fromX, toX, fromY, toY, so this overlay
							// moves from the chosen slot to the tapped cell, and reverseAnim below
							// moves the other overlay back.
							TranslateAnimation anim = new TranslateAnimation(statusLeft,
									unSelectedLeft, statusTop, unSelectedTop);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									// The button is disabled so a bind cannot start mid-swap; the
									// chosen slot is hidden while both overlays move.
									btnOperate.setEnabled(false);
									selectedDeviceLly.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Skips view updates when the activity is already closing.
									if (isFinishing()) {
										return;
									}
									btnOperate.setEnabled(true);
									imgDevice.setImageResource(mSelectedDeviceModel
											.getDrawable1ResId());
									imgDeviceBg.setVisibility(View.VISIBLE);
									tvDeviceName.setText(mSelectedDevice.getName());
									tvDeviceName.setVisibility(View.VISIBLE);
									selectedDeviceLly.setVisibility(View.VISIBLE);
									selectedDeviceAnim.setVisibility(View.GONE);
									unSelectedDeviceAnim.setVisibility(View.GONE);
									// Rebuilding the row shows the swapped-back device in the
									// tapped position and refreshes every index tag.
									addDevicesToContainer();
								}
							});
							anim.setDuration(ANIMATION_DURING_TIME);
							selectedDeviceAnim.startAnimation(anim);
							Animation reverseAnim = new TranslateAnimation(unSelectedLeft,
									statusLeft, unSelectedTop, statusTop);
							reverseAnim.setDuration(ANIMATION_DURING_TIME);
							unSelectedDeviceAnim.startAnimation(reverseAnim);
						} else {
							mSelectedCameraItem = tempCameraItem;
							mSelectedDevice = tempDeviceInfo;
							mSelectedDeviceModel = tempDeviceModel;
							imgSelectedDevice.setImageResource(mSelectedDeviceModel
									.getDrawable1ResId());
							tvDeviceNameAnim.setText(mSelectedDevice.getName());

							Rect rect = new Rect();
							getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
							int statusBarHeight = rect.top;
							int[] selectedLocation = new int[2];
							selectedDeviceLly.getLocationInWindow(selectedLocation);
							int[] unSelectedLocation = new int[2];
							v.getLocationInWindow(unSelectedLocation);

							int statusLeft = selectedLocation[0];
							int statusTop = selectedLocation[1] - statusBarHeight;
							int unSelectedLeft = unSelectedLocation[0];
							int unSelectedTop = unSelectedLocation[1] - statusBarHeight;

							selectedDeviceAnim.setVisibility(View.VISIBLE);
							v.setVisibility(View.INVISIBLE);
							TranslateAnimation anim = new TranslateAnimation(unSelectedLeft,
									statusLeft, unSelectedTop, statusTop);
							anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									btnOperate.setEnabled(false);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									if (isFinishing()) {
										return;
									}
									btnOperate.setEnabled(true);
									imgDevice.setImageResource(mSelectedDeviceModel
											.getDrawable1ResId());
									imgDeviceBg.setVisibility(View.VISIBLE);
									tvDeviceName.setText(mSelectedDevice.getName());
									tvDeviceName.setVisibility(View.VISIBLE);
									selectedDeviceLly.setVisibility(View.VISIBLE);
									selectedDeviceAnim.setVisibility(View.GONE);
									addDevicesToContainer();
								}
							});
							anim.setDuration(ANIMATION_DURING_TIME);
							selectedDeviceAnim.startAnimation(anim);
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// What the button does depends only on mStatus, which setStatusUI keeps in step with
			// its label.
			case R.id.btnOperate: {
				switch (mStatus) {
					case LOADING_CAMERA_FAIL_STATUS: {
						// 加载安防失败时刷新
						new GetConnectCameraTask().execute();
					}
					break;
					case BIND_ONE_CAMERA_STATUS:
					case BIND_MORE_CAMERA_STATUS: {
						// 执行绑定
						new DetectorBindDeviceTask(1).execute(mSelectedDevice.getDeviceSerial());
					}
					break;
					case BINDED_DONE_CAMERA_STATUS: {
						// 已经绑定并完成受控时返回
						finish();
					}
					break;
					case BINDED_CAMERA_STATUS:
					case LOADING_DEVICE_FAIL_STATUS: {
						// 解绑设备
						new AlertDialog.Builder(DetectorBindCameraActivity.this)
								.setMessage(R.string.unbind_ask)
								.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Unbinding always uses the first bound entry's sub-serial
										// from the intent. This is the only serial available in
										// the deleted-camera state. With no bound entries,
										// confirming does nothing.
										if (mBindCameraList != null && mBindCameraList.size() > 0) {
											new DetectorBindDeviceTask(2).execute(mBindCameraList.get(
													0).getDevSubSerial());
										}
									}
								})
								.setNegativeButton(R.string.cancel, null)
								.show();
					}
					break;
				}

			}
			break;
		}
	}

	/**
	 * 探测器绑定或解绑设备任务
	 */
	class DetectorBindDeviceTask extends HikAsyncTask<String, Void, Void> {

		/** 绑定或解绑标识(1.绑定；2.解绑) **/
		private int mOperation = 1;

		private WaitDialog mWaitDialog;

		/**
		 * Zero means success; onPostExecute branches only on this value.
		 */
		private int mErrorCode = 0;

		public DetectorBindDeviceTask(int operation) {
			mOperation = operation;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses the
			// dialog.
			mWaitDialog = new WaitDialog(DetectorBindCameraActivity.this);
			mWaitDialog.setCancelable(false);
			if (mOperation == 1) {
				mWaitDialog.setWaitText(getString(R.string.binding_camera));
			} else {
				mWaitDialog.setWaitText(getString(R.string.unbinding_camera));
			}
			mWaitDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// No request is made without a network; 99991 is then shown through the default error
			// branch.
			if (!ConnectionDetector.isNetworkAvailable(DetectorBindCameraActivity.this)) {
				// 网络不可用
				mErrorCode = 99991;
				return null;
			}
			// The request carries the detector's device serial, its peripheral serial and the
			// camera serial from params[0].
			DetectorBindDevice bindDevice = new DetectorBindDevice();
			bindDevice.setDeviceSerial(mDetector.deviceSerial);
			bindDevice.setPeripheralSerial(mDetector.peripheralSerial);
			bindDevice.setIpcSerial(params[0]);
			// 操作类型（1.绑定；2.取消绑定）
			bindDevice.setOperation(mOperation);

			try {
				VideoGoNetSDK.getInstance();
				// The parsed response is discarded; success is judged only by the absence of an
				// exception.
				RestfulUtils.postData(new DetectorBindDeviceReq().buidParams(bindDevice),
						"/api/deviceConnect/ipcBind", new DetectorBindDeviceResp());
			} catch (VideoGoNetSDKException e) {
				// An exception with code 99998 leaves mErrorCode at 0, so onPostExecute treats
				// that call as successful.
				if (e.getErrorCode() != 99998) {
					mErrorCode = e.getErrorCode();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			// On a successful bind, the bound item is removed by object from the candidates and
			// the screen moves to the done state, whose button finishes the activity.
			if (mErrorCode == 0) {
				if (mOperation == 1) {
					showToast(R.string.bind_camera_success);
					if (mConnectCameras != null && mConnectCameras.size() > 0) {
						mConnectCameras.remove(mSelectedCameraItem);
					}
					setStatusUI(BINDED_DONE_CAMERA_STATUS);
				} else {
					showToast(R.string.cancel_bind_success);
					// The selection is cleared. If candidates were never loaded, as when the
					// screen opened already bound, they are fetched. Otherwise the last chosen
					// item goes back to the head of the list, and a single remaining candidate is
					// chosen again automatically.
					mSelectedDevice = null;
					mSelectedDeviceModel = null;
					if (mConnectCameras == null) {
						new GetConnectCameraTask().execute();
					} else {
						mConnectCameras.add(0, mSelectedCameraItem);
						mSelectedCameraItem = null;
						if (mConnectCameras.size() == 1) {
							mSelectedCameraItem = mConnectCameras.get(0);
							mSelectedDevice = DeviceManager.getInstance().getDeviceInfoEx(
									mSelectedCameraItem.getDeviceSubSerial());
							if (mSelectedDevice != null) {
								mSelectedDeviceModel = mSelectedDevice.getDeviceModel();
							}
							setStatusUI(BIND_ONE_CAMERA_STATUS);
						} else {
							setStatusUI(BIND_MORE_CAMERA_STATUS);
						}
					}
				}
			} else {
				onError(mErrorCode);
			}
		}

		/**
		 * Codes 99997 and 106002 are passed to the shared ActivityUtils handlers; 99995 gets a
		 * fixed message; any other code is shown inside the failure toast.
		 */
		protected void onError(int errorCode) {
			switch (errorCode) {
				case 99997:
					ActivityUtils.handleSessionException(DetectorBindCameraActivity.this);
					break;
				case 106002:
					ActivityUtils.handleHardwareError(DetectorBindCameraActivity.this, null);
					break;
				case 99995:
					if (mOperation == 1) {
						showToast(R.string.bind_camera_server_fail);
					} else {
						showToast(R.string.unbind_camera_server_fail);
					}
					break;
				default:
					if (mOperation == 1) {
						showToast(R.string.bind_camera_fail, errorCode);
					} else {
						showToast(R.string.cancel_bind_fail, errorCode);
					}
					break;
			}
		}
	}

	/**
	 * 获取关联的安防列表
	 */
	class GetConnectCameraTask extends HikAsyncTask<Void, Void, List<ConnectCameraItem>> {

		/**
		 * Zero unless the network check fails or the request throws with a code other than 99998.
		 */
		private int mErrorCode = 0;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, putting the screen into its searching
			// state with the loading animation.
			setStatusUI(LOADING_CAMERA_START_STATUS);
		}

		@Override
		protected List<ConnectCameraItem> doInBackground(Void... params) {
			if (!ConnectionDetector.isNetworkAvailable(DetectorBindCameraActivity.this)) {
				// 网络不可用
				mErrorCode = 99991;
				return null;
			}

			List<ConnectCameraItem> cameraList = null;
			try {
				VideoGoNetSDK.getInstance();
				String deviceSerial = mDetector.deviceSerial;
				BaseDevInfo devInfo = new BaseDevInfo();
				devInfo.setDeviceSerial(deviceSerial);
				// The response handler's result is cast to the candidate list; it may be null or
				// empty.
				cameraList = (List<ConnectCameraItem>) RestfulUtils.postData(
						new GetConnectCameraListReq().buidParams(devInfo),
						"/api/deviceConnect/ipcList", new GetConnectCameraResp());
			} catch (VideoGoNetSDKException e) {
				if (e.getErrorCode() != 99998) {
					mErrorCode = e.getErrorCode();
				} else {
					cameraList = null;
				}
			}
			return cameraList;
		}

		@Override
		protected void onPostExecute(List<ConnectCameraItem> result) {
			super.onPostExecute(result);
			// Null or empty results both lead to the fail state. The error code there picks
			// between retry text with a refresh button (nonzero) and "no camera" (zero).
			if (result != null && result.size() > 0) {
				mConnectCameras = result;
				setStatusUI(LOADING_CAMERA_SUCCESS_STATUS);
			} else {
				setStatusUI(LOADING_CAMERA_FAIL_STATUS, mErrorCode);
			}

			// Error handling runs after the fail state is drawn, so a session or hardware handler
			// acts on a screen already showing the retry button.
			if (mErrorCode != 0) {
				onError(mErrorCode);
			}
		}

		protected void onError(int errorCode) {
			switch (errorCode) {
				case 99997:
					ActivityUtils.handleSessionException(DetectorBindCameraActivity.this);
					break;
				case 106002:
					ActivityUtils.handleHardwareError(DetectorBindCameraActivity.this, null);
					break;
				default:
					showToast(R.string.search_connect_camera_fail, errorCode);
					break;
			}
		}
	}

	/**
	 * 获取已绑定的设备
	 */
	class GetBindedDeviceTask extends HikAsyncTask<Void, Void, DeviceInfoEx> {

		/**
		 * Zero unless the network check fails or the request throws with a code other than 99998.
		 */
		private int mErrorCode = 0;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Shows the loading animation with the loading-bound-device text.
			setStatusUI(LOADING_DEVICE_START_STATUS);
		}

		@Override
		protected DeviceInfoEx doInBackground(Void... params) {
			if (!ConnectionDetector.isNetworkAvailable(DetectorBindCameraActivity.this)) {
				// 网络不可用
				mErrorCode = 99991;
				return null;
			}

			DeviceInfoEx deviceInfo = null;
			try {
				VideoGoNetSDK.getInstance();
				// Fetches the first bound camera's details remotely by its sub-serial, rather than
				// from the local DeviceManager.
				deviceInfo = VideoGoNetSDK.getDeviceInfo(
						mBindCameraList.get(0).getDevSubSerial());
			} catch (VideoGoNetSDKException e) {
				if (e.getErrorCode() != 99998) {
					mErrorCode = e.getErrorCode();
				} else {
					deviceInfo = null;
				}
			}
			return deviceInfo;
		}

		@Override
		protected void onPostExecute(DeviceInfoEx result) {
			super.onPostExecute(result);
			// A result becomes the chosen device and the screen shows the bound state. Otherwise
			// the deleted-camera state is shown, which ignores the error code passed along.
			if (result != null) {
				mSelectedDevice = result;
				setStatusUI(BINDED_CAMERA_STATUS);
			} else {
				setStatusUI(LOADING_DEVICE_FAIL_STATUS, mErrorCode);
			}

			if (mErrorCode != 0) {
				onError(mErrorCode);
			}
		}

		/**
		 * Codes 99997 and 106002 go to the shared ActivityUtils handlers; any other code is shown
		 * inside the load-failure toast.
		 */
		protected void onError(int errorCode) {
			switch (errorCode) {
				case 99997:
					ActivityUtils.handleSessionException(DetectorBindCameraActivity.this);
					break;
				case 106002:
					ActivityUtils.handleHardwareError(DetectorBindCameraActivity.this, null);
					break;
				default:
					showToast(R.string.load_binded_device_fail, errorCode);
					break;
			}
		}
	}

}
