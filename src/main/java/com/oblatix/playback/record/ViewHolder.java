/*
 * Owns one copy of the recording overlay: an elapsed-time label with a blinking icon while
 * recording, and a thumbnail with a watermark after recording stops. A handler message loop
 * refreshes the label once a second from the start timestamp. The loop ends when displayStopRecord
 * or the next displayStartRecord removes the pending message. The plugin keeps one instance per
 * orientation and calls them in pairs.
 */
package com.oblatix.playback.record;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.util.EZDateFormat;
import com.videogo.util.Utils;

import java.lang.ref.WeakReference;

class ViewHolder implements View.OnClickListener {

    private boolean isTimeCenter;

    private RecordPlugin mRecordPlugin;

    /**
     * The only message the handler acts on; each one it handles schedules the next.
     */
    private static final int MSG_UPDATE_RECORD_TIME = 1;

    /**
     * Wall-clock start time in milliseconds, used as the base for the elapsed seconds shown.
     */
    private long mStartRecordTime;

    /**
     * Pending task that hides the thumbnail after a delay; null when none has been posted.
     */
    private Runnable mRunnable;

    private MyHandler mMyHandler;

    View mRootView;

    @BindView(R.id.record_time)
    TextView mRecordTime;

    @BindView(R.id.picture)
    ImageView mPictureView;

    @BindView(R.id.watermark)
    ImageView mWatermarkView;

    ViewHolder(RecordPlugin recordPlugin, LayoutInflater inflater, ViewGroup container) {
        this(recordPlugin, inflater, container, 0, 0, true);
    }

    ViewHolder(RecordPlugin recordPlugin, LayoutInflater inflater, ViewGroup container, int bottomMargin, int leftMargin, boolean isTimeCenter) {
        mRecordPlugin = recordPlugin;
        this.isTimeCenter = isTimeCenter;

        mRootView = inflater.inflate(R.layout.playback_record_common_layout, container, false);
        // The margins are applied as padding on the root view, on the left and bottom only.
        mRootView.setPadding(leftMargin, 0, 0, bottomMargin);
        ButterKnife.bind(this, mRootView);

        // A centered label has no left offset; otherwise it sits 56dp from the left. In both cases
        // it sits 30dp from the top.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, isTimeCenter ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
        lp.leftMargin = isTimeCenter ? 0 : Utils.dip2px(inflater.getContext(), 56.0F);
        lp.topMargin = Utils.dip2px(inflater.getContext(), 30.0F);
        mRecordTime.setLayoutParams(lp);

        mMyHandler = new MyHandler(this);
    }

    @OnClick({R.id.picture, R.id.watermark})
    @Override
    public void onClick(View v) {
        mRecordPlugin.onClick(v);
    }

    public void updateRecordTime(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, isTimeCenter ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
            lp.leftMargin = isTimeCenter ? 0 : Utils.dip2px(mRootView.getContext(), 56.0F);
            lp.topMargin = Utils.dip2px(mRootView.getContext(), 30.0F);
            mRecordTime.setLayoutParams(lp);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            lp.topMargin = Utils.dip2px(mRootView.getContext(), 30.0F);
            mRecordTime.setLayoutParams(lp);
        }
    }

    public void hideRecordImage() {
        if (mRunnable != null) {
            mPictureView.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        mPictureView.setVisibility(View.GONE);
        mWatermarkView.setVisibility(View.GONE);
    }

    public void displayStartRecord() {
        // Clearing any pending tick first keeps a restart from running two one-second loops at
        // once.
        mMyHandler.removeMessages(MSG_UPDATE_RECORD_TIME);
        hideRecordImage();
        mRecordTime.setVisibility(View.VISIBLE);
        mStartRecordTime = System.currentTimeMillis();
        // Tag 0 makes the first tick set the icon fully opaque.
        mRecordTime.setTag(0);
        mMyHandler.sendEmptyMessage(MSG_UPDATE_RECORD_TIME);
    }

    private void displayRecordTime() {
        Drawable drawables = mRecordTime.getCompoundDrawables()[0];
        // The tag holds the last alpha and flips 0 → 255 → 0 on each tick, so the left icon blinks
        // with a two-second period.
        int alpha = (int) mRecordTime.getTag() == 0 ? 255 : 0;
        drawables.setAlpha(alpha);
        mRecordTime.setTag(alpha);

        // Integer division drops the fraction: 65400 ms elapsed shows 65 seconds in the colon
        // format.
        int duration = (int) ((System.currentTimeMillis() - mStartRecordTime) / 1000);
        mRecordTime.setText(EZDateFormat.formatDuration(EZDateFormat.DurationFormat.FULL_COLON, duration));
    }

    public void displayStopRecord(Bitmap bitmap) {
        mMyHandler.removeMessages(MSG_UPDATE_RECORD_TIME);

        if (mRunnable != null) {
            mPictureView.removeCallbacks(mRunnable);
            mRunnable = null;
        }
        mRecordTime.setVisibility(View.GONE);

        // Without a bitmap, only the timer is hidden. With one, the thumbnail and watermark appear
        // and a hide is scheduled 4000 ms later.
        if (bitmap != null) {
            mMyHandler.postDelayed(mRunnable = new Runnable() {
                @Override
                public void run() {
                    hideRecordImage();
                }
            }, 4 * 1000);
            mPictureView.setImageBitmap(bitmap);
            mPictureView.setVisibility(View.VISIBLE);
            mWatermarkView.setVisibility(View.VISIBLE);
        }
    }

    static class MyHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the holder alive. Once the holder is
         * collected, messages are dropped and the loop ends.
         */
        private WeakReference<ViewHolder> mViewHolder;

        private MyHandler(ViewHolder viewHolder) {
            mViewHolder = new WeakReference<>(viewHolder);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewHolder viewHolder = mViewHolder.get();
            if (viewHolder == null) return;

            switch (msg.what) {
                case MSG_UPDATE_RECORD_TIME:
                    viewHolder.displayRecordTime();
                    // Rescheduling here is what keeps the timer running.
                    sendEmptyMessageDelayed(MSG_UPDATE_RECORD_TIME, 1000);
                    break;
                default:
            }
        }
    }
}
