/*
 * Lets the user pick the weekdays an alarm plan repeats on, for one device and channel given in
 * the intent. Weekday indices arrive as a comma-separated string in an intent extra, pre-check the
 * matching boxes, and go back in the same format with RESULT_OK when the user leaves. Days whose
 * week plan already holds four or more time plans are unchecked and their boxes hidden behind a
 * tip, so they can never be returned. onCreate must find a defence plan before findViews,
 * initTitleBar, initUI and setListener run in that order, because initUI and every tap read it
 * through is4time.
 */
package com.oblatix.cameraalarm;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.bean.resp.TimePlanInfo;
import com.videogo.restful.bean.resp.WeekPlan;
import com.videogo.widget.TitleBar;

import java.util.List;

public class CameraAlarmDateSettingForIPc extends RootActivity implements OnClickListener {

	/**
	 * Holds the comma-separated weekday indices, both as read from the intent and as rebuilt for
	 * the result.
	 */
	private String mAlarmDate = null;
	private TitleBar mTitleBar;
	/**
	 * The three arrays share one index per weekday in view order, Monday at 0 to Sunday at 6.
	 * mIsChecked mirrors the boxes and is the only state saveAlarmDate reads.
	 */
	private CheckBox[] mAlarmCbs = null;
	private TextView[] mMaxTips = null;
	private boolean[] mIsChecked = null;

	/**
	 * Only is4time reads this, to find days that are already full.
	 */
	private DefencePlanInfo defencePlan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_date_setting);
		mAlarmDate = getIntent().getStringExtra("com.homeldlc.EXTRA_ALARM_DATE");
		String deviceSerial = getIntent().getStringExtra("deviceSerial");
		int channelNo = getIntent().getIntExtra("chanelNo", 0);

		// Camera models keep the plan on the device, other models on the camera status info. The
		// check below requires whichever source this model uses.
		DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
		CameraInfoEx camera = CameraManager.getInstance().getCamera(deviceSerial, channelNo);
		// 数据非法
		if (deviceInfo == null || camera == null 
				|| (deviceInfo.getDeviceModel().isCamera() ? deviceInfo.defencePlan == null
						: camera.getStatusInfo() == null)) {
			// The return stops onCreate, so no views are bound for a screen that is already
			// finishing.
			showToast(R.string.alarm_plan_unavailable);
			finish();
			return;
		}
		if (deviceInfo.getDeviceModel().isCamera()) {
			defencePlan = deviceInfo.defencePlan;
		} else {
			defencePlan = camera.getStatusInfo().getDefencePlan();
		}
		findViews();
		initTitleBar();
		initUI();
		setListener();
	}

	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mAlarmCbs = new CheckBox[7];
		mAlarmCbs[0] = (CheckBox) findViewById(R.id.monday_onoff);
		mAlarmCbs[1] = (CheckBox) findViewById(R.id.tuesday_onoff);
		mAlarmCbs[2] = (CheckBox) findViewById(R.id.wednesday_onoff);
		mAlarmCbs[3] = (CheckBox) findViewById(R.id.thursday_onoff);
		mAlarmCbs[4] = (CheckBox) findViewById(R.id.friday_onoff);
		mAlarmCbs[5] = (CheckBox) findViewById(R.id.saturday_onoff);
		mAlarmCbs[6] = (CheckBox) findViewById(R.id.sunday_onoff);
		mMaxTips = new TextView[7];
		mMaxTips[0] = (TextView) findViewById(R.id.monday_max_tip);
		mMaxTips[1] = (TextView) findViewById(R.id.tuesday_max_tip);
		mMaxTips[2] = (TextView) findViewById(R.id.wednesday_max_tip);
		mMaxTips[3] = (TextView) findViewById(R.id.thursday_max_tip);
		mMaxTips[4] = (TextView) findViewById(R.id.friday_max_tip);
		mMaxTips[5] = (TextView) findViewById(R.id.saturday_max_tip);
		mMaxTips[6] = (TextView) findViewById(R.id.sunday_max_tip);
		
		mIsChecked = new boolean[7];
		for (int i = 0; i < mIsChecked.length; i++) {
			mIsChecked[i] = false;
		}
	}

	private void initTitleBar() {
		mTitleBar.setTitle(R.string.repeat);
		mTitleBar.addBackButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Pre-checks the days named in mAlarmDate, then clears and hides every full day. For example,
	 * "0,2,x" with Wednesday full leaves only Monday checked, and a tip shows in place of
	 * Wednesday's box.
	 */
	private void initUI() {
		String[] days = null; 
		if(mAlarmDate != null){
			days = mAlarmDate.split(",");
		}
		if (days != null && days.length > 0) {
			for (int i = 0; i < days.length; i++) {
				// An entry that is not a number leaves day at -1 and is skipped, not treated as an
				// index.
				int day = -1;
				try {
					day = Integer.parseInt(days[i]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (day >= 0) {
					mIsChecked[day] = true;
					mAlarmCbs[day].setChecked(true);
				}
			}

		} 
		//再去判断是不是已经有4个时间段的了
		for (int i = 0; i < 7; i++) {
			// This pass runs after parsing so a full day is dropped even if the incoming string
			// selected it.
			if (is4time(i)){
				mAlarmCbs[i].setChecked(false);
				mIsChecked[i] = false;
				mAlarmCbs[i].setVisibility(View.GONE);
				mMaxTips[i].setVisibility(View.VISIBLE);
			}
		}
	}

	private void setListener() {
		((LinearLayout) findViewById(R.id.sunday_lr))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.monday_lr))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.tuesday_lr))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.wednesday_lr))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.thursday_lr))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.friday_lr))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.saturday_lr))
				.setOnClickListener(this);
	}

	/**
	 * Tapping a day's row flips its box and copies the new state into mIsChecked. Taps on full
	 * days are ignored because their boxes are hidden.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.monday_lr:
			if(!is4time(0)){
				if (mAlarmCbs[0].isChecked()) {
					mAlarmCbs[0].setChecked(false);
				} else {
					mAlarmCbs[0].setChecked(true);
				}
				mIsChecked[0] = mAlarmCbs[0].isChecked();
			}
			break;
		case R.id.tuesday_lr:
			if(!is4time(1)){
				if (mAlarmCbs[1].isChecked()) {
					mAlarmCbs[1].setChecked(false);
				} else {
					mAlarmCbs[1].setChecked(true);
				}
				mIsChecked[1] = mAlarmCbs[1].isChecked();
			}
			break;
		case R.id.wednesday_lr:
			if(!is4time(2)){
				if (mAlarmCbs[2].isChecked()) {
					mAlarmCbs[2].setChecked(false);
				} else {
					mAlarmCbs[2].setChecked(true);
				}
				mIsChecked[2] = mAlarmCbs[2].isChecked();
			}
			break;
		case R.id.thursday_lr:
			if(!is4time(3)){
				if (mAlarmCbs[3].isChecked()) {
					mAlarmCbs[3].setChecked(false);
				} else {
					mAlarmCbs[3].setChecked(true);
				}
				mIsChecked[3] = mAlarmCbs[3].isChecked();
			}
			break;
		case R.id.friday_lr:
			if(!is4time(4)){
				if (mAlarmCbs[4].isChecked()) {
					mAlarmCbs[4].setChecked(false);
				} else {
					mAlarmCbs[4].setChecked(true);
				}
				mIsChecked[4] = mAlarmCbs[4].isChecked();
			}
			break;
		case R.id.saturday_lr:
			if(!is4time(5)){
				if (mAlarmCbs[5].isChecked()) {
					mAlarmCbs[5].setChecked(false);
				} else {
					mAlarmCbs[5].setChecked(true);
				}
				mIsChecked[5] = mAlarmCbs[5].isChecked();
			}
			break;
		case R.id.sunday_lr:
			if(!is4time(6)){
				if (mAlarmCbs[6].isChecked()) {
					mAlarmCbs[6].setChecked(false);
				} else {
					mAlarmCbs[6].setChecked(true);
				}
				mIsChecked[6] = mAlarmCbs[6].isChecked();
			}
			break;
		}
	}

	/**
	 * Neither back path calls the superclass. saveAlarmDate alone decides whether the screen
	 * closes.
	 */
	@Override
	public void onBackPressed() {
		saveAlarmDate();
	}

	/**
	 * Builds the result from mIsChecked in ascending index order, so checking Friday and Tuesday
	 * gives "1,4".
	 */
	private void saveAlarmDate() {
		StringBuffer days = new StringBuffer();
		for (int i = 0; i < mAlarmCbs.length; i++) {
			if (mIsChecked[i]) {
				if (days.length() > 0) {
					days.append(",");
				}
				days.append(i);
			}
		}
		if (days.length() > 0) {
			mAlarmDate = days.toString();
			Intent data = new Intent();
			data.putExtra("com.homeldlc.EXTRA_ALARM_DATE", mAlarmDate);
			setResult(RESULT_OK, data);
			finish();

		} else {
			// With no day selected the screen stays open, and the dialog asks the user to pick at
			// least one day.
			new AlertDialog.Builder(this).setTitle(R.string.repeat)
					.setMessage(R.string.alarm_time_data_alert)
					.setPositiveButton(R.string.confirm, null).show();
			mAlarmDate = "";
		}
	}
	/**
	 * True when the week plan at list position day has four or more time plans. The list is
	 * indexed by position, not by weekday value.
	 */
	private boolean is4time(int day){
		//判断那些不可点选，不可选
		List<TimePlanInfo> timePlans = defencePlan.getWeekPlans().get(day).getTimePlan();
		return timePlans.size()>=4 ? true : false ;
	}
}
