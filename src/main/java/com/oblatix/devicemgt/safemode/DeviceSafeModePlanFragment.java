/*
 * Shows one device's scheduled safe-mode plans, lets the user turn the plan feature on or off, and
 * opens an editor to add or change plans or a dialog to delete one. onCreateView looks up the
 * views, resolves the device from the arguments, then starts GetSafeModePlanTask, whose result
 * fills mPlans. mPlans is one list shared three ways: it is the device's safeModePlans, the
 * fragment's working copy, and the adapter's backing list, so adapter sorting reorders all three.
 * updateUI derives every view's visibility from the device's defencePlanStatus and the load state
 * in mStatus.
 */
package com.oblatix.devicemgt.safemode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.devicemgt.task.SwitchDeviceStatusTask;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootFragment;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.common.ExceptionView;
import com.videogo.widget.loading.LoadingTextView;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Also serves as the click listener for the add row, the toggle button and every plan row, and as
 * the context-menu listener for the rows.
 */
public class DeviceSafeModePlanFragment extends RootFragment implements
		View.OnClickListener {
	public static final int MENU_DEL_ID = 2;

	private static final int STATUS_LOADING = 1;
	private static final int STATUS_LOAD_FAIL = 2;
	private static final int STATUS_LOAD_SUCCESS = 3;

	private PullToRefreshListView mPlansListView;
	private ViewGroup mAddLayout;
	private View mNoPlanView;
	private Button mDefencePlanButton;
	private ExceptionView mRetryView;


	private PlansListAdapter mAdapter;
	private ArrayList<DeviceSafeModePlan> mPlans;

	private int mStatus = STATUS_LOADING;
	private LoadingTextView mLoadingView;

	/**
	 * Position of the row whose context menu was opened last; the delete flow reads it both when
	 * the dialog is confirmed and again when the server call returns.
	 */
	private int mMenuPosition;

	private DeviceInfoCtrl mDeviceInfoCtrl;
	private DeviceInfoEx mDevice;
	
	/**
	 * Refreshes the views only after a successful switch, so the toggle drawable and the list
	 * visibility follow the device's updated defencePlanStatus.
	 */
	private SwitchDeviceStatusTask.OnSwitchDeviceStatusListener mOnSwitchDeviceStatusListener = new SwitchDeviceStatusTask.OnSwitchDeviceStatusListener() {
		@Override
		public void onSwitchResult(int type, int switchTo, int status) {
			// status 0 means success, type 6 is the safe mode plan switch
			if (status == 0) {
				switch (type) {
				case 6:
					updateUI();
					break;
				default:
					break;
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.device_safemode_plan_page,
				container, false);
		// The order matters: initViews uses the views found here and the device set by initData,
		// and it starts the first load.
		findViews(view);
		initData();
		initViews();
		return view;
	}


	private void findViews(View parentView) {
		mPlansListView = (PullToRefreshListView) parentView
				.findViewById(R.id.plans_list);
		
		mAddLayout = (ViewGroup) parentView.findViewById(R.id.add);
		mNoPlanView = parentView.findViewById(R.id.no_plan_view);
		mDefencePlanButton = (Button)parentView.findViewById(R.id.defence_plan_button);
		mDefencePlanButton.setOnClickListener(this);
		
		mRetryView = (ExceptionView) parentView.findViewById(R.id.retry_view);
		mRetryView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GetSafeModePlanTask().execute();
			}
		});
		mRetryView.hintTextView.setText(R.string.loading_fail_hint);
		mLoadingView = (LoadingTextView) parentView.findViewById(R.id.loading);
		mLoadingView.setLoadingText(R.string.xlistview_header_hint_loading);
		
	}

	private void initData() {
		mDeviceInfoCtrl = DeviceInfoCtrl.getInstance();
		String deviceId = getArguments().getString("com.homeldlc.EXTRA_DEVICE_ID");
		mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
        // Without a matching device the host activity is closed; initViews then does nothing, so
        // no load starts.
        if (mDevice == null) {
        	getActivity().finish();
        }
	}

	private void initViews() {
		if (mDevice != null) {
			// The cast requires the device's plan list to be an ArrayList; a null list is replaced
			// by a new empty one stored back on the device, so later in-place edits reach the
			// device object.
			mPlans = (ArrayList<DeviceSafeModePlan>) mDevice.safeModePlans;
			if (mPlans == null) {
				mPlans = new ArrayList<DeviceSafeModePlan>();
				mDevice.safeModePlans = mPlans;
			}

			mPlansListView.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
				@Override
				public LoadingLayout create(
						Context context, boolean headerOrFooter,
						PullToRefreshBase.Orientation orientation) {
					if (headerOrFooter) {
						PullToRefreshHeader header = new PullToRefreshHeader(
								context, PullToRefreshHeader.Style.NO_TIME);
						return header;
					} else {
						return null;
					}
				}
			});
			// Pull-to-refresh is turned off; reloading happens only through the retry view or on
			// creation.
			mPlansListView.setMode(IPullToRefresh.Mode.DISABLED);

			mAdapter = new PlansListAdapter(getActivity(), mPlans);
			mAdapter.sort();
			mPlansListView.setAdapter(mAdapter);
			
			mAddLayout.setOnClickListener(this);
			new GetSafeModePlanTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		switch (v.getId()) {
		case R.id.add:
			// A new plan starts at the current time, on all seven days, in AT_HOME mode, with an
			// index one above the highest in use: indexes 0, 1 and 3 give 4, and an empty list
			// gives 0.
			DeviceSafeModePlan plan = new DeviceSafeModePlan(DateFormat.format(
					"kk:mm", Calendar.getInstance()).toString(),
					"1,2,3,4,5,6,7", "AT_HOME",
					getMaxPlanIndex() + 1);
			Intent intent = new Intent(activity,
					DeviceSafeModePlanSetActivity.class);
			intent.putExtra("com.homeldlc.EXTRA_DEVICE_SAFEMODE_PLAN", plan);
			intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
			// No EXTRA_INDEX is sent, which is how onActivityResult tells a new plan from an
			// edited one.
			startActivityForResult(intent, 0);
			break;
		case R.id.defence_plan_button:
			getActivity();
			HikStat.onEvent(HikAction.ACTION_A1_defence_open);
			// Requests the opposite of the current state: status 1 sends 0, any other value sends
			// 1, with 6 as the switch type the listener reacts to.
			new SwitchDeviceStatusTask(activity, mDevice, mOnSwitchDeviceStatusListener).execute(mDevice.defencePlanStatus == 1 ? 0 : 1, 6);
			
			break;
		default:
			// The tag is the row position written by getView on each bind, so it matches the
			// current sorted order of mPlans.
			int position = (Integer) v.getTag(R.id.tag_key_position);

			Intent detailIntent = new Intent(activity,
					DeviceSafeModePlanSetActivity.class);
			detailIntent.putExtra("com.homeldlc.EXTRA_INDEX", position);
			detailIntent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
			startActivityForResult(detailIntent, 0);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			DeviceSafeModePlan plan = data
					.getParcelableExtra("com.homeldlc.EXTRA_DEVICE_SAFEMODE_PLAN");
			// An index from the editor means an edit and replaces that position in place;
			// otherwise the plan is appended and updateUI runs, so the first added plan can swap
			// the empty view for the list.
			if (data.hasExtra("com.homeldlc.EXTRA_INDEX")) {
				int index = data.getIntExtra("com.homeldlc.EXTRA_INDEX", 0);
				mPlans.set(index, plan);
			} else {
				mPlans.add(plan);
				updateUI();
			}

			// Re-sorting moves the changed plan to its place by time and, through ArrayAdapter,
			// notifies the list to redraw.
			mAdapter.sort();
		}
	}

	private void updateUI() {
		if (mDevice != null) {
			boolean planEnabled = (mDevice.defencePlanStatus == 1);
			// With plans disabled, every section except the toggle is hidden, whatever the load
			// state.
			if (planEnabled) {
				mDefencePlanButton.setBackgroundResource(R.drawable.autologin_on);
				switch (mStatus) {
				case STATUS_LOADING:
					mAddLayout.setVisibility(View.GONE);
					mRetryView.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.VISIBLE);
					mPlansListView.setVisibility(View.GONE);
					mNoPlanView.setVisibility(View.GONE);
					break;

				case STATUS_LOAD_FAIL:
					mAddLayout.setVisibility(View.GONE);
					mRetryView.setVisibility(View.VISIBLE);
					mLoadingView.setVisibility(View.GONE);
					mPlansListView.setVisibility(View.GONE);
					mNoPlanView.setVisibility(View.GONE);
					break;

				case STATUS_LOAD_SUCCESS:
					mAddLayout.setVisibility(View.VISIBLE);
					mRetryView.setVisibility(View.GONE);
					mLoadingView.setVisibility(View.GONE);
					// A successful load with zero plans shows the empty view instead of an empty
					// list.
					if (mPlans.size() == 0) {
						mPlansListView.setVisibility(View.GONE);
						mNoPlanView.setVisibility(View.VISIBLE);

					} else {
						mPlansListView.setVisibility(View.VISIBLE);
						mNoPlanView.setVisibility(View.GONE);
					}

					break;
				default:
					break;
				}
			} else {
				mDefencePlanButton.setBackgroundResource(R.drawable.autologin_off);
				mAddLayout.setVisibility(View.GONE);
				mRetryView.setVisibility(View.GONE);
				mLoadingView.setVisibility(View.GONE);
				mPlansListView.setVisibility(View.GONE);
				mNoPlanView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns -1 when there are no plans, so the first new plan gets index 0.
	 */
	private int getMaxPlanIndex() {
		int max = -1;
		if (mPlans != null) {
			for (DeviceSafeModePlan plan : mPlans) {
				max = Math.max(max, plan.index);
			}
		}

		return max;
	}

	private List<DeviceSafeModePlan> getDefaultPlans() {

		List<DeviceSafeModePlan> list = new ArrayList<DeviceSafeModePlan>();
		list.add(new DeviceSafeModePlan("08:00", "1,2,3,4,5",
				"OUT_DOOR", 0));
		list.add(new DeviceSafeModePlan("18:00", "1,2,3,4,5",
				"AT_HOME", 1));
		list.add(new DeviceSafeModePlan("09:00", "6,7",
				"AT_HOME", 2));
		list.add(new DeviceSafeModePlan("23:00", "1,2,3,4,5,6,7",
				"AT_SLEEP", 3));

		return list;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, MENU_DEL_ID, 0, getString(R.string.delete));

		// The long-pressed row carries its position in the same tag used for clicks.
		mMenuPosition = (Integer) v.getTag(R.id.tag_key_position);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// A stale or out-of-range position ignores the menu choice rather than deleting a wrong
		// entry.
		if (mMenuPosition < 0 || mMenuPosition >= mPlans.size()) {
			return true;
		}
		switch (item.getItemId()) {
		case MENU_DEL_ID:
			// The positive button is labelled cancel and does nothing; the negative button,
			// labelled delete, performs the deletion.
			new AlertDialog.Builder(getActivity())
					.setMessage(R.string.delete_confirm)
					.setPositiveButton(R.string.cancel, null)
					.setNegativeButton(R.string.delete,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// The removal is applied to a copy that is sent to the server,
									// so mPlans stays unchanged if the call fails.
									List<DeviceSafeModePlan> newPlans = new ArrayList<DeviceSafeModePlan>(
											mPlans);
									newPlans.remove(mMenuPosition);
									new SetSafeModePlanTask(getActivity(),
											mDevice.getDeviceSerial(),
											3) {
										@Override
										protected void onPostExecute(
												Boolean result) {
											super.onPostExecute(result);
											if (result) {
												// Only after the server accepts the new list is the
												// same position removed locally, then the views and
												// order are refreshed.
												mPlans.remove(mMenuPosition);
												updateUI();
												mAdapter.sort();
											}
										}
									}.execute(newPlans);
								}
							}).show();
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Returns null for any mode other than the three known ones, which leaves that row's mode text
	 * empty.
	 */
	private String getDisplayMode(String type) {
		if ("AT_HOME".equals(type)) {
			return getString(R.string.defend_mode_inhome)
					+ getString(R.string.on);
		} else if ("OUT_DOOR".equals(type)) {
			return getString(R.string.defend_mode_outhome)
					+ getString(R.string.on);
		} else if ("AT_SLEEP".equals(type)) {
			return getString(R.string.defence_mode_sleep)
					+ getString(R.string.on);
		} else {
			return null;
		}
	}

	/**
	 * The three shortcuts match only those exact strings, so "5,4,3,2,1" is spelled out day by day
	 * instead of showing the workday label.
	 */
	public String getDisplayDate(String date) {
		String result = null;
		if (date == null) {
			result = null;

		} else if (date.equalsIgnoreCase("1,2,3,4,5,6,7")) {
			result = getString(R.string.everyday);

		} else if (date.equalsIgnoreCase("1,2,3,4,5")) {
			result = getString(R.string.workday);

		} else if (date.equalsIgnoreCase("6,7")) {
			result = getString(R.string.weekend);

		} else {
			StringBuffer label = new StringBuffer();
			String[] dates = date.split(",");
			if (dates.length > 0) {
				String separator = getString(R.string.day_separator);
				for (int i = 0; i < dates.length; i++) {
					int weekday = 1;
					try {
						// An entry that is not a number keeps the default of 1 and so is shown as
						// Monday; zero or negative numbers are skipped.
						weekday = Integer.parseInt(dates[i]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					if (weekday > 0) {
						// The separator goes only between names: "1,3" gives Monday, separator,
						// Wednesday. A number above 7 still adds a separator but an empty name.
						if (label.length() > 0) {
							label.append(separator);
						}
						label.append(getDateName(weekday));
					}
				}
			}
			result = label.toString();
		}
		return result;
	}

	/**
	 * Maps 1 to Monday through 7 to Sunday; any other number gives an empty string.
	 */
	private String getDateName(int weekday) {
		String name;
		switch (weekday) {
		case 1:
			name = getString(R.string.monday);
			break;
		case 2:
			name = getString(R.string.tuesday);
			break;
		case 3:
			name = getString(R.string.wednesday);
			break;
		case 4:
			name = getString(R.string.thursday);
			break;
		case 5:
			name = getString(R.string.friday);
			break;
		case 6:
			name = getString(R.string.saturday);
			break;
		case 7:
			name = getString(R.string.sunday);
			break;
		default:
			name = "";
			break;
		}
		return name;
	}

	class GetSafeModePlanTask extends
			HikAsyncTask<Void, Void, List<DeviceSafeModePlan>> {

		private int mErrorCode = 0;
		private String mResultDes = null;

		private GetSafeModePlanTask() {
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Switching to the loading state first hides the list and retry view while the request
			// runs.
			mStatus = STATUS_LOADING;
			updateUI();
		}

		@Override
		protected List<DeviceSafeModePlan> doInBackground(Void... params) {
			List<DeviceSafeModePlan> plans = null;

			// A missing network is recorded as 99991 without a request, and null is returned so
			// onPostExecute shows the failure state.
			if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
				mErrorCode = 99991;
			} else {
				try {
					plans = mDeviceInfoCtrl.getSafeModePlans(mDevice.getDeviceSerial());
				} catch (VideoGoNetSDKException e) {
					mErrorCode = e.getErrorCode();
					mResultDes = e.getResultDes();
					// 99998: no plans stored yet, treated as an empty list
					if (mErrorCode == 99998) {
						plans = new ArrayList<DeviceSafeModePlan>();
					}
				}
			}

			// Null means failure; a list, possibly empty, means success.
			return plans;
		}

		@Override
		protected void onPostExecute(List<DeviceSafeModePlan> plans) {
			super.onPostExecute(plans);
			if (plans != null) {
				mStatus = STATUS_LOAD_SUCCESS;
				// The shared list is refilled in place rather than replaced, so the device object
				// and the adapter keep seeing the same list.
				mPlans.clear();
				mPlans.addAll(plans);
				updateUI();
				mAdapter.sort();

			} else {
				mStatus = STATUS_LOAD_FAIL;
				updateUI();

			}

			// 99998 has already become an empty list and gets no message; 99991 shows the network
			// toast, 99997 and 106002 go to the session and hardware error handlers, and other
			// codes show a generic load-failure toast.
			if (mErrorCode != 0 && mErrorCode != 99998) {
				switch (mErrorCode) {
				case 99991:
					Utils.showToast(getActivity(),
							R.string.load_fail_networkexception);

					break;
				case 99997:
					ActivityUtils.handleSessionException(getActivity());
					break;
				case 106002:
					ActivityUtils.handleHardwareError(getActivity(), null);
					break;
				default:
					Utils.showErrorToast(getActivity(), mErrorCode,
							R.string.load_fail);
					break;
				}
			}
		}
	}

	class PlansListAdapter extends ArrayAdapter<DeviceSafeModePlan> {
		
		private Comparator<DeviceSafeModePlan> mComparator = new Comparator<DeviceSafeModePlan>() {
			@Override
			public int compare(DeviceSafeModePlan lhs, DeviceSafeModePlan rhs) {
				// Times are compared as strings, which sorts correctly only for zero-padded hours:
				// "08:00" precedes "18:00", but "9:00" would sort after "18:00".
				return lhs.time.compareTo(rhs.time);
			}
		};

		public PlansListAdapter(Context context, List<DeviceSafeModePlan> plans) {
			super(context, 0, plans);
		}

		@Override
		public int getCount() {
			int count = super.getCount();
			// The add row is disabled once the list reaches 64 plans; this runs whenever the list
			// view asks for the count.
			mAddLayout.setEnabled(count < 64);

			return count;
		}

		@Override
		public long getItemId(int position) {
			DeviceSafeModePlan plan = getItem(position);
			// The row id is the plan's own index rather than its position.
			return plan.index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.device_safemode_plan_item, parent, false);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.safemode = (TextView) convertView
						.findViewById(R.id.safemode);
				holder.weekday = (TextView) convertView
						.findViewById(R.id.weekday);

				// Listeners are attached once per inflated row; recycled rows keep them.
				convertView.setOnCreateContextMenuListener(DeviceSafeModePlanFragment.this);
				convertView.setOnClickListener(DeviceSafeModePlanFragment.this);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position tag is rewritten on every bind because a recycled row may now show a
			// different plan.
			convertView.setTag(R.id.tag_key_position, position);

			// Reads mPlans directly; this matches getItem only because the adapter wraps the same
			// list.
			DeviceSafeModePlan plan = mPlans.get(position);
			holder.time.setText(plan.time);
			holder.safemode.setText(getDisplayMode(plan.mode));
			holder.weekday.setText(getDisplayDate(plan.days));

			return convertView;
		}

		public void sort() {
			// ArrayAdapter sorts its backing list, which is mPlans, and notifies the list view.
			super.sort(mComparator);
		}

		class ViewHolder {
			TextView time;
			TextView safemode;
			TextView weekday;

			private ViewHolder() {
			}
		}
	}
}
