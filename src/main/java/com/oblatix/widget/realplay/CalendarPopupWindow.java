/*
 * Shows a bottom popup for picking a playback day, and optionally an hour and minute, with the
 * days that have recordings marked on the calendar. The constructor binds the layout, sizes and
 * shows the window, resolves the camera's device and starts a background query for cloud and/or
 * local recording days of the requested month and the month before. Loaded months are remembered
 * in calMap so paging back to them does not query again, and only one query task is tracked at a
 * time. Day taps set cdate and reset both time wheels, and the confirm button hands cdate and the
 * wheel positions to the listener.
 */
package com.oblatix.widget.realplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.oblatix.widget.loopview.LoopView;
import com.oblatix.widget.loopview.OnItemSelectedListener;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.remoteplayback.RemoteListVideoDataManager;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.CollectionUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;
import com.videogo.widget.ExCalendarView;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CalendarPopupWindow implements OnItemSelectedListener, ExCalendarView.OnDateChangeListener, ExCalendarView.OnDateClickListener, ExCalendarView.OnMonthChangeListener{

    private Activity                    mContext;
    private PopupWindow calendarPopupWindow;
    private QueryCalendarDataAsyncTask  queryCalendarDataAsyncTask;
    private DeviceInfoEx deviceInfoEx = null;
    /**
     * Keys are "yyyy/MM" strings of months whose recording days were already loaded; the value
     * repeats the key and only membership is checked.
     */
    private ArrayMap<String, String> calMap = new ArrayMap();
    private String deviceSerial;
    private int channelNo;
    private boolean isLocal;
    private boolean isCloud;
    /**
     * Date given to the confirm listener: it starts as the constructor's date with its time of
     * day, and a day tap replaces it with that day at midnight.
     */
    private Date cdate;
    private int height;
    private int parentHeight;
    private OnCalendarSelectDayClickListener onCalendarSelectDayClickListener;
    /**
     * Day, 0-based month and year of the date the popup opened with; onSelectedDayChange compares
     * against these, and they are not updated afterwards.
     */
    private int queryDay;
    private int queryMonth;
    private int queryYear;
    private WaitDialog mWaitDialog;

    @BindView(R.id.title)
    TitleBar mTitleBar;
    @BindView(R.id.calendar_view)
    ExCalendarView calendarView;
    @BindView(R.id.loop_hour)
    LoopView mHourLoopView;
    @BindView(R.id.loop_minute)
    LoopView mMinuteLoopView;
    @BindView(R.id.calender_time_layout)
    ViewGroup mCalenderTimeLayout;
    @BindView(R.id.loading_failing_tv)
    TextView mLoadingFailingTv;



    /**
     * Builds and immediately shows the popup; isWithTime false shows the hour and minute wheels,
     * and isLanDev chooses which device registry resolves the camera's serial.
     */
    public CalendarPopupWindow(Activity context, View transView, int parentHeight, Date date, CameraInfoEx cameraInfoEx, boolean isLanDev, boolean isCloud, boolean isLocal, boolean isWithTime) {
        this.mContext = context;
        this.parentHeight = parentHeight;
        this.isCloud = isCloud;
        this.isLocal = isLocal;
        mWaitDialog = new WaitDialog(mContext);
        // Not cancelable, so the wait dialog stays up until a query's onPostExecute dismisses it.
        mWaitDialog.setCancelable(false);
        this.cdate = date;
        LayoutInflater popupinflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup popupView = (ViewGroup) popupinflater.inflate(
                R.layout.calendar_popup_layout, null, true);
        ButterKnife.bind(this, popupView);
        // The wheels are filled only when isWithTime is false; index n of each list holds n padded
        // to two digits, so hour index 7 is "07".
        if (!isWithTime) {
            mCalenderTimeLayout.setVisibility(View.VISIBLE);
            mHourLoopView.setItems(digitToStrings(0, 24));
            mMinuteLoopView.setItems(digitToStrings(0, 60));
            mHourLoopView.setListener(this);
            mMinuteLoopView.setListener(this);
        }

        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Height is the screen height minus parentHeight minus the status bar height, taken as the
        // top of the visible frame; a 1920 px screen, parentHeight 600 and a 72 px bar give 1248
        // px, while parentHeight 0 makes the window full height.
        height = outMetrics.heightPixels - parentHeight  - statusBarHeight;
        calendarPopupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, (parentHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height), true);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the window dismiss it.
        calendarPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        calendarPopupWindow.setAnimationStyle(R.style.popwindowUpAnim);
        calendarPopupWindow.setFocusable(true);
        calendarPopupWindow.setOutsideTouchable(true);
        // Below API 24 the window is placed at the bottom of the window holding transView; from
        // API 24 it is shown as a drop-down anchored to transView with bottom gravity.
        if(Build.VERSION.SDK_INT < 24) {
            calendarPopupWindow.showAtLocation(transView, Gravity.BOTTOM, 0, 0);
        }else {
            calendarPopupWindow.showAsDropDown(transView, 0, 0, Gravity.BOTTOM);
        }

        // With no camera, deviceSerial stays null and channelNo 0, and the query below still runs
        // with those values.
        if(null != cameraInfoEx) {
            deviceSerial = cameraInfoEx.getDeviceSerial();
            channelNo = cameraInfoEx.getChannelNo();
            if(isLanDev) {
                deviceInfoEx = LanDeviceManage.getInstance().getLanDevice(deviceSerial);
            } else {
                deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
            }
            // An unknown serial dismisses the popup at once; construction continues after the
            // dismiss.
            if(null == deviceInfoEx) {
                calendarPopupWindow.dismiss();
            }
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        queryDay = cal.get(Calendar.DAY_OF_MONTH);
        queryMonth = cal.get(Calendar.MONTH);
        queryYear = cal.get(Calendar.YEAR);
        calendarView.setDate(date.getTime());
        queryCalendarDataAsyncTask = new QueryCalendarDataAsyncTask();
        // The first query loads the date's month and the one before; the task's constructor opens
        // the wait dialog before execute is called.
        queryCalendarDataAsyncTask.execute(date);
        addTitleProgress();
        calendarView.onMonthChangeListener = this;
        calendarView.onDateClickListener = this;
    }

    /**
     * Returns count strings for from up to from + count - 1, padding values below 10 with one
     * leading zero; (0, 24) gives "00" to "23".
     */
    private static String[] digitToStrings(int from, int count) {
        String[] array = new String[count];
        for (int i = from; i < from + count; i++) {
            array[i - from] = (i < 10 ? "0" : "") + i;
        }
        return array;
    }

    /**
     * Sets the title and adds a left Cancel and a right Confirm text button, each with 17 dp text,
     * 8 dp side and 3 dp vertical padding, and a 10 dp margin on its outer edge.
     */
    private void addTitleProgress() {
        mTitleBar.setTitle(R.string.playback_select_date);

        TextView cancelView = new TextView(mContext);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.CENTER;
        cancelParams.setMargins(Utils.dip2px(mContext, 10), 0, 0, 0);
        cancelView.setLayoutParams(cancelParams);
        cancelView.setText(R.string.cancel);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        cancelView.setPadding(Utils.dip2px(mContext, 8),Utils.dip2px(mContext, 3), Utils.dip2px(mContext, 8), Utils.dip2px(mContext, 3));
        cancelView.setTextColor(mContext.getResources().getColor(R.color.oblatix_common_button_text_4));
        mTitleBar.addLeftView(cancelView);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel records a statistics event and dismisses without telling the listener.
                HikStat.onEvent(HikAction.ACTION_PBACK_time_choose_quit);
                calendarPopupWindow.dismiss();
            }
        });

        TextView confirmView = new TextView(mContext);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmParams.gravity = Gravity.CENTER;
        confirmParams.setMargins(0, 0, Utils.dip2px(mContext, 10), 0);
        confirmView.setLayoutParams(confirmParams);
        confirmView.setText(R.string.confirm);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        confirmView.setTextColor(mContext.getResources().getColor(R.color.oblatix_common_button_text_4));
        confirmView.setPadding(Utils.dip2px(mContext, 8),Utils.dip2px(mContext, 3), Utils.dip2px(mContext, 8), Utils.dip2px(mContext, 3));
        mTitleBar.addRightView(confirmView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does nothing without a listener or date and does not dismiss the window;
                // the listener gets the window, cdate and the two wheels' selected indices, which
                // equal the hour and minute because both lists start at 0.
                if (onCalendarSelectDayClickListener != null && cdate != null) {
                    onCalendarSelectDayClickListener.onCalendarSelectDayClickListener(calendarPopupWindow, cdate,
                            mHourLoopView.getSelectedItem(), mMinuteLoopView.getSelectedItem());
                }
            }
        });
    }

    public PopupWindow getCalendarPopupWindow() {
        return calendarPopupWindow;
    }

    /**
     * 查询日历数据
     *
     */
    class QueryCalendarDataAsyncTask extends HikAsyncTask<Date, Void, Integer> {

        private volatile boolean abort = false;
        /**
         * Days with recordings in qDate's month, with cloud and local results merged; filled in
         * doInBackground and read in onPostExecute, with qLastDate's month kept separately in the
         * next set.
         */
        private Set<Integer> videoCalendarDataByMonth = new HashSet();
        private Set<Integer> videoLastCalendarDataByMonth = new HashSet();
        private Date qDate;
        private Date qLastDate;

        /**
         * Touches views, so each task must be created on the UI thread; every new task shows the
         * wait dialog and hides the failure text.
         */
        public QueryCalendarDataAsyncTask() {
            mWaitDialog.show();
            mLoadingFailingTv.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Integer result) {

            // The dialog is dismissed before the abort check, so it closes even when the result is
            // ignored.
            mWaitDialog.dismiss();

            if (abort) {
                return;
            }
            // On success both months are marked and their "yyyy/MM" keys added to calMap in the
            // same format onDisplayedMonthChange builds; otherwise the failure text becomes a
            // retry button for the same date.
            if (result == 0) {
                searchDataSucess(videoCalendarDataByMonth, qDate);

                String month = new SimpleDateFormat("yyyy/MM").format(qDate);
                if (!calMap.containsKey(month)){
                    calMap.put(month, month);
                }
                searchDataSucess(videoLastCalendarDataByMonth, qLastDate);
                String lastMonth = new SimpleDateFormat("yyyy/MM").format(qLastDate);
                if (!calMap.containsKey(lastMonth)){
                    calMap.put(lastMonth, lastMonth);
                }
            } else {
                mLoadingFailingTv.setVisibility(View.VISIBLE);
                mLoadingFailingTv.setOnClickListener(new CalenarOnClickListener(qDate));
            }
        }

        @Override
        protected Integer doInBackground(Date... params) {
            qDate = params[0];
            qLastDate = params[0];

            Set<Integer> cloudVideoCalendarDataByMonth = null;
            Set<Integer> localVideoCalendarDataByMonth = null;

            if (isCloud) {
                try {
                    RemoteListVideoDataManager.getInstance();
                    cloudVideoCalendarDataByMonth = RemoteListVideoDataManager.getCloudRecordDays(deviceSerial,
                            channelNo, qDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isLocal) {
                try {
                    RemoteListVideoDataManager.getInstance();
                    localVideoCalendarDataByMonth = RemoteListVideoDataManager.getLocalRecordDays(deviceInfoEx, channelNo, qDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
           
            // Both sources go into one HashSet, so a day recorded in both appears once.
            if (CollectionUtil.isNotEmpty(cloudVideoCalendarDataByMonth)) {
                videoCalendarDataByMonth.addAll(cloudVideoCalendarDataByMonth);
            }

            if (CollectionUtil.isNotEmpty(localVideoCalendarDataByMonth)) {
                videoCalendarDataByMonth.addAll(localVideoCalendarDataByMonth);
            }

            // also query the previous month
            final Calendar monthCalendar = Calendar.getInstance();
            monthCalendar.setTime(qLastDate);
            // Calendar rolls the year over, so a January date gives December of the year before,
            // and a day past the previous month's length is clamped to its last day.
            monthCalendar.add(Calendar.MONTH, -1);
            qLastDate = monthCalendar.getTime();
            Set<Integer> cloudVideoLastCalendarDataByMonth = null;
            Set<Integer> localVideoLastCalendarDataByMonth = null;

            if (isCloud) {
                try {
                    RemoteListVideoDataManager.getInstance();
                    cloudVideoLastCalendarDataByMonth = RemoteListVideoDataManager.getCloudRecordDays(deviceSerial,
                            channelNo, qLastDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isLocal) {
                try {
                    RemoteListVideoDataManager.getInstance();
                    localVideoLastCalendarDataByMonth = RemoteListVideoDataManager.getLocalRecordDays(deviceInfoEx, channelNo, qLastDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (CollectionUtil.isNotEmpty(cloudVideoLastCalendarDataByMonth)) {
                videoLastCalendarDataByMonth.addAll(cloudVideoLastCalendarDataByMonth);
            }

            if (CollectionUtil.isNotEmpty(localVideoLastCalendarDataByMonth)) {
                videoLastCalendarDataByMonth.addAll(localVideoLastCalendarDataByMonth);
            }

            return 0;
        }
    }

    /**
     * Retry handler: cancels any running query and starts a new one for the date whose load
     * failed.
     */
    class CalenarOnClickListener implements View.OnClickListener {
        private Date qDate;
        public CalenarOnClickListener(Date date) {
            this.qDate = date;
        }
        @Override
        public void onClick(View v) {
            if (queryCalendarDataAsyncTask != null) {
                queryCalendarDataAsyncTask.cancel(true);
                queryCalendarDataAsyncTask = null;
            }
            queryCalendarDataAsyncTask = new QueryCalendarDataAsyncTask();
            queryCalendarDataAsyncTask.execute(qDate);
        }
    }

    /**
     * Loads recording days when the calendar pages to a month not yet in calMap; month arrives
     * 0-based.
     */
    @Override
    public void onDisplayedMonthChange(ExCalendarView view, int year, int month) {
        // Without a network only a toast is shown and nothing is recorded in calMap, so paging
        // back to the month later tries again.
        if (!ConnectionDetector.isNetworkAvailable(mContext)) {
            Utils.showToast(mContext, R.string.no_network_connection_search_fail);
            return;
        }
        String mon = "";
        // Turns the 0-based month into the 1-based "yyyy/MM" key; month index 3 becomes 4 and a
        // key ending in "/04", and index 11 ends in "/12".
        month += 1;
        if (month > 9){
            mon = year + "/" +month;
        }else {
            mon = year + "/0" +month;
        }
        if (calMap.containsKey(mon)){
            return;
        }

        Calendar c = Calendar.getInstance();
        // Calendar.set keeps the current time of day, so the query date is the first of that month
        // at the present clock time; any pending query is cancelled before the new one starts.
        c.set(year, month-1, 1);
        if (queryCalendarDataAsyncTask != null) {
            queryCalendarDataAsyncTask.cancel(true);
            queryCalendarDataAsyncTask = null;
        }
        queryCalendarDataAsyncTask = new QueryCalendarDataAsyncTask();
        queryCalendarDataAsyncTask.execute(c.getTime());

    }

    @Override
    public void onSelectedDayChange(ExCalendarView view, int year, int month, int day) {
        // Choosing the popup's original date leaves cdate and the wheels as they are; any other
        // day sets cdate to that day at midnight and moves both wheels back to index 0.
        if (queryDay != day || year != queryYear || month != queryMonth) {
            cdate = new GregorianCalendar(year, month, day).getTime();
            mMinuteLoopView.setCurrentPosition(0);
            mHourLoopView.setCurrentPosition(0);
        }
    }

    /**
     * Wheel changes need no handling here because the confirm button reads both wheels when
     * pressed.
     */
    @Override
    public void onItemSelected(LoopView loopView, int index) {

    }

    /**
     * Marks each day in the set on the calendar under qdate's year and 0-based month; an empty set
     * marks nothing.
     */
    private void searchDataSucess(Set<Integer> integerSet, Date qdate) {
        if (CollectionUtil.isNotEmpty(integerSet)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(qdate);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            Iterator iter = integerSet.iterator();
            Integer day;
            while(iter.hasNext()){
                day = (Integer)iter.next();
                calendarView.addMarkedDate(year, month, day);
            }
        }
    }

    /**
     * Recomputes the height with the constructor's formula and resizes the window; with
     * parentHeight 0 this gives the screen height minus the status bar.
     */
    public void updatePopupHeight() {

        if(calendarPopupWindow != null) {
            Rect rect = new Rect();
            mContext.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;
            DisplayMetrics outMetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            height = outMetrics.heightPixels - parentHeight  - statusBarHeight;

            calendarPopupWindow.update(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }

    /**
     * Unlike onSelectedDayChange, a tap always sets cdate to the tapped day at midnight, even for
     * the original date, and resets both wheels to index 0.
     */
    @Override
    public boolean onDayClick(ExCalendarView view, int year, int month, int day) {
        cdate = new GregorianCalendar(year, month, day).getTime();
        mMinuteLoopView.setCurrentPosition(0);
        mHourLoopView.setCurrentPosition(0);
        return true;
    }

    public void setOnCalendarSelectDayClickListener(OnCalendarSelectDayClickListener onCalendarSelectDayClickListener) {
        this.onCalendarSelectDayClickListener = onCalendarSelectDayClickListener;
    }

    /**
     * hour and minute are the wheels' selected indices into the "00" to "23" and "00" to "59"
     * lists.
     */
    public interface OnCalendarSelectDayClickListener {
        void onCalendarSelectDayClickListener(PopupWindow popupWindow, Date date, int hour, int minute);
    }
}
