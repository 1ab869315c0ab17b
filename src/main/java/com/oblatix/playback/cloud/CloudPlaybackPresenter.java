/*
 * Supplies the cloud playback screen with its data. It fetches a device channel's cloud recordings
 * through Retrofit and RxJava on the io scheduler, converts them to CloudFile objects, and
 * delivers results to the view on the main thread. Each non-empty list load also records one
 * CloudTimeSection spanning its first file's start and last file's stop, and isRestartPlay,
 * getNextCloudFiles and getCurrentCloudFiles search these sections by time. Only the two getters
 * set mPlayTimeSection, so isRestartPlay returns true until one of them has run. Detail loading
 * updates existing CloudFile objects in place, and delete reports failure per file from the
 * response.
 */
package com.oblatix.playback.cloud;

import android.text.TextUtils;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.CloudApi;
import com.videogo.pre.http.bean.cloud.CloudFileDetailResp;
import com.videogo.pre.http.bean.cloud.CloudFileListResponse;
import com.videogo.pre.http.bean.cloud.DeleteCloudFilesResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.CloudVideo;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class CloudPlaybackPresenter extends BasePresenter implements CloudPlaybackContract.Presenter {

    private static final String TAG = CloudPlaybackPresenter.class.getSimpleName();

    private CloudPlaybackContract.View mView;

    /**
     * 当前云空间视频时间段
     **/
    private CloudTimeSection mPlayTimeSection = null;

    /**
     * 云空间视频时间段列表
     **/
    private List<CloudTimeSection> mTimeSectionList;

    /**
     * Hold the latest list request and the latest detail request, so that a new call can dispose
     * the one still running before starting another.
     */
    private Disposable loadSubscription;
    private Disposable loadDetailSubscription;


    CloudPlaybackPresenter(CloudPlaybackContract.View view) {
        mView = view;
        mTimeSectionList = new ArrayList<>();
    }

    @Override
    public void loadCloudVideo(String deviceSerial, int channelNo, String time, CloudFile operation) {
        // Disposing the previous request stops a slower, older response from reaching the view
        // after a newer one.
        if (loadSubscription != null) {
            LogUtil.debugLog(TAG, "loadCloudVideo unsubscribe");
            loadSubscription.dispose();
        }
        RetrofitFactory.create().create(CloudApi.class)
                .getCloudFiles(deviceSerial, channelNo, time, 100)
                .map(new Function<CloudFileListResponse, List<CloudFile>>() {
            @Override
            public List<CloudFile> apply(CloudFileListResponse rsp) {

                List<CloudVideo> cloudFiles = rsp.hikCloudFiles;

                // 合并 initCloudFiles 中对应文件的信息
                for (CloudVideo file : rsp.initCloudFiles) {
                    // For each init-list entry, the first main-list entry with the same file id
                    // receives its data through copy; init entries with no matching id are
                    // ignored.
                    for (CloudVideo f : cloudFiles) {
                        if (f.getFileId().equals(file.getFileId())) {
                            f.copy(file);
                            break;
                        }
                    }
                }

                // Each merged CloudVideo becomes a new CloudFile through the copy helper, in the
                // server's order.
                List<CloudFile> cloudFileList = new ArrayList<CloudFile>();
                for (CloudVideo cloudVideo : cloudFiles) {
                    CloudFile video = new CloudFile();
                    copy(video, cloudVideo);
                    cloudFileList.add(video);
                }
                return cloudFileList;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CloudFile>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadSubscription = d;
                    }

                    @Override
                    public void onNext(List<CloudFile> cloudVideos) {

                        // An empty result only notifies the view; no section is recorded.
                        if (cloudVideos == null || cloudVideos.size() == 0) {
                            mView.noDisplaycloudVideos();
                        } else {
                            // Sections accumulate across loads and are not cleared here. If the
                            // first file starts at 1000 ms and the last stops at 9000 ms, the
                            // section covers 1000 to 9000.
                            CloudTimeSection section = new CloudTimeSection();
                            section.setStartTime(cloudVideos.get(0).getStartMillis());
                            section.setEndTime(cloudVideos.get(cloudVideos.size() - 1).getStopMillis());
                            mTimeSectionList.add(section);

                            // The same list is passed as both the page and the total list.
                            mView.displayCloudVideo(cloudVideos, cloudVideos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Falls back to 99991 unless the network SDK exception carries its own
                        // error code.
                        int errCode = 99991;
                        if (e instanceof VideoGoNetSDKException) {
                            VideoGoNetSDKException gse = (VideoGoNetSDKException) e;
                            errCode = gse.getErrorCode();
                        }
                        mView.displayLoadCloudVideoFailed(errCode, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies each listed field from the server object onto f, overwriting what f held. Position is
     * copied only when it is not -1, and the position flag only when it is not null, so otherwise
     * f keeps its existing values.
     */
    private void copy(CloudFile f, CloudVideo file) {
        f.setFileId(file.getFileId());
        f.setSerial(file.getSerial());
        try {
            // A null or non-numeric channel string falls back to channel 1.
            f.setChannelNo(Integer.parseInt(file.getChannelNo()));
        } catch (Exception e) {
            f.setChannelNo(1);
        }
        f.setFileType(file.getFileType());
        f.setFileName(file.getFileName());
        f.setStartTime(file.getStartTime());
        f.setStopTime(file.getStopTime());
        f.setFileSize(file.getFileSize());
        f.setCreateTime(file.getCreateTime());
        f.setCloudType(file.getCloudType());
        f.setKeyChecksum(file.getKeyChecksum());
        f.setCoverPic(file.getCoverPic());
        f.setDownLoadPath(file.getDownLoadPath());
        f.setFileIndex(file.getFileIndex());
        f.setOwnerId(file.getOwnerId());
        f.setLocked(file.getLocked());
        f.setCrypt(file.getCrypt());
        f.setVideoLong(file.getVideoLong());
        f.setIsCloud(file.isCloud());
        f.setStartMillis(file.getStartMillis());
        f.setStopMillis(file.getStopMillis());
        if (file.getPosition() != -1) {
            f.setPosition(file.getPosition());
        }
        if (file.getPositionFlag() != null) {
            f.setPositionFlag(file.getPositionFlag());
        }
    }

    @Override
    public void loadCloudVideoDetail(final String deviceSerial, final int channelNo,
                                     final List<CloudFile> cloudFiles) {
        // Null or empty input returns before any earlier detail request is disposed.
        if (cloudFiles == null || cloudFiles.size() == 0) {
            return;
        }
        LogUtil.debugLog(TAG, "loadCloudVideoDetail");

        if (loadDetailSubscription != null) {
            loadDetailSubscription.dispose();
        }

        StringBuffer fileIdBuffer = new StringBuffer();
        for (CloudFile file : cloudFiles) {
            // Only files that have an id and no download path yet are requested.
            if (getCloudStatus(file)) {
                fileIdBuffer.append(file.getFileId()).append(",");
            }
        }
        String fileId = fileIdBuffer.toString();
        // When no file qualifies, no request is made, although the previous detail request has
        // already been disposed.
        if (TextUtils.isEmpty(fileId)) {
            return;
        }

        // Drops the trailing comma: ids a and b build "a,b,", which becomes "a,b".
        fileId = fileId.substring(0, fileId.length() - 1);

        RetrofitFactory.create().create(CloudApi.class)
                .getCloudFilesDetail(deviceSerial, channelNo, fileId)
                .map(new Function<CloudFileDetailResp, Boolean>() {
            @Override
            public Boolean apply(CloudFileDetailResp cloudFileDetailResp) {
                // Matching detail entries are copied into the caller's CloudFile objects in place.
                // The view is not notified, so the new data is visible only through the caller's
                // own list.
                for (CloudVideo cloudFile : cloudFileDetailResp.hikCloudFiles) {
                    for (CloudFile file : cloudFiles) {
                        if (file.getFileId().equals(cloudFile.getFileId())) {
                            copy(file, cloudFile);
                            break;
                        }
                    }
                }
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDetailSubscription = d;
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // Results are only logged, and errors never reach the view.
                        LogUtil.debugLog(TAG, "loadCloudVideoDetail onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.debugLog(TAG, "loadCloudVideoDetail onError");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.debugLog(TAG, "loadCloudVideoDetail onCompleted");
                    }
                });
    }

    private boolean getCloudStatus(CloudFile file) {
        return file != null && file.getFileId() != null && file.getDownLoadPath() == null;
    }

    @Override
    public void deleteCloudVideo(final CloudFile cloudFile, String deviceSerial, int channelNo) {

        // A null file does nothing, not even show the waiting dialog.
        if (cloudFile != null) {
            mView.showWaitingDialog("");

            RetrofitFactory.create().create(CloudApi.class).deleteCloudFiles(cloudFile.getFileId())
                    .map(new Function<DeleteCloudFilesResp, String>() {
                        @Override
                        public String apply(DeleteCloudFilesResp rsp) {
                            // A missing failIds value is treated as an empty string, which means
                            // no failures.
                            return rsp.failIds == null ? "" : rsp.failIds;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String failIds) {
                            // The delete is shown as failed when the file's id is among the
                            // failed ids in the response.
                            mView.dismissWaitingDialog();
                            // Ids are trimmed before comparing, so failIds "x, y" with file id y
                            // counts as failed. An empty string splits into one empty id, which
                            // matches no non-empty file id, so the delete counts as a success.
                            for (String id : failIds.split(",")) {
                                if (id.trim().equals(cloudFile.getFileId())) {
                                    mView.displayDeleteVideoFail(99991, "");
                                    return;
                                }
                            }
                            mView.displayDeleteVideoSuccess(cloudFile);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is dismissed on error too, and the message passed to the
                            // view is always empty.
                            mView.dismissWaitingDialog();

                            int errCode = 99991;
                            if (e instanceof VideoGoNetSDKException) {
                                VideoGoNetSDKException gse = (VideoGoNetSDKException) e;
                                errCode = gse.getErrorCode();
                            }
                            mView.displayDeleteVideoFail(errCode, "");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void collectCloudVideo(String deviceSerial, int channelNo, String extra, int flag, List<CloudFile> cloudFiles) {

    }

    @Override
    public boolean isRestartPlay(long timeMillis) {

        // 没有正在播放的时间段时，直接播放
        if (mPlayTimeSection == null) {
            return true;
        }

        int len = mTimeSectionList.size();
        // Floors the time to whole seconds before comparing it with section bounds; for example,
        // 12345 becomes 12000.
        timeMillis = (timeMillis / 1000) * 1000;
        CloudTimeSection currentTimeSection = null;
        if (len > 0) {
            // Times before the first section map to the first section, and times after the last
            // map to the last; a time in a gap between sections finds nothing and leads to false.
            if (mTimeSectionList.get(0).getStartTime() > timeMillis) {
                currentTimeSection = mTimeSectionList.get(0);
            } else if (mTimeSectionList.get(len - 1).getEndTime() < timeMillis) {
                currentTimeSection = mTimeSectionList.get(len - 1);
            } else {
                for (int index = 0; index < mTimeSectionList.size(); index++) {
                    if (mTimeSectionList.get(index).getStartTime() <= timeMillis
                            && mTimeSectionList.get(index).getEndTime() >= timeMillis) {
                        currentTimeSection = mTimeSectionList.get(index);
                        break;
                    }
                }
            }

            // 如果找到的时间段跟当前播放的时间段相同，则表示同一段视频播放，否则切换时间段
            if (currentTimeSection != null && currentTimeSection != mPlayTimeSection) {
                // The comparison is by reference, so only a different section object causes a
                // restart.
                return true;
            }
        }
        // With something playing, an empty section list also returns false.
        return false;
    }

    @Override
    public void updateAlarmServiceInfo(String deviceSerial, int channelNo) {

    }

    /**
     * Picks the section to play after the one containing the selected time and stores it in
     * mPlayTimeSection; a time before or after all sections returns the first or last section
     * instead.
     */
    @Override
    public CloudTimeSection getNextCloudFiles(long mSelectedTime) {
        CloudTimeSection currentTimeSection = null;
        int len = mTimeSectionList.size();
        mSelectedTime = (mSelectedTime / 1000) * 1000;
        if (len > 0) {
            if (mSelectedTime < mTimeSectionList.get(0).getStartTime()) {
                mPlayTimeSection = mTimeSectionList.get(0);
                return mTimeSectionList.get(0);
            }

            if (mSelectedTime > mTimeSectionList.get(len - 1).getEndTime()) {
                mPlayTimeSection = mTimeSectionList.get(len - 1);
                return mTimeSectionList.get(len - 1);
            }

            // index ends on the containing section, or on len when the time falls in a gap, in
            // which case the search below starts from index 0.
            int index = 0;
            for (; index < len; index++) {
                if (mTimeSectionList.get(index).getStartTime() <= mSelectedTime
                        && mTimeSectionList.get(index).getEndTime() >= mSelectedTime) {
                    break;
                }
            }
            // 没有包含该时间的片段时，从第一个片段开始
            if (index >= len) {
                index = 0;
            }

            // 从下一个片段开始查找
            CloudTimeSection nextClipTimeSection = null;
            // Takes the section right after index, then moves to each later section that starts
            // before the current candidate ends. With sections 0–10 s, 20–30 s and 25–40 s and a
            // time of 5 s, index is 0, the candidate becomes 20–30 s, then 25–40 s because 30 s >
            // 25 s, so 25–40 s is returned.
            for (int i = index + 1; i < len; i++) {
                if (nextClipTimeSection == null) {
                    nextClipTimeSection = mTimeSectionList.get(i);
                } else if (nextClipTimeSection.getEndTime() > mTimeSectionList.get(i).getStartTime()) {
                    nextClipTimeSection = mTimeSectionList.get(i);
                }
            }

            // When the matched section is the last one, the loop never runs, so null is returned
            // and mPlayTimeSection becomes null.
            currentTimeSection = nextClipTimeSection;
            mPlayTimeSection = nextClipTimeSection;
            return currentTimeSection;
        }
        // An empty list returns null and leaves mPlayTimeSection unchanged.
        return currentTimeSection;
    }

    /**
     * Returns the section holding the selected time, floored to the second, and records it as
     * playing; before the first or after the last section, the nearest end section is used.
     */
    @Override
    public CloudTimeSection getCurrentCloudFiles(long mSelectedTime) {
        int len = mTimeSectionList.size();
        mSelectedTime = (mSelectedTime / 1000) * 1000;
        if (len > 0) {
            if (mSelectedTime < mTimeSectionList.get(0).getStartTime()) {
                mPlayTimeSection = mTimeSectionList.get(0);
                return mTimeSectionList.get(0);
            }

            if (mSelectedTime > mTimeSectionList.get(len - 1).getEndTime()) {
                mPlayTimeSection = mTimeSectionList.get(len - 1);
                return mTimeSectionList.get(len - 1);
            }

            for (int index = 0; index < len; index++) {
                CloudTimeSection currentClipTimeSection = mTimeSectionList.get(index);
                if (currentClipTimeSection.getStartTime() <= mSelectedTime
                        && currentClipTimeSection.getEndTime() >= mSelectedTime) {
                    mPlayTimeSection = currentClipTimeSection;
                    return currentClipTimeSection;
                }
            }
        }
        // A time in a gap, or an empty list, returns null without changing mPlayTimeSection.
        return null;
    }
}
