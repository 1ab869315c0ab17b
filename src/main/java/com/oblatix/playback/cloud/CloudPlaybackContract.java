/*
 * Declares the contract between the cloud playback screen and its presenter. The presenter loads,
 * details, deletes and collects cloud recordings and maps a selected time to a CloudTimeSection;
 * the view receives file lists, the empty state, and success or error results.
 */
package com.oblatix.playback.cloud;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.ui.BaseContract;

import java.util.List;

class CloudPlaybackContract {

    final static int MAX_LOAD_DETAIL_COUNT = 40;

    interface View extends BaseContract.View<Presenter> {

        void showCloudPage();

        void displayCloudVideo(List<CloudFile> cloudFiles, List<CloudFile> totalCloudFiles);

        void displayCloudVideoDetail( List<CloudFile> cloudFiles);

        void noDisplaycloudVideos();

        void displayCollectVideoSuccess();

        void displayCollectVideoFailed(VideoGoNetSDKException exception);

        void displayDeleteVideoFail(int errorCode, String errMessage);

        void displayDeleteVideoSuccess(CloudFile cloudFile);

        void displayLoadCloudVideoFailed(int errorCode, String errMessage);
    }

    interface Presenter extends BaseContract.Presenter{

        void loadCloudVideo(String deviceSerial, int channelNo, String time, CloudFile operation);

        void loadCloudVideoDetail(String deviceSerial, int channelNo, List<CloudFile> cloudFiles);

        void deleteCloudVideo(CloudFile cloudFile, String deviceSerial, int channelNo);

        void collectCloudVideo(String deviceSerial, int channelNo, String extra, int flag, List<CloudFile> cloudFiles);

        /**
         * Returns true when the given time falls in a different section from the one playing,
         * meaning playback has to start again.
         */
        boolean isRestartPlay(long timeMillis);

        void updateAlarmServiceInfo(String deviceSerial, int channelNo);

        /**
         * Both lookups take a time in milliseconds and also record the returned section as the one
         * playing.
         */
        CloudTimeSection getNextCloudFiles(long selectedTime);

        CloudTimeSection getCurrentCloudFiles(long selectedTime);

    }

}
