/*
 * Portrait control panel for cloud playback. It inflates the control layout, binds its views
 * through ButterKnife and switches between loading, empty, retry and content states. The show
 * methods change only visibility and the load layout's click listener. Clicks on the time, speed,
 * play and help views are passed to the plugin's onClick.
 */
package com.oblatix.playback.cloud;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.widget.CalendarView;

class PortraitViewHolder extends CommonViewHolder implements View.OnClickListener {
    @BindView(R.id.content_layout) ViewGroup mContentLayout;
    @BindView(R.id.time_text) CalendarView mTimeTextView;
    @BindView(R.id.speed_text) TextView mSpeedTextView;
    @BindView(R.id.play_button) ImageButton mPlayButton;
    @BindView(R.id.load_layout) ViewGroup mLoadLayout;
    @BindView(R.id.loading) View mLoading;
    @BindView(R.id.retry) TextView mRetry;
    @BindView(R.id.help_button) TextView mHelpButton;
    ViewGroup mLayout;
    private CloudPlaybackPlugin mCloudPlaybackPlugin;

    PortraitViewHolder(CloudPlaybackPlugin cloudPlaybackPlugin, LayoutInflater inflater, ViewGroup container) {
        super(cloudPlaybackPlugin, inflater, container);
        this.mCloudPlaybackPlugin = cloudPlaybackPlugin;
        mLayout = (ViewGroup) inflater.inflate(R.layout.playback_cloud_control_layout, container, false);
        // Binding fills the annotated fields from the inflated layout, and it must come before the
        // listener setup below, which dereferences mTimeTextView.
        ButterKnife.bind(this, mLayout);
        initControlView(mLayout);
        // The calendar view also reports its own clicks, and these go to the same plugin handler
        // that the binding's click listener for time_text uses.
        mTimeTextView.setOnCalendarViewClickListener(new CalendarView.OnCalendarViewClickListener() {
            @Override
            public void onClick(View view) {
                mCloudPlaybackPlugin.onClick(view);
            }
        });
    }

    private void initControlView(View view) {
        initCommonView(mLayout, false);
    }

    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mRetry.setVisibility(View.GONE);
        mCloudBarLayout.setVisibility(View.INVISIBLE);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Clearing the listener keeps a retry listener left by showRetry from firing while loading
        // is shown.
        mLoadLayout.setOnClickListener(null);
    }

    public void showEmpty() {
        mCloudBarLayout.setVisibility(View.INVISIBLE);
        mTimeTextView.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        mRetry.setVisibility(View.VISIBLE);
        mRetry.setText(R.string.time_no_cloud_data);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadLayout.setOnClickListener(null);
    }

    /**
     * Unlike showEmpty, this leaves the retry text as it is, and a tap anywhere on the load layout
     * calls the given listener.
     */
    public void showRetry(View.OnClickListener listener) {
        mLoading.setVisibility(View.GONE);
        mRetry.setVisibility(View.VISIBLE);
        mTimeTextView.setVisibility(View.VISIBLE);
        mCloudBarLayout.setVisibility(View.INVISIBLE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadLayout.setOnClickListener(listener);
    }

    /**
     * The load layout's click listener is left in place here, and the next show call replaces or
     * clears it.
     */
    public void dismissLoadLayout() {
        mCloudBarLayout.setVisibility(View.VISIBLE);
        mLoadLayout.setVisibility(View.GONE);
    }

    @OnClick({R.id.time_text, R.id.speed_text, R.id.play_button, R.id.help_button})
    @Override
    public void onClick(View view) {
        mCloudPlaybackPlugin.onClick(view);
    }
}
