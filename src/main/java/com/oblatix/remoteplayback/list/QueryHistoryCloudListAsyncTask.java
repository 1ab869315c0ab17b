/*
 * Fetches the cloud-stored recordings of one device channel for a single day on a background
 * thread and hands them to a callback when done. The caller sets the search date before executing.
 * doInBackground pauses briefly, then queryCloudFile formats the date, queries the list and stamps
 * each file with a local-day string built from its head time in the task's time zone.
 * onPostExecute reports either the file list or the captured SDK error code, and does nothing once
 * setAbort(true) has been called.
 */
package com.oblatix.remoteplayback.list;

import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.remoteplayback.RemoteListFileCtrl;
import com.videogo.restful.bean.resp.HistoryCloudFile;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class QueryHistoryCloudListAsyncTask extends HikAsyncTask<String, Void, Integer> {
    private String deviceSerial;
    private int channelNo;

    private RemoteListFileCtrl remoteListFileCtrl = null;
    /**
     * Volatile so that a value written by setAbort on one thread is seen by onPostExecute; when
     * true, no callback fires.
     */
    private volatile boolean abort = false;

    /**
     * Holds the SDK error code from the failed query and only means something when the result is
     * QUERY_EXCEPTION.
     */
    private int cloudErrorCode = 0;
    // 搜索时间
    private Date searchDate;
    // 时区
    private String timeZone;

    private OnQueryCloudTaskCallBack onQueryCloudTaskCallBack;

    /**
     * Starts as an empty list and is replaced by the query result, so the callback receives the
     * queried list rather than this initial one.
     */
    List<HistoryCloudFile> historyCloudFileList = new ArrayList<>();

    public QueryHistoryCloudListAsyncTask(String deviceSerial, int channelNo, String timeZone, OnQueryCloudTaskCallBack onQueryCloudTaskCallBack) {
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.remoteListFileCtrl = new RemoteListFileCtrl();
        this.onQueryCloudTaskCallBack = onQueryCloudTaskCallBack;
        this.timeZone = timeZone;
    }

    private String utc2Local(long utcTime, String timeZoneId) {
        // The output pattern is always "yyyy-MM-dd"; an empty time zone ID falls back to the
        // device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (Utils.isEmpty(timeZoneId)) {
            sdf.setTimeZone(TimeZone.getDefault());
        } else {
            sdf.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return sdf.format(utcTime);
    }

    /**
     * Also copies the flag into the list controller; a true value stops onPostExecute from
     * reporting anything.
     */
    public void setAbort(boolean abort) {
        this.abort = abort;
        remoteListFileCtrl.abort = abort;
    }

    public void setSearchDate(Date searchDate) {
        this.searchDate = searchDate;
    }

    public interface OnQueryCloudTaskCallBack {
        void onQueryCloudTaskResult(List<HistoryCloudFile> historyCloudFileList);

        void onQueryCloudTaskException(int errorCode);
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // 1000 * 150 / 1000 evaluates to 150, so the thread sleeps 150 ms before querying; an
            // interrupt is only printed and the query still runs.
            Thread.sleep(1000 * 150 / 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int result;
        try {
            result = queryCloudFile();
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            cloudErrorCode = e.getErrorCode();
            return RemoteListContant.QUERY_EXCEPTION;
        }
        return result;
    }

    @Override
    protected void onPostExecute(final Integer result) {
        if (abort) {
            return;
        }

        if (onQueryCloudTaskCallBack != null) {
            // Every result other than QUERY_EXCEPTION, including QUERY_NO_DATA, goes to
            // onQueryCloudTaskResult with whatever list the query left.
            if (result == RemoteListContant.QUERY_EXCEPTION) {
                onQueryCloudTaskCallBack.onQueryCloudTaskException(cloudErrorCode);
            } else {
                onQueryCloudTaskCallBack.onQueryCloudTaskResult(historyCloudFileList);
            }
        }
    }

    private int queryCloudFile() throws VideoGoNetSDKException {
        int result = RemoteListContant.QUERY_NO_DATA;
        // searchDate must be set through setSearchDate before execute, because the query takes
        // that day as a yyyy-MM-dd string.
        String dateStr = DateTimeUtil.formatDate(searchDate, "yyyy-MM-dd");
        historyCloudFileList = RemoteListFileCtrl.queryHistoryCloudFiles(deviceSerial, channelNo, dateStr);
        if (CollectionUtil.isNotEmpty(historyCloudFileList)) {
            // A head time at 23:30 UTC becomes the next calendar day in any zone one hour or more
            // ahead of UTC, so a file's head date can differ from the searched date.
            for (HistoryCloudFile f : historyCloudFileList) {
                String s = utc2Local(f.getHeadTime(), timeZone);
                f.setHeadDate(s);
            }
            // Any non-empty list counts as cloud success with no local files; an empty one leaves
            // the result at QUERY_NO_DATA.
            result = RemoteListContant.QUERY_CLOUD_SUCCESSFUL_NOLOACL;
        }
        return result;
    }

}
