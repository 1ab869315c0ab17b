/*
 * Fills in the cover details of one window of up to ten entries in the manager's cloudFiles list,
 * starting at firstIndex. run collects the ids of entries with no cover picture into one
 * comma-separated list and sends a single details request. It then copies each returned file into
 * the list entry with the same id. The manager's stopped flag is checked inside both loops, so
 * stopping the manager ends the task between entries; a failed or empty response leaves the list
 * untouched.
 */
package com.videogo.timealbum;

import android.text.TextUtils;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;

import java.util.List;

/**
 * 后台批量获取图片封面和key信息
 */
public class CoverBatchFetchTask implements Runnable {
    final TimeAlbumManager manager;
    /**
     * Start of the window: with 25 files and firstIndex 20, the window is entries 20 to 24.
     */
    final int firstIndex;

    public CoverBatchFetchTask(TimeAlbumManager manager, int firstIndex) {
        this.manager = manager;
        this.firstIndex = firstIndex;
    }

    @Override
    public void run() {
        StringBuffer fileIds = new StringBuffer();
        // Covers at most 10 files starting at firstIndex, clamped to the list end.
        for (int index = this.firstIndex; index < this.manager.cloudFiles.size() && index < this.firstIndex + 10; index++) {
            if (this.manager.stopped) {
                return;
            }
            CloudFile file = this.manager.cloudFiles.get(index);
            if (TextUtils.isEmpty(file.getCoverPic())) {
                // The comma test uses firstIndex, not the first file added, so the id list can
                // start with a comma when the first file already has a cover.
                if (index != this.firstIndex) {
                    fileIds.append(",");
                }
                fileIds.append(file.getFileId());
            }
        }
        // Every file in the range already has a cover, so no request is sent.
        if (TextUtils.isEmpty(fileIds.toString())) {
            return;
        }
        CloudDetailInfo cloudDetailInfo = new CloudDetailInfo();
        cloudDetailInfo.setFileIds(fileIds.toString());
        List<CloudFile> files = null;
        try {
            // A request failure is only printed; files stays null, so the method returns below
            // without changing any entry.
            files = VideoGoNetSDK.getInstance().getCloudDetailFiles(cloudDetailInfo);
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
        }
        if (files == null || files.size() <= 0) {
            return;
        }
        // Each returned entry is matched back by file id and copied into the first list entry in
        // the range that matches.
        for (int i = 0; i < files.size() && !this.manager.stopped; i++) {
            CloudFile detailFile = files.get(i);
            // The bounds are read again from the live list, so this window matches the first one
            // only if the list has not changed size in the meantime.
            for (int index = this.firstIndex; index < this.manager.cloudFiles.size() && index < this.firstIndex + 10; index++) {
                if (this.manager.stopped) {
                    return;
                }
                CloudFile file = this.manager.cloudFiles.get(index);
                if (TextUtils.equals(file.getFileId(), detailFile.getFileId())) {
                    file.copy(detailFile);
                    break;
                }
            }
        }
    }
}
