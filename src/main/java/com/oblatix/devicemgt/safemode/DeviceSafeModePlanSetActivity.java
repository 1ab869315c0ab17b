/*
 * Edits one safe-mode schedule entry of a device and saves the device's whole plan list. The entry
 * is either a plan passed in the intent, which is appended, or a copy of the list entry at a given
 * index, which replaces it. The time picker, the date-setting screen and the three mode rows all
 * write into mPlan. Confirm first rejects a conflicting plan, then sends a new list through
 * SetSafeModePlanTask. On success the edited plan, plus its index when replacing, is returned as
 * the activity result.
 */
package com.oblatix.devicemgt.safemode;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.oblatix.R;
import com.oblatix.cameraalarm.CameraAlarmDateSetting;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceSafeModePlan;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DeviceSafeModePlanSetActivity extends RootActivity implements TimePickerDialog.OnTimeSetListener, View.OnClickListener {

	protected static final int MSG_SET_TIMER_DEFENCE_SUCCESS = 0;
	protected static final int MSG_SET_TIMER_DEFENCE_FAIL = 1;
	private DeviceInfoEx mDevice;
	private List<DeviceSafeModePlan> mPlans;
	private DeviceSafeModePlan mPlan;

	private TitleBar mTitleBar;
	private ViewGroup mTimeLayout;
	private TextView mTimeStateView;
	/**
	 * Zero-pads both fields, so 7 and 5 become "07:05"; showTimePicker splits this back on ':'
	 * into hour and minute.
	 */
	private static final String TIME_FORMAT = "%1$02d:%2$02d";
	private ViewGroup mDateLayout;
	private TextView mDateStateView;
	private ViewGroup mAtHomeLayout;
	private CheckBox mAtHomeCheckBox;
	private ViewGroup mOutDoorLayout;
	private CheckBox mOutDoorCheckBox;
	private ViewGroup mAsleepLayout;
	private CheckBox mAsleepCheckBox;
	/**
	 * 1 means append mPlan to the list and 2 means replace the entry at mPosition; it is also
	 * passed to the task and decides whether the index is returned.
	 */
	private int mOper;
	private int mPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.device_safemode_plan_set_page);

		findViews();
		
		initData();
		
		initTitleBar();
		
		initViews();
		setListener();
	}
	
	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTimeLayout = (ViewGroup) findViewById(R.id.time_layout);
		mDateLayout = (ViewGroup) findViewById(R.id.date_layout);
		mTimeStateView = (TextView) findViewById(R.id.time_state);
		mDateStateView = (TextView) findViewById(R.id.date_state);
		mAtHomeLayout = (ViewGroup) findViewById(R.id.at_home_layout);
		mAtHomeCheckBox = (CheckBox) findViewById(R.id.at_home_checkbox);
		mOutDoorLayout = (ViewGroup) findViewById(R.id.out_door_layout);
		mOutDoorCheckBox = (CheckBox) findViewById(R.id.out_door_checkbox);
		mAsleepLayout = (ViewGroup) findViewById(R.id.asleep_layout);
		mAsleepCheckBox = (CheckBox) findViewById(R.id.asleep_checkbox);
	}
	
	private void initData() {
		String deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
		mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
		
		// finish() does not stop onCreate, so the later steps still run with mPlans and mPlan
		// unset; initViews checks mPlan for null for this case.
		if(null == mDevice){
			showToast(R.string.device_have_not_added);
			finish();
		}else{
			mPlans = mDevice.safeModePlans;

			// The presence of a plan extra alone picks the add path; EXTRA_INDEX is read only when
			// it is absent, defaulting to 0.
			if(getIntent().hasExtra("com.homeldlc.EXTRA_DEVICE_SAFEMODE_PLAN")){
				mPlan = getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICE_SAFEMODE_PLAN");
				// 1: add a new plan
				mOper = 1;
			}else{
				mPosition = getIntent().getIntExtra("com.homeldlc.EXTRA_INDEX", 0);
				mPlan = mPlans.get(mPosition).copy();
				// 2: replace the plan at mPosition
				mOper = 2;
			}
			
		}
	}
	
	private void initTitleBar() {
		mTitleBar.setTitle(R.string.action_settings);
		mTitleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTitleBar.setRightButton(R.drawable.common_title_confirm_selector, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkDuplicate()) {
					new AlertDialog.Builder(DeviceSafeModePlanSetActivity.this).setMessage(R.string.safemode_plan_duplicate)
							.setPositiveButton(R.string.i_know, null).show();
				} else {
					// The ArrayList constructor builds a separate list, so the device's own
					// safeModePlans list is not changed here; only the list sent to the task holds
					// the edit.
					List<DeviceSafeModePlan> plans = new ArrayList<DeviceSafeModePlan>(mPlans);
					if (mOper == 1) {
						plans.add(mPlan);
					} else {
						plans.set(mPosition, mPlan);
					}
					
					new SetSafeModePlanTask(DeviceSafeModePlanSetActivity.this, mDevice.getDeviceSerial(), mOper) {
						@Override
						protected void onPostExecute(Boolean result) {
							// The result is set and the screen closed only when the task reports
							// true; on false the user stays here to edit again.
							super.onPostExecute(result);
							if (result) {
								Intent intent = new Intent();
								intent.putExtra("com.homeldlc.EXTRA_DEVICE_SAFEMODE_PLAN", DeviceSafeModePlanSetActivity.this.mPlan);
								// The index goes back only for a replace, so the caller knows
								// which entry to swap; an added plan has no index.
								if(DeviceSafeModePlanSetActivity.this.mOper == 2){
									intent.putExtra("com.homeldlc.EXTRA_INDEX", DeviceSafeModePlanSetActivity.this.mPosition);
								}
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}.execute(plans);
				}
			}
		});
	}
	
	private void initViews(){
		if(null != mPlan){
			mTimeStateView.setText(mPlan.time);
			mDateStateView.setText(getDisplayDate(mPlan.days));
			setModeCheck(mPlan.mode);
		}
	}
	
	private void setModeCheck(String mode) {
		// Each box is checked only for its exact mode string, so at most one is checked, and an
		// unknown or null mode clears all three.
		mAtHomeCheckBox.setChecked("AT_HOME".equals(mode));
		mOutDoorCheckBox.setChecked("OUT_DOOR".equals(mode));
		mAsleepCheckBox.setChecked("AT_SLEEP".equals(mode));
	}

	private void setListener() {
		mTimeLayout.setOnClickListener(this);
		mDateLayout.setOnClickListener(this);
		mAtHomeLayout.setOnClickListener(this);
		mOutDoorLayout.setOnClickListener(this);
		mAsleepLayout.setOnClickListener(this);
	}
	
	/**
	 * Returns true when another plan has the same time, a different mode and at least one shared
	 * day. For example, an existing plan "08:00", OUT_DOOR, "1,2" conflicts with an edit "08:00",
	 * AT_HOME, "2,6" through day "2". A plan with the same time and same mode does not count as a
	 * conflict.
	 */
	private boolean checkDuplicate() {
		String[] days = mPlan.days.split(",");
		for(DeviceSafeModePlan plan : mPlans){
			// Plans are matched by id, so the entry being edited is not compared with its own
			// older version.
			if(plan.id == mPlan.id){
				// 自身
				continue;
			}
			
			if(plan.time.equals(mPlan.time) && !plan.mode.equals(mPlan.mode)){
				String[] tdays = plan.days.split(",");
				for(String d : days){
					for(String t : tdays){
						if(d.equals(t)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.at_home_layout:
				mPlan.mode = "AT_HOME";
				setModeCheck(mPlan.mode);
				break;
			case R.id.out_door_layout:
				mPlan.mode = "OUT_DOOR";
				setModeCheck(mPlan.mode);
				break;
			case R.id.asleep_layout:
				mPlan.mode = "AT_SLEEP";
				setModeCheck(mPlan.mode);
				break;
			case R.id.time_layout:
				showTimePicker();
				break;
			case R.id.date_layout:
				goToAlarmDateSetting();
				break;
			default:
				break;
		}
	}
	
	private void showTimePicker(){
		if(null != mPlan){
			String[]cs = mPlan.time.split(":");
			// The last argument opens the picker in 24-hour mode, which matches the "HH:mm" string
			// stored in the plan.
			new TimePickerDialog(this, this, Integer.parseInt(cs[0]), Integer.parseInt(cs[1]), true).show();
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		mPlan.time = String.format(TIME_FORMAT, hourOfDay, minute);
		mTimeStateView.setText(mPlan.time);
	}
	
	private void goToAlarmDateSetting() {
		if (null != mPlan) {
			String date = mPlan.days;
			// A null or empty day string is sent unchanged; only a non-empty list is shifted.
			if (!TextUtils.isEmpty(date)) {
				String[] ds = date.split(",");
				for (int i = 0; i < ds.length; i++) {
					// Plans store days from 1 while the date screen expects them from 0, so "1,6"
					// is sent as "0,5".
					ds[i] = String.valueOf(Integer.parseInt(ds[i]) - 1);
				}
				date = TextUtils.join(",", ds);
			}

			Intent intent = new Intent(this, CameraAlarmDateSetting.class);
			intent.putExtra("com.homeldlc.EXTRA_ALARM_DATE", date);
			startActivityForResult(intent, 0);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, since request 0 from goToAlarmDateSetting is the only
		// one this screen starts.
		if(resultCode == RESULT_OK){
			String date = data.getStringExtra("com.homeldlc.EXTRA_ALARM_DATE");
			if (!TextUtils.isEmpty(date)) {
				String[] ds = date.split(",");
				for (int i = 0; i < ds.length; i++) {
					// Reverses the shift made before opening the date screen, so "0,5" comes back
					// as "1,6".
					ds[i] = String.valueOf(Integer.parseInt(ds[i]) + 1);
				}
				date = TextUtils.join(",", ds);
			}
			mPlan.days = date;
			mDateStateView.setText(getDisplayDate(mPlan.days));
		}
	}
	
	/**
	 * The preset names match only these exact strings, so "5,4,3,2,1" is shown day by day rather
	 * than as workdays. Null gives null. In the per-day list an unparseable entry counts as 1
	 * (Monday), values below 1 are skipped, and values above 7 add an empty name after a
	 * separator. For example, "1,3" gives the Monday name, the separator and the Wednesday name.
	 */
	public String getDisplayDate(String days) {
		String dateStr = null;

		if (days == null) {
			dateStr = null;
		} else if (days.equalsIgnoreCase("1,2,3,4,5,6,7")) {
			dateStr = getString(R.string.everyday);
		} else if (days.equalsIgnoreCase("1,2,3,4,5")) {
			dateStr = getString(R.string.workday);
		} else if (days.equalsIgnoreCase("6,7")) {
			dateStr = getString(R.string.weekend);
		} else {
			StringBuffer sbuffer = new StringBuffer();
			String[] ds = days.split(",");
			if (ds.length > 0) {
				int index = 1;
				String daySeparator = getString(R.string.day_separator);
				for (int i = 0; i < ds.length; i++) {
					try {
						index = Integer.parseInt(ds[i]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						index = 1;
					}
					if (index > 0) {
						if (sbuffer.length() > 0) {
							sbuffer.append(daySeparator);
						}
						sbuffer.append(getDateName(index));
					}
				}
			}
			dateStr = sbuffer.toString();
		}
		return dateStr;
	}

	/**
	 * Maps 1 to Monday through 7 to Sunday; any other number gives an empty string.
	 */
	private String getDateName(int day) {
		String desc = "";
		switch (day) {
			case 1:
				desc = getString(R.string.monday);
				break;
			case 2:
				desc = getString(R.string.tuesday);
				break;
			case 3:
				desc = getString(R.string.wednesday);
				break;
			case 4:
				desc = getString(R.string.thursday);
				break;
			case 5:
				desc = getString(R.string.friday);
				break;
			case 6:
				desc = getString(R.string.saturday);
				break;
			case 7:
				desc = getString(R.string.sunday);
				break;
			default:
				break;
		}
		return desc;
	}

}
