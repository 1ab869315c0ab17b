/*
 * Assigns GenQRCodePrepareActivity's title bar field from the inflated view and sends
 * complete-button clicks to its onViewClicked. unbind clears the field and the listener, and
 * throws if called a second time.
 */
package com.videogo.add.device.confwifi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class GenQRCodePrepareActivity_ViewBinding implements Unbinder {
  private GenQRCodePrepareActivity target;

  private View completeButtonView;

  @UiThread
  public GenQRCodePrepareActivity_ViewBinding(final GenQRCodePrepareActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws when the layout has no titleBar view.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    // The activity keeps no field for the complete button, so this binding holds it in
    // completeButtonView to detach the listener on unbind.
    view = Utils.findRequiredView(source, R.id.complete_btn, "method 'onViewClicked'");
    completeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GenQRCodePrepareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;

    completeButtonView.setOnClickListener(null);
    completeButtonView = null;
  }
}
