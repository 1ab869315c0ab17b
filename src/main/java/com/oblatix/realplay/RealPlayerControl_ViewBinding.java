/*
 * Binds the main_layout view of a RealPlayerControl to its mainLayout field. unbind clears that
 * field; a second call throws IllegalStateException because the stored target is already null.
 */
package com.oblatix.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class RealPlayerControl_ViewBinding implements Unbinder {
  private RealPlayerControl target;

  @UiThread
  public RealPlayerControl_ViewBinding(RealPlayerControl target, View source) {
    this.target = target;

    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealPlayerControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainLayout = null;
  }
}
