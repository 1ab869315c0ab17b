/*
 * Connects PlaybackProgressBar's annotated fields and click method to the views of a given source
 * view. ButterKnife.bind(this, root) finds this class by its name suffix and calls the constructor
 * with root as the source. The constructor assigns every field and hooks up the two click
 * listeners. unbind undoes all of that and may run only once.
 */
package com.videogo.add.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.CheckTextButton;

public class PlaybackProgressBar_ViewBinding implements Unbinder {
    private PlaybackProgressBar target;

    /**
     * The button views are also kept here, because unbind clears the target's fields first and
     * still needs these references to remove the listeners.
     */
    private View playBtnView;
    private View fullscreenButtonView;

    @UiThread
    public PlaybackProgressBar_ViewBinding(final PlaybackProgressBar target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has the wrong type, and the quoted
        // field text is used in that error message.
        target.mBeginTimeTv = Utils.findRequiredViewAsType(source, R.id.begin_time_tv, "field 'mBeginTimeTv'", TextView.class);
        target.mEndTimeTv = Utils.findRequiredViewAsType(source, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
        target.mProgressSeekbar = Utils.findRequiredViewAsType(source, R.id.progress_seekbar, "field 'mProgressSeekbar'", SeekBar.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ViewGroup.class);
        target.mLeftControlLayout = Utils.findRequiredViewAsType(source, R.id.left_control_layout, "field 'mLeftControlLayout'", ViewGroup.class);
        target.mRightControlLayout = Utils.findRequiredViewAsType(source, R.id.right_control_layout, "field 'mRightControlLayout'", ViewGroup.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.mPlaybackProgressLayout = Utils.findRequiredViewAsType(source, R.id.playback_progress_layout, "field 'mPlaybackProgressLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onClick'");
        target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
        playBtnView = view;
        // DebouncingOnClickListener filters rapid repeat clicks, so one burst of taps makes one
        // onClick call on the target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fullscreen_button, "field 'mFullscreenButton' and method 'onClick'");
        target.mFullscreenButton = Utils.castView(view, R.id.fullscreen_button, "field 'mFullscreenButton'", CheckTextButton.class);
        fullscreenButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * A second call finds target already null and throws IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        PlaybackProgressBar target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields are nulled, so a second unbind fails at the start
        // instead of partway through.
        this.target = null;

        target.mBeginTimeTv = null;
        target.mEndTimeTv = null;
        target.mProgressSeekbar = null;
        target.mProgressLayout = null;
        target.mLeftControlLayout = null;
        target.mRightControlLayout = null;
        target.mProgressBar = null;
        target.mPlaybackProgressLayout = null;
        target.mPlayBtn = null;
        target.mFullscreenButton = null;

        // Removing the listeners breaks the anonymous classes' references to the target view.
        playBtnView.setOnClickListener(null);
        playBtnView = null;
        fullscreenButtonView.setOnClickListener(null);
        fullscreenButtonView = null;
    }
}
