/*
 * Lets the user link a probe device to one camera picked from the device list; the probe is
 * identified by a serial passed in the launching intent. onCreate binds views, builds a filtered
 * and sorted candidate list in initData, then lays out the screen in initView based on how many
 * candidates there are. mSelectedDevice and mDevices are shared state: the chosen camera is taken
 * out of mDevices, and tapping another item swaps the two with translate animations before the
 * item row is rebuilt. The connect button runs ConnetIpc in the background, which sends a link
 * request and on success marks the selection linked and updates the buttons.
 */
package com.oblatix.devicemgt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.videogo.camera.CameraInfo;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.AddIpc;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handles clicks on the connect and finish buttons through onClick, which dispatches on the view
 * id.
 */
public class AddIpcActivity extends RootActivity implements
		Button.OnClickListener {

	public static final String TAG = "AddIpcActivity";
    /**
     * Length in milliseconds of each selection translate animation.
     */
    private static final int ANIMATION_DURING_TIME = 500;

	/**
	 * Serial of the probe, read from the intent extra "x3_device_serise"; when it is empty,
	 * initData leaves the candidate list empty.
	 */
	private String mX3deviceSeries;

	/**
	 * X3探头
	 */
	private DeviceInfoEx mX3Device;

	/**
	 * 需要关联的A1
	 */
	private DeviceInfoEx mSelectedDevice = null;

	/**
	 * 设备列表
	 */
	private List<DeviceInfoEx> mDevices;
	/**
	 * Devices already linked to the probe, passed in by the caller as a serializable extra; only
	 * their serials are compared against candidates.
	 */
	private List<DeviceInfoEx> mAddedDevices;

	private TitleBar mTitleBar;

	// 探头
	private ImageView imgProbeDevice;

	// 链接
	private ImageView imgLink;

	// 待关联A1的背景
	private ImageView imgADeviceBg;

	// 待关联A1
	private ImageView imgADevice;

	// 探头名字
	private TextView tvProbeName;

	// 待关联A1的名字
	private TextView tvDeviceName;

	// 提示信息
	private TextView tvInfo;

	// 除选中A1以外的其他A1的容器
	private LinearLayout llyA1Devices;

	// 关联设备
	private Button btnConnect;

	// 完成
	private Button btnFinish;

	// A1不在线的背景
	private TextView imgA1NotOnlineBg;

	// 选中的A1容器
	private View selectedDeviceLly;

	// 重试搜索
	private View btnRetrySearch;

	// 选中设备动画
	private View selectedDeviceAnim;

	// 选中设备名动画
	private TextView tvDeviceNameAnim;

	// 选中设备图标
	private ImageView selectedDeviceAnimImg;
	// 非选中的设备图标
	private ImageView unSelectedDeviceAnimImg;
	// 非选中设备动画
	private View unSelectedDeviceAnim;
	/**
	 * The unselected overlay is animated only when an existing selection is swapped with a tapped
	 * item.
	 */
	private TextView tvUnSelectedNameAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be found before the title bar and initView use them, and
		// initData must fill mX3Device and mDevices before initView reads them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_probe_activity);
		findViews();
		initTitleBar();
		initData();
		initView();
	}

	private void findViews() {
		imgProbeDevice = (ImageView) findViewById(R.id.imgProbeDevice);
		imgLink = (ImageView) findViewById(R.id.imgLink);
		imgADeviceBg = (ImageView) findViewById(R.id.imgADeviceBg);
		imgADevice = (ImageView) findViewById(R.id.imgADevice);
		tvProbeName = (TextView) findViewById(R.id.tvProbeName);
		tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		llyA1Devices = (LinearLayout) findViewById(R.id.llyA1Devices);
		btnConnect = (Button) findViewById(R.id.btnConnect);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		imgA1NotOnlineBg = (TextView)findViewById(R.id.imgA1NotOnlineBg);
		selectedDeviceLly = findViewById(R.id.selectedDeviceLly);
		btnRetrySearch = findViewById(R.id.btnRetrySearch);
        selectedDeviceAnim = findViewById(R.id.selectedDeviceAnim);
        tvDeviceNameAnim = (TextView)findViewById(R.id.tvDeviceNameAnim);
        unSelectedDeviceAnimImg = (ImageView)findViewById(R.id.unSelectedDeviceImg);
        selectedDeviceAnimImg = (ImageView)findViewById(R.id.selectedDeviceImg);
        unSelectedDeviceAnim = findViewById(R.id.unSelectedDeviceAnim);
        tvUnSelectedNameAnim = (TextView)findViewById(R.id.tvUnSelectedNameAnim);


    }

	/**
	 * 初始化数据
	 */
	private void initData() {
		mX3deviceSeries = getIntent().getStringExtra("x3_device_serise");
		mAddedDevices = (List<DeviceInfoEx>) getIntent().getSerializableExtra("mAddedDevices");
		mX3Device = DeviceManager.getInstance().getDeviceInfoEx(mX3deviceSeries);
		List<DeviceInfoEx> list = DeviceManager.getInstance().getDeviceList();
		mDevices = new ArrayList<DeviceInfoEx>();
		if (!TextUtils.isEmpty(mX3deviceSeries)) {
			// A device is kept only if its model is a camera, camera info exists for its serial,
			// that info's linkCount is below 2, and it is none of the three doorbell models; a
			// camera with linkCount 2, for example, is skipped.
			for (DeviceInfoEx device : list) {
				//过滤掉不需要展示的设备
				CameraInfo mCameraInfo = CameraManager.getInstance().getCameraInfoEx(device.getDeviceSerial());
				if (device.getDeviceModel().isCamera() &&
                        mCameraInfo != null &&
                        mCameraInfo.linkCount < 2 &&
                        device.getDeviceModel() != DeviceModel.DOORBELL &&
                        device.getDeviceModel() != DeviceModel.DOORBELL_BATTERY &&
                        device.getDeviceModel() != DeviceModel.DOORBELL_HIK) {
					//初始化连接状态为未连接
					device.setLinked(false);
					// Each kept device starts unlinked and is marked linked only if its serial
					// matches one in mAddedDevices; the first match ends the inner loop.
					mDevices.add(device);
					//设置已经连接过的设备的状态
					for(DeviceInfoEx deviceInfoEx : mAddedDevices){
						if(deviceInfoEx.getDeviceSerial().equals(device.getDeviceSerial())){
							device.setLinked(true);
							break;
						}
					}
				}
			}
		}
		if (mDevices != null && mDevices.size() > 0) {
			// Orders unlinked devices (value 0) before linked ones (value 1); Collections.sort is
			// stable, so devices keep the DeviceManager order within each group. Example: [linked
			// A, unlinked B] becomes [B, A].
			Collections.sort(mDevices, new Comparator<DeviceInfoEx>() {
				@Override
				public int compare(DeviceInfoEx lhs, DeviceInfoEx rhs) {
					int lhsV = lhs.isLinked() ? 1 : 0;
					int rhsV = rhs.isLinked() ? 1 : 0;
					return lhsV == rhsV ? 0 : ((lhsV > rhsV) ? 1 : -1);
				}
			});
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Concatenating with "" turns a null name into the text "null".
		String text = "" + mX3Device.getName();
		tvProbeName.setText(text);
		imgProbeDevice.setImageResource(mX3Device.getDeviceModel().getDrawable1ResId());
		// The probe_load background is applied only so its AnimationDrawable can be stopped before
		// it is replaced with link_account_bg; the cast requires probe_load to be an animation
		// drawable.
		imgADeviceBg.setBackgroundResource(R.drawable.probe_load);
		((AnimationDrawable) imgADeviceBg.getBackground()).stop();
		imgADeviceBg.setBackgroundResource(R.drawable.link_account_bg);
		imgADeviceBg.postInvalidate();// 刷新
		tvDeviceName.setVisibility(View.VISIBLE);
		btnRetrySearch.setVisibility(View.GONE);
		// With no candidates, only the placeholder icon and a message are shown, and neither
		// button is made visible.
		if (mDevices == null || mDevices.size() == 0) {
			tvInfo.setText(R.string.add_ipc_no_available);
			imgADevice.setImageResource(R.drawable.no_a1);
			imgADeviceBg.setVisibility(View.INVISIBLE);
		} else if (mDevices.size() == 1) {
			// With exactly one candidate, it becomes the selection automatically and is removed
			// from mDevices, leaving the list empty. Its link state decides between the finish
			// button and the connect button, and connect stays disabled while the camera is
			// offline.
			tvInfo.setText("");
			mSelectedDevice = mDevices.get(0);
			mDevices.remove(0);
			refreshSelectedA1();
			if (mSelectedDevice.isLinked()) {
				imgLink.setImageResource(R.drawable.link);
				tvInfo.setText(R.string.probe_connected_already);
				btnFinish.setVisibility(View.VISIBLE);
			} else {
				btnConnect.setVisibility(View.VISIBLE);
				if (mSelectedDevice.isOnline()) {
					imgA1NotOnlineBg.setVisibility(View.GONE);
					btnConnect.setEnabled(true);
				} else {
					imgA1NotOnlineBg.setVisibility(View.VISIBLE);
					btnConnect.setEnabled(false);
				}
			}
		} else {
			// With two or more candidates, nothing has been selected at this point, so the slot
			// shows the placeholder. If every candidate is already linked, only the finish button
			// is shown. The row of choices is then built from mDevices.
			llyA1Devices.setVisibility(View.VISIBLE);
			imgADevice.setImageResource(R.drawable.no_a1);
			imgADeviceBg.setVisibility(View.INVISIBLE);
			if(isAllDeviceConnected()){
				btnConnect.setVisibility(View.GONE);
				btnFinish.setVisibility(View.VISIBLE);
				tvInfo.setText(R.string.probe_all_device_connected);
			}else {
				tvInfo.setText(R.string.choose_camera_link);
				btnConnect.setVisibility(View.VISIBLE);
				if (mSelectedDevice == null) {
					btnConnect.setEnabled(false);
				} else {
					btnConnect.setEnabled(true);
				}
			}
			addDevicesToContainer();
		}
	}

	/**
	 * Shows mSelectedDevice's icon and name in the selected slot; callers must set mSelectedDevice
	 * first.
	 */
	private void refreshSelectedA1(){
	    imgADevice.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());
        tvDeviceName.setText(mSelectedDevice.getName());
    }

	@SuppressLint("NewApi")
	private void addDevicesToContainer() {
		// Clearing first lets this run again after every selection change without duplicating
		// rows.
		llyA1Devices.removeAllViews();
		for (int i = 0; i < mDevices.size(); i++) {
			final DeviceInfoEx temp = mDevices.get(i);
			final View view = LayoutInflater.from(this).inflate(
                    R.layout.add_probe_a1_item, null);
			llyA1Devices.addView(view);
			// A divider 5 dp wide and 1 px high goes between items, so n devices get n-1 dividers.
			if (i < mDevices.size()-1) {
				View divider = new View(this);
				divider.setLayoutParams(new ViewGroup.LayoutParams(Utils
                        .dip2px(this,5.0f), 1));
				llyA1Devices.addView(divider);
			}

			((ImageView) view.findViewById(R.id.imgDevice))
					.setImageResource(mDevices.get(i).getDeviceModel()
							.getDrawable1ResId());
			((TextView) view.findViewById(R.id.tvDeviceName)).setText(mDevices
                    .get(i).getName());
			if (mDevices.get(i).isOnline()) {
				view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.imgA1NotOnlineBg).setVisibility(View.VISIBLE);
			}

			// Linked items show only the link mask, and offline unlinked items show only the
			// offline background; neither gets a click listener, so only online, unlinked devices
			// can be selected.
			if (mDevices.get(i).isLinked()) {
				view.findViewById(R.id.linkMarsk).setVisibility(View.VISIBLE);
			} else {
				if (mDevices.get(i).isOnline()) {

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Switches the link icon back to link_account, replacing the linked
							// icon set after a successful connect, since the new choice has not
							// been linked here.
							imgLink.setImageResource(R.drawable.link_account);
                            if(mSelectedDevice != null){
                                // 交换选中设备与点击的设备
                                int index = mDevices.indexOf(temp);
                                mDevices.remove(temp);
                                mDevices.add(index,mSelectedDevice);
                                tvDeviceNameAnim.setText(mSelectedDevice.getName());
                                selectedDeviceAnimImg.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());
                                mSelectedDevice = temp;
                                // The visible frame's top is subtracted from both window
                                // positions. Example: slot at window y 300, item at y 700 and top
                                // 60 give fromYDelta 240 and toYDelta 640.
                                Rect rect = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int top = rect.top;

                                int[] selectedPos = new int[2];
                                selectedDeviceLly.getLocationInWindow(selectedPos);
                                int[] unselectedPos = new int[2];
                                view.getLocationInWindow(unselectedPos);

                                // TranslateAnimation reads these values as pixel offsets from each
                                // overlay's own layout position.
                                int fromXDelta = selectedPos[0];
                                int fromYDelta = selectedPos[1]-top;
                                int toXDelta = unselectedPos[0];
                                int toYDelta = unselectedPos[1]-top;
                                // The overlays stand in for the two devices while they move. The
                                // tapped item is hidden now, and the selected slot is hidden when
                                // the animation starts, until the end callback restores them.
                                selectedDeviceAnim.setVisibility(View.VISIBLE);
                                unSelectedDeviceAnim.setVisibility(View.VISIBLE);
                                tvUnSelectedNameAnim.setText(temp.getName());
                                unSelectedDeviceAnimImg.setImageResource(temp.getDeviceModel().getDrawable1ResId());
                                view.setVisibility(View.INVISIBLE);
                                TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // Keeps connect disabled until the move finishes and the
                                        // new selection is shown in the slot.
                                        btnConnect.setEnabled(false);
                                        selectedDeviceLly.setVisibility(View.INVISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // The end callback can arrive after finish() was called,
                                        // and the isFinishing check skips the view updates then.
                                        // Rebuilding the row brings back the hidden item position,
                                        // which now holds the old selection.
                                        if(!AddIpcActivity.this.isFinishing()){
                                            btnConnect.setEnabled(true);
                                            refreshSelectedA1();
                                            selectedDeviceLly.setVisibility(View.VISIBLE);
                                            selectedDeviceAnim.setVisibility(View.GONE);
                                            unSelectedDeviceAnim.setVisibility(View.GONE);
                                            addDevicesToContainer();
                                        }
                                    }
                                });
                                animation.setDuration(ANIMATION_DURING_TIME);
                                // selectedDeviceAnim, showing the old selection, travels from the
                                // slot to the tapped item, while unSelectedDeviceAnim, showing the
                                // new one, travels the opposite way; both take 500 ms.
                                selectedDeviceAnim.startAnimation(animation);

                                Animation anim = new TranslateAnimation(toXDelta,fromXDelta,toYDelta,fromYDelta);
                                anim.setDuration(ANIMATION_DURING_TIME);
                                unSelectedDeviceAnim.startAnimation(anim);
                            }
							else{
								// First selection: the tapped device leaves mDevices, so the row
								// shrinks by one. Only selectedDeviceAnim moves, from the tapped
								// item to the selected slot, which is the reverse of its path in
								// the swap case.
								mSelectedDevice = temp;
								mDevices.remove(temp);

                                tvDeviceNameAnim.setText(mSelectedDevice.getName());
                                selectedDeviceAnimImg.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());
                                Rect rect = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                                int top = rect.top;

                                int[] selectedPos = new int[2];
                                selectedDeviceLly.getLocationInWindow(selectedPos);
                                int[] unselectedPos = new int[2];
                                view.getLocationInWindow(unselectedPos);

                                int fromXDelta = selectedPos[0];
                                int fromYDelta = selectedPos[1]-top;
                                int toXDelta = unselectedPos[0];
                                int toYDelta = unselectedPos[1]-top;
                                selectedDeviceAnim.setVisibility(View.VISIBLE);
                                view.setVisibility(View.INVISIBLE);
                                TranslateAnimation animation = new TranslateAnimation(toXDelta, fromXDelta, toYDelta, fromYDelta);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        btnConnect.setEnabled(false);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Besides rebuilding the row, this reveals the slot
                                        // background that initView hid while no device was chosen,
                                        // and fills in the name.
                                        if(!AddIpcActivity.this.isFinishing()){
                                            btnConnect.setEnabled(true);
                                            imgADevice.setImageResource(mSelectedDevice.getDeviceModel().getDrawable1ResId());
                                            imgADeviceBg.setVisibility(View.VISIBLE);
                                            tvDeviceName.setVisibility(View.VISIBLE);
                                            selectedDeviceLly.setVisibility(View.VISIBLE);
                                            tvDeviceName.setText(mSelectedDevice.getName());
                                            selectedDeviceAnim.setVisibility(View.GONE);
                                            addDevicesToContainer();
                                        }
                                    }
                                });
                                animation.setDuration(ANIMATION_DURING_TIME);
                                selectedDeviceAnim.startAnimation(animation);

                            }

						}
					});
				}
			}

		}
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		// The back button in the title bar behaves like the system back key through onBackPressed.
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.associated_device); // 关联设备
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each press starts a new ConnetIpc task for whatever mSelectedDevice holds at that
		// moment.
		case R.id.btnConnect:
			HikStat.onEvent(HikAction.ACTION_DETECTOR_relate);
			new ConnetIpc().execute();
			break;
		case R.id.btnFinish:
			HikStat.onEvent(HikAction.ACTION_DETECTOR_relate_complete);
			clickOnFinish();
			break;
		}
	}

	/**
	 * 关联完成点击
	 */
	private void clickOnFinish() {
		// Returns RESULT_OK with an intent carrying no extras, then closes the screen.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 将选中的设备关联到探头
	 */
	class ConnetIpc extends HikAsyncTask<Void, Void, Boolean> {
		/**
		 * Stays 0 unless the SDK call throws, so a missing camera leaves none of the specific
		 * codes matched.
		 */
		private int errorCode;

		@Override
		public void onPreExecute() {
			// The wait dialog shown here is dismissed first thing in onPostExecute, on both
			// success and failure.
			showWaitDialog(R.string.probe_connecting);
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Fails early, without sending a request, when no camera info exists for the selected
			// serial. The request carries the probe serial, the camera serial, its channel number
			// and the camera password.
			CameraInfoEx camera = CameraManager.getInstance().getCameraInfoEx(
					mSelectedDevice.getDeviceSerial());
			if (null == camera) {
				LogUtil.debugLog(TAG, "DeviceAddIpc camera 为空");
				return false;
			}
			AddIpc addIpc = new AddIpc(mX3Device.getDeviceSerial(),
					mSelectedDevice.getDeviceSerial(),
					camera.getChannelNo(), mSelectedDevice.getPassword());
			try {
				VideoGoNetSDK.getInstance().addIpc(addIpc);
				return true;
			} catch (VideoGoNetSDKException e) {
				errorCode = e.getErrorCode();
				LogUtil.debugLog(TAG,
						"DeviceAddIpc " + e.toString() + "," + e.getErrorCode());
				return false;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissWaitDialog();
			if (result == null || !result) {
				String error = getString(R.string.probe_connect_failed);
				// Codes 150000 to 150004 each pick a specific message resource; any other code
				// keeps the generic connect-failed text.
				if (errorCode == 150000) {
					error = getString(R.string.camera_device_diff_network);
				} else if (errorCode == 150001) {
					error = getString(R.string.add_camera_link_conflict_overtime);
				} else if (errorCode == 150002) {
					error = getString(R.string.add_camera_passwd_error);
				} else if (errorCode == 150003) {
					error = getString(R.string.device_add_camera_error);
				} else if (errorCode == 150004) {
					error = getString(R.string.device_link_full);
				}
				LogUtil.debugLog(TAG, "关联失败原因  errorCode = " +  errorCode);
				// 通用错误码对应的提示优先
				int errorResId = Utils.getErrorResId(errorCode);
				if (errorResId != 0) {
					showToast(getString(errorResId));
				} else {
					showToast(error);
				}
			} else {

				// 刷新选中的a1
				mSelectedDevice.setLinked(true);
				// Only the in-memory linked flag of the selected device changes, and the shared
				// LocalInfo deviceListChanged flag is raised.
				imgLink.setImageResource(R.drawable.link);
				LocalInfo.getInstance().deviceListChanged = true;

				// mDevices no longer holds the selection, so this checks only the remaining
				// candidates. An empty list returns true, so after the one-candidate case the
				// finish button appears. Otherwise connect stays disabled until another
				// selection's animation ends.
				if (isAllDeviceConnected()) {
					btnFinish.setVisibility(View.VISIBLE);
					btnConnect.setVisibility(View.GONE);
					tvInfo.setText(R.string.probe_all_device_connected);
				} else {
					btnConnect.setEnabled(false);
				}
				showToast(R.string.bind_camera_success);
			}
		}

	}

	/**
	 * 是否全部的设备已经关联
	 */
	private boolean isAllDeviceConnected() {
		// Returns true for an empty list and false as soon as any device is unlinked.
		boolean res = true;
		for (DeviceInfoEx device : mDevices) {
			if (!device.isLinked()) {
				res = false;
			}
		}

		return res;
	}

	@Override
	public void onDestroy() {
		// Stops the overlays' and the slot's animations as the activity is torn down; end
		// callbacks that still arrive are handled by their isFinishing check.
		selectedDeviceAnim.clearAnimation();
        unSelectedDeviceAnim.clearAnimation();
        selectedDeviceLly.clearAnimation();
		super.onDestroy();
	}

}
