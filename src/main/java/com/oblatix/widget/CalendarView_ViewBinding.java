/*
 * Binds a CalendarView's views and clicks by resource id for ButterKnife. Construction looks up
 * the left and right playback image views and the time text view, stores them in the target's
 * fields, and attaches click listeners to three views. Each of the three listeners forwards to the
 * same target.onClick, so CalendarView must tell the views apart by id. unbind undoes all of this
 * and may be called only once.
 */
package com.oblatix.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class CalendarView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private CalendarView target;

  /**
   * Kept only so unbind can remove this view's click listener; the same applies to the two fields
   * below.
   */
  private View playbackTimeLeftIvView;

  private View playbackTimeRightIvView;

  private View timeTextClickView;

  @UiThread
  public CalendarView_ViewBinding(CalendarView target) {
    this(target, target);
  }

  @UiThread
  public CalendarView_ViewBinding(final CalendarView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the quoted text names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.playback_time_left_iv, "field 'mPlayBackTimeLeftIv' and method 'onClick'");
    target.mPlayBackTimeLeftIv = Utils.castView(view, R.id.playback_time_left_iv, "field 'mPlayBackTimeLeftIv'", ImageView.class);
    playbackTimeLeftIvView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.playback_time_right_iv, "field 'mPlayBackTimeRightIv' and method 'onClick'");
    target.mPlayBackTimeRightIv = Utils.castView(view, R.id.playback_time_right_iv, "field 'mPlayBackTimeRightIv'", ImageView.class);
    playbackTimeRightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.time_text_tv, "field 'mTimeTextView'", TextView.class);
    // Here time_text is bound for clicks only and has no field on the target; it is a different id
    // from time_text_tv above.
    view = Utils.findRequiredView(source, R.id.time_text, "method 'onClick'");
    timeTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarView target = this.target;
    // A second call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayBackTimeLeftIv = null;
    target.mPlayBackTimeRightIv = null;
    target.mTimeTextView = null;

    // Removing the listeners also releases the anonymous listeners, which hold a reference to the
    // target.
    playbackTimeLeftIvView.setOnClickListener(null);
    playbackTimeLeftIvView = null;
    playbackTimeRightIvView.setOnClickListener(null);
    playbackTimeRightIvView = null;
    timeTextClickView.setOnClickListener(null);
    timeTextClickView = null;
  }
}
