/*
 * Binds the guide activity's title bar and already-installed text view from the inflated layout,
 * and routes clicks on both buttons to its single onViewClicked handler. Views are looked up as
 * required, so a missing id throws at bind time. Unbind then clears the activity's fields and the
 * listeners, and may run only once.
 */
package com.videogo.add.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class ChimeInstallGuidActivity_ViewBinding implements Unbinder {

  private ChimeInstallGuidActivity target;

  private View viewHasInstalled;
  private View viewInstallDevice;

  @UiThread
  public ChimeInstallGuidActivity_ViewBinding(final ChimeInstallGuidActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // This view is both a field and a click source, so it is looked up once here and then cast to
    // TextView for the field.
    view = Utils.findRequiredView(source, R.id.btn_has_installed, "field 'btn_has_installed' and method 'onViewClicked'");
    target.btn_has_installed = Utils.castView(view, R.id.btn_has_installed, "field 'btn_has_installed'", TextView.class);
    viewHasInstalled = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.install_device, "method 'onViewClicked'");
    viewInstallDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    ChimeInstallGuidActivity target = this.target;
    // A second unbind call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.btn_has_installed = null;

    viewHasInstalled.setOnClickListener(null);
    viewHasInstalled = null;
    viewInstallDevice.setOnClickListener(null);
    viewInstallDevice = null;
  }
}
