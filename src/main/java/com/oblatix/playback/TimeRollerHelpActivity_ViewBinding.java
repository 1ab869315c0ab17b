/*
 * Connects TimeRollerHelpActivity's two message TextViews and routes close_iv clicks to its
 * onClick through a debouncing listener. unbind clears both fields and the listener, and throws if
 * it is called a second time.
 */
package com.oblatix.playback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class TimeRollerHelpActivity_ViewBinding implements Unbinder {
  private TimeRollerHelpActivity target;

  /**
   * Keeps the close view so unbind can detach its listener.
   */
  private View view2131559035;

  @UiThread
  public TimeRollerHelpActivity_ViewBinding(TimeRollerHelpActivity target) {
    // The decor view is the root, so the layout must already be set for the required lookups to
    // succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeRollerHelpActivity_ViewBinding(final TimeRollerHelpActivity target, View source) {
    this.target = target;

    View view;
    target.sdCardMessage = Utils.findRequiredViewAsType(source, R.id.sd_card_message, "field 'sdCardMessage'", TextView.class);
    target.cloudHelpMessage = Utils.findRequiredViewAsType(source, R.id.cloud_help_message, "field 'cloudHelpMessage'", TextView.class);
    // close_iv has only a method binding and no field, so the view is kept here just for the
    // listener.
    view = Utils.findRequiredView(source, R.id.close_iv, "method 'onClick'");
    view2131559035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeRollerHelpActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sdCardMessage = null;
    target.cloudHelpMessage = null;

    // Detaches the listener so the close view no longer refers to the activity.
    view2131559035.setOnClickListener(null);
    view2131559035 = null;
  }
}
