/*
 * Shows a device's three defence modes as swipeable tabs after loading its peripherals, and for
 * some models its related devices, off the main thread. onCreateView reads the serial argument,
 * resolves mDevice and starts GetAssociatedDeviceTask. The task shows the loading view, fetches in
 * the background, then separates the peripheral whose serial is the device's own and builds
 * ModePagerAdapter through initViews. On failure the retry view is shown, and tapping it runs a
 * fresh task. mDevice is shared by the fragment, the task and the adapter.
 */
package com.oblatix.devicemgt.safemode;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraInfo;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootFragment;
import com.videogo.util.ConnectionDetector;
import com.videogo.widget.PagerSlidingTabStrip;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.ExceptionView;
import com.videogo.widget.loading.LoadingTextView;
import com.videogo.widget.sdk.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceDefenceModeFragment extends RootFragment {
	private static final String TAG = DeviceDefenceModeFragment.class.getSimpleName();
	private TitleBar mTitleBar;
	private PagerSlidingTabStrip mTabs;
	private ViewPager mPager;
	private LoadingTextView mLoadingLy;
	/**
	 * 接口返回数据分类
	 */
	class ResultData {
		List<DeviceInfoEx> devices;
		List<CameraInfo> cameras;
		List<PeripheralInfo> detectors;
	}

	private ExceptionView mRetryView;

	private ModePagerAdapter mAdapter;
	private DeviceInfoEx mDevice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.group_defence_mode_setting, container, false);
		findViews(layout);
	    initData();
	    initTitleBar();
	    setListener();
		return layout;
	}

	private void initData(){
		Bundle bundle = getArguments();
		String deviceSerial = bundle.getString("com.homeldlc.EXTRA_DEVICE_ID");
		mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
		// For an unknown serial the host activity is finished and no task is started.
		if (null == mDevice) {
			this.getActivity().finish();
		} else {
			new GetAssociatedDeviceTask().execute(mDevice.getDeviceSerial());
		}
	}
	
	private void findViews(View layout){
		mTitleBar = (TitleBar)layout.findViewById(R.id.title_bar);
        mTabs = (PagerSlidingTabStrip) layout.findViewById(R.id.tabs);
        mPager = (ViewPager) layout.findViewById(R.id.pager);
        mLoadingLy = (LoadingTextView) layout.findViewById(R.id.loadingLy);
        mRetryView = (ExceptionView) layout.findViewById(R.id.retry_view);
	}
	
	private void initTitleBar() {
		mTitleBar.setVisibility(View.GONE);
	}
	
	private void initViews(PeripheralInfo ownPeripheral, ArrayList<PeripheralInfo> otherPeripheralInfos) {
		if (null != mDevice) {
			mAdapter = new ModePagerAdapter(getFragmentManager(), ownPeripheral, otherPeripheralInfos);
	        mPager.setAdapter(mAdapter);
	        // Converts 4dp to pixels for the current display, so a density of 2.0 gives an 8-pixel
	        // margin between pages.
	        final int pageMargin = (int) TypedValue
	                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResourcesEx().getDisplayMetrics());
	        mPager.setPageMargin(pageMargin);
	        // The tab strip is linked by setting its pager field directly, and its page listener
	        // is then installed so the tabs follow swipes. notifyDataSetChanged rebuilds the tabs
	        // from the adapter titles.
	        mTabs.pager = mPager;
	        if (mPager.getAdapter() == null) {
	            throw new IllegalStateException("ViewPager does not have adapter instance.");
	        }
	        mPager.setOnPageChangeListener(mTabs.pageListener);
	        mTabs.notifyDataSetChanged();
		}
	}
	
	private void setListener() {
		mRetryView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each retry uses a new task instance, so mErrorCode starts again from 100000, and
				// onPreExecute hides the retry view.
				new GetAssociatedDeviceTask().execute(mDevice.getDeviceSerial());
			}
		});
	}
	
	class GetAssociatedDeviceTask extends HikAsyncTask<String, Void, ResultData> {
		/**
		 * Stays 100000 unless a failure sets it, and onPostExecute reads any other value as an
		 * error.
		 */
		private int mErrorCode = 100000;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			mLoadingLy.setVisibility(View.VISIBLE);
			mTabs.setVisibility(View.GONE);
			mPager.setVisibility(View.GONE);
			mRetryView.setVisibility(View.GONE);
		}

		@Override
		protected ResultData doInBackground(String... params) {
			ResultData result = null;
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				// Without a network the result stays null, so onPostExecute shows the retry view.
				mErrorCode = 99991;
			} else {
				result = new ResultData();
				com.videogo.device.DeviceModel deviceCategory = mDevice.getDeviceModel();
				boolean isHaveCamera = false, isGetPeripherals = true;
				// A1, A1C and R2 fetch peripherals only, and R1 fetches both lists. Other models
				// decide from their support flags: for example, a related-device flag of 1 with a
				// detector flag of 0 fetches devices only, leaving detectors null.
				switch (deviceCategory) {
					case A1:
					case A1C:
						isHaveCamera = false;
						isGetPeripherals = true;
						break;
					case R1:
						isHaveCamera = true;
						isGetPeripherals = true;
						break;
					case R2:
						isHaveCamera = false;
						isGetPeripherals = true;
						break;
					default:
						isHaveCamera = mDevice.getSupportRelatedDevice() == 1;
						isGetPeripherals = mDevice.getSupportValue("support_add_del_detector") == 1;
						break;
				}

				if (isHaveCamera) {
					try {
						result.devices = RelatedDeviceInfoCtrl.getRelatedDevices(params[0]);
					} catch (VideoGoNetSDKException e) {
						// Code 99998 is ignored: that list stays null and loading goes on. Any
						// other code aborts with a null result and keeps the code for onError.
						if (e.getErrorCode() != 99998) {
							mErrorCode = e.getErrorCode();
							return null;
						}
					}

				}
				if (isGetPeripherals) {
					try {
						result.detectors = RelatedDeviceInfoCtrl.getPeripherals(params[0]);
					} catch (VideoGoNetSDKException e) {
						if (e.getErrorCode() != 99998) {
							mErrorCode = e.getErrorCode();
							return null;
						}
					}

				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			mLoadingLy.setVisibility(View.GONE);
			mTabs.setVisibility(View.GONE);
			mPager.setVisibility(View.GONE);
			// Content is shown only when a detectors list arrived, and the tabs stay hidden
			// otherwise.
			if (null != result && null != result.detectors) {
				PeripheralInfo ownPeripheralInfo = null;
				PeripheralInfo tmpPeripheralInfo;
				// Finds the first peripheral whose serial equals the device's own and removes it
				// from the list. The loop breaks right after the removal, so the iterator is never
				// advanced after the change. For example, [own, d1, d2] gives own plus [d1, d2],
				// and with no match own stays null.
				for (Iterator<PeripheralInfo> iterator = result.detectors.iterator();iterator.hasNext();) {
					tmpPeripheralInfo = iterator.next();
					if(mDevice.getDeviceSerial().equals(tmpPeripheralInfo.deviceSerial)) {
						result.detectors.remove(tmpPeripheralInfo);
						ownPeripheralInfo = tmpPeripheralInfo;
						break;
					}
				}
				initViews(ownPeripheralInfo, (ArrayList)result.detectors);
				mTabs.setVisibility(View.VISIBLE);
				mPager.setVisibility(View.VISIBLE);
			}
			// The retry view appears on a recorded error code, a null result or a missing
			// detectors list, even when the code is still 100000.
			if (mErrorCode != 100000 || null == result || null == result.detectors) {
				mRetryView.setVisibility(View.VISIBLE);
				onError(mErrorCode);
			}
		}

		/**
		 * 99997 goes to the session handler and 106002 to the hardware error handler. Any other
		 * code only leaves the retry view visible.
		 */
		protected void onError(int errorCode) {
			switch (errorCode) {
				case 99997:
					ActivityUtils.handleSessionException(getActivity());
				break;
				case 106002:
					ActivityUtils.handleHardwareError(getActivity(), null);
				break;
				default:
				break;
			}
		}
	}

	/**
	 *
	 * ViewPager适配器 获取布防模式
	 */
	public class ModePagerAdapter extends FragmentPagerAdapter {
		/**
		 * Tab index i holds list mode i + 1 (1, 2 and 3), and all three fragments share the same
		 * device, own peripheral and remaining peripherals.
		 */
		private String[] mTitles = new String[3];
		private Fragment[] mFragments;

		public ModePagerAdapter(FragmentManager supportFragmentManager,
								PeripheralInfo ownPeripheralInfo, ArrayList<PeripheralInfo> otherPeripheralInfos) {
			super(supportFragmentManager);
			mTitles[0] = getString(R.string.defend_mode_inhome);
			mTitles[1] = getString(R.string.defend_mode_outhome);
			mTitles[2] = getString(R.string.defend_mode_close);
			mFragments = new Fragment[3];
			mFragments[0] = DeviceDefenceModeListFragment.newInstance(1, mDevice,ownPeripheralInfo,otherPeripheralInfos);
			mFragments[1] = DeviceDefenceModeListFragment.newInstance(2, mDevice,ownPeripheralInfo,otherPeripheralInfos);
			mFragments[2] = DeviceDefenceModeListFragment.newInstance(3, mDevice,ownPeripheralInfo,otherPeripheralInfos);
		}

		@Override
		public int getCount() {
			// The count is fixed at three, matching the arrays filled in the constructor.
			return mTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments[position];
		}

		@Override
		public String getPageTitle(int position) {
			return mTitles[position];
		}
	}

}
