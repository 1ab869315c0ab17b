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
public class TimeAlbumManager$1 implements Runnable {
    final TimeAlbumManager this$0;
    final int val$index;

    public TimeAlbumManager$1(TimeAlbumManager this$0, int i) {
        this.this$0 = this$0;
        this.val$index = i;
    }

    @Override
    public void run() {
        StringBuffer fileIds = new StringBuffer();
        // Covers at most 10 files starting at val$index, clamped to the list end.
        for (int k = this.val$index; k < this.this$0.cloudFiles.size() && k < this.val$index + 10; k++) {
            if (this.this$0.stopped) {
                return;
            }
            CloudFile tmp = this.this$0.cloudFiles.get(k);
            if (TextUtils.isEmpty(tmp.getCoverPic())) {
                // The comma test uses val$index, not the first file added, so the id list can
                // start with a comma when the first file already has a cover.
                if (k != this.val$index) {
                    fileIds.append(",");
                }
                fileIds.append(tmp.getFileId());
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
            files = VideoGoNetSDK.getInstance().getCloudDetailFiles(cloudDetailInfo);
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
        }
        if (files == null || files.size() <= 0) {
            return;
        }
        // Each returned entry is matched back by file id and copied into the first list entry in
        // the range that matches.
        for (int k2 = 0; k2 < files.size() && !this.this$0.stopped; k2++) {
            CloudFile tmpFile = files.get(k2);
            for (int m = this.val$index; m < this.this$0.cloudFiles.size() && m < this.val$index + 10; m++) {
                if (this.this$0.stopped) {
                    return;
                }
                CloudFile tmp2 = this.this$0.cloudFiles.get(m);
                if (TextUtils.equals(tmp2.getFileId(), tmpFile.getFileId())) {
                    tmp2.copy(tmpFile);
                    break;
                }
            }
        }
    }
}
