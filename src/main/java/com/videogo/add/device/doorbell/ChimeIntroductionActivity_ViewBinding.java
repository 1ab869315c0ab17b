/*
 * Binds the introduction activity's title bar and wires the close view to its parameterless
 * onViewClicked, so the clicked view is not passed on. Unbind clears the title bar field and the
 * close listener, and throws if called again.
 */
package com.videogo.add.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class ChimeIntroductionActivity_ViewBinding implements Unbinder {

  private ChimeIntroductionActivity target;

  private View viewClose;

  @UiThread
  public ChimeIntroductionActivity_ViewBinding(final ChimeIntroductionActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // The close view is found only for its click and is not stored on the activity, so its
    // reference is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.close, "method 'onViewClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    ChimeIntroductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
