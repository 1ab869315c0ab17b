/*
 * Shows a download button and running-count badge in both the portrait and landscape playback
 * panels. The presenter is created in onCreate. Download requests go through a one-time
 * mobile-data warning and a network check before reaching the presenter, which reports results
 * back through the display methods. The portrait and landscape holders are always updated
 * together. Tapping the indicator opens the images manager.
 */
package com.oblatix.playback.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.R;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.playback.PlaybackActivity;
import com.oblatix.playback.PlaybackPlugin;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.widget.dialog.EZDialog;

/**
 * Download plugin in playback panel.
 *
 */
public class DownloadPlugin extends PlaybackPlugin<DownloadContract.Presenter>
        implements View.OnClickListener, DownloadContract.View {
    private static final String TAG = DownloadPlugin.class.getName();

    /**
     * Both holders are dereferenced by the display and click methods, so createControlView and
     * createLandscapeView must both have run before those are called.
     */
    private ViewHolder mPortraitViewHolder, mLandscapeViewHolder;

    private static final int REQUEST_CODE_DOWNLOAD = 1;
    private static final int REQUEST_CODE_START_DOWNLOAD = 2;
    /**
     * Cleared on the first download attempt made off Wi-Fi, so the warning dialog appears at most
     * once per plugin instance.
     */
    private boolean mFirstNonWifiAlert = true;

    public DownloadPlugin(@NonNull PlaybackActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The presenter's constructor calls displayVideoDownload on this plugin right away with
        // the helper's current running count.
        setPresenter(new DownloadPresenter(this, getDeviceCameraInfo()));
    }

    @Override
    public View createControlView(LayoutInflater layoutInflater, ViewGroup pluginPortraitContainer) {
        mPortraitViewHolder = new ViewHolder(this, false, layoutInflater, pluginPortraitContainer);
        return mPortraitViewHolder.mRootView;
    }

    @Override
    public View createLandscapeView(LayoutInflater layoutInflater, ViewGroup pluginLandscapeContainer) {
        mLandscapeViewHolder = new ViewHolder(this, true, layoutInflater, pluginLandscapeContainer);
        return mLandscapeViewHolder.mRootView;
    }

    @Override
    public void startDownloadVideo(String rtspURL, int id, long startTime, int downloadType, int crypt, String keyChecksum) {
    }

    /**
     * seekTime is not used. Off Wi-Fi, the first call only shows a dialog and the download starts
     * if the user taps continue. Later calls, or calls on Wi-Fi, go straight to the network check.
     */
    @Override
    public void startDownloadVideo(CloudFile cloudFile, long seekTime) {
        if (null == cloudFile) return;
        if (!ConnectionDetector.isWifiConnected(getActivity()) && mFirstNonWifiAlert) {
            mFirstNonWifiAlert = false;
            new EZDialog.Builder(getActivity())
                    .setMessage(R.string.wifi_status_prompt)
                    .setNegativeButton(R.string.cancel, null)
                    .setButton(-1, R.string.goon, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The network is checked again when the button is tapped, since it may
                            // have dropped while the dialog was open.
                            if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
                                showToast(R.string.device_upgrade_no_network);
                            } else {
                                getPresenter().startVideoDownload(cloudFile);
                            }
                        }
                    })
                    .show();
        } else {
            if (!ConnectionDetector.isNetworkAvailable(getActivity())) {
                showToast(R.string.device_upgrade_no_network);
            } else {
                getPresenter().startVideoDownload(cloudFile);
            }
        }
    }

    @Override
    public void displayVideoDownload(final int downloadCount) {
        // Posting to the UI thread lets the presenter's count listener call this from any thread.
        // runOnUiThread runs the task at once when the caller is already on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPortraitViewHolder.displayVideoDownload(downloadCount);
                mLandscapeViewHolder.displayVideoDownload(downloadCount);
            }
        });
    }

    @Override
    public void displayDownloadSpaceFull() {
        EZDialog.Builder builder = new EZDialog.Builder(getActivity());
        builder.setMessage(R.string.sd_memory_full_tip)
                .setButton(-1, R.string.confirm, null)
                .show();
    }

    @Override
    public void displayStartDownloadingVideo() {
        mPortraitViewHolder.displayStartDownloadingVideo();
        mLandscapeViewHolder.displayStartDownloadingVideo();
    }

    @Override
    public void onClick(View view) {
        // Clicks from either holder are forwarded here, so the id check covers both orientations.
        if (view.getId() == R.id.download_layout) {
            // Hide the download indicator.
            mPortraitViewHolder.mDownloadLayout.setVisibility(View.GONE);
            mLandscapeViewHolder.mDownloadLayout.setVisibility(View.GONE);

            // Open the images manager.
            Intent intent = new Intent(getActivity(), ImagesManagerActivity.class);
            // CLEAR_TOP reuses an existing images manager in the task and removes any activities
            // above it, instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DOWNLOAD) {
            LogUtil.debugLog(TAG, "REQUEST_CODE_DOWNLOAD");
            // Returning from the download screen hides the indicator only when the helper reports
            // no running downloads. Otherwise the badge stays as it is.
            if (getPresenter().getDownloadingCount() <= 0) {
                mPortraitViewHolder.mDownloadLayout.setVisibility(View.GONE);
                mLandscapeViewHolder.mDownloadLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == REQUEST_CODE_START_DOWNLOAD) {
            LogUtil.debugLog(TAG, "REQUEST_CODE_START_DOWNLOAD");
            if (getPresenter().getDownloadingCount() > 0) {
                displayVideoDownload(getPresenter().getDownloadingCount());
            }
        }
    }

    @Override
    public void updateWindowSize() {

    }
}
