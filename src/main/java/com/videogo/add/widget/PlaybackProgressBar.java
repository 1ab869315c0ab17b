/*
 * Builds a playback control strip by inflating one layout and binding its views through
 * ButterKnife. The strip shows a seek bar with begin and end times, a play button and a fullscreen
 * button, plus a thin progress bar that takes their place when the controls are hidden.
 * setOrientation rebuilds the ConstraintLayout constraints of the three control groups for
 * landscape or portrait. setProgress keeps the seek bar and the thin bar at the same value. Clicks
 * on the play and fullscreen buttons reach the public clickListener, which the owner has to
 * assign.
 */
package com.videogo.add.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.R;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;

/**
 * 列表回放进度条
 */

public class PlaybackProgressBar extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.begin_time_tv)
    TextView mBeginTimeTv;
    @BindView(R.id.end_time_tv)
    public TextView mEndTimeTv;
    @BindView(R.id.progress_seekbar)
    public SeekBar mProgressSeekbar;
    @BindView(R.id.progress_layout)
    ViewGroup mProgressLayout;
    @BindView(R.id.left_control_layout)
    ViewGroup mLeftControlLayout;
    @BindView(R.id.right_control_layout)
    ViewGroup mRightControlLayout;
    /**
     * This thin bar stands in for the full control set: setControlsVisible shows it only while the
     * other controls are hidden.
     */
    @BindView(R.id.progressbar)
    public ProgressBar mProgressBar;

    @BindView(R.id.playback_progress_layout)
    ViewGroup mPlaybackProgressLayout;
    @BindView(R.id.play_btn)
    ImageView mPlayBtn;
    @BindView(R.id.fullscreen_button)
    CheckTextButton mFullscreenButton;

    /**
     * When this is null, play and fullscreen clicks are dropped; the click does nothing else.
     */
    public View.OnClickListener clickListener;

    public PlaybackProgressBar(Context context) {
        this(context, null);
    }

    public PlaybackProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated with this view as parent but not attached, so its own layout
        // params are resolved. It is bound before it is added, which means the @BindView fields
        // are set as soon as the constructor returns.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.playback_progress_bar, this, false);
        ButterKnife.bind(this, root);
        super.addView(root);
    }

    public final void setBeginTimeText(String text) {
        mBeginTimeTv.setText(text);
    }

    /**
     * Both bars get the same value, so the display stays in step whichever of them
     * setControlsVisible is showing.
     */
    public final void setProgress(int progress) {
        mProgressSeekbar.setProgress(progress);
        mProgressBar.setProgress(progress);
    }

    /**
     * The argument is compared with the Configuration orientation constants, not LinearLayout's.
     * This override never calls super, so the LinearLayout's own orientation stays as it was.
     */
    @Override
    public void setOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Each group is detached before it is added back with new params, because adding a
                // view that still has a parent throws IllegalStateException.
                mPlaybackProgressLayout.removeView(mLeftControlLayout);
                mPlaybackProgressLayout.removeView(mRightControlLayout);
                mPlaybackProgressLayout.removeView(mProgressLayout);
                mFullscreenButton.setVisibility(GONE);
                // These params are ConstraintLayout ones, so their constraints only take effect if
                // playback_progress_layout is a ConstraintLayout.
                ConstraintLayout.LayoutParams nestLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nestLayoutParams.leftToLeft = R.id.playback_progress_layout;
                nestLayoutParams.topToTop = R.id.progress_layout;
                nestLayoutParams.bottomToBottom = R.id.progress_layout;
                nestLayoutParams.rightToLeft = R.id.progress_layout;
                mLeftControlLayout.setLayoutParams(nestLayoutParams);
                mPlaybackProgressLayout.addView(mLeftControlLayout);
                nestLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nestLayoutParams.bottomToBottom = R.id.playback_progress_layout;
                nestLayoutParams.topToTop = R.id.playback_progress_layout;
                nestLayoutParams.rightToRight = R.id.playback_progress_layout;
                nestLayoutParams.leftToRight = R.id.progress_layout;
                nestLayoutParams.setMargins(Utils.dip2px(getContext(), 5.0f), 0, Utils.dip2px(getContext(), 5.0f), 0);
                mRightControlLayout.setLayoutParams(nestLayoutParams);
                mPlaybackProgressLayout.addView(mRightControlLayout);
                nestLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nestLayoutParams.leftToRight = R.id.left_control_layout;
                nestLayoutParams.rightToLeft = R.id.right_control_layout;
                nestLayoutParams.topToTop = R.id.playback_progress_layout;
                nestLayoutParams.bottomToBottom = R.id.playback_progress_layout;
                // In landscape, left controls, progress and right controls sit in one row. For
                // example, a 1920 px wide screen where dip2px(100) returns 300 gives a progress
                // width of 1620 px.
                nestLayoutParams.width = getResources().getDisplayMetrics().widthPixels - Utils.dip2px(getContext(), 100.0f);
                nestLayoutParams.setMargins(0, Utils.dip2px(getContext(), 5.0f), 0, Utils.dip2px(getContext(), 5.0f));
                mProgressLayout.setLayoutParams(nestLayoutParams);
                mPlaybackProgressLayout.addView(mProgressLayout);
                break;
            // Any value other than landscape, including portrait and undefined, takes this branch.
            // The progress row spans the full screen width on top, and the left and right controls
            // sit below it at each edge.
            default:
                mFullscreenButton.setVisibility(VISIBLE);
                mPlaybackProgressLayout.removeView(mLeftControlLayout);
                mPlaybackProgressLayout.removeView(mRightControlLayout);
                mPlaybackProgressLayout.removeView(mProgressLayout);
                nestLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nestLayoutParams.leftToLeft = R.id.playback_progress_layout;
                nestLayoutParams.topToBottom = R.id.progress_layout;
                nestLayoutParams.bottomToBottom = R.id.playback_progress_layout;
                mLeftControlLayout.setLayoutParams(nestLayoutParams);
                mPlaybackProgressLayout.addView(mLeftControlLayout);
                nestLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nestLayoutParams.bottomToBottom = R.id.playback_progress_layout;
                nestLayoutParams.topToBottom = R.id.progress_layout;
                nestLayoutParams.rightToRight = R.id.playback_progress_layout;
                mRightControlLayout.setLayoutParams(nestLayoutParams);
                mPlaybackProgressLayout.addView(mRightControlLayout);
                nestLayoutParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                nestLayoutParams.leftToLeft = R.id.playback_progress_layout;
                nestLayoutParams.rightToRight = R.id.playback_progress_layout;
                nestLayoutParams.topToTop = R.id.playback_progress_layout;
                nestLayoutParams.bottomToTop = R.id.left_control_layout;
                nestLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
                mProgressLayout.setLayoutParams(nestLayoutParams);
                mPlaybackProgressLayout.addView(mProgressLayout);
                break;
        }
    }

    /**
     * Exactly one of the two views is visible afterwards: either the progress row with both
     * control groups, or the thin progress bar.
     */
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            mProgressLayout.setVisibility(VISIBLE);
            mLeftControlLayout.setVisibility(VISIBLE);
            mRightControlLayout.setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
        } else {
            mProgressLayout.setVisibility(GONE);
            mLeftControlLayout.setVisibility(GONE);
            mRightControlLayout.setVisibility(GONE);
            mProgressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * This reads the visibility that setControlsVisible sets, so it tells which of the two modes
     * is current.
     */
    public final boolean isProgressLayoutVisible() {
        return mProgressLayout.getVisibility() == VISIBLE;
    }

    /**
     * The button shows the pause image while playing and the play image while stopped.
     */
    public final void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            mPlayBtn.setImageResource(R.drawable.remote_list_pause_btn_selector);
        } else {
            mPlayBtn.setImageResource(R.drawable.remote_list_play_btn_selector);
        }
    }

    /**
     * ButterKnife routes both buttons here through the binding class. The view is passed on
     * unchanged, so the listener tells the buttons apart with v.getId().
     */
    @Override
    @OnClick({R.id.play_btn, R.id.fullscreen_button})
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
