/*
 * Shows the cloud-stored recordings of one device channel as a list that loads further pages when
 * pulled from its end, each page asking for the day before the oldest day already loaded. onCreate
 * reads the device from the intent and builds the screen through initView. It then either starts
 * startLoadVideoList at once or waits for CloudStateHelper to report the cloud state. Each page
 * result goes through setCloudList, which appends rows or swaps listContainerLayout between offer,
 * overdue, loading, no-data and failure views. The shared list of day and hour rows is regrouped
 * in place when the adapter expands or collapses a day, and when a CloudFile posted over EventBus
 * is removed from it. Tapping a clip opens PlaybackActivity at that clip's start time.
 */
package com.oblatix.playback.core.cvlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.playback.PlaybackActivity;
import com.oblatix.playback.core.PlaybackDeviceCameraInfo;
import com.oblatix.remoteplayback.list.QueryHistoryCloudListAsyncTask;
import com.oblatix.remoteplayback.list.querylist.QueryHistroyCloudDetailAsynTask;
import com.oblatix.widget.HistoryListAdapter;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.HistoryPullToRefreshFooter;
import com.videogo.widget.PullToRefreshHeader;
import com.videogo.widget.TitleBar;
import com.videogo.widget.pulltorefresh.IPullToRefresh;
import com.videogo.widget.pulltorefresh.LoadingLayout;
import com.videogo.widget.pulltorefresh.PullToRefreshBase;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云回放列表界面
 */
public class CloudVideoListActivity extends BaseActivity implements HistoryListAdapter.OnHistoryItemClickListener {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.light_btn)
    TextView deleteVideoText;
    @BindView(R.id.list_container_layout)
    ViewGroup listContainerLayout;
    @BindView(R.id.history_list)
    PullToRefreshListView mHistoryList;
    /**
     * Built in initView around the same list instance, so every change to list is followed by
     * notifyDataSetChanged to keep it in step.
     */
    private HistoryListAdapter historyListAdapter;
    /**
     * Rows given to the adapter. A row is either a whole day (head date set, all files of that
     * day) or an hour row of at most three files. Only the first hour row of an expanded day
     * carries the head date, and a row continuing the previous hour has no head hour.
     */
    private List<HistoryCloudFile> list;
    /**
     * Overdue banner, built lazily once and then reused, either as a list header or inside
     * listContainerLayout.
     */
    private View headView = null;
    private QueryHistoryCloudListAsyncTask queryPlayBackCloudListAsyncTask;
    /**
     * Day asked for by the next page query. It starts at the current time in initData and moves to
     * the day before the oldest returned day after each non-empty page.
     */
    private Date queryDate;
    /**
     * Set in initView from cloud status 2 and read by setCloudList to decide where the overdue
     * banner goes.
     */
    private boolean isOverDue = false;
    private PlaybackDeviceCameraInfo mPlaybackDeviceCameraInfo;
    /**
     * Created once by addHistoryListFooterView; removed when a pull starts or a page comes back
     * empty.
     */
    private View mListFooterView;
    private QueryHistroyCloudDetailAsynTask mQueryHistroyCloudDetailAsynTask = null; // 远程回放详细信息查询线程
    /**
     * Only created when the device's cloud status is still unknown; paused in onDestroy if set.
     */
    private CloudStateHelper mCloudStateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_video_list);
        ButterKnife.bind(this);
        // initData fails when the intent's device or camera can't be resolved. The page then
        // closes before any view or task is set up, and the EventBus registration below is skipped
        // too.
        if (!initData()) {
            onBackPressed();
            return;
        }
        // Must run before any load, since it creates the list and adapter that setCloudList fills.
        initView();
        // Whether the device has the cloud service decides between its clips and the offer of
        // the service; when no screen has fetched that state yet, the page waits for it.
        if (mPlaybackDeviceCameraInfo.deviceInfo.getCloudStatus() == -1 && !mPlaybackDeviceCameraInfo.isSharedCamera()) {
            mCloudStateHelper = new CloudStateHelper(this);
            mCloudStateHelper.setStateListener(mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial(), new CloudStateHelper.CloudStateListener() {
                public void onUnsupport() {
                }

                public void onLoading() {
                }

                public void onResult(CloudDeviceInfo cloudInfo) {
                    // The null check means the screen is rebuilt and loading begins only if no
                    // list query has been started yet. startLoadVideoList leaves the field set
                    // after the query finishes, so later results change nothing. initView makes a
                    // fresh list and adapter, so any rows already present are dropped.
                    if (queryPlayBackCloudListAsyncTask == null) {
                        initView();
                        startLoadVideoList();
                    }
                }
            });
            // The helper is resumed here and paused in onDestroy, tying its listening to the
            // activity's lifetime.
            mCloudStateHelper.onResume();
            mCloudStateHelper.loadCloudState(mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial());
        } else {
            startLoadVideoList();
        }
        // Registration comes after the early return, so deletion events reach onEventMainThread
        // only on a page that resolved its device.
        EventBus.getDefault().register(this);
    }

    private void startLoadVideoList() {
        // Any earlier query is stopped first, so the field holds at most one page query. Pulling
        // at the list end and the retry button both come here, and each asks for the current
        // queryDate.
        stopCloudQueryTask();
        queryPlayBackCloudListAsyncTask = new QueryHistoryCloudListAsyncTask(mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial(), mPlaybackDeviceCameraInfo.cameraInfo.getChannelNo(), mPlaybackDeviceCameraInfo.deviceInfo.cloudQueryParam, new QueryHistoryCloudListAsyncTask.OnQueryCloudTaskCallBack() {
            @Override
            public void onQueryCloudTaskException(int errorCode) {
                queryException();
            }

            @Override
            public void onQueryCloudTaskResult(List<HistoryCloudFile> historyCloudFiles) {
                // On a non-empty page, the last row's head date is taken as the oldest day loaded,
                // and queryDate moves to the day before it so the next pull asks for earlier
                // recordings. An unparsable date leaves date null; reduceDate then returns
                // queryDate unchanged and the next pull repeats the same day. An empty page leaves
                // queryDate as it is.
                if (historyCloudFiles.size() > 0) {
                    String headDate = historyCloudFiles.get(historyCloudFiles.size() - 1).getHeadDate();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = sdf.parse(headDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    queryDate = reduceDate(date);
                }
                // Runs for every result, empty or not; an empty page is how the end of the history
                // is detected.
                setCloudList(historyCloudFiles);
            }
        });
        queryPlayBackCloudListAsyncTask.setSearchDate(queryDate);
        queryPlayBackCloudListAsyncTask.execute(new String[]{});
    }

    /**
     * Subtracts one day with Calendar, then formats and parses with yyyy-MM-dd to drop the time of
     * day, giving midnight of the previous day in the default time zone. Setting the day field to
     * its value minus one relies on the lenient calendar: day 10 gives day 9, and day 1 gives 0,
     * which rolls to the last day of the previous month. A null input returns the current
     * queryDate.
     */
    private Date reduceDate(Date date) {
        Date finallyDate = null;
        Calendar c = null;
        if (date == null) {
            finallyDate = queryDate;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            c = Calendar.getInstance();
            c.setTime(date);
            c.set(Calendar.DATE, c.get(Calendar.DATE) - 1);
            String dateFinal = sdf.format(c.getTime());
            try {
                finallyDate = sdf.parse(dateFinal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return finallyDate;
    }

    private void stopCloudQueryTask() {
        // Cancels with interruption, also sets the task's own abort flag, and clears the field;
        // that null field is what the cloud-state listener in onCreate checks.
        if (queryPlayBackCloudListAsyncTask != null) {
            queryPlayBackCloudListAsyncTask.cancel(true);
            queryPlayBackCloudListAsyncTask.setAbort(true);
            queryPlayBackCloudListAsyncTask = null;
        }
    }

    private void setCloudList(List<HistoryCloudFile> cloudFiles) {
        // Ends the refresh animation first. For a non-shared device with more than one camera, the
        // channel's cached cloud info decides: if it is missing or has status -1, the method
        // returns at once and keeps the offer view that initView put in the container.
        mHistoryList.onRefreshComplete();
        if (mPlaybackDeviceCameraInfo.deviceInfo.getCameraNum() > 1 && !mPlaybackDeviceCameraInfo.isSharedCamera()) {
            CloudDeviceInfo cloudInfo = CloudStateHelper.getCloudInfoBySerial(mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial(), mPlaybackDeviceCameraInfo.cameraInfo.getChannelNo());
            if (cloudInfo != null) {
                if (cloudInfo != null && cloudInfo.getStatus() == -1) {
                    return;
                }
            } else {
                return;
            }
        }
        // Single-camera devices use the device-level cloud status instead. The container was
        // already filled by initView, so only the visibilities change here.
        if (mPlaybackDeviceCameraInfo.deviceInfo.getCloudStatus() == -1 && mPlaybackDeviceCameraInfo.deviceInfo.getCameraNum() < 2 && !mPlaybackDeviceCameraInfo.isSharedCamera()) {
            // 云存储没开通显示广告页面
            mHistoryList.setVisibility(View.GONE);
            listContainerLayout.setVisibility(View.VISIBLE);
        } else {
            // A non-empty page is appended, not swapped in, so list grows toward older days with
            // each pull; the detail query then runs for the new page.
            if (cloudFiles != null && cloudFiles.size() != 0) {
                list.addAll(cloudFiles);
                historyListAdapter.notifyDataSetChanged();

                initDetail(cloudFiles);

                mHistoryList.setVisibility(View.VISIBLE);
                listContainerLayout.setVisibility(View.GONE);
                // When overdue, the container, which holds the overdue view and the loading view
                // from initView, is emptied, and the banner moves to the list header. headView is
                // kept, so the header is added only once.
                if (isOverDue) {
                    listContainerLayout.removeAllViews();
                    if (headView == null) {
                        headView = getOverDueView();
                        ((ListView) mHistoryList.refreshableView).addHeaderView(headView);
                    }
                }
                // Footer refresh is turned back on so another pull can fetch the day before
                // queryDate.
                mHistoryList.setFooterRefreshEnabled(true);
                addHistoryListFooterView();
            } else {
                ((ListView) mHistoryList.refreshableView).removeFooterView(mListFooterView);
                if (list.size() > 0) {// 判断是否已有数据
                    // 没有下一页数据，隐藏footer
                    mHistoryList.setVisibility(View.VISIBLE);
                    mHistoryList.onRefreshComplete();
                    // queryDate was not changed for this empty page, so if footer refresh were
                    // turned on again, the next pull would ask for the same day.
                    mHistoryList.setFooterRefreshEnabled(false);
                } else {
                    // 无录像
                    mHistoryList.setFooterRefreshEnabled(false);
                    // 没有数据情况下，隐藏footer
                    mHistoryList.setVisibility(View.VISIBLE);
                    mHistoryList.setVisibility(View.GONE);
                    listContainerLayout.setVisibility(View.VISIBLE);
                    if (isOverDue) {// 欠费，直接展示广告页面，移除loading
                        // Index 1 is where initView's overdue branch put the loading view, with
                        // the overdue view at index 0. The container is then refilled with the
                        // overdue banner only if a loading_layout view is still found inside it.
                        if (listContainerLayout.getChildCount() > 1) {
                            listContainerLayout.removeViewAt(1);
                        }
                        View loadingLayout = listContainerLayout.findViewById(R.id.loading_layout);
                        if (loadingLayout != null) {
                            listContainerLayout.removeAllViews();
                            if (headView == null) {
                                headView = getOverDueView();
                            }
                            listContainerLayout.addView(headView);
                        }
                    } else {// 没欠费，显示无数据页面
                        listContainerLayout.removeAllViews();
                        View noDataView = LayoutInflater.from(CloudVideoListActivity.this).inflate(
                                R.layout.history_list_nodata_fragment, null);
                        listContainerLayout.addView(noDataView);
                    }
                }
            }
        }
    }

    private void initDetail(List<HistoryCloudFile> cloudFiles) {
        // Only one detail query is kept: a newer page cancels the previous one before starting its
        // own.
        if (mQueryHistroyCloudDetailAsynTask != null) {
            mQueryHistroyCloudDetailAsynTask.cancel(true);
            mQueryHistroyCloudDetailAsynTask = null;
        }
        mQueryHistroyCloudDetailAsynTask = new QueryHistroyCloudDetailAsynTask(mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial(), mPlaybackDeviceCameraInfo.cameraInfo.getChannelNo(), new QueryHistroyCloudDetailAsynTask.OnQueryHistoryCloudDetailListener() {

            @Override
            public void onQueryHistoryCloudDetailSuccessListener() {
                historyListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onQueryHistoryCloudDetailFailListener(int errorCode) {
            }
        });
        // The task gets the whole list and the new page as its two arguments. Success only redraws
        // the adapter, and failure is ignored.
        mQueryHistroyCloudDetailAsynTask.execute(new List[]{list, cloudFiles});
    }

    /**
     * Delivered on the main thread by EventBus. Each row is copied with its head date and head
     * hour, keeping every file whose id differs from the posted one. The posted file's id is the
     * receiver of equals, so it must not be null. Rows left empty are kept here and dropped at the
     * end of sortHistoryCloudFile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudFile cloudFile) {
        List<HistoryCloudFile> historyCloudFiles = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            HistoryCloudFile file = new HistoryCloudFile();
            List<CloudFile> cloudFiles = new ArrayList<>();
            HistoryCloudFile historyCloudFile = list.get(j);
            file.setHeadDate(historyCloudFile.getHeadDate());
            file.setHeadHour(historyCloudFile.getHeadHour());
            List<CloudFile> cloudFileList = historyCloudFile.getCloudFileList();
            int size = cloudFileList.size();
            for (int i = 0; i < size; i++) {
                CloudFile realmCloudFile = cloudFileList.get(i);
                if (!cloudFile.getFileId().equals(realmCloudFile.getFileId())) {
                    cloudFiles.add(realmCloudFile);
                }
            }
            file.setCloudFileList(cloudFiles);
            historyCloudFiles.add(file);
        }
        //删除成功后，重新做日期划分
        sortHistoryCloudFile(historyCloudFiles);
    }

    /**
     * Rebuilds list in three passes: merge rows back into one row per day, split the days the
     * adapter marks as expanded into hour rows again, and drop rows with no files. Example: rows
     * D1 "9:00" (a,b,c), an undated row (d) and D2 (e) merge into D1 (a,b,c,d) and D2 (e).
     */
    private void sortHistoryCloudFile(List<HistoryCloudFile> historyCloudFiles) {
        //按照日期先把所有文件做一次归类
        int historyCloudFilesCount = historyCloudFiles.size();
        // Only rows with a head date start a day, so dateList gets one entry per collapsed day row
        // or per expanded day's first hour row.
        List<String> dateList = new ArrayList<>();
        for (int i = 0; i < historyCloudFilesCount; i++) {
            HistoryCloudFile historyCloudFile = historyCloudFiles.get(i);
            String part = historyCloudFile.getHeadDate();
            if (part != null && !part.equals("")) {
                dateList.add(part);
            }
        }
        List<HistoryCloudFile> historyCloudFilesByDay = new ArrayList<>();
        int dateListSize = dateList.size();
        String month = "";
        // month carries the last head date seen, so a row without a head date counts toward the
        // day above it. Every row is scanned again for each date.
        for (int i = 0; i < dateListSize; i++) {
            List<CloudFile> cloudFiles = new ArrayList<>();
            int historyCloudFilesSize = historyCloudFiles.size();
            for (int k = 0; k < historyCloudFilesSize; k++) {
                HistoryCloudFile file = historyCloudFiles.get(k);
                if (file.getHeadDate() != null && !file.getHeadDate().equals("")) {
                    month = file.getHeadDate();
                    if (month.equals(dateList.get(i))) {
                        cloudFiles.addAll(file.getCloudFileList());
                    }
                } else {
                    if (month.equals(dateList.get(i))) {
                        cloudFiles.addAll(file.getCloudFileList());
                    }
                }
            }
            HistoryCloudFile cloudFile = new HistoryCloudFile();
            cloudFile.setCloudFileList(cloudFiles);
            cloudFile.setHeadDate(dateList.get(i));
            historyCloudFilesByDay.add(cloudFile);
        }
        List<HistoryCloudFile> files = new ArrayList<>();
        // Keys of expandDate are the days the adapter reports as expanded; every other day stays
        // one collapsed row.
        ArrayMap<String, String> expandDate = historyListAdapter.getExpandDate();
        int historyCloudFilesByDaySize = historyCloudFilesByDay.size();
        for (int i = 0; i < historyCloudFilesByDaySize; i++) {
            HistoryCloudFile historyCloudFile = historyCloudFilesByDay.get(i);
            if (expandDate.containsKey(historyCloudFile.getHeadDate())) {
                List<CloudFile> cloudFiles = historyCloudFile.getCloudFileList();
                int cloudFilesSize = cloudFiles.size();
                List<HistoryCloudFile> hourRows = new ArrayList<>();
                int hour = -1;
                // Consecutive files with the same start hour go into rows of at most three. Hours
                // 9,9,10: the first pass takes both 9s, sees 10, steps j back and stores row (9,9)
                // headed "9:00"; the next pass stores (10) headed "10:00". String.valueOf means
                // hour 9 reads "9:00", with no leading zero.
                for (int j = 0; j < cloudFilesSize; j++) {
                    HistoryCloudFile hourRow = new HistoryCloudFile();
                    List<CloudFile> rowFiles = new ArrayList<>();
                    CloudFile file = cloudFiles.get(j);
                    // hour is kept across passes. A fourth file in the same hour therefore starts
                    // a row without a head hour, which is shown as a continuation.
                    if (DateTimeUtil.parseCalendar(file.getStartTime()).get(Calendar.HOUR_OF_DAY) != hour) {
                        hour = DateTimeUtil.parseCalendar(file.getStartTime()).get(Calendar.HOUR_OF_DAY);
                        hourRow.setHeadHour(String.valueOf(hour) + ":00");
                    }
                    rowFiles.add(file);
                    // j is advanced inside the body as well as by the loop; after a mismatch, j--
                    // steps back so the loop's own increment lands on the unmatched file. When the
                    // third file matches, there is no step back and the loop moves past it.
                    j++;
                    if (j > cloudFilesSize - 1) {
                        hourRow.setCloudFileList(rowFiles);
                        hourRows.add(hourRow);
                        continue;
                    }
                    file = cloudFiles.get(j);
                    if (hour == DateTimeUtil.parseCalendar(file.getStartTime()).get(Calendar.HOUR_OF_DAY)) {
                        rowFiles.add(file);
                        j++;
                        if (j > cloudFilesSize - 1) {
                            hourRow.setCloudFileList(rowFiles);
                            hourRows.add(hourRow);
                            continue;
                        }
                        file = cloudFiles.get(j);
                        if (hour == DateTimeUtil.parseCalendar(file.getStartTime()).get(Calendar.HOUR_OF_DAY)) {
                            rowFiles.add(file);
                            hourRow.setCloudFileList(rowFiles);
                            hourRows.add(hourRow);
                            continue;
                        } else {
                            j--;
                            hourRow.setCloudFileList(rowFiles);
                            hourRows.add(hourRow);
                            continue;
                        }
                    } else {
                        j--;
                        hourRow.setCloudFileList(rowFiles);
                        hourRows.add(hourRow);
                        continue;
                    }
                }
                // Only the first hour row gets the day's head date, which is how the day merge
                // above and the collapse code find where a day starts.
                if (hourRows.size() > 0) {
                    hourRows.get(0).setHeadDate(historyCloudFile.getHeadDate());
                    files.addAll(hourRows);
                }
            } else {
                files.add(historyCloudFile);
            }
        }
        List<HistoryCloudFile> finallyFiles = new ArrayList<>();
        int filesSize = files.size();
        for (int i = 0; i < filesSize; i++) {
            // Drops rows without files, such as a day whose only recording was removed.
            if (files.get(i).getCloudFileList().size() != 0) {
                finallyFiles.add(files.get(i));
            }
        }
        // Cleared and refilled rather than swapped, because the adapter holds this same list
        // instance.
        list.clear();
        list.addAll(finallyFiles);
        historyListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and pauses the helper only if it was created. The detail query
        // is cancelled and its field cleared.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mCloudStateHelper != null) {
            mCloudStateHelper.onPause();
        }
        if (mQueryHistroyCloudDetailAsynTask != null) {
            mQueryHistroyCloudDetailAsynTask.cancel(true);
            mQueryHistroyCloudDetailAsynTask = null;
        }
    }


    /**
     * 往历史列表界面尾部添加footer
     */
    private void addHistoryListFooterView() {
        // Creates the footer view only once, and takes it out before adding it so it appears at
        // most once. Callers remove it on empty pages and when the user pulls.
        ListView listView = mHistoryList.refreshableView;
        if (mListFooterView == null) {
            mListFooterView = new HistoryPullToRefreshFooter(this);
        }
        listView.removeFooterView(mListFooterView);
        listView.addFooterView(mListFooterView);

    }

    /**
     * 远程查询回放异常设置
     */
    public void queryException() {
        // Ends the refresh and puts the footer back so the user can pull again. queryDate is
        // untouched, so a retry asks for the same day.
        if (mHistoryList != null) {
            mHistoryList.onRefreshComplete();
        }
        addHistoryListFooterView();
        // With rows already on screen they are kept and only a toast appears. With none, the
        // container shows a load-failure view whose image starts a retry.
        if (list.size() > 0) {
            // 保持原有页面不变
            mHistoryList.setVisibility(View.VISIBLE);
            Utils.showToast(CloudVideoListActivity.this, R.string.query_camera_fail_network_exception);
        } else {

            mHistoryList.setVisibility(View.GONE);
            listContainerLayout.setVisibility(View.VISIBLE);
            listContainerLayout.removeAllViews();
            View loadFailFragment = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_loadfail_fragment, null);
            listContainerLayout.addView(loadFailFragment);
            ((View) loadFailFragment.findViewById(R.id.refeash_image))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 统计
                            HikStat.onEvent(HikAction.ACTION_REAL_playback_reload);
                            // On retry with nothing shown, a loading view replaces the failure
                            // view before the new query starts. With rows present, the query
                            // starts without changing the screen.
                            if (list == null || list.size() == 0) {
                                mHistoryList.setVisibility(View.GONE);
                                listContainerLayout.setVisibility(View.VISIBLE);
                                listContainerLayout.removeAllViews();
                                View loadingFragment = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_loading_fragment, null);
                                listContainerLayout.addView(loadingFragment);
                            }
                            startLoadVideoList();
                        }
                    });
        }
    }


    private boolean initData() {
        // Reads the same extra keys that onHistoryBackItemClickListener writes for
        // PlaybackActivity; a missing channel defaults to 0.
        String mDeviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        int mCameraChannel = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 0);
        mPlaybackDeviceCameraInfo = new PlaybackDeviceCameraInfo(mDeviceId, mCameraChannel, false);
        // The first page query therefore asks for the current day.
        queryDate = new Date();
        return (mPlaybackDeviceCameraInfo.deviceInfo != null && mPlaybackDeviceCameraInfo.cameraInfo != null);
    }

    /**
     * Sets up the title, pull-to-refresh and a new list with its adapter, then fills
     * listContainerLayout with one of three things: the cloud offer, the overdue banner above a
     * loading view, or a loading view alone. list and the adapter are recreated, so calling this
     * again, as onCreate's cloud-state listener does, starts from an empty list.
     */
    private void initView() {
        mTitleBar.setTitle(R.string.playback_cloud_play);
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //设置Pulltorefreshlistview的loadinglayout
        mHistoryList.setLoadingLayoutCreator(new PullToRefreshBase.LoadingLayoutCreator() {
            @Override
            public LoadingLayout create(Context context, boolean headerOrFooter, PullToRefreshBase.Orientation orientation) {
                // The header flag picks the pull header layout; every other case gets the history
                // footer layout.
                return headerOrFooter ? new PullToRefreshHeader(context)
                        : new HistoryPullToRefreshFooter(context);
            }
        });
        // Only pulling from the end is enabled, so loading more always goes through
        // startLoadVideoList with the current queryDate.
        mHistoryList.setMode(IPullToRefresh.Mode.PULL_FROM_END);
        mHistoryList.onRefreshListener = new IPullToRefresh.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView, boolean fromUs) {
                startLoadVideoList();
            }
        };
        mHistoryList.onPullPercentListener = new PullToRefreshBase.OnPullPercentListener() {
            @Override
            public void onPullPercent(float percent) {
                LogUtil.debugLog("onPullPercent", "percent:" + percent);
                // Any pull removes the static footer so it doesn't show beside the pull footer;
                // setCloudList and queryException add it back.
                if (percent > 0) {
                    ((ListView) mHistoryList.refreshableView).removeFooterView(mListFooterView);
                }
            }
        };
        list = new ArrayList<>();
        historyListAdapter = new HistoryListAdapter(this, list, false);
        historyListAdapter.setDeviceInfoEx(mPlaybackDeviceCameraInfo.deviceInfo);
        historyListAdapter.setOnHistoryItemClickListener(this);
        historyListAdapter.setExpandStatus(69);
        mHistoryList.setAdapter(historyListAdapter);
        // Non-shared devices with more than one camera are judged per channel from cached cloud
        // info; all others use the device's own cloud status.
        if (mPlaybackDeviceCameraInfo.deviceInfo.getCameraNum() > 1 && !mPlaybackDeviceCameraInfo.isSharedCamera()) {
            CloudDeviceInfo cloudInfo = CloudStateHelper.getCloudInfoBySerial(mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial(), mPlaybackDeviceCameraInfo.cameraInfo.getChannelNo());
            // No cached info for the channel shows the offer view, with one of two images picked
            // at random (nextInt(2) gives 0 or 1) and the trial button text.
            if (cloudInfo == null) {

                View cloud_info = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_head_layout, null);
                ImageView cloud_ad_image = (ImageView) cloud_info.findViewById(R.id.cloud_ad_image);
                int nextRandom = new Random().nextInt(2);
                cloud_ad_image.setImageResource(nextRandom == 1 ? R.drawable.cloud_storage_family : R.drawable.cloud_storage_shop);
                cloud_ad_image.setOnClickListener(new OpenCloudClickListener());
                TextView open_btn = (TextView) cloud_info.findViewById(R.id.open_btn);
                open_btn.setText(R.string.playback_trial_cloud);
                open_btn.setOnClickListener(new OpenCloudClickListener());
                mHistoryList.setVisibility(View.GONE);
                listContainerLayout.setVisibility(View.VISIBLE);
                listContainerLayout.removeAllViews();
                listContainerLayout.addView(cloud_info);

            } else if (cloudInfo.getStatus() == -1) {

                View cloud_info = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_head_layout, null);
                ImageView cloud_ad_image = (ImageView) cloud_info.findViewById(R.id.cloud_ad_image);

                try {
                    cloud_ad_image.setImageResource(new Random().nextInt(2) == 1 ? R.drawable.cloud_storage_family : R.drawable.cloud_storage_shop);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                cloud_ad_image.setOnClickListener(new OpenCloudClickListener());
                TextView open_btn = (TextView) cloud_info.findViewById(R.id.open_btn);
                CloudDeviceInfo info = CloudStateHelper.getCloudInfoBySerial(mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial());
                if (info != null && (info.getTryCloud() == 1 || info.getFreeCloud() == 1)) {
                    open_btn.setText(R.string.cloud_storage_free_trial);
                } else {
                    open_btn.setText(R.string.playback_trial_cloud);
                }
                open_btn.setOnClickListener(new OpenCloudClickListener());
                mHistoryList.setVisibility(View.GONE);
                listContainerLayout.setVisibility(View.VISIBLE);
                listContainerLayout.removeAllViews();
                listContainerLayout.addView(cloud_info);
            } else {
                // In the overdue case the list is not hidden. The container gets the overdue view
                // at index 0 and a loading view at index 1, the order setCloudList relies on when
                // it removes index 1.
                isOverDue = (cloudInfo.getStatus() == 2);
                if (isOverDue) {
                    listContainerLayout.setVisibility(View.VISIBLE);
                    listContainerLayout.removeAllViews();
                    View cloud_info = getOverDueView();
                    listContainerLayout.addView(cloud_info);
                    View loadingFragment = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_loading_fragment, null);
                    listContainerLayout.addView(loadingFragment);
                } else {
                    // Otherwise the list stays hidden behind a loading view until the first page
                    // arrives.
                    mHistoryList.setVisibility(View.GONE);
                    listContainerLayout.setVisibility(View.VISIBLE);
                    listContainerLayout.removeAllViews();
                    View loadingFragment = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_loading_fragment, null);
                    listContainerLayout.addView(loadingFragment);
                }
            }
        } else {
            // Status -1 on a non-shared device shows the offer view, built as in the per-channel
            // -1 case.
            if (mPlaybackDeviceCameraInfo.deviceInfo.getCloudStatus() == -1 && !mPlaybackDeviceCameraInfo.isSharedCamera()) {

                View cloud_info = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_head_layout, null);
                ImageView cloud_ad_image = (ImageView) cloud_info.findViewById(R.id.cloud_ad_image);
                int nextRandom = new Random().nextInt(2);
                cloud_ad_image.setImageResource(nextRandom == 1 ? R.drawable.cloud_storage_family : R.drawable.cloud_storage_shop);
                cloud_ad_image.setOnClickListener(new OpenCloudClickListener());
                TextView open_btn = (TextView) cloud_info.findViewById(R.id.open_btn);
                CloudDeviceInfo info = CloudStateHelper.getCloudInfoBySerial(mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial());
                if (info != null && (info.getTryCloud() == 1 || info.getFreeCloud() == 1)) {
                    open_btn.setText(R.string.cloud_storage_free_trial);
                } else {
                    open_btn.setText(R.string.playback_trial_cloud);
                }
                open_btn.setOnClickListener(new OpenCloudClickListener());
                mHistoryList.setVisibility(View.GONE);
                listContainerLayout.setVisibility(View.VISIBLE);
                listContainerLayout.removeAllViews();
                listContainerLayout.addView(cloud_info);
            } else {
                // Shared cameras are never marked overdue in this branch.
                isOverDue = (mPlaybackDeviceCameraInfo.deviceInfo.getCloudStatus() == 2 && !mPlaybackDeviceCameraInfo.isSharedCamera());
                if (isOverDue) {
                    listContainerLayout.setVisibility(View.VISIBLE);
                    listContainerLayout.removeAllViews();
                    View cloud_info = getOverDueView();
                    listContainerLayout.addView(cloud_info);
                    View loadingFragment = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_loading_fragment, null);
                    listContainerLayout.addView(loadingFragment);
                } else {
                    mHistoryList.setVisibility(View.GONE);
                    listContainerLayout.setVisibility(View.VISIBLE);
                    listContainerLayout.removeAllViews();
                    View loadingFragment = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_loading_fragment, null);
                    listContainerLayout.addView(loadingFragment);
                }
            }
        }
    }

    private View getOverDueView() {
        // Inflates a new banner on each call; both its image and its continue button open the
        // cloud page through OverDueClickListener.
        View layout = LayoutInflater.from(CloudVideoListActivity.this).inflate(R.layout.history_list_overdue_head_layout, null);
        View cloud_ad_image = layout.findViewById(R.id.overdue_cloud_ad_image);
        cloud_ad_image.setOnClickListener(new OverDueClickListener());
        View continue_using_btn = layout.findViewById(R.id.conntine_using_btn);
        continue_using_btn.setOnClickListener(new OverDueClickListener());
        return layout;
    }

    @Override
    public void onHistoryPlayItemClickListener(String date, List<CloudFile> fileList, ImageView mBackBtn, ImageView mHeadShotBtn) {

    }

    @Override
    public void onHistoryStopItemClickListener(String szDeviceId) {

    }

    @Override
    public void onHistoryExpandItemClickListener(boolean isExpand, String date) {
        // Expanding removes the first row whose head date equals date and puts its hour rows in
        // its place, grouped the same way as in sortHistoryCloudFile. If no row matches, nothing
        // changes. If the matched row has no files, it is removed and nothing is inserted.
        if (isExpand) {
            int pre = -1;
            int listSize = list.size();
            HistoryCloudFile subfile = null;
            for (int i = 0; i < listSize; i++) {
                if (list.get(i).getHeadDate() != null && list.get(i).getHeadDate().equals(date)) {
                    pre = i;
                    subfile = list.get(i);
                    break;
                }
            }
            if (pre != -1) {
                list.remove(pre);
            }
            if (null != subfile) {
                List<CloudFile> subCloudFiles = subfile.getCloudFileList();
                int subCloudFilesSize = subCloudFiles.size();
                int hour = -1;
                List<HistoryCloudFile> historyCloudFiles = new ArrayList<>();
                for (int j = 0; j < subCloudFilesSize; j++) {
                    HistoryCloudFile hourRow = new HistoryCloudFile();
                    List<CloudFile> rowFiles = new ArrayList<>();
                    CloudFile file = subCloudFiles.get(j);
                    if ((DateTimeUtil.parseCalendar(file.getStartTime()).get(Calendar.HOUR_OF_DAY)) != hour) {
                        hour = DateTimeUtil.parseCalendar(file.getStartTime()).get(Calendar.HOUR_OF_DAY);
                        hourRow.setHeadHour(String.valueOf(hour) + ":00");
                    }
                    rowFiles.add(file);
                    j++;
                    if (j > subCloudFilesSize - 1) {
                        hourRow.setCloudFileList(rowFiles);
                        historyCloudFiles.add(hourRow);
                        continue;
                    }
                    file = subCloudFiles.get(j);
                    if (hour == DateTimeUtil.parseCalendar(file.getStartTime()).get(Calendar.HOUR_OF_DAY)) {
                        rowFiles.add(file);
                        j++;
                        if (j > subCloudFilesSize - 1) {
                            hourRow.setCloudFileList(rowFiles);
                            historyCloudFiles.add(hourRow);
                            continue;
                        }
                        file = subCloudFiles.get(j);
                        if (hour == DateTimeUtil.parseCalendar(file.getStartTime()).get(Calendar.HOUR_OF_DAY)) {
                            rowFiles.add(file);
                            hourRow.setCloudFileList(rowFiles);
                            historyCloudFiles.add(hourRow);
                            continue;
                        } else {
                            j--;
                            hourRow.setCloudFileList(rowFiles);
                            historyCloudFiles.add(hourRow);
                            continue;
                        }
                    } else {
                        j--;
                        hourRow.setCloudFileList(rowFiles);
                        historyCloudFiles.add(hourRow);
                        continue;
                    }
                }
                if (historyCloudFiles.size() > 0) {
                    historyCloudFiles.get(0).setHeadDate(subfile.getHeadDate());
                    // Inserting at pre puts the hour rows exactly where the day row was, with the
                    // day's head date on the first of them.
                    list.addAll(pre, historyCloudFiles);
                    historyListAdapter.notifyDataSetChanged();
                }
            }
        } else {
            int size = list.size();
            // Month holds the last head date seen, so continuation rows count toward the day above
            // them. It starts null, so the first row must carry a head date.
            String Month = null;
            HistoryCloudFile subfile = new HistoryCloudFile();
            subfile.setHeadDate(date);
            List<CloudFile> cloudFiles = new ArrayList<>();
            List<HistoryCloudFile> rowsBefore = new ArrayList<>();
            List<HistoryCloudFile> rowsAfter = new ArrayList<>();

            // beforeDate stays true until the collapsed day is reached. Rows before that day go to
            // rowsBefore and rows after it go to rowsAfter.
            boolean beforeDate = true; // 与被展开月日期之前的月日期的旗标
            for (int k = 0; k < size; k++) {
                HistoryCloudFile file = list.get(k);
                if (file.getHeadDate() != null && !file.getHeadDate().equals("")) {
                    Month = file.getHeadDate();
                    if (Month.equals(date)) {
                        cloudFiles.addAll(file.getCloudFileList());
                        beforeDate = false;
                    } else if (beforeDate) {
                        rowsBefore.add(file);
                    } else {
                        rowsAfter.add(file);
                    }
                } else {
                    if (Month.equals(date)) {
                        cloudFiles.addAll(file.getCloudFileList());
                        beforeDate = false;
                    } else if (beforeDate) {
                        rowsBefore.add(file);
                    } else {
                        rowsAfter.add(file);
                    }
                }
            }
            // All rows of date merge into one day row placed between the rows before and after it.
            // If date never matches, every row lands in rowsBefore and an empty day row for date
            // is appended at the end.
            subfile.setCloudFileList(cloudFiles);
            list.clear();
            list.addAll(rowsBefore);
            list.add(subfile);
            list.addAll(rowsAfter);
            historyListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHistoryBackItemClickListener(RecyclerView listView, CloudFile cloudFile, ImageView cover) {
        // Opens PlaybackActivity on the tapped clip with the device id, channel, the clip's start
        // millis and the CLOUD index ordinal, using the extra keys initData reads.
        Intent intent = new Intent(CloudVideoListActivity.this, PlaybackActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mPlaybackDeviceCameraInfo.deviceInfo.getDeviceSerial());
        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", mPlaybackDeviceCameraInfo.cameraInfo.getChannelNo());
        intent.putExtra("com.homeldlc.EXTRA_CALENDAR_TIME", cloudFile.getStartMillis());
        intent.putExtra("com.homeldlc.EXTRA_INDEX", PlaybackActivity.PlaybackIndex.CLOUD.ordinal());
        startActivity(intent);
    }

    @Override
    public void onSelectedChangeListener(int num) {

    }

    /**
     * Reports the continue event, then opens the cloud page for this device and camera.
     */
    class OverDueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HikStat.onEvent(HikAction.ACTION_REAL_cloud_continue);
            CloudStateHelper.openCloudPage(
                    mPlaybackDeviceCameraInfo.deviceInfo,
                    mPlaybackDeviceCameraInfo.cameraInfo,
                    CloudVideoListActivity.this);
        }

    }

    /**
     * Reports the open event, then opens the cloud page for this device and camera, passing an
     * extra argument of 3 that OverDueClickListener does not pass.
     */
    class OpenCloudClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            HikStat.onEvent(HikAction.ACTION_REAL_cloud_open);
            CloudStateHelper.openCloudPage(mPlaybackDeviceCameraInfo.deviceInfo, mPlaybackDeviceCameraInfo.cameraInfo, CloudVideoListActivity.this, 3);
        }
    }
}
