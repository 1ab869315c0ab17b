/*
 * Pairs the presenter and view interfaces for history playback. The presenter loads recordings for
 * a date from the cloud, LAN or local source. The view receives the resulting file lists or a
 * failure, and each callback carries the date that was requested.
 */
package com.oblatix.playback.history;

import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.ui.BaseContract;

import java.util.Date;
import java.util.List;

class HistoryPlaybackContract {

    interface Presenter extends BaseContract.Presenter {

        void loadHistoryVideo(Date searchDate);

        void loadCloudVideo(Date searchDate);

        void loadLanVideo(Date searchDate);

        void loadLocalVideo(Date searchDate);

        void deleteExpiredCloudFile(String before, int limit);

    }

    interface View extends BaseContract.View<Presenter> {

        void displayCloudVideo(Date searchDate, List<CloudFile> files);

        void displayLoadCloudVideoFailed(Date searchDate);

        void displayLocalVideo(Date searchDate, List<RemoteFileInfo> files);

        /**
         * error is the code from the local query, passed through unchanged.
         */
        void displayLoadLocalVideoFailed(Date searchDate, int error);

    }

}
