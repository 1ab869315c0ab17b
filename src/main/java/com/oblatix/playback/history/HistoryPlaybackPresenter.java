/*
 * Loads one day's recordings and hands them to the view. loadHistoryVideo first shows an empty
 * cloud list, then chooses the LAN or local path from the camera info. The local path serves a day
 * from an LRU cache keyed by the formatted date. On a miss it runs an async query, converts each
 * CloudFile to a RemoteFileInfo, then caches and displays the list. Only the latest local query is
 * kept, and starting a new one cancels the previous.
 */
package com.oblatix.playback.history;

import android.support.annotation.NonNull;
import android.util.LruCache;

import com.oblatix.playback.core.PlaybackDeviceCameraInfo;
import com.oblatix.remoteplayback.list.QueryHistoryLocalListAsyncTask;
import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.ui.BasePresenter;
import com.videogo.util.EZDateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class HistoryPlaybackPresenter extends BasePresenter implements HistoryPlaybackContract.Presenter {
    private static final String TAG = HistoryPlaybackPresenter.class.getSimpleName();

    private HistoryPlaybackContract.View mView;

    private PlaybackDeviceCameraInfo mDeviceCameraInfo;

    private QueryHistoryLocalListAsyncTask mLoadLocalTask;

    private LruCache<String, List<RemoteFileInfo>> mLocalCache;

    HistoryPlaybackPresenter(HistoryPlaybackContract.View view,
                             PlaybackDeviceCameraInfo info) {
        mView = view;
        mDeviceCameraInfo = info;
        // Capacity is counted in units from sizeOf: each list costs its size plus one. For
        // example, a day with 4 files costs 5 units, and ten days of 99 files fill the 1000.
        mLocalCache = new LruCache<String, List<RemoteFileInfo>>(1000) {
            @Override
            protected int sizeOf(String key, List<RemoteFileInfo> value) {
                return value == null ? 1 : value.size() + 1;
            }
        };
    }

    @Override
    public void loadHistoryVideo(@NonNull Date searchDate) {
        // Resets the cloud list to empty before the other source loads.
        mView.displayCloudVideo(searchDate, new ArrayList<CloudFile>());

        if (mDeviceCameraInfo.isLan) {
            loadLanVideo(searchDate);
        } else {
            loadLocalVideo(searchDate);
        }
    }

    @Override
    public void loadCloudVideo(Date searchDate) {

    }

    @Override
    public void loadLanVideo(Date searchDate) {

    }

    @Override
    public void loadLocalVideo(final Date searchDate) {
        String cacheKey = null;

        // Cancels the previous query before the cache check, so even a cache hit stops an older
        // date's query from displaying later.
        stopLoadLocalTask();

        // The key keeps only year, month and day, so any time within a day maps to the same entry.
        cacheKey = EZDateFormat.formatDate("yyyy-MM-dd", searchDate);
        List<RemoteFileInfo> localFileList = mLocalCache.get(cacheKey);
        // Empty lists are cached too, so a day with no recordings is not queried again.
        if (localFileList != null) {
            mView.displayLocalVideo(searchDate, localFileList);
            return;
        }

        // A final copy lets the anonymous callback use the key.
        final String key = cacheKey;
        mLoadLocalTask = new QueryHistoryLocalListAsyncTask(mDeviceCameraInfo.cameraInfo.getChannelNo(), mDeviceCameraInfo.deviceInfo, new QueryHistoryLocalListAsyncTask.OnQueryLocalTaskCallBack() {
            @Override
            public void onQueryLocalTaskException(int errorCode) {
                // This error code is treated as an empty result
                if (errorCode == 99990) {
                    // Going through the result handler means this case is also cached and
                    // displayed as an empty list.
                    onQueryLocalTaskResult(null);
                } else {
                    mView.displayLoadLocalVideoFailed(searchDate, errorCode);
                }
            }

            @Override
            public void onQueryLocalTaskResult(List<CloudFile> result) {
                List<RemoteFileInfo> remoteFileInfos = new ArrayList<>();
                if (result != null) {
                    for(CloudFile cfile : result) {
                        RemoteFileInfo rfile = new RemoteFileInfo();

                        rfile.fileSize = cfile.getFileSize();
                        rfile.fileType = cfile.getFileType();
                        rfile.fileName = cfile.getFileName();

                        // Each bound gets its own Calendar in the default time zone, so start and
                        // stop don't share state.
                        Calendar startCal = Calendar.getInstance();
                        startCal.setTimeInMillis(cfile.getStartMillis());
                        rfile.startTime = startCal;

                        Calendar stopCal = Calendar.getInstance();
                        stopCal.setTimeInMillis(cfile.getStopMillis());
                        rfile.stopTime = stopCal;

                        rfile.crypt = cfile.getCrypt();
                        rfile.keyChecksum = cfile.getKeyChecksum();

                        remoteFileInfos.add(rfile);
                    }
                }
                // Cached under the date key computed before the query started.
                mLocalCache.put(key, remoteFileInfos);
                mView.displayLocalVideo(searchDate, remoteFileInfos);
            }
        });
        mLoadLocalTask.setQueryDate(searchDate);
        mLoadLocalTask.execute();
    }

    private void stopLoadLocalTask() {
        if (mLoadLocalTask != null) {
            // cancel(true) may interrupt the running worker, and setAbort also flags the task
            // itself; nulling it keeps the next call from cancelling it again.
            mLoadLocalTask.cancel(true);
            mLoadLocalTask.setAbort(true);
            mLoadLocalTask = null;
        }
    }

    @Override
    public void deleteExpiredCloudFile(String before, int limit) {

    }

}
