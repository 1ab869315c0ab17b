/*
 * Pairs the presenter and view interfaces for cloud video downloads. The view asks the presenter
 * to start a download or to report how many are running. The presenter calls back on the view to
 * show the count, a start cue or a storage-full notice.
 */
package com.oblatix.playback.download;

import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.ui.BaseContract;

/**
 * A mvp model managing some interface of download a video file.
 *
 */
class DownloadContract {
    interface Presenter extends BaseContract.Presenter {

        int getDownloadingCount();

        void startVideoDownload(CloudFile cloudFile);
    }

    interface View extends BaseContract.View<Presenter> {

        void startDownloadVideo(CloudFile cloudFile, long seekTime);

        void startDownloadVideo(String rtspURL, int id, long startTime, int downloadType,
                                int crypt, String keyChecksum);

        void displayVideoDownload(int count);

        void displayDownloadSpaceFull();

        void displayStartDownloadingVideo();
    }
}
