/*
 * Lets the user add a time period to one or more weekdays of a device's defence plan, or change
 * the start and end of one existing period, then uploads the whole plan. onCreate reads the intent
 * extras, copies the plan from the device (camera models) or from the camera's status info, and
 * edits only that copy. The day screen and the time picker dialogs update dateView, beginTime and
 * endTime, and refreshUI shows them. Confirm checks time order and overlaps, changes the copy, and
 * ModifyDefencePlan sends it as JSON off the main thread. Only on success is the copy stored back;
 * on failure a fresh copy is taken.
 */
package com.oblatix.cameraalarm;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.videogo.widget.WaitDialog;

import java.util.List;

public class AddAlarmPlanActivity extends RootActivity implements
        TimePickerDialog.OnTimeSetListener, View.OnClickListener{
    
    /**
     * 设置布防计划成功
     */
    protected static final int MSG_SET_TIMER_DEFENCE_SUCCESS = 0;
    /**
     * 设置布防计划失败
     */
    protected static final int MSG_SET_TIMER_DEFENCE_FAIL = 1;
    
    private TitleBar mTitleBar;

    private ViewGroup mAlarmDateLayout;
    
    private TextView mAlarmDateStateView;
    
    private LinearLayout mAlarmTimeBeginLr;
    
    private LinearLayout mAlarmTimeEndLr;
    
    private TextView mAlarmTimeBeginTv;
    
    private TextView mAlarmTimeEndTv;
    
    /**
     * Helper that parses the day text, compares HH:mm times and builds the day display; every
     * check and parse in this screen goes through it.
     */
    private DefencePlanMamage defencePlanMamage;
    
    private CameraInfoEx mCamera;
    
    private DeviceInfoEx mDevice;
    
    //网络接口
    private VideoGoNetSDK mVideoGoNetSDK = null;
    
    private WaitDialog mWaitDlg = null;
    
    /**
     * Two zero-padded fields, hour then minute, so 7 and 5 format as 07:05, the same HH:mm shape
     * that showTimePicker splits on the colon.
     */
    private static final String TIME_FORMAT = "%1$02d:%2$02d";
    
    /**
     * Tells onTimeSet which field the one shared dialog listener should update; onClick sets it
     * just before the picker opens.
     */
    private boolean mBeginTime = true;
    
    //数据
    
    String dateView = "";
    /**
     * The defaults span the whole day, and in modify mode both are replaced by the extras.
     * dateView, declared above, holds the selected day indices as text and starts as the single
     * day from the intent.
     */
    String beginTime = "00:00";
    String endTime = "23:59";
    
    //修改
    private TimePlanInfo modifyTimePlan = null;
    /**
     * Plan copy that this screen edits and uploads; it is assigned back to the device or camera
     * only after the upload succeeds.
     */
    private DefencePlanInfo defencePlan;
    /**修改的时候对应的那一天*/
    private int weekDay;
    
    /**
     * True when editing one existing period: the day row is hidden and confirm changes
     * modifyTimePlan instead of adding new periods.
     */
    private boolean isModify;
    
    /** 有冲突的日期*/
    private String repeatDays = "";
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_alarm_plan_activity);
        
        findViews();
        
        // initData may call finish() and return early, but onCreate still goes on to set up the
        // title bar and the listeners.
        initData();
        
        initTitleBar();
        
        setListener();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackButtonResource(R.drawable.common_title_cancel_selector);
        mAlarmDateLayout = (ViewGroup) findViewById(R.id.alarm_date_layout);
        mAlarmDateStateView = (TextView) findViewById(R.id.alarm_date_state);
        mAlarmTimeBeginLr = (LinearLayout) findViewById(R.id.alarm_time_begin_lr);
        mAlarmTimeEndLr = (LinearLayout) findViewById(R.id.alarm_time_end_lr);
        mAlarmTimeBeginTv = (TextView) findViewById(R.id.alarm_time_begin_value);
        mAlarmTimeEndTv = (TextView) findViewById(R.id.alarm_time_end_value);
        
        mWaitDlg = new WaitDialog(this);
        mWaitDlg.setCancelable(false);
    }

    
    private void initData() {
        defencePlanMamage = new DefencePlanMamage(this);
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        String deviceSerial = getIntent().getStringExtra("deviceSerial");
        int cameraNo = getIntent().getIntExtra("channelNo", 0);
        // The same day also becomes the first dateView, so a new period defaults to that day
        // alone.
        weekDay = getIntent().getIntExtra("day", 0);
        
        isModify = getIntent().getBooleanExtra("isModify", false);
        
        dateView = weekDay + "";
        
        if(isModify){
            beginTime = getIntent().getStringExtra("beginTime");
            endTime = getIntent().getStringExtra("endTime");
            // A modified period keeps its day, so the day row is hidden and dateView cannot
            // change.
            mAlarmDateLayout.setVisibility(View.GONE);
        }
        
        // The screen closes at once if the device or camera can't be found, or if the one that
        // initDefencePlan reads holds no plan.
        mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        mCamera = CameraManager.getInstance().getCamera(deviceSerial, cameraNo);
        if (mDevice == null || mCamera == null 
            || (mDevice.getDeviceModel().isCamera() ? mDevice.defencePlan == null
                    : mCamera.getStatusInfo() == null)) {
            finish();
            return;
        }

        initDefencePlan();
        
    }

    /**
     * 拷贝布防计划
     */
    private void initDefencePlan() {
        // Camera models keep the plan on the device object and other models on the camera's status
        // info; setDefencePlan writes back to the same place.
        if (mDevice.getDeviceModel().isCamera()) {
            defencePlan = mDevice.defencePlan.newCopy();
        } else {
            defencePlan = mCamera.getStatusInfo().getDefencePlan()
                    .newCopy();
        }
        
        if(isModify){
            if(!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)){
                List<WeekPlan> weekPlans = defencePlan.getWeekPlans();
                // Looks for the period on weekDay whose times equal the extras; modifyTimePlan
                // then points into the copy, so confirm can change it in place. If nothing
                // matches, modifyTimePlan keeps its previous value.
                OUTER:
                for (WeekPlan weekPlan : weekPlans) {
                    if (weekPlan.getWeekDay() == weekDay) {
                        List<TimePlanInfo> timePlans = weekPlan.getTimePlan();
                        for (TimePlanInfo timePlan : timePlans) {
                            if(TextUtils.equals(getIntent().getStringExtra("beginTime"), timePlan.getBeginTime()) && TextUtils.equals(getIntent().getStringExtra("endTime"), timePlan.getEndTime())){
                                modifyTimePlan = timePlan;
                                break OUTER;
                            }
                        }
                        // only the first plan of that day is searched
                        break;
                    }
                }
            }
        }
        
        refreshUI();
        
    }
    
    /**
     * 设置布防计划
     */
    private void setDefencePlan() {
        // Stores the edited copy where initDefencePlan reads from, so the next copy taken includes
        // the change.
        if (mDevice.getDeviceModel().isCamera()) {
            mDevice.defencePlan = defencePlan;
        } else {
            mCamera.getStatusInfo().setDefencePlan(defencePlan);
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.alert_time_plan);
        mTitleBar.addBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        
        
        mTitleBar.addRightButton(R.drawable.common_title_confirm_selector,new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 判断
                if (TextUtils.isEmpty(dateView) || TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
                    showToast(getString(R.string.select_correct_pramas));
                }
                // The time order check via isLarger comes first, then the overlap check; only when
                // both pass is the copy changed and uploaded.
                if(!defencePlanMamage.isLarger(beginTime, endTime)){
                    showToast(R.string.time_set_error);
                }else if(!checkData()){
                    if(!TextUtils.isEmpty(repeatDays)){
                        // repeatDays ends with a comma after each day label, so the last character
                        // is cut before the list goes in parentheses.
                        showToast(getString(R.string.repeat_time_period)+"("+repeatDays.substring(0, repeatDays.length() - 1)+")");
                    }else{
                        showToast(getString(R.string.repeat_time_period));
                    }
                }else{
                    if(isModify){
                        // modifyTimePlan is an object inside defencePlan, so setting its times
                        // changes the copy that gets uploaded.
                        modifyTimePlan.setBeginTime(beginTime);
                        modifyTimePlan.setEndTime(endTime);
                    }else{
                        // One new period object per selected day, appended to the week plan at
                        // list position w.
                        int[] weekDays = defencePlanMamage.parseArrayWeekDays(dateView);
                        if(weekDays != null){
                            for (int w : weekDays) {
                            TimePlanInfo timePlan = new TimePlanInfo();
                            timePlan.setBeginTime(beginTime);
                            timePlan.setEndTime(endTime);
                            defencePlan.getWeekPlans()
                            .get(w).getTimePlan().add(timePlan);
                            }
                        }
                    }

                    
                    //设置布防时间
                    setAlarmTimeSetting();
                }
            }
        });
        
    }

    
    /**
     * Returns false when the new times clash with an existing period on any selected day, and puts
     * one label plus a comma per clashing day in repeatDays. For each day index it finds the
     * WeekPlan whose getWeekDay equals it and tests its periods: a period clashes when neither
     * isLagerEqual on its end nor isSmallerequal on its begin accepts it against beginTime and
     * endTime. In modify mode the period being edited is skipped by identity, so it cannot clash
     * with itself.
     */
    protected boolean checkData() {
        boolean flag = true;
        // Cleared on each run so labels from an earlier failed confirm don't pile up.
        repeatDays = "";
        int[] arrayWeekDays = defencePlanMamage.parseArrayWeekDays(dateView);
        
        for (int w : arrayWeekDays) {
            WeekPlan weekPlan = null;
            for (WeekPlan p : defencePlan.getWeekPlans()) {
                if (p.getWeekDay() == w) {
                    weekPlan = p;
                    break;
                }
            }
            for (TimePlanInfo timePlan : weekPlan.getTimePlan()) {
                if (isModify && timePlan == modifyTimePlan) {
                    continue;
                } else {
                    if (!defencePlanMamage.isLagerEqual(timePlan.getEndTime(), beginTime, endTime)
                            && !defencePlanMamage.isSmallerequal(timePlan.getBeginTime(), beginTime,
                                    endTime)) {
                        flag = false;
                        repeatDays += weekPlan.getWeekDayStr(this)+",";
                    // One clash is enough for a day, so its label is added only once.
                    break;
                    }
                }
            }
        }
        
        return flag;
    }

    /**
     * Called after each change to the days or times, and again whenever initDefencePlan takes a
     * new copy.
     */
    private void refreshUI() {
        mAlarmDateStateView.setText(defencePlanMamage.parseDateDisplay(dateView));
        mAlarmTimeBeginTv.setText(beginTime);
        mAlarmTimeEndTv.setText(endTime);
    }

    private void setListener() {
        mAlarmDateLayout.setOnClickListener(this);
        mAlarmTimeBeginLr.setOnClickListener(this);
        mAlarmTimeEndLr.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_time_begin_lr:
                mBeginTime = true;
                showTimePicker();
                break;
            case R.id.alarm_time_end_lr:
                mBeginTime = false;
                showTimePicker();
                break;
            case R.id.alarm_date_layout:
                goToAlarmDateSetting();
                break;
            default:
                break;
            
        }
        
    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        if(mBeginTime){
            
            // Both times are HH:mm strings, so the two halves parse to the hour and minute the
            // 24-hour dialog opens at; text in another shape makes Integer.valueOf throw
            // NumberFormatException.
            String[] time = beginTime.split(":");
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, Integer.valueOf(time[0]), Integer.valueOf(time[1]), true);
            timePickerDialog.show();
            
        }else{
            String[] time = endTime.split(":");
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, this, Integer.valueOf(time[0]), Integer.valueOf(time[1]), true);
            timePickerDialog.show();
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The result goes to whichever field the last row click chose through mBeginTime.
        String timeStr = String.format(TIME_FORMAT, hourOfDay, minute);
        if(mBeginTime){
            beginTime = timeStr;
        }else{
            endTime = timeStr;
        }
        refreshUI();
        
    }
    
    /**
     * 跳转到 布防日期设置界面
     */
    private void goToAlarmDateSetting(){
        // Passes the current dateView under the day extra key; the new value comes back in
        // onActivityResult.
        Intent intent = new Intent(this, CameraAlarmDateSettingForIPc.class);
        intent.putExtra("com.homeldlc.EXTRA_ALARM_DATE", dateView);
        intent.putExtra("deviceSerial", mDevice.getDeviceSerial());
        intent.putExtra("chanelNo", mCamera.getChannelNo());
        startActivityForResult(intent, 0);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result keeps the previous days; requestCode is not checked, as this class
        // starts only this one activity for a result.
        if (resultCode == RESULT_OK) {
            dateView = data.getStringExtra("com.homeldlc.EXTRA_ALARM_DATE");
            refreshUI();
        }

    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * 设置布防时间
     */
    private void setAlarmTimeSetting() {
        // The whole plan is serialized and sent, not just the period that changed.
        String param = defencePlan.toJson();
        new ModifyDefencePlan().execute(param);
        
    }
    
    
    /**
     * Uploads the JSON plan off the main thread; doInBackground records the SDK error code in
     * errorCode, which onPostExecute reads afterwards to pick a message.
     */
    class ModifyDefencePlan extends HikAsyncTask<String, Void, Boolean> {
        private int errorCode;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                // Commits to the device or camera only now, after the server has accepted the
                // plan.
                setDefencePlan();
                finish();
            } else {
                // Each listed code maps to its own handler or message; any other code falls to the
                // default toast, which gets errorCode as its second argument.
                switch (errorCode) {
                    case 106002:
                        ActivityUtils.handleHardwareError(
                                AddAlarmPlanActivity.this, null);
                        break;
                    case 101014:
                        showToast(R.string.alarm_time_submit_fail_by_password, 0);
                        break;
                    case 102003:
                        showToast(R.string.realplay_fail_device_not_exist, 0);
                        break;
                    case 99997:
                        ActivityUtils.handleSessionException(AddAlarmPlanActivity.this);
                        break;
                    case 99991:
                        showToast(R.string.realplay_set_fail_network, 0);
                        break;
                    case 99995:
                        showToast(R.string.alarm_time_submit_fail_by_connect,
                                0);
                        break;
                    case 99999:
                        showToast(R.string.alarm_time_submit_fail_by_server, 0);
                        break;
                    default:
                        showToast(R.string.alarm_time_submit_fail_by_error,
                                errorCode);
                        break;
                }
                // Takes a new copy from the device or camera, dropping the edits that failed to
                // upload; the days and times on screen stay as they were, so confirm can be
                // pressed again.
                initDefencePlan();
            }
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // Starts as success, and any VideoGoNetSDKException turns it to false.
            boolean result = true;
            try {
                mVideoGoNetSDK.setDefencePlan(param[0]);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                result = false;
                errorCode = e.getErrorCode();
            }
            return result;
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the early one in initData and the one after a successful
        // upload.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
