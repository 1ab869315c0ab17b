/*
 * Shows and edits the alarm time plans of one weekday in a device's defence plan. Each resume
 * reloads the shared plan (from the device for camera models, from the camera status otherwise),
 * pads it to seven weekdays, and works on a copy. The weekday tabs choose cullentPlan, whose
 * time-plan list backs PlanAdapter. Adding or changing an entry opens AddAlarmPlanActivity. In
 * edit mode entries are selected and deleted, after which ModifyDefencePlan sends the whole plan
 * as JSON and, on success, stores a copy back as the shared plan. The add button is hidden once a
 * day holds four entries.
 */
package com.oblatix.cameraalarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.bean.resp.TimePlanInfo;
import com.videogo.restful.bean.resp.WeekPlan;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class CameraAlarmTimeOpen extends RootActivity implements OnClickListener {

	private TitleBar mTitleBar;
	private DeviceInfoEx mDevice;
	private CameraInfoEx mCamera;
	private ListView alarmPlanLsv;
	private PlanAdapter adapter;
	private View addPlanBtn;
	private Button deletePlanBtn;
	private TextView day1;
	private TextView day2;
	private TextView day3;
	private TextView day4;
	private TextView day5;
	private TextView day6;
	private TextView day7;
	private View noDataLly;
	
	/**
	 * Working copy made in onResume. Deletions change it directly and stay local until the server
	 * accepts them.
	 */
	private DefencePlanInfo defencePlan;
	/**
	 * The weekday shown, always an element of defencePlan's week-plan list, so removing from its
	 * time plans changes defencePlan itself.
	 */
	protected WeekPlan cullentPlan;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_time_open);
		// The title-bar toggle uses adapter and the buttons created later in findView and
		// initView. That only works because the toggle fires on a click, after onCreate has
		// finished.
		initTitleBar();
		initData();
		findView();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, such as returning from AddAlarmPlanActivity, so the list is
		// rebuilt from the current shared plan.
		if (mDevice == null || mCamera == null 
				|| ((mDevice.getDeviceModel().isCamera() ? (mDevice.defencePlan == null) : (mCamera.getStatusInfo() == null)))) {
			finish();
			return;
		}

		if (mDevice.getDeviceModel().isCamera()) {
			defencePlan = mDevice.defencePlan;
		} else {
			defencePlan = mCamera.getStatusInfo().getDefencePlan();
		}

		// Pads a missing or short list to seven entries ordered by weekday, reusing any existing
		// plan for a weekday and giving it an empty list in place of a null one. For example,
		// plans only for weekdays 2 and 5 keep those two objects and gain five new empty ones.
		// List position then equals weekday, which setCurrentPlan relies on. This padding changes
		// the shared plan itself, before the copy is taken.
		if (defencePlan.getWeekPlans() == null || defencePlan.getWeekPlans().size() < 7) {
			List<WeekPlan> newWeekPlans = new ArrayList<WeekPlan>();
			List<WeekPlan> oldWeekPlans = defencePlan.getWeekPlans();
			for (int i=0;i<7;i++) {
				boolean found = false;
				if (oldWeekPlans != null) {
					for (WeekPlan weekPlanInfo:oldWeekPlans) {
						if (weekPlanInfo.getWeekDay() == i) {
							found = true;
							if (weekPlanInfo.getTimePlan() == null) {
								weekPlanInfo.setTimePlan(new ArrayList<TimePlanInfo>());
							}
							newWeekPlans.add(weekPlanInfo);
							break;
						}
					}
				}
				
				if (!found) {
					WeekPlan weekPlanInfo = new WeekPlan();
					weekPlanInfo.setWeekDay(i);
					weekPlanInfo.setTimePlan(new ArrayList<TimePlanInfo>());
					newWeekPlans.add(weekPlanInfo);
				}
			}
			defencePlan.setWeekPlans(newWeekPlans);
		}
		
		if (mDevice.getDeviceModel().isCamera()) {
		} else {
		}

		// Later edits go to this copy. The shared plan changes only in
		// ModifyDefencePlan.onPostExecute.
		defencePlan = defencePlan.newCopy();

		refreshWeekPlan();
	}

	private void initData() {
		String deviceSerial = getIntent().getStringExtra("deviceSerial");
		int channelNo = getIntent().getIntExtra("channelNo", 0);

		mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
		mCamera = CameraManager.getInstance().getCamera(deviceSerial, channelNo);
	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setBackButtonResource(R.drawable.common_title_cancel_selector);
		mTitleBar.setTitle(R.string.alert_time_plan);
		mTitleBar.addBackButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleBar.addCheckTextButton(R.string.edit_txt, R.string.cancel, new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Edit mode swaps the add button for the delete button. refreshDeleteButton then
				// sets the final visibility and the label.
				adapter.setEditState(isChecked);
				if (isChecked) {
					addPlanBtn.setVisibility(View.GONE);
					deletePlanBtn.setVisibility(View.VISIBLE);
				} else {
					deletePlanBtn.setVisibility(View.GONE);
					addPlanBtn.setVisibility(View.VISIBLE);
				}
				refreshDeleteButton();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void findView() {
		alarmPlanLsv = (ListView) findViewById(R.id.alarm_plan_lsv);
		addPlanBtn = findViewById(R.id.add_plan);
		deletePlanBtn = (Button) findViewById(R.id.delete_plan);
		noDataLly = findViewById(R.id.no_data_lly);
		day1 = (TextView) findViewById(R.id.day1);
		day2 = (TextView) findViewById(R.id.day2);
		day3 = (TextView) findViewById(R.id.day3);
		day4 = (TextView) findViewById(R.id.day4);
		day5 = (TextView) findViewById(R.id.day5);
		day6 = (TextView) findViewById(R.id.day6);
		day7 = (TextView) findViewById(R.id.day7);
		
		day1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentPlan(0);
			}
		});
		
		day2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentPlan(1);
			}
		});

		day3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentPlan(2);
			}
		});

		day4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentPlan(3);
			}
		});
		
		day5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentPlan(4);
			}
		});
		
		day6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentPlan(5);
			}
		});

		day7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrentPlan(6);
			}
		});
	}

	/**
	 * Picks the week plan at list position i and redraws. An index beyond the list leaves the
	 * current day unchanged.
	 */
	private void setCurrentPlan(int i) {
		if (defencePlan.getWeekPlans() != null && defencePlan.getWeekPlans().size() > i) {
			cullentPlan = defencePlan.getWeekPlans().get(i);
			if (cullentPlan.getTimePlan() == null) {
				cullentPlan.setTimePlan(new ArrayList<TimePlanInfo>());
			}
		}
		
		refreshWeekPlan();
	}

	private void initView() {
		adapter = new PlanAdapter(this);
		alarmPlanLsv.setAdapter(adapter);
		alarmPlanLsv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				// The click position indexes cullentPlan's time plans directly, which is the list
				// refreshWeekPlan passed to the adapter.
				if (adapter.isEditState()) {
					cullentPlan.getTimePlan().get(position).setSelected(!cullentPlan.getTimePlan().get(position).isSelected());
					refreshDeleteButton();
					adapter.notifyDataSetChanged();
				} else {
					// Opens the editor in modify mode, passing the tapped entry's begin and end
					// times with its weekday.
					Intent intent = new Intent(CameraAlarmTimeOpen.this, AddAlarmPlanActivity.class);
					intent.putExtra("deviceSerial", mDevice.getDeviceSerial());
					intent.putExtra("channelNo", mCamera.getChannelNo());
					intent.putExtra("day", cullentPlan.getWeekDay());
					intent.putExtra("beginTime",
							((TimePlanInfo) adapter.getItem(position)).getBeginTime());
					intent.putExtra("endTime",
							((TimePlanInfo) adapter.getItem(position)).getEndTime());
					intent.putExtra("isModify", true);
					startActivity(intent);
				}
			}
		});
		addPlanBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CameraAlarmTimeOpen.this, AddAlarmPlanActivity.class);
				intent.putExtra("deviceSerial", mDevice.getDeviceSerial());
				intent.putExtra("channelNo", mCamera.getChannelNo());
				if (cullentPlan != null) {
					intent.putExtra("day", cullentPlan.getWeekDay());
				}
				startActivity(intent);
			}
		});

		deletePlanBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Decrementing i after a removal re-checks the slot the next item shifted into.
				// With items 0 and 1 selected, removing 0 moves the old item 1 to 0, and i returns
				// to 0 to remove it as well.
				for (int i=0;i<cullentPlan.getTimePlan().size();i++) {
					if (cullentPlan.getTimePlan().get(i).isSelected()) {
						cullentPlan.getTimePlan().remove(i);
						i--;
					}
				}
				refreshWeekPlan();
				// Sends the full trimmed week plan, not just the change, because the removals
				// above were made in defencePlan's own list.
				new ModifyDefencePlan().execute(defencePlan.toJson());
			}
			
		});
		deletePlanBtn
				.setText(getString(R.string.delete_time_plan, 0));
	}

	/**
	 * Sends a plan's JSON off the UI thread, returning true on success or false with the
	 * exception's code kept in errorCode for onPostExecute.
	 */
	class ModifyDefencePlan extends HikAsyncTask<String, Void, Boolean> {

		private int errorCode;

		@Override
		public void onPreExecute() {
			// 显示waitingDialog
			super.onPreExecute();
			showWaitDialog();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			dismissWaitDialog();

			// Runs on the UI thread after the request. The wait dialog opened in onPreExecute is
			// closed whatever the outcome.
			if (result) {
				if (mDevice.getDeviceModel().isCamera()) {
					// A copy of the confirmed plan becomes the shared plan for the device or
					// camera, so later edits of the working copy leave it untouched.
					mDevice.defencePlan = defencePlan.newCopy();
				} else {
					mCamera.getStatusInfo().setDefencePlan(defencePlan.newCopy());
				}

				refreshWeekPlan();
			} else {
				// Each known error code selects its own message or handler. Any other code is
				// shown in a generic failure message together with the code.
				switch (errorCode) {
				case 99991:
					showToast(R.string.realplay_set_fail_network, 0);
					break;
				case 99995:
					showToast(R.string.alarm_time_submit_fail_by_connect, 0);
					break;
				case 99997:
					ActivityUtils.handleSessionException(CameraAlarmTimeOpen.this);
					break;
				case 99999:
					showToast(R.string.alarm_time_submit_fail_by_server, 0);
					break;
				case 101014:
					showToast(R.string.alarm_time_submit_fail_by_password, 0);
					break;
				case 102003:
					showToast(R.string.realplay_fail_device_not_exist, 0);
					break;
				case 106002:
					ActivityUtils.handleHardwareError(CameraAlarmTimeOpen.this, null);
					break;
				default:
					showToast(R.string.alarm_time_submit_fail_by_error, errorCode);
					break;
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				VideoGoNetSDK.getInstance().setDefencePlan(params[0]);
				return true;
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
				errorCode = e.getErrorCode();
			}
			return false;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void refreshWeekPlan() {
		// Selects the first week plan when none is current, else the current weekday's plan in
		// defencePlan, which each resume replaces with a new copy.
		for (WeekPlan weekPlanInfo: defencePlan.getWeekPlans()) {
			if (	(weekPlanInfo.getTimePlan() != null) && (cullentPlan == null || weekPlanInfo.getWeekDay() == cullentPlan.getWeekDay()) ) {
				cullentPlan = weekPlanInfo;
			}
		}

		if (cullentPlan != null) {
			adapter.setData(cullentPlan.getTimePlan());
			adapter.notifyDataSetChanged();
		}
		
		setWeekDaySelected();
		// The empty-state view replaces the list when there is no current day or it has no
		// entries.
		if (cullentPlan == null || (cullentPlan.getTimePlan() == null || cullentPlan.getTimePlan().size() <= 0)) {
			noDataLly.setVisibility(View.VISIBLE);
			alarmPlanLsv.setVisibility(View.GONE);
		} else {
			noDataLly.setVisibility(View.GONE);
			alarmPlanLsv.setVisibility(View.VISIBLE);
		}
		
		refreshDeleteButton();
	}
	
	/**
	 * The add button is hidden in edit mode, when no day is chosen, or when the day already has
	 * four entries. In edit mode the delete label counts the selected entries, so two selections
	 * format delete_time_plan with 2, while zero shows a plain disabled delete.
	 */
	private void refreshDeleteButton() {
		if (adapter.isEditState() || cullentPlan == null){
			addPlanBtn.setVisibility(View.GONE);
		} else {
			if (cullentPlan.getTimePlan().size() >= 4) {
				addPlanBtn.setVisibility(View.GONE);
			} else {
				addPlanBtn.setVisibility(View.VISIBLE);
			}
		}
		
		if (cullentPlan != null && adapter.isEditState()) {
			int count = 0;
			for (TimePlanInfo timePlanInfo:cullentPlan.getTimePlan()) {
				if (timePlanInfo.isSelected()) {
					count++;
				}
			}
			if (count == 0) {
				deletePlanBtn.setText(R.string.delete);
				deletePlanBtn.setEnabled(false);
			} else {
				deletePlanBtn
						.setText(getString(R.string.delete_time_plan, count));
				deletePlanBtn.setEnabled(true);
			}
		}
	}
	
	/**
	 * Clears all seven tabs and then marks only the one whose weekday value matches cullentPlan,
	 * from 0 for day1 up to 6 for day7. Any other value leaves no tab selected.
	 */
	private void setWeekDaySelected() {
		if (cullentPlan != null) {
			day1.setSelected(false);
			day2.setSelected(false);
			day3.setSelected(false);
			day4.setSelected(false);
			day5.setSelected(false);
			day6.setSelected(false);
			day7.setSelected(false);
			switch (cullentPlan.getWeekDay()) {
			case 0:
				day1.setSelected(true);
				break;
			case 1:
				day2.setSelected(true);
				break;
			case 2:
				day3.setSelected(true);
				break;
			case 3:
				day4.setSelected(true);
				break;
			case 4:
				day5.setSelected(true);
				break;
			case 5:
				day6.setSelected(true);
				break;
			case 6:
				day7.setSelected(true);
				break;
			}
		}
	}
}
