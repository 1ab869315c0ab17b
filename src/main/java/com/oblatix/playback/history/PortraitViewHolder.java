/*
 * Drives the portrait control panel of history playback, inflating its own layout on top of the
 * common holder setup. Its show methods switch the load overlay between loading, retry and empty
 * states, hide the storage tip, show errors and format the playback speed. Clicks on the bound
 * controls land in one onClick, which handles the close actions itself and forwards the rest to
 * the playback plugin. The tip's last close time is kept in a shared global value, and showSuccess
 * reads it back to decide whether to hide the tip.
 */
package com.oblatix.playback.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.widget.CalendarView;
import com.videogo.util.GlobalVariable;

class PortraitViewHolder extends CommonViewHolder implements View.OnClickListener {
    ViewGroup mLayout;
    @BindView(R.id.help_button)
    View mHelpButton;
    @BindView(R.id.time_text)
    CalendarView mTimeTextView;
    @BindView(R.id.play_button)
    ImageButton mPlayButton;
    @BindView(R.id.speed_text)
    TextView mSpeedTextView;
    @BindView(R.id.load_layout)
    ViewGroup mLoadLayout;
    @BindView(R.id.loading)
    View mLoading;
    @BindView(R.id.retry)
    TextView mRetry;
    @BindView(R.id.open_cloud_text)
    TextView mOpenCloudText;
    @BindView(R.id.error_layout)
    ViewGroup mErrorLayout;
    @BindView(R.id.error)
    TextView mErrorView;
    @BindView(R.id.disknum_tip_layout)
    ViewGroup mDiskNumTipLayout;
    @BindView(R.id.close_disknum_bad_tip)
    ImageView mCloseDiskNumBadTip;
    @BindView(R.id.history_timebar_layout)
    ViewGroup mHistoryTimebarLayout;
    private HistoryPlaybackPlugin mHistoryPlaybackPlugin;

    PortraitViewHolder(HistoryPlaybackPlugin plugin, LayoutInflater inflater, ViewGroup parent) {
        // The common holder is built first. This class then inflates and binds its own layout, and
        // binding must happen before initControlView runs and before mTimeTextView is used.
        super(plugin, inflater, parent);
        mHistoryPlaybackPlugin = plugin;
        mLayout = (ViewGroup) inflater.inflate(R.layout.playback_history_control_layout, parent, false);
        ButterKnife.bind(this, mLayout);
        initControlView(mLayout);
        // Calendar clicks reported through this listener go straight to the plugin and bypass this
        // class's onClick.
        mTimeTextView.setOnCalendarViewClickListener(new CalendarView.OnCalendarViewClickListener() {
            @Override
            public void onClick(View v) {
                mHistoryPlaybackPlugin.onClick(v);
            }
        });
    }

    private void initControlView(View view) {
        initCommonView(mLayout, false);
    }

    /**
     * Shows only the spinner and removes any retry listener, so tapping the overlay while loading
     * does nothing.
     */
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mRetry.setVisibility(View.GONE);
        mOpenCloudText.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadLayout.setOnClickListener(null);
    }

    /**
     * The whole load overlay becomes the retry target, and this listener stays until showLoading
     * or showEmpty replaces it.
     */
    public void showRetry(View.OnClickListener onClickListener) {
        mLoading.setVisibility(View.GONE);
        mTimeTextView.setVisibility(View.VISIBLE);
        mRetry.setText(R.string.string_load_fail_retry);
        mRetry.setVisibility(View.VISIBLE);
        mOpenCloudText.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadLayout.setOnClickListener(onClickListener);
    }

    /**
     * Picks the message by priority: no recording first, then no storage, then no data. The
     * calendar is hidden only in the no-recording case, and the overlay is then shown with no
     * click action.
     */
    public void showEmpty(boolean available, boolean isRecord, boolean playBackIsTodayTime, boolean hasDataInWeek) {
        mLoading.setVisibility(View.GONE);
        if (!isRecord) {
            mRetry.setText(R.string.playback_device_offline);
            mOpenCloudText.setVisibility(View.GONE);
            mTimeTextView.setVisibility(View.INVISIBLE);
        } else if (!available) {
            mRetry.setText(R.string.no_device_storage);
            if (hasDataInWeek || !playBackIsTodayTime) {
                mOpenCloudText.setVisibility(View.GONE);
            } else {
                mOpenCloudText.setVisibility(View.GONE);
            }
            mTimeTextView.setVisibility(View.VISIBLE);
        } else {
            mRetry.setText(R.string.time_no_cloud_data);
            mOpenCloudText.setVisibility(View.GONE);
            mTimeTextView.setVisibility(View.VISIBLE);
        }

        showSuccess(available, playBackIsTodayTime, hasDataInWeek);

        mRetry.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadLayout.setOnClickListener(null);
    }

    /**
     * This method only ever hides the tip, never shows it. It hides the tip when the second flag
     * is false, when the third is true, or when available is false. When available is true it
     * hides the tip only once 7000 ms have passed since the stored close time; for example, if the
     * tip was closed at time t, it is hidden from t + 7000 on.
     */
    public void showSuccess(boolean available, boolean hasDataInWeek, boolean playBackIsTodayTime) {
        if (!hasDataInWeek || playBackIsTodayTime) {
            mDiskNumTipLayout.setVisibility(View.GONE);
        } else if (available) {
            if ((Long) GlobalVariable.OPEN_CLOUD_TIP_TIME.get() + 7000L <= System.currentTimeMillis()) {
                mDiskNumTipLayout.setVisibility(View.GONE);
            }
        } else {
            mDiskNumTipLayout.setVisibility(View.GONE);
        }
    }

    public void dismissLoadLayout() {
        mLoadLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * The indicator uses GONE and so frees its space, while the time bar and zoom button use
     * INVISIBLE and keep their space.
     */
    public void setTimeBarVisibility(boolean isVisible) {
        mTimeBar.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mZoomButton.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        mIndicatorView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both 0 and 1 read as normal speed. A negative value is a slowdown, so -4 gives 1/4X. A value
     * above 1 is a speedup, so 2 gives 2X.
     */
    public void setSpeedText(int speed) {
        if (speed == 0) {
            mSpeedTextView.setText("1X");
        } else if (speed == 1) {
            mSpeedTextView.setText("1X");
        } else if (speed < 0){
            mSpeedTextView.setText((new StringBuilder("1/")).append(Math.abs(speed)).append("X"));
        } else {
            mSpeedTextView.setText((new StringBuilder()).append(speed).append("X"));
        }
    }

    /**
     * Tapping anywhere on the error layout runs the retry callback first and then hides the
     * layout.
     */
    public void showError(CharSequence message, final View.OnClickListener onRetryClickListener) {
        mErrorView.setText(message);
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClickListener.onClick(v);
                mErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    @OnClick({R.id.help_button, R.id.time_text, R.id.play_button, R.id.speed_text, R.id.open_cloud_text, R.id.disknum_tip_layout, R.id.close_disknum_bad_tip, R.id.forward_button, R.id.error_close_button})
    public void onClick(View v) {
        // The two close actions are handled here and are not forwarded. Tapping the tip itself
        // also hides it and records the time, but it is still passed to the plugin like every
        // other control.
        int viewId = v.getId();
        if (viewId == R.id.error_close_button) {
            mErrorLayout.setVisibility(View.GONE);
        } else if (viewId == R.id.close_disknum_bad_tip) {
            mDiskNumTipLayout.setVisibility(View.GONE);
            // This stored close time is the value showSuccess compares against its 7000 ms wait.
            GlobalVariable.OPEN_CLOUD_TIP_TIME.set(System.currentTimeMillis());
        } else {
            if (viewId == R.id.disknum_tip_layout) {
                mDiskNumTipLayout.setVisibility(View.GONE);
                GlobalVariable.OPEN_CLOUD_TIP_TIME.set(System.currentTimeMillis());
            }
            mHistoryPlaybackPlugin.onClick(v);
        }
    }
}
