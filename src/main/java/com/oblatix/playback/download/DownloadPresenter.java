/*
 * Checks whether a cloud file may be downloaded and whether there is room for it, then hands it to
 * the shared DownloadHelper. The result is reported to the view as a toast, a start cue plus a new
 * count, or a storage-full dialog. The constructor also sets the helper's count listener, so later
 * count changes from the helper reach this view.
 */
package com.oblatix.playback.download;

import android.os.Environment;
import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.playback.core.PlaybackDeviceCameraInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.localmgt.download.DownloadHelper;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.ui.BasePresenter;
import com.videogo.util.MD5Util;
import com.videogo.util.MemoryUtil;

/**
 * Presenter that starts cloud video downloads.
 *
 */
public class DownloadPresenter extends BasePresenter implements DownloadContract.Presenter {
    private static final String TAG = DownloadPresenter.class.getSimpleName();

    private DownloadContract.View mView;
    private DownloadHelper mDownloadHelper;
    private PlaybackDeviceCameraInfo mDeviceCameraInfo;

    DownloadPresenter(DownloadContract.View view, PlaybackDeviceCameraInfo deviceCameraInfo) {
        this.mView = view;
        this.mDeviceCameraInfo = deviceCameraInfo;
        this.mDownloadHelper = DownloadHelper.getInstance();

        // Shows the current count right away, so the badge is correct before any new download
        // starts.
        view.displayVideoDownload(mDownloadHelper.getRunningCount());

        // The helper holds a single listener field, so this replaces any listener set by an
        // earlier presenter.
        mDownloadHelper.countListener = cloundDownloadListener;
    }

    public @Override void release() {
        super.release();
    }

    public @Override
    int getDownloadingCount() {
        return mDownloadHelper.getRunningCount();
    }

    @Override
    public void startVideoDownload(CloudFile cloudFile) {
        if (null == cloudFile) return;

        // An encrypted file with a checksum is downloaded only if the double MD5 of the device
        // serial or of the AES key matches the checksum, ignoring case. If neither matches, the
        // method returns without telling the view.
        if (cloudFile.getCrypt() != 0 && !TextUtils.isEmpty(cloudFile.getKeyChecksum())) {
            DeviceInfoEx deviceInfoEx = mDeviceCameraInfo.deviceInfo;

            String deviceSerial = deviceInfoEx.getDeviceSerial();
            String _deviceSerial = MD5Util.getMD5String(MD5Util.getMD5String(deviceSerial));
            String aes = deviceInfoEx.aesKey;
            String _aes = MD5Util.getMD5String(MD5Util.getMD5String(aes));

            // The empty checks stop a blank serial or key from counting as a match.
            if ((!TextUtils.isEmpty(deviceSerial) && _deviceSerial.equalsIgnoreCase(cloudFile.getKeyChecksum()))
                    || (!TextUtils.isEmpty(aes) && _aes.equalsIgnoreCase(cloudFile.getKeyChecksum()))) {
                doVideoDownload(cloudFile);
            } else {
                return;
            }
        } else {
            doVideoDownload(cloudFile);
        }
    }

    private void doVideoDownload(CloudFile cloudFile) {
        // keep 100 k
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && (MemoryUtil.getAvailableStorageSize()
               > cloudFile.getFileSize() + cloudFile.getFileSize() + 100 * 1024)) {

            int ret = mDownloadHelper.addDownloadTask(mDeviceCameraInfo.deviceInfo, cloudFile);
            // Return code 1002 shows the already-downloading toast and 1001 the maximum-count
            // toast. Any other value is treated as a started download.
            if (ret == 1002) {
                mView.showToast(R.string.already_downloading);
            } else if (ret == 1001) {
                mView.showToast(R.string.downcount_max);
            } else {
                mView.displayStartDownloadingVideo();
                mView.displayVideoDownload(mDownloadHelper.getRunningCount());
            }
        } else {
           mView.displayDownloadSpaceFull();
        }
    }

    /**
     * Only the total of local and cloud counts is passed to the view.
     */
    private DownloadHelper.CloundDownloadListener cloundDownloadListener =
            new DownloadHelper.CloundDownloadListener() {
                @Override
                public void countChangged(int local, int cloud, int total) {
                    mView.displayVideoDownload(total);
                }
            };
}
