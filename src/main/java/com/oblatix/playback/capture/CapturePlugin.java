/*
 * Adds a snapshot control to the playback screen in both a portrait and a landscape layout. A
 * capture first checks storage, then asks the playback relay to grab a frame. The callback
 * registered in onCreate passes the saved path to the presenter, which loads it as a bitmap and
 * hands it back to showCapturebitmap so that both layouts show the thumbnail. Tapping the
 * thumbnail hides it in both layouts and opens the image manager. onCreate must run before a
 * capture because it installs the presenter and the callback, and both layouts must exist before a
 * bitmap arrives.
 */
package com.oblatix.playback.capture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.R;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.playback.ComPlaybackActivity;
import com.oblatix.playback.PlaybackPlugin;
import com.oblatix.playback.core.PlaybackCallback;
import com.videogo.util.SDCardUtil;

public class CapturePlugin extends PlaybackPlugin<CaptureContract.Presenter> implements View.OnClickListener,
        CaptureContract.View {

    private ViewHolder mPlayViewHolder;
    private ViewHolder mLandscapeViewHolder;

    /**
     * These stay 0 when the one-argument constructor is used; the landscape layout uses the bottom
     * and left values, and the portrait layout uses only the vertical bottom value.
     */
    private int mPaddingBottom;
    private int mPaddingLeft;
    private int mPaddingVerticalBottom;

    public CapturePlugin(@NonNull ComPlaybackActivity activity) {
        super(activity);
    }

    public CapturePlugin(@NonNull ComPlaybackActivity activity, int paddingBottom, int paddingLeft,
                         int paddingVerticalBottom) {
        super(activity);

        mPaddingBottom = paddingBottom;
        mPaddingLeft = paddingLeft;
        mPaddingVerticalBottom = paddingVerticalBottom;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setPresenter(new CapturePresenter(getActivity(), this));

        setPlaybackCallback(new PlaybackCallback() {
            @Override
            public void onCaptureSuccess(String picPath) {
                displayCaptureSuccess(picPath);
            }

            @Override
            public void onCaptureFailed() {
                showToast(R.string.remoteplayback_capture_fail);
            }
        });
    }

    @Override
    public void updateWindowSize() {

    }

    @Override
    public View createPlayView(LayoutInflater inflater, ViewGroup container) {
        mPlayViewHolder = new ViewHolder(this, inflater, container, mPaddingVerticalBottom, 0);
        return mPlayViewHolder.mRootView;
    }

    @Override
    public View createLandscapeView(LayoutInflater inflater, ViewGroup container) {
        mLandscapeViewHolder = new ViewHolder(this, inflater, container, mPaddingBottom, mPaddingLeft);
        return mLandscapeViewHolder.mRootView;
    }

    @Override
    public void startCapture() {
        if (SDCardUtil.isSDCardAvailable()) {
            // Refuses the capture with a memory toast when the reported free size is below 10 *
            // 1024 * 1024 = 10485760.
            if (SDCardUtil.getAvailableSize() < 10 * 1024 * 1024) {
                showToast(R.string.remoteplayback_capture_fail_for_memory);
                return;
            }
        } else {
            showToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        getPlaybackRelay().capturePlayback();

    }

    @Override
    public void displayCaptureSuccess(String filePath) {
        // A null or empty path is dropped silently, with no toast.
        if (!TextUtils.isEmpty(filePath)) {
            getPresenter().showCaptureBitmap(getActivity(), filePath);
        }
    }

    @Override
    public void showCapturebitmap(Bitmap pic) {
        mPlayViewHolder.displayCaptureSuccess(pic);
        mLandscapeViewHolder.displayCaptureSuccess(pic);
    }

    @Override
    public void showCapturebitmapFail(String msg) {
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        // Clicks from either layout's thumbnail arrive here, forwarded by ViewHolder.
        if (v.getId() == R.id.capture) {
            mPlayViewHolder.hideCaptureImage();
            mLandscapeViewHolder.hideCaptureImage();
            getActivity().startActivity(new Intent(getActivity(), ImagesManagerActivity.class));
        }
    }
}
