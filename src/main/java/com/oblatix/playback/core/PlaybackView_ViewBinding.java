/*
 * Binds PlaybackView's widget fields to child views found by id in a source view, and releases
 * them in unbind. The one-argument constructor uses the PlaybackView itself as the source, so its
 * children must already be inflated. Each lookup throws if the id is missing or the view has
 * another type, and names the field in the message. The play icon also gets a click listener that
 * forwards to target.onClick. unbind nulls every bound field, removes that listener, and works
 * only once.
 */
package com.oblatix.playback.core;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.loading.RealPlayLoadingTextView;

public class PlaybackView_ViewBinding implements Unbinder {
  private PlaybackView target;

  /**
   * Kept so unbind can remove the click listener after the target's field has been nulled.
   */
  private View playIconView;

  @UiThread
  public PlaybackView_ViewBinding(PlaybackView target) {
    this(target, target);
  }

  @UiThread
  public PlaybackView_ViewBinding(final PlaybackView target, View source) {
    this.target = target;

    target.mPlayView = Utils.findRequiredViewAsType(source, R.id.play_view, "field 'mPlayView'", TextureView.class);
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCoverImageView'", ImageView.class);
    target.mScaleTextView = Utils.findRequiredViewAsType(source, R.id.scale_text, "field 'mScaleTextView'", TextView.class);
    target.mLoadingTextView = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'mLoadingTextView'", RealPlayLoadingTextView.class);
    target.mFailureTextView = Utils.findRequiredViewAsType(source, R.id.failure_text, "field 'mFailureTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.play_icon, "field 'mPlayIcon' and method 'onClick'");
    target.mPlayIcon = Utils.castView(view, R.id.play_icon, "field 'mPlayIcon'", ImageButton.class);
    playIconView = view;
    // Butter Knife's DebouncingOnClickListener ignores further clicks until it re-enables itself
    // on the main thread, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mDebugInfoView = Utils.findRequiredViewAsType(source, R.id.debug_info, "field 'mDebugInfoView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackView target = this.target;
    // A second unbind throws instead of passing quietly. The target reference is cleared before
    // the fields, so a later exception still leaves this binding detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayView = null;
    target.mCoverImageView = null;
    target.mScaleTextView = null;
    target.mLoadingTextView = null;
    target.mFailureTextView = null;
    target.mPlayIcon = null;
    target.mDebugInfoView = null;

    // Removes the listener so the view no longer refers back to the target through the anonymous
    // class.
    playIconView.setOnClickListener(null);
    playIconView = null;
  }
}
