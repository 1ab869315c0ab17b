/*
 * Fills the activity's mainView field with the main_layout view found under the window's decor
 * view, and clears it again on unbind.
 */
package com.oblatix.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.widget.realplay.ViewTreeRelativeLayout;

public class MultiRealPlayActivity_ViewBinding implements Unbinder {
  private MultiRealPlayActivity target;

  @UiThread
  public MultiRealPlayActivity_ViewBinding(MultiRealPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiRealPlayActivity_ViewBinding(MultiRealPlayActivity target, View source) {
    this.target = target;

    // Fails at once if main_layout is absent or is not a ViewTreeRelativeLayout.
    target.mainView = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mainView'", ViewTreeRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiRealPlayActivity target = this.target;
    // A second unbind throws instead of silently succeeding, because target is set to null on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
  }
}
