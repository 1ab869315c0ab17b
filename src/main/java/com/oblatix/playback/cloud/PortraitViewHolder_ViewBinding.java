/*
 * Wires PortraitViewHolder's annotated fields and click handlers to views in a given layout, after
 * the superclass constructor binds the inherited ones. Each clickable view gets a debouncing
 * listener that forwards to the holder's onClick. Each one is also kept in its own field so that
 * unbind can detach it later. unbind undoes this work once: it clears the target's fields, removes
 * the four listeners and then lets the superclass release its bindings.
 */
package com.oblatix.playback.cloud;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.widget.CalendarView;

public class PortraitViewHolder_ViewBinding extends CommonViewHolder_ViewBinding {
  /**
   * unbind sets this to null, so a second unbind finds null and throws.
   */
  private PortraitViewHolder target;

  private View timeTextClickView;

  private View playButtonClickView;

  private View speedTextClickView;

  private View helpButtonClickView;

  @UiThread
  public PortraitViewHolder_ViewBinding(final PortraitViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.time_text, "field 'mTimeTextView' and method 'onClick'");
    target.mTimeTextView = Utils.castView(view, R.id.time_text, "field 'mTimeTextView'", CalendarView.class);
    timeTextClickView = view;
    // The debouncing listener drops a click that arrives before the main thread has finished with
    // the previous one, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_button, "field 'mPlayButton' and method 'onClick'");
    target.mPlayButton = Utils.castView(view, R.id.play_button, "field 'mPlayButton'", ImageButton.class);
    playButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.speed_text, "field 'mSpeedTextView' and method 'onClick'");
    target.mSpeedTextView = Utils.castView(view, R.id.speed_text, "field 'mSpeedTextView'", TextView.class);
    speedTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", ViewGroup.class);
    target.mLoadLayout = Utils.findRequiredViewAsType(source, R.id.load_layout, "field 'mLoadLayout'", ViewGroup.class);
    // mLoading is declared as a plain View, so unlike the other fields it needs no typed lookup.
    target.mLoading = Utils.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mRetry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'mRetry'", TextView.class);
    view = Utils.findRequiredView(source, R.id.help_button, "field 'mHelpButton' and method 'onClick'");
    target.mHelpButton = Utils.castView(view, R.id.help_button, "field 'mHelpButton'", TextView.class);
    helpButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    PortraitViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing target first makes any later unbind call fail at the check above instead of
    // touching released views.
    this.target = null;

    target.mTimeTextView = null;
    target.mPlayButton = null;
    target.mSpeedTextView = null;
    target.mContentLayout = null;
    target.mLoadLayout = null;
    target.mLoading = null;
    target.mRetry = null;
    target.mHelpButton = null;

    // The stored click views are used here because the target's own fields were nulled above.
    timeTextClickView.setOnClickListener(null);
    timeTextClickView = null;
    playButtonClickView.setOnClickListener(null);
    playButtonClickView = null;
    speedTextClickView.setOnClickListener(null);
    speedTextClickView = null;
    helpButtonClickView.setOnClickListener(null);
    helpButtonClickView = null;

    // The superclass unbinds last, after this class has released its own fields and listeners.
    super.unbind();
  }
}
