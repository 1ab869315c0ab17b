/*
 * Drives recording of the playback stream and its on-screen feedback. startRecord toggles: it
 * either stops an active recording or checks storage and asks the playback relay to start, and the
 * relay's callbacks report success or failure back here. A stored file path is the only marker
 * that recording is in progress. Every stop path stops the relay, asks the presenter to load a
 * thumbnail of that file, and then clears the path. Two view holders, one for the portrait play
 * view and one for the landscape view, receive each display update together, so both must exist
 * before any recording event reaches them.
 */
package com.oblatix.playback.record;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatix.R;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.playback.ComPlaybackActivity;
import com.oblatix.playback.PlaybackPlugin;
import com.oblatix.playback.core.PlaybackCallback;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.SDCardUtil;

/**
 * 回放录像拍照功能插件
 *
 */
public class RecordPlugin extends PlaybackPlugin<RecordContract.Presenter> implements View.OnClickListener, RecordContract.View {
    /**
     * 横屏模式下距底部的距离
     */
    private int mPaddingBottom;

    /**
     * 横屏模式下距左边的距离
     */
    private int mPaddingLeft;

    /**
     * 竖屏模式下距底部的距离
     */
    private int mPaddingVerticalBottom;

    /**
     * 录像时间是否居中
     */
    private boolean isTimeCenter = true;

    private ViewHolder mPlayViewHolder;
    private ViewHolder mLandscapeViewHolder;

    /**
     * Path of the file being recorded, or null when idle. It is set only by
     * displayStartRecordSuccess and cleared only by stopRecord, so it doubles as the recording
     * flag.
     */
    private String mRecordFilePath;

    public RecordPlugin(@NonNull ComPlaybackActivity activity) {
        super(activity);
    }

    /**
     * 用于横屏模式下，自定义录像时间的位置
     *
     * @param paddingBottom 横屏模式下距底部的距离
     * @param paddingLeft   横屏模式下距左边的距离
     * @param paddingVert   竖屏模式下距底部的距离
     * @param isTimeCenter  录像时间是否居中
     */
    public RecordPlugin(@NonNull ComPlaybackActivity activity, int paddingBottom, int paddingLeft, int paddingVert, boolean isTimeCenter) {
        super(activity);
        mPaddingBottom = paddingBottom;
        mPaddingLeft = paddingLeft;
        mPaddingVerticalBottom = paddingVert;
        this.isTimeCenter = isTimeCenter;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setPresenter(new RecordPresenter(this));

        // Playback finishing, pausing, a password error, a stop or a failure all end an active
        // recording. Start results are routed to the display methods below.
        setPlaybackCallback(new PlaybackCallback() {
            @Override
            public void onPlayFinish() {
                stopRecord();
            }

            @Override
            public void onPauseSuccess() {
                stopRecord();
            }

            @Override
            public void onPasswordError() {
                stopRecord();
            }

            @Override
            public void onPlayStop() {
                stopRecord();
            }

            @Override
            public void onPlayFailed(int errorCode) {
                stopRecord();
            }

            @Override
            public void onStartRecordSuccess(String filePath) {
                displayStartRecordSuccess(filePath);
            }

            @Override
            public void onStartRecordFailed(int errorCode) {
                displayStartRecordFailed(errorCode);
            }
        });
    }

    @Override
    public void updateWindowSize() {

    }

    @Override
    public View createPlayView(LayoutInflater inflater, ViewGroup container) {
        // Portrait view: bottom padding comes from the vertical setting, with no left padding.
        mPlayViewHolder = new ViewHolder(this, inflater, container, mPaddingVerticalBottom, 0, isTimeCenter);
        return mPlayViewHolder.mRootView;
    }

    @Override
    public View createLandscapeView(LayoutInflater inflater, ViewGroup container) {
        mLandscapeViewHolder = new ViewHolder(this, inflater, container, mPaddingBottom, mPaddingLeft, isTimeCenter);
        return mLandscapeViewHolder.mRootView;
    }

    @Override
    public void startRecord() {
        // A stored path means a recording is running, so this call stops it instead of starting a
        // new one.
        if (mRecordFilePath != null) {
            //正在录像
            getContext();
            HikStat.onEvent(HikAction.RRP_stopRec);
            stopRecord();
        } else {//开始录像
            if (!SDCardUtil.isSDCardAvailable()) {
                showToast(R.string.remoteplayback_SDCard_disable_use);
            } else if (SDCardUtil.getAvailableSize() < 10485760L) {
                showToast(R.string.remoteplayback_record_fail_for_memory);
            } else {
                getPlaybackRelay().startRecordPlayback();
            }
        }
    }

    @Override
    public void showRecordBitmap(Bitmap mBitmap) {
        // Both holders are updated regardless of the current orientation, so the one shown later
        // is consistent. Either holder being null here would throw.
        mPlayViewHolder.displayStopRecord(mBitmap);
        mLandscapeViewHolder.displayStopRecord(mBitmap);
    }

    @Override
    public void showRecordBitmapFail(String error) {
        showToast(error);
    }

    @Override
    public void stopRecord() {
        // Does nothing when idle, so repeated stop callbacks are harmless. The relay is stopped
        // before the presenter reads the file, and the path is cleared last because it is passed
        // to the presenter first.
        if (mRecordFilePath != null) {
            getPlaybackRelay().stopRecordPlayback();
            getPresenter().showRecordBitmap(getContext(), mRecordFilePath);
            mRecordFilePath = null;
        }
    }

    @Override
    public void displayStartRecordSuccess(String filePath) {
        mRecordFilePath = filePath;
        mPlayViewHolder.displayStartRecord();
        mLandscapeViewHolder.displayStartRecord();
    }

    @Override
    public void displayStartRecordFailed(int errorCode) {
        // The toast always shows, while the stopRecord that follows acts only if a path was
        // already stored.
        showToast(R.string.remoteplayback_record_fail);
        stopRecord();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        mPlayViewHolder.updateRecordTime(config.orientation);
        mLandscapeViewHolder.updateRecordTime(config.orientation);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Tapping the thumbnail or its watermark hides the preview in both holders and opens the
        // image manager.
        if (id == R.id.watermark || id == R.id.picture) {
            mPlayViewHolder.hideRecordImage();
            mLandscapeViewHolder.hideRecordImage();
            getActivity().startActivity(new Intent(getActivity(), ImagesManagerActivity.class));
        }
    }
}
