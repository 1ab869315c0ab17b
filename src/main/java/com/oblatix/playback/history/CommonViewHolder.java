/*
 * Holds the time bar, zoom bar and action buttons shared by the playback layouts. Its fields are
 * filled by the binding class before initCommonView runs. initCommonView sets up the zoom bar so
 * its progress maps logarithmically onto the time bar's zoom factor. The zoom button opens that
 * bar at the current factor, and clicks on the other buttons go to the plugin.
 */
package com.oblatix.playback.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.playback.widget.HistoryTimeBar;

class CommonViewHolder {
    @BindView(R.id.time_bar)
    HistoryTimeBar mTimeBar;
    @BindView(R.id.indicator)
    View mIndicatorView;
    @BindView(R.id.zoom_button)
    ImageButton mZoomButton;
    @BindView(R.id.zoom_bar)
    SeekBar mZoomBar;
    @BindView(R.id.capture_button)
    ImageButton mCaptureButton;
    @BindView(R.id.record_button)
    ImageButton mRecordButton;
    @BindView(R.id.forward_button)
    ImageButton mForwardButton;

    private double mZoomBarRatio;

    private HistoryPlaybackPlugin mHistoryPlaybackPlugin;

    public CommonViewHolder(HistoryPlaybackPlugin plugin, LayoutInflater inflater, ViewGroup container) {
        // The inflater and container are not used here; only the plugin is kept, as the target for
        // non-zoom clicks.
        mHistoryPlaybackPlugin = plugin;
    }
    protected void initCommonView(View parentView, boolean isLandscape) {
        mRecordButton.setTag(R.id.tag_key_value, false);

        mTimeBar.setTag(R.id.tag_key_flag, isLandscape);
        mZoomBar.setTag(R.id.tag_key_flag, isLandscape);
        // Per-step ratio so that 1000 zoom bar steps span the time bar's factor range
        mZoomBarRatio = Math.pow((double)mTimeBar.getMinFactor() / mTimeBar.getMaxFactor(), 0.001);
        // Example: with a min factor of 1 and a max factor of 1000, the ratio is 0.001^0.001 ≈
        // 0.9931, and 0.9931^1000 ≈ 0.001 = min/max.
        mZoomBar.setTag(R.id.tag_key_value, mZoomBarRatio);
        mZoomBar.setMax(1000);
    }

    public void setZoomMode(boolean isZoom) {
        mZoomBar.setVisibility(isZoom ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the zoom button's layout space while the bar is shown.
        mZoomButton.setVisibility(isZoom ? View.INVISIBLE : View.VISIBLE);
    }

    @OnClick({R.id.zoom_button,
            R.id.capture_button,
            R.id.record_button,
            R.id.forward_button})
    public void onCommonClick(View v) {
        if (v.getId() == R.id.zoom_button) {
            // Inverts ratio^progress = factor/max. A factor equal to max gives progress 0, and a
            // factor equal to min gives 1000.
            mZoomBar.setProgress((int)Math.round(Math.log((double)mTimeBar.getFactor() / mTimeBar.getMaxFactor()) / Math.log(mZoomBarRatio)));
            setZoomMode(true);
        } else {
            mHistoryPlaybackPlugin.onClick(v);
        }
    }
}
