/*
 * Shows a month calendar for one device channel, marks the days that have recordings, and returns
 * a newly picked day to the caller. onCreate reads the device, the channel and the start date from
 * the intent extras, and at once starts a background query for that month. Each query merges the
 * cloud and local record days, then marks them on the calendar and hides the title-bar spinner.
 * Months that have finished loading are remembered in calMap, so paging back to them does not
 * query again. Only one query task is kept at a time, because a month change cancels the running
 * one before it starts the next.
 */
package com.oblatix.remoteplayback.list.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.oblatix.R;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.remoteplayback.RemoteListVideoDataManager;
import com.videogo.util.CollectionUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.ExCalendarView;
import com.videogo.widget.RotateProgressBar;
import com.videogo.widget.TitleBar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 远程回放日历界面
 * 
 */
public class RemoteListCalendarActivity extends RootActivity  
										implements ExCalendarView.OnDateChangeListener,ExCalendarView.OnMonthChangeListener {
	
	/**
	 * 设备实体类
	 */
	private DeviceInfoEx deviceInfoEx = null;
	
	/**
	 * 查询的设备序列号
	 */
	private String deviceSerial ;
	
	/**
	 * 查询的通道号
	 */
	private int channelNo;
	

	
	/**
	 * 查询日历控件的时间
	 */
	private Date queryDate = null;
	
	/**
	 * 查询的日
	 */
	private int queryDay ;
	
	/**
	 * 查询的月
	 */
	private int queryMonth ;
	
	/**
	 * 查询的年
	 */
	private int queryYear ;
	
	/**
	 * 日历控件
	 */
	private ExCalendarView calendarView;
	
	/**
	 * 缓存已查询过数据的月份
	 */
	private HashMap<String,String> calMap = new HashMap<String,String>();

	/**
	 * 头部Title
	 */
	private TitleBar mTitleBar;	
	
	/**
	 * 加载数据的进度条
	 */
	private RotateProgressBar mProgressView;

	/**
	 * Current month query; on each month change that needs data it is cancelled and replaced by a
	 * new task.
	 */
	private QueryCalendarDataAsyncTask queryCalendarDataAsyncTask;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
		setContentView(R.layout.remote_list_calender);
		// getData must run before initUI, which reads the queryDate it sets; getData also starts
		// the first month query.
		getData();
		findViews();
        initUI();
        // The spinner is added after findViews because it is attached to mTitleBar.
        addTitleProgress();
        setListeners();
	}

	/**
	 * 在标题栏添加进度条
	 */
	private void addTitleProgress() {
		mProgressView = new RotateProgressBar(this);
		mTitleBar.addRightView(mProgressView);
		// The cast assumes addRightView gave the spinner LinearLayout parameters; the 13 dp margin
		// is converted to pixels for the screen density.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProgressView.getLayoutParams();
		layoutParams.rightMargin = Utils.dip2px(this, 13.0F);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		Bundle extras = this.getIntent().getExtras();
		if(extras != null){
			deviceSerial = extras.getString("deviceSerial");
			// Channel 1 is used when the caller passes none.
			channelNo = extras.getInt("channelNo",1);	
			queryDate = (Date) extras.getSerializable("queryDate");
			Calendar selCal = Calendar.getInstance();
			selCal.setTime(queryDate);
			queryDay = selCal.get(Calendar.DAY_OF_MONTH);
			// Kept so onSelectedDayChange can tell whether the user picked a different day from
			// the one the screen opened with; Calendar.MONTH counts from 0.
			queryMonth = selCal.get(Calendar.MONTH);
			queryYear = selCal.get(Calendar.YEAR);
			deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
		}		
		// Without a network the first month is not queried and the calendar shows no marks; each
		// later month change checks the network again.
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			showToast(R.string.no_network_connection_search_fail);
		}else{	
			queryCalendarDataAsyncTask = new QueryCalendarDataAsyncTask();
			queryCalendarDataAsyncTask.execute(queryDate);			
		}
	}	

	/**
	 * 控件映射
	 */
	private void findViews() {
		mTitleBar = (TitleBar) findViewById(R.id.title);
		calendarView = (ExCalendarView)findViewById(R.id.calendar_view);
	}	

	/**
	 * 初始化界面
	 */
	private void initUI() {
		mTitleBar.setTitle(R.string.cal);
		calendarView.setDate(queryDate.getTime());
	}	

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		mTitleBar.addBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		calendarView.onDateChangeListener = this;
		calendarView.onMonthChangeListener = this;
	}
	
	/**
	 * Collects the record days of the month containing the given date from cloud and local
	 * storage, then marks them once the task completes.
	 */
	class QueryCalendarDataAsyncTask extends HikAsyncTask<Date, Void, Integer> {

		private Date qDate;
		private volatile boolean abort = false;
		/**
		 * Day-of-month numbers in a HashSet, so a day found in both sources is marked once.
		 */
		private Set<Integer> videoCalendarDataByMonth = new HashSet<Integer>();

		@Override
		protected Integer doInBackground(Date... params) {
			qDate = params[0] ;
			Set<Integer> cloudCalDays = null;
			// Each source is queried in its own try, so when one fails the other's days are still
			// shown.
			try {
				cloudCalDays = RemoteListVideoDataManager.getInstance().getCloudRecordDays(deviceSerial, channelNo, qDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Set<Integer> locCalDays = null;
			try {
				locCalDays = RemoteListVideoDataManager.getInstance().getLocalRecordDays(deviceInfoEx, channelNo, qDate);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (CollectionUtil.isNotEmpty(cloudCalDays)) {
				videoCalendarDataByMonth.addAll(cloudCalDays);				
			}

			if (CollectionUtil.isNotEmpty(locCalDays)) {
				videoCalendarDataByMonth.addAll(locCalDays);				
			}

			// The result is 0 even when both sources failed, so onPostExecute marks whatever was
			// gathered and caches the month.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer errorCode) {

			if (!abort && errorCode ==0 ) {
				searchDataSucess(videoCalendarDataByMonth, qDate);
				
				Calendar tmpCal = Calendar.getInstance();
				tmpCal.setTime(qDate);
				// The key is the year, a slash and the zero-based month, so March gives the year
				// followed by "/2"; onDisplayedMonthChange builds its keys the same way.
				String indexStr = tmpCal.get(Calendar.YEAR) + "/"  + tmpCal.get(Calendar.MONTH) ;	
				
				// A month is cached only here, after its result has been delivered.
				if(!calMap.containsKey(indexStr)){			
					calMap.put(indexStr, indexStr);
				}
			}
		}
	}

	/**
	 * 更新当月的日历上的数据(有录像的日期)和改变自动加载的进度条
	 * @param videoCalendarByMonth
	 * @param startDate
	 */
	private void searchDataSucess(Set<Integer> videoCalendarByMonth, Date startDate) {
		// Days are taken as days of startDate's month; an empty set marks nothing, but the spinner
		// is still hidden below.
		if (CollectionUtil.isNotEmpty(videoCalendarByMonth)) {
			Calendar startCal = Calendar.getInstance();
			startCal.setTime(startDate);
			int year = startCal.get(Calendar.YEAR);
			int month = startCal.get(Calendar.MONTH);
			for (Integer day : videoCalendarByMonth) {
				calendarView.addMarkedDate(year, month, day);
			}
		}
		if(mProgressView != null){
			mProgressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSelectedDayChange(ExCalendarView view, int year, int month,
			int day) {
		// Picking the day the screen opened with does nothing and leaves the calendar open; any
		// other day is returned as click_date with RESULT_OK and the screen closes.
		if ((queryDay != day) || year != queryYear || month != queryMonth) {
			Intent intent = new Intent();
			intent.putExtra("click_date", new GregorianCalendar(year, month, day).getTime());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * 当日历切换月份时
	 */
	@Override
	public void onDisplayedMonthChange(ExCalendarView view, int year, int month) {
		if (!ConnectionDetector.isNetworkAvailable(this)) {
			showToast(R.string.no_network_connection_search_fail);
			return;
		}
		// Same key format as in QueryCalendarDataAsyncTask.onPostExecute; a cached month keeps the
		// marks it already has.
		String indexStr = year + "/" + month;
		if(!calMap.containsKey(indexStr)){
			Calendar nextCal = Calendar.getInstance();
			// Queries from the first of the shown month; the marking and caching code read only
			// the year and month of this date.
			nextCal.set(year, month, 1);
			// At most one query is kept: the previous one is cancelled before the new month's
			// query starts.
			if (queryCalendarDataAsyncTask != null) {
				queryCalendarDataAsyncTask.cancel(true);
				queryCalendarDataAsyncTask = null;
			}
			queryCalendarDataAsyncTask = new QueryCalendarDataAsyncTask();
			queryCalendarDataAsyncTask.execute(nextCal.getTime());
			if(mProgressView != null){
				mProgressView.setVisibility(View.VISIBLE);
			}
		}
	}	
}
